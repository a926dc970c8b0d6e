// Stand-in for Minecraft 1.20.1 Stat (intermediary class_3445): one statistic, a stat type and its key.
package net.minecraft;

public record class_3445<T>(class_3448<T> type, T value) {
}
