/*
 * Decides whether an enchantment may be gained in a context: with explorationOnly set,
 * ENCHANTING_TABLE, APOTHEOSIS_TABLE and ENCHANTING_INFUSER are refused and every other context
 * passes; without it, all contexts pass.
 */
package com.miviren.common.enchantment;

public final class EnchantmentAcquisitionPolicy {
    private EnchantmentAcquisitionPolicy() {
    }

    public static boolean canAcquire(boolean explorationOnly, EnchantmentContext context) {
        return !explorationOnly || !isDirectEnchantingSource(context);
    }

    public static boolean isDirectEnchantingSource(EnchantmentContext context) {
        return switch (context) {
            case ENCHANTING_TABLE, APOTHEOSIS_TABLE, ENCHANTING_INFUSER -> true;
            default -> false;
        };
    }
}
