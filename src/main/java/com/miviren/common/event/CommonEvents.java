/*
 * Forge event handlers that reshape enchanting table levels and previews, drive anvil merging and
 * an extractor item that moves enchantments onto a book, and run enchantment sanitizing on
 * containers, dropped items, mob equipment and player inventories. For enchanting tables, each
 * server player tick compares the open menu with a snapshot stored on the previous tick or on
 * open. A lapis drop of 1 to 3 marks the row chosen, and the snapshot's planned offer is written
 * onto the matching slot. The clue preview is then rebuilt and a new snapshot stored. Three
 * weak-keyed maps hold per-menu state: snapshots, costs last written into one named menu class,
 * and content fingerprints that throttle optional menu syncing.
 */
package com.miviren.common.event;

import com.miviren.common.compat.CompatHooks;
import com.miviren.common.compat.CompatManager;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantmentContext;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.common.enchantment.EnchantmentSanitizer;
import com.miviren.common.init.ModItems;
import com.miviren.common.network.ModNetwork;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.enchanting.EnchantmentLevelSetEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CommonEvents {
    /**
     * This is keyed by menu identity and holds the costs last written into an Apotheosis menu, so
     * a later sync can tell its own adjustment apart from a fresh recalculation. Weak keys let the
     * entries of closed menus be collected.
     */
    private static final Map<EnchantmentMenu, int[]> APPLIED_APOTH_COSTS = new WeakHashMap<>();
    /**
     * Snapshot of each enchanting menu, taken on open or at the end of the previous handled tick;
     * applyPendingEnchantingTableResult reads it before a fresh one replaces it.
     */
    private static final Map<EnchantmentMenu, TableMenuSnapshot> ENCHANTING_MENU_STATES = new WeakHashMap<>();
    /**
     * Fingerprint for which CompatHooks.syncOptionalMenu last ran; an equal fingerprint on a later
     * unforced call skips the sync.
     */
    private static final Map<AbstractContainerMenu, Integer> OPTIONAL_MENU_FINGERPRINTS = new WeakHashMap<>();

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // ServerStartedEvent fires after registries are populated, so the config can be matched
        // against registered entries here.
        ControlConfigManager.reconcileWithRegistry();
        CompatHooks.installOptionalHooks();
        CompatManager.initialize();
    }

    @SubscribeEvent
    public void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
        ControlConfigData.EnchantingUpgrades settings = ControlConfigManager.current().enchanting_upgrades;
        // With upgrades off, the event keeps the level it already holds.
        if (!settings.enabled) return;

        // The level is lifted to the row's minimum, e.g. event level 5 on a row whose minimum is
        // 10 gives a base of 10.
        int baseLevel = Math.max(event.getEnchantLevel(), EnchantmentRules.minimumTableCostForRow(event.getEnchantRow()));
        int extraBudget = EnchantmentRules.extraLevelBudget(baseLevel);
        if (extraBudget > 0) {
            // Power adds one level per full 5 by integer division, and never a negative amount:
            // base 10, budget 4, power 15 gives 10 + 4 + 3 = 17.
            event.setEnchantLevel(baseLevel + extraBudget + Math.max(0, event.getPower() / 5));
        } else {
            event.setEnchantLevel(baseLevel);
        }
    }

    @SubscribeEvent
    public void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        // Returning without setting anything leaves the vanilla anvil result in place.
        if (left.m_41619_() || right.m_41619_()) return;

        // An extractor on the right switches to the extraction recipe instead of merging.
        if (right.m_150930_(ModItems.ENCHANTMENT_EXTRACTOR.get())) {
            updateExtractorRecipe(event, left, right);
            return;
        }

        // base is the working map that gets merged levels; LinkedHashMap keeps the left item's
        // enchantment order when written back.
        Map<Enchantment, Integer> base = new LinkedHashMap<>(EnchantmentRules.extractableEnchantments(left));
        Map<Enchantment, Integer> addition = new LinkedHashMap<>(EnchantmentRules.extractableEnchantments(right));
        // Nothing extractable on the right means nothing to merge, so vanilla handling stays.
        if (addition.isEmpty()) return;

        boolean changed = false;
        boolean blockedByCap = false;
        for (Map.Entry<Enchantment, Integer> entry : addition.entrySet()) {
            Enchantment enchantment = entry.getKey();
            // An enchantment is skipped unless m_6081_ accepts the left item, the left is
            // Items.f_42517_ or Items.f_42690_, or the right is Items.f_42690_.
            if (!left.m_150930_(Items.f_42517_) && !left.m_150930_(Items.f_42690_) && !enchantment.m_6081_(left) && !right.m_150930_(Items.f_42690_)) {
                continue;
            }

            int currentLevel = base.getOrDefault(enchantment, 0);
            int incomingLevel = entry.getValue();
            // Equal levels combine one step up, otherwise the higher wins: 3 and 3 give 4, 2 and 4
            // give 4, 4 and 2 keep 4.
            int uncappedLevel = currentLevel == incomingLevel ? currentLevel + 1 : Math.max(currentLevel, incomingLevel);
            int mergedLevel = Math.min(uncappedLevel, EnchantmentRules.configuredMaxLevel(enchantment));

            // Exceeding the configured cap rejects the whole combination
            if (uncappedLevel > mergedLevel) {
                // e.g. two level 5 entries with a cap of 5 give 6 > 5, so the loop stops even if
                // earlier entries already merged.
                blockedByCap = true;
                break;
            }

            if (mergedLevel != currentLevel) {
                base.put(enchantment, mergedLevel);
                changed = true;
            }
        }

        if (blockedByCap) {
            // Canceling with an empty output leaves the anvil with no result instead of the
            // vanilla combination.
            event.setOutput(ItemStack.f_41583_);
            event.setCost(0);
            event.setMaterialCost(0);
            event.setCanceled(true);
            return;
        }
        // No level rose, so the vanilla result stands.
        if (!changed) return;

        // Enchantments the left lacked arrive through base, so the output holds both sides' merged
        // set on a copy of the left stack.
        ItemStack result = left.m_41777_();
        EnchantmentRules.applyEnchantments(result, base);
        event.setOutput(result);
        event.setMaterialCost(1);
        // The level cost is the sum of all merged levels, at least 1: levels 4 and 3 cost 7.
        event.setCost(Math.max(1, base.values().stream().mapToInt(Integer::intValue).sum()));
    }

    @SubscribeEvent
    public void onAnvilRepair(AnvilRepairEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        // Only the extractor recipe needs follow-up here; ordinary merges finish in vanilla.
        if (!right.m_150930_(ModItems.ENCHANTMENT_EXTRACTOR.get())) return;

        ControlConfigData.ExtractionSystem settings = ControlConfigManager.current().extraction_system;
        if (!settings.enabled) return;

        // Derived from the left stack by the same call updateExtractorRecipe used to build the
        // output book.
        Map<Enchantment, Integer> extracted = EnchantmentRules.extractableEnchantments(left);
        if (extracted.isEmpty()) return;

        Player player = event.getEntity();
        // Book and extractor bookkeeping is skipped when the player's m_150110_().f_35937_ flag is
        // set, the same exemption updateExtractorRecipe grants its checks.
        if (!player.m_150110_().f_35937_) {
            if (settings.require_book) {
                consumeBook(player);
            }
            // The anvil took one extractor as material cost 1, so when the config keeps extractors
            // a single one is given back or dropped.
            if (!settings.consume_extractor) {
                giveOrDrop(player, right.m_255036_(1));
            }
        }

        ItemStack strippedSource = left.m_41777_();
        // Writing an empty map onto a copy strips every enchantment from the source.
        EnchantmentRules.applyEnchantments(strippedSource, Map.of());
        // The stripped item comes back unless the config destroys emptied sources; a player with
        // the flag set always gets it back.
        if (!settings.destroy_source_item_if_empty || player.m_150110_().f_35937_) {
            giveOrDrop(player, strippedSource);
        }
    }

    @SubscribeEvent
    public void onContainerOpened(PlayerContainerEvent.Open event) {
        AbstractContainerMenu menu = event.getContainer();
        // Each slot is sanitized in the CONTAINER context and m_6654_ runs only where the stack
        // changed.
        if (ControlConfigManager.current().compatibility.sanitize_opened_containers) {
            for (Slot slot : menu.f_38839_) {
                ItemStack stack = slot.m_7993_();
                if (EnchantmentSanitizer.sanitize(stack, EnchantmentContext.CONTAINER).changed()) {
                    slot.m_6654_();
                }
            }
        }
        // Forced, so a fingerprint stored earlier for this menu cannot suppress the sync on open.
        syncOptionalMenuIfNeeded(menu, true);
        if (menu instanceof EnchantmentMenu enchantmentMenu) {
            syncEnchantmentMenuPreview(enchantmentMenu);
            // Taken after the preview sync, giving the first tick a baseline to measure lapis
            // spending against.
            ENCHANTING_MENU_STATES.put(enchantmentMenu, captureMenuSnapshot(enchantmentMenu));
        }
    }

    @SubscribeEvent
    public void onDroppedItemJoinLevel(EntityJoinLevelEvent event) {
        // With drop sanitizing off, mobs joining the level still get their equipment sanitized;
        // only item entities are skipped.
        if (!ControlConfigManager.current().compatibility.sanitize_dropped_items) {
            if (event.getEntity() instanceof Mob mob) {
                sanitizeMobEquipment(mob);
            }
            return;
        }
        if (event.getEntity() instanceof ItemEntity itemEntity) {
            EnchantmentSanitizer.sanitize(itemEntity.m_32055_(), EnchantmentContext.ITEM_DROP);
        } else if (event.getEntity() instanceof Mob mob) {
            sanitizeMobEquipment(mob);
        }
    }

    @SubscribeEvent
    public void onMobFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Mobs passing through spawn finalization are sanitized here too, with the same LOOT
        // context as the join-level path.
        sanitizeMobEquipment(event.getEntity());
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Runtime config is sent before the check below, so it reaches each server player even
        // when login sanitizing is off.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            ModNetwork.syncRuntimeConfig(serverPlayer);
        }
        if (!ControlConfigManager.current().compatibility.sanitize_player_inventory_on_login) {
            return;
        }
        Inventory inventory = event.getEntity().m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            EnchantmentSanitizer.sanitize(inventory.m_8020_(i), EnchantmentContext.LOGIN);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase processes each player once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        // Returns when the level's f_46443_ flag is set, so the work below and the per-menu maps
        // belong only to levels where it is clear.
        if (player.m_9236_().f_46443_) return;

        if (ControlConfigManager.current().compatibility.sanitize_opened_containers) {
            // f_36096_ is the same menu checked for enchanting below.
            AbstractContainerMenu menu = player.f_36096_;
            for (Slot slot : menu.f_38839_) {
                if (EnchantmentSanitizer.sanitize(slot.m_7993_(), EnchantmentContext.CONTAINER).changed()) {
                    slot.m_6654_();
                }
            }
        }
        // Full inventory pass once per second
        if (player.f_19797_ % 20 == 0) {
            Inventory inventory = player.m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                EnchantmentSanitizer.sanitize(inventory.m_8020_(i), EnchantmentContext.INVENTORY);
            }
        }

        // Order matters: the pending result is measured against the old snapshot first, then the
        // preview is rebuilt, then the snapshot is replaced; snapshotting first would erase the
        // lapis difference.
        if (player.f_36096_ instanceof EnchantmentMenu menu) {
            applyPendingEnchantingTableResult(player, menu);
            syncEnchantmentMenuPreview(menu);
            ENCHANTING_MENU_STATES.put(menu, captureMenuSnapshot(menu));
        }
        // Unforced, so the sync runs only when the fingerprint differs from the stored one or none
        // is stored.
        syncOptionalMenuIfNeeded(player.f_36096_, false);
    }

    private static void updateExtractorRecipe(AnvilUpdateEvent event, ItemStack left, ItemStack right) {
        ControlConfigData.ExtractionSystem settings = ControlConfigManager.current().extraction_system;
        if (!settings.enabled) return;

        Map<Enchantment, Integer> extracted = EnchantmentRules.extractableEnchantments(left);
        if (extracted.isEmpty()) return;

        Player player = event.getPlayer();
        if (!player.m_150110_().f_35937_) {
            // Without the flag, the player needs at least xp_level_cost levels in f_36078_ and,
            // with require_book, an Items.f_42517_ stack in the inventory; otherwise no output is
            // offered.
            if (player.f_36078_ < settings.xp_level_cost) return;
            if (settings.require_book && !player.m_150109_().m_36063_(new ItemStack(Items.f_42517_))) return;
        }

        // The output is an enchanted book holding every extractable enchantment; stripping the
        // source waits until the result is taken.
        event.setOutput(EnchantmentRules.createEnchantedBook(extracted));
        event.setMaterialCost(1);
        // A configured cost of 0 or less still shows cost 1.
        event.setCost(Math.max(1, settings.xp_level_cost));
    }

    /**
     * Keeps the clue arrays f_39447_ (registry id) and f_39448_ (level) in line with
     * EnchantmentRules' offers, so the preview shows what applyPendingEnchantingTableResult will
     * later write.
     */
    private static void syncEnchantmentMenuPreview(EnchantmentMenu menu) {
        ItemStack stack = menu.f_38839_.get(0).m_7993_();
        // When slot 0's stack fails either check, every row is wiped, costs included.
        if (stack.m_41619_() || !stack.m_41792_()) {
            clearEnchantmentMenu(menu);
            return;
        }

        boolean changed = false;
        boolean hasAnyOffer = false;
        for (int row = 0; row < menu.f_39447_.length; row++) {
            // Rows without a cost hold -1 clues; writes happen only on a difference, so changed
            // tracks real edits.
            if (menu.f_39446_[row] <= 0) {
                if (menu.f_39447_[row] != -1 || menu.f_39448_[row] != -1) {
                    menu.f_39447_[row] = -1;
                    menu.f_39448_[row] = -1;
                    changed = true;
                }
                continue;
            }

            // Built from the same arguments captureMenuSnapshot passes, so preview and snapshot
            // use the same inputs.
            EnchantmentRules.TableOffer offer = EnchantmentRules.buildTableOffer(menu.m_39493_(), row, stack, menu.f_39446_[row]);
            if (offer.isEmpty()) {
                if (menu.f_39447_[row] != -1 || menu.f_39448_[row] != -1) {
                    menu.f_39447_[row] = -1;
                    menu.f_39448_[row] = -1;
                    changed = true;
                }
                continue;
            }

            hasAnyOffer = true;
            int newClue = BuiltInRegistries.f_256876_.m_7447_(offer.clueEnchantment());
            if (menu.f_39447_[row] != newClue || menu.f_39448_[row] != offer.clueLevel()) {
                menu.f_39447_[row] = newClue;
                menu.f_39448_[row] = offer.clueLevel();
                changed = true;
            }
        }

        // If no row produced an offer, everything is cleared, including costs the loop left alone.
        if (!hasAnyOffer) {
            clearEnchantmentMenu(menu);
            return;
        }

        // Only the menu class named by this exact string gets its costs adjusted; any other class
        // drops a stale entry.
        if (menu.getClass().getName().equals("dev.shadowsoffire.apotheosis.ench.table.ApothEnchantmentMenu")) {
            changed |= syncApotheosisDisplayedCosts(menu);
        } else {
            APPLIED_APOTH_COSTS.remove(menu);
        }

        // m_38946_ runs only after an actual write, not on every tick.
        if (changed) {
            menu.m_38946_();
        }
    }

    private static void applyPendingEnchantingTableResult(Player player, EnchantmentMenu menu) {
        TableMenuSnapshot previousSnapshot = ENCHANTING_MENU_STATES.get(menu);
        // A menu with no snapshot has no baseline, so nothing is applied this tick.
        if (previousSnapshot == null) return;

        // The amount of lapis consumed since the last tick identifies the chosen row
        int lapisSpent = previousSnapshot.lapisCount() - menu.m_39492_();
        // Only a drop of 1 to 3 counts: spending 2 selects row 1, while adding lapis gives a
        // negative difference and is ignored.
        if (lapisSpent < 1 || lapisSpent > 3) return;
        int row = lapisSpent - 1;
        // The chosen row must have had a positive cost in the snapshot.
        if (row < 0 || row >= previousSnapshot.costs().length || previousSnapshot.costs()[row] <= 0) return;

        EnchantmentRules.TableOffer offer = previousSnapshot.offers()[row];
        if (offer == null || offer.isEmpty()) return;

        // Planned enchantments overwrite same-key entries from the input and keep the rest.
        Map<Enchantment, Integer> desiredEnchantments = new LinkedHashMap<>(previousSnapshot.enchantments());
        for (EnchantmentInstance planned : offer.enchantments()) {
            desiredEnchantments.put(planned.f_44947_, planned.f_44948_);
        }

        ItemStack resultStack;
        // An Items.f_42517_ input yields a new Items.f_42690_ stack; any other input starts from a
        // copy.
        if (previousSnapshot.inputStack().m_150930_(Items.f_42517_)) {
            resultStack = new ItemStack(Items.f_42690_);
        } else {
            resultStack = previousSnapshot.inputStack().m_41777_();
        }
        // A copy of the input's tag goes onto the result before enchantments are applied, so a new
        // stack still carries the input's other data.
        if (previousSnapshot.inputStack().m_41782_()) {
            resultStack.m_41751_(previousSnapshot.inputStack().m_41783_().m_6426_());
        }
        EnchantmentRules.applyEnchantments(resultStack, desiredEnchantments);

        // With no matching slot nothing is written, and since a new snapshot follows this tick,
        // the result is not retried.
        Slot targetSlot = findResultSlot(player, menu, previousSnapshot, resultStack);
        if (targetSlot == null) return;

        Map<Enchantment, Integer> currentEnchantments = EnchantmentHelper.m_44831_(targetSlot.m_7993_());
        // A slot already holding exactly the planned enchantments is left alone.
        if (currentEnchantments.equals(desiredEnchantments)) return;

        targetSlot.m_5852_(resultStack);
        targetSlot.m_6654_();
        menu.m_38946_();
    }

    /**
     * Tries the table's input slot first, then only slots backed by the player's inventory in menu
     * order, returning the first match or null.
     */
    private static Slot findResultSlot(Player player, EnchantmentMenu menu, TableMenuSnapshot previousSnapshot, ItemStack expectedResult) {
        Slot inputSlot = menu.f_38839_.get(0);
        if (isMatchingResultCandidate(inputSlot.m_7993_(), previousSnapshot, expectedResult)) {
            return inputSlot;
        }

        for (int i = 0; i < menu.f_38839_.size(); i++) {
            Slot slot = menu.f_38839_.get(i);
            if (slot.f_40218_ != player.m_150109_()) continue;
            if (isMatchingResultCandidate(slot.m_7993_(), previousSnapshot, expectedResult)) {
                return slot;
            }
        }
        return null;
    }

    private static boolean isMatchingResultCandidate(ItemStack stack, TableMenuSnapshot previousSnapshot, ItemStack expectedResult) {
        if (stack.m_41619_()) return false;
        // Candidates must keep the item (a plain book turns into the enchanted result), count and
        // damage of the snapshot input, so an unrelated stack of the same item is not overwritten.
        if (!ItemStack.m_41656_(stack, expectedResult)) return false;
        // The item must equal the input's, except when the input is Items.f_42517_.
        if (!stack.m_41720_().equals(previousSnapshot.inputStack().m_41720_()) && !previousSnapshot.inputStack().m_150930_(Items.f_42517_)) return false;
        // Count must match the expected result.
        if (stack.m_41613_() != expectedResult.m_41613_()) return false;
        if (stack.m_41773_() != previousSnapshot.inputStack().m_41773_()) return false;

        // Unchanged enchantments mean the table has not enchanted this stack
        Map<Enchantment, Integer> stackEnchantments = EnchantmentHelper.m_44831_(stack);
        if (stackEnchantments.equals(previousSnapshot.enchantments())) return false;

        // The rest is accepted in three ways: tag equal to the expected result's or the input's
        // apart from enchantment keys, or same item, damage and m_41786_ value as the input.
        return strippedTag(stack).equals(strippedTag(expectedResult))
            || strippedTag(stack).equals(strippedTag(previousSnapshot.inputStack()))
            || hasSameNonEnchantmentIdentity(stack, previousSnapshot.inputStack());
    }

    /**
     * A stack with no tag yields an empty tag, so a tagless stack matches one whose tag held only
     * enchantment keys.
     */
    private static CompoundTag strippedTag(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return new CompoundTag();
        }
        CompoundTag copy = tag.m_6426_();
        copy.m_128473_("Enchantments");
        copy.m_128473_("StoredEnchantments");
        return copy;
    }

    /**
     * Passes only if both stacks pass m_41656_ and share damage and the m_41786_ value; tags are
     * not compared.
     */
    private static boolean hasSameNonEnchantmentIdentity(ItemStack first, ItemStack second) {
        if (!ItemStack.m_41656_(first, second)) return false;
        if (first.m_41773_() != second.m_41773_()) return false;
        return first.m_41786_().equals(second.m_41786_());
    }

    /**
     * Rows without a positive cost, or an input failing either check, leave null offers, which
     * applyPendingEnchantingTableResult treats as nothing to apply.
     */
    private static TableMenuSnapshot captureMenuSnapshot(EnchantmentMenu menu) {
        EnchantmentRules.TableOffer[] offers = new EnchantmentRules.TableOffer[menu.f_39446_.length];
        ItemStack stack = menu.f_38839_.get(0).m_7993_();
        if (!stack.m_41619_() && stack.m_41792_()) {
            for (int row = 0; row < menu.f_39446_.length; row++) {
                if (menu.f_39446_[row] > 0) {
                    offers[row] = EnchantmentRules.buildTableOffer(menu.m_39493_(), row, stack, menu.f_39446_[row]);
                }
            }
        }
        // The costs array is cloned so later cost writes on the menu cannot change the snapshot.
        return new TableMenuSnapshot(
            stack.m_41777_(),
            new LinkedHashMap<>(EnchantmentHelper.m_44831_(stack)),
            menu.m_39492_(),
            menu.f_39446_.clone(),
            offers
        );
    }

    /**
     * Zero cost with -1 clues marks every row empty.
     */
    private static void clearEnchantmentMenu(EnchantmentMenu menu) {
        for (int row = 0; row < menu.f_39446_.length; row++) {
            menu.f_39446_[row] = 0;
            menu.f_39447_[row] = -1;
            menu.f_39448_[row] = -1;
        }
    }

    /**
     * Returns true only when it wrote a cost.
     */
    private static boolean syncApotheosisDisplayedCosts(EnchantmentMenu menu) {
        ControlConfigData.EnchantingUpgrades settings = ControlConfigManager.current().enchanting_upgrades;
        if (!settings.enabled) {
            APPLIED_APOTH_COSTS.remove(menu);
            return false;
        }

        int[] lastApplied = APPLIED_APOTH_COSTS.get(menu);
        boolean alreadyAdjusted = lastApplied != null;
        if (alreadyAdjusted) {
            for (int i = 0; i < menu.f_39446_.length; i++) {
                if (menu.f_39446_[i] != lastApplied[i]) {
                    alreadyAdjusted = false;
                    break;
                }
            }
        }
        // Every cost still equals what was written last time, so the menu has not recalculated and
        // nothing is redone.
        if (alreadyAdjusted) return false;

        int[] applied = new int[menu.f_39446_.length];
        boolean changed = false;
        for (int i = 0; i < menu.f_39446_.length; i++) {
            int raw = menu.f_39446_[i];
            // Positive costs rise to the row minimum and zero or negative become 0: raw 3 on a row
            // with minimum 8 becomes 8.
            int adjusted = raw <= 0 ? 0 : Math.max(raw, EnchantmentRules.minimumTableCostForRow(i));
            applied[i] = adjusted;
            if (adjusted != raw) {
                menu.f_39446_[i] = adjusted;
                changed = true;
            }
        }
        // Stored even when nothing changed, so the next call recognizes these costs as already
        // adjusted.
        APPLIED_APOTH_COSTS.put(menu, applied);
        return changed;
    }

    private static void syncOptionalMenuIfNeeded(AbstractContainerMenu menu, boolean force) {
        // A skipped call records no fingerprint, so the next allowed call always syncs.
        if (menu == null || !CompatHooks.canSyncOptionalMenus()) return;
        int fingerprint = menuFingerprint(menu);
        Integer previous = OPTIONAL_MENU_FINGERPRINTS.get(menu);
        if (!force && previous != null && previous == fingerprint) return;
        CompatHooks.syncOptionalMenu(menu);
        OPTIONAL_MENU_FINGERPRINTS.put(menu, fingerprint);
    }

    // Cheap hash of the menu contents used to detect changes between ticks
    public static int menuFingerprint(AbstractContainerMenu menu) {
        // Starting from the class hash separates menus of different classes; each slot mixes in
        // its f_40219_ index, item, tag hash and count.
        int hash = menu.getClass().hashCode();
        for (Slot slot : menu.f_38839_) {
            ItemStack stack = slot.m_7993_();
            hash = 31 * hash + slot.f_40219_;
            hash = 31 * hash + stack.m_41720_().hashCode();
            hash = 31 * hash + (stack.m_41782_() ? stack.m_41783_().hashCode() : 0);
            hash = 31 * hash + stack.m_41613_();
        }
        return hash;
    }

    private static void consumeBook(Player player) {
        // Takes one from the first matching slot in index order; with none found, nothing is
        // taken.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(Items.f_42517_)) {
                stack.m_41774_(1);
                return;
            }
        }
    }

    private static void giveOrDrop(Player player, ItemStack stack) {
        if (stack.m_41619_()) return;
        // Whatever the inventory does not accept is dropped via m_36176_.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private static void sanitizeMobEquipment(Mob mob) {
        // Every EquipmentSlot value is sanitized in the LOOT context.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            EnchantmentSanitizer.sanitize(mob.m_6844_(slot), EnchantmentContext.LOOT);
        }
    }

    /**
     * State of an enchanting menu at one tick: input copy, its enchantments, lapis count, costs
     * and per-row offers, which are null where no offer was built.
     */
    private record TableMenuSnapshot(
        ItemStack inputStack,
        Map<Enchantment, Integer> enchantments,
        int lapisCount,
        int[] costs,
        EnchantmentRules.TableOffer[] offers
    ) {
    }
}
