/*
 * Checks what loading the mod leaves behind: the registered sound, the registered capability, the
 * two reload listeners in their order, and the resource files and translations shipped with the
 * jar.
 */
package talvevio.magicfind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import talvevio.magicfind.capability.MagicFindCapability;
import talvevio.magicfind.loot.mfentity.MFEntityLoader;
import talvevio.magicfind.loot.mftables.MFInjectLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.registries.ForgeRegistries;

class StartTest {
    @Test
    void startRegistersSoundCapabilityAndLoadersAndShipsResources() throws IOException {
        // Touching TestGame.DIR runs its static block, which loads the mods; every check after
        // this relies on that.
        assertNotNull(TestGame.DIR);
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(MagicFind.id("magic_find_activated")));
        assertTrue(MagicFindCapability.MAGIC_FIND.isRegistered());
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Posting the event runs MagicFind.onAddReloadListeners, which must add exactly the entity
        // loader and then the inject loader.
        assertEquals(2, event.getListeners().size());
        assertTrue(event.getListeners().get(0) instanceof MFEntityLoader);
        assertTrue(event.getListeners().get(1) instanceof MFInjectLoader);

        // These checks read the raw text of each file, so they only confirm that a key or value is
        // present, not that the file parses.
        assertTrue(resource("META-INF/mods.toml").contains("modId=\"magicfind\""));
        assertTrue(resource("pack.mcmeta").contains("\"pack_format\": 15"));
        assertTrue(resource("magicfind.mixins.json").contains("\"AbstractContainerMenuMixin\""));
        assertTrue(resource("magicfind.mixins.json").contains("\"refmap\": \"magicfind.refmap.json\""));
        assertTrue(resource("assets/magicfind/sounds.json").contains("\"magic_find_activated\""));
        assertNotNull(getClass().getResource("/assets/magicfind/sounds/magic_find_activated.ogg"));
        // The translation keys take the amount first and the advancement or entity name second.
        assertEquals("+25 Magic Find for the advancement Monster Hunter",
            Component.m_237110_("magicfind.magicfind.gained", 25, "Monster Hunter").getString());
        assertEquals("+5 Magic Find for your first Zombie kill",
            Component.m_237110_("magicfind.magicfind.gained_entity", 5, Component.m_237113_("Zombie")).getString());
    }

    private String resource(String name) throws IOException {
        // The leading slash makes the name absolute on the classpath rather than relative to this
        // class's package.
        try (InputStream in = getClass().getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
