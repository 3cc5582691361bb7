// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return properties.maxStackSize;
    }

    public int m_41462_() {
        return properties.maxDamage;
    }

    public int getEnchantmentValue() {
        return properties.enchantmentValue;
    }

    public boolean isEnchantable(ItemStack stack) {
        return m_41459_() == 1 && m_41462_() > 0;
    }

    public String m_5524_() {
        var id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        int enchantmentValue;

        public Properties m_41487_(int size) {
            // No check here, unlike Minecraft, which throws when this is called on properties that
            // already have durability.
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        /** Stand-in only: the tier or armour material's enchantability. */
        public Properties enchantmentValue(int value) {
            this.enchantmentValue = value;
            return this;
        }
    }
}
