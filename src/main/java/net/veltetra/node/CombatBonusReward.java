/*
 * Skill-tree reward that grants a named combat bonus tier through PlayerBonusTracker. register()
 * binds parse to ID. parse turns the reward's JSON data into a bonus id and tier, or into a
 * Problem. On each update the reward first removes its tier from the tracker and then adds it back
 * only while the count is above zero. The tracker is therefore the shared state, keyed by player,
 * bonus id and tier. dispose does no cleanup.
 */
package net.veltetra.node;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.veltetra.DebugConfig;
import net.veltetra.SkillTreeMod;
import net.veltetra.combat.PlayerBonusTracker;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.SkillsAPI;
import net.puffish.skillsmod.api.json.JsonElement;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.api.reward.RewardConfigContext;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.puffish.skillsmod.api.reward.RewardUpdateContext;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reward for granting pre-configured combat bonuses.
 * These bonuses are applied by PlayerBonusTracker.
 */
public class CombatBonusReward implements Reward {
    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/CombatBonusReward");

    /**
     * ServerPlayerEntityMixin passes this same id to updateRewards.
     */
    public static final class_2960 ID = new class_2960(SkillTreeMod.NAMESPACE, "combat_bonus");

    public static void register() {
        SkillsAPI.registerReward(ID, CombatBonusReward::parse);
    }

    private static final Gson gson = new GsonBuilder().create();

    /**
     * Gson fills the fields by name, so the JSON keys must be bonus_id and tier.
     */
    public record Data(
            String bonus_id,
            int tier
    ) {
    }

    private final String bonusId;
    private final int tier;

    private CombatBonusReward(String bonusId, int tier) {
        this.bonusId = bonusId;
        this.tier = tier;
    }

    /**
     * A failure from getData is forwarded unchanged. Parse errors and validation errors are
     * reported as Problem messages instead of being thrown.
     */
    private static Result<CombatBonusReward, Problem> parse(RewardConfigContext context) {
        Result<JsonElement, Problem> dataResult = context.getData();
        if (dataResult.getFailure().isPresent()) {
            return Result.failure(dataResult.getFailure().get());
        }

        try {
            com.google.gson.JsonElement json = dataResult.getSuccess().get().getJson();
            var data = gson.fromJson(json, Data.class);

            // A missing or empty bonus_id is rejected. tier is accepted as given, with no range
            // check.
            if (data.bonus_id() == null || data.bonus_id().isEmpty()) {
                return Result.failure(Problem.message("bonus_id is required"));
            }

            return Result.success(new CombatBonusReward(
                    data.bonus_id(),
                    data.tier()
            ));
        } catch (Exception e) {
            // Any exception, such as malformed JSON, becomes a failure that carries the
            // exception's message.
            return Result.failure(Problem.message("Failed to parse combat bonus reward: " + e.getMessage()));
        }
    }

    @Override
    public void update(RewardUpdateContext context) {
        class_3222 player = context.getPlayer();
        if (DebugConfig.combatBonusReward) {
            LOGGER.info("CombatBonusReward.update() called for player={} bonus={} tier={} count={}",
                    player.method_5477().getString(), bonusId, tier, context.getCount());
        }
        // Always remove old entry, then re-add if count > 0
        PlayerBonusTracker.removeBonusTier(player, bonusId, tier);
        // With a count of 2 the tier is removed and then added once. With a count of 0 only the
        // removal happens.
        if (context.getCount() > 0) {
            PlayerBonusTracker.addBonus(player, bonusId, tier);
        }
    }

    @Override
    public void dispose(RewardDisposeContext context) {
    }
}
