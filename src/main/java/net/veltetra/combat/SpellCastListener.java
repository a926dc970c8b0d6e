/*
 * Grants combat bonuses when a player finishes casting a spell. register hooks a listener into
 * CombatEvents.SPELL_CAST that keeps only RELEASE actions whose caster is a class_3222, optionally
 * logs them, and passes the player and spell identifier to handleSelfBuffs. handleSelfBuffs runs a
 * flat series of independent checks, each pairing a PlayerBonusTracker bonus key with a spell-id
 * match. For every match it reads the bonus tier, scales a base duration, amount or chance by that
 * tier, and applies class_1293 effects to the player, to allies, or to nearby entities. The class
 * keeps no state between casts; each decision is made from PlayerBonusTracker and the player at
 * release time.
 */
package net.veltetra.combat;

import net.veltetra.DebugConfig;
import net.veltetra.compat.PartyHelper;
import net.veltetra.effect.SkillEffects;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.spell_engine.api.event.CombatEvents;
import net.spell_engine.internals.casting.SpellCast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members and is never instantiated; nothing here runs until register has been
 * called.
 */
public class SpellCastListener {
    /**
     * Used only by the debug trace in register, so it stays silent unless DebugConfig.spellCast is
     * on.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("SkillTree/SpellCast");

    /**
     * Adds one lambda to CombatEvents.SPELL_CAST; all bonus logic is reached through it.
     */
    public static void register() {
        CombatEvents.SPELL_CAST.register(args -> {
            // Only the RELEASE action passes, so bonuses fire once per completed cast; every other
            // action returns before any lookup.
            if (args.action() != SpellCast.Action.RELEASE) return;
            // Casters that are not class_3222 return here, so every call below receives a player
            // bound by this pattern.
            if (!(args.caster() instanceof class_3222 player)) return;
            var spellId = args.spell().id();

            // The flag check comes first so the name string and the method_5752 value are built
            // only when debugging is enabled.
            if (DebugConfig.spellCast) {
                LOGGER.info("SpellCast detected: player={} spell={} tags={}",
                    player.method_5477().getString(), spellId, player.method_5752());
            }

            // Called after the log so the trace records the cast even when no bonus matches.
            handleSelfBuffs(player, spellId);
        });
    }

    /**
     * The checks are separate ifs, not else-if, so one cast can trigger several bonuses;
     * wizards:arcane_blink, for example, runs both the purge block and the arcane barrier block.
     * Blocks run in source order, so for one cast the effects are applied in the order they appear
     * below. Each block calls hasBonus first and reads the tier only after that passes.
     */
    private static void handleSelfBuffs(class_3222 player, class_2960 spellId) {
        // path is searched for substrings by the namespace-wide checks, while ns is compared
        // exactly against values such as "paladins" or "rogues".
        String path = spellId.method_12832();
        // Blocks that need one exact spell compare spellId.toString() against the full
        // "namespace:path" text instead of using ns and path.
        String ns = spellId.method_12836();

        // ═══ Wizards ═══

        // Arcane Blink -> clear debuffs
        if (PlayerBonusTracker.hasBonus(player, "arcane_blink_purge")
                && spellId.toString().equals("wizards:arcane_blink")) {
            // The base count 2 is scaled by tier, and the result caps how many effects
            // removeNegativeEffects strips.
            int tier = PlayerBonusTracker.getBonusTier(player, "arcane_blink_purge");
            CombatBonusActions.removeNegativeEffects(player, PlayerBonusTracker.scaleCount(2, tier));
        }

        // Frost Blizzard -> frost shield speed + resistance
        if (PlayerBonusTracker.hasBonus(player, "frost_blizzard_slow")
                && spellId.toString().equals("wizards:frost_blizzard")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "frost_blizzard_slow");
            // One scaled duration is shared by both effects, so they start and end together.
            int dur = PlayerBonusTracker.scaleDuration(60, tier);
            player.method_6092(new class_1293(SkillEffects.FROST_SHIELD_SPEED.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
        }

        // Fire Wall -> blazing speed
        if (PlayerBonusTracker.hasBonus(player, "fire_wall_heal")
                && spellId.toString().equals("wizards:fire_wall")) {
            // wizards:fire_wall also satisfies the fire_flame_shield block further down, so a
            // player with both bonuses gets all three effects from one cast.
            int tier = PlayerBonusTracker.getBonusTier(player, "fire_wall_heal");
            int dur = PlayerBonusTracker.scaleDuration(60, tier);
            player.method_6092(new class_1293(SkillEffects.BLAZING_SPEED.effect(), dur, 0, false, false, true));
        }

        // ═══ Priest (Paladins) ═══

        // Heal spells -> healing focus + instant heal
        if (PlayerBonusTracker.hasBonus(player, "priest_heal_boost")
                && ns.equals("paladins")
                && (path.contains("holy_shock") || path.contains("heal") || path.contains("circle"))) {
            // Matching uses substrings, so any paladins path containing "heal" qualifies. A cast
            // such as "paladins:flash_heal" passes this block and also the paladin_divine_strength
            // block below.
            int tier = PlayerBonusTracker.getBonusTier(player, "priest_heal_boost");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.HEALING_FOCUS.effect(), dur, 0, false, false, true));
            // The instant heal is 0.2 of the player's STAT_HEALING value as computed by
            // percentOfStat for this tier, and it is applied after the effect.
            player.method_6025(PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_HEALING, 0.2f, tier));
        }

        // Divine Shield: paladins barrier -> heal + resistance
        if (PlayerBonusTracker.hasBonus(player, "priest_divine_shield")
                && ns.equals("paladins")
                && path.contains("barrier")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "priest_divine_shield");
            // The heal uses a 0.3 factor, larger than the 0.2 used by the heal-spell block, and it
            // is applied before the resistance effect.
            float heal = PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_HEALING, 0.3f, tier);
            player.method_6025(heal);
            int dur = PlayerBonusTracker.scaleDuration(60, tier);
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
        }

        // ═══ Paladin ═══

        // Heal spells -> divine_strength
        if (PlayerBonusTracker.hasBonus(player, "paladin_divine_strength")
                && ns.equals("paladins")
                && path.contains("heal")) {
            // This block accepts only the "heal" substring, so holy_shock and circle casts reach
            // the priest block but not this one.
            int tier = PlayerBonusTracker.getBonusTier(player, "paladin_divine_strength");
            int dur = PlayerBonusTracker.scaleDuration(120, tier);
            player.method_6092(new class_1293(SkillEffects.DIVINE_STRENGTH.effect(), dur, 0, false, false, true));
        }

        // Divine Protection -> pursuit_of_justice
        if (PlayerBonusTracker.hasBonus(player, "paladin_pursuit_of_justice")
                && spellId.toString().equals("paladins:divine_protection")) {
            // Exact id match, so no other paladins spell grants this effect.
            int tier = PlayerBonusTracker.getBonusTier(player, "paladin_pursuit_of_justice");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.PURSUIT_OF_JUSTICE.effect(), dur, 0, false, false, true));
        }

        // ═══ Rogue ═══

        // Rogue slice -> fleet footed
        if (PlayerBonusTracker.hasBonus(player, "rogue_fleet_footed")
                && ns.equals("rogues")
                && path.contains("slice")) {
            // Any rogues path containing "slice" matches, wherever the substring appears in the
            // path.
            int tier = PlayerBonusTracker.getBonusTier(player, "rogue_fleet_footed");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.FLEET_FOOTED.effect(), dur, 0, false, false, true));
        }

        // Shadow Cloak: rogue shadow_step -> cloak_of_shadows + invisibility
        if (PlayerBonusTracker.hasBonus(player, "rogue_cloak_of_shadows")
                && ns.equals("rogues")
                && path.contains("shadow_step")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "rogue_cloak_of_shadows");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            // Invisibility starts from half the cloak's base (40 against 80) before tier scaling,
            // so it normally ends first.
            int invisDur = PlayerBonusTracker.scaleDuration(40, tier);
            player.method_6092(new class_1293(SkillEffects.CLOAK_OF_SHADOWS.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5905, invisDur, 0, false, false, true));
        }

        // Shadow Stealth: rogue vanish -> speed + ambush
        if (PlayerBonusTracker.hasBonus(player, "rogue_stealth_speed")
                && ns.equals("rogues")
                && path.contains("vanish")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "rogue_stealth_speed");
            int durSpeed = PlayerBonusTracker.scaleDuration(160, tier);
            int durAmbush = PlayerBonusTracker.scaleDuration(100, tier);
            // Tiers 1 and 2 give amplifier 1, and tier 3 or higher gives 2.
            int speedAmp = tier >= 3 ? 2 : 1;
            player.method_6092(new class_1293(class_1294.field_5904, durSpeed, speedAmp, false, false, true));
            player.method_6092(new class_1293(SkillEffects.AMBUSH.effect(), durAmbush, 0, false, false, true));
        }

        // ═══ Warrior (Rogues) ═══

        // Battle Shout: warrior shout -> battle shout for allies
        if (PlayerBonusTracker.hasBonus(player, "warrior_battle_shout")
                && ns.equals("rogues")
                && path.contains("shout")) {
            // This warrior bonus is matched in the "rogues" namespace, so any rogues path
            // containing "shout" triggers it.
            int tier = PlayerBonusTracker.getBonusTier(player, "warrior_battle_shout");
            int dur = PlayerBonusTracker.scaleDuration(200, tier);
            // The effect goes through CombatBonusActions to allies around the player within radius
            // 12.0, at amplifier 0, rather than to the player alone.
            CombatBonusActions.applyEffectToAlliesAroundPlayer(player, SkillEffects.BATTLE_SHOUT.effect(), dur, 0, 12.0);
        }

        // Charge Endurance: warrior charge -> speed + enrage
        if (PlayerBonusTracker.hasBonus(player, "warrior_charge_endurance")
                && ns.equals("rogues")
                && path.contains("charge")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "warrior_charge_endurance");
            int durSpeed = PlayerBonusTracker.scaleDuration(60, tier);
            int durEnrage = PlayerBonusTracker.scaleDuration(100, tier);
            // Same tier rule as the vanish block: amplifier 1 below tier 3, 2 from tier 3.
            int speedAmp = tier >= 3 ? 2 : 1;
            player.method_6092(new class_1293(class_1294.field_5904, durSpeed, speedAmp, false, false, true));
            // The existing ENRAGE instance is read before any change so its method_5584 value can
            // be compared with durEnrage.
            var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
            // A new ENRAGE is applied only when none exists or when the existing one's method_5584
            // value is below durEnrage; otherwise the existing instance, with its own amplifier,
            // is left as it is.
            if (existingEnrage == null || existingEnrage.method_5584() < durEnrage) {
                player.method_6092(new class_1293(SkillEffects.ENRAGE.effect(), durEnrage, 0, false, false, true));
            }
        }

        // ═══ Archer ═══

        // Barrage Heal: archers barrage -> rhythm
        if (PlayerBonusTracker.hasBonus(player, "archer_barrage_heal")
                && spellId.toString().equals("archers:barrage")) {
            // Exact match on archers:barrage only.
            int tier = PlayerBonusTracker.getBonusTier(player, "archer_barrage_heal");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.RHYTHM.effect(), dur, 0, false, false, true));
        }

        // ═══ Death Knight ═══

        // Blood Heal: Blood abilities -> instant heal + regeneration
        if (PlayerBonusTracker.hasBonus(player, "dk_blood_heal")
                && ns.equals("death_knights")
                && (path.contains("blood") || path.contains("death_strike") || path.contains("marrowrend") || path.contains("dark_command"))) {
            // This path list is identical to the one in the dk_blood_fortify block, so a blood
            // cast triggers both bonuses; changing one list without the other makes them diverge.
            int tier = PlayerBonusTracker.getBonusTier(player, "dk_blood_heal");
            // The heal is derived from STAT_ATTACK_DAMAGE, not STAT_HEALING, at a 0.2 factor.
            float healAmount = PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.2f, tier);
            int regenDur = PlayerBonusTracker.scaleDuration(100, tier);
            // Tier 1 gives 0, tier 2 gives 1, and tier 3 or higher gives 2; any tier below 2 falls
            // to 0.
            int regenAmp = tier >= 3 ? 2 : (tier >= 2 ? 1 : 0);
            CombatBonusActions.healAndRegenerate(player, healAmount, regenDur, regenAmp);
        }

        // ═══ Witcher (Witcher RPG) ═══

        // Quen Shield: witcher quen -> absorption + deflection
        if (PlayerBonusTracker.hasBonus(player, "witcher_quen_shield")
                && ns.equals("witcher_rpg")
                && path.contains("quen")) {
            // Quen casts never reach the Yrden block, which excludes "quen", but they do reach
            // both master blocks that accept any witcher_rpg spell.
            int tier = PlayerBonusTracker.getBonusTier(player, "witcher_quen_shield");
            int durAbsorb = PlayerBonusTracker.scaleDuration(160, tier);
            int durDeflect = PlayerBonusTracker.scaleDuration(100, tier);
            // The amplifier follows the tier but stops at 3; tier 2 gives 2, and tier 5 gives 3.
            int absorbAmp = Math.min(tier, 3);
            player.method_6092(new class_1293(class_1294.field_5898, durAbsorb, absorbAmp, false, false, true));
            player.method_6092(new class_1293(SkillEffects.DEFLECTION.effect(), durDeflect, 0, false, false, true));
        }

        // ═══ Elemental (Elemental Wizards RPG) ═══

        // Stone Skin: earth spells -> redoubt
        if (PlayerBonusTracker.hasBonus(player, "elemental_earth_shield")
                && ns.equals("elemental_wizards_rpg")
                && path.contains("terra")) {
            // "terra" also matches "terra_shield", which triggers the elem_terra_stone_skin block
            // too, so REDOUBT is applied twice with different scaled durations.
            int tier = PlayerBonusTracker.getBonusTier(player, "elemental_earth_shield");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.REDOUBT.effect(), dur, 0, false, false, true));
        }

        // Wind Dash: wind spells -> speed burst
        if (PlayerBonusTracker.hasBonus(player, "elemental_wind_speed")
                && ns.equals("elemental_wizards_rpg")
                && path.contains("wind")) {
            // Any path containing "wind" also satisfies elem_wind_evasion below, so both bonuses
            // can fire on one cast.
            int tier = PlayerBonusTracker.getBonusTier(player, "elemental_wind_speed");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.BLAZING_SPEED.effect(), dur, 0, false, false, true));
        }

        // ═══ Wizard: Sub-School Mastery ═══

        // Frost Ward: Frost Shield -> frost_ward
        if (PlayerBonusTracker.hasBonus(player, "frost_ward_absorb")
                && spellId.toString().equals("wizards:frost_shield")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "frost_ward_absorb");
            int dur = PlayerBonusTracker.scaleDuration(160, tier);
            // Same cap as the Quen shield: the amplifier equals the tier up to a maximum of 3.
            int amp = Math.min(tier, 3);
            player.method_6092(new class_1293(SkillEffects.FROST_WARD.effect(), dur, amp, false, false, true));
        }

        // Arcane Barrier: Arcane Blink -> resistance + deflection
        if (PlayerBonusTracker.hasBonus(player, "arcane_barrier")
                && spellId.toString().equals("wizards:arcane_blink")) {
            // This is the second block keyed on wizards:arcane_blink; the purge block runs first,
            // so debuffs are removed before these effects are added.
            int tier = PlayerBonusTracker.getBonusTier(player, "arcane_barrier");
            int dur = PlayerBonusTracker.scaleDuration(60, tier);
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.DEFLECTION.effect(), dur, 0, false, false, true));
        }

        // Flame Shield: Fire Wall -> resistance + redoubt
        if (PlayerBonusTracker.hasBonus(player, "fire_flame_shield")
                && spellId.toString().equals("wizards:fire_wall")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "fire_flame_shield");
            // Its base of 80 is longer than the fire_wall_heal block's 60, so the two effects from
            // one fire_wall cast can have different durations.
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.REDOUBT.effect(), dur, 0, false, false, true));
        }

        // ═══ Archers Expansion ═══

        // Sniper Focus: any archers_expansion spell -> divine_favor
        if (PlayerBonusTracker.hasBonus(player, "archexp_sniper_focus")
                && ns.equals("archers_expansion")) {
            // No path filter: every archers_expansion spell qualifies, including the fast_shot and
            // frozen_pact casts handled by later blocks.
            int tier = PlayerBonusTracker.getBonusTier(player, "archexp_sniper_focus");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.DIVINE_FAVOR.effect(), dur, 0, false, false, true));
        }

        // Evasive Roll: any archers_expansion spell -> deflection
        if (PlayerBonusTracker.hasBonus(player, "archexp_evasive_roll")
                && ns.equals("archers_expansion")) {
            // Also unfiltered by path, so together with the block above a single archers_expansion
            // cast can grant both DIVINE_FAVOR and DEFLECTION.
            int tier = PlayerBonusTracker.getBonusTier(player, "archexp_evasive_roll");
            int dur = PlayerBonusTracker.scaleDuration(60, tier);
            player.method_6092(new class_1293(SkillEffects.DEFLECTION.effect(), dur, 0, false, false, true));
        }

        // ═══ Witcher: Yrden Trap ═══

        // Yrden: witcher abilities other than aard/igni/quen -> slowness + damage around the player
        if (PlayerBonusTracker.hasBonus(player, "witcher_yrden_trap")
                && ns.equals("witcher_rpg")
                && !path.contains("aard") && !path.contains("igni") && !path.contains("quen")) {
            // Qualifying paths are defined by exclusion, so any witcher_rpg path without "aard",
            // "igni" or "quen" counts, including battle_trance, defensive and parry casts handled
            // below.
            int tier = PlayerBonusTracker.getBonusTier(player, "witcher_yrden_trap");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            // Computed once before the loop, so every entity hit takes the same amount.
            float dmg = PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.2f, tier);
            var world = player.method_37908();
            // The area grows with tier: 4.0 + tier gives 5.0 at tier 1 and 6.0 at tier 2.
            var box = player.method_5829().method_1014(4.0 + tier);
            // Only entities that are class_1309, whose method_5805 is true, and that PartyHelper
            // does not report as the player's party members are collected.
            var nearby = world.method_8333(player, box,
                e -> e instanceof class_1309 && e.method_5805() && !PartyHelper.isPartyMember(player, e));
            for (var entity : nearby) {
                // The list is typed by the query's entity type, so this pattern recheck binds the
                // class_1309 variable needed for its methods.
                if (entity instanceof class_1309 living) {
                    living.method_6092(new class_1293(class_1294.field_5909, dur, 1, false, false, true));
                    // Each target first receives the class_1294.field_5909 effect at amplifier 1,
                    // then damage from a source taken from the player.
                    living.method_5643(player.method_48923().method_48831(), dmg);
                }
            }
        }

        // ═══ Death Knight: Blood / Frost ═══

        // Icebound Fortitude: blood abilities -> redoubt + damage resistance
        if (PlayerBonusTracker.hasBonus(player, "dk_blood_fortify")
                && ns.equals("death_knights")
                && (path.contains("blood") || path.contains("death_strike") || path.contains("marrowrend") || path.contains("dark_command"))) {
            int tier = PlayerBonusTracker.getBonusTier(player, "dk_blood_fortify");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            // Tier 1 gives 0, tier 2 gives 1, and tier 3 or higher gives 2.
            int redoubtAmp = Math.min(tier - 1, 2);
            player.method_6092(new class_1293(SkillEffects.REDOUBT.effect(), dur, redoubtAmp, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
        }

        // Frost Rime: frost abilities -> frost_shield_speed
        if (PlayerBonusTracker.hasBonus(player, "dk_frost_rime")
                && ns.equals("death_knights")
                && (path.contains("frost") || path.contains("obliterate") || path.contains("remorseless") || path.contains("agonizing"))) {
            // The frost list shares no substring with the blood list, so a death_knights cast can
            // match one of the two without the other.
            int tier = PlayerBonusTracker.getBonusTier(player, "dk_frost_rime");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.FROST_SHIELD_SPEED.effect(), dur, 0, false, false, true));
        }

        // ═══ Death Knight: Unholy ═══

        // Dark Transformation: unholy abilities -> enrage + divine strength
        if (PlayerBonusTracker.hasBonus(player, "dk_unholy_dark_transformation")
                && ns.equals("death_knights")
                && (path.contains("epidemic") || path.contains("festering") || path.contains("unholy") || path.contains("death_coil") || path.contains("death_grip"))) {
            // "death_coil" and "death_grip" here are distinct from "death_strike" in the blood
            // lists, so each of those casts reaches only one group.
            int tier = PlayerBonusTracker.getBonusTier(player, "dk_unholy_dark_transformation");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            // Uses the same rule as the warrior charge: ENRAGE is replaced only when absent or
            // when its method_5584 value is below the new duration.
            var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
            if (existingEnrage == null || existingEnrage.method_5584() < dur) {
                player.method_6092(new class_1293(SkillEffects.ENRAGE.effect(), dur, 0, false, false, true));
            }
            // DIVINE_STRENGTH is applied on every match, whatever happened to ENRAGE above.
            player.method_6092(new class_1293(SkillEffects.DIVINE_STRENGTH.effect(), dur, 0, false, false, true));
        }

        // ═══ Elemental: Earth ═══

        // Crystal Armor: earth shield spells -> resistance + redoubt
        if (PlayerBonusTracker.hasBonus(player, "elem_terra_stone_skin")
                && ns.equals("elemental_wizards_rpg")
                && (path.contains("stone_flesh") || path.contains("terra_shield"))) {
            // Accepts "stone_flesh" or "terra_shield"; the second also contains "terra", so the
            // elemental_earth_shield block fires too.
            int tier = PlayerBonusTracker.getBonusTier(player, "elem_terra_stone_skin");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.REDOUBT.effect(), dur, 0, false, false, true));
        }

        // ═══ Elemental: Water ═══

        // Rejuvenation: water healing spells -> healing focus + regeneration
        if (PlayerBonusTracker.hasBonus(player, "elem_aqua_rejuvenation")
                && ns.equals("elemental_wizards_rpg")
                && (path.contains("springwater") || path.contains("aqua_heal"))) {
            // Both effects share one scaled duration from a base of 100.
            int tier = PlayerBonusTracker.getBonusTier(player, "elem_aqua_rejuvenation");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.HEALING_FOCUS.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5924, dur, 0, false, false, true));
        }

        // Wind Evasion: wind spells -> deflection + fleet footed
        if (PlayerBonusTracker.hasBonus(player, "elem_wind_evasion")
                && ns.equals("elemental_wizards_rpg")
                && path.contains("wind")) {
            // Shares its "wind" test with elemental_wind_speed, so one wind cast can yield
            // BLAZING_SPEED, DEFLECTION and FLEET_FOOTED together.
            int tier = PlayerBonusTracker.getBonusTier(player, "elem_wind_evasion");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.DEFLECTION.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.FLEET_FOOTED.effect(), dur, 0, false, false, true));
        }

        // ═══ Elemental: Wind ═══

        // Cyclone: tornado spells -> AoE slow damage around player
        if (PlayerBonusTracker.hasBonus(player, "elem_wind_cyclone")
                && ns.equals("elemental_wizards_rpg")
                && path.contains("tornado")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "elem_wind_cyclone");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            // Unlike Yrden, damage comes from STAT_ARCANE and the area stays fixed at 5.0 whatever
            // the tier, while duration and damage still scale with it.
            float dmg = PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_ARCANE, 0.2f, tier);
            var world = player.method_37908();
            var box = player.method_5829().method_1014(5.0);
            var nearby = world.method_8333(player, box,
                e -> e instanceof class_1309 && e.method_5805() && !PartyHelper.isPartyMember(player, e));
            for (var entity : nearby) {
                if (entity instanceof class_1309 living) {
                    living.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
                    living.method_5643(player.method_48923().method_48831(), dmg);
                }
            }
        }

        // ═══ Witcher: Combat Trance ═══

        // Combat Trance: battle trance -> enrage + killing spree
        if (PlayerBonusTracker.hasBonus(player, "witcher_combat_trance")
                && ns.equals("witcher_rpg")
                && path.contains("battle_trance")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "witcher_combat_trance");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            // Applies the same ENRAGE duration comparison as the other enrage blocks.
            var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
            if (existingEnrage == null || existingEnrage.method_5584() < dur) {
                player.method_6092(new class_1293(SkillEffects.ENRAGE.effect(), dur, 0, false, false, true));
            }
            // Keep the current killing spree stack level while refreshing its duration
            int ksAmp = 0;
            // When no KILLING_SPREE exists, ksAmp stays 0, so a fresh effect starts at the lowest
            // level.
            var existingKs = player.method_6112(SkillEffects.KILLING_SPREE.effect());
            if (existingKs != null) ksAmp = existingKs.method_5578();
            player.method_6092(new class_1293(SkillEffects.KILLING_SPREE.effect(), dur, ksAmp, false, false, true));
        }

        // Defensive Trance: witcher defensive abilities -> cloak + deflection + resistance
        if (PlayerBonusTracker.hasBonus(player, "witcher_combat_defensive_stance")
                && ns.equals("witcher_rpg")
                && (path.contains("defensive") || path.contains("parry"))) {
            // These paths also satisfy Yrden and both master blocks, so one defensive or parry
            // cast can apply effects from four bonuses.
            int tier = PlayerBonusTracker.getBonusTier(player, "witcher_combat_defensive_stance");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.CLOAK_OF_SHADOWS.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.DEFLECTION.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
        }

        // ═══ Witcher: Master Witcher ═══

        // Adaptive Response: any witcher ability -> rhythm + arcane_speed
        if (PlayerBonusTracker.hasBonus(player, "witcher_master_adaptation")
                && ns.equals("witcher_rpg")) {
            // No path filter, so every witcher_rpg cast grants these effects when the player has
            // the bonus.
            int tier = PlayerBonusTracker.getBonusTier(player, "witcher_master_adaptation");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.RHYTHM.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.ARCANE_SPEED.effect(), dur, 0, false, false, true));
        }

        // Master's Focus: any witcher ability -> tier-scaled chance of divine_favor
        if (PlayerBonusTracker.hasBonus(player, "witcher_master_focus")
                && ns.equals("witcher_rpg")) {
            int tier = PlayerBonusTracker.getBonusTier(player, "witcher_master_focus");
            // The base 0.25 is scaled by tier; a scaled chance of 1.0 or more always passes, and 0
            // or less never does.
            double chance = PlayerBonusTracker.scaleChance(0.25, tier);
            // Math.random returns a value in [0, 1), so the comparison succeeds with probability
            // equal to the chance.
            if (Math.random() < chance) {
                int dur = PlayerBonusTracker.scaleDuration(100, tier);
                player.method_6092(new class_1293(SkillEffects.DIVINE_FAVOR.effect(), dur, 0, false, false, true));
            }
        }

        // ═══ Archers Expansion: Deadeye / Tundra ═══

        // Rapid Fire: fast shot -> rhythm + fleet footed
        if (PlayerBonusTracker.hasBonus(player, "archexp_deadeye_rapid_fire")
                && ns.equals("archers_expansion")
                && path.contains("fast_shot")) {
            // Matches any archers_expansion path containing "fast_shot", on top of the two
            // namespace-wide archer blocks above.
            int tier = PlayerBonusTracker.getBonusTier(player, "archexp_deadeye_rapid_fire");
            int dur = PlayerBonusTracker.scaleDuration(80, tier);
            player.method_6092(new class_1293(SkillEffects.RHYTHM.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(SkillEffects.FLEET_FOOTED.effect(), dur, 0, false, false, true));
        }

        // Frozen Pact: frozen pact -> frost_shield_speed + resistance
        if (PlayerBonusTracker.hasBonus(player, "archexp_tundra_frozen_pact")
                && ns.equals("archers_expansion")
                && path.contains("frozen_pact")) {
            // Shares the class_1294.field_5907 effect with several wizard and death knight blocks,
            // but here it is reachable only from archers_expansion paths containing "frozen_pact".
            int tier = PlayerBonusTracker.getBonusTier(player, "archexp_tundra_frozen_pact");
            int dur = PlayerBonusTracker.scaleDuration(100, tier);
            player.method_6092(new class_1293(SkillEffects.FROST_SHIELD_SPEED.effect(), dur, 0, false, false, true));
            player.method_6092(new class_1293(class_1294.field_5907, dur, 0, false, false, true));
        }
    }
}
