/*
 * Reads eight debug toggles from a JSON file under the config folder into public static flags, and
 * writes an all-false file when none exists. load() parses the file into the private ConfigData
 * record, whose snake_case component names serve as the JSON keys, and then copies each component
 * into its matching flag. A read or parse failure is logged as a warning and leaves every flag at
 * its current value.
 */
package net.veltetra;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Path.of("config", "veltetra_debug.json");

    /**
     * Volatile, so a value written by load() on one thread is visible to other threads that read
     * the flag.
     */
    public static volatile boolean spellCast = false;
    public static volatile boolean spellImpact = false;
    public static volatile boolean meleeAttack = false;
    public static volatile boolean combatBonusReward = false;
    public static volatile boolean effectReward = false;
    public static volatile boolean skillTree = false;
    public static volatile boolean levelzSync = false;
    public static volatile boolean partyProtection = false;

    /**
     * Gson uses these component names both as the keys it reads and as the keys it writes into the
     * default file.
     */
    private record ConfigData(
            boolean spell_cast,
            boolean spell_impact,
            boolean melee_attack,
            boolean combat_bonus_reward,
            boolean effect_reward,
            boolean skill_tree,
            boolean levelz_sync,
            boolean party_protection
    ) {
        static ConfigData defaults() {
            return new ConfigData(false, false, false, false, false, false, false, false);
        }
    }

    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                ConfigData data = GSON.fromJson(json, ConfigData.class);
                // A null parse result skips all assignments, so the flags keep their previous
                // values.
                if (data != null) {
                    spellCast = data.spell_cast;
                    spellImpact = data.spell_impact;
                    meleeAttack = data.melee_attack;
                    combatBonusReward = data.combat_bonus_reward;
                    effectReward = data.effect_reward;
                    skillTree = data.skill_tree;
                    levelzSync = data.levelz_sync;
                    partyProtection = data.party_protection;
                    // Logging happens only when at least one toggle is on, so an all-false config
                    // stays silent.
                    if (spellCast || spellImpact || meleeAttack || combatBonusReward || effectReward || skillTree || levelzSync || partyProtection) {
                        LOGGER.info("Debug config loaded: spellCast={} spellImpact={} meleeAttack={} combatBonus={} effectReward={} skillTree={} levelzSync={} partyProtection={}",
                                spellCast, spellImpact, meleeAttack, combatBonusReward, effectReward, skillTree, levelzSync, partyProtection);
                    }
                }
            } else {
                // The parent config folder may not exist yet. The flags stay false, which matches
                // the defaults written here.
                Files.createDirectories(CONFIG_PATH.getParent());
                Files.writeString(CONFIG_PATH, GSON.toJson(ConfigData.defaults()));
                LOGGER.info("Created default debug config at {}", CONFIG_PATH);
            }
        } catch (IOException | JsonParseException e) {
            // JsonParseException covers malformed JSON. Startup continues either way.
            LOGGER.warn("Failed to load debug config: {}", e.getMessage());
        }
    }
}
