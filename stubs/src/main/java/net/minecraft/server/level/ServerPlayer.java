// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    // Stand-in only: the operator level the server grants this player (0 = none).
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, Level level, String name) {
        super(level, name);
        f_8924_ = server;
    }

    /**
     * Reads the field, whereas Minecraft asks the server's operator list.
     */
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }
}
