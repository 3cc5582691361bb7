/*
 * Owns the mod's single network channel and the helpers that send config JSON to players. register
 * gives the four packet types ids in the order it calls them. Each send helper takes
 * ControlConfigManager.copyData, turns it into JSON and sends it to one player. The
 * MinecraftServer overload sends it to each player returned by server.m_6846_().m_11314_().
 */
package com.miviren.common.network;

import com.miviren.MiviRenMod;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.network.packet.OpenConfigScreenS2CPacket;
import com.miviren.common.network.packet.RequestConfigSyncC2SPacket;
import com.miviren.common.network.packet.SaveConfigC2SPacket;
import com.miviren.common.network.packet.SyncConfigS2CPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The client and server checks both require an exact match with "1", so a peer reporting any
     * other version string is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MiviRenMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Starts at 0 and grows by one with each nextId call, so the four registrations take ids 0 to
     * 3.
     */
    private static int nextMessageId;

    private ModNetwork() {
    }

    /**
     * Ids follow call order: OpenConfigScreen 0, SyncConfig 1, SaveConfig 2, RequestConfigSync 3.
     * Reordering these calls or inserting one changes the ids, so both sides must run the same
     * code. consumerMainThread makes each handler run on the main thread.
     */
    public static void register() {
        CHANNEL.messageBuilder(OpenConfigScreenS2CPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenConfigScreenS2CPacket::encode)
                .decoder(OpenConfigScreenS2CPacket::decode)
                .consumerMainThread(OpenConfigScreenS2CPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncConfigS2CPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncConfigS2CPacket::encode)
                .decoder(SyncConfigS2CPacket::decode)
                .consumerMainThread(SyncConfigS2CPacket::handle)
                .add();

        CHANNEL.messageBuilder(SaveConfigC2SPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SaveConfigC2SPacket::encode)
                .decoder(SaveConfigC2SPacket::decode)
                .consumerMainThread(SaveConfigC2SPacket::handle)
                .add();

        CHANNEL.messageBuilder(RequestConfigSyncC2SPacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestConfigSyncC2SPacket::encode)
                .decoder(RequestConfigSyncC2SPacket::decode)
                .consumerMainThread(RequestConfigSyncC2SPacket::handle)
                .add();
    }

    /**
     * Delegates to syncConfig, which sends the packet that opens or updates the client's config
     * screen.
     */
    public static void openConfigScreen(ServerPlayer player) {
        syncConfig(player);
    }

    /**
     * Sends OpenConfigScreenS2CPacket, whose client handler also opens or updates the screen.
     * syncRuntimeConfig sends SyncConfigS2CPacket, which replaces data without opening a screen.
     */
    public static void syncConfig(ServerPlayer player) {
        ControlConfigData data = ControlConfigManager.copyData();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenConfigScreenS2CPacket(ControlConfigManager.toJson(data)));
    }

    public static void syncRuntimeConfig(ServerPlayer player) {
        ControlConfigData data = ControlConfigManager.copyData();
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncConfigS2CPacket(ControlConfigManager.toJson(data)));
    }

    /**
     * copyData and toJson run again for each player, since each call goes through the
     * single-player overload.
     */
    public static void syncRuntimeConfig(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncRuntimeConfig(player);
        }
    }

    /**
     * The post-increment returns the current value before advancing, so the first call yields 0.
     */
    private static int nextId() {
        return nextMessageId++;
    }
}
