/*
 * Declares the status effects the skill bonuses use and registers them. Each constant is built
 * through add, either directly or through buff or debuff. add gives the effect an id in the mod's
 * namespace and appends the pair to ENTRIES in declaration order. register later puts every entry
 * into the registry class_7923.field_41174. buff and debuff differ only in the class_4081 value
 * they pass to CustomStatusEffect.
 */
package net.veltetra.effect;

import java.util.ArrayList;

import net.minecraft.class_1291;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_7923;
import net.veltetra.SkillTreeMod;

/**
 * Status effects granted or inflicted by the skill tree bonuses.
 * Debuffs put on targets are HARMFUL, so that CombatBonusActions.removeNegativeEffects can tell them apart.
 */
public class SkillEffects {
    /**
     * Pairs the id an effect is registered under with the effect instance itself. The startup test
     * looks each id up in the registry and expects this same instance back.
     */
    public record Entry(class_2960 id, class_1291 effect) {
    }

    /**
     * Must stay declared above the constants. Static fields initialize in text order, so moving it
     * below them would leave it null when the first add call runs.
     */
    public static final ArrayList<Entry> ENTRIES = new ArrayList<>();

    /**
     * Appends to ENTRIES as a side effect, so an effect built without going through add is never
     * registered by register.
     */
    private static Entry add(String name, class_1291 effect) {
        var entry = new Entry(new class_2960(SkillTreeMod.NAMESPACE, name), effect);
        ENTRIES.add(entry);
        return entry;
    }

    private static Entry buff(String name, int color) {
        return add(name, new CustomStatusEffect(class_4081.field_18271, color));
    }

    /**
     * Uses class_4081.field_18272. The startup test expects the nine entries built here to be the
     * only ones whose method_5573 returns false.
     */
    private static Entry debuff(String name, int color) {
        return add(name, new CustomStatusEffect(class_4081.field_18272, color));
    }

    public static final Entry AMBUSH = buff("ambush", 0x3B2F4A);
    public static final Entry ARCANE_EXPOSURE = debuff("arcane_exposure", 0xB36BFF);
    public static final Entry ARCANE_SLOWNESS = debuff("arcane_slowness", 0x7A4FBF);
    public static final Entry ARCANE_SPEED = buff("arcane_speed", 0xD08CFF);
    public static final Entry BATTLE_SHOUT = buff("battle_shout", 0xC8302B);
    public static final Entry BLAZING_SPEED = buff("blazing_speed", 0xFF8A1F);
    public static final Entry CLOAK_OF_SHADOWS = buff("cloak_of_shadows", 0x2B2B3A);
    public static final Entry CONCUSSION_BLOW = debuff("concussion_blow", 0x8C8C8C);
    public static final Entry CRUSADERS_MARK = debuff("crusaders_mark", 0xF2D16B);
    public static final Entry DEFLECTION = buff("deflection", 0x9FB8C8);
    public static final Entry DIVINE_FAVOR = buff("divine_favor", 0xFFE9A3);
    public static final Entry DIVINE_STRENGTH = buff("divine_strength", 0xF5C542);
    public static final Entry ENRAGE = buff("enrage", 0xB01E1E);
    public static final Entry FIRE_VULNERABILITY = debuff("fire_vulnerability", 0xE2531B);
    public static final Entry FLEET_FOOTED = buff("fleet_footed", 0x7FD47F);
    public static final Entry FRACTURE = debuff("fracture", 0x6E1414);
    public static final Entry FROST_SHIELD_SPEED = buff("frost_shield_speed", 0x9CE3FF);
    public static final Entry FROST_VULNERABILITY = debuff("frost_vulnerability", 0x5AB4E5);
    public static final Entry FROST_WARD = add("frost_ward", new WizardAbsorbEffect(class_4081.field_18271, 0xBFEFFF));
    public static final Entry HAMSTRING = debuff("hamstring", 0x7D3C1E);
    public static final Entry HEALING_FOCUS = buff("healing_focus", 0xF7F3C4);
    public static final Entry KILLING_SPREE = buff("killing_spree", 0x8E0F2B);
    public static final Entry LEECHING_STRIKE = buff("leeching_strike", 0x6B0F1A);
    public static final Entry NATURES_GRASP = debuff("natures_grasp", 0x3F7D2A);
    public static final Entry PURSUIT_OF_JUSTICE = buff("pursuit_of_justice", 0xFFF0B0);
    public static final Entry REDOUBT = buff("redoubt", 0x8A7F6E);
    public static final Entry RHYTHM = buff("rhythm", 0x4FC3A1);

    /**
     * Reads ENTRIES after class initialization has filled it, since this method belongs to the
     * same class. For example, debuff("hamstring", ...) ends up registered under
     * NAMESPACE:hamstring.
     */
    public static void register() {
        for (var entry : ENTRIES) {
            class_2378.method_10230(class_7923.field_41174, entry.id(), entry.effect());
        }
    }
}
