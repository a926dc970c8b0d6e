package net.veltetra.effect;

import net.minecraft.class_1291;
import net.minecraft.class_1309;
import net.minecraft.class_4081;
import net.minecraft.class_5131;

/**
 * Wizard Absorbing Shields Effect - grants absorption hearts.
 * Strength scales with the amplifier.
 */
public class WizardAbsorbEffect extends class_1291 {

    /**
     * Absorption granted per amplifier level.
     */
    private final int healthPerStack;

    public WizardAbsorbEffect(class_4081 category, int color) {
        super(category, color);
        this.healthPerStack = 2; // 2 HP (1 heart) per stack
    }

    public void method_5572(class_1309 entity, int amplifier) {
        // No periodic effect needed - hearts are set on apply and cleared on remove
    }

    public boolean method_5552(int duration, int amplifier) {
        return true;
    }

    @Override
    public void method_5555(class_1309 entity, class_5131 attributes, int amplifier) {
        super.method_5555(entity, attributes, amplifier);
        // Grant absorption hearts, keeping any larger existing amount
        float bonusHealth = healthPerStack * (1 + amplifier);
        entity.method_6073(Math.max(entity.method_6067(), bonusHealth));
    }

    @Override
    public void method_5562(class_1309 entity, class_5131 attributes, int amplifier) {
        super.method_5562(entity, attributes, amplifier);
        // Remove the absorption hearts this effect granted when it expires
        entity.method_6073(entity.method_6067() - healthPerStack * (1 + amplifier));
    }
}
