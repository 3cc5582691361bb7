// Stand-in for Minecraft's Minecraft (the client).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Screen f_91080_;
    // One JVM runs client and integrated server: the client player is the logged-in player.
    public Player f_91074_;
    public Level f_91073_;
    public final Font f_91062_ = new Font();
    private final SoundManager soundManager = new SoundManager();
    // Stand-in only: the scaled window size screens are opened at.
    public int guiWidth = 640, guiHeight = 480;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /**
     * Unlike Minecraft, no removed call reaches the old screen.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
        System.out.println("[client] screen: " + (screen == null ? "closed" : screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\""));
    }
}
