// Stand-in for Minecraft 1.20.1's dedicated-server main, with Fabric Loader's part: it runs the "main"
// entrypoints of the mods on the class path, starts the server, lets one player join, ticks and stops.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    public static void main(String[] args) {
        LOGGER.info("Starting minecraft server version 1.20.1 (stand-in)");
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        server.start();
        LOGGER.info("Done: server started");

        class_3222 player = new class_3222(server, server.method_30002(),
                new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        server.method_3760().connect(player);
        LOGGER.info("Player joined the game");
        for (int i = 0; i < 100; i++) {
            server.tick();
        }
        server.method_3760().disconnect(player);
        LOGGER.info("Stopping server after {} ticks", server.method_3780());
    }
}
