/*
 * Checks the advancement half of Magic Find. Earned advancements add a bonus by frame with a chat
 * line, while hidden or silent ones add nothing. Login and respawn rebuild the advancement and
 * entity parts; a dimension change does not, until recalculateAndApply is called.
 */
package talvevio.magicfind.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talvevio.magicfind.TestGame.advancement;
import static talvevio.magicfind.TestGame.chat;
import static talvevio.magicfind.TestGame.magicFind;

import talvevio.magicfind.TestGame;
import talvevio.magicfind.capability.MagicFindCapability;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.FrameType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

class AdvancementHandlerTest {
    /**
     * Each fixture shows both a toast and a chat line, so only its frame sets the bonus.
     */
    private static final Advancement TASK = advancement("task", FrameType.TASK, true, true);
    private static final Advancement GOAL = advancement("goal", FrameType.GOAL, true, true);
    private static final Advancement CHALLENGE = advancement("challenge", FrameType.CHALLENGE, true, true);

    @Test
    void earnedAdvancementsAddTheirFrameBonusWithAChatLine() {
        MinecraftServer server = TestGame.server(new HashMap<>(), TASK, GOAL, CHALLENGE);
        ServerPlayer player = server.login("Alex");
        server.award(player, TASK);
        assertEquals(25, magicFind(player));
        server.award(player, GOAL);
        server.award(player, CHALLENGE);
        // 25 for the task, 35 for the goal and 110 for the challenge add up to 170.
        assertEquals(170, magicFind(player));
        assertEquals(List.of("+25 Magic Find for the advancement task", "+35 Magic Find for the advancement goal",
            "+110 Magic Find for the advancement challenge"), chat(player));
    }

    @Test
    void hiddenAndSilentAdvancementsAddNothing() {
        // A null display marks the advancement as hidden.
        Advancement hidden = new Advancement(new ResourceLocation("test", "hidden"), null);
        Advancement noToast = advancement("no_toast", FrameType.CHALLENGE, false, true);
        Advancement noChat = advancement("no_chat", FrameType.CHALLENGE, true, false);
        MinecraftServer server = TestGame.server(new HashMap<>(), hidden, noToast, noChat);
        ServerPlayer player = server.login("Blake");
        server.award(player, hidden);
        server.award(player, noToast);
        server.award(player, noChat);
        // Logging out and back in runs the rebuild too, which must also skip these three.
        server.logout(player);
        player = server.login("Blake");
        assertEquals(0, magicFind(player));
        assertEquals(List.of(), chat(player));
    }

    @Test
    void loginRespawnAndRecalculationRebuildBothParts() {
        MinecraftServer server = TestGame.server(new HashMap<>(), TASK, GOAL);
        ServerPlayer player = server.login("Casey");
        server.award(player, TASK);
        server.award(player, TASK);
        LivingEntity zombie = server.spawn("zombie", 0, 64, 0);
        server.hurt(zombie, new DamageSource(player, player));
        server.kill(zombie, new DamageSource(player, player));
        // TASK was awarded twice and each award added 25, so the live value is 25 + 25 + 5 from
        // the zombie kill = 55.
        assertEquals(55, magicFind(player));

        server.logout(player);
        player = server.login("Casey");
        // The rebuild at login counts TASK once: 25 + 5 = 30, split as the asserts below show.
        assertEquals(30, magicFind(player));
        assertEquals(25, MagicFindCapability.get(player).getAdvancementAmount());
        assertEquals(5, MagicFindCapability.get(player).getEntityAmount());

        player = server.respawn(player);
        assertEquals(30, magicFind(player));
        assertEquals(25, MagicFindCapability.get(player).getAdvancementAmount());

        // Marking GOAL done directly bypasses the award path, so no bonus is added yet.
        player.m_8960_().m_135996_(GOAL).done = true;
        server.changeDimension(player);
        // A dimension change keeps the value at 30 rather than rebuilding it.
        assertEquals(30, magicFind(player));
        AdvancementHandler.recalculateAndApply(player);
        // The recalculation picks up GOAL: 25 + 35 + 5 = 65.
        assertEquals(65, magicFind(player));
    }
}
