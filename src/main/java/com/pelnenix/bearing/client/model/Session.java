/*
 * Stores one row of the "activities" table and reads and writes its columns through the key-value
 * accessors of SyncObject. propertyNamesAndTypes declares the column schema that propertyNames and
 * propertyType both rebuild on each call. Related rows are reached by oid: Location for the name,
 * Track, CompassItem for check-ins, child sessions through parent_activity_oid, and Asset lists.
 * The static getCapacityStatus turns capacity_type and session_state into a status code, and
 * isSchedulingEnabled consumes that code. As an IRemindable, it supplies a reminder title and a
 * reminder text built from its times and location.
 */
package com.pelnenix.bearing.client.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.eventguide.reminders.IRemindable;
import com.pelnenix.util.date.DateUtility;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Models and provides persistence for Sessions of an Event.
 */
@DatabaseTable(tableName = "activities")
public class Session extends SyncObject implements IRemindable
{
    public String getName(){ return getAsString("name"); }
    public void setName(String name) { put("name", name); }
    
    public String getSessionDescription(){ return getAsString("activity_description"); }
    public void setSessionDescription(String sessionDescription) { put("activity_description", sessionDescription); }

    public String getSessionCode(){ return getAsString("activity_code"); }
    public void setSessionCode(String sessionCode) { put("activity_code", sessionCode); }

    /**
     * A non-null location_oid takes precedence: the name then comes from the Location row with
     * that oid. If that row is missing, the result is null, and the stored location_name is not
     * consulted. Only when location_oid is null is the location_name column returned.
     */
    public String getLocationName(){
        String locationOid = getLocationOid();
        String locationName;

        if (locationOid == null) {
            locationName = getAsString("location_name");
        } else {
            Location location = Location.findFirstByOid(Location.class, locationOid);
            locationName = location != null ? location.getName() : null;
        }
        return locationName;
    }
    public void setLocationName(String locationName) { put("location_name", locationName); }

    public String getLocationOid(){ return getAsString("location_oid"); }
    public void setLocationOid(String locationOid) { put("location_oid", locationOid); }
    
    /**
     * Both datetime columns are written with putEventTimeZone and read with getAsEventDate, unlike
     * the plain put and get used for the other columns. Keep each setter and getter pair matched
     * when changing either side.
     */
    @Override
    public Date getStartDatetime(){ return getAsEventDate("start_datetime"); }
    public void setStartDatetime(Date startDatetime) { putEventTimeZone("start_datetime", startDatetime); }

    public Date getEndDatetime(){ return getAsEventDate("end_datetime"); }
    public void setEndDatetime(Date endDatetime) { putEventTimeZone("end_datetime", endDatetime); }

    public boolean getIsAllDay(){ return getAsBoolean("is_all_day"); }
    public void setIsAllDay(Boolean isAllDay) { put("is_all_day", isAllDay); }

    public String getTrackOid(){ return getAsString("track_oid"); }
    public void setTrackOid(String trackOid) { put("track_oid", trackOid); }

    public String getParentSessionOid(){ return getAsString("parent_activity_oid"); }
    public void setParentSessionOid(String parentSessionOid) { put("parent_activity_oid", parentSessionOid); }

    public Integer getColChildSortOrder(){ return getAsInteger("child_sort_order"); }
    public void setColChildSortOrder(Integer childSortOrder) { put("child_sort_order", childSortOrder); }

    public String getColCustomOne(){ return getAsString("custom_one"); }
    public void setColCustomOne(String customOne) { put("custom_one", customOne); }

    public String getColCustomTwo(){ return getAsString("custom_two"); }
    public void setColCustomTwo(String customTwo) { put("custom_two", customTwo); }

    public String getColCustomThree(){ return getAsString("custom_three"); }
    public void setColCustomThree(String customThree) { put("custom_three", customThree); }

    public String getColCustomFour(){ return getAsString("custom_four"); }
    public void setColCustomFour(String customFour) { put("custom_four", customFour); }

    public String getColCustomFive(){ return getAsString("custom_five"); }
    public void setColCustomFive(String customFive) { put("custom_five", customFive); }

    public String getIconName(){ return getAsString("icon_name"); }
    public void setIconName(String iconName) { put("icon_name", iconName); }

    public String getExternalRef(){ return getAsString("external_ref"); }
    public void setExternalRef(String externalRef) { put("external_ref", externalRef); }

    public String getCapacityType(){ return getAsString("capacity_type"); }
    public void setCapacityType(String capacityType) { put("capacity_type", capacityType); }

    public String getSessionState(){ return getAsString("session_state"); }
    public void setSessionState(String sessionState) { put("session_state", sessionState); }

    public String getExternalSource(){ return getAsString("external_source"); }
    public void setExternalSource(String externalSource) { put("external_source", externalSource); }


    private static final String TABLE_NAME = "activities";

    @Override
    public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
        // Starts from the parent's map so inherited columns come first, then adds this table's
        // columns in a fixed insertion order. propertyNames returns keys in this order.
        LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();
        toReturn.put("name", String.class);
        toReturn.put("activity_description", String.class);
        toReturn.put("activity_code", String.class);
        toReturn.put("location_name", String.class);
        toReturn.put("location_oid", String.class);
        toReturn.put("start_datetime", Date.class);
        toReturn.put("end_datetime", Date.class);
        toReturn.put("is_all_day", Boolean.class);
        toReturn.put("track_oid", String.class);
        toReturn.put("parent_activity_oid", String.class);
        toReturn.put("child_sort_order", Integer.class);
        toReturn.put("custom_one", String.class);
        toReturn.put("custom_two", String.class);
        toReturn.put("custom_three", String.class);
        toReturn.put("custom_four", String.class);
        toReturn.put("custom_five", String.class);
        toReturn.put("icon_name", String.class);
        toReturn.put("external_ref", String.class);
        toReturn.put("capacity_type", String.class);
        toReturn.put("session_state", String.class);
        return toReturn;
    }

    @Override
    public Set<String> propertyNames() {
        return propertyNamesAndTypes().keySet();
    }

    @Override
    public Class<?> propertyType(String columnName) {
        return propertyNamesAndTypes().get(columnName);
    }
	
    public Session() {
    }
    /**
     * Wraps values that are already parsed without touching the database. SessionDeserializer uses
     * this to build a Session from the ContentValues it has just saved.
     */
    public Session(ContentValues contentValues) {
         initialize(contentValues);
    }

    @Override
    public String toString()
    {
        return " name=" + getName() + 
               " locationName=" + getLocationName() + 
               " startDate=" + getStartDatetime();
    }
    
    /**
     * Helper method that returns the name of the Track of the Event to which this 
     * Session belongs.  Returns null if this Session does not have a Track.
     * 
     * @return - (String) located in the Track table 
     */
    public String getTrackName()
    {
    	// A null track_oid or a missing Track row both give a null result.
    	Track track = Track.findFirstByOid(Track.class, getTrackOid());
    	
    	String toReturn = null;
    	if (track != null)
    	{
    		toReturn = track.getName();
    	}
    	
    	return toReturn;
    }

    /**
     * Boolean indicating if the current user has chosen to check in to this Session
     * 
     * @return
     */
	public boolean userHasCheckedIn() 
	{
    	// Builds a WHERE clause from three equality tests: table "activities", this row's oid, and
    	// the CHECKIN share type. The session counts as checked in as soon as any matching
    	// CompassItem row exists.
    	return SyncObject.findFirstByCriteria(CompassItem.class,
				String.format("%s = '%s'", "entity_table_name", TABLE_NAME) + " and " +
				String.format("%s = '%s'", "entity_record_oid", getOid()) + " and " +
				String.format("%s = '%s'", "share_type", CompassItem.ShareType.CHECKIN)) != null;
	}
	
	
	/**
	 * Helper method that returns a list of Sessions associated to the current Session.
	 * 
	 * @return java.util.List<Session>
	 */
	public List<Session> getSubsessions()
	{
		// Children are rows whose parent_activity_oid equals this oid, passed as a bound
		// parameter. They are sorted by start time, then by end time, using SQLite datetime(). A
		// session with no children yields an empty list.
		return findByCriteria(Session.class, "parent_activity_oid =?", 
				new String[] {getOid()}, 
				"datetime(start_datetime) ASC, " + 
				"datetime(end_datetime) ASC ");
	}


    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    public String getReminderTitle() {
        return getName();
    }

    @Override
    public String getReminderText() {
        // Produces "<start> - <end>", formatted as times only in the selected event's time zone,
        // then adds ", Hall A" when the location name is "Hall A". An empty or null name adds
        // nothing. getLocationName runs twice, and each run may query Location.
        String toReturn = String.format("%s - %s",
                DateUtility.formatTimeOnly(getStartDatetime(), Event.getSelectedEventTimeZone()),
                DateUtility.formatTimeOnly(getEndDatetime(), Event.getSelectedEventTimeZone()));
        if (!TextUtils.isEmpty(getLocationName())) {
            toReturn += String.format(", %s", getLocationName());
        }
        return toReturn;
    }

    /**
     * Obtain availability status for a session based on capacity type and scheduling status
     *
     * @param isScheduled
     * @param isPending
     * @return int capacity status of the session
     */
    public int getCapacityStatus(boolean isScheduled, boolean isPending)
    {
        // Delegates to the static overload, passing this row's stored capacity_type and
        // session_state columns.
        return getCapacityStatus(isScheduled, getCapacityType(), getSessionState(), isPending);
    }

    /**
     * Obtain availability status for a session given an object representing the values included in the sync response.
     *@param isScheduled
     *@param capacityType
     *@param sessionState
     *@param isPending
     * @return int capacity status of the session
     */
    public static int getCapacityStatus(boolean isScheduled, String capacityType, String sessionState, boolean isPending) {
        // 0 = no limit, 1 = full, 2 = scheduled, 3 = available, 4 = pending
        int capacityStatus = 0;
        // While the "session_capacity" feature is off, the result is always 0. Only capacity type
        // "limited" gives a nonzero code, checked in this order: pending, scheduled, full,
        // available. Example: limited and full, not pending, not scheduled gives 1. The same
        // inputs with isScheduled true give 2.
        if(ApplicationSettings.isFeatureEnabled("session_capacity")) {
            boolean isLimited = ("limited".equals(capacityType));
            boolean isFull = (isLimited && "full".equals(sessionState));
            if(isLimited) {
                if(isPending){
                    capacityStatus = 4;
                } else if (isScheduled) {
                    capacityStatus = 2;
                } else if (isFull) {
                    capacityStatus = 1;
                } else {
                    capacityStatus = 3;
                }
            }
        }
        return capacityStatus;
    }

    /**
     * Check to see if session scheduling is allowed.
     *@param isSessionSchedulingEnabled
     *@param isSessionCapacityIntegrationEnabled
     *@param externalSource
     *@param capacityStatus
     *@param user
     * @return boolean whether scheduling is allowed
     */
    public static boolean isSchedulingEnabled(boolean isSessionSchedulingEnabled, boolean isSessionCapacityIntegrationEnabled, String externalSource, int capacityStatus, User user) {
        // Scheduling is blocked when the flag is off or the status is 1. Status 0 always allows
        // it. For statuses 2, 3 and 4, it is blocked only when four things all hold: the user has
        // an access token, integration is enabled, and the session has an external source that
        // differs, case-insensitively, from the user's invitation source. Example: status 3 with
        // source "X" and invitation "x" stays enabled. user is dereferenced only in that last
        // branch.
        boolean schedulingEnabled = true;
        if(!isSessionSchedulingEnabled){
            schedulingEnabled = false;
        } else if (capacityStatus != 0) {
            if (capacityStatus == 1) {
                schedulingEnabled = false;
            } else if (!TextUtils.isEmpty(user.getAccessToken()) && isSessionCapacityIntegrationEnabled && !TextUtils.isEmpty(externalSource) && !externalSource.equalsIgnoreCase(user.getInvitationSource())){
                schedulingEnabled = false;
            }
        }
        return schedulingEnabled;
    }

    /** Feature flags (ApplicationSettings) that change how sessions are scheduled. */
    public static final class Feature {
        public static final String RESTRICTED_BOOKING = "restricted_booking";
    }

    /**
     * Optional list set from outside. While it is null, hasSubsessions queries the database on
     * every call and does not store the result.
     */
    private List<Session> subsessions;

    /** Uses the given subsessions instead of querying them in hasSubsessions. */
    public void setSubsessions(List<Session> subsessions) { this.subsessions = subsessions; }

    public boolean hasSubsessions() {
        // A list provided through setSubsessions is used as is, even when empty; an empty list
        // gives false without any query.
        return !(subsessions != null ? subsessions : getSubsessions()).isEmpty();
    }

    public Asset imageMainAsset() {
        // Takes the first of the "main" assets in the order Asset.assetsFor returns them, or null
        // when there are none.
        List<Asset> assets = Asset.assetsFor(TABLE_NAME, getOid(), "main");
        return assets.isEmpty() ? null : assets.get(0);
    }

    public List<Asset> imageDetailAssets() { return Asset.assetsFor(TABLE_NAME, getOid(), "detail"); }

    public List<Asset> documentAssets() { return Asset.assetsFor(TABLE_NAME, getOid(), "document"); }

    @Override
    public int describeContents() {
        return 0;
    }

    public Session(Parcel source) {
        super(source);
    }

    /**
     * Parcelable requires this creator; it rebuilds the row through the Parcel constructor, which
     * defers to SyncObject.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
