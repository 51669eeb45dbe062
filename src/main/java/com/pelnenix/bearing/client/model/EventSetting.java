package com.pelnenix.bearing.client.model;

/**
 * A named setting of the event, such as the hashtags its posts start with.
 */
@DatabaseTable(tableName = "event_settings")
public class EventSetting extends SyncObject {

    /** The value of the setting with this name, or null when the event has none. */
    public static String settingValueForName(String name) {
        EventSetting setting = findFirstByCriteria(EventSetting.class, "name = ?", new String[]{name});
        return setting == null ? null : setting.getAsString("value");
    }
}
