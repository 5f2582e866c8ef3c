/*
 * Kills zombies on the test server with set random draws and checks the magic-find drops, then
 * loads JSON through MFEntityLoader's apply method and reads the zombie config back from its
 * static lookup. Each kill compares every item entity left in the overworld, so drops from earlier
 * kills in the same test stay in the count. The loader tests check merge order, replacement,
 * skipped entries, threshold choice and the weighted pick.
 */
package talvevio.magicfind.loot.mfentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static talvevio.magicfind.TestGame.random;

import talvevio.magicfind.TestGame;
import talvevio.magicfind.handler.AdvancementHandler;
import talvevio.magicfind.registry.ModSounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

class MFEntityTest {
    /**
     * Without a colon the stub gives the minecraft namespace, so this is minecraft:zombie.
     */
    private static final ResourceLocation ZOMBIE = new ResourceLocation("zombie");
    private final MinecraftServer server = TestGame.server();

    /** Kills a zombie and returns the drops as "count item" at the body. */
    private List<String> killZombie(ServerPlayer player) {
        LivingEntity zombie = server.spawn("zombie", 3, 64, 7);
        server.kill(zombie, new DamageSource(player, player));
        return server.m_129783_().entities.stream().filter(entity -> entity instanceof ItemEntity)
            .map(entity -> {
                // Any drop away from the body's 3, 64, 7 fails the test here, once toList consumes
                // the stream.
                assertEquals(List.of(3.0, 64.0, 7.0), List.of(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
                return ((ItemEntity) entity).m_32055_().toString();
            }).toList();
    }

    @Test
    void aPlayersKillDropsTheRolledItemsAtTheBodyWithTheSound() {
        ServerPlayer player = server.login("Hana");
        player.random = random(0.0);
        assertEquals(List.of("1 minecraft:iron_ingot", "1 minecraft:iron_ingot"), killZombie(player));
        assertEquals(List.of(ModSounds.MAGIC_FIND_ACTIVATED.get()), player.sounds);

        LivingEntity zombie = server.spawn("zombie", 0, 64, 0);
        // With a skeleton as the source's first entity and the player second, no items are added:
        // the count stays at the first kill's two.
        server.kill(zombie, new DamageSource(server.spawn("skeleton", 0, 64, 0), player));
        assertEquals(2, server.m_129783_().entities.stream().filter(entity -> entity instanceof ItemEntity).count());
    }

    @Test
    void activationChanceIsTheBaseAtZeroMagicFindAndCappedAtSeventyPercent() {
        ServerPlayer player = server.login("Ivan");
        // A draw of 0.1 gives nothing and 0.099 activates, so at zero magic find the chance is
        // above 0.099 and at most 0.1.
        player.random = random(0.1);
        assertEquals(List.of(), killZombie(player));
        player.random = random(0.099);
        assertEquals(2, killZombie(player).size());

        // Even at a modifier of 1,000,000, 0.7 fails and 0.699 passes: the chance stops at 0.7.
        AdvancementHandler.applyMagicFindModifier(player, 1_000_000);
        player.random = random(0.7);
        // Still two because this roll failed and these are the last kill's items; the next four
        // are those two plus two new.
        assertEquals(2, killZombie(player).size());
        player.random = random(0.699);
        assertEquals(4, killZombie(player).size());
        assertEquals(2, player.sounds.size());
    }

    /**
     * The LinkedHashMap keeps argument order, which decides which file wins a merge.
     */
    private static MFEntityConfig load(String... files) {
        Map<ResourceLocation, JsonElement> resources = new LinkedHashMap<>();
        for (int i = 0; i < files.length; i++) {
            resources.put(new ResourceLocation("test", "file" + i), JsonParser.parseString(files[i]));
        }
        new MFEntityLoader().m_5787_(resources, null, null);
        return MFEntityLoader.getConfigFor(ZOMBIE);
    }

    private static String zombie(String extra, String pool) {
        return "{\"entities\": [{\"target\": \"zombie\"" + extra + ", \"pool\": [" + pool + "]}]}";
    }

    private static String entry(String item, int requiredMf, int weight) {
        return "{\"item\": \"" + item + "\", \"count_min\": 1, \"count_max\": 1, \"required_mf\": " + requiredMf + ", \"weight\": " + weight + "}";
    }

    @Test
    void loaderMergesReplacesDefaultsAndSkipsBadEntries() {
        // Key 0's later min 2, max 1 comes out as 2 to 2, a bare 4 at key 50 gives 4 to 4, and the
        // unknown item is left out of the pool.
        MFEntityConfig merged = load(zombie(", \"rolls_by_mf\": {\"0\": {\"min\": 1, \"max\": 2}}", entry("diamond", 0, 1)),
            zombie(", \"rolls_by_mf\": {\"0\": {\"min\": 2, \"max\": 1}, \"50\": 4}", entry("emerald", 0, 1) + ", " + entry("no_such_item", 0, 1)));
        assertEquals(Map.of(0, new MFEntityConfig.MinMaxRolls(2, 2), 50, new MFEntityConfig.MinMaxRolls(4, 4)), merged.rollsByMF);
        assertEquals(2, merged.pool.size());

        // Replace keeps only the emerald, and with no rolls_by_mf given the rolls default to 1 to
        // 1 at threshold 0.
        MFEntityConfig replaced = load(zombie("", entry("diamond", 0, 1)), zombie(", \"replace\": true", entry("emerald", 0, 1)));
        assertEquals(Map.of(0, new MFEntityConfig.MinMaxRolls(1, 1)), replaced.rollsByMF);
        assertEquals(1, replaced.pool.size());

        // The non-numeric threshold keeps that file's emerald out; the malformed third and fourth
        // files leave the diamond-only pool unchanged.
        MFEntityConfig badLater = load(zombie("", entry("diamond", 0, 1)), zombie(", \"rolls_by_mf\": {\"many\": 2}", entry("emerald", 0, 1)),
            "{\"entities\": 3}", "{\"entities\": [{\"replace\": true}, 7]}");
        assertEquals(1, badLater.pool.size());
        // An invalid target leaves no zombie config, so nothing from earlier loads survives a new
        // apply.
        assertNull(load("{\"entities\": [{\"target\": \"Not Valid\"}]}"));
    }

    @Test
    void rollsComeFromTheHighestThresholdNotAboveTheFlooredMagicFind() {
        MFEntityConfig config = load(zombie(", \"rolls_by_mf\": {\"10\": 1, \"100\": 3, \"500\": 9}", ""));
        // 9.9 is below the lowest threshold, 10, so there are no rolls.
        assertEquals(0, config.getRollsForMF(9.9, random(0)));
        assertEquals(3, config.getRollsForMF(250.7, random(0)));
        // 499.99 floors to 499, still under 500, so threshold 100's 3 applies.
        assertEquals(3, config.getRollsForMF(499.99, random(0)));
    }

    @Test
    void weightedPickSkipsZeroWeightsAndEntriesAboveThePlayersMagicFind() {
        ServerPlayer player = server.login("Jo");
        AdvancementHandler.applyMagicFindModifier(player, 25);
        // At magic find 25, gold (needs 26) and apple (weight 0) drop out, leaving diamond 3 and
        // emerald 1.
        load(zombie(", \"rolls_by_mf\": {\"0\": 1}", entry("gold_ingot", 26, 100) + ", " + entry("apple", 0, 0) + ", "
            + entry("diamond", 0, 3) + ", " + entry("emerald", 25, 1)));
        // Draws: the roll count, then 3 of a total weight of 4 (diamond 3, emerald 1), then the stack size.
        player.random = random(0.0, 0, 3, 0);
        // A weight draw of 3 passes diamond's 0 to 2 and lands on emerald.
        assertEquals(List.of("1 minecraft:emerald"), killZombie(player));
    }
}
