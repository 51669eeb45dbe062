package com.pelnenix.bearing.client.model;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in attendee. The users table holds at most the one row of the current user.
 */
@DatabaseTable(tableName = "users")
public class User extends SyncObject {

    /** The current user, or an empty user (no token, no groups) when nobody is signed in. */
    public static User getInstance() {
        User user = findFirstByCriteria(User.class, null);
        return user != null ? user : new User();
    }

    public String getAccessToken() { return getAsString("access_token"); }

    public String getInvitationSource() { return getAsString("invitation_source"); }

    /** The oids of the groups the user belongs to, stored comma separated. */
    public List<String> getGroupOids() {
        String groups = getAsString("group_oids");
        return TextUtils.isEmpty(groups) ? Collections.<String>emptyList() : Arrays.asList(groups.split(","));
    }
}
