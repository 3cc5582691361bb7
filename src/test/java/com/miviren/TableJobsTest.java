/*
 * Exercises the mod's enchanting-table rules: the cost lift applied through
 * EnchantmentLevelSetEvent, the candidate lists from the vanilla and Apotheosis mixin handlers,
 * offers shown in an open menu and the enchanting that follows, per-level table ranges,
 * bonus-level rolls, and repeatable offers. Each test edits the live config fetched in start(),
 * and restore() swaps back the copy taken first. Mixin handlers are called directly by reflection
 * through callMixin. It hands them a callback already holding the vanilla result and returns
 * whatever the handler left as the return value.
 */
package com.miviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantingTableService;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.mixin.ApotheosisRealEnchantmentHelperMixin;
import com.miviren.mixin.EnchantmentHelperMixin;

import dev.shadowsoffire.apotheosis.ench.table.ApothEnchantmentMenu;
import dev.shadowsoffire.apotheosis.ench.table.RealEnchantmentHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.enchanting.EnchantmentLevelSetEvent;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** J14 and the Apotheosis table parts of J16: the table's costs, offers, clues and results. */
class TableJobsTest {
    private static final Enchantment SHARPNESS = Enchantments.f_44977_, SMITE = Enchantments.f_44978_, UNBREAKING = Enchantments.f_44986_;

    private ControlConfigData saved;
    private ControlConfigData config;

    @BeforeEach
    void start() {
        StandInLoader.load();
        saved = ControlConfigManager.copyData();
        // config is the live object, not a copy, so edits made through it reach the code under
        // test at once.
        config = ControlConfigManager.current();
    }

    @AfterEach
    void restore() {
        ControlConfigManager.replaceLocal(saved);
    }

    private static ItemStack sword() {
        return new ItemStack(Items.f_42388_);
    }

    private static List<String> names(List<EnchantmentInstance> list) {
        // Each instance becomes "path level", for example "sharpness 5"; the namespace is dropped
        // so expected lists stay short.
        return list.stream().map(e -> ForgeRegistries.ENCHANTMENTS.getKey(e.f_44947_).getPath() + " " + e.f_44948_).toList();
    }

    private ControlConfigData.EnchantingTableEntry table(Enchantment enchantment) {
        // The entry is keyed by the full registry id, such as "minecraft:smite", and created on
        // first use, so calling table() alone adds that key.
        return config.enchanting_table.computeIfAbsent(ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString(), id -> new ControlConfigData.EnchantingTableEntry());
    }

    private void range(Enchantment enchantment, int level, Integer min, Integer max) {
        ControlConfigData.LevelRange range = new ControlConfigData.LevelRange();
        range.min_level = min;
        range.max_level = max;
        // Ranges are keyed by the level as a string, for example "5". A null min or max leaves
        // that bound unset, and EnchantmentRules decides what an unset bound means, as
        // tableRangesFollowDefaultsUpgradesAndOverrides shows.
        table(enchantment).level_ranges.put(Integer.toString(level), range);
    }

    @SuppressWarnings("unchecked")
    private static List<EnchantmentInstance> callMixin(Class<?> mixin, String handler, List<EnchantmentInstance> vanilla, Object... args) throws Exception {
        // The callback starts with the vanilla list as its return value. It goes last in the
        // argument array, after the target method's own arguments, in the order a mixin handler
        // takes them.
        CallbackInfoReturnable<List<EnchantmentInstance>> callback = new CallbackInfoReturnable<>(handler, true, vanilla);
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = callback;
        Method method = null;
        // The handler is matched by name alone, ignoring parameter types; the last match in
        // getDeclaredMethods order is used.
        for (Method candidate : mixin.getDeclaredMethods()) {
            if (candidate.getName().equals(handler)) method = candidate;
        }
        method.setAccessible(true);
        // invoke gets null as the receiver, so the handler must be static; setAccessible allows a
        // non-public handler.
        method.invoke(null, all);
        // If the handler set nothing, this is still the vanilla list passed in.
        return callback.getReturnValue();
    }

    private static int post(int row, int power, int level) {
        // The event carries null as its first argument and a fresh sword. getEnchantLevel is read
        // after every listener has run, so it shows the mod's rewrite.
        EnchantmentLevelSetEvent event = new EnchantmentLevelSetEvent(null, row, power, sword(), level);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getEnchantLevel();
    }

    @Test
    void upgradesLiftEachRowToItsMinimumPlusTheBonus() {
        // Before upgrades are enabled, the incoming level 5 comes back unchanged.
        assertEquals(5, post(1, 0, 5));
        config.enchanting_upgrades.enabled = true;
        // minimum 28, step 4: row costs 28/32/36, bonus 1 + (cost - 28) / 4 capped at 3, one more per 5 power.
        assertEquals(29, post(0, 0, 5));
        // Row 1 costs 32, and its bonus of 1 + 4 / 4 = 2 gives 34; row 2 costs 36 and gets the
        // capped bonus of 3, giving 39.
        assertEquals(34, post(1, 0, 5));
        assertEquals(39, post(2, 0, 5));
        // 15 power adds 15 / 5 = 3 on top of the capped bonus: 39 + 3 = 42.
        assertEquals(42, post(2, 15, 5));
        // An incoming 45 already exceeds 36, so it is kept as the cost. Its bonus 1 + 17 / 4 = 5
        // is capped at 3, giving 48.
        assertEquals(48, post(2, 0, 45));
    }

    @Test
    void enchantmentHelperMixinReturnsTheConfiguredCandidates() throws Exception {
        config.disabled_enchantments.put("minecraft:sharpness", true);
        table(SMITE).exploration_only = true;
        config.enchantment_max_levels.put("minecraft:unbreaking", 5);
        // The unfiltered vanilla list at power 45: all three enchantments at their native tops,
        // nothing removed yet.
        List<EnchantmentInstance> vanilla = EnchantmentHelper.m_44817_(45, sword(), false);
        assertEquals(List.of("sharpness 5", "smite 5", "unbreaking 3"), names(vanilla));

        String handler = "miviren$replaceEnchantingTableCandidates";
        // The handler drops sharpness (disabled) and smite (exploration only) and lifts unbreaking
        // to the configured 5.
        assertEquals(List.of("unbreaking 5"), names(callMixin(EnchantmentHelperMixin.class, handler, vanilla, 45, sword(), false)));
        // A custom minimum of 50 for unbreaking V puts that level out of reach at power 45, and
        // the result becomes unbreaking 3.
        range(UNBREAKING, 5, 50, null);
        assertEquals(List.of("unbreaking 3"), names(callMixin(EnchantmentHelperMixin.class, handler, vanilla, 45, sword(), false)));
    }

    private static ServerPlayer player() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), "Alex");
        player.f_36078_ = 50;
        return player;
    }

    private static void fill(EnchantmentMenu menu, ItemStack item) {
        // Slot 0 holds the item to enchant and slot 1 a stack of three f_42534_. The tests then
        // call m_8119_ on the player before reading the menu.
        menu.f_38839_.get(0).m_5852_(item);
        menu.f_38839_.get(1).m_5852_(new ItemStack(Items.f_42534_, 3));
    }

    @Test
    void playerTickShowsThePlannedOffersAndEnchantsWithThem() {
        config.enchanting_upgrades.enabled = true;
        config.enchantment_max_levels.put("minecraft:unbreaking", 5);
        table(SHARPNESS).exploration_only = true;
        ServerPlayer player = player();
        EnchantmentMenu menu = new EnchantmentMenu(1, player.m_150109_());
        player.openMenu(menu);
        ItemStack input = sword();
        fill(menu, input);
        // After this call the menu holds costs in f_39446_ and clues in f_39447_ and f_39448_. The
        // loop rebuilds each row's offer from the menu's m_39493_ value and that row's cost, and
        // expects the menu to show exactly that offer's clue.
        player.m_8119_();

        EnchantmentRules.TableOffer[] offers = new EnchantmentRules.TableOffer[3];
        for (int row = 0; row < 3; row++) {
            offers[row] = EnchantmentRules.buildTableOffer(menu.m_39493_(), row, input, menu.f_39446_[row]);
            assertEquals(BuiltInRegistries.f_256876_.m_7447_(offers[row].clueEnchantment()), menu.f_39447_[row]);
            assertEquals(offers[row].clueLevel(), menu.f_39448_[row]);
        }
        int[] clues = menu.f_39447_.clone();
        // Calling it again finds nothing to change: it returns false and every clue stays as it
        // was.
        assertFalse(EnchantingTableService.syncMenuPreview(menu));
        assertEquals(List.of(clues[0], clues[1], clues[2]), List.of(menu.f_39447_[0], menu.f_39447_[1], menu.f_39447_[2]));

        // Choosing row 2 and then calling m_8119_ must leave slot 0 holding exactly the
        // enchantments offers[2] planned. The LinkedHashMap keeps insertion order, but map
        // equality ignores order.
        assertTrue(menu.m_6366_(player, 2));
        player.m_8119_();
        Map<Enchantment, Integer> planned = new LinkedHashMap<>();
        offers[2].enchantments().forEach(e -> planned.put(e.f_44947_, e.f_44948_));
        assertEquals(planned, EnchantmentHelper.m_44831_(menu.f_38839_.get(0).m_7993_()));
        assertEquals(0, menu.m_39492_());

        // A plain book comes out as an enchanted book holding the planned offer.
        EnchantmentMenu bookMenu = new EnchantmentMenu(2, player.m_150109_());
        player.openMenu(bookMenu);
        ItemStack book = new ItemStack(Items.f_42517_);
        fill(bookMenu, book);
        player.m_8119_();
        planned.clear();
        // The plan is built before enchanting, from the book menu's own m_39493_ value and its row
        // 2 cost.
        EnchantmentRules.buildTableOffer(bookMenu.m_39493_(), 2, book, bookMenu.f_39446_[2]).enchantments().forEach(e -> planned.put(e.f_44947_, e.f_44948_));
        assertTrue(bookMenu.m_6366_(player, 2));
        player.m_8119_();
        ItemStack result = bookMenu.f_38839_.get(0).m_7993_();
        // The result is a different item, f_42690_, which is why slot 0 is read again instead of
        // reusing book.
        assertTrue(result.m_150930_(Items.f_42690_));
        assertEquals(planned, EnchantmentHelper.m_44831_(result));
    }

    @Test
    void apotheosisMixinDropsDisabledExplorationOverMaxAndRepeatedCandidates() throws Exception {
        config.disabled_enchantments.put("minecraft:smite", true);
        table(UNBREAKING).exploration_only = true;
        // At power 20 Apotheosis lists all three at level 2. A repeated sharpness 2 and a
        // sharpness 6 are appended to cover duplicates and an over-maximum level.
        List<EnchantmentInstance> apotheosis = new ArrayList<>(RealEnchantmentHelper.getAvailableEnchantmentResults(20, sword(), false, Set.of()));
        assertEquals(List.of("sharpness 2", "smite 2", "unbreaking 2"), names(apotheosis));
        apotheosis.add(new EnchantmentInstance(SHARPNESS, 2));
        apotheosis.add(new EnchantmentInstance(SHARPNESS, 6));

        // Only the first sharpness 2 should survive: smite is disabled, unbreaking is exploration
        // only, the second sharpness 2 repeats it, and sharpness 6 is over the maximum.
        List<EnchantmentInstance> kept = callMixin(ApotheosisRealEnchantmentHelperMixin.class, "miviren$filterApotheosisCandidates",
                apotheosis, 20, sword(), false, Set.of());
        assertEquals(List.of("sharpness 2"), names(kept));
    }

    @Test
    void apotheosisMenuCostsAreRaisedToTheRowMinimumOnce() {
        ServerPlayer player = player();
        EnchantmentMenu menu = new ApothEnchantmentMenu(2, player.m_150109_());
        player.openMenu(menu);
        fill(menu, sword());
        List<Integer> raised = new ArrayList<>();
        // Expected costs: a row with an offer (cost above 0) becomes 28 + 4 × row, so 28, 32 or
        // 36, and an empty row stays 0.
        for (int row = 0; row < 3; row++) raised.add(menu.f_39446_[row] <= 0 ? 0 : 28 + 4 * row);
        config.enchanting_upgrades.enabled = true;
        player.m_8119_();
        assertEquals(raised, List.of(menu.f_39446_[0], menu.f_39446_[1], menu.f_39446_[2]));
        // Raising minimum_table_cost to 40 afterwards must change nothing, so costs that were
        // already raised are not raised again on the next call.
        config.enchanting_upgrades.minimum_table_cost = 40;
        player.m_8119_();
        assertEquals(raised, List.of(menu.f_39446_[0], menu.f_39446_[1], menu.f_39446_[2]));

        // A closed menu is not kept for its costs.
        WeakReference<EnchantmentMenu> closed = new WeakReference<>(menu);
        player.m_6915_();
        menu = null;
        // Up to 20 gc requests give the weak reference time to clear; any reference the mod still
        // held after m_6915_ would keep the menu alive.
        for (int i = 0; i < 20 && closed.get() != null; i++) System.gc();
        assertNull(closed.get());
    }

    @Test
    void tableRangesFollowDefaultsUpgradesAndOverrides() {
        assertEquals(List.of(1, 21), List.of(EnchantmentRules.tableMinLevel(SHARPNESS, 1), EnchantmentRules.tableMaxLevel(SHARPNESS, 1)));
        config.enchantment_max_levels.put("minecraft:unbreaking", 5);
        // With unbreaking's maximum raised to 5, levels past its native top of 3 follow the
        // minimum 28 and step 4. Level 4 spans 28 to 31, and the new top level 5 starts at 32 with
        // no upper bound.
        assertEquals(List.of(28, 31), List.of(EnchantmentRules.tableMinLevel(UNBREAKING, 4), EnchantmentRules.tableMaxLevel(UNBREAKING, 4)));
        assertEquals(List.of(32, Integer.MAX_VALUE), List.of(EnchantmentRules.tableMinLevel(UNBREAKING, 5), EnchantmentRules.tableMaxLevel(UNBREAKING, 5)));

        assertFalse(EnchantmentRules.hasCustomTableRange(SHARPNESS, 2));
        // A max of 5 below the default min of 12 gives 12 to 12, so the range is pinned at the
        // min.
        range(SHARPNESS, 2, null, 5);
        assertTrue(EnchantmentRules.hasCustomTableRange(SHARPNESS, 2));
        assertEquals(List.of(12, 12), List.of(EnchantmentRules.tableMinLevel(SHARPNESS, 2), EnchantmentRules.tableMaxLevel(SHARPNESS, 2)));
        // A min of 0 comes out as 1, and a null max leaves the top unbounded once a custom range
        // exists.
        range(SHARPNESS, 2, 0, null);
        assertEquals(List.of(1, Integer.MAX_VALUE), List.of(EnchantmentRules.tableMinLevel(SHARPNESS, 2), EnchantmentRules.tableMaxLevel(SHARPNESS, 2)));
    }

    @Test
    void bonusLevelsRollOnlyPastTheNativeMaximumAndWithinTheBudget() {
        // A fixed seed and a bonus_chance of 1.0 make each roll succeed, so only the limits decide
        // the result.
        RandomSource random = RandomSource.m_216335_(1);
        config.enchanting_upgrades.enabled = true;
        config.enchanting_upgrades.bonus_chance = 1.0D;
        // Without a raised maximum, level 3 is already unbreaking's top and stays 3.
        assertEquals(3, EnchantmentRules.rollTableBonusLevel(UNBREAKING, 3, 40, random));
        config.enchantment_max_levels.put("minecraft:unbreaking", 10);
        // With a maximum of 10, cost 40 gives three extra levels, 28 gives one and 27 none; a
        // maximum of 5 then caps the cost-40 result at 5.
        assertEquals(6, EnchantmentRules.rollTableBonusLevel(UNBREAKING, 3, 40, random));
        assertEquals(4, EnchantmentRules.rollTableBonusLevel(UNBREAKING, 3, 28, random));
        assertEquals(3, EnchantmentRules.rollTableBonusLevel(UNBREAKING, 3, 27, random));
        config.enchantment_max_levels.put("minecraft:unbreaking", 5);
        assertEquals(5, EnchantmentRules.rollTableBonusLevel(UNBREAKING, 3, 40, random));
        config.enchanting_upgrades.bonus_chance = 0.0D;
        assertEquals(3, EnchantmentRules.rollTableBonusLevel(UNBREAKING, 3, 40, random));
    }

    @Test
    void offersRepeatPerSeedAndABookDropsOneOfSeveral() {
        ItemStack sword = sword();
        // The same seed, row, item and cost must produce the same offer.
        assertEquals(names(EnchantmentRules.buildTableOffer(77, 2, sword, 30).enchantments()),
                names(EnchantmentRules.buildTableOffer(77, 2, sword, 30).enchantments()));

        ItemStack book = new ItemStack(Items.f_42517_);
        int seed = 0;
        List<EnchantmentInstance> rolled;
        // Tries seeds from 1 upward, seeding the random with seed + 2 each time, until the
        // selection for a book at cost 30 returns at least two entries.
        do {
            RandomSource random = RandomSource.m_216335_(++seed + 2);
            rolled = EnchantmentRules.selectTableEnchantments(random, book, 30, false);
        } while (rolled.size() < 2);
        // The offer for that seed must hold one entry fewer than the roll, and only entries taken
        // from it.
        List<String> offered = names(EnchantmentRules.buildTableOffer(seed, 2, book, 30).enchantments());
        assertEquals(rolled.size() - 1, offered.size());
        assertTrue(names(rolled).containsAll(offered));
    }
}
