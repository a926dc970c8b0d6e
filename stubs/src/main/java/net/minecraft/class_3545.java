// Stand-in for Minecraft 1.20.1 Pair (intermediary class_3545).
package net.minecraft;

public class class_3545<A, B> {
    /**
     * Unlike vanilla, no left getter.
     */
    private final A left;
    private final B right;

    public class_3545(A left, B right) {
        this.left = left;
        this.right = right;
    }

    public B method_15441() {
        return right;
    }
}
