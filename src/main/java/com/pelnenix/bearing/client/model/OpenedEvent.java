package com.pelnenix.bearing.client.model;

/**
 * The event the user has open in the guide.
 */
public class OpenedEvent {

    /** Whether the open event has the attendee's own area ("my_stuff" feature). */
    public boolean isMyStuffEnabled() {
        Event event = Event.getSelectedEvent();
        return event != null && event.featureEnabled("my_stuff");
    }
}
