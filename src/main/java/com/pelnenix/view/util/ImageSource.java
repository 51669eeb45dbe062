package com.pelnenix.view.util;

import android.text.TextUtils;

import com.pelnenix.bearing.client.ApplicationDelegate;

/**
 * Where an image comes from: an asset URL, or the name of an icon that ships with the app (the
 * drawable ic_session_{name}). An icon name wins over the URL.
 */
public class ImageSource {

    private final String assetUrl;

    private ImageSource(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    /** The URL to load, or null when there is no image. */
    public String getAssetUrl() {
        return assetUrl;
    }

    public static class Builder {
        private String assetUrl;
        private String iconName;

        public Builder assetUrl(String assetUrl) {
            this.assetUrl = assetUrl;
            return this;
        }

        public Builder iconName(String iconName) {
            this.iconName = iconName;
            return this;
        }

        public ImageSource build() {
            if (!TextUtils.isEmpty(iconName)) {
                return new ImageSource("android.resource://" + ApplicationDelegate.getContext().getPackageName()
                        + "/drawable/ic_session_" + iconName);
            }
            return new ImageSource(TextUtils.isEmpty(assetUrl) ? null : assetUrl);
        }
    }
}
