// Stand-in for Minecraft 1.20.1 Rarity (intermediary class_1814).
package net.minecraft;

/**
 * Only two of vanilla's four rarities.
 */
public enum class_1814 {
    field_8906, // COMMON
    field_8907  // UNCOMMON
}
