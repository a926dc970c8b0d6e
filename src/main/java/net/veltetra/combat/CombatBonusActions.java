package net.veltetra.combat;

import java.util.List;

import net.veltetra.compat.PartyHelper;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3222;

public class CombatBonusActions {

    /** Retire jusqu'à N effets négatifs du joueur */
    public static void removeNegativeEffects(class_3222 player, int count) {
        // The effects are collected into a list before removal, so the player's active effects are
        // never modified while being streamed. A count of 0 removes nothing, and a negative count
        // makes Stream.limit throw.
        List<class_1291> negatives = player.method_6026().stream()
                .filter(e -> !e.method_5579().method_5573())
                .limit(count)
                .map(class_1293::method_5579)
                .toList();
        for (class_1291 effect : negatives) {
            player.method_6016(effect);
        }
    }

    /** Repousse la cible loin du caster (knockback). Ignore les membres du groupe. */
    public static void applyKnockbackToTarget(class_3222 caster, class_1309 target, float strength) {
        if (PartyHelper.isPartyMember(caster, target)) return;
        // The offset is the caster minus the target: a caster at x=10 and a target at x=7 give
        // dx=3.
        double dx = caster.method_23317() - target.method_23317();
        double dz = caster.method_23321() - target.method_23321();
        target.method_6005(strength, dx, dz);
    }

    /** Restaure des HP et applique Regeneration au joueur */
    public static void healAndRegenerate(class_3222 player, float healAmount, int regenDuration, int regenAmplifier) {
        player.method_6025(healAmount);
        player.method_6092(new class_1293(class_1294.field_5924, regenDuration, regenAmplifier, false, false, true));
    }

    /** Le joueur se soigne ; la cible subit un effet DOT. Ignore les membres du groupe. */
    public static void drainLife(class_3222 player, class_1309 target, float healAmount, class_1291 dotEffect, int dotDuration, int dotAmplifier) {
        // The heal always applies. Only the DOT is skipped for party members.
        player.method_6025(healAmount);
        if (!PartyHelper.isPartyMember(player, target)) {
            target.method_6092(new class_1293(dotEffect, dotDuration, dotAmplifier, false, false, true));
        }
    }

    /** Applique un effet aux alliés proches et au joueur lui-même (buff de groupe) */
    public static void applyEffectToAlliesAroundPlayer(class_3222 player, class_1291 effect, int duration, int amplifier, double radius) {
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829().method_1014(radius);
        // Without a party mod, every living player in the box counts as an ally. With one loaded,
        // only party members count.
        List<class_1297> nearby = world.method_8333(player, box,
                e -> e instanceof class_3222 && e.method_5805()
                        && (!PartyHelper.isPartyModLoaded() || PartyHelper.isPartyMember(player, e)));
        for (class_1297 entity : nearby) {
            if (entity instanceof class_1309 living) {
                living.method_6092(new class_1293(effect, duration, amplifier, false, false, true));
            }
        }
        // The caster always receives the effect, whatever the party filter does.
        player.method_6092(new class_1293(effect, duration, amplifier, false, false, true));
    }

    /** Inflige des DGT bonus si la cible possède un effet spécifique (exécution). Ignore les membres du groupe. */
    public static void dealBonusDamageIfAffected(class_3222 player, class_1309 target, class_1291 requiredEffect, float bonusDamage) {
        // The party check runs first, so allies never take bonus damage even when they carry the
        // required effect.
        if (PartyHelper.isPartyMember(player, target)) return;
        if (target.method_6059(requiredEffect)) {
            target.method_5643(
                player.method_48923().method_48831(),
                bonusDamage
            );
        }
    }
}
