/*
 * Drives the mod in tests. loadMods runs the main entrypoints, and startServer starts a server
 * that becomes the shared static server. The other helpers act on that server, so start or
 * startServer must run before them. player creates a player, which join also connects. grant gives
 * a combat bonus by loading a one-skill category and unlocking it.
 */
package net.veltetra;

import com.mojang.authlib.GameProfile;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketsApi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.puffish.skillsmod.api.SkillsAPI;
import net.puffish.skillsmod.api.util.Problem;

/** The stand-in host as the tests drive it: the mod loaded from its fabric.mod.json, a server, players and mobs. */
public final class TestHost {
    /**
     * Replaced on every startServer call, so the helpers act on the most recently started server.
     */
    public static MinecraftServer server;

    /** Runs the "main" entrypoints of the mods on the class path, as Fabric Loader does. */
    public static void loadMods() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    public static MinecraftServer startServer(Path saveDir) {
        server = new MinecraftServer(saveDir);
        server.start();
        return server;
    }

    public static MinecraftServer start() {
        loadMods();
        try {
            // Uses a new temporary directory per call, so each start begins with an empty world
            // save.
            return startServer(Files.createTempDirectory("world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class_3222 player(String name, UUID uuid) {
        // Creates the player without connecting it, so callers can equip items or set levels
        // before it joins.
        return new class_3222(server, server.method_30002(), new GameProfile(uuid, name));
    }

    public static class_3222 join(String name) {
        class_3222 player = player(name, UUID.randomUUID());
        server.method_3760().connect(player);
        return player;
    }

    public static class_1642 zombie() {
        class_1642 zombie = new class_1642(class_1299.field_6051, server.method_30002());
        server.method_30002().method_8649(zombie);
        return zombie;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    public static void wear(class_3222 player, class_1792 book) {
        // Equips a new stack of the book at index 0 of the "spell/book" slot.
        TrinketsApi.getTrinketComponent(player).get().equip(new SlotReference("spell/book", 0), new class_1799(book));
    }

    public static List<Problem> category(String id, String skillsJson) {
        // Wraps skillsJson as the category's "skills" field and returns the problems the load
        // reports.
        return SkillsAPI.loadCategory(new class_2960(id), "{\"skills\": " + skillsJson + "}");
    }

    /** Gives the player a combat bonus the way a skill tree does: a skill with that reward, unlocked. */
    public static void grant(class_3222 player, String bonus, int tier) {
        // Loads one category per bonus and tier. For example, grant(p, "warrior_hamstring", 5)
        // loads test:warrior_hamstring_5 with the single skill "node".
        String id = "test:" + bonus + "_" + tier;
        category(id, "{\"node\": {\"rewards\": [{\"type\": \"veltetra:combat_bonus\", \"data\": {\"bonus_id\": \""
                + bonus + "\", \"tier\": " + tier + "}}]}}");
        SkillsAPI.getCategory(new class_2960(id)).get().getSkill("node").get().unlock(player);
    }
}
