// Stand-in for Minecraft 1.20.1 Text (intermediary class_2561).
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43471(String key) {
        return new class_5250(key, true, null);
    }

    /** A literal text (vanilla's Text.literal). */
    static class_5250 method_43470(String string) {
        return new class_5250(string, false, null);
    }

    /** The plain string; the server has no mod language files, so a translatable text shows its key. */
    String getString();
}
