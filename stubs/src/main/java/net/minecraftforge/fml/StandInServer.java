// Stand-in for Forge's server start: the console launcher (start, operator login, commands from standard input).
package net.minecraftforge.fml;

import com.miviren.common.config.ControlConfigManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.network.simple.SimpleChannel;

public final class StandInServer {
    private static MinecraftServer server;
    private static Commands commands;
    private static ServerPlayer operator;

    private StandInServer() {
    }

    // Loads the mod, builds the command tree (RegisterCommandsEvent), posts ServerStartedEvent and logs the operator in; once per JVM.
    public static synchronized ServerPlayer start() {
        if (operator == null) {
            StandInLoader.load();
            server = new MinecraftServer();
            commands = new Commands();
            MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
            operator = login("Dev", 4);
        }
        return operator;
    }

    // The first player to log in is the one whose client runs in this JVM.
    public static ServerPlayer login(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), name);
        player.permissionLevel = permissionLevel;
        if (SimpleChannel.connectedPlayer == null) {
            SimpleChannel.connectedPlayer = player;
            Minecraft.m_91087_().f_91074_ = player;
            Minecraft.m_91087_().f_91073_ = player.m_9236_();
        }
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static Commands commands() {
        return commands;
    }

    // Runs one command line as the source (a leading "/" is optional); feedback lands in the source's lists.
    public static int run(CommandSourceStack source, String line) {
        return commands.m_230957_(source, line);
    }

    public static void main(String[] args) throws IOException {
        ServerPlayer player = start();
        System.out.println("Config file: " + ControlConfigManager.path());
        System.out.println("Operator " + player.m_7755_().getString() + " logged in. \"/command\" runs as " + player.m_7755_().getString() + ", \"command\" as the console; end of input stops.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            run(line.startsWith("/") ? CommandSourceStack.player(player) : CommandSourceStack.console(server), line);
        }
    }
}
