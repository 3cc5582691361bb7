// Stand-in for Forge's DistExecutor; the stand-in runs client and integrated server in one JVM.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /**
     * This is fixed to CLIENT, so code for the dedicated server never runs here. Forge uses the
     * side that was actually launched.
     */
    public static final Dist DIST = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) {
            toRun.get().run();
        }
    }
}
