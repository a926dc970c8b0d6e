/*
 * Checks how the worn spell book picks the one unlocked skill category and how swapping books
 * saves and restores skills. On a swap, the old category's spent points drop to 0 and its unlocked
 * skill ids are written to data/veltetra_saved_skills.json in the world folder, keyed by player
 * UUID and category path. Wearing that book again unlocks the skills and drops the entry. All
 * tests share one server on one world.
 */
package net.veltetra.combat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.puffish.skillsmod.api.Category;
import net.puffish.skillsmod.api.SkillsAPI;
import net.puffish.skillsmod.api.Skill;
import net.veltetra.TestHost;
import net.veltetra.skills.SkillDefinitions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpellBookCacheTest {
    /**
     * Plain items registered under the wizards ids, which the mod is expected to recognise as the
     * fire and frost books.
     */
    private static class_1792 fireBook;
    private static class_1792 frostBook;
    /**
     * World folder of the shared server. Restart tests start a new server on it to read the save
     * back from disk.
     */
    private static Path world;

    @BeforeAll
    static void start() throws Exception {
        // Loads the mods without starting a server, so the books and categories exist before the
        // server starts.
        TestHost.loadMods();
        // the wizards mod registers its books with the game before the server starts
        fireBook = class_2378.method_10230(class_7923.field_41178, new class_2960("wizards:fire_spell_book"), new class_1792(new class_1792.class_1793()));
        frostBook = class_2378.method_10230(class_7923.field_41178, new class_2960("wizards:frost_spell_book"), new class_1792(new class_1792.class_1793()));
        for (class_2960 id : SkillDefinitions.ALL_CATEGORY_IDS) {
            // Every category gets skills a and b, because assertOnlyUnlocked queries all of them.
            TestHost.category(id.toString(), "{\"a\": {\"rewards\": []}, \"b\": {\"rewards\": []}}");
        }
        world = Files.createTempDirectory("world");
        TestHost.startServer(world);
    }

    private static Category category(String name) {
        return SkillsAPI.getCategory(new class_2960("veltetra", name)).get();
    }

    private static List<String> unlocked(String name, class_3222 player) {
        // Returns the ids in the order the category streams them, which the assertions compare
        // against lists such as [a, b].
        return category(name).streamUnlockedSkills(player).map(Skill::getId).toList();
    }

    private static void assertOnlyUnlocked(String name, class_3222 player) {
        for (class_2960 id : SkillDefinitions.ALL_CATEGORY_IDS) {
            // Each category must be unlocked exactly when its path equals name. A name matching no
            // category, such as "none", asserts that nothing is unlocked.
            assertEquals(id.method_12832().equals(name), category(id.method_12832()).isUnlocked(player), id.toString());
        }
    }

    private static class_3222 joinWearing(class_1792 book, String name, UUID uuid) {
        class_3222 player = TestHost.player(name, uuid);
        // The book goes on before connecting, so the join already sees it.
        if (book != null) TestHost.wear(player, book);
        TestHost.server.method_3760().connect(player);
        TestHost.tick(1);
        return player;
    }

    /** The skill ids saved on disk for the player's category. */
    private static List<String> saved(class_3222 player, String name) throws Exception {
        Path file = world.resolve("data/veltetra_saved_skills.json");
        JsonObject players = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
        JsonObject categories = players.getAsJsonObject(player.method_5667().toString());
        // A missing file, player or category all give an empty list, so an emptied entry and an
        // absent one look the same.
        if (categories == null || !categories.has(name)) return List.of();
        return categories.getAsJsonArray(name).asList().stream().map(JsonElement::getAsString).toList();
    }

    @Test
    void spellBookPicksTheCategoryAndSwappingSavesAndRestoresSkills() throws Exception {
        class_3222 player = joinWearing(fireBook, "Wizard", UUID.randomUUID());
        assertOnlyUnlocked("fire", player);
        category("fire").getSkill("a").get().unlock(player);
        category("fire").getSkill("b").get().unlock(player);

        TestHost.wear(player, frostBook);
        // Ten ticks for the swap to be noticed; the tests wait this long after every book change.
        TestHost.tick(10);
        assertOnlyUnlocked("frost", player);
        // The fire points are refunded and its skills move into the save.
        assertEquals(0, category("fire").getSpentPoints(player));
        assertEquals(List.of("a", "b"), saved(player, "fire"));

        TestHost.wear(player, fireBook);
        TestHost.tick(10);
        assertOnlyUnlocked("fire", player);
        assertEquals(List.of("a", "b"), unlocked("fire", player));
        // Restoring removes the entry from the save.
        assertEquals(List.of(), saved(player, "fire"));

        // saved again, then the server restarts: the save is read from disk
        TestHost.wear(player, frostBook);
        TestHost.tick(10);
        TestHost.server.method_3760().disconnect(player);
        // Starts a new server on the same world, so the save made while frost was worn must come
        // from disk.
        TestHost.startServer(world);
        class_3222 back = joinWearing(fireBook, "Wizard", player.method_5667());
        assertOnlyUnlocked("fire", back);
        assertEquals(List.of("a", "b"), unlocked("fire", back));

        class_3222 noBook = joinWearing(null, "Novice", UUID.randomUUID());
        assertOnlyUnlocked("none", noBook);
    }

    @Test
    void rejoiningWithoutTheBookKeepsItsSkillsAndABrokenSaveFileStillLetsBooksWork() throws Exception {
        class_3222 player = joinWearing(fireBook, "Returner", UUID.randomUUID());
        category("fire").getSkill("a").get().unlock(player);
        TestHost.server.method_3760().disconnect(player);
        // Disconnecting while wearing fire saved its skill, and rejoining without a book unlocks
        // nothing.
        class_3222 back = joinWearing(null, "Returner", player.method_5667());
        assertOnlyUnlocked("none", back);
        assertEquals(List.of("a"), saved(back, "fire"));
        TestHost.wear(back, fireBook);
        TestHost.tick(10);
        assertEquals(List.of("a"), unlocked("fire", back));

        Path broken = Files.createTempDirectory("world");
        Files.createDirectories(broken.resolve("data"));
        // A malformed save file must not stop the server from starting or books from unlocking
        // their category.
        Files.writeString(broken.resolve("data/veltetra_saved_skills.json"), "{\"not json");
        try {
            TestHost.startServer(broken);
            assertOnlyUnlocked("frost", joinWearing(frostBook, "Unsaved", UUID.randomUUID()));
        } finally {
            // Returns to a server on the shared world so the later tests find their saves.
            TestHost.startServer(world);
        }
    }

    @Test
    void savedSkillThatTheCategoryNoLongerHasStaysInTheSave() throws Exception {
        class_3222 player = joinWearing(frostBook, "Cryo", UUID.randomUUID());
        category("frost").getSkill("a").get().unlock(player);
        category("frost").getSkill("b").get().unlock(player);
        TestHost.wear(player, fireBook);
        TestHost.tick(10);
        assertEquals(List.of("a", "b"), saved(player, "frost"));

        TestHost.category("veltetra:frost", "{\"a\": {\"rewards\": []}}");
        TestHost.wear(player, frostBook);
        TestHost.tick(10);
        assertEquals(List.of("a"), unlocked("frost", player));
        // The skill the category no longer has is not unlocked and stays in the save rather than
        // being dropped.
        assertEquals(List.of("b"), saved(player, "frost"));
        // Puts b back so the other tests find both skills.
        TestHost.category("veltetra:frost", "{\"a\": {\"rewards\": []}, \"b\": {\"rewards\": []}}");
    }

    @Test
    void respecPotionResetsSpentCategoriesOnce() throws Exception {
        class_1792 potion = class_7923.field_41178.method_10223(new class_2960("veltetra:strange_potion_of_oblivion"));
        FabricItemGroupEntries combat = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoker().modifyEntries(combat);
        // The potion must be listed in the item group the test treats as combat.
        assertTrue(combat.stacks.stream().anyMatch(stack -> stack.method_7909() == potion));
        List<class_2561> tooltip = new ArrayList<>();
        potion.method_7851(new class_1799(potion), null, tooltip, null);
        String key = "item.veltetra.strange_potion_of_oblivion.lore.0";
        // The tooltip must be a single translatable lore line with class_124.field_1080
        // formatting, and the key must exist in the English lang file.
        assertEquals(List.of(class_2561.method_43471(key).method_27692(class_124.field_1080)), tooltip);
        assertTrue(new String(getClass().getResourceAsStream("/assets/veltetra/lang/en_us.json").readAllBytes()).contains("\"" + key + "\""));

        class_3222 player = joinWearing(fireBook, "Forgetful", UUID.randomUUID());
        category("fire").getSkill("a").get().unlock(player);
        TestHost.wear(player, frostBook);
        TestHost.tick(10);
        category("frost").getSkill("a").get().unlock(player);
        class_1799 stack = new class_1799(potion);
        // State before drinking: fire has one saved skill, frost has one spent point, and the
        // potion is in the main hand.
        player.method_6122(class_1268.field_5808, stack);

        class_1271<class_1799> result = potion.method_7836(player.method_37908(), player, class_1268.field_5808);
        assertEquals(class_1269.field_5812, result.method_5467());
        // Using the potion refunds frost, erases fire's save, deactivates frost for now, counts
        // one use and consumes the stack.
        assertEquals(0, category("frost").getSpentPoints(player));
        assertEquals(List.of(), saved(player, "fire"));
        assertFalse(SpellBookCache.isActive(player, "frost"));
        assertEquals(1, player.stats.get(class_3468.field_15372.method_14956(potion)));
        assertTrue(stack.method_7960());
        TestHost.tick(10);
        // Some ticks later the worn frost book makes its category active again.
        assertTrue(SpellBookCache.isActive(player, "frost"));
        TestHost.wear(player, fireBook);
        TestHost.tick(10);
        assertEquals(List.of(), unlocked("fire", player));

        class_1799 unused = new class_1799(potion);
        player.method_6122(class_1268.field_5808, unused);
        // With nothing spent or saved, use returns class_1269.field_5814 and leaves the stack at
        // 1, so the potion is used up only when it resets something.
        assertEquals(class_1269.field_5814, potion.method_7836(player.method_37908(), player, class_1268.field_5808).method_5467());
        assertEquals(1, unused.method_7947());
    }
}
