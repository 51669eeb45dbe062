package com.pelnenix.bearing.client.util.resource;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.util.JSONStringUtility;

import org.json.JSONObject;

/**
 * The event's theme, read from res/raw/theme.json: its images by key, each with a path, a uri
 * and whether it may be tinted.
 */
public class ResourceProxy {

    private static JSONObject theme;

    /**
     * @return the image's JSON descriptor, or null when the theme has no image for the key
     */
    public static JSONObject getThemedImageJsonForKey(String key) {
        JSONObject images = getTheme().optJSONObject("images");
        return images == null || key == null ? null : images.optJSONObject(key);
    }

    private static synchronized JSONObject getTheme() {
        if (theme == null) {
            theme = JSONStringUtility.readRawJson(ApplicationDelegate.getContext().getResources(), R.raw.theme);
        }
        return theme;
    }
}
