// Stand-in for Pufferfish's Skills' Reward: what a skill grants.
package net.puffish.skillsmod.api.reward;

public interface Reward {
    void update(RewardUpdateContext context);

    void dispose(RewardDisposeContext context);
}
