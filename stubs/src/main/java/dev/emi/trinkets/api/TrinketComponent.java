// Stand-in for Trinkets' TrinketComponent: what an entity wears in its trinket slots.
package dev.emi.trinkets.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_3545;

/**
 * Trinkets declares this as an interface; equip exists only in this stub.
 */
public class TrinketComponent {
    private final Map<SlotReference, class_1799> slots = new LinkedHashMap<>();

    /** Puts a stack in the slot, or empties it with null (what the player does in the trinket screen). */
    public void equip(SlotReference slot, class_1799 stack) {
        if (stack == null) slots.remove(slot);
        else slots.put(slot, stack);
    }

    public List<class_3545<SlotReference, class_1799>> getEquipped(Predicate<class_1799> predicate) {
        List<class_3545<SlotReference, class_1799>> equipped = new ArrayList<>();
        slots.forEach((slot, stack) -> {
            if (!stack.method_7960() && predicate.test(stack)) equipped.add(new class_3545<>(slot, stack));
        });
        return equipped;
    }
}
