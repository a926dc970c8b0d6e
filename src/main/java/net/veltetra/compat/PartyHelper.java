package net.veltetra.compat;

import net.fabricmc.loader.api.FabricLoader;
import net.veltetra.DebugConfig;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.partyaddon.access.GroupManagerAccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for PartyAddon friendly-fire protection.
 */
public class PartyHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/PartyHelper");
    /**
     * Stays false until init runs, so every party check returns false before that.
     */
    private static boolean modLoaded = false;

    /**
     * Call this once at mod init to check if PartyAddon is available.
     */
    public static void init() {
        modLoaded = FabricLoader.getInstance().isModLoaded("partyaddon");
        if (modLoaded) {
            LOGGER.info("PartyAddon detected \u2014 friendly fire protection enabled");
        }
    }

    public static boolean isPartyModLoaded() {
        return modLoaded;
    }

    /**
     * Returns true if the mod is loaded AND the target is a player in the caster's party.
     */
    public static boolean isPartyMember(class_3222 caster, class_1309 target) {
        if (!modLoaded) return false;
        if (target instanceof class_3222 targetPlayer) {
            return PartyCheck.sameParty(caster, targetPlayer);
        }
        return false;
    }

    /**
     * Same check for a general entity target.
     */
    public static boolean isPartyMember(class_3222 caster, class_1297 target) {
        if (!modLoaded) return false;
        if (target instanceof class_3222 targetPlayer) {
            return PartyCheck.sameParty(caster, targetPlayer);
        }
        return false;
    }

    /**
     * Holds the PartyAddon-dependent party lookup.
     */
    private static class PartyCheck {
        /**
         * PartyAddon types are used only in this nested class. They are loaded only when sameParty
         * is first called, and that happens only after modLoaded is true.
         */
        static boolean sameParty(class_3222 caster, class_3222 target) {
            try {
                GroupManagerAccess gm = (GroupManagerAccess) caster;
                // Looks up the target's UUID in the caster's group list.
                boolean result = gm.getGroupManager().getGroupPlayerIdList().contains(target.method_5667());
                if (result && DebugConfig.partyProtection) {
                    LOGGER.info("Party protection: blocked effect from {} to {}", caster.method_5477().getString(), target.method_5477().getString());
                }
                return result;
            } catch (Exception e) {
                // Any failure in the lookup counts as not in the same party, so the effect is not
                // blocked.
                return false;
            }
        }
    }
}
