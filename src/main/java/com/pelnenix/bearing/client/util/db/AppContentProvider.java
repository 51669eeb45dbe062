package com.pelnenix.bearing.client.util.db;

import android.net.Uri;

import com.pelnenix.bearing.client.model.Event;

/**
 * Content URIs of the app's data; code that changes an event's data notifies its event URI.
 */
public class AppContentProvider {

    public static final String AUTHORITY = "com.pelnenix.syncclient.provider";

    public static Uri getEventUri(Event event) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("events")
                .appendPath(event.getOid()).build();
    }
}
