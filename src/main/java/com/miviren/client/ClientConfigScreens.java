/*
 * Shows control config data on the client: an open ServerConfigScreen is updated in place, and
 * otherwise a new HomeScreen is built around the data.
 */
package com.miviren.client;

import com.miviren.client.screen.HomeScreen;
import com.miviren.client.screen.ServerConfigScreen;
import com.miviren.common.config.ControlConfigData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientConfigScreens {
    private ClientConfigScreens() {}

    public static void openOrUpdate(ControlConfigData data) {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen current = minecraft.f_91080_;

        if (current instanceof ServerConfigScreen serverConfigScreen) {
            serverConfigScreen.applyServerConfig(data);
            return;
        }

        // The screen that was showing is passed to HomeScreen with the data, and the new screen is
        // handed to m_91152_.
        minecraft.m_91152_(new HomeScreen(current, data));
    }
}
