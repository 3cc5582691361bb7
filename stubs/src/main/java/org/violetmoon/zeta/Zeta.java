// Stand-in for Zeta's Zeta: the module manager.
package org.violetmoon.zeta;

import org.violetmoon.zeta.module.ZetaModuleManager;

public class Zeta {
    public final ZetaModuleManager modules = new ZetaModuleManager();
}
