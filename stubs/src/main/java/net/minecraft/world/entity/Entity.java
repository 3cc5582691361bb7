// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    public int f_19797_;
    protected final Level level;
    private final String name;

    protected Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    public Level m_9236_() {
        return level;
    }

    public boolean m_20310_(int permissionLevel) {
        return false;
    }

    public Component m_7755_() {
        // This uses the given name as literal text; Minecraft uses a custom name or the entity
        // type's name.
        return Component.m_237113_(name);
    }

    public Component m_5446_() {
        return m_7755_();
    }
}
