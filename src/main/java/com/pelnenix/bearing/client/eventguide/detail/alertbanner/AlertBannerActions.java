package com.pelnenix.bearing.client.eventguide.detail.alertbanner;

/**
 * A banner calling the user to act, shown until it is dismissed.
 */
public interface AlertBannerActions {

    boolean shouldDisplay();

    void dismiss();
}
