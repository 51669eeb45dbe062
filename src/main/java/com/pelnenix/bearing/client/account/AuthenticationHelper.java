package com.pelnenix.bearing.client.account;

import android.app.Activity;
import android.text.TextUtils;

import com.pelnenix.bearing.client.model.User;

/**
 * The signed-in user's hub access token. Sign-in itself is not part of this app slice: the login
 * page is a stand-in that signs nobody in.
 */
public class AuthenticationHelper {

    /** The signed-in user's access token, or null when nobody is signed in. */
    public static String getLocalAccessToken() {
        return User.getInstance().getAccessToken();
    }

    public static boolean isAuthenticated() {
        return !TextUtils.isEmpty(getLocalAccessToken());
    }

    /**
     * Stand-in for the sign-in service's login page: there is no sign-in here, so it leaves the user
     * as they are.
     */
    public static void redirectToLoginPage(Activity activity, boolean clearTask, boolean fromLaunch) {
    }
}
