/*
 * Tests that party membership shapes two combat skills. With the party addon seen as loaded,
 * hamstring spares group members and battle shout reaches only the caster and the group. Without
 * it, the shout reaches every nearby player. The addon is faked by putting a temporary
 * fabric.mod.json on the thread's context class loader, and PartyHelper.init runs after that swap
 * and again after undoing it.
 */
package net.veltetra.compat;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1642;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.spell_engine.api.event.CombatEvents;
import net.spell_engine.api.spell.SpellInfo;
import net.spell_engine.internals.casting.SpellCast;
import net.veltetra.TestHost;
import net.veltetra.effect.SkillEffects;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PartyHelperTest {
    private static class_3222 caster;
    private static class_3222 ally;
    private static class_3222 stranger;

    @BeforeAll
    static void start() {
        TestHost.start();
        caster = TestHost.join("Leader");
        ally = TestHost.join("Ally");
        stranger = TestHost.join("Stranger");
        // The stranger stands three blocks away, which the test without the addon still counts as
        // nearby.
        stranger.method_5814(3, 0, 0);
        // Only the caster's list gains the ally's UUID, so the stranger belongs to no group.
        caster.getGroupManager().getGroupPlayerIdList().add(ally.method_5667());
        TestHost.grant(caster, "warrior_battle_shout", 1);
        TestHost.grant(caster, "warrior_hamstring", 5);
    }

    private static void shout() {
        // Clears battle shout from all three first, so each assertion sees only what this cast
        // gave.
        for (class_3222 player : new class_3222[] {caster, ally, stranger}) player.method_6016(SkillEffects.BATTLE_SHOUT.effect());
        CombatEvents.SPELL_CAST.invoke(listener -> listener.onSpellCast(new CombatEvents.SpellCastEvent.Args(
                caster, new SpellInfo(new class_2960("rogues:shout")), SpellCast.Action.RELEASE)));
    }

    @Test
    void withPartyAddonGroupMembersAreSparedAndOnlyTheyGetBattleShout() throws Exception {
        Path mod = Files.createTempDirectory("partyaddon");
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"schemaVersion\": 1, \"id\": \"partyaddon\"}");
        ClassLoader game = Thread.currentThread().getContextClassLoader();
        // The stub FabricLoader reads every fabric.mod.json the context class loader can find, so
        // this loader, which adds the temp folder on top of the game's, makes partyaddon count as
        // loaded.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {mod.toUri().toURL()}, game));
        try {
            PartyHelper.init();
            CombatEvents.ENTITY_ATTACK.invoke(listener -> listener.onEntityAttack(new CombatEvents.EntityAttack.Args(caster, ally)));
            assertFalse(ally.method_6059(SkillEffects.HAMSTRING.effect()));
            class_1642 zombie = TestHost.zombie();
            CombatEvents.ENTITY_ATTACK.invoke(listener -> listener.onEntityAttack(new CombatEvents.EntityAttack.Args(caster, zombie)));
            assertTrue(zombie.method_6059(SkillEffects.HAMSTRING.effect()));

            shout();
            assertTrue(caster.method_6059(SkillEffects.BATTLE_SHOUT.effect()) && ally.method_6059(SkillEffects.BATTLE_SHOUT.effect()));
            assertFalse(stranger.method_6059(SkillEffects.BATTLE_SHOUT.effect()));
        } finally {
            Thread.currentThread().setContextClassLoader(game);
            // Rerunning init with the old loader back means the other test runs with init having
            // seen no partyaddon, whatever order JUnit picks.
            PartyHelper.init();
        }
    }

    @Test
    void withoutPartyAddonEveryNearbyPlayerGetsBattleShout() {
        shout();
        assertTrue(ally.method_6059(SkillEffects.BATTLE_SHOUT.effect()) && stranger.method_6059(SkillEffects.BATTLE_SHOUT.effect()));
    }
}
