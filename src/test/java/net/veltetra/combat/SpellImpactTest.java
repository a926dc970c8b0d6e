/*
 * Checks that spell impacts apply the caster's bonuses. Projectile hits go through
 * SpellProjectileMixin's onEntityHit, called by reflection on a subclass that supplies the spell.
 * Custom spell handlers registered before startup are wrapped so that the original handler runs
 * before the bonus code.
 */
package net.veltetra.combat;

import it.unimi.dsi.fastutil.Function;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.spell_engine.api.spell.CustomSpellHandler;
import net.spell_engine.api.spell.SpellInfo;
import net.veltetra.TestHost;
import net.veltetra.effect.SkillEffects;
import net.veltetra.mixin.SpellProjectileMixin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpellImpactTest {
    private static final class_2960 AARD = new class_2960("witcher_rpg:aard");
    /**
     * Returns true only while the second target has no Concussion Blow, so the result shows
     * whether the bonus had already been applied when this handler ran.
     */
    private static final Function<CustomSpellHandler.Data, Boolean> AARD_HANDLER = data -> {
        // the spell's own impact runs before the bonuses
        return !((class_1309) ((CustomSpellHandler.Data) data).targets().get(1)).method_6059(SkillEffects.CONCUSSION_BLOW.effect());
    };

    /** A Spell Engine projectile as it is once SpellProjectileMixin is woven into it. */
    static class WovenProjectile extends SpellProjectileMixin {
        private final SpellInfo spell;

        WovenProjectile(class_1937 world, String spell) {
            super(new class_1299<>("spell_projectile", 0.25f, 0.25f), world);
            this.spell = new SpellInfo(new class_2960(spell));
        }

        @Override
        public SpellInfo getSpellInfo() {
            return spell;
        }

        void hit(class_1642 target) throws Exception {
            // onEntityHit is not public, so it is looked up on SpellProjectileMixin and made
            // accessible. The CallbackInfo is created non-cancellable.
            Method onEntityHit = SpellProjectileMixin.class.getDeclaredMethod("onEntityHit", class_3966.class, CallbackInfo.class);
            onEntityHit.setAccessible(true);
            onEntityHit.invoke(this, new class_3966(target), new CallbackInfo("onEntityHit", false));
        }
    }

    @BeforeAll
    static void start() {
        // Registered before TestHost.start so that the wrapping done at startup finds it.
        CustomSpellHandler.handlers.put(AARD, AARD_HANDLER); // the witcher mod registers its handler
        TestHost.start();
    }

    private static WovenProjectile shoot(class_3222 caster, String spell) {
        WovenProjectile projectile = new WovenProjectile(caster.method_37908(), spell);
        // Makes the caster the projectile's owner through method_7432; the hit is expected to
        // apply that caster's bonuses.
        projectile.method_7432(caster);
        return projectile;
    }

    @Test
    void projectileImpactsApplyTheCastersBonusesOncePerTick() throws Exception {
        class_3222 caster = TestHost.join("Pyromancer");
        TestHost.grant(caster, "fire_blast_radius", 1);
        TestHost.grant(caster, "fire_meteor_shower", 1);
        class_1642 zombie = TestHost.zombie();
        float bonus = PlayerBonusTracker.percentOfStat(caster, PlayerBonusTracker.STAT_FIRE, 0.35f, 1);

        // Before any Fire Vulnerability, the meteor bonus deals nothing.
        shoot(caster, "wizards:fire_meteor").hit(zombie);
        assertEquals(20, zombie.method_6032());
        TestHost.tick(1);
        shoot(caster, "wizards:fireball").hit(zombie);
        // The fireball hit puts Fire Vulnerability on the zombie, after which meteors deal the
        // bonus.
        assertTrue(zombie.method_6059(SkillEffects.FIRE_VULNERABILITY.effect()));

        shoot(caster, "wizards:fire_meteor").hit(zombie);
        shoot(caster, "wizards:fire_meteor").hit(zombie);
        // Two meteor hits in the same tick deal the bonus once. After a tick, another hit adds it
        // again, giving 20 - 2 * bonus.
        assertEquals(20 - bonus, zombie.method_6032(), 1e-4);
        TestHost.tick(1);
        shoot(caster, "wizards:fire_meteor").hit(zombie);
        assertEquals(20 - 2 * bonus, zombie.method_6032(), 1e-4);
    }

    @Test
    void customImpactHandlersAreWrappedOnceAndRunTheOriginalFirst() {
        Function<CustomSpellHandler.Data, Boolean> wrapped = CustomSpellHandler.handlers.get(AARD);
        // Startup replaced the registered handler with a wrapper.
        assertNotSame(AARD_HANDLER, wrapped);
        CustomImpactWrapper.wrapHandlers();
        // A second wrapHandlers call must not wrap the wrapper again.
        assertSame(wrapped, CustomSpellHandler.handlers.get(AARD));
        // Only ids that already had a handler are wrapped; none is added for rend.
        assertNull(CustomSpellHandler.handlers.get(new class_2960("witcher_rpg:rend")));

        class_3222 caster = TestHost.join("Witcher");
        TestHost.grant(caster, "witcher_aard_power", 4);
        class_1642 zombie = TestHost.zombie();
        // Targets are the caster, then the zombie. true means the original handler saw no
        // Concussion Blow yet; afterwards only the zombie has it, so the caster is skipped.
        assertTrue(wrapped.get(new CustomSpellHandler.Data(caster, List.of(caster, zombie))));
        assertTrue(zombie.method_6059(SkillEffects.CONCUSSION_BLOW.effect()));
        assertFalse(caster.method_6059(SkillEffects.CONCUSSION_BLOW.effect()));
    }
}
