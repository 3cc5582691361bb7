// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, String name) {
        super(level, name);
    }

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }
}
