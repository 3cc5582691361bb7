/*
 * Wraps the game's shaped crafting recipe so that each grid check and each result build first
 * reads ControlConfigManager.current() and defers to the parent only while
 * extraction_system.enabled is true. The nested Serializer uses the parent serializer to parse
 * JSON or network data, then copies every field of the parsed recipe into this subclass. Writing
 * hands the recipe straight to that same parent serializer. The flag is read on every call rather
 * than stored, so a config change takes effect without rebuilding the recipes.
 */
package com.miviren.common.recipe;

import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.init.ModRecipes;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * Shaped recipe that only matches and yields a result while the extraction system is enabled in the config.
 */
public final class ConfigurableShapedRecipe extends ShapedRecipe {

    public ConfigurableShapedRecipe(
            ResourceLocation id,
            String group,
            CraftingBookCategory category,
            int width,
            int height,
            NonNullList<Ingredient> ingredients,
            ItemStack result,
            boolean showNotification
    ) {
        super(id, group, category, width, height, ingredients, result, showNotification);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        // The flag is tested first, so while it is off the parent's grid check never runs and the
        // answer is false for any grid.
        return ControlConfigManager.current().extraction_system.enabled && super.m_5818_(container, level);
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        // While the flag is off this returns the f_41583_ stack instead of building the parent's
        // result.
        return ControlConfigManager.current().extraction_system.enabled
                ? super.m_5874_(container, registryAccess)
                : ItemStack.f_41583_;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Ties this recipe to the ModRecipes entry rather than to the parent's serializer.
        return ModRecipes.ENCHANTMENT_EXTRACTOR.get();
    }

    public static final class Serializer implements RecipeSerializer<ConfigurableShapedRecipe> {
        /**
         * A single parent serializer held by each Serializer instance does all of the parsing and
         * writing.
         */
        private final ShapedRecipe.Serializer vanilla = new ShapedRecipe.Serializer();

        @Override
        public ConfigurableShapedRecipe m_6729_(ResourceLocation recipeId, JsonObject json) {
            // The parent does the parsing and its fields are then copied out, so the JSON uses the
            // parent's shaped format.
            ShapedRecipe recipe = this.vanilla.m_6729_(recipeId, json);
            return new ConfigurableShapedRecipe(
                    recipe.m_6423_(),
                    recipe.m_6076_(),
                    recipe.m_245232_(),
                    recipe.m_44220_(),
                    recipe.m_44221_(),
                    recipe.m_7527_(),
                    recipe.m_8043_(RegistryAccess.f_243945_),
                    recipe.m_271738_()
            );
        }

        @Override
        public ConfigurableShapedRecipe m_8005_(ResourceLocation recipeId, FriendlyByteBuf buffer) {
            // This reads the same field layout that the parent writes in m_6178_, so both
            // directions match.
            ShapedRecipe recipe = this.vanilla.m_8005_(recipeId, buffer);
            return new ConfigurableShapedRecipe(
                    recipe.m_6423_(),
                    recipe.m_6076_(),
                    recipe.m_245232_(),
                    recipe.m_44220_(),
                    recipe.m_44221_(),
                    recipe.m_7527_(),
                    recipe.m_8043_(RegistryAccess.f_243945_),
                    recipe.m_271738_()
            );
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ConfigurableShapedRecipe recipe) {
            // The parent serializer can write this subclass because the subclass adds no fields of
            // its own.
            this.vanilla.m_6178_(buffer, recipe);
        }
    }
}
