package com.pelnenix.bearing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.hub.HubStandIn;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** A test against a hub stand-in on localhost, which the app's hub_base_url setting points at. */
public abstract class HubTestCase {

    protected HubStandIn hub;

    @Before
    public void startHub() throws Exception {
        hub = new HubStandIn();
        hub.start();
        ApplicationSettings.setSetting("hub_base_url", hub.baseUrl());
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    protected String lastRequest() {
        List<String> requests = hub.receivedRequests();
        return requests.get(requests.size() - 1);
    }

    /** Runs main-looper work until the condition holds (hub answers arrive from another thread). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
