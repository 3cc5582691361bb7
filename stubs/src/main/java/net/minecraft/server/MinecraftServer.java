// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final Level overworld = new Level(false);

    public PlayerList m_6846_() {
        return playerList;
    }

    public Level m_129783_() {
        return overworld;
    }
}
