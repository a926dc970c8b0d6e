// Stand-in for Minecraft 1.20.1 StatusEffects (intermediary class_1294): the vanilla effects the mod uses.
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5904 = register("speed", class_4081.field_18271, 0x33EBFF);
    public static final class_1291 field_5909 = register("slowness", class_4081.field_18272, 0x8BAFE0);
    public static final class_1291 field_5924 = register("regeneration", class_4081.field_18271, 0xCD5CAB);
    public static final class_1291 field_5907 = register("resistance", class_4081.field_18271, 0x9146F0);
    public static final class_1291 field_5905 = register("invisibility", class_4081.field_18271, 0xF6F6F6);
    public static final class_1291 field_5911 = register("weakness", class_4081.field_18272, 0x484D48);
    public static final class_1291 field_5899 = register("poison", class_4081.field_18272, 0x87A363);
    public static final class_1291 field_5920 = register("wither", class_4081.field_18272, 0x736156);
    public static final class_1291 field_5898 = register("absorption", class_4081.field_18271, 0x2552A5);
    public static final class_1291 field_5912 = register("glowing", class_4081.field_18273, 0x94A061);

    /**
     * Vanilla also registers each effect under a fixed numeric raw id; this stub gives only the
     * name.
     */
    private static class_1291 register(String name, class_4081 category, int color) {
        return class_2378.method_10230(class_7923.field_41174, new class_2960(name), new class_1291(category, color));
    }
}
