/*
 * Sends the server config to a client as JSON without opening a screen. On the client main thread,
 * the handler parses the JSON and replaces the local config. It then runs
 * CompatHooks.installOptionalHooks and passes Minecraft.m_91087_().f_91080_ to
 * CompatHooks.refreshOptionalScreen. encode and decode write and read the same single string.
 */
package com.miviren.common.network.packet;

import com.miviren.common.compat.CompatHooks;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SyncConfigS2CPacket {
    private final String json;

    public SyncConfigS2CPacket(String json) {
        this.json = json;
    }

    public static void encode(SyncConfigS2CPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.json);
    }

    public static SyncConfigS2CPacket decode(FriendlyByteBuf buffer) {
        return new SyncConfigS2CPacket(buffer.m_130277_());
    }

    public static void handle(SyncConfigS2CPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs this block only on Dist.CLIENT, so the Minecraft client class is used
        // only there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ControlConfigData data = ControlConfigManager.fromJson(packet.json);
            ControlConfigManager.replaceLocal(data);
            // Runs after replaceLocal, so anything the hooks read from ControlConfigManager
            // already holds the new values.
            CompatHooks.installOptionalHooks();
            CompatHooks.refreshOptionalScreen(Minecraft.m_91087_().f_91080_);
        }));
        context.setPacketHandled(true);
    }
}
