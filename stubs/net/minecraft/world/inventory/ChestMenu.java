// Stand-in for Minecraft's chest menu (host not available here): the container's slots in rows of nine.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Container container) {
        super(containerId);
        this.container = container;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            m_38897_(new Slot(8 + slot % 9 * 18, 18 + slot / 9 * 18));
        }
    }
}
