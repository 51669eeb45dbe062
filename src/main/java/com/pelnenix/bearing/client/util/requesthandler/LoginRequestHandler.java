/*
 * A RequestHandler that, when run, sends the current activity to the login page, passing false for
 * both of redirectToLoginPage's flags. It adds no fields of its own. It is Parcelable so it can be
 * stored in a Bundle, for example as a dialog's handler, and the Parcel constructor restores the
 * base class state.
 */
package com.pelnenix.bearing.client.util.requesthandler;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.util.request.Request;

/**
 * Takes the user to the login page.
 */
public class LoginRequestHandler extends RequestHandler {

    public LoginRequestHandler() {
    }

    /**
     * Used only by CREATOR when unparceling.
     */
    private LoginRequestHandler(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public void executeRequest(Request request) {
        // Ignores the request and uses whichever activity is current when it runs, not when the
        // handler was created.
        AuthenticationHelper.redirectToLoginPage(((ApplicationDelegate) ApplicationDelegate.getContext()).getCurrentActivity(), false, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static field with exactly this name to rebuild instances.
     */
    public static final Parcelable.Creator<LoginRequestHandler> CREATOR = new Parcelable.Creator<LoginRequestHandler>() {
        @Override
        public LoginRequestHandler createFromParcel(Parcel source) {
            return new LoginRequestHandler(source);
        }

        @Override
        public LoginRequestHandler[] newArray(int size) {
            return new LoginRequestHandler[size];
        }
    };
}
