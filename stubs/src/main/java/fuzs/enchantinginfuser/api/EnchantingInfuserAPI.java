// Stand-in for Enchanting Infuser's EnchantingInfuserAPI: one stats provider, replaced only by a higher priority.
package fuzs.enchantinginfuser.api;

import fuzs.enchantinginfuser.api.world.item.enchantment.EnchantStatsProvider;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantingInfuserAPI {
    public static final EnchantStatsProvider VANILLA = new EnchantStatsProvider() {
        public String getSourceNamespace() {
            return "enchantinginfuser";
        }

        public int getPriority() {
            return 0;
        }

        public int getMaxLevel(Enchantment enchantment) {
            return enchantment.m_6586_();
        }
    };
    private static EnchantStatsProvider provider = VANILLA;

    private EnchantingInfuserAPI() {
    }

    public static EnchantStatsProvider getEnchantStatsProvider() {
        return provider;
    }

    public static boolean setEnchantStatsProvider(EnchantStatsProvider newProvider) {
        if (newProvider.getPriority() <= provider.getPriority()) {
            return false;
        }
        provider = newProvider;
        return true;
    }

    // Stand-in only: back to the built-in provider (tests).
    public static void reset() {
        provider = VANILLA;
    }
}
