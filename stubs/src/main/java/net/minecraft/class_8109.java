// Stand-in for Minecraft 1.20.1 DamageSources (intermediary class_8109): the world's damage-source factory.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48831() {
        return new class_1282("magic", null);
    }

    /** A mob's melee hit (vanilla's mobAttack). */
    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282("mob", attacker);
    }
}
