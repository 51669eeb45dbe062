package com.pelnenix.bearing.client.socialsharing.interfaces;

/**
 * Told when sharing a photo begins.
 */
public interface SocialSharingListener {

    void onPhotoShareStarted();
}
