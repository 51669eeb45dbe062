package com.pelnenix.bearing.client.eventguide.schedule;

import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelnenix.bearing.HubTestCase;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.model.Event;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExternalAppointmentWebViewActivityTest.PostRecordingWebView.class)
public class ExternalAppointmentWebViewActivityTest extends HubTestCase {

    /** Robolectric's WebView has no engine: this records what the app posts, for the test to send. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static so the tests can read the post without a reference to the shadow instance; url
         * doubles as the "posted" flag that until() polls, and data is set in the same call.
         */
        static String url;
        static byte[] data;

        /**
         * Replaces WebView.postUrl under Robolectric: nothing is loaded, and a later call
         * overwrites the earlier values.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostRecordingWebView.url = url;
            data = postData;
        }
    }


    /**
     * Only url is reset because it is what the waits poll; a value left from an earlier test would
     * satisfy them at once.
     */
    @Before
    public void clearPost() {
        PostRecordingWebView.url = null;
    }

    /**
     * setup() drives the activity through create, start and resume, which starts its hub request;
     * null oids are passed through unchanged, so the error cases can use the same helper.
     */
    private static ExternalAppointmentWebViewActivity open(String eventOid, String appointmentOid) {
        Event event = new Event();
        event.setOid(eventOid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalAppointmentWebViewActivity.class)
                .putExtra("com.pelnenix.activeEvent", event).putExtra("oid", appointmentOid);
        return Robolectric.buildActivity(ExternalAppointmentWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void formPostsHubBodyAndSucceededEndsWithOk() throws Exception {
        ExternalAppointmentWebViewActivity activity = open("e1", "a1");
        // The first recorded hub request shows that the appointment oid a1 goes into the path and
        // that a successUrl is passed as a query parameter.
        until(() -> PostRecordingWebView.url != null);
        assertTrue(hub.receivedRequests().get(0).startsWith("GET /api/v3/appointments/a1/external_form?successUrl="));

        // Acting as the browser: post what the app posted, then follow the page's Submit link.
        URLConnection browser = new URL(PostRecordingWebView.url).openConnection();
        // With output enabled, URLConnection sends a POST whose body is the recorded bytes,
        // matching what WebView.postUrl would send.
        browser.setDoOutput(true);
        browser.getOutputStream().write(PostRecordingWebView.data);
        String page = new String(browser.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher submit = Pattern.compile("id=\"submit\" href=\"([^\"]*)\"").matcher(page);
        assertTrue(submit.find());
        assertEquals("nx://done/succeeded", submit.group(1));

        WebView webView = activity.getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, submit.group(1)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void otherEndingsAndErrorPaths() throws Exception {
        ExternalAppointmentWebViewActivity noEvent = open(null, "a1");
        ExternalAppointmentWebViewActivity form = open("e1", null);
        until(() -> PostRecordingWebView.url != null);
        // Only the form opened with a null appointment oid reached the hub, and its path has no
        // oid segment. The activity opened with a null event made no request but stays open.
        assertEquals(1, hub.receivedRequests().size());
        assertTrue(hub.receivedRequests().get(0).startsWith("GET /api/v3/appointments/external_form?"));
        assertFalse(noEvent.isFinishing());

        // Neither the hub's own page nor an unknown ending such as "later" is intercepted, and
        // neither closes the screen.
        assertFalse(form.shouldInterceptUrl(hub.baseUrl() + "external_form_page") || form.shouldInterceptUrl("nx://done/later"));
        assertFalse(form.isFinishing());
        assertTrue(form.shouldInterceptUrl("nx://done/cancelled"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        // The failed ending maps to RESULT_FIRST_USER, so callers can tell it apart from a cancel.
        ExternalAppointmentWebViewActivity failed = open("e1", "a2");
        assertTrue(failed.shouldInterceptUrl("nx://done/failed"));
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(failed).getResultCode());

        // A hub error status, then no hub at all: the screen closes.
        ApplicationSettings.setSetting("hub_base_url", hub.baseUrl() + "missing/");
        // The base URL now points at a path the hub does not serve, so the form request gets an
        // error status.
        ExternalAppointmentWebViewActivity notFound = open("e1", "a3");
        until(notFound::isFinishing);
        hub.stop();
        ApplicationSettings.setSetting("hub_base_url", hub.baseUrl());
        // The hub is stopped before its URL is restored, so the connection itself fails.
        ExternalAppointmentWebViewActivity down = open("e1", "a4");
        until(down::isFinishing);
    }
}
