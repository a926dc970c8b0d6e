package net.veltetra.fabric;

import net.fabricmc.api.ModInitializer;
import net.veltetra.SkillTreeMod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric mod initializer
 * This is the main entrypoint for the Fabric mod loader
 */
public final class FabricMod implements ModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree");

    @Override
    public void onInitialize() {
        // Init must finish before items and effects are registered. Any failure is logged under
        // the mod name and then rethrown, not swallowed.
        try {
            SkillTreeMod.init();
            SkillTreeMod.registerItems();
            SkillTreeMod.registerEffects();
        } catch (Exception e) {
            LOGGER.error("Failed to initialize LRM-SkillTree mod", e);
            throw e;
        }
    }
}
