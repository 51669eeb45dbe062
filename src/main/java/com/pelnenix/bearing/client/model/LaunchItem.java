package com.pelnenix.bearing.client.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.util.resource.BucketUtil;
import com.pelnenix.bearing.client.util.resource.ResourceProxy;
import com.pelnenix.bearing.client.util.resource.loadable.ILoadable;
import com.pelnenix.bearing.client.util.resource.loadable.LoadableDisplayMetrics;
import com.pelnenix.bearing.client.util.resource.loadable.SizedLoadable;
import com.pelnenix.bearing.client.util.resource.loadable.ThemedLoadable;
import com.pelnenix.util.CCLogger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Represents a button that will be used to navigate within the app 'homeScreen'.
 */
@DatabaseTable(tableName = "launch_items")
public class LaunchItem extends SyncObject implements Parcelable, INavigable
{
    private static final String TAG = LaunchItem.class.getSimpleName();

    /**
     * Checks whether any launch item has an "eventCompass" url.
     *
     * @return true if a launch item has the eventCompass url and thus
     *         leads to the event guide
     */
    public static boolean isActivityFeedInEventGuide()
    {
    	 return ( getCount(LaunchItem.class, "url LIKE 'nx://eventCompass%'") > 0 );
    }
    
    /**
     * LaunchItems accessible to current user.
     * @return
     */
    public static List<LaunchItem> getAllViewableItems(){
        // Results come back sorted by ascending sequence number, and filtering below keeps that
        // order.
        List<LaunchItem> launchItems = findByCriteria(LaunchItem.class, null,
                String.format("%s ASC", SORT_SEQUENCE_NUMBER));
        // The loop walks backwards so that removing index i does not shift the items still to be
        // checked.
        for(int i = launchItems.size() -1; i >= 0 ; i-- ){
            if(!GroupRestriction.isUserAllowedToViewEntity("launch_items",  launchItems.get(i).getOid())){
                //if view permission fails, remove from results.
                launchItems.remove(i);
            }
        }
        return launchItems;
    }

    // Column name constants
	public static final String COL_NAME = "name";
	public static final String COL_DISPLAY_NAME = "display_name";
	public static final String COL_URL = "url";
	public static final String COL_SEQ_NUM = "sequence_number";
	public static final String COL_ICON_NAME = "icon_name";
    public static final String COL_AUTH_REQUIRED = "auth_required";
	public static final String COL_APP_URL = "app_url";

	public static final String SORT_SEQUENCE_NUMBER = COL_SEQ_NUM;

    @Override
    public LinkedHashMap<String, Class<?>> propertyNamesAndTypes() {
        // Adds to the superclass map. LinkedHashMap keeps insertion order, so the inherited
        // columns come first and these follow in the order listed.
        LinkedHashMap<String, Class<?>> toReturn = super.propertyNamesAndTypes();
        toReturn.put(COL_NAME, String.class);
        toReturn.put(COL_DISPLAY_NAME, String.class);
        toReturn.put(COL_URL, String.class);
        toReturn.put(COL_SEQ_NUM, Integer.class);
        toReturn.put(COL_ICON_NAME, String.class);
        toReturn.put(COL_AUTH_REQUIRED, Boolean.class);
        toReturn.put(COL_APP_URL, String.class);
        return toReturn;
    }

    @Override
    public Set<String> propertyNames() {
        // Rebuilt on each call from propertyNamesAndTypes, so the two always agree.
        return propertyNamesAndTypes().keySet();
    }

    @Override
    public Class<?> propertyType(String columnName) {
        return propertyNamesAndTypes().get(columnName);
    }

	public String getName(){ return getAsString(COL_NAME); }
	public void setName(String name) { put(COL_NAME, name); }
	
	public String getDisplayName(){ return getAsString(COL_DISPLAY_NAME); }
    public void setDisplayName(String displayName) { put(COL_DISPLAY_NAME, displayName); }

    @Override
    public String getUrl(){ return getAsString(COL_URL); }
    public void setUrl(String url) { put(COL_URL, url); }

    public int getSequenceNumber(){ return getAsIntPrimitive(COL_SEQ_NUM); }
	public void setSequenceNumber(Integer sequenceNumber) { put(COL_SEQ_NUM, sequenceNumber); }
	
	public void setIconName(String iconName) { put(COL_ICON_NAME, iconName); }

	public String getIconName(){ return getAsString(COL_ICON_NAME); }
	
    public boolean isLocked() {
        return getAuthRequired();
    }

    public Boolean getAuthRequired(){ return getAsBoolean(COL_AUTH_REQUIRED); }
    public void setAuthRequired(Boolean authRequired) { put(COL_AUTH_REQUIRED, authRequired); }
    
    public String getAppUrl(){ return getAsString(COL_APP_URL); }
    public void setAppUrl(String url) { put(COL_APP_URL, url); }
    
    /**
     * Does this item have a url that would launch from the activity feed?
     * 
     * @return true if eventCompass url, else false
     */
    public boolean isBadgeable()
    {
        // A null or empty url gives false. Unlike isActivityFeedInEventGuide's prefix match,
        // contains also matches the marker in the middle of a url.
        return TextUtils.isEmpty(getUrl()) ? false : getUrl().contains("nx://eventCompass");
    }
    
	@Override
	public String toString()
	{
	    return getFormattedValues("oid", COL_NAME, COL_DISPLAY_NAME, COL_ICON_NAME, COL_SEQ_NUM, COL_URL, COL_AUTH_REQUIRED);
	}
	
	/**
	 * @see com.pelnenix.bearing.client.model.LaunchItem#getLoadable(String, String, android.content.res.Resources)
	 */
	public ILoadable getLoadable(Resources resources) {
        // The fallback name is the icon name with an "ic_" prefix, as built by getThemedIconName.
        return getLoadable(getIconName(), getThemedIconName(), resources);
    }

    /**
     * Gets an ILoadable from the passed string possibly tinting it to match the current theme.
     * @param iconName      The key to be used to find the path to an asset
     * @param fallbackName  The name of a string resource representing a path to an asset
     * @param resources
     * @return  The ILoadable referencing the asset path in iconName, or the resource fallbackName
     *          if iconName does not map to an existing asset.
     */
    public static ILoadable getLoadable(String iconName, String fallbackName, Resources resources) {
        JSONObject iconJson = ResourceProxy.getThemedImageJsonForKey(iconName);
        // Default to when activity icon is not found.
        ILoadable defaultLoadable = null;
        Resources res = ApplicationDelegate.getContext().getResources();

        // One value is used as both width and height. It depends on the tablet flag and the screen
        // density bucket.
        int size = LoadableDisplayMetrics.iconDimension(ApplicationDelegate.isTablet(),
                BucketUtil.DisplayBucket
                        .valueOf(res.getDisplayMetrics().densityDpi).value());

        // Stays ic_compass when R.string has no field named fallbackName.
        int fallbackRid = R.string.ic_compass;
        try {
            // Reflection looks up a static field on R.string. For a static field getInt ignores
            // its argument.
            fallbackRid = R.string.class.getDeclaredField(fallbackName).getInt(fallbackName);
        } catch (ReflectiveOperationException e) {
            CCLogger.log(TAG, "getLoadable:", "failed to generate default for " + fallbackName);
        }
        try {
            // The string resource is a format string; its placeholder takes the density bucket
            // name in lower case. Locale.ENGLISH keeps the lower-casing the same whatever the
            // device locale.
            String formattedRid = res.getString(
                    fallbackRid,
                    BucketUtil.DisplayBucket.valueOf(res.getDisplayMetrics().densityDpi).toString().toLowerCase(Locale.ENGLISH));
            defaultLoadable = new ThemedLoadable(formattedRid);
            defaultLoadable = new SizedLoadable(defaultLoadable, null,
                    size, size);
        } catch (Resources.NotFoundException e) {
            // When the resource is missing, defaultLoadable stays null. The method then returns
            // null if no themed icon JSON exists either.
            CCLogger.error(TAG, "getLoadable:", "failed to generate fallback for " + fallbackRid, e);
        }

        ILoadable activityIconLoadable;
        if (iconJson != null) {
            activityIconLoadable = new ThemedLoadable(iconJson);
            // The themed icon is wrapped with defaultLoadable as its fallback, at the same size.
            activityIconLoadable = new SizedLoadable(
                    activityIconLoadable, defaultLoadable, size, size);
            // Tint is applied only when a Resources is passed in. Passing null skips tinting.
            if (resources != null && activityIconLoadable.isTintable()) {
                activityIconLoadable.setThemedTintColor(resources.getColor(com.pelnenix.app7ikPRr7iTM.R.color.event_icons_tint));
            }
        } else {
            // No themed json descriptor for the icon, use the fallback
            activityIconLoadable = defaultLoadable;
        }
        return activityIconLoadable;
    }
	
    /**
     * A wrapper method.  Simply returns the path of an asset using this object's iconName.
     * @return the path of the themed asset with this icon name.
     */
    public String getAssetPath() {
        JSONObject iconJson = ResourceProxy.getThemedImageJsonForKey(getIconName());
        // optString gives "" when "path" is absent, so null means only that no themed JSON exists
        // for the icon name.
        return iconJson != null ? iconJson.optString("path") : null;
    }

    /**
     * A wrapper method.  Simply returns the url of an asset using this object's iconName.
     * @return the url of the themed asset with this icon name.
     */
    public String getAssetUrl() {
        JSONObject iconJson = ResourceProxy.getThemedImageJsonForKey(getIconName());
        return iconJson != null ? iconJson.optString("uri") : null;
    }

    public String getThemedIconName() {
        // For example, icon name "map" gives "ic_map". A null icon name gives "ic_null".
        return "ic_" + getIconName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LaunchItem() {
    }

    public LaunchItem(Parcel source) {
        // All stored values are restored by the SyncObject parcel constructor.
        super(source);
    }

    public static final Parcelable.Creator<LaunchItem> CREATOR = new Creator<LaunchItem>() {
        public LaunchItem createFromParcel(Parcel source) {
            return new LaunchItem(source);
        }

        public LaunchItem[] newArray(int size) {
            return new LaunchItem[size];
        }
    };
}
