// Stand-in for Minecraft 1.20.1 ItemStack (intermediary class_1799): an item, a count and the damage taken.
package net.minecraft;

import java.util.function.Consumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** The number of items (vanilla's getCount). */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** Whether the stack is empty (vanilla's isEmpty). */
    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    /** Damages a damageable stack; when it breaks, calls back and takes one item off. */
    public <T extends class_1309> void method_7956(int amount, T entity, Consumer<T> breakCallback) {
        // There is no Unbreaking roll and no creative-mode exemption here, unlike vanilla.
        if (item.maxDamage <= 0) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            breakCallback.accept(entity);
            count--;
            damage = 0;
        }
    }
}
