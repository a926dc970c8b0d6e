/*
 * Checks that the debug config file is read at startup. Toggles set to true must print their debug
 * lines to standard error, and a malformed file must not make loading throw. Each test writes
 * config/veltetra_debug.json itself and deletes it afterwards.
 */
package net.veltetra;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.spell_engine.api.event.CombatEvents;
import net.spell_engine.api.spell.SpellInfo;
import net.spell_engine.internals.casting.SpellCast;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DebugConfigTest {
    @Test
    void togglesInTheConfigTurnOnTheirDebugLines() throws Exception {
        Path config = Path.of("config", "veltetra_debug.json");
        Files.createDirectories(config.getParent());
        // Written before TestHost.start so that startup reads these two toggles. Every toggle left
        // out is expected to stay false.
        Files.writeString(config, "{\"spell_cast\": true, \"levelz_sync\": true}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures standard error, where the debug lines are expected, with autoflush on so
        // nothing is still buffered when the log is read.
        System.setErr(new PrintStream(log, true));
        try {
            TestHost.start();
            TestHost.category("veltetra:fire", "{}");
            class_3222 player = TestHost.join("Debugged");
            // Level 120 is expected to sync to 3 points, as the last assertion shows.
            player.getPlayerStatsManager().setOverallLevel(120);
            TestHost.tick(20);
            CombatEvents.SPELL_CAST.invoke(listener -> listener.onSpellCast(new CombatEvents.SpellCastEvent.Args(
                    player, new SpellInfo(new class_2960("wizards:fireball")), SpellCast.Action.RELEASE)));
        } finally {
            // Restores the stream and removes the file even when the test fails, because
            // ModStartTest expects no config to exist when it starts.
            System.setErr(err);
            Files.delete(config);
        }
        assertTrue(DebugConfig.spellCast && DebugConfig.levelzSync);
        assertFalse(DebugConfig.spellImpact || DebugConfig.meleeAttack || DebugConfig.partyProtection);
        assertTrue(log.toString().contains("SpellCast detected: player=Debugged spell=wizards:fireball"), log::toString);
        assertTrue(log.toString().contains("Synced points for Debugged in veltetra:fire: levelz=120 points=3 (was 0)"), log::toString);
    }

    @Test
    void aBrokenConfigDoesNotStopTheModFromStarting() throws Exception {
        Path config = Path.of("config", "veltetra_debug.json");
        Files.createDirectories(config.getParent());
        // Truncated JSON, so load has to absorb the parse error rather than throw.
        Files.writeString(config, "{\"spell_cast\": tru");
        try {
            assertDoesNotThrow(DebugConfig::load);
        } finally {
            Files.delete(config);
        }
    }
}
