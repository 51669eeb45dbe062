package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * The event whose guide the app shows. The event database holds the selected event's row.
 */
@DatabaseTable(tableName = "events")
public class Event extends SyncObject {

    /** Names of the features an event turns on, as listed in its features column. */
    public static final class Feature {
        public static final String POLL = "poll";
        public static final String SURVEY = "survey";
        public static final String UPDATED_SCHEDULE_FORMAT = "updated_schedule_format";
    }

    public static Event getSelectedEvent() {
        return findFirstByCriteria(Event.class, null);
    }

    /** The selected event's time zone, or the device's when no event is selected. */
    public static TimeZone getSelectedEventTimeZone() {
        Event event = getSelectedEvent();
        return event == null || event.getTimeZone() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(event.getTimeZone());
    }

    public String getName() { return getAsString("name"); }

    public String getTimeZone() { return getAsString("time_zone"); }

    public String getAppointmentMode() { return getAsString("appointment_mode"); }

    public boolean isSessionSchedulingEnabled() { return getAsBoolean("session_scheduling_enabled"); }

    public boolean getSessionCapacityIntegrationEnabled() { return getAsBoolean("session_capacity_integration_enabled"); }

    public boolean featureEnabled(String feature) {
        String features = getAsString("features");
        return !TextUtils.isEmpty(features) && Arrays.asList(features.split(",")).contains(feature);
    }

    public Event() {
    }

    public Event(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
