/*
 * Defines the mod's items as Entry records and builds them later. Each static field passes its
 * Entry through add, so ENTRIES fills in declaration order when the class initializes. register()
 * then does the following for each entry: turn its lore into formatted translatable text, build a
 * RespecItem or LoreItem, store it in the entry's Container and register it under the entry id. It
 * also adds every entry's item to the class_7706.field_40202 group. Entry.item() reads the
 * Container, so it returns null until register() has run.
 */
package net.veltetra.items;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.veltetra.SkillTreeMod;

import org.jetbrains.annotations.Nullable;

public class SkillItems {
    /**
     * A mutable holder lets a record, whose components are final, receive its item after
     * construction.
     */
    public static class Container {
        class_1792 item;
    }

    /**
     * A lore line's formatting is applied to the translatable text built from its generated key.
     * Translatable pairs that key with its source line.
     */
    public record LoreLine(String text, class_124 formatting) {
        public record Translatable(String translationKey, LoreLine line) {
        }
    }

    public record Entry(class_2960 id, String title, List<LoreLine> lore,
                        boolean isRespecItem,
                        class_1792.class_1793 settings,
                        Container container) {
        /**
         * Shorthand for a non-respec entry with a fresh Container.
         */
        public Entry(class_2960 id, String title, List<LoreLine> lore, class_1792.class_1793 settings) {
            this(id, title, lore, false, settings, new Container());
        }

        public Entry(class_2960 id, String title, List<LoreLine> lore,
                     boolean isRespecItem,
                     class_1792.class_1793 settings) {
            this(id, title, lore, isRespecItem, settings, new Container());
        }

        public class_1792 item() {
            return container.item;
        }

        public List<LoreLine.Translatable> loreTranslation() {
            var keys = new ArrayList<LoreLine.Translatable>();
            int index = 0;
            for (var line : lore) {
                // The index starts at 0 and rises per line. For the potion entry, the first line's
                // key is item.<namespace>.strange_potion_of_oblivion.lore.0.
                var key = "item." + id.method_12836() + "." + id.method_12832() + ".lore." + index++;
                keys.add(new LoreLine.Translatable(key, line));
            }
            return keys;
        }
    }

    /**
     * Filled only through add, in the order the static fields are initialized.
     */
    public static final ArrayList<Entry> ENTRIES = new ArrayList<>();

    /**
     * Returning the entry lets a static field be declared and listed in one expression.
     */
    private static Entry add(Entry entry) {
        ENTRIES.add(entry);
        return entry;
    }

    /**
     * isRespecItem is true, so register() builds a RespecItem for this entry.
     */
    public static final Entry STRANGE_POTION_OF_OBLIVION = add(new Entry(
            new class_2960(SkillTreeMod.NAMESPACE, "strange_potion_of_oblivion"),
            "Strange Potion of Oblivion",
            List.of(
                    new LoreLine("Reset all skill points spent on the Class Skill Tree.",
                            class_124.field_1080)
            ),
            true,
            new class_1792.class_1793().method_7894(class_1814.field_8907).method_7895(1)
    ));

    public static void register() {
        for (var entry: ENTRIES) {
            var loreTexts = entry.loreTranslation().stream()
                    .<class_2561>map(line -> class_2561.method_43471(line.translationKey())
                            .method_27692(line.line().formatting()))
                    .toList();
            // The flag alone picks the class. Both receive the same settings and lore texts.
            var item = entry.isRespecItem()
                    ? new RespecItem(entry.settings(), loreTexts)
                    : new LoreItem(entry.settings(), loreTexts);
            // The Container is set before registration, so the group callback below sees a
            // non-null item().
            entry.container.item = item;
            class_2378.method_10230(class_7923.field_41178, entry.id(), item);
        }
        // The lambda runs when the group's entries are built, not now, and reads each entry's item
        // at that time.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(content -> {
            for (var entry : ENTRIES) {
                content.method_45421(entry.item());
            }
        });
    }

    /**
     * LoreItem has the same tooltip behaviour as RespecItem but no use handler of its own.
     */
    public static class LoreItem extends class_1792 {
        private final List<class_2561> lore;

        public LoreItem(class_1792.class_1793 settings, List<class_2561> lore) {
            super(settings);
            this.lore = lore;
        }

        @Override
        public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
            tooltip.addAll(lore);
        }
    }
}
