// Stand-in for Minecraft 1.20.1 ServerWorld (intermediary class_3218): a world that belongs to a server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }
}
