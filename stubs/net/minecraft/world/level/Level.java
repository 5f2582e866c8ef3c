// Stand-in for Minecraft's level (host not available here): its block entities, added entities and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public long gameTime;
    private final MinecraftServer server;

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public boolean m_5776_() {
        // Client side is inferred from a missing server here, while Minecraft keeps an explicit
        // flag.
        return server == null;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public long m_46467_() {
        return gameTime;
    }
}
