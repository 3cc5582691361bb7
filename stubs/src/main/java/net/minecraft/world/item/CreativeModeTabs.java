// Stand-in for Minecraft's CreativeModeTabs: the vanilla tab keys the mod uses, a plain content for each, and the rebuild of every tab.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("ingredients");
    public static final ResourceKey<CreativeModeTab> f_256731_ = key("spawn_eggs");
    public static final ResourceKey<CreativeModeTab> f_256750_ = key("search");

    private static final CreativeModeTab.DisplayItemsGenerator TOOLS = (parameters, output) -> output.m_246326_(Items.f_42390_);
    // Vanilla lists a book per enchantment and level among the ingredients.
    private static final CreativeModeTab.DisplayItemsGenerator INGREDIENTS = (parameters, output) -> {
        for (Item item : new Item[] {Items.f_42398_, Items.f_42415_, Items.f_42416_, Items.f_42534_, Items.f_151049_, Items.f_42517_}) {
            output.m_246326_(item);
        }
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            for (int level = enchantment.m_44702_(); level <= enchantment.m_6586_(); level++) {
                ItemStack book = new ItemStack(Items.f_42690_);
                EnchantedBookItem.m_41153_(book, new EnchantmentInstance(enchantment, level));
                // Every level goes in with both visibilities in this stub, unlike Minecraft, which
                // shows only the top level in the tab and the other levels only in search.
                output.m_246342_(book);
            }
        }
    };

    static {
        register(f_256869_, TOOLS);
        register(f_256968_, INGREDIENTS);
        register(f_256731_, (parameters, output) -> {
        });
        // This search tab runs only the tools and ingredients generators, so items that contents
        // events add to other tabs stay out of it, unlike Minecraft, where search gathers every
        // tab's contents.
        register(f_256750_, (parameters, output) -> {
            TOOLS.m_257865_(parameters, output);
            INGREDIENTS.m_257865_(parameters, output);
        });
    }

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(name));
    }

    private static void register(ResourceKey<CreativeModeTab> key, CreativeModeTab.DisplayItemsGenerator generator) {
        ForgeRegistry.of(Registries.f_279569_).register(key.m_135782_(), CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup." + key.m_135782_().getPath())).m_257501_(generator).m_257652_());
    }

    // Builds the contents of every registered tab (vanilla and modded), each posting its contents event.
    public static void m_269226_(boolean hasPermissions) {
        // Rebuilds on every call, unlike Minecraft, which rebuilds only when its inputs changed
        // and reports whether it did.
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.of(Registries.f_279569_);
        for (ResourceLocation id : tabs.getKeys()) {
            tabs.getValue(id).m_269498_(ResourceKey.m_135785_(Registries.f_279569_, id), new CreativeModeTab.ItemDisplayParameters(hasPermissions));
        }
    }

    public static CreativeModeTab tab(ResourceKey<CreativeModeTab> key) {
        return ForgeRegistry.of(Registries.f_279569_).getValue(key.m_135782_());
    }
}
