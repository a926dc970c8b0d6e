package net.veltetra;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.veltetra.combat.CustomImpactWrapper;
import net.veltetra.combat.DamageReceivedListener;
import net.veltetra.combat.MeleeAttackListener;
import net.veltetra.combat.SpellBookCache;
import net.veltetra.combat.SpellCastListener;
import net.veltetra.effect.SkillEffects;
import net.veltetra.items.SkillItems;

public class SkillTreeMod {
    public static final String NAMESPACE = "veltetra";

    /**
     * The debug toggles are loaded before any listener is registered, so handlers see them from
     * their first call.
     */
    public static void init() {
        // Lire les toggles de debug depuis config/veltetra_debug.json
        DebugConfig.load();

        // Enregistre les types de récompense des nodes Pufferfish's Skills
        net.veltetra.node.EffectReward.register();
        net.veltetra.node.CombatBonusReward.register();

        SpellCastListener.register();
        MeleeAttackListener.register();
        DamageReceivedListener.register();
        net.veltetra.compat.LevelZPointSync.register();
        SpellBookCache.init();
        SpellBookCache.register();

        // Initialise le bridge avec le mod de groupe si présent
        net.veltetra.compat.PartyHelper.init();
        // Wrapping waits for server start so handlers registered by other mods already exist; any
        // registered later stay unwrapped. This runs on every server start.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> CustomImpactWrapper.wrapHandlers());
    }

    public static void registerItems()   { SkillItems.register(); }
    public static void registerEffects() { SkillEffects.register(); }
}
