// Stand-in for Minecraft's JSON reload listener (host not available here): reads data/<ns>/<folder>/<name>.json
// of a datapack folder as the id <ns>:<name> and applies them; a file that is no JSON is skipped.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler);

    public void reload(Path datapack) {
        Map<ResourceLocation, JsonElement> resources = new LinkedHashMap<>();
        // A datapack with no data folder fails here, where Minecraft just finds no resources.
        try (Stream<Path> namespaces = Files.list(datapack.resolve("data"))) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path folder = namespace.resolve(directory);
                List<Path> files = Files.isDirectory(folder) ? Files.list(folder).sorted().toList() : List.of();
                for (Path file : files) {
                    String name = file.getFileName().toString();
                    if (!name.endsWith(".json")) {
                        continue;
                    }
                    try (Reader reader = Files.newBufferedReader(file)) {
                        resources.put(new ResourceLocation(namespace.getFileName().toString(), name.substring(0, name.length() - 5)),
                            gson.fromJson(reader, JsonElement.class));
                    } catch (JsonParseException | IllegalArgumentException e) {
                        // Minecraft logs and skips a file it cannot parse.
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The manager and the profiler are passed as null here, whereas Minecraft hands over real
        // ones.
        m_5787_(resources, null, null);
    }
}
