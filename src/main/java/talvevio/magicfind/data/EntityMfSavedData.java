/*
 * Keeps every player's killed-entity progress in one server-wide saved-data object, keyed by
 * player UUID. get looks it up by DATA_NAME in the server's data storage, building it through load
 * or the empty constructor. Methods that change the map flag the object for saving, and the save
 * method nests each player's progress inside the "players" compound.
 */
package talvevio.magicfind.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class EntityMfSavedData extends SavedData {
   private static final String DATA_NAME = "magicfind_entity_mf_progress";
   private static final String PLAYERS_TAG = "players";
   private final Map<UUID, EntityMfPlayerProgress> playerProgress = new HashMap<>();

   public static EntityMfSavedData get(MinecraftServer server) {
      return server.m_129783_()
         .m_8895_()
         .m_164861_(EntityMfSavedData::load, EntityMfSavedData::new, DATA_NAME);
   }

   /**
    * Used when a player entity is replaced. The new entity gets its own copy of the old entity's
    * set, so the two never share one mutable set. Nothing happens if the old player has no record
    * or no server.
    */
   public static void copyPlayerProgress(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
      if (oldPlayer == null || newPlayer == null || oldPlayer.f_8924_ == null) {
         return;
      }

      EntityMfSavedData data = get(oldPlayer.f_8924_);
      EntityMfPlayerProgress oldProgress = data.playerProgress.get(oldPlayer.m_20148_());
      if (oldProgress == null) {
         return;
      }

      EntityMfPlayerProgress copy = new EntityMfPlayerProgress();
      copy.setKilledEntities(oldProgress.getKilledEntities());
      data.playerProgress.put(newPlayer.m_20148_(), copy);
      data.m_77762_();
   }

   public boolean addEntityKill(ServerPlayer player, ResourceLocation entityId) {
      if (player == null || entityId == null) {
         return false;
      }

      // Creates an empty record the first time a player is seen.
      EntityMfPlayerProgress progress = this.playerProgress.computeIfAbsent(player.m_20148_(), ignored -> new EntityMfPlayerProgress());
      boolean added = progress.addKilledEntity(entityId.toString());
      // Only a new id flags the data for saving; a repeat kill returns false without touching it.
      if (added) {
         this.m_77762_();
      }
      return added;
   }

   /**
    * Returns an empty set for a null or unknown player, and otherwise a read-only view of the live
    * set.
    */
   public Set<String> getKilledEntities(ServerPlayer player) {
      if (player == null) {
         return Collections.emptySet();
      }
      EntityMfPlayerProgress progress = this.playerProgress.get(player.m_20148_());
      if (progress == null) {
         return Collections.emptySet();
      }
      return progress.getKilledEntities();
   }

   public boolean hasKilledEntity(ServerPlayer player, ResourceLocation entityId) {
      if (player == null || entityId == null) {
         return false;
      }
      EntityMfPlayerProgress progress = this.playerProgress.get(player.m_20148_());
      return progress != null && progress.hasKilledEntity(entityId.toString());
   }

   /**
    * Writes one entry per player, named by the string form of the UUID, inside the "players"
    * compound.
    */
   public CompoundTag m_7176_(CompoundTag tag) {
      CompoundTag playersTag = new CompoundTag();
      for (Map.Entry<UUID, EntityMfPlayerProgress> entry : this.playerProgress.entrySet()) {
         playersTag.m_128365_(entry.getKey().toString(), entry.getValue().save());
      }
      tag.m_128365_(PLAYERS_TAG, playersTag);
      return tag;
   }

   public static EntityMfSavedData load(CompoundTag tag) {
      EntityMfSavedData data = new EntityMfSavedData();
      // Players data that is missing or is not a compound gives an empty object.
      if (!tag.m_128425_(PLAYERS_TAG, 10)) {
         return data;
      }

      CompoundTag playersTag = tag.m_128469_(PLAYERS_TAG);
      for (String key : playersTag.m_128431_()) {
         // A key that is not a valid UUID is skipped, so one bad entry does not stop the other
         // entries from loading.
         try {
            UUID playerId = UUID.fromString(key);
            CompoundTag progressTag = playersTag.m_128469_(key);
            data.playerProgress.put(playerId, EntityMfPlayerProgress.load(progressTag));
         } catch (IllegalArgumentException ignored) {
         }
      }
      return data;
   }
}
