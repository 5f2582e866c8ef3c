// Stand-in for Forge's mod loader (host not available here): registers the vanilla entries the example and tests
// use, then loads each mod as Forge does: its bus made current, its @Mod class constructed, its
// @Mod.EventBusSubscriber classes (found among the compiled classes, loaded without initialising) registered on
// the right bus, then the registry and capability events posted on each mod's bus.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final List<String> MODS = List.of("attributecore", "lootr", "magicfind");

    /** Loads the mods once for this process, with the given game folder (its config/ is the config folder). */
    public static synchronized void loadMods(Path gameDir) {
        if (!ModList.get().ids.isEmpty()) {
            return;
        }
        FMLPaths.gameDir = gameDir;
        for (String item : List.of("air", "diamond", "emerald", "gold_ingot", "iron_ingot", "apple", "bread")) {
            ForgeRegistries.ITEMS.register(new ResourceLocation(item), new Item());
        }
        for (String type : List.of("Zombie", "Skeleton", "Cow", "Player")) {
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(type.toLowerCase()), new EntityType<>(type));
        }
        List<Class<?>> classes = compiledClasses();
        ModList.get().ids.addAll(MODS);
        List<IEventBus> buses = new ArrayList<>();
        try {
            for (String modId : MODS) {
                IEventBus bus = IEventBus.create();
                buses.add(bus);
                FMLJavaModLoadingContext.current = bus;
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) {
                        type.getConstructor().newInstance();
                    }
                }
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)) {
                        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A mod failed to construct", e);
        }
        for (IEventBus bus : buses) {
            bus.post(new RegisterEvent());
            bus.post(new RegisterCapabilitiesEvent());
        }
    }

    private static List<Class<?>> compiledClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            Path root = Path.of(ModLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }
}
