// Stand-in for Pufferfish's Skills' RewardUpdateContext: the player and how many of its skills grant the reward.
package net.puffish.skillsmod.api.reward;

import net.minecraft.class_3222;

public class RewardUpdateContext {
    private final class_3222 player;
    private final int count;

    public RewardUpdateContext(class_3222 player, int count) {
        this.player = player;
        this.count = count;
    }

    public class_3222 getPlayer() {
        return player;
    }

    public int getCount() {
        return count;
    }
}
