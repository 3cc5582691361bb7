/*
 * Owns the single live ControlConfigData, stored as JSON at config/<mod
 * id>/enchantment-control.json, behind class-level synchronized methods. load reads or recreates
 * the file, normalize repairs nulls and clamps numbers in place, reconcileWithRegistry adds
 * entries for registered enchantments and can prune unknown ones, and save normalizes and then
 * writes. current and snapshot hand out the live object itself, so edits through them bypass the
 * lock, while copyData returns an independent copy.
 */
package com.miviren.common.config;

import com.miviren.MiviRenMod;
import com.miviren.common.enchantment.EnchantmentRegistryService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ControlConfigManager {
    /**
     * Pretty printing keeps the file hand-editable, and with HTML escaping disabled, characters
     * such as '<' or '=' are written literally instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get()
            .resolve(MiviRenMod.MOD_ID)
            .resolve("enchantment-control.json");
    /**
     * Starts as defaults and is replaced wholesale by load, replaceAndSave and replaceLocal.
     */
    private static ControlConfigData data = new ControlConfigData();

    private ControlConfigManager() {
    }

    public static synchronized void load() {
        ensureParent();
        // With no file yet, defaults are filled from the registry and written, so the first file
        // lists every registered enchantment.
        if (!Files.exists(CONFIG_PATH)) {
            data = new ControlConfigData();
            reconcileWithRegistry();
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            ControlConfigData loaded = GSON.fromJson(reader, ControlConfigData.class);
            // Gson yields null for an empty file, which is treated as all defaults.
            data = loaded == null ? new ControlConfigData() : loaded;
            // A loaded file is normalized but not reconciled or re-saved here.
            normalize();
        } catch (IOException | JsonParseException ex) {
            MiviRenMod.LOGGER.error("Failed to load config at {}", CONFIG_PATH, ex);
            data = new ControlConfigData();
            reconcileWithRegistry();
            save();
        }
    }

    public static synchronized void save() {
        ensureParent();
        // Normalizing before writing keeps nulls and out-of-range numbers out of the file.
        normalize();
        // The writer truncates any existing file. An IOException is only logged, and the in-memory
        // data stays as it is.
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(data, writer);
        } catch (IOException ex) {
            MiviRenMod.LOGGER.error("Failed to save config at {}", CONFIG_PATH, ex);
        }
    }

    public static synchronized ControlConfigData copyData() {
        // Serializing and parsing again produces a deep copy, so edits to the result never reach
        // the live data.
        return GSON.fromJson(GSON.toJson(data), ControlConfigData.class);
    }

    public static synchronized String toJson(ControlConfigData source) {
        // A null source serializes as a default config.
        return GSON.toJson(source == null ? new ControlConfigData() : source);
    }

    public static synchronized ControlConfigData fromJson(String json) {
        // Malformed JSON throws here uncaught, while null or empty input gives defaults. The
        // result is not normalized.
        ControlConfigData parsed = GSON.fromJson(json, ControlConfigData.class);
        return parsed == null ? new ControlConfigData() : parsed;
    }

    public static synchronized ControlConfigData current() {
        // Returns the live instance, so a caller's mutations change shared state outside the lock.
        return data;
    }

    /**
     * The live data, as current() returns it; read per stack per tick, so it is never copied.
     */
    public static synchronized ControlConfigData snapshot() {
        return data;
    }

    public static synchronized void replaceAndSave(ControlConfigData replacement) {
        // The replacement is adopted by reference, so the caller's object becomes the live data
        // and is then normalized, reconciled and written.
        data = replacement == null ? new ControlConfigData() : replacement;
        normalize();
        reconcileWithRegistry();
        save();
    }

    public static synchronized void replaceLocal(ControlConfigData replacement) {
        // Unlike replaceAndSave, this neither consults the registry nor touches the disk.
        data = replacement == null ? new ControlConfigData() : replacement;
        normalize();
    }

    public static synchronized void reconcileWithRegistry() {
        // Normalizing first guarantees the maps are non-null before containsKey and put.
        normalize();
        boolean changed = false;
        Set<String> known = new LinkedHashSet<>();
        for (EnchantmentRegistryService.EnchantmentRecord record : EnchantmentRegistryService.captureRegistryState()) {
            String id = record.id();
            known.add(id);
            if (!data.enchantment_max_levels.containsKey(id)) {
                // Existing entries are never overwritten, so user edits survive. A registry
                // default of 0 would be stored as 1, keeping the at-least-1 rule.
                data.enchantment_max_levels.put(id, Math.max(1, record.defaultMaxLevel()));
                changed = true;
            }
            if (!data.disabled_enchantments.containsKey(id)) {
                data.disabled_enchantments.put(id, Boolean.FALSE);
                changed = true;
            }
        }
        // Pruning applies only to top-level keys, so level_ranges inside surviving table entries
        // are left alone.
        if (!data.compatibility.include_unknown_registry_entries) {
            changed |= data.enchantment_max_levels.keySet().removeIf(id -> !known.contains(id));
            changed |= data.disabled_enchantments.keySet().removeIf(id -> !known.contains(id));
            changed |= data.enchanting_table.keySet().removeIf(id -> !known.contains(id));
        }
        // Writes only when something was added or removed; save then normalizes again.
        if (changed) {
            save();
        }
    }

    public static synchronized Path path() {
        return CONFIG_PATH;
    }

    private static void ensureParent() {
        try {
            // This is a no-op when the directory exists. A failure becomes an unchecked exception
            // that escapes load and save, because their catches only handle IOException and
            // JsonParseException.
            Files.createDirectories(CONFIG_PATH.getParent());
        } catch (IOException ex) {
            throw new IllegalStateException("Unable to create config directory", ex);
        }
    }

    /**
     * Mutates data in place: missing sections are replaced with defaults, and the map values and
     * numbers below are clamped.
     */
    private static void normalize() {
        if (data.general == null) {
            data.general = new ControlConfigData.General();
        }
        if (data.enchantment_max_levels == null) {
            data.enchantment_max_levels = new LinkedHashMap<>();
        }
        if (data.disabled_enchantments == null) {
            data.disabled_enchantments = new LinkedHashMap<>();
        }
        if (data.enchanting_table == null) {
            data.enchanting_table = new LinkedHashMap<>();
        }
        if (data.enchanting_upgrades == null) {
            data.enchanting_upgrades = new ControlConfigData.EnchantingUpgrades();
        }
        if (data.extraction_system == null) {
            data.extraction_system = new ControlConfigData.ExtractionSystem();
        }
        if (data.compatibility == null) {
            data.compatibility = new ControlConfigData.Compatibility();
        }
        if (data.compatibility.quark == null) {
            data.compatibility.quark = new ControlConfigData.Quark();
        }

        for (Map.Entry<String, Integer> entry : data.enchantment_max_levels.entrySet()) {
            // Null, 0 or -3 all become 1.
            if (entry.getValue() == null || entry.getValue() < 1) {
                entry.setValue(1);
            }
        }
        for (Map.Entry<String, Boolean> entry : data.disabled_enchantments.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue(Boolean.FALSE);
            }
        }
        // Blank-keyed table entries are removed before the loop, so it never visits them.
        data.enchanting_table.entrySet().removeIf(entry -> entry.getKey() == null || entry.getKey().isBlank());
        for (Map.Entry<String, ControlConfigData.EnchantingTableEntry> entry : data.enchanting_table.entrySet()) {
            ControlConfigData.EnchantingTableEntry tableEntry = entry.getValue();
            if (tableEntry == null) {
                tableEntry = new ControlConfigData.EnchantingTableEntry();
                entry.setValue(tableEntry);
            }
            if (tableEntry.level_ranges == null) {
                tableEntry.level_ranges = new LinkedHashMap<>();
            }
            tableEntry.level_ranges.entrySet().removeIf(levelEntry -> levelEntry.getKey() == null || levelEntry.getKey().isBlank() || levelEntry.getValue() == null);
            for (Map.Entry<String, ControlConfigData.LevelRange> levelEntry : tableEntry.level_ranges.entrySet()) {
                ControlConfigData.LevelRange range = levelEntry.getValue();
                // Bounds are clamped to 1 before comparing them, so min 0 and max -2 both end up
                // as 1, and min 5 with max 3 gives max 5.
                if (range.min_level != null && range.min_level < 1) {
                    range.min_level = 1;
                }
                if (range.max_level != null && range.max_level < 1) {
                    range.max_level = 1;
                }
                if (range.min_level != null && range.max_level != null && range.max_level < range.min_level) {
                    range.max_level = range.min_level;
                }
            }
        }

        data.general.config_version = Math.max(2, data.general.config_version);
        data.enchanting_upgrades.minimum_table_cost = Math.max(1, data.enchanting_upgrades.minimum_table_cost);
        data.enchanting_upgrades.bonus_step_cost = Math.max(1, data.enchanting_upgrades.bonus_step_cost);
        data.enchanting_upgrades.max_bonus_levels = Math.max(0, data.enchanting_upgrades.max_bonus_levels);
        // For example, bonus_chance 1.5 becomes 1.0 and -0.2 becomes 0.0.
        data.enchanting_upgrades.bonus_chance = Math.max(0.0D, Math.min(1.0D, data.enchanting_upgrades.bonus_chance));
        data.extraction_system.xp_level_cost = Math.max(0, data.extraction_system.xp_level_cost);
    }
}
