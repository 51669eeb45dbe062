/*
 * Holds one schedule activity as bound by Jackson from JSON and turns it back into ContentValues
 * whose keys reuse the same JSON property names, so a row can be written under those names.
 * Jackson fills fields through the no-argument constructor and the @JsonProperty names. The Parcel
 * path goes through CREATOR to the Parcel constructor, which feeds the 20-argument constructor in
 * a fixed read order. The getters are read-only, and parse() gathers them back into key/value
 * pairs.
 */
package com.pelnenix.syncclient.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON properties are skipped, and the four listed nested keys are ignored even when
 * present, so only the flat scalar fields below are bound.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true,
        value = {"oeg_related_activities", "entity_policies", "parent_entity_policies", "subsessions"}
)
public class Session {
    // Rebuilds a Session through the Parcel constructor; newArray only allocates an array of the
    // requested size whose slots are all null.
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    // Each annotation ties a field to its JSON key, and parse() repeats the same strings as
    // ContentValues keys, so renaming a key on one side means renaming it on the other.
    @JsonProperty("oid")    String oid;
    @JsonProperty("created_at") String createdAt;
    @JsonProperty("updated_at") String updatedAt;
    @JsonProperty("name")   String sessionName;
    @JsonProperty("activity_description") String sessionDescription;
    @JsonProperty("activity_code") String sessionCode;
    @JsonProperty("location_name") String locationName;
    @JsonProperty("location_oid") String locationOid;
    @JsonProperty("start_datetime") String startDatetime;
    @JsonProperty("end_datetime") String endDatetime;
    // A primitive boolean, so when is_all_day is absent from the JSON it stays false rather than
    // null.
    @JsonProperty("is_all_day") boolean isAllDay;
    @JsonProperty("track_oid") String trackOid;
    @JsonProperty("parent_activity_oid") String parentSessionOid;
    @JsonProperty("child_sort_order") String childSortOrder;
    @JsonProperty("custom_one") String customOne;
    @JsonProperty("custom_two") String customTwo;
    @JsonProperty("custom_three") String customThree;
    @JsonProperty("custom_four") String customFour;
    @JsonProperty("custom_five") String customFive;
    @JsonProperty("icon_name") String iconName;
    @JsonProperty("external_ref") String externalRef;
    @JsonProperty("capacity_type") String capacityType;
    @JsonProperty("session_state") String sessionState;
    @JsonProperty("external_source") String externalSource;

    public Session() {
        // Empty default constructor for Jackson deserialization
    }

    // Java evaluates arguments left to right, so the Parcel is read in exactly the parameter
    // order: seven strings, then one byte where any non-zero value means all-day, then twelve
    // strings. Whatever wrote the Parcel must have used the same sequence.
    public Session(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readByte() != 0, in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    // Copies the arguments into fields; oid, sessionName, createdAt, updatedAt and externalSource
    // are not assigned here and keep their defaults.
    public Session(String displayNumber, String description, String code, String lName, String lOid, String startDate, String endDate, boolean isAllDay, String trackOid, String parentActivityOid, String chiildSortOrder, String customOne, String customTwo, String customThree, String customFour, String customFive, String iconName, String externalReference, String capacityType, String sessionState) {
        this.sessionDescription = description;
        this.sessionCode = code;
        this.locationName = lName;
        this.locationOid = lOid;
        this.startDatetime = startDate;
        this.endDatetime = endDate;
        this.isAllDay = isAllDay;
        this.trackOid = trackOid;
        this.parentSessionOid = parentActivityOid;
        this.childSortOrder = chiildSortOrder;
        this.customOne = customOne;
        this.customTwo = customTwo;
        this.customThree = customThree;
        this.customFour = customFour;
        this.customFive = customFive;
        this.iconName = iconName;
        this.externalRef = externalReference;
        this.capacityType = capacityType;
        this.sessionState = sessionState;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getOid() {
        return oid;
    }

    public String getSessionDescription() {
        return sessionDescription;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationOid() {
        return locationOid;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public boolean getIsAllDay() {
        return isAllDay;
    }

    public String getParentSessionOid() {
        return parentSessionOid;
    }

    public String getChildSortOrder() {
        return childSortOrder;
    }

    public String getCustomOne() {
        return customOne;
    }

    public String getCustomTwo() {
        return customTwo;
    }

    public String getCustomThree() {
        return customThree;
    }

    public String getCustomFour() {
        return customFour;
    }

    public String getCustomFive() {
        return customFive;
    }

    public String getIconName() {
        return iconName;
    }

    public String getExternalRef() {
        return externalRef;
    }

    public String getCapacityType() {
        return capacityType;
    }

    public String getSessionState() {
        return sessionState;
    }

    public String getExternalSource() {
        return externalSource;
    }

    // Includes only the name, location name and start datetime, and string concatenation prints
    // any unset one as null.
    @Override
    public String toString() {
        return " name=" + getSessionName()
                + " locationName=" + getLocationName()
                + " startDate=" + getStartDatetime();
    }

    // Copies every bound field into ContentValues keyed by the JSON names, 24 entries in all; the
    // 18 passed in is only an initial capacity. is_all_day goes in as a Boolean, and unset strings
    // go in as null values, so inserting the result writes explicit NULLs for those columns.
    public ContentValues parse() {
        ContentValues values = new ContentValues(18);

        values.put("oid", getOid());
        values.put("name", getSessionName());
        values.put("activity_description", getSessionDescription());
        values.put("activity_code", getSessionCode());
        values.put("location_name", getLocationName());
        values.put("location_oid", getLocationOid());
        values.put("start_datetime", getStartDatetime());
        values.put("end_datetime", getEndDatetime());
        values.put("is_all_day", getIsAllDay());
        // Read from the field directly because the class has no getter for trackOid.
        values.put("track_oid", trackOid);
        values.put("parent_activity_oid", getParentSessionOid());
        values.put("child_sort_order", getChildSortOrder());
        values.put("custom_one", getCustomOne());
        values.put("custom_two", getCustomTwo());
        values.put("custom_three", getCustomThree());
        values.put("custom_four", getCustomFour());
        values.put("custom_five", getCustomFive());
        values.put("icon_name", getIconName());
        values.put("external_ref", getExternalRef());
        values.put("capacity_type", getCapacityType());
        values.put("session_state", getSessionState());
        values.put("external_source", getExternalSource());
        values.put("created_at", getCreatedAt());
        values.put("updated_at", getUpdatedAt());

        return values;
    }
}
