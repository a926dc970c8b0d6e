// Stand-in for Minecraft 1.20.1 Registries (intermediary class_7923), filled with the vanilla entries the mod names.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_1291> field_41174 = new class_2370<>(null);
    public static final class_7922<class_1792> field_41178 = new class_2370<>(new class_2960("air"));
    public static final class_2378<class_1320> field_41190 = new class_2370<>(null);

    static {
        // vanilla bootstrap: the built-in entries register themselves
        class_1294.field_5904.getClass();
        class_1802.field_8162.getClass();
        class_5134.field_23721.getClass();
    }
}
