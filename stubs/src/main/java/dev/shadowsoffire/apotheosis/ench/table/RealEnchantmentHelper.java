// Stand-in for Apotheosis's RealEnchantmentHelper: vanilla's table candidates minus a blacklist.
package dev.shadowsoffire.apotheosis.ench.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public final class RealEnchantmentHelper {
    private RealEnchantmentHelper() {
    }

    public static List<EnchantmentInstance> getAvailableEnchantmentResults(int power, ItemStack stack, boolean allowTreasure, Set<Enchantment> blacklist) {
        List<EnchantmentInstance> results = new ArrayList<>(EnchantmentHelper.m_44817_(power, stack, allowTreasure));
        results.removeIf(instance -> blacklist.contains(instance.f_44947_));
        return results;
    }
}
