package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's Application class: hands the application context to code that has none of its own.
 */
public class ApplicationDelegate extends Application {

    /** The locale of the strings the hub sends and expects. */
    public static final Locale SERVER_LOCALE = Locale.US;

    private static ApplicationDelegate instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isTablet() {
        return (getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
