// Stand-in for Minecraft's RecipeManager: the data/*/recipes JSON read through each type's registered serializer.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;

public final class RecipeManager {
    private static final Map<ResourceLocation, Recipe<?>> RECIPES = new LinkedHashMap<>();

    private RecipeManager() {
    }

    public static Map<ResourceLocation, Recipe<?>> load() {
        RECIPES.clear();
        for (Map.Entry<ResourceLocation, JsonObject> entry : ResourceManager.listData("recipes").entrySet()) {
            RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(entry.getValue().get("type").getAsString()));
            if (serializer == null) {
                LogUtils.getLogger().warn("Skipping recipe {}: unknown type {}", entry.getKey(), entry.getValue().get("type"));
                continue;
            }
            // A serializer exception stops the whole load here, unlike Minecraft, which logs the
            // bad recipe and goes on.
            RECIPES.put(entry.getKey(), serializer.m_6729_(entry.getKey(), entry.getValue()));
        }
        return RECIPES;
    }

    public static Optional<Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(RECIPES.get(id));
    }
}
