// Stand-in for Lootr's chest (not available here): keeps its loot table and gives each player a container of
// their own.
package noobanidus.mods.lootr.block.entities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import noobanidus.mods.lootr.api.blockentity.ILootBlockEntity;

public class LootrChestBlockEntity extends ChestBlockEntity implements ILootBlockEntity {
    private final UUID tileId = UUID.randomUUID();
    private final Map<UUID, Container> inventories = new HashMap<>();

    public LootrChestBlockEntity(BlockPos pos, ResourceLocation lootTable) {
        super(pos, lootTable);
    }

    public ResourceLocation getTable() {
        return lootTable;
    }

    public UUID getTileId() {
        return tileId;
    }

    public Container getInventory(Player player) {
        return inventories.computeIfAbsent(player.m_20148_(), ignored -> new SimpleContainer(m_6643_()));
    }
}
