/*
 * Rewrites the enchantment candidates that Apotheosis's table helper builds. When
 * getAvailableEnchantmentResults returns, its list goes to
 * EnchantingTableService.filterExternalTableCandidates with the power, the stack and the
 * APOTHEOSIS_TABLE context, and that method's result becomes the return value.
 */
package com.miviren.mixin;

import com.miviren.common.enchantment.EnchantingTableService;
import com.miviren.common.enchantment.EnchantmentContext;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The target is named by a string, so this class compiles without that library on the classpath;
 * remap = false keeps the names exactly as written.
 */
@Mixin(targets = "dev.shadowsoffire.apotheosis.ench.table.RealEnchantmentHelper",
       remap = false)
public abstract class ApotheosisRealEnchantmentHelperMixin {

    /**
     * Because require = 0 is set, loading goes on without the hook when the target method is
     * absent.
     */
    @Inject(method = "getAvailableEnchantmentResults",
            at = @At("RETURN"),
            cancellable = true,
            remap = false,
            require = 0)
    private static void miviren$filterApotheosisCandidates(int power, ItemStack stack,
                                                                      boolean allowTreasure,
                                                                      Set<Enchantment> blacklist,
                                                                      CallbackInfoReturnable<List<EnchantmentInstance>> callback) {
        // allowTreasure and blacklist are not passed along, and the last argument is always true.
        callback.setReturnValue(EnchantingTableService.filterExternalTableCandidates(
            power,
            stack,
            callback.getReturnValue(),
            EnchantmentContext.APOTHEOSIS_TABLE,
            true
        ));
    }
}
