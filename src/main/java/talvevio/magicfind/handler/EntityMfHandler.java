/*
 * Rewards magic find the first time a player takes part in killing each entity type that the
 * config gives a positive value. Hurt events record, per target UUID, the last time each player
 * hit that target, in the static PARTICIPANTS map. The death event removes the target's entry, and
 * each online player whose last hit falls within the 30-second window gets the kill recorded in
 * EntityMfSavedData. A newly recorded kill triggers recalculateEntityMf, which sums config values
 * over all recorded types and pushes the combined total to the attribute.
 */
package talvevio.magicfind.handler;

import talvevio.magicfind.capability.MagicFindCapability;
import talvevio.magicfind.config.EntityMfConfig;
import talvevio.magicfind.data.EntityMfSavedData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   modid = "magicfind"
)
public class EntityMfHandler {
   /**
    * Hits older than this many milliseconds no longer count toward a kill.
    */
   private static final long PARTICIPATION_WINDOW_MS = 30000L;
   /**
    * Maps a target entity UUID to a map of player UUID to the time of that player's last hit.
    * cleanupExpired prunes entries, and a target's entry is removed when it dies.
    */
   private static final Map<UUID, Map<UUID, Long>> PARTICIPANTS = new HashMap<>();

   @SubscribeEvent
   public static void onLivingHurt(LivingHurtEvent event) {
      // Only the server side tracks hits.
      if (event.getEntity().m_9236_().m_5776_()) {
         return;
      }

      LivingEntity target = event.getEntity();
      ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
      if (entityId == null) {
         return;
      }

      // Types with no positive reward are never tracked, which keeps the map small.
      int reward = EntityMfConfig.getMagicFind(entityId);
      if (reward <= 0) {
         return;
      }

      // The causing entity is checked first, but a player is still credited when they are only the
      // direct entity.
      ServerPlayer player = resolveParticipatingPlayer(event.getSource().m_7639_(), event.getSource().m_7640_());
      if (player == null) {
         return;
      }

      long now = System.currentTimeMillis();
      // A later hit overwrites the player's time, so the window counts from the last hit.
      PARTICIPANTS.computeIfAbsent(target.m_20148_(), ignored -> new HashMap<>()).put(player.m_20148_(), now);
      cleanupExpired(now);
   }

   @SubscribeEvent
   public static void onLivingDeath(LivingDeathEvent event) {
      if (event.getEntity().m_9236_().m_5776_()) {
         return;
      }

      LivingEntity target = event.getEntity();
      ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
      if (entityId == null) {
         return;
      }

      int reward = EntityMfConfig.getMagicFind(entityId);
      if (reward <= 0) {
         return;
      }

      long now = System.currentTimeMillis();
      // Removing the entry before the loop ends tracking for this target, even if nobody is
      // rewarded.
      Map<UUID, Long> participants = PARTICIPANTS.remove(target.m_20148_());
      if (participants == null || participants.isEmpty()) {
         return;
      }

      for (Map.Entry<UUID, Long> entry : participants.entrySet()) {
         UUID playerId = entry.getKey();
         long lastHitTime = entry.getValue();
         // Example: a last hit at 10000 ms and a death at 40000 ms differ by exactly 30000, which
         // is not over the window, so the hit still counts; a death at 40001 ms would not count
         // it.
         if (now - lastHitTime > PARTICIPATION_WINDOW_MS) {
            continue;
         }

         // Players who are no longer online resolve to null and are skipped.
         ServerPlayer player = target.m_9236_().m_7654_() != null ? target.m_9236_().m_7654_().m_6846_().m_11259_(playerId) : null;
         if (player == null) {
            continue;
         }

         EntityMfSavedData data = EntityMfSavedData.get(player.f_8924_);
         // Only the first kill of a type gives a reward; a repeat returns false and sends no
         // message.
         if (!data.addEntityKill(player, entityId)) {
            continue;
         }

         recalculateEntityMf(player);
         player.m_213846_(Component.m_237110_("magicfind.magicfind.gained_entity", reward, target.m_5446_()));
      }

      cleanupExpired(now);
   }

   @SubscribeEvent
   public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      recalculateEntityMf(player);
   }

   @SubscribeEvent
   public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      recalculateEntityMf(player);
   }

   @SubscribeEvent
   public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      recalculateEntityMf(player);
   }

   /**
    * Rebuilds the entity amount from saved kills using current config values, so a config change
    * alters the total on the next call. Example: kills of two types configured at 5 and 3 give an
    * entity amount of 8.
    */
   public static void recalculateEntityMf(ServerPlayer player) {
      EntityMfSavedData data = EntityMfSavedData.get(player.f_8924_);
      int total = 0;
      for (String idStr : data.getKilledEntities(player)) {
         // Ids that fail to parse come back null and are skipped.
         ResourceLocation rl = ResourceLocation.m_135820_(idStr);
         if (rl == null) {
            continue;
         }
         total += EntityMfConfig.getMagicFind(rl);
      }

      MagicFindCapability.IMagicFind cap = MagicFindCapability.get(player);
      cap.setEntityAmount(total);
      AdvancementHandler.applyMagicFindModifier(player, cap.getTotalAmount());
   }

   private static ServerPlayer resolveParticipatingPlayer(Entity sourceEntity, Entity directEntity) {
      if (sourceEntity instanceof ServerPlayer sourcePlayer) {
         return sourcePlayer;
      }
      if (directEntity instanceof ServerPlayer directPlayer) {
         return directPlayer;
      }
      return null;
   }

   /**
    * Drops hits outside the window from every target, then drops any target with no hits left. It
    * runs on each tracked hurt and death, so entries for entities that never die are cleared by a
    * later event.
    */
   private static void cleanupExpired(long now) {
      Iterator<Map.Entry<UUID, Map<UUID, Long>>> outer = PARTICIPANTS.entrySet().iterator();
      while (outer.hasNext()) {
         Map.Entry<UUID, Map<UUID, Long>> entityEntry = outer.next();
         Map<UUID, Long> players = entityEntry.getValue();
         players.entrySet().removeIf(e -> now - e.getValue() > PARTICIPATION_WINDOW_MS);
         if (players.isEmpty()) {
            outer.remove();
         }
      }
   }
}
