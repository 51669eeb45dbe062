package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application class: hands the application context to code that has none of its own.
 */
public class ApplicationDelegate extends Application {

    private static ApplicationDelegate instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
