// Stand-in for Quark's Quark: its Zeta instance.
package org.violetmoon.quark.base;

import org.violetmoon.zeta.Zeta;

public final class Quark {
    public static final Zeta ZETA = new Zeta();

    private Quark() {
    }
}
