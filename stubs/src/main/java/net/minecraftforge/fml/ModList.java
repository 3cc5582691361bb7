// Stand-in for Forge's ModList: minecraft, forge and miviren, plus the ids in the fml.loadedMods
// system property (comma separated), read on every call.
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> BUILT_IN = Set.of("minecraft", "forge", "miviren");

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return BUILT_IN.contains(modId)
                || Arrays.stream(System.getProperty("fml.loadedMods", "").split(",")).map(String::trim).anyMatch(modId::equals);
    }
}
