/*
 * Injects extra magic-find items into loot containers as a player opens them, using the rules held
 * by the static loader. A right click on a plain randomizable container injects at once and parks
 * its slot marks until PlayerContainerEvent.Open supplies the menu id. A click on a Lootr block
 * only stores pending data, and injection happens on open, into the container found in the menu.
 * processContainerInjection gates on an MF-scaled chance, draws weighted entries into empty slots
 * and sends those slots as marks. Persistent-data tags allow one pass per plain container and one
 * pass per player per Lootr block.
 */
package talvevio.magicfind.loot.mftables;

import com.talvevio.attributecore.init.AttributeInit;

import talvevio.magicfind.MagicFind;
import talvevio.magicfind.config.MagicFindConfig;
import talvevio.magicfind.network.MagicFindNetwork;
import talvevio.magicfind.registry.ModSounds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "magicfind")
public class MFInjectHandler {
    
    /**
     * While null, onRightClickBlock returns at once, so nothing reaches the injection paths.
     */
    private static MFInjectLoader loader;
    /**
     * Set by the static block; when null, all plain-container injection is skipped.
     */
    private static Field lootTableField;
    /**
     * Once true in a container's persistent data, no player triggers injection there again.
     */
    private static final String PROCESSED_TAG = "MFInjectProcessed";
    private static final String MF_PROCESSED_PLAYERS_TAG = "MFProcessedPlayers";
    private static final double MAX_ACTIVATION_CHANCE = 0.7;
    /**
     * Works with MAX_ACTIVATION_CHANCE in calculateActivationChance: at MF 12000 the bonus covers
     * about 63% of the gap from the base chance to 0.7.
     */
    private static final double MF_ACTIVATION_SCALE = 12000.0;
    private static boolean lootrLoaded = false;
    /**
     * Holds one Lootr click per player, taken by the next menu open; a newer click overwrites an
     * older one.
     */
    private static final Map<UUID, LootrPendingData> pendingLootr = new HashMap<>();
    /**
     * Marks of a plain container, held per player from the click until its menu opens, since that
     * menu's id is known only then.
     */
    private static final Map<UUID, Set<Integer>> pendingMarks = new HashMap<>();
    /**
     * Container id meaning no menu is open yet, so sendMarks parks the slots in pendingMarks
     * instead of sending them.
     */
    private static final int NEXT_MENU_ID = -2;
    
    private record LootrPendingData(UUID playerId, BlockPos pos, ResourceLocation lootTable, long tick, UUID lootrId) {}
    
    public static void setLoader(MFInjectLoader loader) {
        MFInjectHandler.loader = loader;
    }
    
    static {
        // Takes the first ResourceLocation field declared on RandomizableContainerBlockEntity or,
        // failing that, on its superclasses. An exception leaves lootrLoaded false and is logged
        // only when debug logs are on.
        try {
            Class<?> clazz = RandomizableContainerBlockEntity.class;
            while (clazz != null && lootTableField == null) {
                for (Field field : clazz.getDeclaredFields()) {
                    if (field.getType() == ResourceLocation.class) {
                        field.setAccessible(true);
                        lootTableField = field;
                        break;
                    }
                }
                clazz = clazz.getSuperclass();
            }
            lootrLoaded = ModList.get().isLoaded("lootr");
        } catch (Exception e) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.error("[MagicFind] Failed to initialize MFInjectHandler", e);
            }
        }
    }
    
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (loader == null || event.getLevel().m_5776_() || event.isCanceled()) {
            return;
        }
        
        Player player = event.getEntity();
        // Drops marks from an earlier click whose menu never opened, so they cannot attach to
        // another menu.
        pendingMarks.remove(player.m_20148_());
        BlockPos pos = event.getPos();
        BlockEntity blockEntity = event.getLevel().m_7702_(pos);
        
        if (blockEntity == null) {
            return;
        }
        
        // Lootr blocks always return here and never use PROCESSED_TAG. A player who is already
        // listed stores no pending data.
        if (lootrLoaded && isLootrBlockEntity(blockEntity)) {
            if (!hasPlayerReceivedLoot(blockEntity, player.m_20148_())) {
                handleLootrRightClick(player, blockEntity, pos);
            }
            return;
        }
        
        if (!(blockEntity instanceof RandomizableContainerBlockEntity container)) {
            return;
        }
        
        if (lootTableField == null) {
            return;
        }
        
        CompoundTag persistentData = container.getPersistentData();
        if (persistentData.m_128471_(PROCESSED_TAG)) {
            return;
        }
        
        try {
            ResourceLocation lootTable = (ResourceLocation) lootTableField.get(container);
            if (lootTable == null) {
                persistentData.m_128379_(PROCESSED_TAG, true);
                container.m_6596_();
                return;
            }
            // The tag is set whether or not anything was added, and also for a null table, so a
            // failed activation roll is final. An IllegalAccessException skips the tag, which
            // allows a retry on the next click.
            processContainerInjection(player, container, lootTable);
            persistentData.m_128379_(PROCESSED_TAG, true);
            container.m_6596_();
        } catch (IllegalAccessException e) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.error("[MagicFind] Could not access loot table field", e);
            }
        }
    }
    
    /**
     * 9 and 8 are the NBT list and string type ids; a missing or differently typed tag means no
     * player has been recorded.
     */
    private static boolean hasPlayerReceivedLoot(BlockEntity blockEntity, UUID playerId) {
        CompoundTag persistentData = blockEntity.getPersistentData();
        if (!persistentData.m_128425_(MF_PROCESSED_PLAYERS_TAG, 9)) {
            return false;
        }
        ListTag playersList = persistentData.m_128437_(MF_PROCESSED_PLAYERS_TAG, 8);
        String playerIdString = playerId.toString();
        for (int i = 0; i < playersList.size(); i++) {
            if (playersList.m_128778_(i).equals(playerIdString)) {
                return true;
            }
        }
        return false;
    }
    
    private static void markPlayerAsReceivedLoot(BlockEntity blockEntity, UUID playerId) {
        CompoundTag persistentData = blockEntity.getPersistentData();
        // Reuses the stored list or starts a new one, which is then put back; no duplicate check
        // is made here.
        ListTag playersList = persistentData.m_128425_(MF_PROCESSED_PLAYERS_TAG, 9) 
            ? persistentData.m_128437_(MF_PROCESSED_PLAYERS_TAG, 8) 
            : new ListTag();
        playersList.add(StringTag.m_129297_(playerId.toString()));
        persistentData.m_128365_(MF_PROCESSED_PLAYERS_TAG, playersList);
        blockEntity.m_6596_();
    }
    
    /**
     * Stores only what onContainerOpen needs; a block whose table cannot be read through
     * reflection is ignored.
     */
    private static void handleLootrRightClick(Player player, BlockEntity blockEntity, BlockPos pos) {
        ResourceLocation lootTable = getLootrTable(blockEntity);
        if (lootTable == null) {
            return;
        }
        UUID lootrId = getLootrId(blockEntity);
        if (lootrId == null) {
            // Builds a fallback id from the position: x and y fill the first long, and z and y
            // fill the second. For example, pos (1, 64, 2) gives high halves of 1 and 2, with 64
            // in both low halves.
            lootrId = new UUID((long) pos.m_123341_() << 32 | pos.m_123342_() & 0xFFFFFFFFL, 
                              (long) pos.m_123343_() << 32 | pos.m_123342_() & 0xFFFFFFFFL);
        }
        pendingLootr.put(player.m_20148_(), new LootrPendingData(player.m_20148_(), pos, lootTable,
            player.m_9236_().m_46467_(), lootrId));
    }
    
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        Set<Integer> marks = pendingMarks.remove(event.getEntity().m_20148_());
        if (marks != null) {
            // Marks parked under NEXT_MENU_ID, including an empty set, now go out with this menu's
            // f_38840_. This runs before the Lootr checks that may return early.
            sendMarks(event.getEntity(), event.getContainer().f_38840_, marks);
        }
        if (!lootrLoaded || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        
        LootrPendingData pending = pendingLootr.remove(player.m_20148_());
        // The entry is removed before this check, so a stale or unrelated open still consumes it;
        // entries more than 100 ticks old are dropped.
        if (pending == null || player.m_9236_().m_46467_() - pending.tick() > 100) {
            return;
        }
        
        BlockEntity blockEntity = player.m_9236_().m_7702_(pending.pos());
        if (blockEntity == null) {
            return;
        }
        
        // The per-player inventory comes from the open menu, not from the block entity.
        Container lootrInventory = extractContainerFromMenu(event.getContainer());
        if (lootrInventory == null) {
            return;
        }
        
        // The menu exists now, so its id is passed and the marks go to the client at once.
        processContainerInjection(player, lootrInventory, pending.lootTable(), serverPlayer.f_36096_.f_38840_);
        // The player is recorded even when nothing was added, which gives one attempt per player.
        // An early return above leaves the player unrecorded, so a later click can retry.
        markPlayerAsReceivedLoot(blockEntity, player.m_20148_());
    }
    
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        Player player = event.getEntity();
        clearAllMarks(player);
    }
    
    /**
     * An MF of zero or less gets the configured base chance; otherwise the bonus 1 - e^(-MF/12000)
     * closes that share of the gap to 0.7. For example, with base 0.1 and MF 12000 the bonus is
     * about 0.632, so the chance is about 0.1 + 0.632 × 0.6 ≈ 0.48.
     */
    private static double calculateActivationChance(double playerMF) {
        double baseChance = MagicFindConfig.INSTANCE.getChestBaseActivationChance();
        if (playerMF <= 0) return baseChance;
        
        double bonus = 1.0 - Math.exp(-playerMF / MF_ACTIVATION_SCALE);
        return Math.min(MAX_ACTIVATION_CHANCE, baseChance + (bonus * (MAX_ACTIVATION_CHANCE - baseChance)));
    }
    
    /**
     * A real container id reaches the client only for a ServerPlayer.
     */
    private static void sendMarks(Player player, int containerId, Set<Integer> slots) {
        if (containerId == NEXT_MENU_ID) {
            pendingMarks.put(player.m_20148_(), slots);
        } else if (player instanceof ServerPlayer sp) {
            MagicFindNetwork.sendNewItemMarks(sp, containerId, slots);
        }
    }
    
    private static void clearMarks(Player player, int containerId) {
        sendMarks(player, containerId, Set.of());
    }
    
    /**
     * Every menu close sends an empty mark set under id -1.
     */
    private static void clearAllMarks(Player player) {
        sendMarks(player, -1, Set.of());
    }
    
    private static void processContainerInjection(Player player, Container container, ResourceLocation lootTable) {
        processContainerInjection(player, container, lootTable, NEXT_MENU_ID);
    }
    
    /**
     * Each exit path sends marks, which are empty when nothing went in, so marks from an earlier
     * open do not linger on this menu.
     */
    private static void processContainerInjection(Player player, Container container, ResourceLocation lootTable, int containerId) {
        double playerMF = player.m_21133_(AttributeInit.MAGIC_FIND.get());
        MFInjectConfig config = loader.getConfigFor(lootTable);
        
        if (config == null) {
            clearMarks(player, containerId);
            return;
        }
        
        RandomSource random = player.m_217043_();
        double activationChance = calculateActivationChance(playerMF);
        
        if (random.m_188500_() >= activationChance) {
            clearMarks(player, containerId);
            return;
        }
        
        // The roll count is chosen before the pool is filtered. With MF 150, entries needing 0 or
        // 100 qualify and an entry needing 200 does not.
        int rolls = config.getRollsForMF(playerMF, random);
        List<MFInjectEntry> eligible = new ArrayList<>();
        
        for (MFInjectEntry entry : config.pool) {
            if (playerMF >= entry.requiredMF) {
                eligible.add(entry);
            }
        }
        
        if (eligible.isEmpty()) {
            clearMarks(player, containerId);
            return;
        }
        
        if (container instanceof RandomizableContainerBlockEntity vanilla) {
            vanilla.m_59640_(player);
        }
        
        boolean injectedAnyItem = false;
        Set<Integer> injectedSlots = new HashSet<>();
        
        // Rolls draw independently, so an entry can repeat; a roll whose stack finds no empty slot
        // is lost, not retried.
        for (int i = 0; i < rolls; i++) {
            MFInjectEntry selected = weightedRandomSelect(eligible, random);
            if (selected != null) {
                ItemStack stack = selected.generate(random);
                int slot = addItemToContainer(container, stack);
                if (slot >= 0) {
                    injectedAnyItem = true;
                    injectedSlots.add(slot);
                }
            }
        }
        
        if (injectedAnyItem && !injectedSlots.isEmpty()) {
            sendMarks(player, containerId, injectedSlots);
        } else {
            clearMarks(player, containerId);
        }
        
        // The sound plays only when at least one item went in.
        if (injectedAnyItem && player instanceof ServerPlayer sp) {
            sp.m_6330_(ModSounds.MAGIC_FIND_ACTIVATED.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }
    
    @Nullable
    private static MFInjectEntry weightedRandomSelect(List<MFInjectEntry> entries, RandomSource random) {
        if (entries.isEmpty()) return null;
        
        int totalWeight = 0;
        for (MFInjectEntry entry : entries) {
            if (entry.weight > 0) {
                totalWeight += entry.weight;
            }
        }
        
        if (totalWeight <= 0) return null;
        
        int roll = random.m_188503_(totalWeight);
        int currentWeight = 0;
        
        for (MFInjectEntry entry : entries) {
            if (entry.weight <= 0) continue;
            currentWeight += entry.weight;
            if (roll < currentWeight) {
                return entry;
            }
        }
        
        return null;
    }
    
    /**
     * Puts the whole stack in the first empty slot, counting from index 0, without merging into
     * matching stacks. Returns -1 for an empty stack or a container with no empty slot.
     */
    private static int addItemToContainer(Container container, ItemStack stack) {
        if (stack.m_41619_()) return -1;
        
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) {
                container.m_6836_(i, stack);
                return i;
            }
        }
        return -1;
    }
    
    @Nullable
    private static Container extractContainerFromMenu(AbstractContainerMenu menu) {
        String[] fieldNames = {"container", "chest", "inventory", "slots"};
        
        for (String name : fieldNames) {
            try {
                Field field = menu.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(menu);
                if (value instanceof Container c) {
                    return c;
                }
            } catch (Exception ignored) {}
        }
        
        for (Field field : menu.getClass().getDeclaredFields()) {
            if (Container.class.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return (Container) field.get(menu);
                } catch (Exception ignored) {}
            }
        }
        
        return null;
    }
    
    /**
     * Any class name containing lootr or Lootr counts, including the package part.
     */
    private static boolean isLootrBlockEntity(BlockEntity blockEntity) {
        String className = blockEntity.getClass().getName();
        return className.contains("lootr") || className.contains("Lootr");
    }
    
    @Nullable
    private static ResourceLocation getLootrTable(BlockEntity blockEntity) {
        try {
            Class<?> interfaceClass = Class.forName("noobanidus.mods.lootr.api.blockentity.ILootBlockEntity");
            Method method = interfaceClass.getMethod("getTable");
            if (interfaceClass.isInstance(blockEntity)) {
                return (ResourceLocation) method.invoke(blockEntity);
            }
        } catch (Exception ignored) {}
        return null;
    }
    
    @Nullable
    private static UUID getLootrId(BlockEntity blockEntity) {
        try {
            Class<?> interfaceClass = Class.forName("noobanidus.mods.lootr.api.blockentity.ILootBlockEntity");
            Method method = interfaceClass.getMethod("getTileId");
            if (interfaceClass.isInstance(blockEntity)) {
                return (UUID) method.invoke(blockEntity);
            }
        } catch (Exception ignored) {}
        return null;
    }
}
