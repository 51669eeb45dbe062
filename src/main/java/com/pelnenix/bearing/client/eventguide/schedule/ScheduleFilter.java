package com.pelnenix.bearing.client.eventguide.schedule;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Which rows a schedule list shows, built from a query string ("track_oid=t1&tag_oid=g1") or from
 * the nx:// URL the screen was opened with (nx://activities/?tag_oid=g1, nx://invitations).
 * Sessions are filtered by track_oid, location_oid and tag_oid; other keys are ignored.
 */
public class ScheduleFilter {

    private static final String[] KEYS = {"track_oid", "location_oid", "tag_oid"};

    private final String source;
    private final boolean invitations;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public ScheduleFilter(String queryStringOrUrl) {
        source = queryStringOrUrl;
        Uri uri = queryStringOrUrl.contains("://")
                ? Uri.parse(queryStringOrUrl)
                : Uri.parse("nx://activities/?" + (queryStringOrUrl.startsWith("?") ? queryStringOrUrl.substring(1) : queryStringOrUrl));
        invitations = "nx".equals(uri.getScheme()) && "invitations".equals(uri.getHost());
        if (uri.isHierarchical()) {
            for (String key : KEYS) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(value)) {
                    parameters.put(key, value);
                }
            }
        }
    }

    /** The string the filter was built from. */
    public String getSource() {
        return source;
    }

    /** Whether the list is narrowed by a session filter. */
    public boolean hasFilter() {
        return !parameters.isEmpty();
    }

    /** Whether the list is of my appointment invitations rather than of sessions. */
    public boolean isInvitations() {
        return invitations;
    }

    /** The condition on the sessions (table alias "a"), its values added to args; null for none. */
    public String buildSelection(List<String> args) {
        StringBuilder selection = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            selection.append(selection.length() > 0 ? " AND " : "");
            if ("tag_oid".equals(entry.getKey())) {
                selection.append("a.oid IN (SELECT entity_record_oid FROM taggings WHERE entity_table_name = ? AND tag_oid = ?)");
                args.add("activities");
            } else {
                selection.append("a.").append(entry.getKey()).append(" = ?");
            }
            args.add(entry.getValue());
        }
        return selection.length() > 0 ? selection.toString() : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScheduleFilter && ((ScheduleFilter) other).invitations == invitations
                && ((ScheduleFilter) other).parameters.equals(parameters);
    }

    @Override
    public int hashCode() {
        return parameters.hashCode() + (invitations ? 1 : 0);
    }
}
