/*
 * Connects this mod to the Enchanting Infuser mod entirely through reflection on class names held
 * as strings. initReflection resolves the menu, API, provider and optional screen classes once and
 * records a three-way state. install wraps the infuser's current enchant stats provider in a
 * dynamic proxy that answers maximum levels from EnchantmentRules. syncMenu rewrites a menu's
 * offered enchantments to drop disabled ones and clamp levels, and the screen helpers reach a
 * screen's menu through a reflected accessor. Reflective or runtime failures in install, syncMenu,
 * screenMenu and refreshScreen go through disableCompat, which sets the state to DISABLED so later
 * calls return early, and logs each failure kind once.
 */
package com.miviren.common.compat;

import com.miviren.MiviRenMod;
import com.miviren.common.enchantment.EnchantmentRules;
import com.miviren.common.event.CommonEvents;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantingInfuserCompat {
	/**
	 * The proxy reports this namespace, and install compares against it so its own proxy is not
	 * wrapped a second time.
	 */
	private static final String COMPAT_NAMESPACE = MiviRenMod.MOD_ID;
	private static final String MENU_CLASS_NAME = "fuzs.enchantinginfuser.world.inventory.InfuserMenu";
	private static final String API_CLASS_NAME = "fuzs.enchantinginfuser.api.EnchantingInfuserAPI";
	private static final String PROVIDER_CLASS_NAME = "fuzs.enchantinginfuser.api.world.item.enchantment.EnchantStatsProvider";
	private static final String SCREEN_CLASS_NAME = "fuzs.enchantinginfuser.client.gui.screens.inventory.InfuserScreen";

	/**
	 * Both reflectionReady and reflectionState must agree before cached handles are reused.
	 * volatile lets a DISABLED set by the unsynchronized disableCompat be seen by other threads.
	 */
	private static volatile boolean reflectionReady;

	private enum ReflectionState {
		UNINITIALIZED,
		READY,
		DISABLED
	}

	private static volatile ReflectionState reflectionState = ReflectionState.UNINITIALIZED;

	private static Class<?> menuClass;
	private static Class<?> providerClass;
	private static Method getValidEnchantmentsMethod;
	private static Method setAndSyncEnchantmentsMethod;
	private static Method getEnchantStatsProviderMethod;
	private static Method setEnchantStatsProviderMethod;
	private static Method getSourceNamespaceMethod;
	private static Method refreshSearchResultsMethod;
	private static Class<?> screenClass;
	private static Method screenMenuMethod;
	/**
	 * One flag per FailureKind, so each kind logs only its first failure.
	 */
	private static boolean loggedInstallFailure;
	private static boolean loggedSyncFailure;
	private static boolean loggedRefreshFailure;

	private EnchantingInfuserCompat() {
	}

	/**
	 * Returns false without disabling compatibility when there is no current provider, when it
	 * already reports this mod's namespace, or when the setter does not return Boolean true; only
	 * thrown exceptions disable it.
	 */
	public static boolean install() {
		try {
			if (!initReflection()) {
				return false;
			}

			// The API getter and setter are invoked with a null receiver, so they are resolved as
			// static methods.
			Object currentProvider = getEnchantStatsProviderMethod.invoke(null);
			if (currentProvider == null) {
				return false;
			}
			if (Objects.equals(getSourceNamespaceMethod.invoke(currentProvider), COMPAT_NAMESPACE)) {
				return false;
			}

			// Wrap the current provider so max levels follow the configured rules
			Object proxy = Proxy.newProxyInstance(
				providerClass.getClassLoader(),
				new Class<?>[] { providerClass },
				new ProviderInvocationHandler(currentProvider));

			// The proxy implements only the provider interface and forwards every method it does
			// not answer itself to the previous provider.
			Object installed = setEnchantStatsProviderMethod.invoke(null, proxy);
			if (!(installed instanceof Boolean success) || !success.booleanValue()) {
				return false;
			}

			MiviRenMod.LOGGER.info("Installed Enchanting Infuser compatibility hooks");
			return true;
		} catch (ReflectiveOperationException | RuntimeException exception) {
			disableCompat("Failed to install Enchanting Infuser compatibility hooks", exception, FailureKind.INSTALL);
			return false;
		}
	}

	public static boolean syncMenu(AbstractContainerMenu menu) {
		try {
			// Only instances of the reflected infuser menu class are handled. A menu whose
			// f_38839_ list is empty, or whose first entry's stack passes m_41619_, is left
			// unchanged.
			if (menu == null || !initReflection() || !menuClass.isInstance(menu)) {
				return false;
			}
			if (menu.f_38839_.isEmpty() || menu.f_38839_.get(0).m_7993_().m_41619_()) {
				return false;
			}

			Object rawEnchantments = getValidEnchantmentsMethod.invoke(menu);
			if (!(rawEnchantments instanceof Map<?, ?> enchantments)) {
				return false;
			}

			// LinkedHashMap keeps the infuser's original order of enchantments.
			Map<Enchantment, Integer> sanitized = new LinkedHashMap<>();
			boolean changed = false;

			for (Map.Entry<?, ?> entry : enchantments.entrySet()) {
				// Entries with an unexpected key or value type are dropped and count as a change.
				if (!(entry.getKey() instanceof Enchantment enchantment) || !(entry.getValue() instanceof Integer level)) {
					changed = true;
					continue;
				}

				if (!EnchantmentRules.isEnabled(enchantment)) {
					changed = true;
					continue;
				}

				// Levels are clamped into the range 0 to the configured maximum; with a maximum of
				// 5, an offered 7 becomes 5 and an offered -2 becomes 0, and either case marks the
				// map as changed.
				int clampedLevel = Math.min(Math.max(0, level.intValue()), EnchantmentRules.configuredMaxLevel(enchantment));
				sanitized.put(enchantment, clampedLevel);
				if (clampedLevel != level.intValue()) {
					changed = true;
				}
			}

			// The map is written back only when an entry was dropped or clamped; otherwise no sync
			// is sent and false is returned.
			if (!changed && sanitized.size() == enchantments.size()) {
				return false;
			}

			// true tells the caller that the menu's enchantments were rewritten.
			setAndSyncEnchantmentsMethod.invoke(menu, sanitized);
			return true;
		} catch (ReflectiveOperationException | RuntimeException exception) {
			disableCompat("Failed to synchronize Enchanting Infuser menu state", exception, FailureKind.SYNC);
			return false;
		}
	}

	/**
	 * Unlike the methods above, these checks return false on reflective failure and do not disable
	 * compatibility.
	 */
	public static boolean isMenu(Object menu) {
		try {
			return menu != null && initReflection() && menuClass.isInstance(menu);
		} catch (ReflectiveOperationException exception) {
			return false;
		}
	}

	public static boolean isScreen(Object screen) {
		try {
			// Screen support is optional, and a screen counts only when the screen class and its
			// menu accessor both resolved.
			return screen != null && initReflection() && screenMenuMethod != null && screenClass.isInstance(screen);
		} catch (ReflectiveOperationException exception) {
			return false;
		}
	}

	/**
	 * Runs syncMenu on the menu of an open Infuser screen.
	 */
	public static boolean sanitizeScreenMenu(Object screen) {
		return screenMenu(screen) instanceof AbstractContainerMenu menu && syncMenu(menu);
	}

	/**
	 * Hashes the open Infuser screen's menu like the server-side menu check; 0 for any other screen.
	 */
	public static int screenFingerprint(Object screen) {
		return screenMenu(screen) instanceof AbstractContainerMenu menu ? CommonEvents.menuFingerprint(menu) : 0;
	}

	private static Object screenMenu(Object screen) {
		if (!isScreen(screen)) {
			return null;
		}
		try {
			return screenMenuMethod.invoke(screen);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			disableCompat("Failed to read Enchanting Infuser screen menu", exception, FailureKind.SYNC);
			return null;
		}
	}

	/**
	 * Synchronized, so concurrent first calls resolve the handles once. If a required class or
	 * method is missing, the state becomes DISABLED and the exception is rethrown. The screen
	 * class and its two methods sit in a nested try, so if they are missing only those two handles
	 * become null and reflection still becomes READY.
	 */
	private static synchronized boolean initReflection() throws ReflectiveOperationException {
		if (reflectionState == ReflectionState.DISABLED) {
			return false;
		}
		if (reflectionState == ReflectionState.READY && reflectionReady) {
			return true;
		}

		try {
			ClassLoader classLoader = EnchantingInfuserCompat.class.getClassLoader();
			// Passing false for initialize loads each class without running its static
			// initializer.
			menuClass = Class.forName(MENU_CLASS_NAME, false, classLoader);
			providerClass = Class.forName(PROVIDER_CLASS_NAME, false, classLoader);
			Class<?> apiClass = Class.forName(API_CLASS_NAME, false, classLoader);

			getValidEnchantmentsMethod = menuClass.getMethod("getValidEnchantments");
			setAndSyncEnchantmentsMethod = menuClass.getMethod("setAndSyncEnchantments", Map.class);
			getEnchantStatsProviderMethod = apiClass.getMethod("getEnchantStatsProvider");
			setEnchantStatsProviderMethod = apiClass.getMethod("setEnchantStatsProvider", providerClass);
			getSourceNamespaceMethod = providerClass.getMethod("getSourceNamespace");

			try {
				screenClass = Class.forName(SCREEN_CLASS_NAME, false, classLoader);
				refreshSearchResultsMethod = screenClass.getMethod("refreshSearchResults");
				// m_6262_ is the container screen's getMenu under the runtime mapping.
				screenMenuMethod = screenClass.getMethod("m_6262_");
			} catch (ReflectiveOperationException ignored) {
				refreshSearchResultsMethod = null;
				screenMenuMethod = null;
			}
		} catch (ReflectiveOperationException exception) {
			reflectionState = ReflectionState.DISABLED;
			throw exception;
		}

		// Both flags are set only after every required lookup has succeeded.
		reflectionReady = true;
		reflectionState = ReflectionState.READY;
		return true;
	}

	private enum FailureKind {
		INSTALL,
		SYNC,
		REFRESH
	}

	/**
	 * Does not call initReflection: refreshSearchResultsMethod stays null until reflection
	 * succeeds with the screen class present, so before that this does nothing.
	 */
	public static void refreshScreen(Object screen) {
		if (screen == null || refreshSearchResultsMethod == null) {
			return;
		}

		try {
			// The declaring-class check keeps other screen types away from invoke.
			if (!refreshSearchResultsMethod.getDeclaringClass().isInstance(screen)) {
				return;
			}

			refreshSearchResultsMethod.invoke(screen);
		} catch (ReflectiveOperationException | RuntimeException exception) {
			disableCompat("Failed to refresh Enchanting Infuser screen", exception, FailureKind.REFRESH);
		}
	}

	/**
	 * Disabling lasts for the rest of the run, since nothing in this class sets the state back
	 * from DISABLED, and initReflection returns false at once while it is set.
	 */
	private static void disableCompat(String message, Exception exception, FailureKind failureKind) {
		reflectionState = ReflectionState.DISABLED;
		reflectionReady = false;

		switch (failureKind) {
			case INSTALL -> {
				if (!loggedInstallFailure) {
					loggedInstallFailure = true;
					MiviRenMod.LOGGER.warn("{}; disabling Enchanting Infuser compatibility until restart", message, exception);
				}
			}
			case SYNC -> {
				if (!loggedSyncFailure) {
					loggedSyncFailure = true;
					MiviRenMod.LOGGER.warn("{}; disabling Enchanting Infuser compatibility until restart", message, exception);
				}
			}
			case REFRESH -> {
				if (!loggedRefreshFailure) {
					loggedRefreshFailure = true;
					MiviRenMod.LOGGER.warn("{}; disabling Enchanting Infuser compatibility until restart", message, exception);
				}
			}
			default -> {
			}
		}
	}

	/**
	 * Object methods are answered by identity of the proxy itself, so the proxy is never equal to
	 * its delegate. getPriority, getSourceNamespace and getMaxLevel are answered here, and any
	 * other provider method goes to the wrapped provider.
	 */
	private static final class ProviderInvocationHandler implements InvocationHandler {
		private final Object delegate;

		private ProviderInvocationHandler(Object delegate) {
			this.delegate = delegate;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				return switch (method.getName()) {
					case "equals" -> proxy == args[0];
					case "hashCode" -> System.identityHashCode(proxy);
					case "toString" -> "MiviRen->" + delegate;
					default -> method.invoke(this, args);
				};
			}

			return switch (method.getName()) {
				case "getPriority" -> 100;
				case "getSourceNamespace" -> COMPAT_NAMESPACE;
				case "getMaxLevel" -> configuredMaxLevel(args);
				default -> method.invoke(delegate, args);
			};
		}

		/**
		 * A disabled enchantment reports maximum level 0, and an enabled one reports its
		 * configured maximum. args[0] is cast to Enchantment without a check, so any other type
		 * throws ClassCastException to the proxy's caller.
		 */
		private int configuredMaxLevel(Object[] args) {
			Enchantment enchantment = (Enchantment) args[0];
			if (!EnchantmentRules.isEnabled(enchantment)) {
				return 0;
			}

			return EnchantmentRules.configuredMaxLevel(enchantment);
		}
	}
}
