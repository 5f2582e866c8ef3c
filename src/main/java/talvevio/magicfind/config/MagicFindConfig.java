/*
 * Loads the common settings with Gson. INSTANCE is read once when the class is first used, and the
 * shared read helper also serves EntityMfConfig for its own file. A missing file is created with
 * the defaults, and a failed read is logged and falls back to the defaults.
 */
package talvevio.magicfind.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import talvevio.magicfind.MagicFind;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Common settings, read from magicfind-common.json in the config folder.
 */
public class MagicFindConfig {
    /**
     * Pretty printing only shapes the default files written by read.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Read once at class load, so later edits to the file are not seen until the next start.
     */
    public static final MagicFindConfig INSTANCE = read(FMLPaths.CONFIGDIR.get().resolve("magicfind-common.json"), MagicFindConfig.class, new MagicFindConfig());

    @SerializedName("debug_logs")
    private boolean debugLogs = false;
    @SerializedName("entity_base_activation_chance")
    private double entityBaseActivationChance = 0.1;
    @SerializedName("chest_base_activation_chance")
    private double chestBaseActivationChance = 0.1;

    public boolean areDebugLogsEnabled() {
        return debugLogs;
    }

    public double getEntityBaseActivationChance() {
        return entityBaseActivationChance;
    }

    public double getChestBaseActivationChance() {
        return chestBaseActivationChance;
    }

    /**
     * Reads a config file, or writes it with the defaults when it is missing. Keys absent from the
     * file keep their defaults.
     */
    static <T> T read(Path file, Type type, T defaults) {
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                // The defaults object written here is the one returned, so the file and the value
                // agree.
                Files.writeString(file, GSON.toJson(defaults));
                return defaults;
            }
            T value = GSON.fromJson(Files.readString(file), type);
            // Gson yields null for an empty file, which falls back to the defaults.
            return value != null ? value : defaults;
        } catch (IOException e) {
            MagicFind.LOGGER.error("Could not read config {}", file, e);
            return defaults;
        }
    }
}
