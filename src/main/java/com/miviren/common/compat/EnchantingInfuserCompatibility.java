/*
 * Bridges the enchantinginfuser mod's menus and screens to the EnchantingInfuserCompat helper,
 * gated on a single status field. initialize sets ACTIVE only when the mod is loaded and
 * CompatHooks.installOptionalHooks reports success, and otherwise NOT_INSTALLED or FAILED. Every
 * other method does nothing, or returns false or 0, unless the status is ACTIVE.
 */
package com.miviren.common.compat;

import com.miviren.common.config.ControlConfigData;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.fml.ModList;

public final class EnchantingInfuserCompatibility implements EnchantmentCompatibility {
    private CompatibilityStatus status = CompatibilityStatus.NOT_INSTALLED;

    @Override
    public String id() {
        return "enchantinginfuser";
    }

    @Override
    public CompatibilityStatus status() {
        return status;
    }

    @Override
    public void initialize(ControlConfigData config) {
        if (!ModList.get().isLoaded("enchantinginfuser")) {
            status = CompatibilityStatus.NOT_INSTALLED;
            return;
        }
        // No config switch is consulted here; the outcome depends only on whether the hooks
        // install.
        status = CompatHooks.installOptionalHooks()
                ? CompatibilityStatus.ACTIVE
                : CompatibilityStatus.FAILED;
    }

    @Override
    public boolean requiresOptionalMenuSync() {
        return status == CompatibilityStatus.ACTIVE;
    }

    @Override
    public boolean supportsOptionalMenu(Object menu) {
        return status == CompatibilityStatus.ACTIVE && EnchantingInfuserCompat.isMenu(menu);
    }

    @Override
    public boolean syncOptionalMenu(Object menu) {
        // The instanceof pattern keeps any object that is not an AbstractContainerMenu away from
        // syncMenu.
        return status == CompatibilityStatus.ACTIVE
                && menu instanceof AbstractContainerMenu abstractContainerMenu
                && EnchantingInfuserCompat.syncMenu(abstractContainerMenu);
    }

    @Override
    public void refreshOptionalScreen(Object screen) {
        if (status == CompatibilityStatus.ACTIVE) {
            EnchantingInfuserCompat.refreshScreen(screen);
        }
    }

    @Override
    public boolean isOptionalScreen(Object screen) {
        return status == CompatibilityStatus.ACTIVE && EnchantingInfuserCompat.isScreen(screen);
    }

    @Override
    public boolean sanitizeOptionalScreen(Object screen) {
        return status == CompatibilityStatus.ACTIVE && EnchantingInfuserCompat.sanitizeScreenMenu(screen);
    }

    @Override
    public int optionalScreenFingerprint(Object screen) {
        // Returning 0 while inactive means this provider contributes a constant to CompatManager's
        // combined fingerprint.
        return status == CompatibilityStatus.ACTIVE ? EnchantingInfuserCompat.screenFingerprint(screen) : 0;
    }

}
