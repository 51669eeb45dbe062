package com.pelnenix.bearing.client.util.db;

import android.net.Uri;

import com.pelnenix.bearing.client.model.Event;

/**
 * Content URIs of the event's lists. Screens observe them through the ContentResolver; code that
 * changes what a list shows notifies its URI.
 */
public class EventContentProvider {

    public static final String AUTHORITY = "com.pelnenix.bearing.event";

    /** content://AUTHORITY/events/{event oid}/{list}; "none" stands for no selected event. */
    public static Uri.Builder buildListUri(Event event, String list) {
        return new Uri.Builder()
                .scheme("content")
                .authority(AUTHORITY)
                .appendPath("events")
                .appendPath(event != null && event.getOid() != null ? event.getOid() : "none")
                .appendPath(list);
    }
}
