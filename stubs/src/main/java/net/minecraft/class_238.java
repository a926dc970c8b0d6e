// Stand-in for Minecraft 1.20.1 Box (intermediary class_238): an axis-aligned box.
package net.minecraft;

public class class_238 {
    final double minX, minY, minZ, maxX, maxY, maxZ;

    /**
     * Unlike vanilla, corners are not put in order.
     */
    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public class_238 method_1014(double value) {
        return new class_238(minX - value, minY - value, minZ - value, maxX + value, maxY + value, maxZ + value);
    }

    /** Whether the two boxes overlap (vanilla's intersects). */
    public boolean method_994(class_238 o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}
