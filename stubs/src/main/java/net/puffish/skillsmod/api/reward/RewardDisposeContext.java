// Stand-in for Pufferfish's Skills' RewardDisposeContext: handed to a reward when its config is reloaded.
package net.puffish.skillsmod.api.reward;

public class RewardDisposeContext {
}
