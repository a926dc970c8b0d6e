// Stand-in for Spell Engine's SpellInfo: the id of a spell.
package net.spell_engine.api.spell;

import net.minecraft.class_2960;

public record SpellInfo(class_2960 id) {
}
