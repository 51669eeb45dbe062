package com.pelnenix.bearing.net.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.hub.HubStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompassHttpClientTest {

    static String answer;
    static HubError error;
    static JSONObject sentBody;
    static boolean onMainLooper;

    private HubStandIn hub;

    public static class Recorder extends HttpClientResultCallback<String> {
        @Override
        public void didStartRequest() {}

        @Override
        public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            sentBody = getRequestDetails().body();
            answer = result;
        }

        @Override
        public void didFinishWithError(HubError hubError) {
            error = hubError;
        }
    }

    @Before
    public void startHub() throws Exception {
        hub = new HubStandIn();
        hub.start();
        ApplicationSettings.setSetting("hub_base_url", hub.baseUrl());
        answer = null;
        error = null;
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    @Test
    public void answerReachesCallbackOnMainLooper() throws Exception {
        JSONObject body = registration(new JSONObject());
        post(body);

        JSONObject item = new JSONObject(answer).getJSONArray("schedule_items").getJSONObject(0);
        assertEquals("reserved", item.getString("status"));
        assertTrue(onMainLooper);
        assertSame(body, sentBody);
    }

    @Test
    public void mockStatusReachesErrorPath() throws Exception {
        post(registration(new JSONObject().put("mock_status", "500")));

        assertNull(answer);
        assertEquals(500, error.getStatusCode());
    }

    private static JSONObject registration(JSONObject item) throws Exception {
        item.put("oid", "si1").put("event_oid", "e1").put("activity_oid", "s1");
        return new JSONObject().put("schedule_items", new JSONArray().put(item));
    }

    private static void post(JSONObject body) throws Exception {
        String url = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_SESSION_REGISTRATION_URL).toString();
        CompassHttpClient.getInstance().post(url, body, new JSONObject()).dispatch(Recorder.class);
        long deadline = System.currentTimeMillis() + 10000;
        while (answer == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
