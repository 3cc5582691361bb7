// Stand-in for Forge's EnchantmentLevelSetEvent.
package net.minecraftforge.event.enchanting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class EnchantmentLevelSetEvent extends Event {
    private final Level level;
    private final int row, power, originalLevel;
    private final ItemStack item;
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Level level, int row, int power, ItemStack item, int enchantLevel) {
        this.level = level;
        this.row = row;
        this.power = power;
        this.item = item;
        this.originalLevel = this.enchantLevel = enchantLevel;
    }

    public Level getLevel() {
        return level;
    }

    public int getEnchantRow() {
        return row;
    }

    public int getPower() {
        return power;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getOriginalLevel() {
        return originalLevel;
    }

    public int getEnchantLevel() {
        return enchantLevel;
    }

    public void setEnchantLevel(int level) {
        enchantLevel = level;
    }
}
