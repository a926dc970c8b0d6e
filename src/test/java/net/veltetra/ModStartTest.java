/*
 * Starts the mod through its entrypoint and checks what startup leaves behind. Both reward types
 * must load without problems and the respec item must be registered. Every SkillEffects entry must
 * be in the effect registry, with the expected harmful count. A default debug config must be
 * written.
 */
package net.veltetra;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.veltetra.effect.SkillEffects;
import net.veltetra.items.RespecItem;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModStartTest {
    @Test
    void startsThroughItsEntrypointAndRegistersRewardsItemAndEffects() throws Exception {
        Path config = Path.of("config", "veltetra_debug.json");
        // Deleting any leftover file makes startup take the missing-config path that writes the
        // default file.
        Files.deleteIfExists(config);
        TestHost.start();

        // An empty problem list means both the veltetra:effect and veltetra:combat_bonus reward
        // types were recognised.
        assertEquals(0, TestHost.category("veltetra:arcane", "{\"a\": {\"rewards\": ["
                + "{\"type\": \"veltetra:effect\", \"data\": {\"effect\": \"minecraft:speed\"}},"
                + "{\"type\": \"veltetra:combat_bonus\", \"data\": {\"bonus_id\": \"rogue_fracture\", \"tier\": 1}}]}}").size());
        assertInstanceOf(RespecItem.class, class_7923.field_41178.method_10223(new class_2960("veltetra:strange_potion_of_oblivion")));

        assertEquals(27, SkillEffects.ENTRIES.size());
        int harmful = 0;
        for (SkillEffects.Entry entry : SkillEffects.ENTRIES) {
            class_1291 effect = class_7923.field_41174.method_10223(entry.id());
            assertEquals(entry.effect(), effect);
            assertEquals("veltetra", entry.id().method_12836());
            // method_5573 returning false counts as harmful. The nine entries built through debuff
            // are the only ones expected to count here.
            if (!effect.method_5573()) harmful++;
        }
        assertEquals(9, harmful);
        assertFalse(SkillEffects.HAMSTRING.effect().method_5573());
        assertTrue(SkillEffects.FROST_WARD.effect().method_5573());

        // no debug config yet: a default one is written with every toggle off
        JsonObject written = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        // Expects eight toggles. Each is checked for false by its key, so a failure names the key.
        assertEquals(8, written.size());
        written.entrySet().forEach(toggle -> assertFalse(toggle.getValue().getAsBoolean(), toggle.getKey()));
        assertFalse(DebugConfig.spellCast || DebugConfig.levelzSync);
    }
}
