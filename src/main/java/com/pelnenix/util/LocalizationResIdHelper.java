package com.pelnenix.util;

import android.content.Context;

/**
 * Finds strings by name under an entity prefix, e.g. "session_tags_title" for prefix "session",
 * so each entity can word its own labels.
 */
public class LocalizationResIdHelper {

    private final String prefix;

    public LocalizationResIdHelper(String prefix) {
        this.prefix = prefix;
    }

    /** The string resource prefix_name, or the fallback when the app has none. */
    public String getString(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(prefix + "_" + name, "string", context.getPackageName());
        return id == 0 ? fallback : context.getString(id);
    }
}
