/*
 * Grants magic find for displayed advancements and keeps one attribute modifier on the player in
 * step with the capability's total. Each earned advancement adds a bonus based on its frame to the
 * capability's advancement amount. On login, clone, respawn and dimension change, the handlers
 * rebuild or reuse the stored amounts, recompute the entity amount through EntityMfHandler, and
 * reapply the total. Each path that changes or restores amounts ends in applyMagicFindModifier,
 * which replaces the single modifier identified by ADV_MF_UUID, so the attribute shows the current
 * total and not a sum of past grants.
 */
package talvevio.magicfind.handler;

import talvevio.magicfind.capability.MagicFindCapability;
import talvevio.magicfind.data.EntityMfSavedData;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   modid = "magicfind"
)
public class AdvancementHandler {
   /**
    * Fixed modifier id that lets applyMagicFindModifier find and remove its earlier modifier.
    */
   private static final UUID ADV_MF_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567899");
   /**
    * Attribute from another namespace, looked up each time a modifier is applied; when it is not
    * registered, no modifier is applied.
    */
   private static final ResourceLocation MAGIC_FIND_ATTR = new ResourceLocation("attributecore", "magic_find");

   /**
    * Advancements without display info count for nothing, and displayed ones also need both
    * display flags set. Both the live grant and the rebuild use this check, so they skip the same
    * advancements.
    */
   private static boolean shouldIgnore(Advancement adv) {
      DisplayInfo display = adv.m_138320_();
      if (display == null) {
         return true;
      } else if (!display.m_14995_()) {
         return true;
      } else {
         return !display.m_14996_();
      }
   }

   /**
    * Example: a challenge and two tasks are worth 110 + 25 + 25 = 160.
    */
   private static int getBonus(FrameType frameType) {
      return switch (frameType) {
         case CHALLENGE -> 110;
         case GOAL -> 35;
         case TASK -> 25;
      };
   }

   @SubscribeEvent
   public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      Advancement advancement = event.getAdvancement();
      if (shouldIgnore(advancement)) {
         return;
      }
      DisplayInfo display = advancement.m_138320_();
      if (display == null) {
         return;
      }
      int bonus = getBonus(display.m_14992_());
      if (bonus <= 0) {
         return;
      }
      // The title text is used only in the chat message.
      String advancementName = display.m_14977_().getString();
      addAdvancementMagicFindBonus(player, bonus, advancementName, false);
   }

   @SubscribeEvent
   public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      rebuildExistingAdvancements(player);
      EntityMfHandler.recalculateEntityMf(player);
      reapplySavedBonus(player);
   }

   /**
    * Recomputes the advancement amount from scratch over every loaded advancement the player has
    * completed, then sets it instead of adding to it, so repeated calls do not inflate it. The
    * processed set stops an id from being counted twice.
    */
   private static void rebuildExistingAdvancements(ServerPlayer player) {
      int totalBonus = 0;
      Set<String> processedAdvancements = new HashSet<>();
      for (Advancement advancement : player.f_8924_.m_129889_().m_136028_()) {
         if (shouldIgnore(advancement)) {
            continue;
         }
         if (!player.m_8960_().m_135996_(advancement).m_8193_()) {
            continue;
         }
         String advId = advancement.m_138327_().toString();
         if (!processedAdvancements.add(advId)) {
            continue;
         }
         DisplayInfo display = advancement.m_138320_();
         if (display == null) {
            continue;
         }
         int bonus = getBonus(display.m_14992_());
         if (bonus > 0) {
            totalBonus += bonus;
         }
      }
      MagicFindCapability.IMagicFind cap = MagicFindCapability.get(player);
      cap.setAdvancementAmount(totalBonus);
      applyMagicFindModifier(player, cap.getTotalAmount());
   }

   @SubscribeEvent
   public static void onPlayerClone(PlayerEvent.Clone event) {
      if (!(event.getEntity() instanceof ServerPlayer newPlayer)) {
         return;
      }

      // The original entity's capabilities must be revived before they can be read. The finally
      // block invalidates them again even if copying throws.
      if (event.getOriginal() instanceof ServerPlayer oldPlayer) {
         event.getOriginal().reviveCaps();
         try {
            event.getOriginal().getCapability(MagicFindCapability.MAGIC_FIND).ifPresent(oldCap -> {
               newPlayer.getCapability(MagicFindCapability.MAGIC_FIND).ifPresent(newCap -> {
                  newCap.setAdvancementAmount(oldCap.getAdvancementAmount());
                  newCap.setEntityAmount(oldCap.getEntityAmount());
               });
            });
         } finally {
            event.getOriginal().invalidateCaps();
         }

         // The advancement amount copied above is overwritten by a fresh rebuild. Progress moves
         // to the new entity before the entity amount is recomputed from it, and the total is then
         // applied to the new entity's attribute.
         rebuildExistingAdvancements(newPlayer);
         EntityMfSavedData.copyPlayerProgress(oldPlayer, newPlayer);
         EntityMfHandler.recalculateEntityMf(newPlayer);
         reapplySavedBonus(newPlayer);
      }
   }

   @SubscribeEvent
   public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      EntityMfHandler.recalculateEntityMf(player);
      reapplySavedBonus(player);
   }

   @SubscribeEvent
   public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
      if (!(event.getEntity() instanceof ServerPlayer player)) {
         return;
      }
      EntityMfHandler.recalculateEntityMf(player);
      reapplySavedBonus(player);
   }

   /**
    * Public entry point that performs the same full rebuild as login.
    */
   public static void recalculateAndApply(ServerPlayer player) {
      rebuildExistingAdvancements(player);
      EntityMfHandler.recalculateEntityMf(player);
      reapplySavedBonus(player);
   }

   private static void addAdvancementMagicFindBonus(ServerPlayer player, int bonus, String advancementName, boolean silent) {
      MagicFindCapability.IMagicFind cap = MagicFindCapability.get(player);
      // Adds to the stored amount instead of rebuilding it; silent suppresses only the chat
      // message, not the modifier update.
      cap.setAdvancementAmount(cap.getAdvancementAmount() + bonus);
      int total = cap.getTotalAmount();
      if (!silent) {
         player.m_213846_(
            Component.m_237110_("magicfind.magicfind.gained", bonus, advancementName)
         );
      }
      applyMagicFindModifier(player, total);
   }

   private static void reapplySavedBonus(ServerPlayer player) {
      int amount = MagicFindCapability.get(player).getTotalAmount();
      applyMagicFindModifier(player, amount);
   }

   /**
    * Removes any modifier with ADV_MF_UUID first, so each call replaces the value. An amount of
    * zero or less leaves the attribute with no modifier from this handler.
    */
   public static void applyMagicFindModifier(ServerPlayer player, int amount) {
      Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(MAGIC_FIND_ATTR);
      if (attr == null) {
         return;
      }
      AttributeInstance inst = player.m_21051_(attr);
      if (inst == null) {
         return;
      }
      inst.m_22120_(ADV_MF_UUID);
      if (amount > 0) {
         inst.m_22118_(new AttributeModifier(ADV_MF_UUID, "Advancement Magic Find", amount, AttributeModifier.Operation.ADDITION));
      }
   }
}
