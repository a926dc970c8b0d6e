// Stand-in for Minecraft 1.20.1 RegistryKey (intermediary class_5321): a registry id and an entry id.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return new class_5321<>(registry, value);
    }
}
