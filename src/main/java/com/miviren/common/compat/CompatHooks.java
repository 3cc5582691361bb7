/*
 * Gates optional integrations on whether the apotheosis and enchantinginfuser mods are loaded.
 * Infuser hooks are attempted once: the first call stores the result of
 * EnchantingInfuserCompat.install and later calls return that stored result. Menu sync and screen
 * refresh proceed only when that result is true. Default maximum levels come from Apotheosis
 * through reflection when it is present.
 */
package com.miviren.common.compat;

import java.lang.reflect.Method;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.fml.ModList;

public final class CompatHooks {
	private static Method apotheosisDefaultMaxMethod;
	private static boolean optionalHooksAttempted;
	private static boolean enchantingInfuserHooksReady;

	private CompatHooks() {
	}

	public static boolean isApotheosisLoaded() {
		return ModList.get().isLoaded("apotheosis");
	}

	public static boolean isEnchantingInfuserLoaded() {
		return ModList.get().isLoaded("enchantinginfuser");
	}

	public static boolean installOptionalHooks() {
		// With the mod absent, both flags are reset, so nothing stays marked as attempted.
		if (!isEnchantingInfuserLoaded()) {
			enchantingInfuserHooksReady = false;
			optionalHooksAttempted = false;
			return false;
		}

		if (optionalHooksAttempted) {
			return enchantingInfuserHooksReady;
		}

		optionalHooksAttempted = true;
		enchantingInfuserHooksReady = EnchantingInfuserCompat.install();
		return enchantingInfuserHooksReady;
	}

	public static boolean canSyncOptionalMenus() {
		return isEnchantingInfuserLoaded() && installOptionalHooks();
	}

	public static boolean syncOptionalMenu(AbstractContainerMenu menu) {
		if (menu != null && canSyncOptionalMenus()) {
			return EnchantingInfuserCompat.syncMenu(menu);
		}

		return false;
	}

	public static void refreshOptionalScreen(Object screen) {
		if (screen != null && canSyncOptionalMenus()) {
			EnchantingInfuserCompat.refreshScreen(screen);
		}
	}

	public static int defaultMaxLevel(Enchantment enchantment) {
		// The fallback is the enchantment's own value raised to at least 1, and Apotheosis can
		// only raise it further: own 0 with Apotheosis 5 gives 5, and Apotheosis 0 gives 1.
		int fallback = Math.max(1, enchantment.m_6586_());
		if (!isApotheosisLoaded()) {
			return fallback;
		}

		try {
			// The reflected method is looked up once and cached; lookup or call failures return
			// the fallback instead of propagating.
			if (apotheosisDefaultMaxMethod == null) {
				Class<?> enchModule = Class.forName("dev.shadowsoffire.apotheosis.ench.EnchModule");
				apotheosisDefaultMaxMethod = enchModule.getMethod("getDefaultMax", Enchantment.class);
			}

			Object result = apotheosisDefaultMaxMethod.invoke(null, enchantment);
			if (!(result instanceof Integer value)) {
				return fallback;
			}

			return Math.max(fallback, value);
		} catch (ReflectiveOperationException ignored) {
			return fallback;
		}
	}
}
