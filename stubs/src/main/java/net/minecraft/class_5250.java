// Stand-in for Minecraft 1.20.1 MutableText (intermediary class_5250): literal or translatable content with a formatting.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public record class_5250(String content, boolean translatable, @Nullable class_124 formatting) implements class_2561 {
    /**
     * Vanilla mutates and returns this; here a copy.
     */
    public class_5250 method_27692(class_124 formatting) {
        return new class_5250(content, translatable, formatting);
    }

    @Override
    public String getString() {
        return content;
    }
}
