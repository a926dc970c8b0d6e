/*
 * Refreshes this mod's two reward types for every newly constructed class_3222. Effects and combat
 * bonuses are recomputed from the skill tree rather than carried over.
 */
package net.veltetra.mixin;

import com.mojang.authlib.GameProfile;

import net.veltetra.node.CombatBonusReward;
import net.veltetra.node.EffectReward;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.puffish.skillsmod.api.SkillsAPI;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a player entity is created (including after death),
 * refresh the passive rewards so they are applied again.
 */
@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {

    /**
     * TAIL runs after the constructor body, so the player object is fully built before
     * SkillsAPI.updateRewards receives it. The effect refresh runs before the combat-bonus
     * refresh.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void init_TAIL_LRMSkillTree(MinecraftServer server, class_3218 world, GameProfile profile, CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;

        SkillsAPI.updateRewards(player, EffectReward.ID);
        SkillsAPI.updateRewards(player, CombatBonusReward.ID);
    }
}
