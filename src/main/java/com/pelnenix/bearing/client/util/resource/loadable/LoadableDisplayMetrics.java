package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * Sizes of themed images on screen.
 */
public class LoadableDisplayMetrics {

    private static final int PHONE_ICON_DP = 48;
    private static final int TABLET_ICON_DP = 64;

    /**
     * The icon's width and height in pixels at the density (dpi) of the display bucket.
     */
    public static int iconDimension(boolean isTablet, int densityDpi) {
        return (isTablet ? TABLET_ICON_DP : PHONE_ICON_DP) * densityDpi / 160;
    }
}
