// Stand-in for Enchanting Infuser's EnchantStatsProvider.
package fuzs.enchantinginfuser.api.world.item.enchantment;

import net.minecraft.world.item.enchantment.Enchantment;

public interface EnchantStatsProvider {
    String getSourceNamespace();

    int getPriority();

    int getMaxLevel(Enchantment enchantment);
}
