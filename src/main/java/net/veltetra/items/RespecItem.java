/*
 * RespecItem is a use-to-reset item. On a server-side class_3222 user it calls SkillHelper.respec.
 * Only when that returns true does it take these steps: increment a stat for this item, call
 * method_7956 on the stack with a callback for the hand's slot, send RESET_PARTICLES and return
 * method_29237. Every other path returns method_22431 with the stack unchanged. Tooltips get the
 * fixed lore list.
 */
package net.veltetra.items;

import java.util.List;

import net.veltetra.utils.SkillHelper;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.spell_engine.api.spell.ParticleBatch;
import net.spell_engine.particle.ParticleHelper;

import org.jetbrains.annotations.Nullable;

public class RespecItem extends class_1792 {

    /**
     * Text lines appended to every tooltip of this item. The one-argument constructor leaves it as
     * an empty list.
     */
    private final List<class_2561> lore;

    public RespecItem(class_1792.class_1793 settings) {
        super(settings);
        this.lore = List.of();
    }

    public RespecItem(class_1792.class_1793 settings, List<class_2561> lore) {
        super(settings);
        this.lore = lore;
    }

    @Override
    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
        // Lore is added whatever the stack, world or context, so every copy of the item shows the
        // same lines.
        tooltip.addAll(lore);
    }

    public class_3414 getBreakSound() {
        return class_3417.field_26942;
    }

    /**
     * The two batches are identical and both are passed to sendBatches, so the effect is sent
     * twice per successful use.
     */
    public static final ParticleBatch[] RESET_PARTICLES = {
            new ParticleBatch("spell_engine:arcane_spark_decelerate", ParticleBatch.Shape.PIPE, ParticleBatch.Origin.CENTER, ParticleBatch.Rotation.LOOK, 30.0F, 0.2F, 0.25F, 0F),
            new ParticleBatch("spell_engine:arcane_spark_decelerate", ParticleBatch.Shape.PIPE, ParticleBatch.Origin.CENTER, ParticleBatch.Rotation.LOOK, 30.0F, 0.2F, 0.25F, 0F),
    };

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 itemStack = user.method_5998(hand);
        // Users that are not class_3222 never reach respec and get method_22431, so only the
        // class_3222 branch changes skill state.
        if (user instanceof class_3222 serverUser) {
            // A false result from respec skips the stat, the stack call and the particles, and the
            // stack is returned untouched.
            if (SkillHelper.respec(serverUser)) {
                user.method_7259(class_3468.field_15372.method_14956(this));
                // The slot passed to the callback follows the hand: field_5808 maps to field_6173,
                // and any other hand maps to field_6171.
                var equipmentSlot = hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
                itemStack.method_7956(1, serverUser, (player) -> {
                    player.method_20235(equipmentSlot);
                });

                ParticleHelper.sendBatches(user, RESET_PARTICLES);

                return class_1271.method_29237(itemStack, true);
            } else {
                return class_1271.method_22431(itemStack);
            }
        } else {
            return class_1271.method_22431(itemStack);
        }
    }
}
