// Stand-in for Minecraft 1.20.1 ServerPlayerEntity (intermediary class_3222): a player on the server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
    }
}
