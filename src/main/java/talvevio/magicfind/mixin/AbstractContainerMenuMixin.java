/*
 * Hooks the start of AbstractContainerMenu.doClick so each slot click, before the menu handles it,
 * is passed to MagicFindNewItemMarks.handleClick with the menu's f_38840_ value and the click's
 * slot, button and type.
 */
package talvevio.magicfind.mixin;

import talvevio.magicfind.client.MagicFindNewItemMarks;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {
    @Inject(method = "doClick", at = @At("HEAD"))
    private void magicfind$clearClickedMark(int slotIndex, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // When m_5776_ on the player's m_9236_ is false, the click is not forwarded at all.
        if (!player.m_9236_().m_5776_()) {
            return;
        }
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        MagicFindNewItemMarks.handleClick(menu.f_38840_, slotIndex, button, clickType);
    }
}
