package com.miviren.common.compat;

import com.miviren.common.enchantment.EnchantmentContext;

/**
 * Pure policy for the Quark Ancient Tome exception.
 *
 * <p>The policy separates the vanilla anvil's natural maximum from Quark's
 * extra levels.</p>
 */
public final class AncientTomePolicy {
    private AncientTomePolicy() {
    }

    /**
     * Anvil and passive inventory-style contexts keep tome levels; table, loot, command and
     * unknown sources never do.
     */
    public static boolean allowsContext(EnchantmentContext context) {
        return switch (context) {
            case ANVIL, QUARK_ANCIENT_TOME -> true;
            case LOGIN, INVENTORY, ITEM_PICKUP, ITEM_DROP, CONTAINER -> true;
            case COMMAND, ENCHANTING_TABLE, APOTHEOSIS_TABLE, ENCHANTING_INFUSER, LOOT, CRAFTING, CREATIVE_TAB, UNKNOWN -> false;
        };
    }

    /**
     * @param naturalMaximum vanilla anvil-legal maximum, normally at least 1
     * @param configuredMaximum numeric maximum selected by Enchantment Control
     * @param hardSafetyMaximum final server-owned numeric ceiling
     * @param bonusLevels Quark-specific additional levels above naturalMaximum
     */
    public static int extendedMaximum(int currentMaximum, int naturalMaximum, int configuredMaximum,
                                      int hardSafetyMaximum, int bonusLevels, boolean allowAboveConfiguredMaximum) {
        // Floors natural maximum at 1 and ignores negative bonus, e.g. natural 5 with bonus 1
        // gives 6; natural 0 with bonus 2 gives 3.
        int tomeMaximum = Math.max(1, naturalMaximum) + Math.max(0, bonusLevels);
        if (!allowAboveConfiguredMaximum) {
            tomeMaximum = Math.min(tomeMaximum, Math.max(1, configuredMaximum));
        }
        // Never lowers currentMaximum except to the hard ceiling: current 4, tome 6, hard 5
        // returns 5; a hard ceiling below 1 is treated as 1.
        return Math.min(Math.max(1, hardSafetyMaximum), Math.max(currentMaximum, tomeMaximum));
    }

    public static boolean isAllowedOverlevel(int level, int naturalMaximum, int configuredMaximum, int bonusLevels,
                                             boolean allowAboveConfiguredMaximum) {
        // Levels within the configured maximum are not overlevels at all, so this returns false
        // for them rather than true.
        if (level <= configuredMaximum) {
            return false;
        }
        if (!allowAboveConfiguredMaximum) {
            return false;
        }
        int tomeMaximum = Math.max(1, naturalMaximum) + Math.max(0, bonusLevels);
        return level <= tomeMaximum;
    }
}
