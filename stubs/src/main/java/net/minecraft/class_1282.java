// Stand-in for Minecraft 1.20.1 DamageSource (intermediary class_1282): a damage type name and the attacker.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    private final String name;
    @Nullable
    private final class_1297 attacker;

    public class_1282(String name, @Nullable class_1297 attacker) {
        this.name = name;
        this.attacker = attacker;
    }

    @Nullable
    public class_1297 method_5529() {
        return attacker;
    }

    @Override
    public String toString() {
        // Vanilla wraps the name as "DamageSource (name)".
        return name;
    }
}
