/*
 * Fires Spell Engine's attack and spell-cast events directly and checks the bonuses the mod
 * applies in response. Covered are melee debuffs and low-health buffs, Frost Ward on a released
 * frost shield, the blink purge of harmful effects, and a counter-strike on damage taken. All
 * tests share one server, started once for the class.
 */
package net.veltetra.combat;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.spell_engine.api.event.CombatEvents;
import net.spell_engine.api.spell.SpellInfo;
import net.spell_engine.internals.casting.SpellCast;
import net.veltetra.TestHost;
import net.veltetra.effect.SkillEffects;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CombatListenersTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    private static void attack(class_1309 attacker, class_1297 target) {
        // Invokes every ENTITY_ATTACK listener with the pair, without any real hit or damage.
        CombatEvents.ENTITY_ATTACK.invoke(listener -> listener.onEntityAttack(new CombatEvents.EntityAttack.Args(attacker, target)));
    }

    private static void cast(class_3222 caster, String spell, SpellCast.Action action) {
        CombatEvents.SPELL_CAST.invoke(listener -> listener.onSpellCast(
                new CombatEvents.SpellCastEvent.Args(caster, new SpellInfo(new class_2960(spell)), action)));
    }

    @Test
    void meleeHitsApplyTheAttackersBonuses() {
        class_3222 player = TestHost.join("Warrior");
        TestHost.grant(player, "warrior_hamstring", 5);
        TestHost.grant(player, "dk_bone_shield", 2);
        class_1642 zombie = TestHost.zombie();

        attack(player, zombie);
        // Tier 5 Hamstring must last scaleDuration(60, 5) ticks, so changing that scaling changes
        // this expectation.
        assertEquals(PlayerBonusTracker.scaleDuration(60, 5), zombie.method_6112(SkillEffects.HAMSTRING.effect()).method_5584());
        // At full health the attack grants no Redoubt.
        assertFalse(player.method_6059(SkillEffects.REDOUBT.effect()));

        // below half health: Redoubt and Regeneration, not again while Redoubt lasts
        player.method_5643(player.method_48923().method_48831(), 11);
        attack(player, zombie);
        assertEquals(1, player.method_6112(SkillEffects.REDOUBT.effect()).method_5578());
        // Removing the effect returns true only if it was present. Clearing it lets the next
        // attack show that it is not granted again while Redoubt lasts.
        assertTrue(player.method_6016(class_1294.field_5924));
        attack(player, zombie);
        assertFalse(player.method_6059(class_1294.field_5924));

        class_1642 bonusZombie = TestHost.zombie();
        // Giving a zombie this string through method_5780 does not make its attacks apply
        // Hamstring.
        bonusZombie.method_5780("stree.warrior_hamstring.5");
        class_1642 other = TestHost.zombie();
        attack(bonusZombie, other);
        assertFalse(other.method_6059(SkillEffects.HAMSTRING.effect()));
    }

    @Test
    void frostShieldReleaseGivesFrostWard() {
        class_3222 player = TestHost.join("Frost Mage");
        TestHost.grant(player, "frost_ward_absorb", 2);

        // START grants nothing; the ward is expected only on RELEASE.
        cast(player, "wizards:frost_shield", SpellCast.Action.START);
        assertNull(player.method_6112(SkillEffects.FROST_WARD.effect()));

        cast(player, "wizards:frost_shield", SpellCast.Action.RELEASE);
        // Tier 2 gives amplifier 2 and 6 absorption.
        assertEquals(2, player.method_6112(SkillEffects.FROST_WARD.effect()).method_5578());
        assertEquals(6, player.method_6067());
    }

    @Test
    void frostWardGrantsAbsorptionAndTakesOnlyItsOwnBackWhenRemoved() {
        class_3222 player = TestHost.join("Warded");
        player.method_6073(1);
        player.method_6092(new class_1293(SkillEffects.FROST_WARD.effect(), 100, 1, false, false, true));
        assertEquals(4, player.method_6067());
        player.method_6073(player.method_6067() + 6); // hearts from another source
        // Amplifier 1 raised absorption from 1 to 4, and 6 more were added by hand for a total of
        // 10. Removing the ward takes back only its own 4, leaving 6.
        player.method_6016(SkillEffects.FROST_WARD.effect());
        assertEquals(6, player.method_6067());
    }

    @Test
    void arcaneBlinkPurgeRemovesHarmfulEffectsOnly() {
        class_3222 player = TestHost.join("Blinker");
        TestHost.grant(player, "arcane_blink_purge", 1);
        // Two buffs and two debuffs, so the purge has to tell them apart by category rather than
        // clear everything.
        for (SkillEffects.Entry entry : new SkillEffects.Entry[] {SkillEffects.RHYTHM, SkillEffects.HAMSTRING, SkillEffects.ENRAGE, SkillEffects.FRACTURE}) {
            player.method_6092(new class_1293(entry.effect(), 200, 0, false, false, true));
        }
        cast(player, "wizards:arcane_blink", SpellCast.Action.RELEASE);
        assertTrue(player.method_6059(SkillEffects.RHYTHM.effect()) && player.method_6059(SkillEffects.ENRAGE.effect()));
        assertFalse(player.method_6059(SkillEffects.HAMSTRING.effect()) || player.method_6059(SkillEffects.FRACTURE.effect()));
    }

    @Test
    void forceCounterStrikesBackWithoutCancellingTheDamage() {
        class_3222 player = TestHost.join("Monk");
        TestHost.grant(player, "force_counter", 5);
        class_1642 zombie = TestHost.zombie();

        // method_5643 returning true means the hit still lands, and the player's health drops from
        // 20 to 16.
        assertTrue(player.method_5643(zombie.method_48923().method_48812(zombie), 4));
        assertEquals(16, player.method_6032());
        assertTrue(zombie.method_6059(SkillEffects.CONCUSSION_BLOW.effect()) && zombie.method_6059(class_1294.field_5909));
        // The zombie loses percentOfStat(player, STAT_ATTACK_DAMAGE, 0.4f, 5) from its 20 health,
        // within 1e-4.
        assertEquals(20 - PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.4f, 5), zombie.method_6032(), 1e-4);
    }
}
