package com.pelnenix.bearing.client.navigation.access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnenix.bearing.widget.GuideActivity;

/**
 * Turns the app's own nx:// URLs into intents of its activities.
 */
public class IntentBuilder {

    /** The activity hosting an entity's detail screen (the detail screen's own package). */
    public static final String DETAIL_ACTIVITY = "com.pelnenix.bearing.client.eventguide.detail.SessionDetailActivity";

    /**
     * nx://detail?tableName=..&oid=.. opens the detail host with the table name and oid as extras;
     * nx://activities/?{filter} and nx://invitations open the schedule screen with the URL as data,
     * from which it builds its filter. Any other URL is viewed by whatever handles it.
     */
    public Intent buildBaseActivityIntentFromNxUrl(Context context, String nxUrl) {
        Uri uri = Uri.parse(nxUrl);
        if (!"nx".equals(uri.getScheme())) {
            return new Intent(Intent.ACTION_VIEW, uri);
        }
        Intent intent;
        switch (String.valueOf(uri.getHost())) {
            case "detail":
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName(context, DETAIL_ACTIVITY);
                intent.putExtra("tableName", uri.getQueryParameter("tableName"));
                intent.putExtra("oid", uri.getQueryParameter("oid"));
                return intent;
            case "activities":
            case "invitations":
                intent = new Intent(context, GuideActivity.class);
                intent.setData(uri);
                return intent;
            default:
                return new Intent(Intent.ACTION_VIEW, uri);
        }
    }
}
