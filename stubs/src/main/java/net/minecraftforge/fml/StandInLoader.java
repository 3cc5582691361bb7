// Stand-in for Forge's mod loader: does Forge's part of loading the mod and no more.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.Bootstrap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.common.loot.LootModifierManager;

public final class StandInLoader {
    private static boolean loaded;

    private StandInLoader() {
    }

    /** Constructs the @Mod classes, registers the @Mod.EventBusSubscriber classes and fires registration; once per JVM. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Bootstrap.m_135870_();
        List<Class<?>> annotated = annotatedClasses();
        try {
            for (Class<?> type : annotated) {
                if (type.isAnnotationPresent(Mod.class)) {
                    type.getConstructor().newInstance();
                }
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Mod construction failed", exception);
        }
        for (Class<?> type : annotated) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Every annotated class is registered whatever its modid or side; Forge registers only
            // subscribers whose modid matches the loading mod and whose side is current.
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Posted once with no registry key, so each listener runs once; Forge posts RegisterEvent
        // separately for every registry.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterEvent());
        // Creative tab contents (posting BuildCreativeModeTabContentsEvent per tab), then the data JSON.
        CreativeModeTabs.m_269226_(true);
        RecipeManager.load();
        LootModifierManager.load();
    }

    /** Scans the folder holding the mod's META-INF/mods.toml for classes that name @Mod annotations. */
    private static List<Class<?>> annotatedClasses() {
        try {
            Path root = Path.of(StandInLoader.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                return files.filter(file -> file.toString().endsWith(".class") && mentionsMod(file))
                        .map(file -> root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", ""))
                        .map(StandInLoader::loadClass)
                        .toList();
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Mod scan failed", exception);
        }
    }

    private static boolean mentionsMod(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod");
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, StandInLoader.class.getClassLoader());
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
