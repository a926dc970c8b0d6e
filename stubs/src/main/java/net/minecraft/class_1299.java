// Stand-in for Minecraft 1.20.1 EntityType (intermediary class_1299): the type's id and its hitbox size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1642> field_6051 = new class_1299<>("zombie", 0.6f, 1.95f);
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", 0.6f, 1.8f);

    final String name;
    final float width;
    final float height;

    public class_1299(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
