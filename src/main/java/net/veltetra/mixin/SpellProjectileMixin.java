/*
 * Hooks the start of SpellProjectile.onEntityHit and reports each hit to SpellImpactHandler. The
 * report is sent only when the owner is a class_3222, the target is a class_1309 and the
 * projectile has spell info. The original hit handling still runs afterwards because the callback
 * is never cancelled.
 */
package net.veltetra.mixin;

import net.veltetra.combat.SpellImpactHandler;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3966;
import net.spell_engine.api.spell.SpellInfo;
import net.spell_engine.entity.SpellProjectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures spell impacts when Spell Engine projectiles hit entities.
 */
@Mixin(SpellProjectile.class)
public abstract class SpellProjectileMixin extends class_1676 {

    /**
     * The constructor only satisfies the class_1676 superclass so the mixin class can extend it.
     */
    protected SpellProjectileMixin(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Bound to the target class's own getSpellInfo, so the mixin reads the projectile's spell.
     */
    @Shadow
    public abstract SpellInfo getSpellInfo();

    @Inject(method = "onEntityHit", at = @At("HEAD"))
    private void onEntityHit(class_3966 entityHitResult, CallbackInfo ci) {
        class_1297 owner = this.method_24921();
        class_1297 target = entityHitResult.method_17782();
        var spellInfo = this.getSpellInfo();

        // Any failed check, such as a non-player owner, a non-living target or null spell info,
        // skips the report silently.
        if (owner instanceof class_3222 player && target instanceof class_1309 livingTarget && spellInfo != null) {
            SpellImpactHandler.onProjectileImpact(player, livingTarget, spellInfo.id());
        }
    }
}
