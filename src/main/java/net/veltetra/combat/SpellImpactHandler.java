package net.veltetra.combat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.veltetra.DebugConfig;
import net.veltetra.compat.PartyHelper;
import net.veltetra.effect.SkillEffects;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reacts to spell impacts on entities by applying the caster's skill-tree bonuses. */
public class SpellImpactHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("SkillTree/SpellImpact");

    /**
     * Track recent impacts to avoid double-processing. A spell can impact each target once
     * per tick — the (caster, target, spellId, tick) tuple is a unique key.
     * Only the 128 most recent keys are kept.
     */
    private static final Set<Long> recentImpacts = Collections.newSetFromMap(
        new LinkedHashMap<Long, Boolean>() {
            // LinkedHashMap keeps insertion order by default, so the oldest recorded key is
            // dropped once a 129th arrives. Re-adding a held key does not refresh its place. After
            // 128 newer keys, an old key is no longer remembered and would be processed again.
            @Override protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest) { return size() > 128; }
        });

    /**
     * Called when a spell hits a target.
     *
     * <p>Impacts already processed this tick are ignored, and no bonuses apply
     * when the target is a party member of the caster.
     *
     * @param caster   the player who cast the spell
     * @param target   the entity that was hit
     * @param spellId  the spell that hit
     */
    public static void onProjectileImpact(class_3222 caster, class_1309 target, class_2960 spellId) {
        // Dedup: use combined hash of caster + target + spell + world tick
        long tick = caster.method_37908().method_8503().method_3780();
        // The caster id is widened to long before the multiply, so (id * 31 + targetId) * 17
        // cannot overflow int. Example: caster 10, target 20, tick 100 gives (10*31 + 20)*17 =
        // 5610, plus the spell id's hashCode, plus 100*1000003 = 100000300. The same tuple in a
        // later tick gets a different key.
        long key = ((long) caster.method_5628() * 31 + target.method_5628()) * 17L
                 + spellId.hashCode() + tick * 1000003L;
        // add returns false only when the key is already held, so a repeat stops here. The key is
        // recorded before the party check below, so a hit on a party member also uses up its key.
        if (!recentImpacts.add(key)) return; // already processed this tick

        // From here on, rules 1 to 8 compare the full id exactly and the rest match a namespace
        // plus a substring of the path. One spell can fire several rules, each with its own
        // independent roll.
        String ns = spellId.method_12836();
        String path = spellId.method_12832();

        if (DebugConfig.spellImpact) {
            // Logging happens after the duplicate check but before the party check, so hits on
            // party members still appear in the log.
            LOGGER.info("SpellImpact: player={} spell={} target={}",
                caster.method_5477().getString(), spellId, target.method_5477().getString());
        }

        // Party check — no bonuses vs party members
        if (PartyHelper.isPartyMember(caster, target)) return;

        // --- 1. Arcane Beam: wizards:arcane_beam → 30% base chance for Arcane Exposure ---
        if (PlayerBonusTracker.hasBonus(caster, "arcane_beam_exposure")) {
            // toString gives "namespace:path", so this compares the whole id and ignores the ns
            // and path split above.
            if (spellId.toString().equals("wizards:arcane_beam")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "arcane_beam_exposure");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                // Durations are counted in ticks at 20 per second, so an unscaled 140 is 7
                // seconds, 100 is 5, 60 is 3 and 40 is 2.
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                // Math.random() returns a value in [0, 1), so any chance of 1.0 or more always
                // succeeds and 0 or less never does. An unscaled 0.30 succeeds about 3 hits in 10.
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.ARCANE_EXPOSURE.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 2. Arcane Barrage: wizards:arcane_missile → 30% base chance for Arcane Slowness ---
        if (PlayerBonusTracker.hasBonus(caster, "arcane_barrage_slow")) {
            if (spellId.toString().equals("wizards:arcane_missile")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "arcane_barrage_slow");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                int dur = PlayerBonusTracker.scaleDuration(100, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 3. Fire Blast Radius: wizards:fireball → Fire Vulnerability on target ---
        if (PlayerBonusTracker.hasBonus(caster, "fire_blast_radius")) {
            if (spellId.toString().equals("wizards:fireball")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "fire_blast_radius");
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                target.method_6092(new class_1293(SkillEffects.FIRE_VULNERABILITY.effect(), dur, 0, false, false, true));
            }
        }

        // --- 4. Fiery Meteor Shower: wizards:fire_meteor → bonus damage (35% fire spell power) ---
        if (PlayerBonusTracker.hasBonus(caster, "fire_meteor_shower")) {
            if (spellId.toString().equals("wizards:fire_meteor")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "fire_meteor_shower");
                // Step 3 matches only wizards:fireball, so a meteor hit never gets Fire
                // Vulnerability from this same call. The bonus relies on the effect already being
                // on the target, for example from a fireball or from steps 19 or 42.
                float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_FIRE, 0.35f, tier);
                // Bonus damage only if the target has Fire Vulnerability
                CombatBonusActions.dealBonusDamageIfAffected(caster, target, SkillEffects.FIRE_VULNERABILITY.effect(), bonusDmg);
            }
        }

        // --- 5. Frost Bounce: wizards:frostbolt → Frost Vuln on target + damage to nearest other mob ---
        if (PlayerBonusTracker.hasBonus(caster, "frost_bounce")) {
            if (spellId.toString().equals("wizards:frostbolt")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "frost_bounce");
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                // Apply Frost Vulnerability to hit target
                target.method_6092(new class_1293(SkillEffects.FROST_VULNERABILITY.effect(), dur, 0, false, false, true));
                // Bounce: damage the nearest other mob within 5 blocks
                float bounceDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_FROST, 0.25f, tier);
                // The bounce target is searched from the target's position, not the caster's.
                damageNearestOther(caster, target, 5.0, bounceDmg);
            }
        }

        // --- 6. Frost Deep Freeze: wizards:frost_nova → 40% base chance for Nature's Grasp 2s ---
        if (PlayerBonusTracker.hasBonus(caster, "frost_deep_freeze")) {
            if (spellId.toString().equals("wizards:frost_nova")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "frost_deep_freeze");
                double chance = PlayerBonusTracker.scaleChance(0.40, tier);
                if (Math.random() < chance) {
                    int rootDur = PlayerBonusTracker.scaleDuration(40, tier);
                    target.method_6092(new class_1293(SkillEffects.NATURES_GRASP.effect(), rootDur, 0, false, false, true));
                }
            }
        }

        // --- 7. Priest Holy Blast: Holy Shock → damage to nearby entities within 2 blocks ---
        if (PlayerBonusTracker.hasBonus(caster, "priest_holy_blast")) {
            // The id must equal paladins:holy_shock exactly, so variants with longer paths do not
            // match, unlike the substring rules further down.
            if (spellId.toString().equals("paladins:holy_shock")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "priest_holy_blast");
                float aoeDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_HEALING, 0.25f, tier);
                dealAoEAroundTarget(caster, target, 2.0f, aoeDmg); // deal damage with healing spell_power
            }
        }

        // --- 8. Priest Searing Light: Holy Beam → Glowing 7s + Arcane Exposure 7s ---
        if (PlayerBonusTracker.hasBonus(caster, "priest_searing_light")) {
            if (spellId.toString().equals("paladins:holy_beam")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "priest_searing_light");
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                target.method_6092(new class_1293(class_1294.field_5912, dur, 0, false, false, true)); // Glowing
                target.method_6092(new class_1293(SkillEffects.ARCANE_EXPOSURE.effect(), dur, 0, false, false, true));
            }
        }

        // --- 9. Paladin Judgement Power: judgement spells → Crusader's Mark 7s + Glowing 7s ---
        if (PlayerBonusTracker.hasBonus(caster, "paladin_judgement_power")) {
            // Any paladins spell whose path contains "judgement" qualifies.
            if (ns.equals("paladins") && path.contains("judgement")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "paladin_judgement_power");
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                target.method_6092(new class_1293(SkillEffects.CRUSADERS_MARK.effect(), dur, 0, false, false, true));
                target.method_6092(new class_1293(class_1294.field_5912, dur, 0, false, false, true)); // Glowing
            }
        }

        // --- 10. Rogue Toxic Shock: Shock Powder → 50% base chance to apply Poison 6s ---
        if (PlayerBonusTracker.hasBonus(caster, "rogue_toxic_shock")) {
            if (ns.equals("rogues") && path.contains("shock_powder")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "rogue_toxic_shock");
                double chance = PlayerBonusTracker.scaleChance(0.50, tier);
                int dur = PlayerBonusTracker.scaleDuration(120, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(class_1294.field_5899, dur, 0, false, false, true)); // POISON
                }
            }
        }

        // --- 11. Warrior Whirlwind Power: Whirlwind → 35% base chance to apply Hamstring 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "warrior_whirlwind_power")) {
            if (ns.equals("rogues") && path.contains("whirlwind")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "warrior_whirlwind_power");
                double chance = PlayerBonusTracker.scaleChance(0.35, tier);
                if (Math.random() < chance) {
                    // The duration is computed only after a successful roll. The result matches
                    // computing it earlier, since it does not depend on the roll.
                    int hamDur = PlayerBonusTracker.scaleDuration(60, tier);
                    target.method_6092(new class_1293(SkillEffects.HAMSTRING.effect(), hamDur, 0, false, false, true));
                }
            }
        }

        // --- 12. Archer Power Shot AoE: Power Shot → 25% ATK damage to entities within 2 blocks ---
        if (PlayerBonusTracker.hasBonus(caster, "archer_power_shot_aoe")) {
            if (ns.equals("archers") && path.contains("power_shot")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archer_power_shot_aoe");
                float aoeDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.25f, tier);
                dealAoEAroundTarget(caster, target, 2.0f, aoeDmg);
            }
        }

        // --- 13. Archer Entangle: Magic Arrow → Nature's Grasp 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "archer_entangle_poison")) {
            if (ns.equals("archers") && path.contains("magic_arrow")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archer_entangle_poison");
                int dur = PlayerBonusTracker.scaleDuration(60, tier);
                // Apply Nature's Grasp (entangle equivalent)
                target.method_6092(new class_1293(SkillEffects.NATURES_GRASP.effect(), dur, 0, false, false, true));
            }
        }

        // --- 14. Berserker Rage Cleave: any berserker spell → Fracture 7s + 30% ATK bonus damage ---
        if (PlayerBonusTracker.hasBonus(caster, "berserker_rage_cleave")) {
            // Any berserker_rpg spell matches, with no path check.
            if (ns.equals("berserker_rpg")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "berserker_rage_cleave");
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.30f, tier);
                target.method_6092(new class_1293(SkillEffects.FRACTURE.effect(), dur, 0, false, false, true));
                // Fracture is added before the bonus damage, and both happen on every
                // berserker_rpg hit, with no roll.
                target.method_5643(caster.method_48923().method_48831(), bonusDmg);
            }
        }

        // --- 15. Berserker Lightning Strike: Wild Rage/Outrage → 35% base chance: bonus damage + Concussion 2s ---
        if (PlayerBonusTracker.hasBonus(caster, "berserker_lightning_strike")) {
            if (ns.equals("berserker_rpg") && (path.contains("wild_rage") || path.contains("outrage"))) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "berserker_lightning_strike");
                double chance = PlayerBonusTracker.scaleChance(0.35, tier);
                if (Math.random() < chance) {
                    float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.30f, tier);
                    int stunDur = PlayerBonusTracker.scaleDuration(40, tier); // 2 seconds
                    target.method_6092(new class_1293(SkillEffects.CONCUSSION_BLOW.effect(), stunDur, 0, false, false, true));
                    // Both the damage and the effect happen only on a successful roll; a failed
                    // roll does nothing for this rule.
                    target.method_5643(caster.method_48923().method_48831(), bonusDmg);
                }
            }
        }

        // --- 16. Death Knight Frost Shatter: Frost/Obliterate → Frost Vuln + Slowness on target ---
        if (PlayerBonusTracker.hasBonus(caster, "dk_frost_shatter")) {
            // Step 30 uses the same match, so a frost or obliterate hit rolls separately for Frost
            // Vulnerability plus Slowness here and for Fracture there. Either, both or neither may
            // land.
            if (ns.equals("death_knights") && (path.contains("frost") || path.contains("obliterate"))) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "dk_frost_shatter");
                double chance = PlayerBonusTracker.scaleChance(0.40, tier);
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.FROST_VULNERABILITY.effect(), dur, 0, false, false, true));
                    // Slowness uses its own base of 60 ticks, so it lasts shorter than the
                    // 140-tick Frost Vulnerability from the same roll.
                    target.method_6092(new class_1293(class_1294.field_5909, PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true)); // SLOWNESS
                }
            }
        }

        // --- 17. Death Knight Unholy Plague: Epidemic/Festering/Death Coil/Death Grip → Wither + Poison on target ---
        if (PlayerBonusTracker.hasBonus(caster, "dk_unholy_plague")) {
            if (ns.equals("death_knights") && (path.contains("epidemic") || path.contains("festering") || path.contains("death_coil") || path.contains("death_grip"))) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "dk_unholy_plague");
                double chance = PlayerBonusTracker.scaleChance(0.50, tier);
                int dur = PlayerBonusTracker.scaleDuration(120, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(class_1294.field_5920, dur, 0, false, false, true)); // WITHER
                    target.method_6092(new class_1293(class_1294.field_5899, dur, 0, false, false, true)); // POISON
                }
            }
        }

        // --- 18. Witcher Aard Power: Aard → 50% base chance Concussion Blow 2s + Slowness ---
        if (PlayerBonusTracker.hasBonus(caster, "witcher_aard_power")) {
            if (ns.equals("witcher_rpg") && path.contains("aard")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "witcher_aard_power");
                double chance = PlayerBonusTracker.scaleChance(0.50, tier);
                if (Math.random() < chance) {
                    int stunDur = PlayerBonusTracker.scaleDuration(40, tier); // 2 seconds
                    target.method_6092(new class_1293(SkillEffects.CONCUSSION_BLOW.effect(), stunDur, 0, false, false, true));
                    target.method_6092(new class_1293(class_1294.field_5909, PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true)); // SLOWNESS
                }
            }
        }

        // --- 19. Witcher Igni Burn: Igni → Fire Vulnerability ---
        if (PlayerBonusTracker.hasBonus(caster, "witcher_igni_burn")) {
            if (ns.equals("witcher_rpg") && path.contains("igni")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "witcher_igni_burn");
                // Always applied (no chance)
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                target.method_6092(new class_1293(SkillEffects.FIRE_VULNERABILITY.effect(), dur, 0, false, false, true));
            }
        }

        // --- 20. Elemental Water Slow: Aqua spells → Arcane Slowness + 25% base chance for Weakness ---
        if (PlayerBonusTracker.hasBonus(caster, "elemental_water_slow")) {
            if (ns.equals("elemental_wizards_rpg") && path.contains("aqua")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "elemental_water_slow");
                int dur = PlayerBonusTracker.scaleDuration(120, tier);
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                target.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
                if (Math.random() < chance) {
                    // Weakness is rolled only after Arcane Slowness has been added
                    // unconditionally.
                    target.method_6092(new class_1293(class_1294.field_5911, PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true)); // WEAKNESS
                }
            }
        }

        // --- 21. Force Punch Knockback: any forcemaster spell → Arcane Slowness 5s + Knockback on target ---
        if (PlayerBonusTracker.hasBonus(caster, "force_punch_knockback")) {
            // Steps 22 and 23 match the same namespace, so a forcemaster hit with all three
            // bonuses can apply all three.
            if (ns.equals("forcemaster_rpg")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "force_punch_knockback");
                int dur = PlayerBonusTracker.scaleDuration(100, tier);
                target.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
                // The knockback strength grows by 0.5 per tier. Tier 0 gives 1.0 and tier 2 gives
                // 2.0.
                CombatBonusActions.applyKnockbackToTarget(caster, target, 1.0f + (0.5f * tier));
            }
        }

        // --- 22. Force Chi Burst: any forcemaster spell → 30% base chance to apply Arcane Exposure ---
        if (PlayerBonusTracker.hasBonus(caster, "force_chi_burst")) {
            if (ns.equals("forcemaster_rpg")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "force_chi_burst");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                int dur = PlayerBonusTracker.scaleDuration(140, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.ARCANE_EXPOSURE.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 23. Force Chi Heal: any forcemaster spell → 25% base chance to self-heal (25% arcane spell power) ---
        if (PlayerBonusTracker.hasBonus(caster, "force_chi_heal")) {
            if (ns.equals("forcemaster_rpg")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "force_chi_heal");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    float heal = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ARCANE, 0.25f, tier);
                    // The heal goes to the caster, not the target, and is rolled independently of
                    // steps 21 and 22, which match the same spells.
                    caster.method_6025(heal);
                }
            }
        }

        // --- 24. Archer Explosive Arrow: any archers_expansion spell → 25% base chance: 25% ATK damage in 2-block radius ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_explosive_arrow")) {
            if (ns.equals("archers_expansion")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_explosive_arrow");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    float aoeDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.25f, tier);
                    dealAoEAroundTarget(caster, target, 2.0f, aoeDmg);
                }
            }
        }

        // --- 25. Archer Piercing Shot: any archers_expansion spell → 30% base chance: damage to the nearest other entity within 5 blocks ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_piercing_shot")) {
            if (ns.equals("archers_expansion")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_piercing_shot");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    float pierceDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.25f, tier);
                    damageNearestOther(caster, target, 5.0, pierceDmg);
                }
            }
        }

        // --- 26. Berserker Ground Slam: berserker spells other than Wild Rage/Outrage → 30% base chance for Concussion Blow 2s ---
        if (PlayerBonusTracker.hasBonus(caster, "berserker_ground_slam")) {
            // Excluding wild_rage and outrage keeps this rule and step 15 from both acting on one
            // hit. Step 14 still matches every berserker_rpg spell alongside either of them.
            if (ns.equals("berserker_rpg") && !path.contains("wild_rage") && !path.contains("outrage")) {
                // Only match when not part of berserker_lightning_strike path
                int tier = PlayerBonusTracker.getBonusTier(caster, "berserker_ground_slam");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(40, tier);
                    target.method_6092(new class_1293(SkillEffects.CONCUSSION_BLOW.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 27. Elemental Lava Burst: terra/fire/magma spells → 35% base chance for bonus damage (30% fire spell power) ---
        if (PlayerBonusTracker.hasBonus(caster, "elemental_lava_burst")) {
            // A path containing "terra" also passes step 32's test. A path with several of the
            // three words still yields one roll here.
            if (ns.equals("elemental_wizards_rpg") && (path.contains("terra") || path.contains("fire") || path.contains("magma"))) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "elemental_lava_burst");
                double chance = PlayerBonusTracker.scaleChance(0.35, tier);
                if (Math.random() < chance) {
                    float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_FIRE, 0.30f, tier);
                    target.method_5643(caster.method_48923().method_48831(), bonusDmg);
                }
            }
        }

        // --- 28. Elemental Tidal Heal: Aqua spells → heal caster for 25% healing spell power ---
        if (PlayerBonusTracker.hasBonus(caster, "elemental_tidal_heal")) {
            if (ns.equals("elemental_wizards_rpg") && path.contains("aqua")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "elemental_tidal_heal");
                float heal = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_HEALING, 0.25f, tier);
                caster.method_6025(heal);
            }
        }

        // --- 29. Frost Shatter Bonus: wizard frost spells → 35% frost spell power bonus damage if target has Frost Vuln or Slowness ---
        if (PlayerBonusTracker.hasBonus(caster, "frost_shatter_bonus")) {
            // Any wizards path containing "frost" matches, including the frostbolt and frost_nova
            // handled above. Step 5 adds Frost Vulnerability before this check, so one frostbolt
            // hit can both apply the debuff and meet this condition.
            if (ns.equals("wizards") && path.contains("frost")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "frost_shatter_bonus");
                // Either effect is enough; the target does not need both.
                if (target.method_6059(SkillEffects.FROST_VULNERABILITY.effect()) || target.method_6059(class_1294.field_5909)) {
                    float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_FROST, 0.35f, tier);
                    target.method_5643(caster.method_48923().method_48831(), bonusDmg);
                }
            }
        }

        // --- 30. DK Frost Brittle: Frost / Obliterate → 30% base chance for Fracture 5s on target ---
        if (PlayerBonusTracker.hasBonus(caster, "dk_frost_brittle")) {
            if (ns.equals("death_knights") && (path.contains("frost") || path.contains("obliterate"))) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "dk_frost_brittle");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                int dur = PlayerBonusTracker.scaleDuration(100, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.FRACTURE.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 31. DK Unholy Virulence: unholy spells → Arcane Exposure + Weakness 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "dk_unholy_virulence")) {
            // This list is step 17's list plus "unholy". Every spell that can trigger step 17 also
            // rolls here, on a separate roll.
            if (ns.equals("death_knights") && (path.contains("epidemic") || path.contains("festering") || path.contains("unholy") || path.contains("death_coil") || path.contains("death_grip"))) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "dk_unholy_virulence");
                double chance = PlayerBonusTracker.scaleChance(0.35, tier);
                int dur = PlayerBonusTracker.scaleDuration(120, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.ARCANE_EXPOSURE.effect(), dur, 0, false, false, true));
                    target.method_6092(new class_1293(class_1294.field_5911, PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true)); // WEAKNESS
                }
            }
        }

        // --- 32. Elemental Terra Quake Stun: Terra spells → 30% base chance to apply Concussion Blow 2s ---
        if (PlayerBonusTracker.hasBonus(caster, "elem_terra_quake_stun")) {
            if (ns.equals("elemental_wizards_rpg") && path.contains("terra")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "elem_terra_quake_stun");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(40, tier); // 2s
                    target.method_6092(new class_1293(SkillEffects.CONCUSSION_BLOW.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 33. Elemental Aqua Pressure: 25% base chance to apply Hamstring 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "elem_aqua_pressure")) {
            // Aqua paths also trigger steps 20 and 28. With all three bonuses, one aqua hit always
            // adds Arcane Slowness and heals the caster, then makes two independent rolls for
            // Weakness and Hamstring.
            if (ns.equals("elemental_wizards_rpg") && path.contains("aqua")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "elem_aqua_pressure");
                double chance = PlayerBonusTracker.scaleChance(0.25, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(60, tier);
                    target.method_6092(new class_1293(SkillEffects.HAMSTRING.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 34. Elemental Wind Gust: 30% base chance to apply Arcane Slowness 4s ---
        if (PlayerBonusTracker.hasBonus(caster, "elem_wind_gust")) {
            // Any elemental_wizards_rpg path containing "wind" matches.
            if (ns.equals("elemental_wizards_rpg") && path.contains("wind")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "elem_wind_gust");
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                int dur = PlayerBonusTracker.scaleDuration(80, tier); // 4s
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 35. Witcher Signs Axii Charm: 100% for Arcane Slowness 5s + Weakness 5s on target ---
        if (PlayerBonusTracker.hasBonus(caster, "witcher_signs_axii_charm")) {
            if (ns.equals("witcher_rpg") && path.contains("axii")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "witcher_signs_axii_charm");
                int dur = PlayerBonusTracker.scaleDuration(100, tier); // 5s
                target.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
                target.method_6092(new class_1293(class_1294.field_5911, dur, 0, false, false, true)); // WEAKNESS
            }
        }

        // --- 36. Witcher Combat Whirl Sweep: 35% base chance to apply Hamstring 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "witcher_combat_whirl_sweep")) {
            // The substring "whirl" also matches paths containing "whirlwind", but only in
            // witcher_rpg; step 11 checks the rogues namespace.
            if (ns.equals("witcher_rpg") && path.contains("whirl")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "witcher_combat_whirl_sweep");
                double chance = PlayerBonusTracker.scaleChance(0.35, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(60, tier); // 3s
                    target.method_6092(new class_1293(SkillEffects.HAMSTRING.effect(), dur, 0, false, false, true));
                }
            }
        }

        // --- 37. Witcher Combat Rend Bleed: Fracture 5s + Wither on target ---
        if (PlayerBonusTracker.hasBonus(caster, "witcher_combat_rend_bleed")) {
            if (ns.equals("witcher_rpg") && path.contains("rend")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "witcher_combat_rend_bleed");
                int durFracture = PlayerBonusTracker.scaleDuration(100, tier); // 5s
                // Fracture and Wither scale from different bases, 100 and 120, so the two lengths
                // diverge once tier scaling applies.
                int durWither = PlayerBonusTracker.scaleDuration(120, tier);   // 6s as wither
                target.method_6092(new class_1293(SkillEffects.FRACTURE.effect(), durFracture, 0, false, false, true));
                target.method_6092(new class_1293(class_1294.field_5920, durWither, 0, false, false, true)); // WITHER
            }
        }

        // --- 38. Witcher Master Exploit: any witcher spell → 35% ATK damage + 15% ATK heal if target debuffed ---
        if (PlayerBonusTracker.hasBonus(caster, "witcher_master_exploit")) {
            // This runs after steps 18, 35 and 37, which can add Slowness, Arcane Slowness,
            // Weakness or Fracture on this same hit. An Axii hit that gets those effects from step
            // 35 can therefore pay out here at once. Moving this block above them changes that.
            if (ns.equals("witcher_rpg")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "witcher_master_exploit");
                // Check if the target has one of these debuffs
                if (target.method_6059(SkillEffects.FRACTURE.effect()) ||
                    target.method_6059(SkillEffects.ARCANE_SLOWNESS.effect()) ||
                    target.method_6059(class_1294.field_5909) ||  // SLOWNESS
                    target.method_6059(class_1294.field_5911)) { // WEAKNESS
                    float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.35f, tier);
                    float heal = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.15f, tier);
                    target.method_5643(caster.method_48923().method_48831(), bonusDmg);
                    caster.method_6025(heal);
                }
            }
        }

        // --- 39. Archer Deadeye Disable: 40% base chance Hamstring 4s + Weakness 4s ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_deadeye_disable")) {
            // Only paths containing "disabling" match. Hamstring and Weakness share one scaled
            // duration and one roll.
            if (ns.equals("archers_expansion") && path.contains("disabling")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_deadeye_disable");
                double chance = PlayerBonusTracker.scaleChance(0.40, tier);
                if (Math.random() < chance) {
                    int dur = PlayerBonusTracker.scaleDuration(80, tier); // 4s
                    target.method_6092(new class_1293(SkillEffects.HAMSTRING.effect(), dur, 0, false, false, true));
                    target.method_6092(new class_1293(class_1294.field_5911, dur, 0, false, false, true)); // WEAKNESS
                }
            }
        }

        // --- 40. Archer Tundra Frost Arrow: any archers_expansion spell → Frost Vuln 5s + 30% base chance Slowness 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_tundra_frost_arrow")) {
            // With no path test, this fires on every archers_expansion hit, together with steps
            // 24, 25 and any of the path-specific archer rules. Frost Vulnerability is always
            // added; only the Slowness is rolled.
            if (ns.equals("archers_expansion")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_tundra_frost_arrow");
                int dur = PlayerBonusTracker.scaleDuration(100, tier); // 5s
                target.method_6092(new class_1293(SkillEffects.FROST_VULNERABILITY.effect(), dur, 0, false, false, true));
                double chance = PlayerBonusTracker.scaleChance(0.30, tier);
                if (Math.random() < chance) {
                    target.method_6092(new class_1293(class_1294.field_5909, PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true)); // SLOWNESS
                }
            }
        }

        // --- 41. Archer Tundra Crystal Shatter: crystal spells → Arcane Slowness 4s + 20% ATK damage within 2.5 blocks ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_tundra_crystal_shatter")) {
            if (ns.equals("archers_expansion") && path.contains("crystal")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_tundra_crystal_shatter");
                int dur = PlayerBonusTracker.scaleDuration(80, tier); // 4s
                float aoeDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.20f, tier);
                // The area damage goes out before Arcane Slowness is added to the target.
                dealAoEAroundTarget(caster, target, 2.5f, aoeDmg);
                target.method_6092(new class_1293(SkillEffects.ARCANE_SLOWNESS.effect(), dur, 0, false, false, true));
            }
        }

        // --- 42. Archer War Smolder: Smolder → Fire Vuln 5s + set on fire ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_war_smolder")) {
            if (ns.equals("archers_expansion") && path.contains("smolder")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_war_smolder");
                int dur = PlayerBonusTracker.scaleDuration(100, tier); // 5s
                // The fire call takes whole seconds, so the scaled tick count is divided by 20
                // with integer truncation. 60 gives 3 and 79 would still give 3.
                target.method_6092(new class_1293(SkillEffects.FIRE_VULNERABILITY.effect(), dur, 0, false, false, true));
                // Set the target on fire (duration in seconds)
                target.method_5639(PlayerBonusTracker.scaleDuration(60, tier) / 20);
            }
        }

        // --- 43. Archer War Pin Down: Pin Down → Hamstring 3s ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_war_pin_down")) {
            // Any archers_expansion path containing "pin" matches this rule.
            if (ns.equals("archers_expansion") && path.contains("pin")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_war_pin_down");
                int dur = PlayerBonusTracker.scaleDuration(60, tier); // 3s
                target.method_6092(new class_1293(SkillEffects.HAMSTRING.effect(), dur, 0, false, false, true));
            }
        }

        // --- 44. Archer War Point Blank: Point Blank Shot → Concussion Blow 2s + 35% ATK bonus damage ---
        if (PlayerBonusTracker.hasBonus(caster, "archexp_war_point_blank")) {
            if (ns.equals("archers_expansion") && path.contains("point_blank")) {
                int tier = PlayerBonusTracker.getBonusTier(caster, "archexp_war_point_blank");
                float bonusDmg = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.35f, tier);
                int stunDur = PlayerBonusTracker.scaleDuration(40, tier); // 2s
                target.method_6092(new class_1293(SkillEffects.CONCUSSION_BLOW.effect(), stunDur, 0, false, false, true));
                // The stun is added before the bonus damage, and both always happen on a match.
                target.method_5643(caster.method_48923().method_48831(), bonusDmg);
            }
        }
    }

    /** Deal damage to all living entities (except the caster, the target and party members) within radius of target. */
    private static void dealAoEAroundTarget(class_3222 caster, class_1309 target, float radius, float damage) {
        class_1937 world = target.method_37908();
        // The search region is the target's own box widened by the radius, so it grows with the
        // target's size.
        class_238 box = target.method_5829().method_1014(radius);
        // The filter drops the caster and the caster's party members, so area damage never reaches
        // them. Each remaining entity takes the full damage; nothing is split by count.
        List<class_1297> nearby = world.method_8333(target, box,
            e -> e instanceof class_1309 && e != caster
                 && e.method_5805() && !PartyHelper.isPartyMember(caster, e));
        for (class_1297 entity : nearby) {
            if (entity instanceof class_1309 living) {
                // Damage uses the caster's damage source, so these hits count as coming from the
                // caster.
                living.method_5643(caster.method_48923().method_48831(), damage);
            }
        }
    }

    /** Deal damage to the nearest living entity within radius of target (excluding target). */
    private static void damageNearestOther(class_3222 caster, class_1309 target, double range, float damage) {
        class_1937 world = target.method_37908();
        class_238 box = target.method_5829().method_1014(range);
        // Unlike the area helper, this predicate also excludes the hit target, so the bounce can
        // only land on a different entity.
        List<class_1297> nearby = world.method_8333(target, box,
            e -> e instanceof class_1309 && e != caster && e != target
                 && e.method_5805() && !PartyHelper.isPartyMember(caster, e));
        // When nothing but the target, the caster or party members lies in range, no damage is
        // dealt and nothing else happens.
        if (!nearby.isEmpty()) {
            // The list is sorted ascending by method_5858(target), so index 0 holds the smallest
            // value. List.sort is stable, so ties keep the order the world query returned.
            nearby.sort((a, b) -> Double.compare(a.method_5858(target), b.method_5858(target)));
            if (nearby.get(0) instanceof class_1309 living) {
                living.method_5643(caster.method_48923().method_48831(), damage);
            }
        }
    }
}
