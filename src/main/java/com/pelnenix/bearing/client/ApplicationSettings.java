/*
 * Lazily parses the settings JSON on first access and keeps it in one static object that every
 * getter and setter reads or changes. The setters change only that in-memory object, so each
 * process starts again from the raw file.
 */
package com.pelnenix.bearing.client;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.JSONStringUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, read once from res/raw/app_settings.json: feature flags and the hub's base URL.
 */
public class ApplicationSettings {

    private static final String TAG = ApplicationSettings.class.getSimpleName();

    private static JSONObject settings;

    /**
     * Synchronized so that concurrent first callers parse the file once. Later callers then use
     * the same object directly.
     */
    private static synchronized JSONObject getSettings() {
        if (settings == null) {
            settings = JSONStringUtility.readRawJson(ApplicationDelegate.getContext().getResources(), R.raw.app_settings);
        }
        return settings;
    }

    public static boolean isFeatureEnabled(String feature) {
        JSONObject features = getSettings().optJSONObject("features");
        // A missing "features" object, or a missing flag, reads as false.
        return features != null && features.optBoolean(feature, false);
    }

    public static void setFeatureEnabled(String feature, boolean enabled) {
        try {
            JSONObject features = getSettings().optJSONObject("features");
            // The features object is created on the first set, so a later isFeatureEnabled call
            // finds the flag in it.
            if (features == null) {
                features = new JSONObject();
                getSettings().put("features", features);
            }
            features.put(feature, enabled);
        } catch (JSONException e) {
            CCLogger.error(TAG, "setFeatureEnabled", feature, e);
        }
    }

    public static String getSetting(String name) {
        // A name that is absent returns null rather than an empty string.
        return getSettings().optString(name, null);
    }

    public static void setSetting(String name, String value) {
        try {
            getSettings().put(name, value);
        } catch (JSONException e) {
            CCLogger.error(TAG, "setSetting", name, e);
        }
    }
}
