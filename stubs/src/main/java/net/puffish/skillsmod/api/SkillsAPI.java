// Stand-in for Pufferfish's Skills' SkillsAPI: reward factories by type, categories built from their config.
package net.puffish.skillsmod.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.api.reward.RewardConfigContext;
import net.puffish.skillsmod.api.reward.RewardDisposeContext;
import net.puffish.skillsmod.api.reward.RewardFactory;
import net.puffish.skillsmod.api.util.Problem;
import net.puffish.skillsmod.api.util.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkillsAPI {
    private static final Logger LOGGER = LoggerFactory.getLogger("puffish_skills");
    private static final Map<class_2960, RewardFactory> REWARDS = new HashMap<>();
    private static final Map<class_2960, Category> CATEGORIES = new LinkedHashMap<>();

    public static void registerReward(class_2960 key, RewardFactory factory) {
        REWARDS.put(key, factory);
    }

    public static Optional<Category> getCategory(class_2960 id) {
        return Optional.ofNullable(CATEGORIES.get(id));
    }

    /** Runs every reward of that type again for the player, with the player's current count. */
    public static void updateRewards(class_3222 player, class_2960 rewardType) {
        for (Category category : CATEGORIES.values()) {
            category.updateRewards(player, rewardType);
        }
    }

    /**
     * Loads (or reloads) a category from its config, {"skills": {"<skill>": {"rewards": [{"type": ..., "data": {...}}]}}},
     * building each reward through the factory registered for its type. A reward whose factory reports a problem
     * is left out; the problems are logged as config errors and returned.
     */
    public static List<Problem> loadCategory(class_2960 id, String json) {
        List<Problem> problems = new ArrayList<>();
        Category old = CATEGORIES.get(id);
        Category category = new Category(old);
        JsonObject skills = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("skills");
        for (var skillEntry : skills.entrySet()) {
            Skill skill = new Skill(category, skillEntry.getKey());
            for (JsonElement rewardJson : skillEntry.getValue().getAsJsonObject().getAsJsonArray("rewards")) {
                class_2960 type = new class_2960(rewardJson.getAsJsonObject().get("type").getAsString());
                RewardFactory factory = REWARDS.get(type);
                Result<? extends Reward, Problem> result = factory == null
                        ? Result.failure(Problem.message("Unknown reward type: " + type))
                        : factory.create(new RewardConfigContext(rewardJson.getAsJsonObject().get("data")));
                result.getSuccess().ifPresent(reward -> skill.rewards.add(new Skill.TypedReward(type, reward)));
                result.getFailure().ifPresent(problem -> {
                    LOGGER.error("Configuration error in category {}, skill {}: {}", id, skill.getId(), problem.message());
                    problems.add(problem);
                });
            }
            category.skills.put(skill.getId(), skill);
        }
        if (old != null) {
            old.skills.values().forEach(skill -> skill.rewards.forEach(r -> r.reward().dispose(new RewardDisposeContext())));
        }
        CATEGORIES.put(id, category);
        return problems;
    }
}
