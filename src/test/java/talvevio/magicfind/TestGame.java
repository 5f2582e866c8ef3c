/*
 * Gives the tests one shared game. The static block writes a config folder and a small datapack
 * into a temporary directory and loads the mods on it, so every test class that touches TestGame
 * sees the same settings. The helpers then build servers on that datapack, place block entities,
 * read a player's Magic Find and chat, and make scripted randoms.
 */
package talvevio.magicfind;

import com.talvevio.attributecore.init.AttributeInit;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModLoader;

/** The mods loaded once into the stand-in host, on a config folder and a datapack written here. */
public final class TestGame {
    public static final Path DIR;
    public static final ResourceLocation DUNGEON = new ResourceLocation("chests/simple_dungeon");

    static {
        try {
            DIR = Files.createTempDirectory("magicfind");
            // Only debug_logs is set, so both activation chances keep their 0.1 defaults.
            write("config/magicfind-common.json", "{\"debug_logs\": true}");
            // Zombies reward 5 and skeletons 7; any other type rewards 0.
            write("config/magicfind-entity-mf.json", "{\"minecraft:zombie\": 5, \"minecraft:skeleton\": 7}");
            // Zombies get two rolls of one iron ingot, available from 0 Magic Find.
            write("datapack/data/test/mf_entity/zombie.json", "{\"entities\": [{\"target\": \"minecraft:zombie\", \"rolls_by_mf\": {\"0\": 2},"
                + " \"pool\": [{\"item\": \"minecraft:iron_ingot\", \"count_min\": 1, \"count_max\": 1, \"required_mf\": 0, \"weight\": 1}]}]}");
            // The simple dungeon chest gets two rolls of one emerald, available from 0 Magic Find.
            write("datapack/data/test/mf_inject/dungeon.json", "{\"target\": \"minecraft:chests/simple_dungeon\", \"rolls_by_mf\": {\"0\": 2},"
                + " \"pool\": [{\"item\": \"minecraft:emerald\", \"count_min\": 1, \"count_max\": 1, \"required_mf\": 0, \"weight\": 1}]}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Runs once, the first time the class is initialised, after the files above exist.
        ModLoader.loadMods(DIR);
    }

    private static void write(String file, String text) throws IOException {
        Files.createDirectories(DIR.resolve(file).getParent());
        Files.writeString(DIR.resolve(file), text);
    }

    /**
     * Passing the same world map to a second server lets it see what the first one saved.
     */
    public static MinecraftServer server(Map<String, CompoundTag> world, Advancement... advancements) {
        MinecraftServer server = new MinecraftServer(world, List.of(advancements));
        // Every server reloads the datapack written above, so its loaders hold the zombie and
        // dungeon entries.
        server.reload(DIR.resolve("datapack"));
        return server;
    }

    public static MinecraftServer server() {
        return server(new HashMap<>());
    }

    public static Advancement advancement(String name, FrameType frame, boolean toast, boolean chat) {
        return new Advancement(new ResourceLocation("test", name), new DisplayInfo(Component.m_237113_(name), frame, toast, chat));
    }

    public static <T extends BlockEntity> T place(MinecraftServer server, T blockEntity) {
        server.m_129783_().blockEntities.put(blockEntity.pos, blockEntity);
        return blockEntity;
    }

    /**
     * Keeps y at 64 and z at 0, so tests tell placed blocks apart by x alone.
     */
    public static BlockPos pos(int x) {
        return new BlockPos(x, 64, 0);
    }

    public static double magicFind(ServerPlayer player) {
        return player.m_21133_(AttributeInit.MAGIC_FIND.get());
    }

    public static List<String> chat(ServerPlayer player) {
        return player.chat.stream().map(Component::getString).toList();
    }

    /** A random that always answers the given double, and the given ints in turn (0 once they run out). */
    public static RandomSource random(double nextDouble, Integer... ints) {
        Deque<Integer> queue = new ArrayDeque<>(List.of(ints));
        return new RandomSource() {
            public double m_188500_() {
                return nextDouble;
            }

            // The bound is ignored, so a queued value is returned even if it lies outside it.
            public int m_188503_(int bound) {
                return queue.isEmpty() ? 0 : queue.poll();
            }
        };
    }
}
