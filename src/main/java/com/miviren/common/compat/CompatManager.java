/*
 * Holds the fixed list of compatibility providers and fans each query out to them in list order:
 * QuarkCompat, ApotheosisCompat, then EnchantingInfuserCompatibility. initialize must run first,
 * so that each provider sets its status from the current config snapshot. Maximum queries thread a
 * running value through every provider. The boolean queries stop at the first provider that
 * answers true. The sync, sanitize and fingerprint calls combine every provider's result.
 */
package com.miviren.common.compat;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;
import com.miviren.common.enchantment.EnchantmentContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Central registry for compatibility hooks. Each provider checks its own
 * status before acting.
 */
public final class CompatManager {
    /**
     * Order matters for the chained methods, because each provider receives the previous
     * provider's output as its input.
     */
    private static final List<EnchantmentCompatibility> PROVIDERS = List.of(
            new QuarkCompat(),
            new ApotheosisCompat(),
            new EnchantingInfuserCompatibility()
    );

    private CompatManager() {
    }

    public static void initialize() {
        ControlConfigData config = ControlConfigManager.snapshot();
        for (EnchantmentCompatibility provider : PROVIDERS) {
            provider.initialize(config);
        }
    }

    public static List<EnchantmentCompatibility> providers() {
        return Collections.unmodifiableList(PROVIDERS);
    }

    /**
     * Looks a provider up by id such as quark or apotheosis; an unknown id reports NOT_INSTALLED
     * instead of failing.
     */
    public static CompatibilityStatus status(String id) {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.id().equals(id)) {
                return provider.status();
            }
        }
        return CompatibilityStatus.NOT_INSTALLED;
    }

    /**
     * Among the shown providers only ApotheosisCompat changes this value, and only upward: a
     * fallback of 5 with an Apotheosis level of 7 yields 7.
     */
    public static int naturalMaximum(Enchantment enchantment, int fallback) {
        int maximum = fallback;
        for (EnchantmentCompatibility provider : PROVIDERS) {
            maximum = provider.naturalMaximum(enchantment, maximum);
        }
        return maximum;
    }

    /**
     * The running maximum starts at currentMaximum. Of the shown providers only QuarkCompat
     * overrides this, raising the value for Ancient Tome enchantments in allowed contexts.
     */
    public static int extendMaximum(ItemStack stack, Enchantment enchantment, EnchantmentContext context,
                                    int currentMaximum, int naturalMaximum, int configuredMaximum,
                                    ControlConfigData config) {
        int maximum = currentMaximum;
        for (EnchantmentCompatibility provider : PROVIDERS) {
            maximum = provider.extendMaximum(stack, enchantment, context, maximum, naturalMaximum,
                    configuredMaximum, config);
        }
        return maximum;
    }

    /**
     * Short-circuits: the first provider that accepts the level makes it legitimate, and if none
     * does the level is rejected.
     */
    public static boolean isLegitimateOverlevel(ItemStack stack, Enchantment enchantment, int level,
                                                EnchantmentContext context, ControlConfigData config,
                                                int configuredMaximum, int naturalMaximum) {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.isLegitimateOverlevel(stack, enchantment, level, context, config, configuredMaximum, naturalMaximum)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a fresh config snapshot on every call, then lets each provider replace the output in
     * turn. Once a result passes m_41619_, later providers are skipped and ItemStack.f_41583_ is
     * returned.
     */
    public static ItemStack validateAnvilOutput(ItemStack left, ItemStack right, ItemStack output) {
        ControlConfigData config = ControlConfigManager.snapshot();
        ItemStack current = output;
        for (EnchantmentCompatibility provider : PROVIDERS) {
            current = provider.validateAnvilOutput(left, right, current, config);
            if (current.m_41619_()) {
                return ItemStack.f_41583_;
            }
        }
        return current;
    }

    /**
     * This form asks whether any provider wants menu syncing at all, without checking a particular
     * menu.
     */
    public static boolean requiresOptionalMenuSync() {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.requiresOptionalMenuSync()) {
                return true;
            }
        }
        return false;
    }

    public static boolean requiresOptionalMenuSync(Object menu) {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.requiresOptionalMenuSync() && provider.supportsOptionalMenu(menu)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses |= rather than || so every matching provider still syncs after an earlier one has
     * reported a change.
     */
    public static boolean syncOptionalMenu(Object menu) {
        boolean changed = false;
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.requiresOptionalMenuSync() && provider.supportsOptionalMenu(menu)) {
                changed |= provider.syncOptionalMenu(menu);
            }
        }
        return changed;
    }

    public static boolean controlsEnchantingMenu(Object menu) {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.controlsEnchantingMenu(menu)) {
                return true;
            }
        }
        return false;
    }

    public static void refreshOptionalScreen(Object screen) {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            provider.refreshOptionalScreen(screen);
        }
    }

    public static boolean isOptionalScreen(Object screen) {
        for (EnchantmentCompatibility provider : PROVIDERS) {
            if (provider.isOptionalScreen(screen)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deliberately not short-circuited, so every provider gets to sanitize the same screen.
     */
    public static boolean sanitizeOptionalScreen(Object screen) {
        boolean changed = false;
        for (EnchantmentCompatibility provider : PROVIDERS) {
            changed |= provider.sanitizeOptionalScreen(screen);
        }
        return changed;
    }

    /**
     * Mixes the per-provider values with the usual multiply-by-31 hash, so a change in any one
     * provider's value changes the result. Inactive providers add 0 but still take part in the
     * multiplication.
     */
    public static int optionalScreenFingerprint(Object screen) {
        int hash = 1;
        for (EnchantmentCompatibility provider : PROVIDERS) {
            hash = 31 * hash + provider.optionalScreenFingerprint(screen);
        }
        return hash;
    }

    /**
     * One id=status line per provider in list order, for example quark=ACTIVE.
     */
    public static List<String> diagnostics() {
        List<String> lines = new ArrayList<>();
        for (EnchantmentCompatibility provider : PROVIDERS) {
            lines.add(provider.id() + "=" + provider.status());
        }
        return lines;
    }
}
