/*
 * One weighted pool entry: an item, a count range, the MF needed to be eligible and a selection
 * weight. generate turns it into a stack, and fromJson reads it from JSON and fails on an unknown
 * item.
 */
package talvevio.magicfind.loot.mfentity;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class MFEntityEntry {

    public final Item item;
    public final int countMin;
    public final int countMax;
    public final int requiredMF;
    /**
     * Entries with weight zero or below are never picked by the handler's weighted selection.
     */
    public final int weight;

    public MFEntityEntry(Item item, int countMin, int countMax, int requiredMF, int weight) {
        this.item = item;
        this.countMin = countMin;
        this.countMax = countMax;
        this.requiredMF = requiredMF;
        this.weight = weight;
    }

    public ItemStack generate(RandomSource random) {
        int count = random.m_216332_(countMin, countMax);
        return new ItemStack(item, count);
    }

    /**
     * Any missing field makes get return null, and the call after it throws; the loader builds
     * entries itself instead and skips unknown items.
     */
    public static MFEntityEntry fromJson(JsonObject object) {
        String itemKey = object.get("item").getAsString();
        int countMin = object.get("count_min").getAsInt();
        int countMax = object.get("count_max").getAsInt();
        int requiredMF = object.get("required_mf").getAsInt();
        int weight = object.get("weight").getAsInt();

        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemKey));
        if (item == null) {
            throw new IllegalStateException("Unknown item: " + itemKey);
        }

        return new MFEntityEntry(item, countMin, countMax, requiredMF, weight);
    }
}
