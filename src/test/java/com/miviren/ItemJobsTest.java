/*
 * Exercises the anvil merge and extraction handlers, the extractor item and its recipe, the mod's
 * creative tabs and the JEI plugin. It posts the same events and calls the game makes, then checks
 * the stacks, costs and lists that result. All tests share one Level and edit the live config
 * through config(), so a field set in a test takes effect at once. restore puts back a default
 * config and rebuilds the creative tab contents.
 */
package com.miviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miviren.common.compat.jei.MiviRenJeiPlugin;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.common.init.ModCreativeTabs;
import com.miviren.common.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.library.PluginRecorder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J11 anvil, J12 extractor, J13 creative tabs, J15 JEI: through the events the game posts. */
class ItemJobsTest {
    private static final Enchantment SHARPNESS = Enchantments.f_44977_;
    private static final Enchantment UNBREAKING = Enchantments.f_44986_;
    private static final Level LEVEL = new Level(false);

    @BeforeAll
    static void start() {
        StandInLoader.load();
    }

    @AfterEach
    void restore() {
        ControlConfigManager.replaceAndSave(new ControlConfigData());
        // Tab contents are built from the config, so they are rebuilt after the reset, or the next
        // test would see the previous test's books.
        CreativeModeTabs.m_269226_(true);
    }

    private static ControlConfigData config() {
        return ControlConfigManager.current();
    }

    private static Item extractor() {
        return ModItems.ENCHANTMENT_EXTRACTOR.get();
    }

    private static ItemStack enchantedSword() {
        ItemStack sword = new ItemStack(Items.f_42388_);
        EnchantmentHelper.m_44865_(Map.of(SHARPNESS, 3, UNBREAKING, 2), sword);
        return sword;
    }

    /**
     * Posts the event with an empty name and returns it, so the test can read the output, cost and
     * cancel flag the handlers left on it.
     */
    private static AnvilUpdateEvent anvil(ItemStack left, ItemStack right, Player player) {
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, "", 0, player);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * Walks slots 0 up to m_6643_ and collects each stack of the item. count then sums their
     * m_41613_ values, so stacks split across slots add up.
     */
    private static List<ItemStack> held(Player player, Item item) {
        List<ItemStack> found = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                found.add(player.m_150109_().m_8020_(i));
            }
        }
        return found;
    }

    private static int count(Player player, Item item) {
        return held(player, item).stream().mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Keeps only the f_42690_ stacks and maps each to its enchantments, so lists of books compare
     * by contents rather than by stack identity.
     */
    private static List<Map<Enchantment, Integer>> books(List<?> stacks) {
        return stacks.stream().map(ItemStack.class::cast).filter(stack -> stack.m_150930_(Items.f_42690_))
                .map(EnchantmentHelper::m_44831_).toList();
    }

    @Test
    void anvilMergesBooksUpToTheConfiguredMaximum() {
        ItemStack book = EnchantmentRules.createEnchantedBook(SHARPNESS, 4);
        // Two SHARPNESS 4 books merge to 5 at cost 5 under the default maximum. Once the maximum
        // is 4, the handler cancels the event and leaves the output empty.
        AnvilUpdateEvent merged = anvil(book, book.m_41777_(), new Player(LEVEL, "Steve"));
        assertEquals(Map.of(SHARPNESS, 5), EnchantmentHelper.m_44831_(merged.getOutput()));
        assertEquals(5, merged.getCost());

        config().enchantment_max_levels.put("minecraft:sharpness", 4);
        AnvilUpdateEvent blocked = anvil(book, book.m_41777_(), new Player(LEVEL, "Steve"));
        assertTrue(blocked.isCanceled());
        assertTrue(blocked.getOutput().m_41619_());
    }

    @Test
    @SuppressWarnings("unchecked")
    void extractorItemAndItsRecipeFromDataCraftOnlyWhileExtractionIsOn() {
        // The registry entry, the m_41459_ value of 1, the name text and the model resource must
        // all come from the mod's data and assets.
        assertSame(extractor(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("miviren", "enchantment_extractor")));
        assertEquals(1, extractor().m_41459_());
        assertEquals("Enchantment Extractor", new ItemStack(extractor()).m_41786_().getString());
        assertNotNull(getClass().getClassLoader().getResource("assets/miviren/models/item/enchantment_extractor.json"));

        Recipe<CraftingContainer> recipe = (Recipe<CraftingContainer>) RecipeManager.m_44043_(
                new ResourceLocation("miviren", "enchantment_extractor")).orElseThrow();
        // Slots 1, 3, 4, 5 and 7 are filled. With extraction_system.enabled false, the recipe
        // neither matches nor yields a result; enabling it makes the recipe produce the extractor.
        CraftingContainer grid = new CraftingContainer(3, 3);
        grid.m_6836_(1, new ItemStack(Items.f_151049_));
        grid.m_6836_(3, new ItemStack(Items.f_42416_));
        grid.m_6836_(4, new ItemStack(Items.f_42415_));
        grid.m_6836_(5, new ItemStack(Items.f_42416_));
        grid.m_6836_(7, new ItemStack(Items.f_42416_));
        assertFalse(recipe.m_5818_(grid, LEVEL));
        assertTrue(recipe.m_5874_(grid, RegistryAccess.f_243945_).m_41619_());

        config().extraction_system.enabled = true;
        assertTrue(recipe.m_5818_(grid, LEVEL));
        assertTrue(recipe.m_5874_(grid, RegistryAccess.f_243945_).m_150930_(extractor()));
        // The recipe sent to a client is rebuilt by the mod's serializer with the same gate.
        RecipeSerializer<Recipe<CraftingContainer>> serializer = (RecipeSerializer<Recipe<CraftingContainer>>) recipe.m_7707_();
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // Writing the recipe and reading it back must give the same class. That copy still matches
        // the filled grid and stops matching once slot 4 is cleared.
        serializer.m_6178_(buffer, recipe);
        Recipe<CraftingContainer> received = serializer.m_8005_(recipe.m_6423_(), buffer);
        assertSame(recipe.getClass(), received.getClass());
        assertTrue(received.m_5818_(grid, LEVEL));
        grid.m_6836_(4, ItemStack.f_41583_);
        assertFalse(received.m_5818_(grid, LEVEL));
    }

    @Test
    void extractorOnTheAnvilOffersTheBookAndTakingItReturnsTheParts() {
        ControlConfigData.ExtractionSystem settings = config().extraction_system;
        settings.enabled = true;
        settings.xp_level_cost = 7;
        Player player = new Player(LEVEL, "Steve");
        // With xp_level_cost 7, a player whose f_36078_ is 7 is offered a book holding both
        // enchantments at cost 7. At 6, the output is empty.
        player.f_36078_ = 7;
        AnvilUpdateEvent offer = anvil(enchantedSword(), new ItemStack(extractor()), player);
        assertTrue(offer.getOutput().m_150930_(Items.f_42690_));
        assertEquals(Map.of(SHARPNESS, 3, UNBREAKING, 2), EnchantmentHelper.m_44831_(offer.getOutput()));
        assertEquals(7, offer.getCost());

        player.f_36078_ = 6;
        assertTrue(anvil(enchantedSword(), new ItemStack(extractor()), player).getOutput().m_41619_());
        player.f_36078_ = 7;
        // With require_book on, the offer stays empty until two f_42517_ are added to the
        // inventory.
        settings.require_book = true;
        assertTrue(anvil(enchantedSword(), new ItemStack(extractor()), player).getOutput().m_41619_());
        player.m_150109_().m_36054_(new ItemStack(Items.f_42517_, 2));
        assertFalse(anvil(enchantedSword(), new ItemStack(extractor()), player).getOutput().m_41619_());

        // Taking the output runs the repair handler: one of the two f_42517_ is used, the
        // extractor and the sword come back, and the sword has no enchantments left.
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, enchantedSword(), new ItemStack(extractor()), offer.getOutput()));
        assertEquals(1, count(player, Items.f_42517_));
        assertEquals(1, count(player, extractor()));
        assertEquals(1, count(player, Items.f_42388_));
        assertTrue(EnchantmentHelper.m_44831_(held(player, Items.f_42388_).get(0)).isEmpty());

        // With consume_extractor and destroy_source_item_if_empty both on, a player who starts
        // empty ends with neither the extractor nor the sword.
        settings.consume_extractor = true;
        settings.destroy_source_item_if_empty = true;
        Player other = new Player(LEVEL, "Alex");
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(other, enchantedSword(), new ItemStack(extractor()), offer.getOutput()));
        assertEquals(0, count(other, extractor()) + count(other, Items.f_42388_));
    }

    @Test
    void creativeTabsListTheConfiguredBooks() {
        config().disabled_enchantments.put("minecraft:unbreaking", true);
        config().enchantment_max_levels.put("minecraft:sharpness", 2);
        // After the rebuild, the tab lists the extractor first and then only configured books.
        // SHARPNESS appears at levels 1 and 2 only and there is no UNBREAKING book, the same books
        // configuredCreativeBooks(true) returns.
        CreativeModeTabs.m_269226_(true);

        CreativeModeTab tab = ModCreativeTabs.ENCHANTMENTS.get();
        List<ItemStack> items = tab.m_261235_();
        assertTrue(items.get(0).m_150930_(extractor()));
        assertTrue(tab.m_40787_().m_150930_(Items.f_42690_));
        List<Map<Enchantment, Integer>> books = books(items.subList(1, items.size()));
        assertEquals(items.size() - 1, books.size());
        assertEquals(books(EnchantmentRules.configuredCreativeBooks(true)), books);
        assertTrue(books.contains(Map.of(SHARPNESS, 1)) && books.contains(Map.of(SHARPNESS, 2)));
        assertFalse(books.contains(Map.of(SHARPNESS, 3)));
        assertTrue(books.stream().noneMatch(book -> book.containsKey(UNBREAKING)));

        // The same books appear in tab f_256968_ and in f_256750_, and the latter also lists the
        // extractor.
        assertEquals(books, books(CreativeModeTabs.tab(CreativeModeTabs.f_256968_).m_261235_()));
        List<ItemStack> search = CreativeModeTabs.tab(CreativeModeTabs.f_256750_).m_261235_();
        assertEquals(books, books(search));
        assertTrue(search.stream().anyMatch(stack -> stack.m_150930_(extractor())));
    }

    @Test
    void jeiPluginRegistersTheConfiguredBooksAndTheExtractorInfo() {
        config().disabled_enchantments.put("minecraft:sharpness", true);
        // PluginRecorder captures what the plugin registers: the configured books as extra
        // ingredients, without the disabled SHARPNESS, and one info entry of three lines for the
        // extractor stack.
        PluginRecorder jei = PluginRecorder.load(new MiviRenJeiPlugin());
        assertEquals(books(EnchantmentRules.configuredCreativeBooks(true)), books(jei.extraIngredients));
        assertTrue(books(jei.extraIngredients).stream().noneMatch(book -> book.containsKey(SHARPNESS)));

        assertEquals(1, jei.info.size());
        PluginRecorder.Info info = jei.info.get(0);
        assertTrue(((ItemStack) info.ingredients().get(0)).m_150930_(extractor()));
        assertSame(VanillaTypes.ITEM_STACK, info.type());
        assertEquals(3, info.lines().size());
        assertTrue(info.lines().get(0).getString().startsWith("Place an enchanted item"));
    }
}
