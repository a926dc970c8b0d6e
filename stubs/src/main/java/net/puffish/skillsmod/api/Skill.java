// Stand-in for Pufferfish's Skills' Skill: a node of a category with its rewards.
package net.puffish.skillsmod.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.puffish.skillsmod.api.reward.Reward;
import net.puffish.skillsmod.api.reward.RewardUpdateContext;

public class Skill {
    private final Category category;
    private final String id;
    final List<TypedReward> rewards = new ArrayList<>();

    record TypedReward(class_2960 type, Reward reward) {
    }

    Skill(Category category, String id) {
        this.category = category;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Unlocks the skill for the player; its rewards are updated with the new count. */
    public void unlock(class_3222 player) {
        if (category.data(player).unlocked.add(id)) {
            update(player, 1);
        }
    }

    void update(class_3222 player, int count) {
        rewards.forEach(r -> r.reward().update(new RewardUpdateContext(player, count)));
    }

    void update(class_3222 player, class_2960 type, int count) {
        rewards.stream().filter(r -> r.type().equals(type))
                .forEach(r -> r.reward().update(new RewardUpdateContext(player, count)));
    }
}
