// Stand-in for Minecraft 1.20.1 Formatting (intermediary class_124).
package net.minecraft;

public enum class_124 {
    field_1080 // GRAY
}
