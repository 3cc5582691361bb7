/*
 * Registers one creative tab of its own and changes what some other tabs contain. The registered
 * tab lists the extractor item and then every book from
 * EnchantmentRules.configuredCreativeBooks(true), and its icon comes from iconStack. The nested
 * Contents subscriber runs on the mod event bus each time a tab is filled. It adds the extractor
 * to two tabs. For two tabs it also removes every entry matching Items.f_42690_ and adds the
 * configured books in their place.
 */
package com.miviren.common.init;

import com.miviren.MiviRenMod;
import com.miviren.common.enchantment.EnchantmentRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MiviRenMod.MOD_ID);

    /**
     * withTabsBefore places this tab after CreativeModeTabs.f_256731_ in the tab order.
     */
    public static final RegistryObject<CreativeModeTab> ENCHANTMENTS = CREATIVE_MODE_TABS.register("enchantments", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.miviren.enchantments"))
            .withTabsBefore(CreativeModeTabs.f_256731_)
            .m_257737_(ModCreativeTabs::iconStack)
            .m_257501_((parameters, output) -> {
                // get() runs inside the contents lambda, not when the class loads, so the item
                // lookup waits until the tab contents are built.
                output.m_246326_(ModItems.ENCHANTMENT_EXTRACTOR.get());
                for (ItemStack book : EnchantmentRules.configuredCreativeBooks(true)) {
                    output.m_246342_(book);
                }
            })
            .m_257652_());

    private ModCreativeTabs() {
    }

    /**
     * The icon is the first configured enabled enchantment at level 1. If that list is empty, the
     * icon falls back to a plain Items.f_42690_ stack, so the tab always has one.
     */
    private static ItemStack iconStack() {
        if (!EnchantmentRules.configuredEnabledEnchantments().isEmpty()) {
            return EnchantmentRules.createEnchantedBook(EnchantmentRules.configuredEnabledEnchantments().get(0), 1);
        }
        return new ItemStack(Items.f_42690_);
    }

    @Mod.EventBusSubscriber(modid = MiviRenMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Contents {
        private Contents() {
        }

        @SubscribeEvent
        public static void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
            ResourceKey<CreativeModeTab> tabKey = event.getTabKey();

            // f_256750_ appears in both checks, so that tab gets the extractor and also has its
            // books replaced.
            if (CreativeModeTabs.f_256869_.equals(tabKey) || CreativeModeTabs.f_256750_.equals(tabKey)) {
                event.m_246326_(ModItems.ENCHANTMENT_EXTRACTOR.get());
            }

            // Only f_256968_ and f_256750_ go on to the book replacement; every other tab returns
            // here.
            if (!CreativeModeTabs.f_256968_.equals(tabKey) && !CreativeModeTabs.f_256750_.equals(tabKey)) {
                return;
            }

            // Replace the vanilla enchanted books with the configured set
            List<ItemStack> toRemove = new ArrayList<>();
            // Matching stacks are collected first and removed afterwards, so the entry map is not
            // changed while it is being iterated.
            for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : event.getEntries()) {
                if (entry.getKey().m_150930_(Items.f_42690_)) {
                    toRemove.add(entry.getKey());
                }
            }
            toRemove.forEach(stack -> event.getEntries().remove(stack));

            // Books are added only after the removal pass, so these configured books are not
            // removed again.
            for (ItemStack book : EnchantmentRules.configuredCreativeBooks(true)) {
                event.m_246342_(book);
            }
        }
    }
}
