/*
 * Checks first-kill rewards. Every player who hit an entity within the last thirty seconds is
 * credited once per entity type, and only configured types reward anything. Progress survives a
 * save into a new server. Saved data loads from broken or wrongly typed tags by dropping what does
 * not fit.
 */
package talvevio.magicfind.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvevio.magicfind.TestGame.chat;
import static talvevio.magicfind.TestGame.magicFind;

import talvevio.magicfind.TestGame;
import talvevio.magicfind.data.EntityMfPlayerProgress;
import talvevio.magicfind.data.EntityMfSavedData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

class EntityMfHandlerTest {
    @Test
    void everyRecentAttackerGetsTheRewardOncePerTypeAndItSurvivesANewServer() {
        Map<String, CompoundTag> world = new HashMap<>();
        MinecraftServer server = TestGame.server(world);
        ServerPlayer dana = server.login("Dana");
        ServerPlayer eli = server.login("Eli");
        ServerPlayer bystander = server.login("Finn");
        // Two zombies die the same way, so the second kill checks that a type rewards only once
        // per player.
        for (int kill = 0; kill < 2; kill++) {
            LivingEntity zombie = server.spawn("zombie", 0, 64, 0);
            server.hurt(zombie, new DamageSource(dana, dana));
            // Eli appears only as the second argument of the damage source, yet is still credited
            // for the kill.
            server.hurt(zombie, new DamageSource(null, eli));
            server.kill(zombie, new DamageSource(dana, dana));
        }
        LivingEntity cow = server.spawn("cow", 0, 64, 0);
        server.hurt(cow, new DamageSource(dana, dana));
        // Cows are not in the entity config, so this kill adds nothing and writes no chat line.
        server.kill(cow, new DamageSource(dana, dana));

        // Dana sees one line for both zombie kills and none for the cow.
        assertEquals(List.of("+5 Magic Find for your first Zombie kill"), chat(dana));
        assertEquals(5, magicFind(dana));
        assertEquals(5, magicFind(eli));
        assertEquals(0, magicFind(bystander));

        // The save writes into the shared world map, which the restarted server reads back.
        server.save();
        MinecraftServer restarted = TestGame.server(world);
        assertEquals(5, magicFind(restarted.login("Dana")));
        // Eli's progress was saved too, as the set of killed entity ids.
        assertEquals(Set.of("minecraft:zombie"), EntityMfSavedData.get(restarted).getKilledEntities(restarted.login("Eli")));
    }

    @Test
    void hitsOlderThanThirtySecondsGiveNoCredit() throws ReflectiveOperationException {
        MinecraftServer server = TestGame.server();
        ServerPlayer player = server.login("Gale");
        LivingEntity skeleton = server.spawn("skeleton", 0, 64, 0);
        server.hurt(skeleton, new DamageSource(player, player));
        // PARTICIPANTS maps each entity's UUID to the UUIDs of its attackers and the time of each
        // hit in milliseconds.
        Field participants = EntityMfHandler.class.getDeclaredField("PARTICIPANTS");
        participants.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<UUID, Map<UUID, Long>> hits = (Map<UUID, Map<UUID, Long>>) participants.get(null);
        // Back-dating the hit to 30 001 ms ago puts it just outside the 30 000 ms window, so the
        // skeleton's 7 is not awarded.
        hits.get(skeleton.m_20148_()).put(player.m_20148_(), System.currentTimeMillis() - 30_001L);
        server.kill(skeleton, new DamageSource(player, player));
        assertEquals(0, magicFind(player));
        assertTrue(EntityMfSavedData.get(server).getKilledEntities(player).isEmpty());
    }

    @Test
    void savedProgressLoadsFromBadTagsWithoutFailing() {
        UUID good = UUID.randomUUID();
        ListTag ids = new ListTag();
        ids.add(StringTag.m_129297_("minecraft:zombie"));
        // A blank string is not a valid entity id and is dropped on load.
        ids.add(StringTag.m_129297_(" "));
        CompoundTag progress = new CompoundTag();
        progress.m_128365_("killed_entities", ids);
        CompoundTag players = new CompoundTag();
        players.m_128365_(good.toString(), progress);
        // A key that is not a UUID is dropped, so only the good player survives the round trip.
        players.m_128365_("not-a-uuid", progress);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("players", players);

        CompoundTag saved = EntityMfSavedData.load(tag).m_7176_(new CompoundTag());
        assertEquals(Set.of(good.toString()), saved.m_128469_("players").m_128431_());
        assertEquals(Set.of("minecraft:zombie"), EntityMfPlayerProgress.load(progress).getKilledEntities());

        CompoundTag wrongType = new CompoundTag();
        wrongType.m_128365_("players", new ListTag());
        // Tags of the wrong type are treated as absent and load as empty progress rather than
        // failing.
        wrongType.m_128365_("killed_entities", new CompoundTag());
        assertTrue(EntityMfSavedData.load(wrongType).m_7176_(new CompoundTag()).m_128469_("players").m_128431_().isEmpty());
        assertTrue(EntityMfPlayerProgress.load(wrongType).getKilledEntities().isEmpty());
    }
}
