// Stand-in for PartyAddon's GroupManagerAccess: what PartyAddon's mixin adds to players.
package net.partyaddon.access;

import net.partyaddon.group.GroupManager;

public interface GroupManagerAccess {
    GroupManager getGroupManager();
}
