// Stand-in for Minecraft's Enchantment: one class configured with each vanilla enchantment's
// rarity, item category, maximum level, cost range and exclusive group.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    private final Rarity rarity;
    private final EnchantmentCategory category;
    private final int maxLevel;
    private final int baseCost;
    private final int costPerLevel;
    private final int costSpan;
    private final boolean treasure;
    private final String exclusiveGroup;

    public Enchantment(Rarity rarity, EnchantmentCategory category, int maxLevel, int baseCost, int costPerLevel, int costSpan,
                       boolean treasure, String exclusiveGroup) {
        this.rarity = rarity;
        this.category = category;
        this.maxLevel = maxLevel;
        this.baseCost = baseCost;
        this.costPerLevel = costPerLevel;
        this.costSpan = costSpan;
        this.treasure = treasure;
        this.exclusiveGroup = exclusiveGroup;
    }

    public Rarity m_44699_() {
        return rarity;
    }

    public int m_6586_() {
        return maxLevel;
    }

    public int m_44702_() {
        return 1;
    }

    public int m_6183_(int level) {
        return baseCost + (level - 1) * costPerLevel;
    }

    public int m_6175_(int level) {
        return m_6183_(level) + costSpan;
    }

    public boolean m_6591_() {
        return treasure;
    }

    public boolean m_6592_() {
        return true;
    }

    public boolean m_6081_(ItemStack stack) {
        return category.m_7454_(stack.m_41720_());
    }

    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return m_6081_(stack);
    }

    public boolean isAllowedOnBooks() {
        return true;
    }

    public boolean m_44695_(Enchantment other) {
        // Compatibility here comes from a shared group name, while vanilla lets each enchantment
        // override its own check and tests it in both directions.
        return this != other && (exclusiveGroup == null || !exclusiveGroup.equals(other.exclusiveGroup));
    }

    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        // An unregistered enchantment gives "enchantment.unregistered" in this stub, where
        // vanilla's description id ends in "unregistered_sadface".
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.getPath();
    }

    public Component m_44700_(int level) {
        // Styling is skipped in this stub, while vanilla colors a curse's name red and any other
        // name gray.
        MutableComponent name = Component.m_237115_(m_44704_());
        if (level != 1 || maxLevel != 1) {
            name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
        }
        return name;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(this));
    }

    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        public int m_44716_() {
            return weight;
        }
    }
}
