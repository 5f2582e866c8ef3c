/*
 * Checks that the config files in TestGame's folder are read and that absent keys and unlisted
 * entities fall back to defaults. It also checks that debug logging reaches standard error, and
 * that read and load create missing files with their defaults.
 */
package talvevio.magicfind.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import talvevio.magicfind.TestGame;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

class ConfigTest {
    /**
     * Building the server here loads TestGame before any test body touches the config classes, so
     * they read TestGame's folder.
     */
    private final MinecraftServer server = TestGame.server();

    @Test
    void theConfigFolderIsReadAndDebugLogsPrintTheHandlersLines() {
        assertTrue(MagicFindConfig.INSTANCE.areDebugLogsEnabled());
        // TestGame's common file sets only debug_logs, so both chances stay at 0.1.
        assertEquals(0.1, MagicFindConfig.INSTANCE.getEntityBaseActivationChance());
        assertEquals(0.1, MagicFindConfig.INSTANCE.getChestBaseActivationChance());
        assertEquals(7, EntityMfConfig.getMagicFind(new ResourceLocation("skeleton")));
        // cow is not listed, so its reward falls back to 0.
        assertEquals(0, EntityMfConfig.getMagicFind(new ResourceLocation("cow")));

        ServerPlayer player = server.login("Rey");
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The debug lines go to standard error, which is swapped for a buffer during the kill and
        // restored in finally even if the kill throws.
        System.setErr(new PrintStream(out, true));
        try {
            server.kill(server.spawn("zombie", 0, 64, 0), new DamageSource(player, player));
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("[MFEntityInject] Entity died: minecraft:zombie"));
    }

    @Test
    void missingFilesAreWrittenWithTheirDefaults(@TempDir Path dir) throws IOException {
        Path common = dir.resolve("config/magicfind-common.json");
        MagicFindConfig config = MagicFindConfig.read(common, MagicFindConfig.class, new MagicFindConfig());
        assertFalse(config.areDebugLogsEnabled());
        assertEquals(JsonParser.parseString("{\"debug_logs\": false, \"entity_base_activation_chance\": 0.1, \"chest_base_activation_chance\": 0.1}"),
            JsonParser.parseString(Files.readString(common)));

        Path entities = dir.resolve("config/magicfind-entity-mf.json");
        // A missing entity file is written as an empty object and read as an empty map.
        assertEquals(Map.of(), EntityMfConfig.load(entities));
        assertEquals("{}", Files.readString(entities));
        Files.writeString(entities, "{\"minecraft:cow\": 3, \"Not Valid\": 4}");
        // "Not Valid" is not a valid resource location, so only the cow survives, under the
        // minecraft namespace.
        assertEquals(Map.of(new ResourceLocation("cow"), 3), EntityMfConfig.load(entities));
    }
}
