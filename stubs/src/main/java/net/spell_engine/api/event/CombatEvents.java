// Stand-in for Spell Engine's CombatEvents: a melee attack and a spell cast, fired where Spell Engine would.
package net.spell_engine.api.event;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.spell_engine.api.spell.SpellInfo;
import net.spell_engine.internals.casting.SpellCast;

public class CombatEvents {
    public static final Event<EntityAttack> ENTITY_ATTACK = new Event<>();
    public static final Event<SpellCastEvent> SPELL_CAST = new Event<>();

    public interface EntityAttack {
        void onEntityAttack(Args args);

        record Args(class_1309 attacker, class_1297 target) {
        }
    }

    public interface SpellCastEvent {
        void onSpellCast(Args args);

        record Args(class_1309 caster, SpellInfo spell, SpellCast.Action action) {
        }
    }
}
