/*
 * A plain mutable data holder that Gson in ControlConfigManager serializes to and from the JSON
 * file, so field names are the JSON keys. Every field starts with a default, which survives when
 * the file leaves that key out. LinkedHashMap keeps insertion order, so entries are saved in the
 * order they were added.
 */
package com.miviren.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ControlConfigData {
    public General general = new General();
    /**
     * Keys are enchantment id strings. normalize raises any null or below-1 value to 1.
     */
    public Map<String, Integer> enchantment_max_levels = new LinkedHashMap<>();
    public Map<String, Boolean> disabled_enchantments = new LinkedHashMap<>();
    /**
     * Entries with a blank or null key are dropped by normalize, and a null entry is replaced with
     * a default one.
     */
    public Map<String, EnchantingTableEntry> enchanting_table = new LinkedHashMap<>();
    public EnchantingUpgrades enchanting_upgrades = new EnchantingUpgrades();
    public ExtractionSystem extraction_system = new ExtractionSystem();
    public Compatibility compatibility = new Compatibility();

    public static final class General {
        /**
         * normalize raises this to at least 2.
         */
        public int config_version = 2;
        public boolean auto_discover_registries = true;
        public boolean save_immediately_from_ui = false;
        public boolean show_namespace_badges = true;
    }

    public static final class EnchantingTableEntry {
        public boolean exploration_only = false;
        public Map<String, LevelRange> level_ranges = new LinkedHashMap<>();
    }

    /**
     * A null bound means that side is unset. normalize lifts values below 1 to 1 and raises max up
     * to min when both are set.
     */
    public static final class LevelRange {
        public Integer min_level = null;
        public Integer max_level = null;
    }

    public static final class EnchantingUpgrades {
        public boolean enabled = false;
        /**
         * normalize keeps both costs at 1 or more, max_bonus_levels at 0 or more, and bonus_chance
         * within 0 to 1.
         */
        public int minimum_table_cost = 28;
        public int bonus_step_cost = 4;
        public int max_bonus_levels = 3;
        public double bonus_chance = 0.65D;
    }

    public static final class ExtractionSystem {
        public boolean enabled = false;
        /**
         * normalize raises negative costs to 0.
         */
        public int xp_level_cost = 15;
        public boolean require_book = false;
        public boolean consume_extractor = false;
        public boolean destroy_source_item_if_empty = false;
    }

    public static final class Compatibility {
        /**
         * When false, reconcileWithRegistry removes ids missing from the registry from the
         * max-level, disabled and table maps.
         */
        public boolean include_unknown_registry_entries = true;
        public boolean apotheosis_auto_hook = true;
        public boolean sanitize_opened_containers = true;
        public boolean sanitize_dropped_items = true;
        public boolean sanitize_player_inventory_on_login = true;
        public int hard_safety_max_level = 255;
        public Quark quark = new Quark();
    }

    public static final class Quark {
        public boolean ancient_tome_compatibility = true;
        public int ancient_tome_bonus_levels = 1;
        public boolean allow_ancient_tomes_above_configured_maximum = true;
    }
}
