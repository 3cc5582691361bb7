// Stand-in for Minecraft's Registry.
package net.minecraft.core;

public interface Registry<T> {
    int m_7447_(T value);
}
