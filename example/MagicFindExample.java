// The example: loads attributecore, lootr and magicfind into the stand-in host (stubs/) and plays one player
// through an advancement, a first kill and a loot chest. Its game folder is target/example-game.
import com.talvevio.attributecore.init.AttributeInit;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.fml.ModLoader;

public class MagicFindExample {
    public static void main(String[] args) throws IOException {
        // The config files must exist before the mods load, because the config classes read them
        // once and would otherwise write their defaults in their place.
        Path config = Path.of("target", "example-game", "config");
        Files.createDirectories(config);
        // Zombie kills are worth 5 Magic Find the first time a player makes one.
        Files.writeString(config.resolve("magicfind-entity-mf.json"), "{\"minecraft:zombie\": 5}");
        // Both activation chances are raised from their 0.1 default to 0.7, so the kill and the
        // chest are more likely to roll extra loot.
        Files.writeString(config.resolve("magicfind-common.json"),
            "{\"debug_logs\": false, \"entity_base_activation_chance\": 0.7, \"chest_base_activation_chance\": 0.7}");
        ModLoader.loadMods(config.getParent());

        Advancement monsterHunter = new Advancement(new ResourceLocation("adventure/kill_a_mob"),
            new DisplayInfo(Component.m_237113_("Monster Hunter"), FrameType.TASK, true, true));
        // The server gets an empty world map and the one advancement it may award.
        MinecraftServer server = new MinecraftServer(new HashMap<>(), List.of(monsterHunter));
        // Loads the mod's loot data from example/datapack.
        server.reload(Path.of("example", "datapack"));

        ServerPlayer player = server.login("Steve");
        // A fixed seed makes every roll come out the same on each run.
        player.random = RandomSource.m_216335_(987654321L);
        // A task advancement adds 25 Magic Find and a chat line.
        server.award(player, monsterHunter);

        LivingEntity zombie = server.spawn("zombie", 10, 64, 10);
        DamageSource hit = new DamageSource(player, player);
        // The hit comes first so the player is counted as a recent attacker when the kill is
        // handled.
        server.hurt(zombie, hit);
        server.kill(zombie, hit);

        BlockPos chestPos = new BlockPos(0, 64, 0);
        ChestBlockEntity chest = new ChestBlockEntity(chestPos, new ResourceLocation("chests/simple_dungeon"));
        // The chest only exists once it is put into the blockEntities map under its position;
        // useBlock then opens it for the player.
        server.m_129783_().blockEntities.put(chestPos, chest);
        server.useBlock(player, chestPos);

        player.chat.forEach(line -> System.out.println("Chat: " + line.getString()));
        // The advancement's 25 and the first zombie kill's 5 make this print 30.
        System.out.println("Magic Find: " + player.m_21133_(AttributeInit.MAGIC_FIND.get()));
        server.m_129783_().entities.stream().filter(entity -> entity instanceof ItemEntity)
            .forEach(drop -> System.out.println("Drop at the zombie: " + ((ItemEntity) drop).m_32055_()));
        for (int slot = 0; slot < chest.m_6643_(); slot++) {
            if (!chest.m_8020_(slot).m_41619_()) {
                System.out.println("Chest slot " + slot + ": " + chest.m_8020_(slot));
            }
        }
        System.out.println("Sounds played: " + player.sounds.size());
    }
}
