// Stand-in for Pufferfish's Skills' Category: its skills, and per player the points from each source,
// the unlocked skills (one point each) and whether the category is locked.
package net.puffish.skillsmod.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

public class Category {
    final Map<String, Skill> skills = new LinkedHashMap<>();
    private final Map<UUID, PlayerData> players;

    static class PlayerData {
        final Map<class_2960, Integer> points = new HashMap<>();
        final Set<String> unlocked = new LinkedHashSet<>();
        boolean locked;
    }

    /** A reloaded category keeps its players' data. */
    Category(Category previous) {
        this.players = previous == null ? new HashMap<>() : previous.players;
    }

    PlayerData data(class_3222 player) {
        return players.computeIfAbsent(player.method_5667(), uuid -> new PlayerData());
    }

    public Optional<Skill> getSkill(String id) {
        return Optional.ofNullable(skills.get(id));
    }

    public Stream<Skill> streamUnlockedSkills(class_3222 player) {
        return data(player).unlocked.stream().map(skills::get).filter(skill -> skill != null);
    }

    public int getSpentPoints(class_3222 player) {
        // Counts one point per unlocked skill; real skills can have a configured cost.
        return (int) streamUnlockedSkills(player).count();
    }

    public int getPoints(class_3222 player, class_2960 source) {
        return data(player).points.getOrDefault(source, 0);
    }

    public void setPointsSilently(class_3222 player, class_2960 source, int count) {
        data(player).points.put(source, count);
    }

    public void resetSkills(class_3222 player) {
        List<Skill> unlocked = streamUnlockedSkills(player).toList();
        data(player).unlocked.clear();
        for (Skill skill : unlocked) {
            skill.update(player, 0);
        }
    }

    public boolean isUnlocked(class_3222 player) {
        // A player starts unlocked here; the real mod honors the category's unlocked_by_default
        // setting.
        return !data(player).locked;
    }

    public void lock(class_3222 player) {
        data(player).locked = true;
    }

    public void unlock(class_3222 player) {
        data(player).locked = false;
    }

    void updateRewards(class_3222 player, class_2960 rewardType) {
        Set<String> unlocked = data(player).unlocked;
        for (Skill skill : skills.values()) {
            skill.update(player, rewardType, unlocked.contains(skill.getId()) ? 1 : 0);
        }
    }
}
