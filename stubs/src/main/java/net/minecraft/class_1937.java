// Stand-in for Minecraft 1.20.1 World (intermediary class_1937): the entities in it, found by box and predicate.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 {
    final class_8109 damageSources = new class_8109();
    final List<class_1297> entities = new ArrayList<>();

    public List<class_1297> method_8333(@Nullable class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity != except && box.method_994(entity.method_5829()) && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Nullable
    public abstract MinecraftServer method_8503();

    /** Adds an entity to the world (vanilla's spawnEntity). */
    public boolean method_8649(class_1297 entity) {
        // Takes duplicates; vanilla's server world rejects an already present UUID.
        return entities.add(entity);
    }

    /** Takes an entity out of the world (what vanilla does when it is removed). */
    public void remove(class_1297 entity) {
        entities.remove(entity);
    }
}
