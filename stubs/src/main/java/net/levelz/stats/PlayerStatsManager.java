// Stand-in for LevelZ's PlayerStatsManager: a player's overall level.
package net.levelz.stats;

public class PlayerStatsManager {
    private int overallLevel;

    public int getOverallLevel() {
        return overallLevel;
    }

    public void setOverallLevel(int level) {
        this.overallLevel = level;
    }
}
