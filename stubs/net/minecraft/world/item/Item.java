// Stand-in for Minecraft's item (host not available here): an item named by its registry id.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }
}
