/*
 * Contract for one optional compatibility provider, with neutral defaults so an implementation
 * overrides only the hooks it needs. CompatManager calls initialize and then chains
 * naturalMaximum, extendMaximum and validateAnvilOutput through all providers. For that reason
 * each of those defaults returns its input unchanged. The boolean queries default to false and the
 * fingerprint defaults to 0, so a provider that overrides nothing has no effect on any aggregate.
 */
package com.miviren.common.compat;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.enchantment.EnchantmentContext;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Optional compatibility provider. Implementations must remain independent of
 * the owning integration mod unless that integration is actually loaded.
 */
public interface EnchantmentCompatibility {
    String id();

    CompatibilityStatus status();

    default void initialize(ControlConfigData config) {
    }

    /**
     * fallback is the running value from earlier providers; returning it unchanged keeps the chain
     * intact.
     */
    default int naturalMaximum(Enchantment enchantment, int fallback) {
        return fallback;
    }

    default int extendMaximum(ItemStack stack, Enchantment enchantment, EnchantmentContext context,
                              int currentMaximum, int naturalMaximum, int configuredMaximum,
                              ControlConfigData config) {
        return currentMaximum;
    }

    default boolean isLegitimateOverlevel(ItemStack stack, Enchantment enchantment, int level,
                                          EnchantmentContext context, ControlConfigData config,
                                          int configuredMaximum, int naturalMaximum) {
        return false;
    }

    default ItemStack validateAnvilOutput(ItemStack left, ItemStack right, ItemStack output,
                                          ControlConfigData config) {
        return output;
    }

    default boolean requiresOptionalMenuSync() {
        return false;
    }

    /**
     * CompatManager asks this only after requiresOptionalMenuSync has returned true for the same
     * provider.
     */
    default boolean supportsOptionalMenu(Object menu) {
        return false;
    }

    default boolean controlsEnchantingMenu(Object menu) {
        return false;
    }

    default boolean syncOptionalMenu(Object menu) {
        return false;
    }

    default void refreshOptionalScreen(Object screen) {
    }

    default boolean isOptionalScreen(Object screen) {
        return false;
    }

    default boolean sanitizeOptionalScreen(Object screen) {
        return false;
    }

    default int optionalScreenFingerprint(Object screen) {
        return 0;
    }
}
