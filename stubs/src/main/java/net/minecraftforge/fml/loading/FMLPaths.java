// Stand-in for Forge's FMLPaths: the game folder is the fml.gameDir system property, else run/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", "run")).toAbsolutePath().resolve(relative);
    }
}
