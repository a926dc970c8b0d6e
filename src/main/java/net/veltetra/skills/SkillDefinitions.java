/*
 * Builds the fixed list of skill-tree category ids, one id per name under the mod's namespace.
 */
package net.veltetra.skills;

import java.util.List;

import net.minecraft.class_2960;
import net.veltetra.SkillTreeMod;

/**
 * The class skill-tree categories, one per spell book (see SpellBookCache.CATEGORY_SPELL_BOOKS).
 */
public class SkillDefinitions {
    /**
     * Holds 22 ids in the order written here and cannot be modified. "fire" becomes
     * NAMESPACE:fire, which the tests address as veltetra:fire.
     */
    public static final List<class_2960> ALL_CATEGORY_IDS = List.of(
            "arcane", "fire", "frost", "priest", "paladin", "rogue", "warrior", "archer",
            "berserker", "force", "dk_blood", "dk_frost", "dk_unholy",
            "elem_aqua", "elem_terra", "elem_wind",
            "witcher_signs", "witcher_combat", "witcher_master",
            "archexp_tundra", "archexp_war", "archexp_deadeye"
    ).stream().map(name -> new class_2960(SkillTreeMod.NAMESPACE, name)).toList();
}
