/*
 * Builds enchanting-table offers from a seed and a slot, and keeps an EnchantmentMenu's per-slot
 * clue arrays in step with them. buildOffer gets its candidates from selectEnchantments, which
 * combines adjustedTableLevel with the rule-filtered pool from EnchantmentRules, and then picks
 * one candidate as the clue. syncMenuPreview calls buildOffer for each slot with a positive cost
 * and writes the clue's registry id and level into the menu, falling back to clearMenu when no
 * slot yields an offer. The other methods pass candidate lists and single candidates through
 * EnchantmentRules decisions.
 */
package com.miviren.common.enchantment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedRandom;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public final class EnchantingTableService {
    private EnchantingTableService() {
    }

    /**
     * All draws come from one random source in a fixed order: selection, then the optional
     * removal, then the clue. Adding slot to the seed gives each slot its own starting value, e.g.
     * seed 100 gives 101 for slot 1; reordering or adding draws changes which offer a seed and
     * slot produce.
     */
    public static EnchantmentRules.TableOffer buildOffer(int enchantmentSeed, int slot, ItemStack stack, int cost) {
        RandomSource vanillaRandom = RandomSource.m_216327_();
        vanillaRandom.m_188584_(enchantmentSeed + slot);
        List<EnchantmentInstance> candidates = selectEnchantments(vanillaRandom, stack, cost, false);
        // For stacks matching Items.f_42517_, one random candidate is dropped, but only when at
        // least two exist, so a lone candidate survives.
        if (stack.m_150930_(Items.f_42517_) && candidates.size() > 1) {
            candidates.remove(vanillaRandom.m_188503_(candidates.size()));
        }
        if (candidates.isEmpty()) {
            return EnchantmentRules.TableOffer.empty();
        }
        // The clue is drawn from the list as it stands after any removal, so it is one of the
        // offered candidates.
        EnchantmentInstance clue = candidates.get(vanillaRandom.m_188503_(candidates.size()));
        return new EnchantmentRules.TableOffer(List.copyOf(candidates), clue.f_44947_, clue.f_44948_);
    }

    /**
     * Returns an empty list when enchantability is zero or below, or when the pool at the computed
     * level is empty.
     */
    public static List<EnchantmentInstance> selectEnchantments(RandomSource random, ItemStack stack, int cost, boolean treasureAllowed) {
        List<EnchantmentInstance> result = new ArrayList<>();
        int enchantability = stack.getEnchantmentValue();
        if (enchantability <= 0) {
            return result;
        }

        int tableLevel = adjustedTableLevel(random, cost, enchantability);
        List<EnchantmentInstance> available = getAvailableEnchantments(tableLevel, stack, treasureAllowed);
        if (available.isEmpty()) {
            return result;
        }

        WeightedRandom.m_216822_(random, available).ifPresent(result::add);
        // The loop repeats while the draw against 50 is at most tableLevel, and tableLevel is
        // halved after each extra pick, so further picks grow rarer: 30 becomes 15, then 7. The
        // pool itself stays the one computed for the first level.
        while (random.m_188503_(50) <= tableLevel) {
            if (!result.isEmpty()) {
                // Narrows available against only the most recent pick, just before the next draw.
                EnchantmentRules.filterCompatibleEnchantments(available, result.get(result.size() - 1));
            }
            if (available.isEmpty()) {
                break;
            }
            WeightedRandom.m_216822_(random, available).ifPresent(result::add);
            tableLevel /= 2;
        }
        return result;
    }

    /**
     * adjusted is cost + 1 plus two draws bounded by enchantability / 4 + 1; roll is (a + b - 1) *
     * 0.15 from two float draws, and the result is round(adjusted * (1 + roll)), floored at 1.
     * Example: cost 30 with two draws of 1 gives 32, and a roll of 0.1 gives round(35.2) = 35.
     */
    public static int adjustedTableLevel(RandomSource random, int cost, int enchantability) {
        int adjusted = cost + 1 + random.m_188503_(enchantability / 4 + 1) + random.m_188503_(enchantability / 4 + 1);
        float roll = (random.m_188501_() + random.m_188501_() - 1.0F) * 0.15F;
        return Mth.m_14045_(Math.round(adjusted + adjusted * roll), 1, Integer.MAX_VALUE);
    }

    public static List<EnchantmentInstance> getAvailableEnchantments(int cost, ItemStack stack, boolean treasureAllowed) {
        return EnchantmentRules.getAvailableTableEnchantmentResults(cost, stack, treasureAllowed);
    }

    /**
     * The passed vanillaCandidates are not read; the result is the fresh list
     * getAvailableEnchantments builds from cost, stack and treasureAllowed.
     */
    public static List<EnchantmentInstance> replaceVanillaCandidates(int cost, ItemStack stack, boolean treasureAllowed, List<EnchantmentInstance> vanillaCandidates) {
        return getAvailableEnchantments(cost, stack, treasureAllowed);
    }

    public static List<EnchantmentInstance> filterExternalTableCandidates(int cost,
                                                                          ItemStack stack,
                                                                          List<EnchantmentInstance> candidates,
                                                                          EnchantmentContext context,
                                                                          boolean applyTableRanges) {
        // A LinkedHashMap keyed by enchantment and level keeps the first occurrence of each pair
        // in input order: two entries of one enchantment at level 3 collapse to one, while levels
        // 3 and 4 both stay. Null entries and entries with no enchantment are skipped before any
        // rule check.
        Map<CandidateKey, EnchantmentInstance> filtered = new LinkedHashMap<>();
        for (EnchantmentInstance instance : candidates) {
            if (instance == null || instance.f_44947_ == null) {
                continue;
            }
            EnchantingTableCandidatePolicy.Decision decision = EnchantmentRules.externalTableCandidateDecision(
                    instance.f_44947_,
                    stack,
                    context,
                    applyTableRanges,
                    cost,
                    instance.f_44948_);
            if (decision.eligible()) {
                filtered.putIfAbsent(new CandidateKey(instance.f_44947_, instance.f_44948_), instance);
            }
        }
        return new ArrayList<>(filtered.values());
    }

    public static boolean isAllowedCandidate(Enchantment enchantment,
                                             ItemStack stack,
                                             boolean treasureAllowed,
                                             int adjustedLevel,
                                             int candidateLevel) {
        return EnchantmentRules.tableCandidateDecision(
                enchantment,
                stack,
                treasureAllowed,
                adjustedLevel,
                candidateLevel).eligible();
    }

    /**
     * Returns true only when at least one menu value was written, so a preview that already
     * matches reports false.
     */
    public static boolean syncMenuPreview(EnchantmentMenu menu) {
        ItemStack stack = menu.f_38839_.get(0).m_7993_();
        // If the first slot's stack is m_41619_ or not m_41792_, every slot is reset through
        // clearMenu.
        if (stack.m_41619_() || !stack.m_41792_()) {
            return clearMenu(menu);
        }

        boolean changed = false;
        boolean anyValidOffer = false;
        // The loop runs to f_39447_.length and indexes f_39446_ and f_39448_ by the same slot,
        // treating the three arrays as parallel per-slot values.
        for (int slot = 0; slot < menu.f_39447_.length; slot++) {
            // A slot with zero or negative cost gets no offer; its two clue values become -1, but
            // its cost is left as it is.
            if (menu.f_39446_[slot] <= 0) {
                if (menu.f_39447_[slot] != -1 || menu.f_39448_[slot] != -1) {
                    menu.f_39447_[slot] = -1;
                    menu.f_39448_[slot] = -1;
                    changed = true;
                }
                continue;
            }

            EnchantmentRules.TableOffer offer = buildOffer(menu.m_39493_(), slot, stack, menu.f_39446_[slot]);
            // A positive cost that yields no candidates is zeroed along with the clue values, so
            // the next pass treats the slot like one with no cost.
            if (offer.isEmpty()) {
                if (menu.f_39446_[slot] != 0 || menu.f_39447_[slot] != -1 || menu.f_39448_[slot] != -1) {
                    menu.f_39446_[slot] = 0;
                    menu.f_39447_[slot] = -1;
                    menu.f_39448_[slot] = -1;
                    changed = true;
                }
                continue;
            }

            anyValidOffer = true;
            int clueId = BuiltInRegistries.f_256876_.m_7447_(offer.clueEnchantment());
            // Values are compared before writing so that changed stays false when nothing differs.
            if (menu.f_39447_[slot] != clueId || menu.f_39448_[slot] != offer.clueLevel()) {
                menu.f_39447_[slot] = clueId;
                menu.f_39448_[slot] = offer.clueLevel();
                changed = true;
            }
        }

        // With no valid offer anywhere, clearMenu also zeroes costs that the first branch left
        // negative, e.g. a cost of -2 becomes 0.
        if (!anyValidOffer) {
            changed |= clearMenu(menu);
        }
        return changed;
    }

    public static boolean clearMenu(EnchantmentMenu menu) {
        boolean changed = false;
        // This loop is bounded by f_39446_.length; each slot ends at cost 0 with clue values -1,
        // and only slots that differed count as changed.
        for (int slot = 0; slot < menu.f_39446_.length; slot++) {
            if (menu.f_39446_[slot] != 0 || menu.f_39447_[slot] != -1 || menu.f_39448_[slot] != -1) {
                menu.f_39446_[slot] = 0;
                menu.f_39447_[slot] = -1;
                menu.f_39448_[slot] = -1;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Record equality on enchantment and level is what makes two candidates duplicates in
     * filterExternalTableCandidates.
     */
    private record CandidateKey(Enchantment enchantment, int level) {
    }
}
