/*
 * Lets Quark's Ancient Tome raise an enchantment above its normal cap at the anvil, and rejects
 * Ancient Tome anvil results that the level validator still refuses. initialize resolves the Quark
 * module class, checks through Quark's module registry that the tomes module is enabled, and
 * caches two public static fields by reflection. extendMaximum and isLegitimateOverlevel both pass
 * through canApplyAncientTomePolicy and leave the arithmetic to AncientTomePolicy.
 * validateAnvilOutput acts only when the right-hand anvil input is the Ancient Tome item. A
 * reflective failure after setup sets the status to FAILED, which disables every hook.
 */
package com.miviren.common.compat;

import com.miviren.MiviRenMod;
import com.miviren.common.config.ControlConfigData;
import com.miviren.common.enchantment.EnchantmentContext;
import com.miviren.common.enchantment.EnchantmentLevelResolver;
import com.miviren.common.enchantment.EnchantmentMutationService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Applies Quark's Ancient Tome semantics as narrowly as possible:
 * the Ancient Tome may raise an anvil output above its target's natural
 * maximum by the Quark bonus levels, up to the server hard ceiling.
 */
public final class QuarkCompat implements EnchantmentCompatibility {
    private static final String MODULE_CLASS = "org.violetmoon.quark.content.tools.module.AncientTomesModule";
    private static final String QUARK_CLASS = "org.violetmoon.quark.base.Quark";

    private CompatibilityStatus status = CompatibilityStatus.NOT_INSTALLED;
    /**
     * The field value is read afresh on each check rather than copied, so the current contents of
     * Quark's list are used.
     */
    private Field validEnchantsField;
    /**
     * Static field holding the Ancient Tome item, read on every isAncientTomeStack call.
     */
    private Field ancientTomeField;
    private Class<?> moduleClass;
    private boolean loggedFailure;

    @Override
    public String id() {
        return "quark";
    }

    @Override
    public CompatibilityStatus status() {
        return status;
    }

    @Override
    public void initialize(ControlConfigData config) {
        // No auto-hook config flag is checked here, unlike ApotheosisCompat; only Quark's own
        // module state can give DISABLED_BY_CONFIG.
        if (!ModList.get().isLoaded("quark")) {
            status = CompatibilityStatus.NOT_INSTALLED;
            return;
        }
        try {
            // Passing false to Class.forName loads the class without running its static
            // initializer.
            moduleClass = Class.forName(MODULE_CLASS, false, QuarkCompat.class.getClassLoader());
            if (!isAncientTomesModuleEnabled(moduleClass)) {
                status = CompatibilityStatus.DISABLED_BY_CONFIG;
                return;
            }
            validEnchantsField = moduleClass.getField("validEnchants");
            ancientTomeField = moduleClass.getField("ancient_tome");
            status = CompatibilityStatus.ACTIVE;
            MiviRenMod.LOGGER.info("Quark detected. Ancient Tome compatibility enabled.");
        } catch (ReflectiveOperationException exception) {
            status = CompatibilityStatus.UNSUPPORTED_VERSION;
            logFailure(exception);
        }
    }

    /**
     * Walks Quark.ZETA.modules and calls its isEnabled(Class) reflectively; anything but
     * Boolean.TRUE, including null, counts as disabled. A missing field or method throws into
     * initialize's catch, which gives UNSUPPORTED_VERSION.
     */
    private boolean isAncientTomesModuleEnabled(Class<?> moduleClass) throws ReflectiveOperationException {
        Class<?> quarkClass = Class.forName(QUARK_CLASS, false, QuarkCompat.class.getClassLoader());
        Object zeta = quarkClass.getField("ZETA").get(null);
        Object modules = zeta.getClass().getField("modules").get(zeta);
        Method isEnabled = modules.getClass().getMethod("isEnabled", Class.class);
        Object result = isEnabled.invoke(modules, moduleClass);
        return Boolean.TRUE.equals(result);
    }

    @Override
    public int extendMaximum(ItemStack stack, Enchantment enchantment, EnchantmentContext context,
                             int currentMaximum, int naturalMaximum, int configuredMaximum, ControlConfigData config) {
        // When the policy does not apply, the running maximum from earlier providers passes
        // through untouched.
        if (!canApplyAncientTomePolicy(enchantment, context, config)) {
            return currentMaximum;
        }
        // Worked case: natural 5, bonus 2, configured 6, hard ceiling 10 and current 6. The tome
        // maximum of 7 is cut to 6 when allow-above is off, giving min(10, max(6, 6)) = 6. With
        // allow-above on it stays 7, and the result is 7.
        return AncientTomePolicy.extendedMaximum(
                currentMaximum,
                naturalMaximum,
                configuredMaximum,
                config.compatibility.hard_safety_max_level,
                config.compatibility.quark.ancient_tome_bonus_levels,
                config.compatibility.quark.allow_ancient_tomes_above_configured_maximum
        );
    }

    @Override
    public boolean isLegitimateOverlevel(ItemStack stack, Enchantment enchantment, int level,
                                         EnchantmentContext context, ControlConfigData config,
                                         int configuredMaximum, int naturalMaximum) {
        if (!canApplyAncientTomePolicy(enchantment, context, config)) {
            return false;
        }
        // Only levels strictly above configuredMaximum count as overlevel. With natural 5 and
        // bonus 2, level 7 is accepted only when the configured maximum is below 7 and allow-above
        // is on, and level 8 is never accepted.
        return AncientTomePolicy.isAllowedOverlevel(
                level,
                naturalMaximum,
                configuredMaximum,
                config.compatibility.quark.ancient_tome_bonus_levels,
                config.compatibility.quark.allow_ancient_tomes_above_configured_maximum
        );
    }

    private boolean canApplyAncientTomePolicy(Enchantment enchantment, EnchantmentContext context,
                                              ControlConfigData config) {
        // A bonus of zero or less switches the policy off entirely rather than adding nothing. The
        // enchantment list check comes last because it needs a reflective read.
        return status == CompatibilityStatus.ACTIVE
                && config.compatibility.quark.ancient_tome_compatibility
                && config.compatibility.quark.ancient_tome_bonus_levels > 0
                && AncientTomePolicy.allowsContext(context)
                && isKnownAncientTomeEnchantment(enchantment);
    }

    private boolean isKnownAncientTomeEnchantment(Enchantment enchantment) {
        try {
            if (validEnchantsField == null) {
                return false;
            }
            // Membership relies on List.contains, that is, equals against the Enchantment passed
            // in.
            Object raw = validEnchantsField.get(null);
            if (!(raw instanceof List<?> enchantments)) {
                return false;
            }
            return enchantments.contains(enchantment);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            status = CompatibilityStatus.FAILED;
            logFailure(exception);
            return false;
        }
    }

    @Override
    public ItemStack validateAnvilOutput(ItemStack left, ItemStack right, ItemStack output,
                                         ControlConfigData config) {
        // Only anvil results whose right-hand input is the Ancient Tome are examined; any other
        // output passes through untouched.
        if (output.m_41619_() || !isAncientTomeStack(right)) {
            return output;
        }

        Map<Enchantment, Integer> outputEnchantments = EnchantmentMutationService.enchantments(output);
        if (outputEnchantments.isEmpty()) {
            return output;
        }

        for (Map.Entry<Enchantment, Integer> entry : outputEnchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            // A null level is validated as 0.
            int level = entry.getValue() == null ? 0 : entry.getValue();
            // Each enchantment is validated under the QUARK_ANCIENT_TOME context, which is one of
            // the contexts AncientTomePolicy.allowsContext accepts.
            EnchantmentLevelResolver.EnchantmentValidationResult validation = EnchantmentLevelResolver.validate(
                    output,
                    enchantment,
                    level,
                    EnchantmentContext.QUARK_ANCIENT_TOME,
                    config
            );
            // One invalid enchantment rejects the whole result: the remaining entries are not
            // checked, and ItemStack.f_41583_ replaces the output.
            if (!validation.valid()) {
                MiviRenMod.LOGGER.debug(
                        "Rejected Quark Ancient Tome anvil result: enchantment={} proposedLevel={} configuredMax={} effectiveMax={} compatEnabled={} allowAboveConfigured={} bonusLevels={} reason={}",
                        ForgeRegistries.ENCHANTMENTS.getKey(enchantment),
                        level,
                        validation.limits().configuredMaximum(),
                        validation.limits().effectiveMaximum(),
                        config.compatibility.quark.ancient_tome_compatibility,
                        config.compatibility.quark.allow_ancient_tomes_above_configured_maximum,
                        config.compatibility.quark.ancient_tome_bonus_levels,
                        validation.failure()
                );
                return ItemStack.f_41583_;
            }
        }
        return output;
    }

    private boolean isAncientTomeStack(ItemStack stack) {
        // Because of the status check, a FAILED or inactive provider never treats any stack as the
        // tome.
        if (stack.m_41619_() || status != CompatibilityStatus.ACTIVE || ancientTomeField == null) {
            return false;
        }
        try {
            Object raw = ancientTomeField.get(null);
            // The field is read on every call; a null or non-Item value gives false rather than an
            // error.
            return raw instanceof Item item && stack.m_150930_(item);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            status = CompatibilityStatus.FAILED;
            logFailure(exception);
            return false;
        }
    }

    private void logFailure(Exception exception) {
        if (!loggedFailure) {
            loggedFailure = true;
            MiviRenMod.LOGGER.warn("Quark Ancient Tome compatibility is unavailable for this installed version", exception);
        }
    }

}
