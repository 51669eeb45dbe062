package com.pelnenix.bearing.client.account;

import android.content.Context;
import android.text.TextUtils;

import com.pelnenix.bearing.client.ApplicationDelegate;

/**
 * The signed-in user's hub access token, kept in the "bearing_account" preferences.
 */
public class AuthenticationHelper {

    private static final String PREFERENCES_NAME = "bearing_account";
    private static final String ACCESS_TOKEN_KEY = "access_token";

    /** The stored access token, or null when nobody is signed in. */
    public static String getLocalAccessToken() {
        return ApplicationDelegate.getContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(ACCESS_TOKEN_KEY, null);
    }

    public static boolean isAuthenticated() {
        return !TextUtils.isEmpty(getLocalAccessToken());
    }
}
