/*
 * Keeps each player's LevelZ-sourced points in the skill categories listed in SkillDefinitions
 * equal to a value derived from their overall LevelZ level. register hooks three events: a join
 * syncs that player at once, a disconnect drops their cache entry, and the end-of-tick handler
 * syncs every online player once per SYNC_INTERVAL ticks. syncPoints reads the level, maps it
 * through calculatePoints, and returns early when the cached value matches. Otherwise it writes
 * the new value into each category that can be found and then caches it. The cache map and tick
 * counter are static and shared by all players.
 */
package net.veltetra.compat;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.levelz.access.PlayerStatsManagerAccess;
import net.levelz.stats.PlayerStatsManager;
import net.veltetra.DebugConfig;
import net.veltetra.SkillTreeMod;
import net.veltetra.skills.SkillDefinitions;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.SkillsAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncs LevelZ levels to SkillsMod skill points.
 * LevelZ 100 = 1 point, every 10 levels after = +1 point, max 11 points at 200.
 */
public class LevelZPointSync {

    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/LevelZSync");

    // Separate point source for LevelZ-granted points
    private static final class_2960 LEVELZ_SOURCE =
            new class_2960(SkillTreeMod.NAMESPACE, "levelz");

    // Only recalculate every N ticks (1 second)
    private static final int SYNC_INTERVAL = 20;

    // Cache last known points per player to avoid unnecessary work
    private static final Map<UUID, Integer> lastKnownPoints = new HashMap<>();

    /**
     * Counts ticks since the last sweep and is reset to 0 on reaching SYNC_INTERVAL, so the sweep
     * runs on every 20th tick.
     */
    private static int tickCounter = 0;

    public static void register() {
        LOGGER.info("LevelZ point sync enabled (lvl 100-200 -> 1-11 skill points)");

        // Sync on join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            syncPoints(handler.method_32311());
        });

        // Cleanup on disconnect
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // A rejoining player has no cache entry, so their join sync compares against every
            // category again.
            lastKnownPoints.remove(handler.method_32311().method_5667());
        });

        // Periodic sync every 20 ticks (1 second)
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;
            if (tickCounter < SYNC_INTERVAL) return;
            tickCounter = 0;

            for (class_3222 player : server.method_3760().method_14571()) {
                syncPoints(player);
            }
        });
    }

    /**
     * LevelZ 100-200 -> 1-11 points.
     * 100-109 = 1 pt, 110-119 = 2 pts, ..., 190-199 = 10 pts, 200 = 11 pts.
     * Below 100 = 0 pts.
     */
    static int calculatePoints(int overallLevel) {
        if (overallLevel < 100) return 0;
        // For example, level 157 gives (157 - 100) / 10 + 1 = 6, and level 250 gives 16, which min
        // caps to 11.
        return Math.min(11, (overallLevel - 100) / 10 + 1);
    }

    private static void syncPoints(class_3222 player) {
        PlayerStatsManager statsManager =
                ((PlayerStatsManagerAccess) player).getPlayerStatsManager();

        // Nothing is written or cached here, so the player is retried on the next sweep.
        if (statsManager == null) return;

        int levelzLevel = statsManager.getOverallLevel();
        int deservedPoints = calculatePoints(levelzLevel);

        // Skip if unchanged since last sync
        UUID uuid = player.method_5667();
        Integer lastPoints = lastKnownPoints.get(uuid);
        // On a cache hit the categories are not read, so points changed there by other means are
        // only rechecked once the derived value changes or the player rejoins.
        if (lastPoints != null && lastPoints == deservedPoints) return;

        for (class_2960 catId : SkillDefinitions.ALL_CATEGORY_IDS) {
            Optional<Category> category = SkillsAPI.getCategory(catId);
            if (category.isEmpty()) continue;

            Category cat = category.get();
            int currentPoints = cat.getPoints(player, LEVELZ_SOURCE);

            if (currentPoints != deservedPoints) {
                // Sets an absolute value for this source only, so repeated syncs don't accumulate
                // points.
                cat.setPointsSilently(player, LEVELZ_SOURCE, deservedPoints);
                if (DebugConfig.levelzSync) {
                    LOGGER.info("Synced points for {} in {}: levelz={} points={} (was {})",
                            player.method_5477().getString(), catId, levelzLevel,
                            deservedPoints, currentPoints);
                }
            }
        }

        // Cached even when some categories were skipped as missing.
        lastKnownPoints.put(uuid, deservedPoints);
    }
}
