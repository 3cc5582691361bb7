/*
 * Applies the configured enchantment rules (disabled enchantments, level caps, exploration-only
 * flags, enchanting-table level ranges and bonus upgrades) to item stacks, books and
 * enchanting-table rolls. Every rule is read fresh from ControlConfigManager.current() on each
 * call, so there is no state of its own and results follow config reloads immediately. Stack
 * cleanup and book creation both pass through cappedEnabledEnchantments and applyEnchantments.
 * Table offers flow from buildTableOffer through selectTableEnchantments and
 * getAvailableTableEnchantmentResults, which filter candidates with isAvailableAtEnchantingTable
 * and match each level against tableRangeFor. The per-level ranges, extraLevelBudget and
 * minimumTableCostForRow share minimum_table_cost and bonus_step_cost, so the three line up.
 */
package com.miviren.common.enchantment;

import com.miviren.common.compat.CompatHooks;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public final class EnchantmentRules {
    private EnchantmentRules() {
    }

    /**
     * An enchantment with no registry key counts as disabled, because it cannot be looked up in
     * the config.
     */
    public static boolean isEnabled(Enchantment enchantment) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        return id != null && isEnabled(id.toString());
    }

    /**
     * Only an explicit true in disabled_enchantments disables an id; a missing entry or false
     * leaves it enabled.
     */
    public static boolean isEnabled(String id) {
        return !Boolean.TRUE.equals(ControlConfigManager.current().disabled_enchantments.get(id));
    }

    /**
     * A configured cap replaces the enchantment's own maximum and is floored at 1, so a configured
     * 0 or -3 yields 1. Unregistered enchantments fall back to their own maximum, also floored at
     * 1.
     */
    public static int configuredMaxLevel(Enchantment enchantment) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id == null) {
            return Math.max(1, enchantment.m_6586_());
        }
        Integer configured = ControlConfigManager.current().enchantment_max_levels.get(id.toString());
        return Math.max(1, configured == null ? enchantment.m_6586_() : configured);
    }

    /**
     * Floored at 1 so the comparisons against configured caps and the upgrade level arithmetic
     * never see a zero or negative maximum.
     */
    public static int nativeMaxLevel(Enchantment enchantment) {
        return Math.max(1, CompatHooks.defaultMaxLevel(enchantment));
    }

    /**
     * Unregistered enchantments and those without an enchanting_table entry are never
     * exploration-only.
     */
    public static boolean isExplorationOnly(Enchantment enchantment) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id == null) {
            return false;
        }
        ControlConfigData.EnchantingTableEntry entry = ControlConfigManager.current().enchanting_table.get(id.toString());
        return entry != null && entry.exploration_only;
    }

    /**
     * Returns true only when the stack was actually rewritten. Disabled enchantments are dropped
     * and levels are clamped to [1, configured cap]; for example {sharpness: 7} with a cap of 5
     * becomes {sharpness: 5} and returns true, while an already valid stack is left untouched.
     */
    public static boolean sanitizeItemStack(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        Map<Enchantment, Integer> current = EnchantmentHelper.m_44831_(stack);
        if (current.isEmpty()) {
            return false;
        }
        Map<Enchantment, Integer> sanitized = cappedEnabledEnchantments(current);
        // A size difference means something was removed; otherwise each level is compared, because
        // clamping keeps the key set but can change values.
        boolean changed = sanitized.size() != current.size();
        if (!changed) {
            for (Map.Entry<Enchantment, Integer> entry : current.entrySet()) {
                if (!entry.getValue().equals(sanitized.get(entry.getKey()))) {
                    changed = true;
                    break;
                }
            }
        }
        if (!changed) {
            return false;
        }
        applyEnchantments(stack, sanitized);
        return true;
    }

    /**
     * Same filtering as sanitizeItemStack but without touching the stack; an empty stack yields an
     * immutable empty map.
     */
    public static Map<Enchantment, Integer> extractableEnchantments(ItemStack stack) {
        if (stack.m_41619_()) {
            return Map.of();
        }
        return cappedEnabledEnchantments(EnchantmentHelper.m_44831_(stack));
    }

    public static ItemStack createEnchantedBook(Map<Enchantment, Integer> enchantments) {
        ItemStack book = new ItemStack(Items.f_42690_);
        applyEnchantments(book, enchantments);
        return book;
    }

    /**
     * Clamps the requested level to [1, configured cap], so asking for level 9 with a cap of 5
     * produces a level-5 book.
     */
    public static ItemStack createEnchantedBook(Enchantment enchantment, int level) {
        return createEnchantedBook(Map.of(enchantment, Math.min(Math.max(1, level), configuredMaxLevel(enchantment))));
    }

    /**
     * Sorted by registry id string so creative listings come out in a stable order; an enchantment
     * without a key sorts first as the empty string.
     */
    public static List<Enchantment> configuredEnabledEnchantments() {
        List<Enchantment> enchantments = new ArrayList<>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (isEnabled(enchantment)) {
                enchantments.add(enchantment);
            }
        }
        enchantments.sort(Comparator.comparing(enchantment -> {
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            return id == null ? "" : id.toString();
        }));
        return enchantments;
    }

    /**
     * With includeAllLevels, yields one book per level from the enchantment's minimum up to its
     * obtainable level; otherwise only the top level. Enchantments whose obtainable level is below
     * their minimum are skipped.
     */
    public static List<ItemStack> configuredCreativeBooks(boolean includeAllLevels) {
        List<ItemStack> books = new ArrayList<>();
        for (Enchantment enchantment : configuredEnabledEnchantments()) {
            int min = Math.max(1, enchantment.m_44702_());
            int max = obtainableCreativeLevel(enchantment);
            if (max < min) {
                continue;
            }
            if (includeAllLevels) {
                for (int level = min; level <= max; level++) {
                    books.add(createEnchantedBook(enchantment, level));
                }
            } else {
                books.add(createEnchantedBook(enchantment, max));
            }
        }
        return books;
    }

    public static int obtainableCreativeLevel(Enchantment enchantment) {
        return configuredMaxLevel(enchantment);
    }

    /**
     * A plain book qualifies when any enchantment is enabled at all; other items need an enabled
     * enchantment that accepts the stack.
     */
    public static boolean hasEnabledEnchantmentsFor(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_150930_(Items.f_42517_)) {
            return !configuredEnabledEnchantments().isEmpty();
        }
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (isEnabled(enchantment) && enchantment.m_6081_(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the table filter with treasure disallowed, so exploration-only and treasure-only
     * enchantments never count here.
     */
    public static boolean hasTableEnchantmentsFor(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_150930_(Items.f_42517_)) {
            return ForgeRegistries.ENCHANTMENTS.getValues().stream().anyMatch(enchantment -> isAvailableAtEnchantingTable(enchantment, stack, false));
        }
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (isAvailableAtEnchantingTable(enchantment, stack, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the input map's iteration order in a LinkedHashMap; levels below 1 are raised to 1
     * before the cap is applied.
     */
    private static Map<Enchantment, Integer> cappedEnabledEnchantments(Map<Enchantment, Integer> current) {
        Map<Enchantment, Integer> sanitized = new LinkedHashMap<>();
        for (Map.Entry<Enchantment, Integer> entry : current.entrySet()) {
            Enchantment enchantment = entry.getKey();
            if (!isEnabled(enchantment)) {
                continue;
            }
            int cappedLevel = Math.min(Math.max(1, entry.getValue()), configuredMaxLevel(enchantment));
            sanitized.put(enchantment, cappedLevel);
        }
        return sanitized;
    }

    /**
     * Books are rebuilt into a fresh stack and its tag copied over, replacing the whole tag; an
     * empty map clears the tag entirely. Other items go through EnchantmentHelper.
     */
    public static void applyEnchantments(ItemStack stack, Map<Enchantment, Integer> enchantments) {
        if (stack.m_150930_(Items.f_42690_)) {
            if (enchantments.isEmpty()) {
                stack.m_41751_(null);
            } else {
                // Enchanted books store their entries separately, so rebuild the tag in a stable order.
                ItemStack rebuilt = new ItemStack(Items.f_42690_);
                enchantments.entrySet().stream()
                        .sorted(Comparator.comparing(entry -> ForgeRegistries.ENCHANTMENTS.getKey(entry.getKey()).toString()))
                        .forEach(entry -> EnchantedBookItem.m_41153_(rebuilt, new EnchantmentInstance(entry.getKey(), entry.getValue())));
                // The tag is copied so the stack does not share tag data with the temporary
                // rebuilt stack.
                stack.m_41751_(rebuilt.m_41783_() == null ? null : rebuilt.m_41783_().m_6426_());
            }
            return;
        }
        EnchantmentHelper.m_44865_(enchantments, stack);
    }

    /**
     * Number of extra upgrade attempts a table cost allows: one at minimum_table_cost plus one per
     * full bonus_step_cost above it, capped at max_bonus_levels. With minimum 30, step 5 and cap
     * 3: cost 29 gives 0, cost 30 gives 1, cost 42 gives 1 + 12/5 = 3.
     */
    public static int extraLevelBudget(int tableCost) {
        ControlConfigData.EnchantingUpgrades settings = ControlConfigManager.current().enchanting_upgrades;
        if (!settings.enabled || tableCost < settings.minimum_table_cost) {
            return 0;
        }
        return Math.max(0, Math.min(settings.max_bonus_levels, 1 + (tableCost - settings.minimum_table_cost) / Math.max(1, settings.bonus_step_cost)));
    }

    /**
     * Inverse of extraLevelBudget: with minimum 30 and step 5, row 2 needs cost 40, which
     * extraLevelBudget turns into 1 + 10/5 = 3 attempts, i.e. row r buys r + 1 attempts.
     */
    public static int minimumTableCostForRow(int row) {
        ControlConfigData.EnchantingUpgrades settings = ControlConfigManager.current().enchanting_upgrades;
        return settings.minimum_table_cost + Math.max(0, row) * Math.max(1, settings.bonus_step_cost);
    }

    /**
     * Upgrades only apply when the configured cap exceeds the native maximum, so levels above
     * vanilla are reachable only through this roll. Each attempt succeeds with probability
     * bonus_chance and attempts stop at the cap; level 5, cap 7 and a budget of 3 can add at most
     * 2 levels.
     */
    public static int rollTableBonusLevel(Enchantment enchantment, int currentLevel, int tableCost, RandomSource random) {
        int configuredMaximum = configuredMaxLevel(enchantment);
        if (currentLevel >= configuredMaximum) {
            return currentLevel;
        }
        int nativeMaximum = nativeMaxLevel(enchantment);
        if (configuredMaximum <= nativeMaximum) {
            return currentLevel;
        }
        int extraBudget = extraLevelBudget(tableCost);
        if (extraBudget <= 0) {
            return currentLevel;
        }
        ControlConfigData.EnchantingUpgrades settings = ControlConfigManager.current().enchanting_upgrades;
        int upgradedLevel = currentLevel;
        for (int attempt = 0; attempt < extraBudget && upgradedLevel < configuredMaximum; attempt++) {
            if (random.m_188500_() <= settings.bonus_chance) {
                upgradedLevel++;
            }
        }
        return Math.min(upgradedLevel, configuredMaximum);
    }

    /**
     * Seeding with enchantmentSeed + row makes the same seed and row always produce the same
     * offer, so a row's preview and its final result agree; each row gets a different stream.
     */
    public static TableOffer buildTableOffer(int enchantmentSeed, int row, ItemStack stack, int tableCost) {
        RandomSource random = RandomSource.m_216327_();
        random.m_188584_(enchantmentSeed + row);
        List<EnchantmentInstance> planned = selectTableEnchantments(random, stack, tableCost, false);
        // Plain books drop one of several rolled enchantments.
        if (stack.m_150930_(Items.f_42517_) && planned.size() > 1) {
            // The removal draws from the same seeded stream, so it also repeats for the same seed
            // and row.
            planned.remove(random.m_188503_(planned.size()));
        }
        if (planned.isEmpty()) {
            return TableOffer.empty();
        }
        // The clue is one randomly chosen entry of the final list, drawn after any removal so it
        // is always one of the offered enchantments.
        EnchantmentInstance clue = planned.get(random.m_188503_(planned.size()));
        // The list is copied into an immutable list so the offer cannot change after it is built.
        return new TableOffer(List.copyOf(planned), clue.f_44947_, clue.f_44948_);
    }

    /**
     * Stacks with enchantability 0 or less get nothing. The table level is raised by 1 plus two
     * draws in [0, enchantability/4]; with enchantability 10 and table level 30 that gives 31 to
     * 35.
     */
    public static List<EnchantmentInstance> selectTableEnchantments(RandomSource random, ItemStack stack, int tableLevel, boolean allowTreasure) {
        List<EnchantmentInstance> selected = new ArrayList<>();
        int enchantability = stack.getEnchantmentValue();
        if (enchantability <= 0) {
            return selected;
        }
        int adjustedLevel = tableLevel + 1 + random.m_188503_(enchantability / 4 + 1) + random.m_188503_(enchantability / 4 + 1);
        // Spread is in (-0.15, 0.15); a level of 33 with spread 0.1 becomes round(36.3) = 36, and
        // the clamp keeps it at least 1.
        float spread = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        adjustedLevel = Mth.m_14045_(Math.round(adjustedLevel + adjustedLevel * spread), 1, Integer.MAX_VALUE);

        List<EnchantmentInstance> available = getAvailableTableEnchantmentResults(adjustedLevel, stack, allowTreasure);
        if (available.isEmpty()) {
            return selected;
        }
        // The first pick is weighted; each further pick happens while a draw in [0, 49] does not
        // exceed the level, and the level is halved after each pick, so long chains are rare.
        WeightedRandom.m_216822_(random, available).ifPresent(selected::add);
        while (random.m_188503_(50) <= adjustedLevel) {
            if (!selected.isEmpty()) {
                // Candidates that conflict with the most recent pick are removed before drawing
                // again.
                filterCompatibleEnchantments(available, selected.get(selected.size() - 1));
            }
            if (available.isEmpty()) {
                break;
            }
            WeightedRandom.m_216822_(random, available).ifPresent(selected::add);
            adjustedLevel /= 2;
        }
        return selected;
    }

    /**
     * Scans each enchantment's levels from its configured cap downward and keeps only the highest
     * level whose table range contains adjustedLevel, so each enchantment contributes at most one
     * instance.
     */
    public static List<EnchantmentInstance> getAvailableTableEnchantmentResults(int adjustedLevel, ItemStack stack, boolean allowTreasure) {
        List<EnchantmentInstance> available = new ArrayList<>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (!isAvailableAtEnchantingTable(enchantment, stack, allowTreasure)) {
                continue;
            }
            for (int level = configuredMaxLevel(enchantment); level >= Math.max(1, enchantment.m_44702_()); level--) {
                LevelRange range = tableRangeFor(enchantment, level);
                if (range.matches(adjustedLevel)) {
                    available.add(new EnchantmentInstance(enchantment, level));
                    break;
                }
            }
        }
        return available;
    }

    /**
     * Mutates the given list in place, removing every candidate the applied enchantment reports as
     * incompatible.
     */
    public static void filterCompatibleEnchantments(List<EnchantmentInstance> candidates, EnchantmentInstance applied) {
        candidates.removeIf(candidate -> !applied.f_44947_.m_44695_(candidate.f_44947_));
    }

    /**
     * True for an empty collection; otherwise every existing enchantment must accept the new one.
     */
    public static boolean isEnchantmentCompatible(Collection<Enchantment> enchantments, Enchantment enchantment) {
        for (Enchantment existing : enchantments) {
            if (!existing.m_44695_(enchantment)) {
                return false;
            }
        }
        return true;
    }

    public static int tableMinLevel(Enchantment enchantment, int level) {
        return tableRangeFor(enchantment, level).minLevel();
    }

    public static int tableMaxLevel(Enchantment enchantment, int level) {
        return tableRangeFor(enchantment, level).maxLevel();
    }

    /**
     * Mirrors the check in tableRangeFor: a level entry counts only when it sets a min or a max,
     * keyed by the level as a string such as "3".
     */
    public static boolean hasCustomTableRange(Enchantment enchantment, int level) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id == null) {
            return false;
        }
        ControlConfigData.EnchantingTableEntry tableEntry = ControlConfigManager.current().enchanting_table.get(id.toString());
        if (tableEntry == null || tableEntry.level_ranges == null) {
            return false;
        }
        ControlConfigData.LevelRange configured = tableEntry.level_ranges.get(Integer.toString(level));
        return configured != null && (configured.min_level != null || configured.max_level != null);
    }

    /**
     * Passes the enabled flag, exploration-only flag, eligibility, the configured cap, the hard
     * safety maximum from the compatibility settings, and whether adjustedLevel falls in the
     * candidate level's range to the policy, which makes the decision.
     */
    public static EnchantingTableCandidatePolicy.Decision tableCandidateDecision(Enchantment enchantment,
                                                                              ItemStack stack,
                                                                              boolean treasureAllowed,
                                                                              int adjustedLevel,
                                                                              int candidateLevel) {
        return EnchantingTableCandidatePolicy.evaluate(
                isEnabled(enchantment),
                isExplorationOnly(enchantment),
                isTableEligible(enchantment, stack, treasureAllowed),
                candidateLevel,
                configuredMaxLevel(enchantment),
                ControlConfigManager.current().compatibility.hard_safety_max_level,
                tableRangeFor(enchantment, candidateLevel).matches(adjustedLevel));
    }

    /**
     * An external table has judged item eligibility itself; its cost is checked against the level's
     * table range only when applyTableRanges is set.
     */
    public static EnchantingTableCandidatePolicy.Decision externalTableCandidateDecision(Enchantment enchantment,
                                                                                      ItemStack stack,
                                                                                      EnchantmentContext context,
                                                                                      boolean applyTableRanges,
                                                                                      int cost,
                                                                                      int level) {
        // Here the exploration flag is replaced by whether the acquisition policy refuses the
        // enchantment in this context, and eligibility is always passed as true.
        return EnchantingTableCandidatePolicy.evaluate(
                isEnabled(enchantment),
                !EnchantmentAcquisitionPolicy.canAcquire(isExplorationOnly(enchantment), context),
                true,
                level,
                configuredMaxLevel(enchantment),
                ControlConfigManager.current().compatibility.hard_safety_max_level,
                !applyTableRanges || tableRangeFor(enchantment, level).matches(cost));
    }

    /**
     * Disabled and exploration-only enchantments are excluded before the item check.
     */
    private static boolean isAvailableAtEnchantingTable(Enchantment enchantment, ItemStack stack, boolean allowTreasure) {
        if (!isEnabled(enchantment) || isExplorationOnly(enchantment)) {
            return false;
        }
        return isTableEligible(enchantment, stack, allowTreasure);
    }

    /**
     * Treasure-only enchantments pass only when allowTreasure is set; a plain book also accepts
     * enchantments allowed on books even when canApplyAtEnchantingTable rejects the book.
     */
    private static boolean isTableEligible(Enchantment enchantment, ItemStack stack, boolean allowTreasure) {
        boolean book = stack.m_150930_(Items.f_42517_);
        return (!enchantment.m_6591_() || allowTreasure)
                && enchantment.m_6592_()
                && (enchantment.canApplyAtEnchantingTable(stack) || (book && enchantment.isAllowedOnBooks()));
    }

    /**
     * A configured range replaces the default only when it sets min or max. A missing min uses the
     * default minimum, a missing max means no upper bound, and a max below min is raised to min,
     * so the range is never inverted.
     */
    private static LevelRange tableRangeFor(Enchantment enchantment, int level) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        if (id != null) {
            ControlConfigData.EnchantingTableEntry tableEntry = ControlConfigManager.current().enchanting_table.get(id.toString());
            if (tableEntry != null && tableEntry.level_ranges != null) {
                ControlConfigData.LevelRange configured = tableEntry.level_ranges.get(Integer.toString(level));
                if (configured != null && (configured.min_level != null || configured.max_level != null)) {
                    int min = configured.min_level == null ? defaultTableMinLevel(enchantment, level) : Math.max(1, configured.min_level);
                    int max = configured.max_level == null ? Integer.MAX_VALUE : Math.max(min, configured.max_level);
                    return new LevelRange(min, max);
                }
            }
        }
        return new LevelRange(defaultTableMinLevel(enchantment, level), defaultTableMaxLevel(enchantment, level));
    }

    /**
     * Levels up to the native maximum use the enchantment's own minimum cost, floored at 1.
     */
    public static int defaultTableMinLevel(Enchantment enchantment, int level) {
        int nativeMaximum = nativeMaxLevel(enchantment);
        if (level <= nativeMaximum) {
            return Math.max(1, enchantment.m_6183_(level));
        }
        // Levels beyond the native maximum start at the upgrade cost and step up per extra level.
        ControlConfigData.EnchantingUpgrades settings = ControlConfigManager.current().enchanting_upgrades;
        // With native maximum 5, minimum cost 30 and step 5: level 6 gives index 0 and cost 30,
        // level 7 gives 35, matching the rows from minimumTableCostForRow.
        int extraIndex = level - nativeMaximum - 1;
        return settings.minimum_table_cost + extraIndex * Math.max(1, settings.bonus_step_cost);
    }

    /**
     * Above the native maximum each level ends one below the next level's minimum, so the ranges
     * do not overlap; with the numbers above and a cap of 8, level 6 covers 30 to 34. The top
     * level is open-ended.
     */
    public static int defaultTableMaxLevel(Enchantment enchantment, int level) {
        int nativeMaximum = nativeMaxLevel(enchantment);
        if (level <= nativeMaximum) {
            // Never below the minimum, so the default range is never empty.
            return Math.max(defaultTableMinLevel(enchantment, level), enchantment.m_6175_(level));
        }
        int configuredMaximum = configuredMaxLevel(enchantment);
        if (level >= configuredMaximum) {
            return Integer.MAX_VALUE;
        }
        return Math.max(defaultTableMinLevel(enchantment, level), defaultTableMinLevel(enchantment, level + 1) - 1);
    }

    /**
     * Inclusive on both ends.
     */
    private record LevelRange(int minLevel, int maxLevel) {
        private boolean matches(int adjustedLevel) {
            return adjustedLevel >= minLevel && adjustedLevel <= maxLevel;
        }
    }

    /**
     * An empty offer has no enchantments, a null clue and clue level -1; isEmpty treats any one of
     * these as empty.
     */
    public record TableOffer(List<EnchantmentInstance> enchantments, Enchantment clueEnchantment, int clueLevel) {
        public static TableOffer empty() {
            return new TableOffer(List.of(), null, -1);
        }

        public boolean isEmpty() {
            return enchantments.isEmpty() || clueEnchantment == null || clueLevel < 0;
        }
    }
}
