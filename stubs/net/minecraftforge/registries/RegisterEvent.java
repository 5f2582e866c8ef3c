// Stand-in for Forge's registry event (host not available here): posted once on each mod's bus.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
