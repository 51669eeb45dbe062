package com.pelnenix.bearing.client.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session in the user's schedule, with the state of its reservation.
 */
@DatabaseTable(tableName = "schedule_items")
public class ScheduleItem extends SyncObject {

    public enum Status {
        added, pending_registration, pending_unregistration
    }

    public static ScheduleItem findWithRecordOid(String recordOid) {
        return findFirstByCriteria(ScheduleItem.class, "entity_record_oid = ?", new String[]{recordOid});
    }

    public static ScheduleItem scheduleItemForActivity(Session session) {
        return findWithRecordOid(session.getOid());
    }

    public String getEntityTableName() { return getAsString("entity_table_name"); }
    public void setEntityTableName(String tableName) { put("entity_table_name", tableName); }

    public String getEntityRecordOid() { return getAsString("entity_record_oid"); }
    public void setEntityRecordOid(String recordOid) { put("entity_record_oid", recordOid); }

    /** The stored status name (a Status name), or null. */
    public String getStatus() { return getAsString("status"); }
    public void setStatus(Status status) { put("status", status.name()); }

    /** A status the hub is asked to answer with, for trying the reservation paths. */
    public String getMockRegistrationStatus() { return getAsString("mock_registration_status"); }
    public void setMockRegistrationStatus(String status) { put("mock_registration_status", status); }

    public boolean saveWithStatus(Status status) {
        setStatus(status);
        return save();
    }

    /** Copies the session's name and times, so the schedule shows them without the session. */
    public void updateWithBackingSession(Session session) {
        put("name", session.getName());
        put("start_datetime", session.getAsString("start_datetime"));
        put("end_datetime", session.getAsString("end_datetime"));
    }

    /** The item as the hub takes it. */
    public JSONObject getSyncable() {
        try {
            JSONObject item = new JSONObject();
            item.put("oid", getOid());
            item.put("activity_oid", getEntityRecordOid());
            item.put("entity_table_name", getEntityTableName());
            item.put("status", getAsString("status"));
            return new JSONObject().put("schedule_item", item);
        } catch (JSONException e) {
            return null;
        }
    }
}
