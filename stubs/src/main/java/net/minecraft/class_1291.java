// Stand-in for Minecraft 1.20.1 StatusEffect (intermediary class_1291). No attribute modifiers are modelled.
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private final int color;

    protected class_1291(class_4081 category, int color) {
        this.category = category;
        this.color = color;
    }

    public boolean method_5573() {
        return category == class_4081.field_18271;
    }

    public void method_5572(class_1309 entity, int amplifier) {
    }

    /**
     * Always false here, so nothing ticks; vanilla ticks regeneration, poison and wither at set
     * intervals.
     */
    public boolean method_5552(int duration, int amplifier) {
        return false;
    }

    public void method_5555(class_1309 entity, class_5131 attributes, int amplifier) {
    }

    public void method_5562(class_1309 entity, class_5131 attributes, int amplifier) {
    }
}
