package com.pelnenix.bearing.client.eventguide.detail.adapter;

/**
 * Told when a bottom button of the session header is tapped: 0 notes, 1 reminder, 2 schedule,
 * 3 bookmark, 4 camera.
 */
public interface SessionDetailMainCallback {

    void bottomButtonClicked(int buttonType);
}
