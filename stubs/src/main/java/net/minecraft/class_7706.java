// Stand-in for Minecraft 1.20.1 ItemGroups (intermediary class_7706): the keys of the creative tabs.
package net.minecraft;

public class class_7706 {
    public static final class_5321<class_1761> field_40202 = class_5321.of(new class_2960("item_group"), new class_2960("combat"));
}
