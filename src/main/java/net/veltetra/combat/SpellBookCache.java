package net.veltetra.combat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.TrinketComponent;
import dev.emi.trinkets.api.TrinketsApi;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.veltetra.SkillTreeMod;
import net.veltetra.skills.SkillDefinitions;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3545;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.Skill;
import net.puffish.skillsmod.api.SkillsAPI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scans equipped trinket slots for spell books and activates
 * the matching puffish skill tree category (lock/unlock).
 * <p>
 * The periodic tick scan decides category changes; the book in the
 * trinket slot determines the active category.
 * <p>
 * Saves unlocked skills on category leave, restores on category enter.
 * Saved skills persist to disk as JSON.
 */
public class SpellBookCache {

    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/SpellBookCache");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type SAVED_TYPE = new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType();
    /**
     * A single counter for the whole server, so every online player is scanned on the same tick
     * rather than each on a separate schedule.
     */
    private static final int SCAN_INTERVAL = 10; // 0.5s
    private static int tickCounter = 0;

    /** Resolved at SERVER_STARTED - item → category name */
    private static final IdentityHashMap<class_1792, String> ITEM_TO_CATEGORY = new IdentityHashMap<>();

    /** Current active category per player */
    private static final Map<UUID, String> PLAYER_CATEGORY = new HashMap<>();

    /** Saved unlocked skills: playerUUID → categoryName → list of unlocked skill IDs */
    private static final Map<UUID, Map<String, List<String>>> SAVED_SKILLS = new HashMap<>();

    /** Sentinel for "never scanned" */
    private static final String NOT_SCANNED = "__not_scanned__";
    
    /** True once SERVER_STARTED has resolved spell books. */
    private static volatile boolean resolved = false;

    /** Path to saved skills JSON file */
    private static Path savePath = null;

    /** Category name → spell book item id */
    private static final Map<String, String> CATEGORY_SPELL_BOOKS = Map.ofEntries(
            Map.entry("arcane",         "wizards:arcane_spell_book"),
            Map.entry("fire",           "wizards:fire_spell_book"),
            Map.entry("frost",          "wizards:frost_spell_book"),
            Map.entry("priest",         "paladins:priest_spell_book"),
            Map.entry("paladin",        "paladins:paladin_spell_book"),
            Map.entry("rogue",          "rogues:rogue_spell_book"),
            Map.entry("warrior",        "rogues:warrior_spell_book"),
            Map.entry("archer",         "archers:archer_spell_book"),
            Map.entry("berserker",      "berserker_rpg:berserker_spell_book"),
            Map.entry("force",          "forcemaster_rpg:forcemaster_spell_book"),
            Map.entry("dk_blood",       "death_knights:blood_spell_book"),
            Map.entry("dk_frost",       "death_knights:frost_spell_book"),
            Map.entry("dk_unholy",      "death_knights:unholy_spell_book"),
            Map.entry("elem_aqua",      "elemental_wizards_rpg:aqua_spell_book"),
            Map.entry("elem_terra",     "elemental_wizards_rpg:terra_spell_book"),
            Map.entry("elem_wind",      "elemental_wizards_rpg:wind_spell_book"),
            Map.entry("witcher_signs",  "witcher_rpg:witcher_signs_spell_book"),
            Map.entry("witcher_combat", "witcher_rpg:witcher_combat_spell_book"),
            Map.entry("witcher_master", "witcher_rpg:witcher_master_spell_book"),
            Map.entry("archexp_tundra", "archers_expansion:tundra_hunter_spell_book"),
            Map.entry("archexp_war",    "archers_expansion:war_archer_spell_book"),
            Map.entry("archexp_deadeye","archers_expansion:deadeye_spell_book")
    );

    public static void init() {}

    /** Called on SERVER_STARTED - resolves items and loads saved skills from disk */
    private static void resolveSpellBooks(MinecraftServer server) {
        // Cleared so a second SERVER_STARTED in the same process rebuilds the map instead of
        // adding to stale entries.
        ITEM_TO_CATEGORY.clear();
        int resolvedCount = 0;

        for (var entry : CATEGORY_SPELL_BOOKS.entrySet()) {
            class_1792 item = class_7923.field_41178.method_10223(new class_2960(entry.getValue()));
            // Any item equal to this one counts as unresolved and is left out, so its category can
            // never become active.
            if (item != class_1802.field_8162) {
                ITEM_TO_CATEGORY.put(item, entry.getKey());
                resolvedCount++;
            } else {
                LOGGER.warn("Could not resolve spell book item: {} for category {}", entry.getValue(), entry.getKey());
            }
        }

        LOGGER.info("SpellBookCache: {}/{} spell books resolved", resolvedCount, CATEGORY_SPELL_BOOKS.size());

        // Set save path in world save directory
        savePath = server.method_27050(class_5218.field_24188).resolve("data/veltetra_saved_skills.json");

        // Load saved skills from disk
        loadFromDisk();

        // Set last, after the map and saved skills are in place, so a scan never runs against a
        // partly built state. Volatile makes the flag visible across threads.
        resolved = true;
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> resolveSpellBooks(server));

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Pre-increment: calls 1 to 9 return early, and the 10th resets the counter and scans,
            // so one scan runs per SCAN_INTERVAL end-of-tick events.
            if (++tickCounter < SCAN_INTERVAL) return;
            tickCounter = 0;
            for (class_3222 player : server.method_3760().method_14571()) {
                scanPlayer(player);
            }
        });

        // On join, scan immediately and activate correct category.
        // Even if no spellbook is in the trinket slot, we still lock all categories
        // so the player must equip the book via trinket to start unlocking nodes.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Queued as a task on the server instead of running inside the join callback. The scan
            // is still skipped if resolution has not finished.
            server.execute(() -> scanPlayer(handler.method_32311()));
        });

        // On disconnect, remove player from cache
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Removing the entry, rather than storing null, makes the next scan after a rejoin
            // read NOT_SCANNED and take the first-scan path that locks every other category again.
            PLAYER_CATEGORY.remove(handler.method_32311().method_5667());
        });
    }

    /**
     * Scans a player's equipped trinket slots for a spell book.
     * Activates the found category (or lock-all on first scan if none).
     * Equipping another spell book automatically switches the active category.
     */
    private static void scanPlayer(class_3222 player) {
        // Never scan before spell books are resolved
        if (!resolved) return;
        
        String category = null;
        Optional<TrinketComponent> optional = TrinketsApi.getTrinketComponent(player);

        if (optional.isPresent()) {
            TrinketComponent component = optional.get();
            // Only the first matching stack counts. With two spell books equipped, the order
            // getEquipped returns decides the category.
            List<class_3545<SlotReference, class_1799>> equipped =
                    component.getEquipped(stack -> ITEM_TO_CATEGORY.containsKey(stack.method_7909()));
            if (!equipped.isEmpty()) {
                category = ITEM_TO_CATEGORY.get(equipped.get(0).method_15441().method_7909());
            }
        }

        // A stored null means "scanned, no book", so absence needs its own sentinel. Otherwise a
        // first scan with no book would match null and be skipped.
        String oldCategory = PLAYER_CATEGORY.getOrDefault(player.method_5667(), NOT_SCANNED);

        // Only act on actual change
        if (Objects.equals(oldCategory, category)) return;

        LOGGER.debug("[SCAN] {} : old='{}' -> new='{}' (change detected)", player.method_5477().getString(), oldCategory, category);

        if (NOT_SCANNED.equals(oldCategory) && category == null) {
            // First scan, no spell book - lock everything once
            LOGGER.debug("[SCAN] First scan, no book -> lockAllExcept(null)");
            lockAllExcept(player, null);
        } else if (NOT_SCANNED.equals(oldCategory)) {
            // First scan, has a spell book - lockAllExcept + unlock active category
            LOGGER.debug("[SCAN] First scan, has book -> lockAllExcept({}) + unlock({})", category, category);
            lockAllExcept(player, category);
            unlockCategory(player, category);
        } else {
            // Runtime change - lock old, unlock new
            LOGGER.debug("[SCAN] Category changed: lock({}) + unlock({})", oldCategory, category);
            // A null old category means no book was active, so there is nothing to save or lock.
            if (oldCategory != null) lockCategory(player, oldCategory);
            if (category != null) unlockCategory(player, category);
        }

        // May store null, which marks the player as scanned without a book.
        PLAYER_CATEGORY.put(player.method_5667(), category);
    }

    /**
     * Locks a category for a player: saves unlocked skills, resets them, then locks.
     */
    private static void lockCategory(class_3222 player, String categoryName) {
        // The category is looked up as SkillTreeMod.NAMESPACE plus the map key, so keys in
        // CATEGORY_SPELL_BOOKS must match category ids in that namespace.
        class_2960 id = new class_2960(SkillTreeMod.NAMESPACE, categoryName);
        Optional<Category> optCat = SkillsAPI.getCategory(id);
        if (optCat.isEmpty()) {
            LOGGER.warn("[LOCK] Category '{}' not found in puffish!", categoryName);
            return;
        }

        Category cat = optCat.get();

        // Save currently unlocked skills before reset
        List<String> skillIds = cat.streamUnlockedSkills(player)
                .map(skill -> skill.getId()).toList();
        int spentBefore = cat.getSpentPoints(player);
        LOGGER.debug("[LOCK] {} : category={}, unlockedSkills={}, spentPoints={}",
                player.method_5477().getString(), categoryName, skillIds.size(), spentBefore);
        // An empty list writes nothing, so any earlier saved entry for this category stays as it
        // was.
        if (!skillIds.isEmpty()) {
            LOGGER.debug("[LOCK] Saving skill IDs: {}", skillIds);
            SAVED_SKILLS.computeIfAbsent(player.method_5667(), k -> new HashMap<>())
                    .put(categoryName, new ArrayList<>(skillIds));
            saveToDisk();
        }

        // Reset runs only after the ids are captured, because it empties the unlocked set they are
        // read from. Locking comes last.
        cat.resetSkills(player);
        int spentAfter = cat.getSpentPoints(player);
        LOGGER.debug("[LOCK] After resetSkills: spentPoints={} (was {})", spentAfter, spentBefore);

        cat.lock(player);
        LOGGER.debug("[LOCK] Category '{}' locked for {}", categoryName, player.method_5477().getString());
    }

    /**
     * Unlocks a category for a player and restores saved skills.
     */
    private static void unlockCategory(class_3222 player, String categoryName) {
        class_2960 id = new class_2960(SkillTreeMod.NAMESPACE, categoryName);
        Optional<Category> optCat = SkillsAPI.getCategory(id);
        if (optCat.isEmpty()) {
            LOGGER.warn("[UNLOCK] Category '{}' not found in puffish!", categoryName);
            return;
        }

        Category cat = optCat.get();
        cat.unlock(player);
        LOGGER.debug("[UNLOCK] Category '{}' unlocked for {}", categoryName, player.method_5477().getString());

        // Restore saved skills
        Map<String, List<String>> playerSaved = SAVED_SKILLS.get(player.method_5667());
        if (playerSaved != null) {
            List<String> savedSkillIds = playerSaved.get(categoryName);
            if (savedSkillIds != null && !savedSkillIds.isEmpty()) {
                int restored = 0;
                // Keep ids that could not be resolved instead of discarding them,
                // so they can be retried on a later unlock.
                List<String> unresolved = new ArrayList<>();
                // Example: saved [a, b, c] where b no longer exists gives restored 2, and the
                // saved entry becomes [b].
                for (String skillId : savedSkillIds) {
                    Optional<Skill> skill = cat.getSkill(skillId);
                    if (skill.isPresent()) {
                        skill.get().unlock(player);
                        restored++;
                    } else {
                        unresolved.add(skillId);
                        LOGGER.warn("[UNLOCK] Skill '{}' not found in category '{}' - kept in save", skillId, categoryName);
                    }
                }
                // The entry is dropped only when every id was restored. The file is rewritten in
                // both cases.
                if (unresolved.isEmpty()) {
                    playerSaved.remove(categoryName);
                } else {
                    playerSaved.put(categoryName, unresolved);
                    LOGGER.warn("[UNLOCK] Category '{}': {} skill id(s) could not be restored and were NOT discarded", categoryName, unresolved.size());
                }
                saveToDisk();
                // The total is the size of the list before it was replaced by the unresolved ids.
                LOGGER.debug("[UNLOCK] Restored {}/{} skills for category '{}' for {}",
                        restored, savedSkillIds.size(), categoryName, player.method_5477().getString());
                return;
            }
        }
        LOGGER.debug("[UNLOCK] No saved skills to restore for category '{}' for {}", categoryName, player.method_5477().getString());
    }

    /**
     * Locks all categories except the active one (or all if active is null).
     * Saves and resets their skills if any points are spent.
     */
    private static void lockAllExcept(class_3222 player, String activeCategory) {
        LOGGER.debug("[LOCK_ALL] Locking all except '{}' for {}", activeCategory, player.method_5477().getString());
        for (class_2960 catId : SkillDefinitions.ALL_CATEGORY_IDS) {
            String name = catId.method_12832();
            // A null activeCategory never matches, so every category is locked.
            if (name.equals(activeCategory)) continue;

            SkillsAPI.getCategory(catId).ifPresent(cat -> {
                // Save and reset skills first
                int spent = cat.getSpentPoints(player);
                // Only categories with spent points go through lockCategory, which saves and
                // resets them. Those with zero are locked without saving anything.
                if (spent > 0) {
                    LOGGER.debug("[LOCK_ALL] Resetting {} spent points in '{}' for {}", spent, catId.method_12832(), player.method_5477().getString());
                    lockCategory(player, name); // saves, resets and locks
                    // Returns from the lambda only. lockCategory has already locked this category,
                    // so the plain lock below is skipped.
                    return;
                }
                cat.lock(player);
            });
        }
    }

    /**
     * Clears all saved skills for a player across all categories.
     * Also resets the PLAYER_CATEGORY cache to prevent stale state.
     */
    public static void clearSavedSkills(class_3222 player) {
        LOGGER.debug("[CLEAR] Clearing saved skills for {}", player.method_5477().getString());
        if (SAVED_SKILLS.remove(player.method_5667()) != null) {
            saveToDisk();
            LOGGER.debug("[CLEAR] Removed saved skills from disk for {}", player.method_5477().getString());
        }
        // Reset cache to NOT_SCANNED so next tick will do a full scan and re-lock/unlock correctly.
        PLAYER_CATEGORY.put(player.method_5667(), NOT_SCANNED);
        LOGGER.debug("[CLEAR] Cache invalidated for {}", player.method_5477().getString());
    }

    /**
     * Returns true if the given category is currently active for the player.
     */
    public static boolean isActive(class_3222 player, String category) {
        // Throws if category is null. Returns false for a player with no entry, no book or the
        // sentinel.
        return category.equals(PLAYER_CATEGORY.get(player.method_5667()));
    }

    // ─── Persistence ───

    /** Loads saved skills map from the JSON file */
    private static void loadFromDisk() {
        // Cleared before reading, so a missing or unreadable file leaves an empty map rather than
        // data from an earlier server start.
        SAVED_SKILLS.clear();
        if (savePath == null || !Files.exists(savePath)) return;

        try {
            String json = Files.readString(savePath);
            Map<String, Map<String, List<String>>> raw = GSON.fromJson(json, SAVED_TYPE);
            // Gson returns null for an empty file, which leaves the map empty.
            if (raw != null) {
                for (var entry : raw.entrySet()) {
                    try {
                        UUID uuid = UUID.fromString(entry.getKey());
                        // Copied into a HashMap that this class owns, because unlockCategory later
                        // removes and replaces entries in it.
                        SAVED_SKILLS.put(uuid, new HashMap<>(entry.getValue()));
                    } catch (IllegalArgumentException e) {
                        // Only this player's entry is skipped. Other entries still load.
                        LOGGER.warn("Invalid UUID in saved skills: {}", entry.getKey());
                    }
                }
                LOGGER.info("Loaded saved skills for {} players from disk", SAVED_SKILLS.size());
            }
        } catch (IOException | JsonParseException e) {
            // On a parse or read failure, nothing is loaded. The next save rewrites the file from
            // the in-memory map.
            LOGGER.warn("Failed to load saved skills: {}", e.getMessage());
        }
    }

    /** Saves the current saved skills map to the JSON file */
    private static void saveToDisk() {
        // Nothing is written before SERVER_STARTED sets the path.
        if (savePath == null) return;

        try {
            // Convert UUID keys to strings for serialization
            Map<String, Map<String, List<String>>> raw = new HashMap<>();
            for (var entry : SAVED_SKILLS.entrySet()) {
                // Players whose category map has emptied are left out of the file.
                if (!entry.getValue().isEmpty()) {
                    raw.put(entry.getKey().toString(), entry.getValue());
                }
            }

            // The data directory may not exist yet in a new world.
            Files.createDirectories(savePath.getParent());
            // The whole file is rewritten on every save.
            Files.writeString(savePath, GSON.toJson(raw));
        } catch (IOException e) {
            LOGGER.warn("Failed to save skills to disk: {}", e.getMessage());
        }
    }
}
