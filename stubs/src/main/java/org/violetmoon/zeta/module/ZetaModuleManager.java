// Stand-in for Zeta's ZetaModuleManager: which module classes are on, settable by tests.
package org.violetmoon.zeta.module;

import java.util.HashSet;
import java.util.Set;

public class ZetaModuleManager {
    public final Set<Class<?>> enabled = new HashSet<>();

    public boolean isEnabled(Class<?> moduleClass) {
        return enabled.contains(moduleClass);
    }
}
