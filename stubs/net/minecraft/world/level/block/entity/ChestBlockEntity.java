// Stand-in for Minecraft's chest block entity (host not available here): 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, ResourceLocation lootTable) {
        super(pos, lootTable, 27);
    }
}
