package com.pelnenix.bearing.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as Android makes it: the sample sync loaded, then the manifest's launcher
 * activity started; prints what the schedule screen shows. Run: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheSampleSchedule() throws Exception {
        System.out.println("Synced sessions: " + SampleApp.loadSample());
        Activity activity = SampleApp.start(SampleApp.launcherIntent());
        System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
        for (String row : SampleApp.rows(activity)) {
            System.out.println(row);
        }
        assertEquals(5, SampleApp.rows(activity).size());
    }
}
