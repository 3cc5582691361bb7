/*
 * Sent by a client to replace the server config with the JSON it carries. On the server main
 * thread, the handler drops the request when there is no sender or when m_20310_(2) is false.
 * Otherwise it parses and saves the replacement and sends the sender a message with the
 * config_saved key. It then pushes the runtime config to every player and sends the sender an
 * OpenConfigScreen packet.
 */
package com.miviren.common.network.packet;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.network.ModNetwork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class SaveConfigC2SPacket {
    private final String json;

    public SaveConfigC2SPacket(String json) {
        this.json = json;
    }

    public static void encode(SaveConfigC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.json);
    }

    public static SaveConfigC2SPacket decode(FriendlyByteBuf buffer) {
        return new SaveConfigC2SPacket(buffer.m_130277_());
    }

    public static void handle(SaveConfigC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender returns null when no server player sent the packet; in that case, as when
            // m_20310_(2) is false, nothing is parsed or saved.
            if (player == null || !player.m_20310_(2)) {
                return;
            }

            ControlConfigData replacement = ControlConfigManager.fromJson(packet.json);
            ControlConfigManager.replaceAndSave(replacement);
            player.m_5661_(Component.m_237115_("miviren.message.config_saved"), false);

            // Runs after replaceAndSave, so every player, including the sender, receives the saved
            // values. syncConfig then also sends the sender the screen packet.
            ModNetwork.syncRuntimeConfig(player.f_8924_);
            ModNetwork.syncConfig(player);
        });
        context.setPacketHandled(true);
    }
}
