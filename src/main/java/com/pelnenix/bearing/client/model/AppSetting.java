package com.pelnenix.bearing.client.model;

/**
 * A named setting the app stores for the user, such as a choice made in a dialog.
 */
@DatabaseTable(tableName = "app_settings")
public class AppSetting extends SyncObject {

    public static boolean settingEnabledForKey(String name) {
        AppSetting setting = findFirstByCriteria(AppSetting.class, "name = ?", new String[]{name});
        return setting != null && Boolean.parseBoolean(setting.getAsString("value"));
    }

    public static void saveSettingValueForName(String value, String name) {
        AppSetting setting = findFirstByCriteria(AppSetting.class, "name = ?", new String[]{name});
        if (setting == null) {
            setting = new AppSetting();
            setting.put("name", name);
        }
        setting.put("value", value);
        setting.save();
    }
}
