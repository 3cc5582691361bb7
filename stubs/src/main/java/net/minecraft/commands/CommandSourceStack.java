// Stand-in for Minecraft's CommandSourceStack.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// Feedback is printed and kept: feedback holds every message, failures only the failures.
public class CommandSourceStack {
    private final String name;
    private final Entity entity;
    private final int permissionLevel;
    private final MinecraftServer server;
    public final List<String> feedback = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();

    public CommandSourceStack(String name, Entity entity, int permissionLevel, MinecraftServer server) {
        this.name = name;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack("Server", null, 4, server);
    }

    public static CommandSourceStack player(ServerPlayer player) {
        return new CommandSourceStack(player.m_7755_().getString(), player, player.permissionLevel, player.f_8924_);
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public String getTextName() {
        return name;
    }

    /**
     * broadcastToOps is ignored; Minecraft also relays the message to online operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        String text = message.get().getString();
        feedback.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public void m_81352_(Component message) {
        String text = message.getString();
        feedback.add(text);
        failures.add(text);
        System.out.println("[" + name + "] ERROR " + text);
    }
}
