// Stand-in for Forge's paths (host not available here): the config folder in the game folder the host sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public static Path gameDir = Path.of(".");

    public Path get() {
        return gameDir.resolve("config");
    }
}
