/*
 * Skill-tree reward that keeps a status effect on a player while its node counts. register() binds
 * parse to ID. parse resolves the JSON effect string in class_7923.field_41174 and stores the
 * found effect with its amplifier. If count is above zero, update applies a class_1293 whose
 * duration is Integer.MAX_VALUE; if count is zero, it removes the effect. dispose does nothing, so
 * removal happens only through update.
 */
package net.veltetra.node;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.veltetra.DebugConfig;
import net.veltetra.SkillTreeMod;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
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
 * Reward for applying passive status effects to players
 * when they have a skill selected in the tree.
 */
public class EffectReward implements Reward {
    private static final Logger LOGGER = LoggerFactory.getLogger("LRM-SkillTree/EffectReward");

    public static final class_2960 ID = new class_2960(SkillTreeMod.NAMESPACE, "effect");

    public static void register() {
        SkillsAPI.registerReward(ID, EffectReward::parse);
    }

    private static final Gson gson = new GsonBuilder().create();

    /**
     * The effect field holds a namespace:path string that is looked up in the registry. The
     * amplifier is passed through as is.
     */
    public record Data(
            String effect,
            int amplifier
    ) {
    }

    private final class_1291 effect;
    private final int amplifier;

    private EffectReward(class_1291 effect, int amplifier) {
        this.effect = effect;
        this.amplifier = amplifier;
    }

    private static Result<EffectReward, Problem> parse(RewardConfigContext context) {
        Result<JsonElement, Problem> dataResult = context.getData();
        if (dataResult.getFailure().isPresent()) {
            return Result.failure(dataResult.getFailure().get());
        }

        try {
            com.google.gson.JsonElement json = dataResult.getSuccess().get().getJson();
            var data = gson.fromJson(json, Data.class);

            // If the string is null or is rejected by this constructor and throws, the catch below
            // turns it into a failure.
            class_2960 effectId = new class_2960(data.effect());
            class_1291 effect = class_7923.field_41174.method_10223(effectId);

            // A null lookup is reported with the original string, so config errors name the effect
            // the config asked for.
            if (effect == null) {
                return Result.failure(Problem.message("Unknown status effect: " + data.effect()));
            }

            return Result.success(new EffectReward(effect, data.amplifier()));
        } catch (Exception e) {
            return Result.failure(Problem.message("Failed to parse effect reward: " + e.getMessage()));
        }
    }

    @Override
    public void update(RewardUpdateContext context) {
        class_3222 player = context.getPlayer();
        if (DebugConfig.effectReward) {
            LOGGER.info("EffectReward.update() called for player={} effect={} count={}",
                    player.method_5477().getString(), class_7923.field_41174.method_10221(effect), context.getCount());
        }

        // Each update with a positive count applies the effect again. Repeated refreshes, such as
        // the one from the player mixin, restore it after it has been lost.
        if (context.getCount() > 0) {
            applyEffect(player);
        } else {
            removeEffect(player);
        }
    }

    @Override
    public void dispose(RewardDisposeContext context) {
    }

    private void applyEffect(class_3222 player) {
        // The arguments after the amplifier are false, false, true. Changing them alters how the
        // applied instance is configured.
        player.method_6092(new class_1293(
                effect, Integer.MAX_VALUE, amplifier, false, false, true
        ));
    }

    private void removeEffect(class_3222 player) {
        // Removal is keyed only by the effect, not the amplifier. If two EffectRewards share an
        // effect with different amplifiers, one of them reaching zero removes the effect for both.
        player.method_6016(effect);
    }
}
