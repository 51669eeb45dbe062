/*
 * Everything the app does at start goes through SampleApp, so this runs the real launch path, and
 * the printed title, tabs and rows give a readable snapshot of the schedule screen; the row count
 * is the only assertion.
 */
package com.pelnenix.bearing.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.hub.HubStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as Android makes it: the hub stand-in running, the sample sync loaded, then the
 * manifest's launcher activity started; prints what the schedule screen shows.
 * Run: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheSampleSchedule() throws Exception {
        HubStandIn hub = new HubStandIn();
        hub.start();
        try {
            // The base URL is set before the sample loads and the activity starts, so every hub
            // request the app makes at start goes to the local hub.
            ApplicationSettings.setSetting("hub_base_url", hub.baseUrl());
            System.out.println("Hub stand-in at " + hub.baseUrl() + "; synced sessions: " + SampleApp.loadSample());
            Activity activity = SampleApp.start(SampleApp.launcherIntent());
            StringBuilder tabs = new StringBuilder();
            // Each tab prints as its custom view's text in brackets, with a * on the selected tab,
            // e.g. " [A*] [B]".
            TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.schedule_tabs);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tabs.append(" [").append(((TextView) tab.getCustomView()).getText()).append(tab.isSelected() ? "*]" : "]");
            }
            System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ") tabs:" + tabs);
            for (String row : SampleApp.rows(activity)) {
                System.out.println(row);
            }
            // rows lays the list out again before it reads, so this counts every adapter item:
            // five for the sample data shipped in res/raw.
            assertEquals(5, SampleApp.rows(activity).size());
        } finally {
            // Stopping in finally frees the hub even when the assertion or the launch fails.
            hub.stop();
        }
    }
}
