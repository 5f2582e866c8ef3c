/*
 * Keeps a per-player Magic Find record. Players get a Provider when their entity is created, and
 * the capability itself is registered on the mod bus. The get method fetches the record for a
 * server player. Each record holds two integer parts whose sum is the default total.
 */
package talvevio.magicfind.capability;

import talvevio.magicfind.MagicFind;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A player's Magic Find in two parts, from advancements and from first kills; their sum goes into
 * the attribute modifier.
 */
@Mod.EventBusSubscriber(modid = "magicfind")
public class MagicFindCapability {
    /**
     * The token resolves to the capability that Registration registers; StartTest checks that it
     * is registered after loading.
     */
    public static final Capability<IMagicFind> MAGIC_FIND = CapabilityManager.get(new CapabilityToken<>() {});

    public interface IMagicFind {
        int getAdvancementAmount();

        void setAdvancementAmount(int amount);

        int getEntityAmount();

        void setEntityAmount(int amount);

        default int getTotalAmount() {
            return getAdvancementAmount() + getEntityAmount();
        }
    }

    /**
     * Both parts start at 0, so a fresh player has a total of 0.
     */
    private static class MagicFindData implements IMagicFind {
        private int advancementAmount;
        private int entityAmount;

        public int getAdvancementAmount() {
            return advancementAmount;
        }

        public void setAdvancementAmount(int amount) {
            advancementAmount = amount;
        }

        public int getEntityAmount() {
            return entityAmount;
        }

        public void setEntityAmount(int amount) {
            entityAmount = amount;
        }
    }

    private static class Provider implements ICapabilityProvider {
        /**
         * LazyOptional.of defers building MagicFindData until the capability is first asked for,
         * and each Provider keeps its own record.
         */
        private final LazyOptional<IMagicFind> instance = LazyOptional.of(MagicFindData::new);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
            // orEmpty hands out the record only when asked for MAGIC_FIND and returns an empty
            // optional for any other capability.
            return MAGIC_FIND.orEmpty(capability, instance);
        }
    }

    public static IMagicFind get(ServerPlayer player) {
        // Throws IllegalStateException instead of returning null when the player carries no
        // record.
        return player.getCapability(MAGIC_FIND).orElseThrow(IllegalStateException::new);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get a record, stored under the key magicfind:magic_find; every other entity
        // is left without one.
        if (event.getObject() instanceof Player) {
            event.addCapability(MagicFind.id("magic_find"), new Provider());
        }
    }

    @Mod.EventBusSubscriber(modid = "magicfind", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            // Registers the interface type; without this MAGIC_FIND would never become registered.
            event.register(IMagicFind.class);
        }
    }
}
