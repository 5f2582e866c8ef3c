// Stand-in for the Minecraft server (host not available here): the overworld, the advancements and players it
// knows, datapack reloads, saving, and the game events a real server would post for its players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import noobanidus.mods.lootr.block.entities.LootrChestBlockEntity;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PlayerList playerList = new PlayerList();
    private final Map<UUID, PlayerAdvancements> playerAdvancements = new HashMap<>();
    private int containerCounter;

    /** Starts a server on a world's saved data tags: what an earlier server saved there is loaded back. */
    public MinecraftServer(Map<String, CompoundTag> world, List<Advancement> advancements) {
        this.overworld = new ServerLevel(this, new DimensionDataStorage(world));
        this.advancements.advancements.addAll(advancements);
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public PlayerAdvancements advancementsOf(UUID player) {
        return playerAdvancements.computeIfAbsent(player, ignored -> new PlayerAdvancements());
    }

    /** Collects the reload listeners and hands each its folder of the datapack. */
    public void reload(Path datapack) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        event.getListeners().forEach(listener -> listener.reload(datapack));
    }

    public void save() {
        overworld.m_8895_().save();
    }

    public ServerPlayer login(String name) {
        ServerPlayer player = newPlayer(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        // Only removes the player from the list; a real server also posts Forge's
        // PlayerLoggedOutEvent, which this stub never posts.
        playerList.players.remove(player.m_20148_());
    }

    /** Death and respawn: a new player object with the same id, cloned from the old one. */
    public ServerPlayer respawn(ServerPlayer old) {
        old.invalidateCaps();
        ServerPlayer player = newPlayer(old.m_5446_().getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    public void changeDimension(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public void award(ServerPlayer player, Advancement advancement) {
        player.m_8960_().m_135996_(advancement).done = true;
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
    }

    public LivingEntity spawn(String entityType, double x, double y, double z) {
        LivingEntity entity = new LivingEntity(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entityType)), overworld);
        entity.x = x;
        entity.y = y;
        entity.z = z;
        overworld.m_7967_(entity);
        return entity;
    }

    public void hurt(LivingEntity entity, DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(entity, source));
    }

    public void kill(LivingEntity entity, DamageSource source) {
        // Only the death event is posted before the entity is removed; unlike a real death, no
        // loot table drops are spawned.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
        overworld.entities.remove(entity);
    }

    /** A right click on a block: the event first, then the chest's menu (a Lootr chest's own one per player). */
    public void useBlock(ServerPlayer player, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos))) {
            return;
        }
        BlockEntity blockEntity = overworld.m_7702_(pos);
        if (blockEntity instanceof LootrChestBlockEntity lootr) {
            openMenu(player, lootr.getInventory(player));
        } else if (blockEntity instanceof RandomizableContainerBlockEntity container) {
            container.m_59640_(player);
            openMenu(player, container);
        }
    }

    public void openMenu(ServerPlayer player, Container container) {
        containerCounter = containerCounter % 100 + 1;
        player.f_36096_ = new ChestMenu(containerCounter, container);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, player.f_36096_));
    }

    public void closeMenu(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, player.f_36096_));
        player.f_36096_ = player.inventoryMenu;
    }

    /** The client side: renders the player's open container screen and returns what was drawn on it. */
    public GuiGraphics renderScreen(ServerPlayer player) {
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(new AbstractContainerScreen<>(player.f_36096_), graphics));
        return graphics;
    }

    private ServerPlayer newPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("player")), name);
        player.gatherCapabilities();
        playerList.players.put(player.m_20148_(), player);
        return player;
    }
}
