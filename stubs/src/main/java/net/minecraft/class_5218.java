// Stand-in for Minecraft 1.20.1 WorldSavePath (intermediary class_5218): a path inside the world save.
package net.minecraft;

public class class_5218 {
    public static final class_5218 field_24188 = new class_5218(".");

    public final String relativePath;

    public class_5218(String relativePath) {
        this.relativePath = relativePath;
    }
}
