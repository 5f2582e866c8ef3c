/*
 * Drives a Lootr chest through the server and checks which slot boxes the client marks draw on the
 * container screen, then how clicks and closing the menu remove them.
 */
package talvevio.magicfind.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talvevio.magicfind.TestGame.DUNGEON;
import static talvevio.magicfind.TestGame.place;
import static talvevio.magicfind.TestGame.pos;
import static talvevio.magicfind.TestGame.random;

import talvevio.magicfind.TestGame;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import noobanidus.mods.lootr.block.entities.LootrChestBlockEntity;

class MagicFindNewItemMarksTest {
    private static List<List<Integer>> fills(GuiGraphics graphics) {
        // Keeps only the four corner values of each fill, in the order they were drawn.
        return graphics.fills.stream().map(fill -> List.of(fill[0], fill[1], fill[2], fill[3])).toList();
    }

    @Test
    void injectedSlotsAreMarkedUntilClickedOrTheContainerCloses() {
        MinecraftServer server = TestGame.server();
        ServerPlayer player = server.login("Quinn");
        place(server, new LootrChestBlockEntity(pos(4), DUNGEON));
        // Every double roll returns 0.0 and every int roll 0, which makes the injection happen on
        // this open.
        player.random = random(0.0);
        server.useBlock(player, pos(4));
        AbstractContainerMenu menu = player.f_36096_;
        // Two marked slots, each a 16-pixel box: x 8 to 24 and x 26 to 42, both at y 18 to 34.
        assertEquals(List.of(List.of(8, 18, 24, 34), List.of(26, 18, 42, 34)), fills(server.renderScreen(player)));

        MagicFindNewItemMarks.handleClick(menu.f_38840_, 0, 0, ClickType.PICKUP);
        // A click on another container id leaves these marks alone, so after the slot 0 click only
        // the box at x 26 remains.
        MagicFindNewItemMarks.handleClick(menu.f_38840_ + 1, 1, 0, ClickType.PICKUP);
        assertEquals(List.of(List.of(26, 18, 42, 34)), fills(server.renderScreen(player)));

        // Closing the menu drops the marks, so rendering the same menu again draws nothing.
        server.closeMenu(player);
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(new AbstractContainerScreen<>(menu), graphics));
        assertEquals(List.of(), fills(graphics));
    }
}
