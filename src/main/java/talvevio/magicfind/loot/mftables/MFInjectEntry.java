/*
 * One weighted pool entry: an item, a count range, the MF needed to be eligible, and a draw
 * weight.
 */
package talvevio.magicfind.loot.mftables;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MFInjectEntry {
    public final Item item;
    public final int countMin;
    public final int countMax;
    public final int requiredMF;
    public final int weight;

    public MFInjectEntry(Item item, int countMin, int countMax, int requiredMF, int weight) {
        this.item = item;
        this.countMin = countMin;
        this.countMax = countMax;
        this.requiredMF = requiredMF;
        this.weight = weight;
    }

    /**
     * When countMax is at or below countMin the count is exactly countMin; otherwise it falls
     * between countMin and countMax.
     */
    public ItemStack generate(RandomSource random) {
        int range = countMax - countMin;
        int count = countMin + (range > 0 ? random.m_188503_(range + 1) : 0);
        return new ItemStack(item, count);
    }
}
