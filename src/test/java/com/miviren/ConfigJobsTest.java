/*
 * Covers how the enchantment config file is created at mod start, read back, repaired when
 * malformed and reconciled with the registry. It also covers how EnchantmentRules judges
 * enchanting-table candidates against that config. The file captured in startFile is the one the
 * first load wrote, and each test resets to a default config afterwards.
 */
package com.miviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantingTableCandidatePolicy.RejectionReason;
import com.miviren.common.enchantment.EnchantmentContext;
import com.miviren.common.enchantment.EnchantmentRules;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** J1, and the table candidate rules; ordered first so the mod starts here with no config file. */
@Order(1)
class ConfigJobsTest {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("miviren").resolve("enchantment-control.json");
    private static final ItemStack SWORD = new ItemStack(Items.f_42388_);
    private static final Enchantment SHARPNESS = Enchantments.f_44977_;

    /**
     * The parsed file as first written by StandInLoader.load, kept because later tests rewrite the
     * same path.
     */
    private static JsonObject startFile;

    @BeforeAll
    static void startWithoutConfigFile() throws Exception {
        // The file is removed before the mod loads, so that load has to create it from the
        // registry.
        Files.deleteIfExists(FILE);
        StandInLoader.load();
        startFile = file();
    }

    @AfterEach
    void restore() {
        ControlConfigManager.replaceAndSave(new ControlConfigData());
    }

    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithEveryEnchantmentAtModStart() throws Exception {
        JsonObject file = startFile;
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            String id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString();
            // Each registered enchantment must appear in both maps, with its m_6586_ value as the
            // maximum and false as the disabled flag. The id serves as the assertion message, so a
            // failure names the entry.
            assertEquals(enchantment.m_6586_(), file.getAsJsonObject("enchantment_max_levels").get(id).getAsInt(), id);
            assertFalse(file.getAsJsonObject("disabled_enchantments").get(id).getAsBoolean(), id);
        }
    }

    @Test
    void editedFileIsReadBackNormalized() throws Exception {
        // The edited file holds out-of-range values: a maximum of 0, a range whose min of 5
        // exceeds its max of 2, and a bonus_chance of 3. The compatibility section is left out
        // entirely.
        Files.writeString(FILE, "{\"enchantment_max_levels\": {\"minecraft:sharpness\": 0},"
                + "\"enchanting_table\": {\"minecraft:sharpness\": {\"level_ranges\": {\"2\": {\"min_level\": 5, \"max_level\": 2}}}},"
                + "\"enchanting_upgrades\": {\"bonus_chance\": 3}}");
        ControlConfigManager.load();
        ControlConfigData data = ControlConfigManager.current();
        // After load, the maximum is raised to 1, the range max is lifted to the min of 5,
        // bonus_chance is cut to 1.0, and the missing quark flag takes its default of true.
        assertEquals(1, data.enchantment_max_levels.get("minecraft:sharpness"));
        assertEquals(5, data.enchanting_table.get("minecraft:sharpness").level_ranges.get("2").max_level);
        assertEquals(1.0D, data.enchanting_upgrades.bonus_chance);
        assertTrue(data.compatibility.quark.ancient_tome_compatibility);
    }

    @Test
    void malformedFileIsReplacedByDefaults() throws Exception {
        // Unparsable text makes load write defaults back to disk, with sharpness at 5 in the file,
        // and the live config gets a minimum_table_cost of 28.
        Files.writeString(FILE, "{ this is not json");
        ControlConfigManager.load();
        assertEquals(5, file().getAsJsonObject("enchantment_max_levels").get("minecraft:sharpness").getAsInt());
        assertEquals(28, ControlConfigManager.current().enchanting_upgrades.minimum_table_cost);
    }

    @Test
    void reconcileWithoutUnknownEntriesDropsThemFromAllThreeMaps() {
        ControlConfigData data = ControlConfigManager.current();
        data.enchantment_max_levels.put("othermod:gone", 4);
        data.disabled_enchantments.put("othermod:gone", true);
        data.enchanting_table.put("othermod:gone", new ControlConfigData.EnchantingTableEntry());
        // By default, unknown ids survive reconciliation. Only with
        // include_unknown_registry_entries set to false are they dropped from all three maps,
        // while registered ids stay.
        ControlConfigManager.reconcileWithRegistry();
        assertTrue(data.enchantment_max_levels.containsKey("othermod:gone"));
        data.compatibility.include_unknown_registry_entries = false;
        ControlConfigManager.reconcileWithRegistry();
        assertFalse(data.enchantment_max_levels.containsKey("othermod:gone"));
        assertFalse(data.disabled_enchantments.containsKey("othermod:gone"));
        assertFalse(data.enchanting_table.containsKey("othermod:gone"));
        assertTrue(data.enchantment_max_levels.containsKey("minecraft:sharpness"));
    }

    /**
     * Asks the vanilla-table rule about SHARPNESS on the stack, passing false as the third
     * argument, and keeps only the rejection reason.
     */
    private static RejectionReason table(ItemStack stack, int adjustedLevel, int level) {
        return EnchantmentRules.tableCandidateDecision(SHARPNESS, stack, false, adjustedLevel, level).rejectionReason();
    }

    /**
     * Does the same for tables from other mods: the context names the source, and applyRanges
     * decides whether the configured level ranges are checked.
     */
    private static RejectionReason external(EnchantmentContext context, boolean applyRanges, int cost, int level) {
        return EnchantmentRules.externalTableCandidateDecision(SHARPNESS, SWORD, context, applyRanges, cost, level).rejectionReason();
    }

    @Test
    void tableCandidatesAreJudgedByTheConfiguredRules() {
        ControlConfigData data = ControlConfigManager.current();
        assertEquals(RejectionReason.NONE, table(SWORD, 10, 1));
        // With defaults, a table level of 40 is outside the range for level 1, and a stack that
        // cannot take SHARPNESS is rejected as not vanilla-eligible. An Apotheosis table at 40
        // passes unless applyRanges is true.
        assertEquals(RejectionReason.OUTSIDE_TABLE_RANGE, table(SWORD, 40, 1));
        assertEquals(RejectionReason.NOT_VANILLA_ELIGIBLE, table(new ItemStack(Items.f_42390_), 10, 1));
        assertEquals(RejectionReason.NONE, external(EnchantmentContext.APOTHEOSIS_TABLE, false, 40, 1));
        assertEquals(RejectionReason.OUTSIDE_TABLE_RANGE, external(EnchantmentContext.APOTHEOSIS_TABLE, true, 40, 1));

        data.enchantment_max_levels.put("minecraft:sharpness", 3);
        // Level 4 above the configured 3 is rejected even at table level 40. With
        // hard_safety_max_level at 2, level 3 is rejected as well, under its own reason.
        assertEquals(RejectionReason.ABOVE_CONFIGURED_MAXIMUM, table(SWORD, 40, 4));
        data.compatibility.hard_safety_max_level = 2;
        assertEquals(RejectionReason.ABOVE_HARD_SAFETY_LIMIT, table(SWORD, 40, 3));

        data.enchanting_table.computeIfAbsent("minecraft:sharpness", id -> new ControlConfigData.EnchantingTableEntry()).exploration_only = true;
        // exploration_only blocks the vanilla table and Enchanting Infuser but not LOOT.
        assertEquals(RejectionReason.EXPLORATION_ONLY, table(SWORD, 10, 1));
        assertEquals(RejectionReason.EXPLORATION_ONLY, external(EnchantmentContext.ENCHANTING_INFUSER, false, 10, 1));
        assertEquals(RejectionReason.NONE, external(EnchantmentContext.LOOT, false, 10, 1));

        // exploration_only is still set here, yet the reason becomes DISABLED.
        data.disabled_enchantments.put("minecraft:sharpness", true);
        assertEquals(RejectionReason.DISABLED, table(SWORD, 10, 1));
    }
}
