// Stand-in for Minecraft 1.20.1 StatType (intermediary class_3448): one stat per key, made on first use.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_3448<T> {
    private final Map<T, class_3445<T>> stats = new IdentityHashMap<>();

    public class_3445<T> method_14956(T key) {
        return stats.computeIfAbsent(key, k -> new class_3445<>(this, k));
    }
}
