// Stand-in for Minecraft 1.20.1 LivingEntity (intermediary class_1309): health, absorption, attributes,
// status effects, hands. Damage goes through Fabric API's ALLOW_DAMAGE, as Fabric's hook into damage() does.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

import org.jetbrains.annotations.Nullable;

public abstract class class_1309 extends class_1297 {
    private final class_5131 attributes = new class_5131();
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1268, class_1799> hands = new LinkedHashMap<>();
    private float health;
    private float absorption;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        health = method_6063();
    }

    /** Adds the effect, or upgrades it when the new one is stronger or, at the same level, lasts longer. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        // Unlike vanilla, a weaker but longer-lasting effect is dropped here; vanilla keeps it
        // hidden under the stronger one and restores it when that one ends.
        if (old != null && (effect.method_5578() < old.method_5578()
                || effect.method_5578() == old.method_5578() && effect.method_5584() <= old.method_5584())) {
            return false;
        }
        effects.put(effect.method_5579(), effect);
        if (old != null) {
            old.method_5579().method_5562(this, attributes, old.method_5578());
        }
        effect.method_5579().method_5555(this, attributes, effect.method_5578());
        return true;
    }

    public boolean method_6016(class_1291 type) {
        class_1293 old = effects.remove(type);
        if (old == null) return false;
        type.method_5562(this, attributes, old.method_5578());
        return true;
    }

    public boolean method_6059(class_1291 type) {
        return effects.containsKey(type);
    }

    @Nullable
    public class_1293 method_6112(class_1291 type) {
        return effects.get(type);
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    public void method_6025(float amount) {
        if (health > 0) health = Math.min(method_6063(), health + amount);
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return (float) method_26825(class_5134.field_23716);
    }

    public float method_6067() {
        return absorption;
    }

    public void method_6073(float amount) {
        absorption = Math.max(0, amount);
    }

    @Override
    public boolean method_5805() {
        return health > 0;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Skips vanilla's armor, Resistance, enchantment reduction and hurt cooldown: the whole
        // amount goes to absorption first, then to health.
        if (!method_5805() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0, health - (amount - absorbed));
        return true;
    }

    public void method_6005(double strength, double x, double z) {
        // Vanilla first scales strength down by knockback resistance and changes velocityY only
        // when the entity is on the ground; this stub skips the scaling and always applies the
        // upward part.
        if (strength <= 0) return;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-4) return;
        velocityX = velocityX / 2 - x / length * strength;
        velocityY = Math.min(0.4, velocityY / 2 + strength);
        velocityZ = velocityZ / 2 - z / length * strength;
    }

    public double method_26825(class_1320 attribute) {
        return attributes.value(attribute);
    }

    public class_5131 method_6127() {
        return attributes;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    /** Puts a stack in the hand (vanilla's setStackInHand). */
    public void method_6122(class_1268 hand, class_1799 stack) {
        hands.put(hand, stack);
    }

    public void method_20235(class_1304 slot) {
        // vanilla sends the break animation and sound to the watching clients; there are none here
    }
}
