/*
 * Registers one recipe serializer, ConfigurableShapedRecipe.Serializer, under the name
 * enchantment_extractor. Recipe JSON whose type names it is read by this serializer. The
 * constructor reference creates the instance when the register fires.
 */
package com.miviren.common.init;

import com.miviren.MiviRenMod;
import com.miviren.common.recipe.ConfigurableShapedRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MiviRenMod.MOD_ID);

    public static final RegistryObject<RecipeSerializer<?>> ENCHANTMENT_EXTRACTOR = RECIPE_SERIALIZERS.register(
            "enchantment_extractor",
            ConfigurableShapedRecipe.Serializer::new
    );

    private ModRecipes() {
    }
}
