/*
 * Carries the values a session page header shows, all kept in one Bundle under string keys. The
 * Builder fills that Bundle and hands it to the private constructor, and getters read it back. A
 * few setters change the reminder, bookmark, schedule-action, button and capacity state after
 * building. Parcelling writes the Bundle whole and reads it back through the same constructor, so
 * a restored section keeps every stored value.
 */
package com.pelnenix.bearing.client.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.eventguide.detail.adapter.SessionDetailMainCallback;
import com.pelnenix.bearing.client.eventguide.myschedule.AvailableAction;

/**
 * The header of a session's page: what it is, when and where, and the state of its bottom buttons.
 * The values live in a Bundle so the section parcels as a whole; the callback is not kept.
 */
public class SessionDetailMainSection implements Parcelable {

    /**
     * Missing keys read as defaults: null for strings, false for booleans and 0 for ints, so a
     * capacity that was never set reads as 0, no limit.
     */
    private final Bundle data;

    private SessionDetailMainSection(Bundle data) {
        this.data = data;
        // Sets the button to enabled only when no value is stored, so built sections start enabled
        // while a parcelled section keeps the value it had, including false.
        if (!data.containsKey("scheduleButtonEnabled")) {
            data.putBoolean("scheduleButtonEnabled", true);
        }
    }

    /**
     * Each method stores one value under its key and returns the builder for chaining; a value set
     * twice keeps the last one.
     */
    public static class Builder {
        private final Bundle data = new Bundle();

        public Builder oid(String value) { data.putString("oid", value); return this; }
        public Builder tableName(String value) { data.putString("tableName", value); return this; }
        public Builder sessionName(String value) { data.putString("sessionName", value); return this; }
        public Builder time(String value) { data.putString("time", value); return this; }
        public Builder imageUrl(String value) { data.putString("imageUrl", value); return this; }
        public Builder locationName(String value) { data.putString("locationName", value); return this; }
        public Builder locationOid(String value) { data.putString("locationOid", value); return this; }
        public Builder parentName(String value) { data.putString("parentName", value); return this; }
        public Builder parentOid(String value) { data.putString("parentOid", value); return this; }
        public Builder trackName(String value) { data.putString("trackName", value); return this; }
        public Builder trackColor(String value) { data.putString("trackColor", value); return this; }
        public Builder codeName(String value) { data.putString("codeName", value); return this; }
        public Builder iconName(String value) { data.putString("iconName", value); return this; }
        public Builder isSubsession(boolean value) { data.putBoolean("isSubsession", value); return this; }
        public Builder hasSubsessions(boolean value) { data.putBoolean("hasSubsessions", value); return this; }
        public Builder hasReminder(boolean value) { data.putBoolean("hasReminder", value); return this; }
        public Builder isBookmarked(boolean value) { data.putBoolean("isBookmarked", value); return this; }

        /**
         * The Builder's own Bundle is handed over, not copied, so any Builder calls made after
         * build change the built section.
         */
        public SessionDetailMainSection build() {
            return new SessionDetailMainSection(data);
        }
    }

    public String getSessionName() { return data.getString("sessionName"); }
    public String getTime() { return data.getString("time"); }
    public String getLocationName() { return data.getString("locationName"); }
    public String getParentName() { return data.getString("parentName"); }
    public String getTrackName() { return data.getString("trackName"); }
    public String getTrackColor() { return data.getString("trackColor"); }
    public String getCodeName() { return data.getString("codeName"); }

    /**
     * Booleans never given to the Builder read false; for example, a section built without
     * isSubsession is not a subsession.
     */
    public boolean isSubsession() { return data.getBoolean("isSubsession"); }
    public boolean hasSubsessions() { return data.getBoolean("hasSubsessions"); }

    public boolean hasReminder() { return data.getBoolean("hasReminder"); }
    /**
     * Setters write into the same Bundle, so the change is also carried the next time the section
     * is parcelled.
     */
    public void setHasReminder(boolean value) { data.putBoolean("hasReminder", value); }

    public boolean isBookmarked() { return data.getBoolean("isBookmarked"); }
    public void setIsBookmarked(boolean value) { data.putBoolean("isBookmarked", value); }

    /**
     * The setter below stores the enum name; when no name is stored this gives
     * NO_AVAILABLE_ACTION, otherwise valueOf turns the name back into the constant.
     */
    public AvailableAction getAvailableScheduleAction() {
        String action = data.getString("availableScheduleAction");
        return action == null ? AvailableAction.NO_AVAILABLE_ACTION : AvailableAction.valueOf(action);
    }
    public void setAvailableScheduleAction(AvailableAction action) { data.putString("availableScheduleAction", action.name()); }

    public boolean isScheduleButtonEnabled() { return data.getBoolean("scheduleButtonEnabled"); }
    public void setIsScheduleButtonEnabled(boolean value) { data.putBoolean("scheduleButtonEnabled", value); }

    /** 0 no limit, 1 full, 2 scheduled, 3 available, 4 pending (see Session.getCapacityStatus). */
    public int getCapacityStatus() { return data.getInt("capacityStatus"); }
    public void setCapacityStatus(int value) { data.putInt("capacityStatus", value); }

    public void setSessionDetailMainCallback(SessionDetailMainCallback callback) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }

    public static final Parcelable.Creator<SessionDetailMainSection> CREATOR = new Parcelable.Creator<SessionDetailMainSection>() {
        public SessionDetailMainSection createFromParcel(Parcel source) {
            // Reads with this class's loader and passes the Bundle through the constructor, which
            // finds scheduleButtonEnabled already set and leaves it unchanged.
            return new SessionDetailMainSection(source.readBundle(SessionDetailMainSection.class.getClassLoader()));
        }

        public SessionDetailMainSection[] newArray(int size) {
            return new SessionDetailMainSection[size];
        }
    };
}
