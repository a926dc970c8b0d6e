// Stand-in for Minecraft 1.20.1 Registry (intermediary class_2378): id <-> entry lookup.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_2378<T> {
    @Nullable
    T method_10223(@Nullable class_2960 id);

    @Nullable
    class_2960 method_10221(T entry);

    /** Adds an entry (the work of vanilla's MutableRegistry.add). */
    void add(class_2960 id, T entry);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.add(id, entry);
        return entry;
    }
}
