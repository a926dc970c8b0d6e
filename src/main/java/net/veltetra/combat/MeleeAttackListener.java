/*
 * Registers a single handler on CombatEvents.ENTITY_ATTACK that reacts to melee attacks made by a
 * class_3222 on a class_1309 that is not in the attacker's party. The handler runs a fixed series
 * of skill-tree bonus checks. Each check reads the attacker's bonus tags and tier through
 * PlayerBonusTracker, scales a base chance, duration or stat percentage by that tier, and on a
 * successful roll builds class_1293 instances for the target or attacker, heals, or deals extra
 * damage. The checks share no state and each one rolls Math.random() on its own, so one hit can
 * trigger any mix of bonuses. Nothing is hooked until register() is called.
 */
package net.veltetra.combat;

import java.util.List;

import net.veltetra.compat.PartyHelper;
import net.veltetra.effect.SkillEffects;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.spell_engine.api.event.CombatEvents;

/**
 * Holds no fields; all behaviour lives in the lambda passed to the event in register().
 */
public class MeleeAttackListener {

    /**
     * The lambda built here runs once per ENTITY_ATTACK event, and any hit that passes the three
     * guards below goes through every bonus block in order.
     */
    public static void register() {
        CombatEvents.ENTITY_ATTACK.register(args -> {
            // The pattern variables bind player and target for every block below, and any other
            // attacker or target type ends the handler before a bonus is read.
            if (!(args.attacker() instanceof class_3222 player)) return;
            if (!(args.target() instanceof class_1309 target)) return;
            // Party members are skipped before any roll, so no bonus in this handler can fire on
            // an ally.
            if (PartyHelper.isPartyMember(player, target)) return;

            // === Rogue: Coated Blades — 30% Poison I ===
            if (PlayerBonusTracker.hasBonus(player, "rogue_coated_blades")) {
                // getBonusTier returns 0 when only the bare "stree.<id>" tag exists, which
                // hasBonus still accepts, so the scaled values fall below base: scaleChance(0.30,
                // 0) gives 0.10 and scaleDuration(120, 0) gives 30.
                int tier = PlayerBonusTracker.getBonusTier(player, "rogue_coated_blades");
                // At tier 4 this is min(1.0, 0.30 + 0.60) = 0.90. At tier 2 it is 0.50.
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    // The duration is only computed after a successful roll. Tier 2 gives
                    // (int)(120 * 1.75) = 210 ticks and tier 4 gives 390.
                    int dur = PlayerBonusTracker.scaleDuration(120, tier);
                    target.method_6092(new class_1293(
                            class_1294.field_5899, dur, 0, false, false, true));
                }
            }

            // === Rogue: Fracture — 25% chance to apply Fracture DoT ===
            if (PlayerBonusTracker.hasBonus(player, "rogue_fracture")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "rogue_fracture");
                // At tier 4 the chance is 0.85. At tier 5 it would be 1.05 but is capped at 1.0,
                // so the roll always succeeds.
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                // Tier 2 gives (int)(140 * 1.75) = 245 ticks.
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(
                            SkillEffects.FRACTURE.effect(), dur, 0, false, false, true));
                }
            }

            // === Rogue: Leeching Strike — 20% heal 25% AD, doubled while Leeching Strike is active ===
            if (PlayerBonusTracker.hasBonus(player, "rogue_leeching_strike")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "rogue_leeching_strike");
                double chance = PlayerBonusTracker.scaleChance(0.20, tier);
                if (Math.random() < chance) {
                    // With attack damage 10, tier 1 gives 10 * 0.25 = 2.5 and tier 2 gives 10 *
                    // 0.375 = 3.75.
                    float healAmount = PlayerBonusTracker.percentOfStat(player,
                            PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.25f, tier);
                    // The LEECHING_STRIKE check has to come before method_6016 removes the effect,
                    // so only the first successful roll while it is present gets the doubled
                    // amount.
                    if (player.method_6059(SkillEffects.LEECHING_STRIKE.effect())) {
                        // Leeching Strike active: double healing and consume the effect
                        player.method_6025(healAmount * 2);
                        player.method_6016(SkillEffects.LEECHING_STRIKE.effect());
                    } else {
                        player.method_6025(healAmount);
                    }
                }
            }

            // === Paladin: Seal of Righteousness — 25% bonus damage + Divine Favor ===
            if (PlayerBonusTracker.hasBonus(player, "paladin_seal_righteousness")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "paladin_seal_righteousness");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    // Tier 2 scales 0.30 to 0.45, so attack damage 8 gives 3.6 extra damage.
                    float bonusDmg = PlayerBonusTracker.percentOfStat(player,
                            PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.30f, tier);
                    // The extra damage goes through a separate method_5643 call on the target with
                    // a source taken from the player, not through the original attack's damage
                    // value.
                    target.method_5643(player.method_48923().method_48831(), bonusDmg);
                    // DIVINE_FAVOR goes on the player, not the target. Its duration of 100 base
                    // ticks becomes 175 at tier 2.
                    int dur = PlayerBonusTracker.scaleDuration(100, tier);
                    player.method_6092(new class_1293(
                            SkillEffects.DIVINE_FAVOR.effect(), dur, 0, false, false, true));
                }
            }

            // === Paladin: Crusader Strike — 20% apply Crusader's Mark ===
            if (PlayerBonusTracker.hasBonus(player, "paladin_crusader_strike")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "paladin_crusader_strike");
                double chance = PlayerBonusTracker.scaleChance(0.20, tier);
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(
                            SkillEffects.CRUSADERS_MARK.effect(), dur, 0, false, false, true));
                }
            }

            // === Warrior: Killing Spree — gain Killing Spree on kill ===
            if (PlayerBonusTracker.hasBonus(player, "warrior_killing_spree")) {
                // There is no chance roll here. The block only runs when the target's
                // method_6032() value is already at or below zero when this handler sees the hit.
                if (target.method_6032() <= 0) {
                    int tier = PlayerBonusTracker.getBonusTier(player, "warrior_killing_spree");
                    int dur = PlayerBonusTracker.scaleDuration(200, tier);
                    int amplifier = 0;
                    var existing = player.method_6112(SkillEffects.KILLING_SPREE.effect());
                    if (existing != null) {
                        // The amplifier climbs by one per qualifying kill and is capped at 4, so
                        // five levels from 0 to 4 exist. An existing 3 becomes 4, and an existing
                        // 4 stays 4.
                        amplifier = Math.min(existing.method_5578() + 1, 4);
                    }
                    // The new instance is always built with the full scaled duration, so each kill
                    // also refreshes the timer: 200 ticks at tier 1 and 350 at tier 2.
                    player.method_6092(new class_1293(
                            SkillEffects.KILLING_SPREE.effect(), dur, amplifier, false, false, true));
                }
            }

            // === Warrior: Hamstring — 25% apply Hamstring on melee hit ===
            if (PlayerBonusTracker.hasBonus(player, "warrior_hamstring")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "warrior_hamstring");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                // Tier 3 gives (int)(60 * 2.5) = 150 ticks.
                int dur = PlayerBonusTracker.scaleDuration(60, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(
                            SkillEffects.HAMSTRING.effect(), dur, 0, false, false, true));
                }
            }

            // === Berserker: Rage Stack — 35% apply Enraged ===
            if (PlayerBonusTracker.hasBonus(player, "berserker_rage_stack")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "berserker_rage_stack");
                double chance = PlayerBonusTracker.scaleChance(0.35, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(160, tier);
                    var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
                    // An ENRAGE whose method_5584() value is already at or above dur is left
                    // alone. This keeps a longer existing instance from being replaced by a
                    // shorter one, and the same guard is repeated in the other ENRAGE blocks.
                    if (existingEnrage == null || existingEnrage.method_5584() < dur) {
                        player.method_6092(new class_1293(
                                SkillEffects.ENRAGE.effect(), dur, 0, false, false, true));
                    }
                }
            }

            // === DK: Blood Thirst — 25% heal 30% AD + WITHER on hit ===
            if (PlayerBonusTracker.hasBonus(player, "dk_blood_thirst")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "dk_blood_thirst");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    // Tier 1 with attack damage 10 gives 3.0, passed on as the drain amount.
                    float healAmount = PlayerBonusTracker.percentOfStat(player,
                            PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.30f, tier);
                    int witherDur = PlayerBonusTracker.scaleDuration(100, tier);
                    // The amount, class_1294.field_5920, the scaled duration (100 ticks at tier 1)
                    // and amplifier 0 are passed to CombatBonusActions.drainLife, which decides
                    // how they are used.
                    CombatBonusActions.drainLife(player, target, healAmount,
                            class_1294.field_5920, witherDur, 0);
                }
            }

            // === Witcher: Sword Bleed — 25% Wither + Fracture ===
            if (PlayerBonusTracker.hasBonus(player, "witcher_sword_bleed")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "witcher_sword_bleed");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                // The two durations scale separately from different bases. Tier 2 gives 210 ticks
                // and 175 ticks.
                int durWither = PlayerBonusTracker.scaleDuration(120, tier);
                int durFracture = PlayerBonusTracker.scaleDuration(100, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(
                            class_1294.field_5920, durWither, 0, false, false, true));
                    target.method_6092(new class_1293(
                            SkillEffects.FRACTURE.effect(), durFracture, 0, false, false, true));
                }
            }

            // === Force: Arcane Combo — 30% Arcane Speed + bonus arcane ===
            if (PlayerBonusTracker.hasBonus(player, "force_arcane_combo")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "force_arcane_combo");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(120, tier);
                    // STAT_ARCANE goes through getStatValue. If the spell_power:arcane attribute
                    // is not registered on the player, that falls back to attack damage and logs a
                    // warning, so the bonus still deals damage.
                    float bonusDmg = PlayerBonusTracker.percentOfStat(player,
                            PlayerBonusTracker.STAT_ARCANE, 0.30f, tier);
                    player.method_6092(new class_1293(
                            SkillEffects.ARCANE_SPEED.effect(), dur, 0, false, false, true));
                    target.method_5643(player.method_48923().method_48831(), bonusDmg);
                }
            }

            // === Berserker: Blood Fury — below 30% HP: Enraged + Killing Spree ===
            if (PlayerBonusTracker.hasBonus(player, "berserker_blood_fury")) {
                // There is no chance roll. With a method_6063() value of 20 the threshold is 6.0,
                // so 5.9 triggers this block but 6.0 does not. It then fires again on every hit
                // while the player stays below the threshold.
                if (player.method_6032() < player.method_6063() * 0.30f) {
                    int tier = PlayerBonusTracker.getBonusTier(player, "berserker_blood_fury");
                    int dur = PlayerBonusTracker.scaleDuration(160, tier);
                    // Enraged
                    var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
                    if (existingEnrage == null || existingEnrage.method_5584() < dur) {
                        player.method_6092(new class_1293(
                                SkillEffects.ENRAGE.effect(), dur, 0, false, false, true));
                    }
                    // Killing Spree (keeps the current stack level)
                    int amplifier = 0;
                    // Unlike the kill block above, the existing amplifier is copied rather than
                    // raised. Low health therefore only renews the duration, and with no existing
                    // instance it starts at 0.
                    var existingKs = player.method_6112(SkillEffects.KILLING_SPREE.effect());
                    if (existingKs != null) {
                        amplifier = existingKs.method_5578();
                    }
                    player.method_6092(new class_1293(
                            SkillEffects.KILLING_SPREE.effect(), dur, amplifier, false, false, true));
                }
            }

            // === Warrior: Shield Bash — 25% Concussion Blow + 25% AD bonus damage ===
            if (PlayerBonusTracker.hasBonus(player, "warrior_shield_bash")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "warrior_shield_bash");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    // The short base duration gives (int)(30 * 3.25) = 97 ticks at tier 4.
                    int dur = PlayerBonusTracker.scaleDuration(30, tier);
                    float bonusDmg = PlayerBonusTracker.percentOfStat(player,
                            PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.25f, tier);
                    target.method_6092(new class_1293(
                            SkillEffects.CONCUSSION_BLOW.effect(), dur, 0, false, false, true));
                    target.method_5643(player.method_48923().method_48831(), bonusDmg);
                }
            }

            // === DK: Bone Shield — below 50% HP: Redoubt + Regeneration ===
            if (PlayerBonusTracker.hasBonus(player, "dk_bone_shield")) {
                // The REDOUBT check stops the pair from being reapplied while REDOUBT is active,
                // so it can only retrigger once that effect is gone and health is still under
                // half.
                if (player.method_6032() < player.method_6063() * 0.50f && !player.method_6059(SkillEffects.REDOUBT.effect())) {
                    int tier = PlayerBonusTracker.getBonusTier(player, "dk_bone_shield");
                    int dur = PlayerBonusTracker.scaleDuration(100, tier);
                    // Tier 1 gives amplifier 0, tier 2 gives 1, and tier 3 or higher is held at 2.
                    // The same mapping is used for REDOUBT on the next line.
                    int regenAmp = Math.min(tier - 1, 2);
                    int redoubtAmp = Math.min(tier - 1, 2);
                    player.method_6092(new class_1293(
                            SkillEffects.REDOUBT.effect(), dur, redoubtAmp, false, false, true));
                    player.method_6092(new class_1293(
                            class_1294.field_5924, dur, regenAmp, false, false, true));
                }
            }

            // === Archer: Mark and Exploit — while Glowing or Arcane Exposure, 25% Rhythm ===
            if (PlayerBonusTracker.hasBonus(player, "archer_mark_exploit")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "archer_mark_exploit");
                // The chance is computed before the target check, but it is only rolled when the
                // target has ARCANE_EXPOSURE or class_1294.field_5912.
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (target.method_6059(SkillEffects.ARCANE_EXPOSURE.effect())
                        || target.method_6059(class_1294.field_5912)) {
                    if (Math.random() < chance) {
                        player.method_6092(new class_1293(
                                SkillEffects.RHYTHM.effect(),
                                PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true));
                    }
                }
            }

            // === Fire: Ignite Spread — on kill while burning: spread Burn to nearby ===
            if (PlayerBonusTracker.hasBonus(player, "fire_ignite_spread")) {
                if (target.method_6032() <= 0 && target.method_5809()) {
                    int tier = PlayerBonusTracker.getBonusTier(player, "fire_ignite_spread");
                    // Tier 3 gives 2 + 2 = 4 targets at most.
                    int count = PlayerBonusTracker.scaleCount(2, tier);
                    // The radius grows by one per tier, so tier 3 expands the target's box by 7.0
                    // on each side.
                    float range = 4.0f + tier;
                    class_1937 world = player.method_37908();
                    class_238 box = target.method_5829().method_1014(range);
                    // The filter leaves out the attacker, party members, non-class_1309 entities
                    // and entities whose method_5805() is false.
                    List<class_1297> nearby = world.method_8333(target, box,
                            e -> e instanceof class_1309 && e != player && e.method_5805()
                                    && !PartyHelper.isPartyMember(player, e));
                    int spread = 0;
                    for (class_1297 entity : nearby) {
                        // Once count entities have been handled the loop stops, so in a crowd only
                        // the first matches in list order are affected.
                        if (spread >= count) break;
                        if (entity instanceof class_1309 living) {
                            // Dividing the tick count by 20 turns it into whole seconds, with
                            // integer division: 80 ticks gives 4 at tier 1, 140 gives 7 at tier 2,
                            // and 260 gives 13 at tier 4.
                            living.method_5639(PlayerBonusTracker.scaleDuration(80, tier) / 20);
                            spread++;
                        }
                    }
                }
            }

            // === DK: Glacial Advance — 25% FV + Slowness on hit ===
            if (PlayerBonusTracker.hasBonus(player, "dk_frost_glacial_advance")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "dk_frost_glacial_advance");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    // The second effect below uses its own 60-tick base, so tier 2 gives 175 ticks
                    // here and 105 ticks for the second.
                    int dur = PlayerBonusTracker.scaleDuration(100, tier);
                    target.method_6092(new class_1293(
                            SkillEffects.FROST_VULNERABILITY.effect(), dur, 0, false, false, true));
                    target.method_6092(new class_1293(
                            class_1294.field_5909, PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true));
                }
            }

            // === DK: Festering Wounds — 30% PSN + WITHER on hit ===
            if (PlayerBonusTracker.hasBonus(player, "dk_unholy_festering_wounds")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "dk_unholy_festering_wounds");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    // Both effects share this one duration, for example 175 ticks at tier 2.
                    int dur = PlayerBonusTracker.scaleDuration(100, tier);
                    target.method_6092(new class_1293(
                            class_1294.field_5899, dur, 0, false, false, true));
                    target.method_6092(new class_1293(
                            class_1294.field_5920, dur, 0, false, false, true));
                }
            }

            // === Witcher: Master Mutagen — below 40% HP: Regen + Enraged ===
            if (PlayerBonusTracker.hasBonus(player, "witcher_master_mutagen")) {
                // The threshold is 40% of method_6063(). Because there is neither a roll nor an
                // existing-effect guard for the regeneration instance, it is rebuilt on every hit
                // while the player stays below that line.
                if (player.method_6032() < player.method_6063() * 0.40f) {
                    int tier = PlayerBonusTracker.getBonusTier(player, "witcher_master_mutagen");
                    int dur = PlayerBonusTracker.scaleDuration(100, tier);
                    // Tier 1 gives 0, tier 2 gives 1, and tier 3 or higher gives 2.
                    int regenAmp = Math.min(tier - 1, 2);
                    player.method_6092(new class_1293(
                            class_1294.field_5924, dur, regenAmp, false, false, true));
                    var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
                    if (existingEnrage == null || existingEnrage.method_5584() < dur) {
                        player.method_6092(new class_1293(
                                SkillEffects.ENRAGE.effect(), dur, 0, false, false, true));
                    }
                }
            }

            // === ArchExp: War of Aggression — 30% Enrage + bonus hit ===
            if (PlayerBonusTracker.hasBonus(player, "archexp_war_aggression")) {
                int tier = PlayerBonusTracker.getBonusTier(player, "archexp_war_aggression");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    // The 80-tick base is shorter than the 160 used by the berserker blocks. The
                    // guard below therefore keeps a longer ENRAGE from those blocks and does not
                    // shorten it.
                    int dur = PlayerBonusTracker.scaleDuration(80, tier);
                    float bonusDmg = PlayerBonusTracker.percentOfStat(player,
                            PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.25f, tier);
                    var existingEnrage = player.method_6112(SkillEffects.ENRAGE.effect());
                    if (existingEnrage == null || existingEnrage.method_5584() < dur) {
                        player.method_6092(new class_1293(
                                SkillEffects.ENRAGE.effect(), dur, 0, false, false, true));
                    }
                    // The bonus damage is dealt whether or not the ENRAGE guard passed. Attack
                    // damage 12 at tier 1 gives 3.0.
                    target.method_5643(player.method_48923().method_48831(), bonusDmg);
                }
            }
        });
    }
}
