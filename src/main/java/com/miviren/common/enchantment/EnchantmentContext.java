/*
 * Names the place an enchantment check happens; acquisition policy and level validation take it as
 * input.
 */
package com.miviren.common.enchantment;

public enum EnchantmentContext {
    LOGIN,
    INVENTORY,
    ITEM_PICKUP,
    ITEM_DROP,
    ANVIL,
    ENCHANTING_TABLE,
    APOTHEOSIS_TABLE,
    ENCHANTING_INFUSER,
    COMMAND,
    LOOT,
    CRAFTING,
    CONTAINER,
    CREATIVE_TAB,
    QUARK_ANCIENT_TOME,
    UNKNOWN
}
