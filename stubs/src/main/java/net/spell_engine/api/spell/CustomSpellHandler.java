// Stand-in for Spell Engine's CustomSpellHandler: the impact handlers that spell mods register by spell id.
package net.spell_engine.api.spell;

import it.unimi.dsi.fastutil.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

public class CustomSpellHandler {
    public static final Map<class_2960, Function<Data, Boolean>> handlers = new HashMap<>();

    public record Data(class_1309 caster, List<class_1297> targets) {
    }
}
