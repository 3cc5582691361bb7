/*
 * Swaps in the mod's own enchanting-table candidates for those built by EnchantmentHelper's
 * m_44817_. At each return, the computed list goes to
 * EnchantingTableService.replaceVanillaCandidates with the level, stack and treasure flag, and
 * that method's result replaces the return value.
 */
package com.miviren.mixin;

import com.miviren.common.enchantment.EnchantingTableService;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnchantmentHelper.class)
public abstract class EnchantmentHelperMixin {

    /**
     * Injecting at RETURN lets the original list be built first; setReturnValue is only allowed
     * because cancellable = true.
     */
    @Inject(method = "m_44817_", at = @At("RETURN"), cancellable = true, remap = false)
    private static void miviren$replaceEnchantingTableCandidates(int adjustedLevel,
                                                                            ItemStack stack,
                                                                            boolean allowTreasure,
                                                                            CallbackInfoReturnable<List<EnchantmentInstance>> callback) {
        callback.setReturnValue(EnchantingTableService.replaceVanillaCandidates(
            adjustedLevel,
            stack,
            allowTreasure,
            callback.getReturnValue()
        ));
    }
}
