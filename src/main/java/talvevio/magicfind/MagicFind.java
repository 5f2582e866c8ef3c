/*
 * Sets up the mod. The constructor registers the sounds on the mod event bus and sets up the
 * network, then puts this instance on the Forge event bus so its reload hook runs on each data
 * reload. That hook adds the entity loot loader and the chest injection loader. The handler is
 * given the same inject loader object that is added, so it reads whatever that reload loaded.
 */
package talvevio.magicfind;

import talvevio.magicfind.loot.mfentity.MFEntityLoader;
import talvevio.magicfind.loot.mftables.MFInjectHandler;
import talvevio.magicfind.loot.mftables.MFInjectLoader;
import talvevio.magicfind.network.MagicFindNetwork;
import talvevio.magicfind.registry.ModSounds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(MagicFind.MOD_ID)
public class MagicFind {
    public static final String MOD_ID = "magicfind";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public MagicFind() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModSounds.register(modEventBus);
        MagicFindNetwork.register();
        // Registering the instance, not the class, is what lets the non-static
        // onAddReloadListeners receive events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onAddReloadListeners(AddReloadListenerEvent event) {
        // The entity loader is added first and the inject loader second; StartTest checks this
        // order.
        event.addListener(new MFEntityLoader());
        MFInjectLoader injectLoader = new MFInjectLoader();
        MFInjectHandler.setLoader(injectLoader);
        event.addListener(injectLoader);
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
