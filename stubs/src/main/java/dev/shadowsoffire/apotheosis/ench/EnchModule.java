// Stand-in for Apotheosis's EnchModule: per-enchantment maxima, settable by tests.
package dev.shadowsoffire.apotheosis.ench;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchModule {
    public static final Map<Enchantment, Integer> DEFAULT_MAX = new HashMap<>();
    public static final Map<Enchantment, EnchantmentInfo> ENCH_INFO = new HashMap<>();

    private EnchModule() {
    }

    public static int getDefaultMax(Enchantment enchantment) {
        return DEFAULT_MAX.getOrDefault(enchantment, enchantment.m_6586_());
    }

    public static EnchantmentInfo getEnchInfo(Enchantment enchantment) {
        return ENCH_INFO.getOrDefault(enchantment, new EnchantmentInfo(getDefaultMax(enchantment)));
    }
}
