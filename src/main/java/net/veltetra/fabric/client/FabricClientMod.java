package net.veltetra.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.veltetra.client.SkillTreeClientMod;

/**
 * Fabric client-side mod initializer
 * This is the client-side entrypoint for the Fabric mod loader
 */
public final class FabricClientMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        SkillTreeClientMod.init();
    }
}
