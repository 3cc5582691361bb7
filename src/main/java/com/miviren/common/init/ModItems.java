/*
 * Holds the deferred item register and its single entry, the enchantment extractor, built as an
 * EnchantmentExtractorItem with properties passed m_41487_(1). Like any DeferredRegister, ITEMS
 * registers nothing until it is attached to an event bus.
 */
package com.miviren.common.init;

import com.miviren.MiviRenMod;
import com.miviren.common.item.EnchantmentExtractorItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MiviRenMod.MOD_ID);

    public static final RegistryObject<Item> ENCHANTMENT_EXTRACTOR = ITEMS.register("enchantment_extractor", () -> new EnchantmentExtractorItem(
            new Item.Properties().m_41487_(1)
    ));

    private ModItems() {
    }
}
