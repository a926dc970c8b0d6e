// Plain stand-in for Spell Engine's ParticleHelper: drawing particles is the clients' renderer's job, and the
// stand-in host has no clients, so the batches are only logged.
package net.spell_engine.particle;

import net.minecraft.class_1297;
import net.spell_engine.api.spell.ParticleBatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticleHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("spell_engine");

    public static void sendBatches(class_1297 entity, ParticleBatch[] batches) {
        LOGGER.debug("{} particle batches around entity {}", batches.length, entity.method_5628());
    }
}
