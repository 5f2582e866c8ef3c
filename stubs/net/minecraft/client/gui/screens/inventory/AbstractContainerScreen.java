// Stand-in for Minecraft's container screen (host not available here): the menu it shows.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class AbstractContainerScreen<T extends AbstractContainerMenu> {
    private final T menu;

    public AbstractContainerScreen(T menu) {
        this.menu = menu;
    }

    public T m_6262_() {
        return menu;
    }
}
