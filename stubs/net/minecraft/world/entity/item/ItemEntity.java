// Stand-in for Minecraft's item entity (host not available here): a stack lying at a position.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(new EntityType<>("Item"), level);
        this.x = x;
        this.y = y;
        this.z = z;
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }
}
