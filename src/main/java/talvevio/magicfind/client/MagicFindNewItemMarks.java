package talvevio.magicfind.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of the new-item marks: the slots the server filled, kept per container id and drawn
 * over those slots of the open container screen.
 */
@Mod.EventBusSubscriber(modid = "magicfind", value = Dist.CLIENT)
public class MagicFindNewItemMarks {
    private static final int MARK_COLOR = 0x5000FF00;
    private static final Map<Integer, Set<Integer>> MARKS = new HashMap<>();

    /**
     * An empty set clears the marks of that container, or of every container for id -1.
     */
    public static void receiveMarks(int containerId, Set<Integer> slots) {
        if (!slots.isEmpty()) {
            MARKS.put(containerId, new HashSet<>(slots));
        } else if (containerId == -1) {
            MARKS.clear();
        } else {
            MARKS.remove(containerId);
        }
    }

    public static void handleClick(int containerId, int slotIndex, int button, ClickType clickType) {
        Set<Integer> marks = MARKS.get(containerId);
        if (marks != null) {
            marks.remove(slotIndex);
        }
    }

    @SubscribeEvent
    public static void onRenderForeground(ContainerScreenEvent.Render.Foreground event) {
        AbstractContainerMenu menu = event.getContainerScreen().m_6262_();
        Set<Integer> marks = MARKS.get(menu.f_38840_);
        if (marks == null) {
            return;
        }
        for (Slot slot : menu.f_38839_) {
            if (marks.contains(slot.f_40219_)) {
                event.getGuiGraphics().m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, MARK_COLOR);
            }
        }
    }
}
