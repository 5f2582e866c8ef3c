// Stand-in for Minecraft's loot container block entity (host not available here): slots and a loot table that
// unpacking clears (no vanilla loot is rolled).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    protected ResourceLocation lootTable;
    private final SimpleContainer items;

    protected RandomizableContainerBlockEntity(BlockPos pos, ResourceLocation lootTable, int size) {
        super(pos);
        this.lootTable = lootTable;
        this.items = new SimpleContainer(size);
    }

    public void m_59640_(Player player) {
        lootTable = null;
    }

    public int m_6643_() {
        return items.m_6643_();
    }

    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }
}
