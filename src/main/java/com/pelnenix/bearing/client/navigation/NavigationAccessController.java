package com.pelnenix.bearing.client.navigation;

import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.User;

/**
 * Who may open attendee pages: everyone, unless the event is invite-only and the current user is
 * not on its attendee list.
 */
public class NavigationAccessController {

    public static boolean isEventInviteOnly() {
        Event event = Event.getSelectedEvent();
        return event != null && event.getAsBoolean("invite_only");
    }

    public static boolean isUserOnAttendeeList() {
        return User.getInstance().getAsBoolean("on_attendee_list");
    }
}
