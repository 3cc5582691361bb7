package com.miviren.common.item;

import net.minecraft.world.item.Item;

/**
 * Carries no behaviour of its own; the anvil handlers in CommonEvents recognise it in the right
 * slot.
 */
public final class EnchantmentExtractorItem extends Item {
    public EnchantmentExtractorItem(Item.Properties properties) {
        super(properties);
    }
}
