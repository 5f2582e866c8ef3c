/*
 * Holds a deferred registry of magicfind sound events with one entry, magic_find_activated;
 * register must receive the mod event bus during setup for the entry to be created.
 */
package talvevio.magicfind.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
	
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "magicfind");
	
	public static final RegistryObject<SoundEvent> MAGIC_FIND_ACTIVATED = registerSoundEvent("magic_find_activated");
	
	private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
		ResourceLocation id = new ResourceLocation("magicfind", name);
		// The registry calls this supplier lazily, so the SoundEvent is built only when
		// registration fires.
		return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
	}
	
	public static void register(IEventBus eventBus) {
		SOUND_EVENTS.register(eventBus);
	}
	
}
