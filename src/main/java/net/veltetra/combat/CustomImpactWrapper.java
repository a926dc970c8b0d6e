package net.veltetra.combat;

import it.unimi.dsi.fastutil.Function;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.spell_engine.api.spell.CustomSpellHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Les spells des mods RPG (berserker_rpg, witcher_rpg, ...) enregistrent leur logique d'impact
 * via CustomSpellHandler.handlers.
 *
 * Au démarrage du serveur, on enveloppe chaque handler existant pour déclencher
 * les combat bonuses sur chaque cible touchée.
 */
public class CustomImpactWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/CustomImpact");

    /**
     * Only these ids are wrapped. An id with no registered handler is skipped and counted as
     * absent.
     */
    private static final List<String> CUSTOM_SPELLS = List.of(
        // Berserker
        "berserker_rpg:wild_rage",
        "berserker_rpg:outrage",
        "berserker_rpg:bloody_strike",
        "berserker_rpg:rumbling_swing",
        "berserker_rpg:soulaxe_drain",
        // Force Master
        "forcemaster_rpg:belial_smashing",
        "forcemaster_rpg:burstcrack",
        // Witcher
        "witcher_rpg:aard",
        "witcher_rpg:aard_sweep",
        "witcher_rpg:rend",
        // Elemental Mage
        "elemental_wizards_rpg:terra_earthquake",
        // Witcher Shield
        "witcher_rpg:quen_active_shield"
    );

    /**
     * Wrappe un handler existant pour y ajouter la logique de combat bonuses.
     * Le handler original est préservé et appelé en premier.
     */
    private record Wrapped(
        Function<CustomSpellHandler.Data, Boolean> original,
        class_2960 spellId
    ) implements Function<CustomSpellHandler.Data, Boolean> {

        /**
         * The original handler runs first and its result is returned unchanged, so bonuses never
         * change the spell's outcome. If the original throws, bonuses are not applied.
         */
        @Override
        public Boolean get(Object o) {
            var data = (CustomSpellHandler.Data) o;

            // Lancer d'abord le handler original (dégâts, effets, etc.)
            Boolean result = original.get(data);

            // Ensuite, appliquer la logique de combat bonuses si c'est un joueur qui caste
            try {
                // Only player casters trigger bonuses, and the caster is excluded from its own
                // targets.
                if (data.caster() instanceof class_3222 caster) {
                    for (class_1297 entity : data.targets()) {
                        if (entity instanceof class_1309 living && living != caster) {
                            SpellImpactHandler.onProjectileImpact(caster, living, spellId);
                        }
                    }
                }
            } catch (Throwable t) {
                // Throwable is caught so that a bonus failure never escapes the spell handler; the
                // original result is still returned.
                LOGGER.error("LRM combat bonus failed on {} - the spell itself is unaffected", spellId, t);
            }

            return result;
        }
    }

    public static void wrapHandlers() {
        int wrapped = 0, deja = 0, absents = 0;

        for (String id : CUSTOM_SPELLS) {
            class_2960 spellId = new class_2960(id);
            var original = CustomSpellHandler.handlers.get(spellId);

            if (original == null) {
                absents++;
                LOGGER.debug("No existing handler for {} - skipping wrapper", id);
                continue;
            }
            // This check keeps repeated server starts from nesting wrappers, which would apply
            // bonuses several times per target.
            if (original instanceof Wrapped) {
                deja++;
                continue;
            }

            CustomSpellHandler.handlers.put(spellId, new Wrapped(original, spellId));
            wrapped++;
        }

        LOGGER.info("Wrapped {} custom_impact spell handlers for LRM combat bonuses ({} already wrapped, {} not registered)",
            wrapped, deja, absents);
    }
}
