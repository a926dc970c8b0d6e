// Stand-in for PartyAddon's GroupManager: the UUIDs of the players in this player's group.
package net.partyaddon.group;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GroupManager {
    private final List<UUID> groupPlayerIdList = new ArrayList<>();

    public List<UUID> getGroupPlayerIdList() {
        return groupPlayerIdList;
    }
}
