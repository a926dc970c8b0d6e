// Stand-in for Minecraft 1.20.1 Entity (intermediary class_1297): id, UUID, name, command tags, world,
// position and hitbox, velocity, fire.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final class_1299<?> type;
    private final class_1937 world;
    private final Set<String> commandTags = new HashSet<>();
    private double x, y, z;
    public double velocityX, velocityY, velocityZ;
    private int fireTicks;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_2561 method_5477() {
        return class_2561.method_43471("entity.minecraft." + type.name);
    }

    public UUID method_5667() {
        return uuid;
    }

    public int method_5628() {
        return id;
    }

    /** Moves the entity (vanilla's setPosition). */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_238 method_5829() {
        return new class_238(x - type.width / 2, y, z - type.width / 2, x + type.width / 2, y + type.height, z + type.width / 2);
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_8109 method_48923() {
        return world.damageSources;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public double method_23317() {
        return x;
    }

    public double method_23321() {
        return z;
    }

    /**
     * Always true here, since nothing removes an entity; vanilla's isAlive turns false once the
     * entity is removed.
     */
    public boolean method_5805() {
        return true;
    }

    public boolean method_5809() {
        return fireTicks > 0;
    }

    /**
     * Skips vanilla's Fire Protection shortening for living entities, and with no ticking nothing
     * here counts the fire ticks down.
     */
    public void method_5639(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }
}
