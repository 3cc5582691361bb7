/*
 * Works out the level limits for an enchantment on a stack and checks a level against them.
 * resolve combines the natural maximum, the configured maximum from enchantment_max_levels and the
 * hard safety cap, letting CompatManager adjust the effective maximum but never past the cap.
 * validate uses those limits and consults CompatManager only for levels between the configured and
 * effective maxima. Overloads without a config argument read ControlConfigManager.snapshot() on
 * each call, as isEnabled does.
 */
package com.miviren.common.enchantment;

import com.miviren.common.compat.CompatManager;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentLevelResolver {
    private EnchantmentLevelResolver() {
    }

    public static EnchantmentLimits resolve(Enchantment enchantment, ItemStack stack, EnchantmentContext context) {
        return resolve(enchantment, stack, context, ControlConfigManager.snapshot());
    }

    /**
     * Effective starts at min(hard, configured) and is capped by hard again after CompatManager
     * adjusts it. Example: natural 5, configured 7, hard 10 and an extension to 12 give effective
     * 10; configured 20 with hard 10 leaves effective at most 10, below configured.
     */
    public static EnchantmentLimits resolve(Enchantment enchantment, ItemStack stack, EnchantmentContext context, ControlConfigData config) {
        int natural = naturalMaximum(enchantment);
        int configured = configuredMaximum(enchantment, config, natural);
        int hardSafety = Math.max(1, config.compatibility.hard_safety_max_level);
        int effective = Math.min(hardSafety, configured);
        effective = Math.min(hardSafety, CompatManager.extendMaximum(stack, enchantment, context, effective, natural, configured, config));
        return new EnchantmentLimits(natural, configured, effective, hardSafety);
    }

    /**
     * The base value is floored at 1 before CompatManager sees it, and the result is floored
     * again, so a maximum of 0 from either source becomes 1.
     */
    public static int naturalMaximum(Enchantment enchantment) {
        return Math.max(1, CompatManager.naturalMaximum(enchantment, Math.max(1, enchantment.m_6586_())));
    }

    public static int configuredMaximum(Enchantment enchantment) {
        int natural = naturalMaximum(enchantment);
        return configuredMaximum(enchantment, ControlConfigManager.snapshot(), natural);
    }

    public static int configuredMaximum(Enchantment enchantment, ControlConfigData config, int fallback) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        // An enchantment with no registry key falls back to the given value; a configured entry of
        // 0 or below is also raised to 1.
        if (key == null) {
            return Math.max(1, fallback);
        }
        Integer configured = config.enchantment_max_levels.get(key.toString());
        return Math.max(1, configured == null ? fallback : configured);
    }

    public static boolean isEnabled(Enchantment enchantment) {
        ResourceLocation key = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        // An enchantment with no registry key counts as disabled.
        return key != null && isEnabled(key.toString());
    }

    public static boolean isEnabled(String id) {
        // Only an explicit TRUE disables; a missing or false entry leaves the id enabled.
        return !Boolean.TRUE.equals(ControlConfigManager.snapshot().disabled_enchantments.get(id));
    }

    public static boolean isLegitimateOverlevel(ItemStack stack, Enchantment enchantment, int level, EnchantmentContext context, ControlConfigData config) {
        EnchantmentValidationResult result = validate(stack, enchantment, level, context, config);
        // True only when the level passed through the CompatManager branch of validate, not when
        // it fits within the configured maximum.
        return result.valid() && result.compatibilityAllowed();
    }

    public static EnchantmentValidationResult validate(ItemStack stack, Enchantment enchantment, int level, EnchantmentContext context) {
        return validate(stack, enchantment, level, context, ControlConfigManager.snapshot());
    }

    /**
     * Checks run in order: below 1, above hard safety, within configured, then within effective
     * with CompatManager approval. With configured 5, effective 8 and hard 10, level 4 passes
     * plainly, 7 passes only if CompatManager agrees and otherwise fails as
     * ABOVE_EFFECTIVE_MAXIMUM, 9 fails the same way, and 11 fails as ABOVE_HARD_SAFETY_MAXIMUM.
     */
    public static EnchantmentValidationResult validate(ItemStack stack, Enchantment enchantment, int level, EnchantmentContext context, ControlConfigData config) {
        EnchantmentLimits limits = resolve(enchantment, stack, context, config);
        if (level < 1) {
            return new EnchantmentValidationResult(false, false, ValidationFailure.BELOW_MINIMUM, limits);
        }
        if (level > limits.hardSafetyMaximum()) {
            return new EnchantmentValidationResult(false, false, ValidationFailure.ABOVE_HARD_SAFETY_MAXIMUM, limits);
        }
        if (level <= limits.configuredMaximum()) {
            return new EnchantmentValidationResult(true, false, ValidationFailure.NONE, limits);
        }
        if (level <= limits.effectiveMaximum() && CompatManager.isLegitimateOverlevel(
                stack,
                enchantment,
                level,
                context,
                config,
                limits.configuredMaximum(),
                limits.naturalMaximum()
        )) {
            return new EnchantmentValidationResult(true, true, ValidationFailure.NONE, limits);
        }
        return new EnchantmentValidationResult(false, false, ValidationFailure.ABOVE_EFFECTIVE_MAXIMUM, limits);
    }

    public record EnchantmentLimits(int naturalMaximum, int configuredMaximum, int effectiveMaximum, int hardSafetyMaximum) {
    }

    public enum ValidationFailure {
        NONE,
        BELOW_MINIMUM,
        ABOVE_EFFECTIVE_MAXIMUM,
        ABOVE_HARD_SAFETY_MAXIMUM
    }

    /**
     * compatibilityAllowed is true only for a valid level above the configured maximum.
     */
    public record EnchantmentValidationResult(boolean valid,
                                              boolean compatibilityAllowed,
                                              ValidationFailure failure,
                                              EnchantmentLimits limits) {
    }
}
