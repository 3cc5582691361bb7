/*
 * After EnchantmentMenu's m_6199_ returns, calls m_38946_ on the menu only when
 * EnchantingTableService.syncMenuPreview reports true.
 */
package com.miviren.mixin;

import com.miviren.common.enchantment.EnchantingTableService;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.EnchantmentMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {

    @Inject(method = "m_6199_", at = @At("RETURN"), remap = false)
    private void miviren$syncFilteredOffers(Container container, CallbackInfo callback) {
        // The cast goes through Object because the compiler types this as the mixin class, while
        // at runtime it is the menu.
        EnchantmentMenu menu = (EnchantmentMenu)(Object)this;
        if (EnchantingTableService.syncMenuPreview(menu)) {
            menu.m_38946_();
        }
    }
}
