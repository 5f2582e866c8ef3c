// Stand-in for Minecraft's item stack (host not available here): an item and a count.
package net.minecraft.world.item;

public record ItemStack(Item item, int count) {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
