// Stand-in for Minecraft 1.20.1 TooltipContext (intermediary class_1836): the basic/advanced tooltip flag.
package net.minecraft;

public interface class_1836 {
}
