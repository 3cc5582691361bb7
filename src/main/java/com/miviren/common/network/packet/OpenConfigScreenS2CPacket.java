/*
 * Carries the whole config as one JSON string from server to client. encode and decode write and
 * read that single string, so they stay symmetric. On receipt, the handler queues main-thread work
 * that runs only on the client. That work parses the JSON, replaces the local config and opens or
 * updates the config screen.
 */
package com.miviren.common.network.packet;

import com.miviren.client.ClientConfigScreens;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class OpenConfigScreenS2CPacket {
    private final String json;

    public OpenConfigScreenS2CPacket(String json) {
        this.json = json;
    }

    public static void encode(OpenConfigScreenS2CPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.json);
    }

    public static OpenConfigScreenS2CPacket decode(FriendlyByteBuf buffer) {
        return new OpenConfigScreenS2CPacket(buffer.m_130277_());
    }

    public static void handle(OpenConfigScreenS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier keeps the ClientConfigScreens call from running unless this is
        // Dist.CLIENT.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ControlConfigData data = ControlConfigManager.fromJson(packet.json);
            ControlConfigManager.replaceLocal(data);
            ClientConfigScreens.openOrUpdate(data);
        }));
        // The packet is marked handled right away, while the queued work runs later on the main
        // thread.
        context.setPacketHandled(true);
    }
}
