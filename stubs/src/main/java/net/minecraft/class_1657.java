// Stand-in for Minecraft 1.20.1 PlayerEntity (intermediary class_1657): a named living entity with statistics.
// It also carries what LevelZ and PartyAddon add to every player through their mixins.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.levelz.access.PlayerStatsManagerAccess;
import net.levelz.stats.PlayerStatsManager;
import net.partyaddon.access.GroupManagerAccess;
import net.partyaddon.group.GroupManager;

public abstract class class_1657 extends class_1309 implements PlayerStatsManagerAccess, GroupManagerAccess {
    private final GameProfile profile;
    public final Map<class_3445<?>, Integer> stats = new HashMap<>();
    private final PlayerStatsManager statsManager = new PlayerStatsManager();
    private final GroupManager groupManager = new GroupManager();

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        // A profile with no id leaves the UUID null here, whereas vanilla derives an offline-mode
        // UUID from the name.
        this.uuid = profile.getId();
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public void method_7259(class_3445<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    @Override
    public PlayerStatsManager getPlayerStatsManager() {
        return statsManager;
    }

    @Override
    public GroupManager getGroupManager() {
        return groupManager;
    }
}
