/*
 * Adds extra drops when a player kills a living entity whose type has a loaded config. On each
 * death event it requires the entity from the damage source's m_7639_ to be a ServerPlayer, looks
 * up the config by entity type id, and reads the player's MF through m_21133_ with the MAGIC_FIND
 * attribute. One random source, from the player's m_217043_, drives the activation check, the roll
 * count, each weighted pick and each stack count. Each successful roll spawns an item entity at
 * the dead entity's position, and one sound plays for the player if at least one item was spawned.
 */
package talvevio.magicfind.loot.mfentity;

import com.talvevio.attributecore.init.AttributeInit;

import talvevio.magicfind.MagicFind;
import talvevio.magicfind.config.MagicFindConfig;
import talvevio.magicfind.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "magicfind")
public class MFEntityInjectHandler {

    /**
     * Upper cap on the activation chance; the scale is the MF at which the bonus reaches 1 - e^-1,
     * about 63 percent of the gap from base to cap.
     */
    private static final double MAX_ACTIVATION_CHANCE = 0.70;
    private static final double MF_ACTIVATION_SCALE = 12000.0;

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Level level = event.getEntity().m_9236_();
        if (level.m_5776_()) return;

        LivingEntity entity = event.getEntity();
        Entity killerEntity = event.getSource().m_7639_();
        // A null killer also fails instanceof, so deaths with no causing entity drop nothing
        // extra.
        if (!(killerEntity instanceof ServerPlayer player)) return;

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityInject] Entity died: {} | Killer: {}", entityId, killerEntity);
        }

        MFEntityConfig config = MFEntityLoader.getConfigFor(entityId);
        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityInject] Config found: {}", config != null);
        }

        if (config == null) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.warn("[MFEntityInject] No config found for: {}", entityId);
                MagicFind.LOGGER.info("[MFEntityInject] All loaded configs: {}", MFEntityLoader.getAllConfigs().keySet());
            }
            return;
        }

        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityInject] Config found for: {}", entityId);
        }

        double playerMF = player.m_21133_(AttributeInit.MAGIC_FIND.get());
        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityInject] Player MF: {}", playerMF);
        }

        RandomSource random = player.m_217043_();

        double activationChance = calculateActivationChance(playerMF);
        // Fails when the draw is at or above the chance, so with a chance of 0.336 a draw of 0.5
        // stops here and no rolls are made.
        if (random.m_188500_() >= activationChance) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.info("[MFEntityInject] Activation check failed (chance: {})", activationChance);
            }
            return;
        }

        int rolls = config.getRollsForMF(playerMF, random);
        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityInject] Rolls: {}", rolls);
        }

        List<MFEntityEntry> eligible = new ArrayList<>();
        for (MFEntityEntry entry : config.pool) {
            // The threshold is inclusive: an entry needing 50 is eligible at MF 50.0. This filter
            // uses the unfloored MF, unlike the roll lookup.
            if (playerMF >= entry.requiredMF) {
                eligible.add(entry);
            }
        }
        if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
            MagicFind.LOGGER.info("[MFEntityInject] Eligible entries: {}", eligible.size());
        }

        // A player below every entry's requiredMF, or below the lowest roll threshold, passes
        // activation yet gets nothing and hears no sound.
        if (eligible.isEmpty() || rolls <= 0) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.info("[MFEntityInject] No eligible entries or no rolls");
            }
            return;
        }

        boolean injectedAnyItem = false;

        // Picks are independent, so the same entry can drop several times in one death.
        for (int i = 0; i < rolls; i++) {
            MFEntityEntry selected = weightedRandomSelect(eligible, random);
            // Null here means every eligible entry has a weight of zero or below.
            if (selected == null) {
                if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                    MagicFind.LOGGER.info("[MFEntityInject] No item selected in roll {}", i);
                }
                continue;
            }

            ItemStack stack = selected.generate(random);
            if (stack.m_41619_()) {
                if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                    MagicFind.LOGGER.info("[MFEntityInject] Generated empty stack in roll {}", i);
                }
                continue;
            }

            ItemEntity itemEntity = new ItemEntity(
                    level,
                    entity.m_20185_(),
                    entity.m_20186_(),
                    entity.m_20189_(),
                    stack
            );
            level.m_7967_(itemEntity);
            injectedAnyItem = true;
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.info("[MFEntityInject] Dropped: {}", stack);
            }
        }

        // Plays once per death, however many stacks dropped.
        if (injectedAnyItem) {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.info("[MFEntityInject] Playing sound");
            }
            player.m_6330_(ModSounds.MAGIC_FIND_ACTIVATED.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        } else {
            if (MagicFindConfig.INSTANCE.areDebugLogsEnabled()) {
                MagicFind.LOGGER.info("[MFEntityInject] No items were injected");
            }
        }
    }

    /**
     * Blends the configured base chance toward the cap as MF grows. With base 0.10 and MF 6000,
     * bonus = 1 - e^-0.5 ≈ 0.393, and the chance is 0.10 + 0.393 × 0.60 ≈ 0.336. An MF of zero or
     * less returns the base as is, without the min cap.
     */
    private static double calculateActivationChance(double playerMF) {
        double baseChance = MagicFindConfig.INSTANCE.getEntityBaseActivationChance();
        if (playerMF <= 0.0) return baseChance;

        double bonus = 1.0 - Math.exp(-playerMF / MF_ACTIVATION_SCALE);
        return Math.min(MAX_ACTIVATION_CHANCE, baseChance + bonus * (MAX_ACTIVATION_CHANCE - baseChance));
    }

    /**
     * Picks by running sums of positive weights. With weights 3, 0 and 5 the total is 8; a roll of
     * 2 is below 3 and picks the first entry, while a roll of 6 passes 3, skips the zero weight
     * and is below 8, picking the third. Returns null for an empty list or when no weight is
     * positive.
     */
    private static MFEntityEntry weightedRandomSelect(List<MFEntityEntry> entries, RandomSource random) {
        if (entries.isEmpty()) return null;

        int totalWeight = 0;
        for (MFEntityEntry entry : entries) {
            if (entry.weight > 0) {
                totalWeight += entry.weight;
            }
        }

        if (totalWeight <= 0) return null;

        int roll = random.m_188503_(totalWeight);
        int currentWeight = 0;

        for (MFEntityEntry entry : entries) {
            if (entry.weight <= 0) continue;

            currentWeight += entry.weight;
            if (roll < currentWeight) {
                return entry;
            }
        }

        return null;
    }
}
