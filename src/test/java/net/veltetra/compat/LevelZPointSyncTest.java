/*
 * Checks that the overall level synced from LevelZ becomes points from the veltetra:levelz source
 * in the categories.
 */
package net.veltetra.compat;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.SkillsAPI;
import net.veltetra.TestHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LevelZPointSyncTest {
    private static final class_2960 LEVELZ = new class_2960("veltetra:levelz");

    private static void assertPoints(int expected, class_3222 player) {
        for (String category : new String[] {"veltetra:arcane", "veltetra:witcher_master"}) {
            // Each category is checked on its own, with its id as the failure message.
            assertEquals(expected, SkillsAPI.getCategory(new class_2960(category)).get().getPoints(player, LEVELZ), category);
        }
    }

    @Test
    void levelZLevelGivesSkillPointsInEveryCategory() {
        TestHost.start();
        TestHost.category("veltetra:arcane", "{}");
        TestHost.category("veltetra:witcher_master", "{}");
        class_3222 player = TestHost.player("Veteran", UUID.randomUUID());
        // The level is set before connecting, so the points are expected right at join: level 155
        // gives 6.
        player.getPlayerStatsManager().setOverallLevel(155);
        TestHost.server.method_3760().connect(player);
        assertPoints(6, player);

        // Level and expected points: 99 gives none, 100 gives 1, 250 gives 11.
        int[][] levelsAndPoints = {{99, 0}, {100, 1}, {250, 11}};
        for (int[] levelAndPoints : levelsAndPoints) {
            player.getPlayerStatsManager().setOverallLevel(levelAndPoints[0]);
            // Twenty ticks for the sync to pick up the new level.
            TestHost.tick(20);
            assertPoints(levelAndPoints[1], player);
        }
    }
}
