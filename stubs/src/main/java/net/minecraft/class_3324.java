// Stand-in for Minecraft 1.20.1 PlayerManager (intermediary class_3324): the players online. Joining and
// leaving fire Fabric API's JOIN and DISCONNECT, as Fabric's hooks into the connection do.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return players;
    }

    /** A player logs in: it enters its world and the play connection is ready. */
    public void connect(class_3222 player) {
        players.add(player);
        player.method_37908().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
    }

    /** A player logs out. */
    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        players.remove(player);
        player.method_37908().remove(player);
    }
}
