// Stand-in for Minecraft 1.20.1 MinecraftServer: one world, a player list, a tick counter, a task queue
// and a save folder. start() and tick() fire Fabric API's SERVER_STARTED and END_SERVER_TICK.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path saveDir;
    private final class_3218 overworld = new class_3218(this);
    private final class_3324 playerManager = new class_3324(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int ticks;

    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick: the queued tasks run, then END_SERVER_TICK fires. */
    public void tick() {
        ticks++;
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** The overworld (vanilla's getOverworld). */
    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.relativePath);
    }

    /**
     * Always queued for the next tick; vanilla runs it at once on the server thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }
}
