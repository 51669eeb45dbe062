/*
 * Holds an image's path and whether it may be tinted. It also holds a tint colour that starts as
 * null until setThemedTintColor is called.
 */
package com.pelnenix.bearing.client.util.resource.loadable;

import org.json.JSONObject;

/**
 * An image of the theme: from its JSON descriptor, or from a plain asset path.
 */
public class ThemedLoadable implements ILoadable {

    private final String path;
    private final boolean tintable;
    private Integer tintColor;

    /**
     * A plain asset path is never tintable.
     */
    public ThemedLoadable(String path) {
        this.path = path;
        this.tintable = false;
    }

    public ThemedLoadable(JSONObject imageJson) {
        // A descriptor missing "path" or "tintable" does not throw, and a missing "tintable"
        // counts as false.
        this.path = imageJson.optString("path");
        this.tintable = imageJson.optBoolean("tintable");
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isTintable() {
        return tintable;
    }

    @Override
    public Integer getThemedTintColor() {
        return tintColor;
    }

    @Override
    public void setThemedTintColor(int color) {
        tintColor = color;
    }
}
