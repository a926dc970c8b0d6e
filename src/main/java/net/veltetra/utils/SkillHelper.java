/*
 * Resets every known skill category in which the player has spent points, then clears the player's
 * saved skills in SpellBookCache if any category was reset.
 */
package net.veltetra.utils;

import java.util.Optional;

import net.veltetra.combat.SpellBookCache;
import net.veltetra.skills.SkillDefinitions;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.SkillsAPI;

public class SkillHelper {

    public static boolean respec(class_3222 player) {
        boolean anyReset = false;

        for (class_2960 catId : SkillDefinitions.ALL_CATEGORY_IDS) {
            Optional<Category> category = SkillsAPI.getCategory(catId);
            // Category IDs that SkillsAPI does not resolve are skipped.
            if (category.isEmpty()) continue;

            Category skillCategory = category.get();
            // Categories with zero spent points are left alone, so the method returns false when
            // nothing was spent.
            if (skillCategory.getSpentPoints(player) > 0) {
                skillCategory.resetSkills(player);
                anyReset = true;
            }
        }

        if (anyReset) {
            SpellBookCache.clearSavedSkills(player);
        }

        return anyReset;
    }
}
