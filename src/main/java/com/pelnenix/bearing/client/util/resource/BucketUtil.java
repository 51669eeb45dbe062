package com.pelnenix.bearing.client.util.resource;

import java.util.Locale;

/**
 * Screen density buckets, as the theme's image folders are named.
 */
public class BucketUtil {

    public enum DisplayBucket {
        MDPI(160), HDPI(240), XHDPI(320), XXHDPI(480), XXXHDPI(640);

        private final int dpi;

        DisplayBucket(int dpi) {
            this.dpi = dpi;
        }

        /** The density in dots per inch that the bucket stands for. */
        public int value() {
            return dpi;
        }

        /** The smallest bucket that covers the density, or the largest bucket. */
        public static DisplayBucket valueOf(int densityDpi) {
            for (DisplayBucket bucket : values()) {
                if (densityDpi <= bucket.dpi) {
                    return bucket;
                }
            }
            return XXXHDPI;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }
}
