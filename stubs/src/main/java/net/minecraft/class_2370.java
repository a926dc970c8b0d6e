// Stand-in for Minecraft 1.20.1 SimpleRegistry / SimpleDefaultedRegistry (intermediary class_2370):
// entries by id; with a default id, unknown ids answer the default entry, otherwise null.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_2370<T> implements class_7922<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> idOf = new IdentityHashMap<>();
    @Nullable
    private final class_2960 defaultId;

    public class_2370(@Nullable class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    @Override
    public T method_10223(@Nullable class_2960 id) {
        T entry = id == null ? null : byId.get(id);
        return entry != null || defaultId == null ? entry : byId.get(defaultId);
    }

    @Override
    public class_2960 method_10221(T entry) {
        return idOf.get(entry);
    }

    @Override
    public void add(class_2960 id, T entry) {
        // No frozen-registry or duplicate-value check here, unlike vanilla, which throws for both.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        }
        byId.put(id, entry);
        idOf.put(entry, id);
    }
}
