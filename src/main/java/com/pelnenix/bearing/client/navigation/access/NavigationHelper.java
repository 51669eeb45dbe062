package com.pelnenix.bearing.client.navigation.access;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnenix.util.CCLogger;

/**
 * Opens app pages by their nx:// address.
 */
public class NavigationHelper {

    private static final String TAG = NavigationHelper.class.getSimpleName();

    /** Opens the attendee page, nx://attendee?contact_ident=... (the attendee screen is outside this app slice). */
    public static void navigateToAttendee(String contactIdent, Context context) {
        Uri uri = Uri.parse("nx://attendee").buildUpon().appendQueryParameter("contact_ident", contactIdent).build();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()));
        } catch (ActivityNotFoundException e) {
            CCLogger.warn(TAG, "navigateToAttendee", "No screen for " + uri);
        }
    }
}
