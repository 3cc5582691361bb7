/*
 * Exposes mod content to JEI. It adds the item stacks returned by
 * EnchantmentRules.configuredCreativeBooks(true) as extra ingredients, and attaches a three-line
 * info page to the enchantment extractor item.
 */
package com.miviren.common.compat.jei;

import com.miviren.MiviRenMod;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.common.init.ModItems;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@JeiPlugin
public final class MiviRenJeiPlugin implements IModPlugin {
    /**
     * JEI identifies the plugin by this uid, namespaced under the mod id with the path "jei".
     */
    private static final ResourceLocation PLUGIN_ID = new ResourceLocation(MiviRenMod.MOD_ID, "jei");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerExtraIngredients(IExtraIngredientRegistration registration) {
        registration.addExtraItemStacks(EnchantmentRules.configuredCreativeBooks(true));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The info page is tied to a single fresh extractor stack, and each of the three keys
        // becomes one text component on that page.
        registration.addIngredientInfo(List.of(new ItemStack(ModItems.ENCHANTMENT_EXTRACTOR.get())),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_("miviren.jei.extractor.line1"),
                Component.m_237115_("miviren.jei.extractor.line2"),
                Component.m_237115_("miviren.jei.extractor.line3"));
    }
}
