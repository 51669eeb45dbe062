package com.pelnenix.view.util;

import android.text.TextUtils;

/**
 * Where an image comes from: an asset URL, or the name of an icon that ships with the app's theme.
 * An icon name wins over the URL.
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
                return new ImageSource("file:///android_asset/images/icons/" + iconName + ".png");
            }
            return new ImageSource(TextUtils.isEmpty(assetUrl) ? null : assetUrl);
        }
    }
}
