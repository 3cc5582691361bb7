/*
 * Brings an item's enchantments within the configured rules for a given context. sanitize drops
 * disabled enchantments, validates every other level through EnchantmentLevelResolver and clamps
 * failing levels with clampTarget. It then writes the result back through
 * EnchantmentMutationService only if something changed.
 */
package com.miviren.common.enchantment;

import com.miviren.common.config.ControlConfigData;
import com.miviren.common.config.ControlConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentSanitizer {
    private EnchantmentSanitizer() {
    }

    public static SanitizeResult sanitize(ItemStack stack, EnchantmentContext context) {
        return sanitize(stack, context, ControlConfigManager.snapshot());
    }

    public static SanitizeResult sanitize(ItemStack stack, EnchantmentContext context, ControlConfigData config) {
        if (stack.m_41619_()) {
            return SanitizeResult.unchanged();
        }

        Map<Enchantment, Integer> before = EnchantmentMutationService.enchantments(stack);
        if (before.isEmpty()) {
            return SanitizeResult.unchanged();
        }

        Map<Enchantment, Integer> after = new LinkedHashMap<>();
        boolean changed = false;
        for (Map.Entry<Enchantment, Integer> entry : before.entrySet()) {
            Enchantment enchantment = entry.getKey();
            // A null level is read as 0, which fails validation as below the minimum and is
            // clamped to 1.
            int beforeLevel = entry.getValue() == null ? 0 : entry.getValue();
            if (!EnchantmentLevelResolver.isEnabled(enchantment)) {
                changed = true;
                continue;
            }

            EnchantmentLevelResolver.EnchantmentValidationResult validation = EnchantmentLevelResolver.validate(
                    stack,
                    enchantment,
                    beforeLevel,
                    context,
                    config);
            // Valid levels, including those allowed above the configured maximum, are kept as they
            // are; only failing levels are clamped.
            int afterLevel = validation.valid() ? beforeLevel : clampTarget(beforeLevel, validation);
            if (afterLevel != beforeLevel) {
                changed = true;
            }
            after.put(enchantment, afterLevel);
        }

        // When nothing changed, the stack is left untouched and the result carries empty maps.
        if (!changed && after.size() == before.size()) {
            return SanitizeResult.unchanged();
        }
        // before is a separate copy, so it still holds the original levels after this write.
        EnchantmentMutationService.applyEnchantments(stack, after);
        return new SanitizeResult(true, before, after);
    }

    /**
     * Levels below 1 become 1. Otherwise the level is capped at the configured maximum and not the
     * effective one, and never above the hard safety limit. Example: level 9 with configured 5
     * becomes 5.
     */
    static int clampTarget(int beforeLevel, EnchantmentLevelResolver.EnchantmentValidationResult validation) {
        if (beforeLevel < 1) {
            return 1;
        }
        // Example: level 12 with configured 15 and hard safety 10 becomes min(12, min(15, 10)) =
        // 10.
        return Math.max(1, Math.min(beforeLevel, Math.min(validation.limits().configuredMaximum(), validation.limits().hardSafetyMaximum())));
    }

    public record SanitizeResult(boolean changed, Map<Enchantment, Integer> before, Map<Enchantment, Integer> after) {
        /**
         * Its maps are empty even when the stack holds enchantments, so before and after are
         * meaningful only when changed is true.
         */
        private static SanitizeResult unchanged() {
            return new SanitizeResult(false, Map.of(), Map.of());
        }
    }
}
