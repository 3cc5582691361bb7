/*
 * Forge mod entry point whose constructor runs once when the mod loads. It first loads the control
 * config and reconciles it with the registry, then sets up networking and attaches the deferred
 * registers to the mod event bus. Last, it subscribes the game-bus listeners, and the client-only
 * listener is added only on the client dist.
 */
package com.miviren;

import com.miviren.client.event.ClientCompatEvents;
import com.miviren.common.command.ModCommands;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.event.CommonEvents;
import com.miviren.common.init.ModCreativeTabs;
import com.miviren.common.init.ModItems;
import com.miviren.common.init.ModLootModifiers;
import com.miviren.common.init.ModRecipes;
import com.miviren.common.network.ModNetwork;
import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(MiviRenMod.MOD_ID)
public final class MiviRenMod {
    public static final String MOD_ID = "miviren";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MiviRenMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ControlConfigManager.load();
        ControlConfigManager.reconcileWithRegistry();

        ModNetwork.register();

        // Deferred registers must be attached to the mod bus during construction so their entries
        // are created when registration fires.
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        ModLootModifiers.GLOBAL_LOOT_MODIFIERS.register(modBus);
        ModRecipes.RECIPE_SERIALIZERS.register(modBus);

        MinecraftForge.EVENT_BUS.register(new CommonEvents());
        // Registering the class object, not an instance, makes Forge subscribe its static handler
        // methods.
        MinecraftForge.EVENT_BUS.register(ModCommands.class);

        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.register(new ClientCompatEvents()));
    }
}
