// Stand-in for Minecraft's menu slot (host not available here): its index in the menu and its place on screen.
package net.minecraft.world.inventory;

public class Slot {
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(int x, int y) {
        this.f_40220_ = x;
        this.f_40221_ = y;
    }
}
