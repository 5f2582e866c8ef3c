/*
 * Holds the set of entity ids one player has killed, and converts it to and from an NBT compound
 * whose "killed_entities" list holds one string per id. Null and blank ids are never stored.
 */
package talvevio.magicfind.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class EntityMfPlayerProgress {
   private final Set<String> killedEntities = new HashSet<>();

   /**
    * Callers get a read-only view, so every change must go through addKilledEntity or
    * setKilledEntities.
    */
   public Set<String> getKilledEntities() {
      return Collections.unmodifiableSet(this.killedEntities);
   }

   public boolean hasKilledEntity(String entityId) {
      return entityId != null && this.killedEntities.contains(entityId);
   }

   /**
    * Returns true only when the id is new; a repeat, null or blank id returns false, and callers
    * rely on that to decide whether to reward.
    */
   public boolean addKilledEntity(String entityId) {
      if (entityId != null && !entityId.isBlank()) {
         return this.killedEntities.add(entityId);
      }
      return false;
   }

   /**
    * Replaces the contents rather than merging; a null argument leaves the set empty.
    */
   public void setKilledEntities(Set<String> entities) {
      this.killedEntities.clear();
      if (entities == null) return;
      for (String id : entities) {
         if (id == null || id.isBlank()) continue;
         this.killedEntities.add(id);
      }
   }

   public CompoundTag save() {
      CompoundTag tag = new CompoundTag();
      ListTag list = new ListTag();
      for (String id : this.killedEntities) {
         list.add(StringTag.m_129297_(id));
      }
      tag.m_128365_("killed_entities", list);
      return tag;
   }

   public static EntityMfPlayerProgress load(CompoundTag tag) {
      EntityMfPlayerProgress progress = new EntityMfPlayerProgress();
      // A missing key, or one holding another tag type, yields empty progress instead of failing.
      if (!tag.m_128425_("killed_entities", 9)) {
         return progress;
      }
      ListTag list = tag.m_128437_("killed_entities", 8);
      for (int i = 0; i < list.size(); i++) {
         String id = list.m_128778_(i);
         if (id.isBlank()) continue;
         progress.killedEntities.add(id);
      }
      return progress;
   }
}
