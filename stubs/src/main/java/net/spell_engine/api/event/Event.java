// Stand-in for Spell Engine's Event: listeners that Spell Engine calls in order.
package net.spell_engine.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public void invoke(Consumer<T> function) {
        List.copyOf(listeners).forEach(function);
    }
}
