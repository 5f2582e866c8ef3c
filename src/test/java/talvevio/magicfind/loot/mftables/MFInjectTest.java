/*
 * Opens chests on the test server with set random draws and checks what magic-find injection adds.
 * A plain loot chest is filled in its empty slots once, for its first opener only, and carries an
 * MFInjectProcessed flag even when nothing was added. A Lootr chest rolls once per player into
 * that player's own inventory and lists their UUIDs. The loader tests give every JSON file the
 * target test:chest, apply them in order on a new MFInjectLoader, and check merging, replacement,
 * rejection and threshold choice.
 */
package talvevio.magicfind.loot.mftables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvevio.magicfind.TestGame.DUNGEON;
import static talvevio.magicfind.TestGame.place;
import static talvevio.magicfind.TestGame.pos;
import static talvevio.magicfind.TestGame.random;

import talvevio.magicfind.TestGame;
import talvevio.magicfind.registry.ModSounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;
import noobanidus.mods.lootr.block.entities.LootrChestBlockEntity;

class MFInjectTest {
    private final MinecraftServer server = TestGame.server();

    /**
     * Renders each slot as its stack string, or an empty string for an empty slot, and keeps only
     * the first four slots.
     */
    private static List<String> contents(Container container) {
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            slots.add(container.m_8020_(slot).m_41619_() ? "" : container.m_8020_(slot).toString());
        }
        return slots.subList(0, 4);
    }

    private void open(ServerPlayer player, int x) {
        server.useBlock(player, pos(x));
        server.closeMenu(player);
    }

    @Test
    void theFirstOpenerOfALootChestGetsExtraItemsInItsEmptySlots() {
        ServerPlayer first = server.login("Kai");
        ServerPlayer second = server.login("Lee");
        ChestBlockEntity chest = place(server, new ChestBlockEntity(pos(1), DUNGEON));
        // Bread in slot 0 leaves the injected emeralds to go into slots 1 and 2.
        chest.m_6836_(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bread")), 1));
        first.random = random(0.0);
        second.random = random(0.0);
        server.useBlock(first, pos(1));
        // While the chest is open, the screen draws fills starting at x 26 and 44: slots 1 and 2
        // of the vanilla chest grid, which starts at 8 and steps 18 per column, where the emeralds
        // land.
        assertEquals(List.of(26, 44), server.renderScreen(first).fills.stream().map(fill -> fill[0]).toList());
        server.closeMenu(first);
        // The second player has the same passing draw, yet adds nothing and hears no sound,
        // because the chest is already processed.
        open(second, 1);
        assertEquals(List.of("1 minecraft:bread", "1 minecraft:emerald", "1 minecraft:emerald", ""), contents(chest));
        assertTrue(chest.getPersistentData().m_128471_("MFInjectProcessed"));
        assertEquals(List.of(ModSounds.MAGIC_FIND_ACTIVATED.get()), first.sounds);
        assertEquals(List.of(), second.sounds);
    }

    @Test
    void aChestIsFlaggedEvenWhenItsRollFailsOrItHasNoTable() {
        ServerPlayer player = server.login("Max");
        ChestBlockEntity chest = place(server, new ChestBlockEntity(pos(1), DUNGEON));
        ChestBlockEntity plain = place(server, new ChestBlockEntity(pos(2), null));
        // 0.1 fails this chest's roll, yet the chest is flagged, so the later 0.0 reopening adds
        // nothing; the chest with no loot table is flagged too.
        player.random = random(0.1);
        open(player, 1);
        assertTrue(chest.getPersistentData().m_128471_("MFInjectProcessed"));
        player.random = random(0.0);
        open(player, 1);
        open(player, 2);
        assertEquals(List.of("", "", "", ""), contents(chest));
        assertTrue(plain.getPersistentData().m_128471_("MFInjectProcessed"));
        assertEquals(List.of(), player.sounds);
    }

    @Test
    void eachPlayerGetsOneRollIntoTheirOwnLootrInventory() {
        ServerPlayer first = server.login("Nia");
        ServerPlayer second = server.login("Oto");
        ServerPlayer unlucky = server.login("Pia");
        LootrChestBlockEntity chest = place(server, new LootrChestBlockEntity(pos(3), DUNGEON));
        first.random = random(0.0);
        second.random = random(0.0);
        // 0.5 fails; after switching to 0.0 the reopening still adds nothing, because this player
        // is already recorded.
        unlucky.random = random(0.5);
        open(first, 3);
        // A second open by the same player records no second entry: there are three UUIDs after
        // five opens.
        open(first, 3);
        open(second, 3);
        open(unlucky, 3);
        unlucky.random = random(0.0);
        open(unlucky, 3);
        assertEquals(List.of("1 minecraft:emerald", "1 minecraft:emerald", "", ""), contents(chest.getInventory(first)));
        assertEquals(contents(chest.getInventory(first)), contents(chest.getInventory(second)));
        assertEquals(List.of("", "", "", ""), contents(chest.getInventory(unlucky)));
        // The chest's own container stays empty; all loot goes to the per-player inventories.
        assertEquals(List.of("", "", "", ""), contents(chest));
        // Element type 8 is the stub's StringTag id; entries follow the order of first opens.
        ListTag recorded = chest.getPersistentData().m_128437_("MFProcessedPlayers", 8);
        assertEquals(List.of(first.m_20148_().toString(), second.m_20148_().toString(), unlucky.m_20148_().toString()),
            List.of(recorded.m_128778_(0), recorded.m_128778_(1), recorded.m_128778_(2)));
        assertEquals(3, recorded.size());
    }

    private static MFInjectConfig load(String... files) {
        Map<ResourceLocation, JsonElement> resources = new LinkedHashMap<>();
        for (int i = 0; i < files.length; i++) {
            resources.put(new ResourceLocation("test", "file" + i), JsonParser.parseString("{\"target\": \"test:chest\", " + files[i] + "}"));
        }
        MFInjectLoader loader = new MFInjectLoader();
        loader.m_5787_(resources, null, null);
        return loader.getConfigFor(new ResourceLocation("test:chest"));
    }

    /**
     * Flattens each threshold to [key, min, max] in map order, so the assertions check the order
     * too.
     */
    private static List<List<Integer>> rolls(MFInjectConfig config) {
        return config.rollsByMF.entrySet().stream().map(e -> List.of(e.getKey(), e.getValue().min, e.getValue().max)).toList();
    }

    private static final String DIAMOND = "\"pool\": [{\"item\": \"diamond\", \"count_min\": 1, \"count_max\": 2, \"required_mf\": 0, \"weight\": 1}]";

    @Test
    void loaderMergesReplacesDefaultsAndSkipsBadFilesWhole() {
        // The third file, with its bad threshold, and the fourth, with its incomplete entry, add
        // nothing. The pool of 2 is the first file's diamond and the second file's emerald, with
        // the unknown item skipped.
        MFInjectConfig merged = load("\"rolls_by_mf\": {\"0\": {\"min\": 1, \"max\": 3}}, " + DIAMOND,
            "\"rolls_by_mf\": {\"0\": 2, \"50\": 5}, \"pool\": [{\"item\": \"no_such_item\"}, {\"item\": \"emerald\", \"count_min\": 1,"
                + " \"count_max\": 1, \"required_mf\": 0, \"weight\": 1}]",
            "\"rolls_by_mf\": {\"many\": 1}, " + DIAMOND,
            "\"pool\": [{\"item\": \"diamond\"}]");
        // Key 0's 1 to 3 overlaid with a bare 2 gives 2 to 3, while the new key 50 from a bare 5
        // gives 5 to 5.
        assertEquals(List.of(List.of(0, 2, 3), List.of(50, 5, 5)), rolls(merged));
        assertEquals(2, merged.pool.size());

        // Replace drops the first file's rolls and diamond, so the default one roll at 0 remains;
        // the third file's diamond is appended after the second's, giving two.
        MFInjectConfig replaced = load("\"rolls_by_mf\": {\"0\": 4}, " + DIAMOND, "\"replace\": true, " + DIAMOND, DIAMOND);
        assertEquals(List.of(List.of(0, 1, 1)), rolls(replaced));
        assertEquals(2, replaced.pool.size());
        // An array for rolls_by_mf rejects the only file, leaving no config.
        assertNull(load("\"rolls_by_mf\": [1]"));
    }

    @Test
    void rollsUseTheHighestThresholdReachedAndOneRollBelowAll() {
        MFInjectConfig config = load("\"rolls_by_mf\": {\"10\": {\"min\": 5, \"max\": 3}, \"100\": {\"min\": 4, \"max\": 6}}");
        // Below the lowest threshold this loader still gives one roll.
        assertEquals(1, config.getRollsForMF(9.9, random(0, 9)));
        // Threshold 10's min 5, max 3 yields 5.
        assertEquals(5, config.getRollsForMF(99.9, random(0, 9)));
        // Exactly 100 reaches that threshold; with these draws its 4 to 6 range gives 6.
        assertEquals(6, config.getRollsForMF(100, random(0, 2)));
    }
}
