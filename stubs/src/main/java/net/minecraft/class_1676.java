// Stand-in for Minecraft 1.20.1 ProjectileEntity (intermediary class_1676): a projectile with its owner.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_1676 extends class_1297 {
    @Nullable
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /** Sets the shooter (vanilla's setOwner). */
    public void method_7432(@Nullable class_1297 owner) {
        this.owner = owner;
    }

    /**
     * Gives a removed owner too; vanilla gives null.
     */
    @Nullable
    public class_1297 method_24921() {
        return owner;
    }

    protected void method_7454(class_3966 hit) {
    }
}
