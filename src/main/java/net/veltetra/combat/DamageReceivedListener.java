/*
 * Registers a pre-damage callback that gives a player holding the force_counter bonus a chance to
 * strike back at a living attacker. The bonus tier from PlayerBonusTracker scales the chance, the
 * counter damage and each effect duration. The callback returns true on every path, so the
 * incoming damage is always applied.
 */
package net.veltetra.combat;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.veltetra.effect.SkillEffects;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

public class DamageReceivedListener {

    public static void register() {
        // ServerLivingEntityEvents.ALLOW_DAMAGE se déclenche avant l'application des dégâts :
        // le bonus force_counter peut y riposter sur l'attaquant. Les dégâts ne sont jamais annulés.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 player)) return true;
            class_1297 attacker = source.method_5529();
            // A null attacker also fails this instanceof check, so environmental damage exits
            // here.
            if (!(attacker instanceof class_1309 living)) return true;

            if (!PlayerBonusTracker.hasBonus(player, "force_counter")) return true;

            int tier = PlayerBonusTracker.getBonusTier(player, "force_counter");
            // The 0.30 base chance is scaled by tier before the roll against Math.random().
            double chance = PlayerBonusTracker.scaleChance(0.30, tier);
            if (Math.random() < chance) {
                float counterDmg = PlayerBonusTracker.percentOfStat(player, PlayerBonusTracker.STAT_ATTACK_DAMAGE, 0.4f, tier);
                living.method_5643(player.method_48923().method_48831(), counterDmg);

                // The tier checks are cumulative: tier 3 applies both effects, while tier 2
                // applies only the second one.
                if (tier >= 3) {
                    living.method_6092(new class_1293(SkillEffects.CONCUSSION_BLOW.effect(),
                        PlayerBonusTracker.scaleDuration(30, tier), 0, false, false, true));
                }
                if (tier >= 2) {
                    living.method_6092(new class_1293(class_1294.field_5909,
                        PlayerBonusTracker.scaleDuration(60, tier), 0, false, false, true));
                }
            }
            return true;
        });
    }
}
