// Stand-in for Minecraft 1.20.1 Item (intermediary class_1792) and its Settings (class_1792.class_1793).
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_1792 implements class_1935 {
    final int maxCount;
    final int maxDamage;
    final class_1814 rarity;

    /**
     * Keeps only count, damage and rarity; vanilla's Item also reads other settings such as food
     * and fireproof.
     */
    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
        this.rarity = settings.rarity;
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;
        class_1814 rarity = class_1814.field_8906;

        public class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxCount = 1;
            return this;
        }
    }
}
