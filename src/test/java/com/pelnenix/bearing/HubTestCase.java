package com.pelnenix.bearing;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.hub.HubStandIn;

import java.util.List;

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
}
