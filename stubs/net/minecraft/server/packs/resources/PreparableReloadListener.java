// Stand-in for Minecraft's reload listener (host not available here).
package net.minecraft.server.packs.resources;

import java.nio.file.Path;

public interface PreparableReloadListener {
    void reload(Path datapack);
}
