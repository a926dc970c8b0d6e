package net.veltetra.effect;

import net.minecraft.class_1291;
import net.minecraft.class_4081;

/**
 * Custom status effect based on standard StatusEffect.
 */
public class CustomStatusEffect extends class_1291 {
    /**
     * Passes only category and color to the base class and adds no behaviour.
     */
    public CustomStatusEffect(class_4081 category, int color) {
        super(category, color);
    }
}
