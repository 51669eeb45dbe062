/*
 * Reads session rows for another session's page from the activities table. getSessions picks
 * either subsessions, by their parent oid, or related sessions, through the related_activities
 * link table. Each row gives its name and a display string of its start and end times.
 */
package com.pelnenix.bearing.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.util.date.DateUtility;

import java.util.List;

/**
 * A session shown as a row on another session's page: one of its subsessions or a related one.
 */
@DatabaseTable(tableName = "activities")
public class SessionRow extends SyncObject {

    public enum SessionType {
        SUBSESSION, RELATED
    }

    public static List<SessionRow> getSessions(SessionType type, String sessionOid) {
        // SUBSESSION matches rows whose parent is the given session; RELATED, the only other type,
        // matches the oids that the link table lists for it.
        String selection = type == SessionType.SUBSESSION ? "parent_activity_oid = ?"
                : "oid IN (SELECT related_activity_oid FROM related_activities WHERE activity_oid = ?)";
        // Rows sort by start time, then by name ignoring case, so two sessions that start together
        // appear alphabetically.
        return find(SessionRow.class, selection, new String[]{sessionOid},
                "datetime(start_datetime) ASC, name COLLATE NOCASE ASC");
    }

    public String getName() { return getAsString("name"); }

    public String getTime() {
        return DateUtility.formatDisplayableStartAndEndDate(getAsEventDate("start_datetime"),
                getAsEventDate("end_datetime"), Event.getSelectedEventTimeZone(), false);
    }

    public SessionRow() {
    }

    public SessionRow(Parcel source) {
        super(source);
    }

    public static final Parcelable.Creator<SessionRow> CREATOR = new Parcelable.Creator<SessionRow>() {
        public SessionRow createFromParcel(Parcel source) { return new SessionRow(source); }
        public SessionRow[] newArray(int size) { return new SessionRow[size]; }
    };
}
