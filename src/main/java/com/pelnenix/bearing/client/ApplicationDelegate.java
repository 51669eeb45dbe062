package com.pelnenix.bearing.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.util.Locale;

/**
 * The app's Application class: hands the application context to code that has none of its own,
 * and shows dialogs over the activity in front.
 */
public class ApplicationDelegate extends Application {

    /** The locale of the strings the hub sends and expects. */
    public static final Locale SERVER_LOCALE = Locale.US;

    private static ApplicationDelegate instance;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isTablet() {
        return (getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The activity the user sees, or null when none is in front. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Shows the dialog over the activity in front, on the main thread. Without one, nothing shows.
     */
    public void showDialog(final DialogFragment dialog, final String tag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentActivity instanceof FragmentActivity && !currentActivity.isFinishing()) {
                    dialog.show(((FragmentActivity) currentActivity).getSupportFragmentManager(), tag);
                }
            }
        });
    }
}
