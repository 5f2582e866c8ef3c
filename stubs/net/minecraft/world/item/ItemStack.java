// Stand-in for Minecraft's item stack (host not available here): an item and a count.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public record ItemStack(Item item, int count) {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    public boolean m_41619_() {
        return item == null || new ResourceLocation("air").equals(ForgeRegistries.ITEMS.getKey(item)) || count <= 0;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
