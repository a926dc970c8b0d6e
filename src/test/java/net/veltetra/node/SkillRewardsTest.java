/*
 * Tests the mod's two skill reward types, veltetra:effect and veltetra:combat_bonus, through a
 * category registered once from inline JSON. Unlocking a skill grants its reward and resetting
 * takes it away. Bad reward data shows up as config problems, and a new entity for the same player
 * gets the rewards back. Rewards are checked on the player itself, as a status effect or as a
 * command tag plus the tier PlayerBonusTracker reads.
 */
package net.veltetra.node;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.SkillsAPI;
import net.puffish.skillsmod.api.util.Problem;
import net.veltetra.TestHost;
import net.veltetra.combat.PlayerBonusTracker;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SkillRewardsTest {
    /**
     * Two skills, each with one reward: swift gives speed at amplifier 1, and fracture gives the
     * rogue_fracture combat bonus at tier 2.
     */
    private static final String SKILLS = "{"
            + "\"swift\": {\"rewards\": [{\"type\": \"veltetra:effect\", \"data\": {\"effect\": \"minecraft:speed\", \"amplifier\": 1}}]},"
            + "\"fracture\": {\"rewards\": [{\"type\": \"veltetra:combat_bonus\", \"data\": {\"bonus_id\": \"rogue_fracture\", \"tier\": 2}}]}}";

    @BeforeAll
    static void start() {
        TestHost.start();
        // An empty problem list means the category loaded without config errors, so a mistake in
        // SKILLS fails here rather than inside the tests.
        assertEquals(List.of(), TestHost.category("test:rewards", SKILLS));
    }

    private static Category rewards() {
        return SkillsAPI.getCategory(new class_2960("test:rewards")).get();
    }

    @Test
    void effectRewardGivesTheEffectWhileTheSkillIsUnlocked() {
        class_3222 player = TestHost.join("Swift");
        rewards().getSkill("swift").get().unlock(player);
        class_1293 speed = player.method_6112(class_1294.field_5904);
        assertEquals(1, speed.method_5578());
        // A duration of Integer.MAX_VALUE keeps the effect for as long as the skill stays
        // unlocked, until the reset below takes it off.
        assertEquals(Integer.MAX_VALUE, speed.method_5584());

        rewards().resetSkills(player);
        assertNull(player.method_6112(class_1294.field_5904));
    }

    @Test
    void combatBonusRewardSetsTheTierTagWhileTheSkillIsUnlocked() {
        class_3222 player = TestHost.join("Rogue");
        rewards().getSkill("fracture").get().unlock(player);
        // The tag and the tracker must agree: the tag carries the bonus id and tier 2, and
        // getBonusTier reports the same 2.
        assertTrue(player.method_5752().contains("stree.rogue_fracture.2"));
        assertEquals(2, PlayerBonusTracker.getBonusTier(player, "rogue_fracture"));

        rewards().resetSkills(player);
        assertFalse(PlayerBonusTracker.hasBonus(player, "rogue_fracture"));
    }

    @Test
    void badRewardDataIsAConfigError() {
        assertEquals(List.of(Problem.message("Unknown status effect: minecraft:nope")), TestHost.category("test:bad_effect",
                "{\"s\": {\"rewards\": [{\"type\": \"veltetra:effect\", \"data\": {\"effect\": \"minecraft:nope\"}}]}}"));
        // A missing bonus_id and an empty one each give the same problem, so it appears twice,
        // once per reward.
        assertEquals(List.of(Problem.message("bonus_id is required"), Problem.message("bonus_id is required")),
                TestHost.category("test:bad_bonus", "{\"s\": {\"rewards\": ["
                        + "{\"type\": \"veltetra:combat_bonus\", \"data\": {\"tier\": 1}},"
                        + "{\"type\": \"veltetra:combat_bonus\", \"data\": {\"bonus_id\": \"\", \"tier\": 1}}]}}"));
    }

    @Test
    void rewardsComeBackOnANewPlayerEntity() throws Exception {
        JsonObject mixins;
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/veltetra.mixins.json"))) {
            mixins = JsonParser.parseReader(reader).getAsJsonObject();
        }
        assertEquals("net.veltetra.mixin", mixins.get("package").getAsString());
        // Checks that the mixin is declared in the mixin config, since the test then makes that
        // mixin's two calls itself.
        assertTrue(mixins.getAsJsonArray("mixins").toString().contains("\"ServerPlayerEntityMixin\""));

        class_3222 player = TestHost.join("Respawned");
        rewards().getSkill("swift").get().unlock(player);
        rewards().getSkill("fracture").get().unlock(player);

        // after death the player is a new entity; ServerPlayerEntityMixin runs these two calls at the end of its constructor
        class_3222 respawned = TestHost.player("Respawned", player.method_5667());
        SkillsAPI.updateRewards(respawned, EffectReward.ID);
        SkillsAPI.updateRewards(respawned, CombatBonusReward.ID);
        assertEquals(1, respawned.method_6112(class_1294.field_5904).method_5578());
        assertEquals(2, PlayerBonusTracker.getBonusTier(respawned, "rogue_fracture"));
    }
}
