/*
 * Lets a client ask the server to send it the stored config. The packet has no body, so encode
 * writes nothing and decode builds a fresh instance. handle answers on the server thread through
 * ModNetwork.syncConfig.
 */
package com.miviren.common.network.packet;

import com.miviren.common.network.ModNetwork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request for the stored server config; carries no payload.
 */
public final class RequestConfigSyncC2SPacket {
    public static void encode(RequestConfigSyncC2SPacket packet, FriendlyByteBuf buffer) {
    }

    public static RequestConfigSyncC2SPacket decode(FriendlyByteBuf buffer) {
        return new RequestConfigSyncC2SPacket();
    }

    public static void handle(RequestConfigSyncC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender, or one failing m_20310_(2), gets no reply, yet the packet is still
            // marked handled below.
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            ModNetwork.syncConfig(player);
        });
        context.setPacketHandled(true);
    }
}
