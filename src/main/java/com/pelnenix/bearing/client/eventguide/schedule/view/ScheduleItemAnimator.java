package com.pelnenix.bearing.client.eventguide.schedule.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates rows coming and going; a row whose state changes (e.g. added to my schedule) is
 * rebound in place, without the cross-fade that would make its toggle flicker.
 */
public class ScheduleItemAnimator extends DefaultItemAnimator {

    public ScheduleItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
