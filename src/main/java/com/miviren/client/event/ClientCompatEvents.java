/*
 * Client tick listener that keeps trying to install optional compat hooks, and refreshes the
 * current screen through CompatHooks each time the install call returns true.
 */
package com.miviren.client.event;

import com.miviren.common.compat.CompatHooks;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientCompatEvents {
    private static final int INSTALL_RETRY_INTERVAL = 20;
    /**
     * Matched as a name string, so the check needs no compile-time reference to that screen class.
     */
    private static final String INFUSER_SCREEN_CLASS_NAME = "fuzs.enchantinginfuser.client.gui.screens.inventory.InfuserScreen";

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase goes on, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        // Retry every tick while the infuser screen is open, otherwise only periodically
        boolean infuserScreenOpen = minecraft.f_91080_ != null
                && minecraft.f_91080_.getClass().getName().equals(INFUSER_SCREEN_CLASS_NAME);
        // With INSTALL_RETRY_INTERVAL at 20, a counter of 40 goes on but 41 returns early.
        if (!infuserScreenOpen && minecraft.f_91074_.f_19797_ % INSTALL_RETRY_INTERVAL != 0) {
            return;
        }

        if (CompatHooks.installOptionalHooks()) {
            // f_91080_ may be null here when no screen is open.
            CompatHooks.refreshOptionalScreen(minecraft.f_91080_);
        }
    }
}
