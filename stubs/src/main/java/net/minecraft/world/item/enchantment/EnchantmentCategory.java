// Stand-in for Minecraft's EnchantmentCategory: which items an enchantment fits, by item kind.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public enum EnchantmentCategory {
    WEAPON("_sword"),
    DIGGER("_pickaxe", "_axe", "_shovel", "_hoe"),
    ARMOR("_helmet", "_chestplate", "_leggings", "_boots"),
    BREAKABLE();

    private final String[] suffixes;

    EnchantmentCategory(String... suffixes) {
        this.suffixes = suffixes;
    }

    public boolean m_7454_(Item item) {
        if (this == BREAKABLE) {
            return item.m_41462_() > 0;
        }
        // Matches by registry path suffix, unlike vanilla, which tests the item's class.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        for (String suffix : suffixes) {
            if (id != null && id.getPath().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
