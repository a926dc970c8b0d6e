package net.veltetra.combat;

import java.util.Set;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scoreboard-tag helpers for skill tree bonus tracking and scaling.
 * Tags follow format: stree.{bonusKey}.{tier}
 *
 * Tiered scaling for multi-bonus skills:
 *   Value:    base * (1.0 + 1.0 * (tier - 1))   -> T1=base, T2=2x, T3=3x, T4=4x
 *   Duration: base * (1.0 + 0.75 * (tier - 1))   -> T1=base, T2=1.75x, T3=2.5x, T4=3.25x
 *   Chance:   base + 0.20 * (tier - 1)            -> T1=base, T2=+20%, T3=+40%, T4=+60%
 *   Count:    base + (tier - 1)                   -> T1=base, T2=+1, T3=+2, T4=+3
 */
public class PlayerBonusTracker {

    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/BonusTracker");

    // --- Common stat IDs for use with percentOfStat / getStatValue ---
    public static final String STAT_ATTACK_DAMAGE = "generic.attack_damage";
    public static final String STAT_ARCANE = "spell_power:arcane";
    public static final String STAT_FIRE = "spell_power:fire";
    public static final String STAT_FROST = "spell_power:frost";
    public static final String STAT_HEALING = "spell_power:healing";

    /**
     * The trailing dot is part of every tiered lookup. Bonus id "rogue_fracture" therefore never
     * matches tags of a longer id that merely starts with it.
     */
    private static final String TAG_PREFIX = "stree.";

    /**
     * Check if a player has a specific skill tree bonus (any tier).
     */
    public static boolean hasBonus(class_3222 player, String bonusId) {
        Set<String> tags = player.method_5752();
        for (String tag : tags) {
            // A bare tag with no tier counts as having the bonus, but getBonusTier returns 0 for
            // it, so callers then scale with tier 0.
            if (tag.startsWith(TAG_PREFIX + bonusId + ".") || tag.equals(TAG_PREFIX + bonusId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the highest active tier for a bonus.
     * Returns 0 if no tiered tag is found, otherwise the highest tier.
     */
    public static int getBonusTier(class_3222 player, String bonusId) {
        int max = 0;
        for (String tag : player.method_5752()) {
            if (tag.startsWith(TAG_PREFIX + bonusId + ".")) {
                try {
                    // The tier is whatever follows the last dot, and a non-numeric suffix is
                    // skipped. With tags stree.key.2 and stree.key.3 the result is 3.
                    int tier = Integer.parseInt(tag.substring(tag.lastIndexOf('.') + 1));
                    if (tier > max) max = tier;
                } catch (NumberFormatException ignored) {}
            }
        }
        return max;
    }

    /**
     * Add a bonus tag to a player's scoreboard.
     */
    public static void addBonus(class_3222 player, String bonusId, int tier) {
        // Lower tier tags are left in place, so several tiers can coexist. getBonusTier reads the
        // highest, and removeBonus clears them all.
        player.method_5780(TAG_PREFIX + bonusId + "." + tier);
    }

    /**
     * Remove all tier tags for a bonus from a player's scoreboard.
     */
    public static void removeBonus(class_3222 player, String bonusId) {
        player.method_5752().removeIf(tag ->
                tag.startsWith(TAG_PREFIX + bonusId + ".") || tag.equals(TAG_PREFIX + bonusId));
    }

    /**
     * Remove a specific tier tag for a bonus from a player's scoreboard.
     */
    public static void removeBonusTier(class_3222 player, String bonusId, int tier) {
        // Only this exact tiered tag is removed. A bare tag or other tiers remain, so hasBonus can
        // still return true.
        player.method_5752().remove(TAG_PREFIX + bonusId + "." + tier);
    }

    /**
     * Scale a duration (ticks) by tier.
     * Duration: base * (1.0 + 0.75 * (tier - 1))
     * T1=base, T2=1.75x, T3=2.5x, T4=3.25x
     */
    public static int scaleDuration(int baseTicks, int tier) {
        // The cast truncates: 30 ticks at T2 is 52.5, returned as 52. Tier 0 yields a quarter of
        // base.
        return (int) (baseTicks * (1.0 + 0.75 * (tier - 1)));
    }

    /**
     * Scale a percentage value (damage, healing) by tier.
     * Value: base * (1.0 + 1.0 * (tier - 1))
     * T1=base, T2=2x, T3=3x, T4=4x
     * Use when val is a fixed percentage of player stats (e.g. always 25% of AD).
     */
    public static float scaleValue(float baseValue, int tier) {
        return baseValue * (1.0f + 1.0f * (tier - 1));
    }

    /**
     * Scale a chance (0.0-1.0) by tier.
     * Chance: base + 0.20 * (tier - 1)
     * T1=base, T2=+20%, T3=+40%, T4=+60%
     */
    public static double scaleChance(double baseChance, int tier) {
        // The result is capped at 1.0 but has no floor. 0.35 at T4 is 0.95, 0.30 at T5 would be
        // 1.1 and returns 1.0, and tier 0 subtracts 0.20.
        return Math.min(1.0, baseChance + 0.20 * (tier - 1));
    }

    /**
     * Scale a count (target count, stack count) by tier.
     * Count: base + (tier - 1) → T1=base, T2=+1, T3=+2, T4=+3
     */
    public static int scaleCount(int baseCount, int tier) {
        // There is no clamp, so tier 0 gives base - 1.
        return baseCount + (tier - 1);
    }

    // === Attribute-Based Scaling ===

    /**
     * Read a stat value from a player's computed attribute. Supports vanilla
     * attributes (e.g. "generic.attack_damage") and any modded stat registered
     * under the same ID format — notably {@code spell_power:<school>}.
     *
     * @param player the source player
     * @param statId attribute id, e.g. "generic.attack_damage" or "spell_power:arcane"
     * @return the computed attribute value, or the vanilla attack-damage fallback
     *         if the requested attribute isn't registered on the player
     */
    public static float getStatValue(class_3222 player, String statId) {
        // Vanilla fast path — class_5134.field_23721 is the known-good reference
        if (statId.equals(STAT_ATTACK_DAMAGE)) {
            // Attack damage skips the registry lookup.
            return (float) player.method_26825(class_5134.field_23721);
        }

        // Look up any attribute by its id string via the attribute registry
        class_2960 attrId = new class_2960(statId);
        class_1320 attr = class_7923.field_41190.method_10223(attrId);

        // An unknown id and an attribute the player lacks both fall through to attack damage
        // rather than returning zero.
        if (attr != null && player.method_6127().method_27306(attr)) {
            return (float) player.method_26825(attr);
        }

        // Safe fallback — log so typos are discoverable
        LOGGER.warn("Stat '{}' not found for {}, falling back to attack_damage",
                statId, player.method_5477().getString());
        return (float) player.method_26825(class_5134.field_23721);
    }

    /**
     * Roll a damage/heal amount as a percentage of ANY player stat, with
     * tier-scaling of the percentage itself.
     *
     * Formula: stat * basePercent * (1.0 + 0.5 * (tier - 1))
     *   T1 = basePercent           -> e.g. 0.25 = 25%
     *   T2 = basePercent * 1.5     -> 37.5%
     *   T3 = basePercent * 2.0     -> 50%
     *   T4 = basePercent * 2.5     -> 62.5%
     *
     * Callers should roll the chance threshold separately via scaleChance():
     *   {@code double chance = PlayerBonusTracker.scaleChance(0.30, tier);
     *    if (Math.random() < chance) { ... percentOfStat ... }}
     *
     * @param player      source player
     * @param statId      attribute id — use PlayerBonusTracker.STAT_* constants for common ones
     * @param basePercent base percentage (0.0-1.0) at tier 1
     * @param tier        bonus tier (1+)
     * @return the final damage/heal value
     */
    public static float percentOfStat(class_3222 player, String statId, float basePercent, int tier) {
        float stat = getStatValue(player, statId);
        // The percent grows by half its base per tier, not by scaleValue's full step. For 0.25 at
        // T3: 0.25 + 0.25 * 0.5 * 2 = 0.5, so 8 attack damage gives 4.0.
        float scaledPercent = basePercent + basePercent * 0.5f * (tier - 1);
        return stat * scaledPercent;
    }
}
