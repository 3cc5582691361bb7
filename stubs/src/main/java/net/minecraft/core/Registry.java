// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    int m_7447_(T value);

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);
}
