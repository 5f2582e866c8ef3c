// Stand-in for Minecraft's block entity (host not available here): its position and Forge's persistent data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    public final BlockPos pos;
    private final CompoundTag persistentData = new CompoundTag();

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void m_6596_() {
    }
}
