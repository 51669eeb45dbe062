package com.pelnenix.bearing.client.model;

import java.util.List;

/**
 * Limits an entity to the members of a group. An entity with no restriction is open to all.
 */
@DatabaseTable(tableName = "group_restrictions")
public class GroupRestriction extends SyncObject {

    public String getGroupOid() { return getAsString("group_oid"); }

    public static boolean isUserAllowedToViewEntity(String tableName, String entityOid) {
        List<GroupRestriction> restrictions = find(GroupRestriction.class,
                "entity_table_name = ? AND entity_oid = ?", new String[]{tableName, entityOid}, null);
        if (restrictions.isEmpty()) {
            return true;
        }
        List<String> userGroups = User.getInstance().getGroupOids();
        for (GroupRestriction restriction : restrictions) {
            if (userGroups.contains(restriction.getGroupOid())) {
                return true;
            }
        }
        return false;
    }
}
