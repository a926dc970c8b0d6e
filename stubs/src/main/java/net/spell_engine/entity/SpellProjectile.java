// Stand-in for Spell Engine's SpellProjectile: a projectile that carries the spell it was cast with.
package net.spell_engine.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.spell_engine.api.spell.SpellInfo;

public class SpellProjectile extends class_1676 {
    private final SpellInfo spellInfo;

    public SpellProjectile(class_1299<? extends class_1676> type, class_1937 world, SpellInfo spellInfo) {
        super(type, world);
        this.spellInfo = spellInfo;
    }

    public SpellInfo getSpellInfo() {
        return spellInfo;
    }
}
