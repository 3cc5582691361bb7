/*
 * Resolves an enchantment's natural maximum level from Apotheosis by reflection, and recognizes
 * the Apotheosis enchanting menu by class name. initialize looks up three methods once and sets
 * the status. naturalMaximum and controlsEnchantingMenu act only while that status is ACTIVE. A
 * reflective failure during lookup gives UNSUPPORTED_VERSION, and one during a later call drops
 * the status to FAILED, so every later naturalMaximum call returns its fallback; logFailure warns
 * only for the first failure.
 */
package com.miviren.common.compat;

import com.miviren.MiviRenMod;
import com.miviren.common.config.ControlConfigData;

import java.lang.reflect.Method;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.fml.ModList;

/**
 * Reads Apotheosis per-enchantment max-level metadata through reflection.
 */
public final class ApotheosisCompat implements EnchantmentCompatibility {
    /**
     * Compared against the runtime class name exactly, so a subclass of that menu is not matched.
     */
    private static final String APOTH_ENCHANTMENT_MENU_CLASS =
            "dev.shadowsoffire.apotheosis.ench.table.ApothEnchantmentMenu";

    private CompatibilityStatus status = CompatibilityStatus.NOT_INSTALLED;
    private Method defaultMaxMethod;
    private Method getEnchInfoMethod;
    private Method getInfoMaxLevelMethod;
    /**
     * Guards logFailure so a broken Apotheosis lookup writes one warning with a stack trace rather
     * than one per call.
     */
    private boolean loggedFailure;

    @Override
    public String id() {
        return "apotheosis";
    }

    @Override
    public CompatibilityStatus status() {
        return status;
    }

    @Override
    public void initialize(ControlConfigData config) {
        if (!ModList.get().isLoaded("apotheosis")) {
            status = CompatibilityStatus.NOT_INSTALLED;
            return;
        }
        if (!config.compatibility.apotheosis_auto_hook) {
            status = CompatibilityStatus.DISABLED_BY_CONFIG;
            return;
        }

        // A missing class or method at any step leaves the status at UNSUPPORTED_VERSION, and
        // naturalMaximum then always returns its fallback.
        try {
            Class<?> enchModule = Class.forName("dev.shadowsoffire.apotheosis.ench.EnchModule");
            defaultMaxMethod = enchModule.getMethod("getDefaultMax", Enchantment.class);
            getEnchInfoMethod = enchModule.getMethod("getEnchInfo", Enchantment.class);
            Class<?> enchantmentInfo = Class.forName("dev.shadowsoffire.apotheosis.ench.EnchantmentInfo");
            getInfoMaxLevelMethod = enchantmentInfo.getMethod("getMaxLevel");
            status = CompatibilityStatus.ACTIVE;
            MiviRenMod.LOGGER.info("Apotheosis detected. Enchantment info max-level compatibility active.");
        } catch (ReflectiveOperationException exception) {
            status = CompatibilityStatus.UNSUPPORTED_VERSION;
            logFailure(exception);
        }
    }

    @Override
    public int naturalMaximum(Enchantment enchantment, int fallback) {
        if (status != CompatibilityStatus.ACTIVE || defaultMaxMethod == null) {
            return fallback;
        }
        try {
            // The per-enchantment info value is preferred; a null info object or a non-Integer
            // level falls through to getDefaultMax. Either result is floored at fallback: fallback
            // 5 with an info level of 3 returns 5, and with an info level of 7 returns 7.
            Object info = getEnchInfoMethod == null ? null : getEnchInfoMethod.invoke(null, enchantment);
            Object configured = info == null || getInfoMaxLevelMethod == null
                    ? null
                    : getInfoMaxLevelMethod.invoke(info);
            if (configured instanceof Integer value) {
                return Math.max(fallback, value);
            }
            Object result = defaultMaxMethod.invoke(null, enchantment);
            return result instanceof Integer resultValue ? Math.max(fallback, resultValue) : fallback;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            status = CompatibilityStatus.FAILED;
            logFailure(exception);
            return fallback;
        }
    }

    @Override
    public boolean controlsEnchantingMenu(Object menu) {
        return status == CompatibilityStatus.ACTIVE && menu != null
                && APOTH_ENCHANTMENT_MENU_CLASS.equals(menu.getClass().getName());
    }

    private void logFailure(Exception exception) {
        if (!loggedFailure) {
            loggedFailure = true;
            MiviRenMod.LOGGER.warn("Apotheosis compatibility is unavailable for this installed version", exception);
        }
    }

}
