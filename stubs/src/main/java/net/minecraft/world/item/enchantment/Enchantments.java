// Stand-in for Minecraft's Enchantments: a handful of vanilla enchantments, registered at class load.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment.Rarity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Only these eight are registered, while vanilla registers every enchantment.
 */
public final class Enchantments {
    public static final Enchantment f_44965_ = register("protection", new Enchantment(Rarity.COMMON, EnchantmentCategory.ARMOR, 4, 1, 11, 11, false, "protection"));
    public static final Enchantment f_44977_ = register("sharpness", new Enchantment(Rarity.COMMON, EnchantmentCategory.WEAPON, 5, 1, 11, 20, false, "damage"));
    public static final Enchantment f_44978_ = register("smite", new Enchantment(Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, 5, 8, 20, false, "damage"));
    public static final Enchantment f_44984_ = register("efficiency", new Enchantment(Rarity.COMMON, EnchantmentCategory.DIGGER, 5, 1, 10, 50, false, null));
    public static final Enchantment f_44985_ = register("silk_touch", new Enchantment(Rarity.VERY_RARE, EnchantmentCategory.DIGGER, 1, 15, 0, 50, false, "loot"));
    public static final Enchantment f_44986_ = register("unbreaking", new Enchantment(Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, 3, 5, 8, 50, false, null));
    public static final Enchantment f_44987_ = register("fortune", new Enchantment(Rarity.RARE, EnchantmentCategory.DIGGER, 3, 15, 9, 50, false, "loot"));
    public static final Enchantment f_44962_ = register("mending", new Enchantment(Rarity.RARE, EnchantmentCategory.BREAKABLE, 1, 25, 25, 50, true, null));

    private Enchantments() {
    }

    private static Enchantment register(String name, Enchantment enchantment) {
        return ((ForgeRegistry<Enchantment>) ForgeRegistries.ENCHANTMENTS).register(new ResourceLocation(name), enchantment);
    }
}
