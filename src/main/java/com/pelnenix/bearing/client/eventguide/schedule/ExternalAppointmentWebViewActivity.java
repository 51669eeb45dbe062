package com.pelnenix.bearing.client.eventguide.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnenix.bearing.client.global.controller.BaseWebViewActivity;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.util.CCLogger;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalAppointmentWebViewActivity extends BaseWebViewActivity {

    private static final String TAG = ExternalAppointmentWebViewActivity.class.getSimpleName();

    @Override
    protected void onStartup(Bundle extras) {

        Event event = extras.getParcelable("com.pelnenix.activeEvent");
        // Without an event or with an empty event id no request is made and the web view stays
        // empty.
        if (event != null && !TextUtils.isEmpty(event.getOid())) {

            String appointmentId = extras.getString("oid");
            CompassUriBuilder uriBuilder = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_EXTERNAL_APPOINTMENT);
            // With an id "abc" the path ends in "abc/external_form"; without one it ends directly
            // in "external_form".
            if (TextUtils.isEmpty(appointmentId)) {
                uriBuilder.appendPath("external_form");
            } else {
                uriBuilder.appendPath(appointmentId).
                        appendPath("external_form");
            }
            // These prefixes and suffixes must match the checks in shouldInterceptUrl, or the
            // page's final navigation is not caught.
            uriBuilder.appendQueryParameter("successUrl", "nx://done/succeeded").
                    appendQueryParameter("failureUrl", "nx://done/failed").
                    appendQueryParameter("cancelUrl", "nx://done/cancelled");

            // we need to issue a get request to this URI, which will respond with the URL to post to.
            // The post data should be sent as a post body as url encoded form data
            startProgress();
            CompassHttpClient.getInstance().get(uriBuilder.toString(), new HttpClientResultCallback<String>() {
                @Override
                public void didStartRequest() {

                }

                @Override
                public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
                    // Progress is ended before checking the outcome, so it stops on both success
                    // and failure.
                    finishProgress();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        try {
                            // Expects an object with a "url" string and a "body" object of string
                            // fields; a missing key throws JSONException, handled below.
                            JSONObject postResponse = new JSONObject(result);
                            String postUrl = postResponse.getString("url");
                            JSONObject postData = postResponse.getJSONObject("body");
                            Iterator<String> keys = postData.keys();
                            List<String> dataList = new ArrayList<>();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = postData.getString(key);
                                // Only values are encoded, keys are used as given; a field "note"
                                // of "a b" becomes "note=a+b".
                                dataList.add(key + "=" + URLEncoder.encode(value, Charset.defaultCharset().name()));
                            }
                            // Pairs are joined with "&" into a form body, then posted as bytes in
                            // the platform's default charset.
                            String postBody = TextUtils.join("&", dataList);
                            getWebView().postUrl(postUrl, postBody.getBytes());
                        } catch (JSONException | UnsupportedEncodingException e) {
                            CCLogger.error(TAG, "onStartup", "Error forming post body", e);
                            showError(null);
                        }
                    } else {
                        showError(null);
                    }
                }

                @Override
                public void didFinishWithError(HubError hubError) {
                    finishProgress();
                    showError(null);
                }
            });
        }
    }

    private void showError(Object o) {
        // Closes the screen the same way the back button does.
        onBackPressed();
    }

    @Override
    public boolean shouldInterceptUrl(String url) {
        // This is the URL our server code directs a webpage to navigate to when it wants us to close the webview.
        if (url.startsWith("nx://done/")) {
            // Suffixes map to results: "succeeded" gives OK, "cancelled" gives CANCELED and
            // "failed" gives FIRST_USER.
            if (url.endsWith("succeeded")) {
                setResult(Activity.RESULT_OK);
            } else if (url.endsWith("cancelled")) {
                setResult(Activity.RESULT_CANCELED);
            } else if (url.endsWith("failed")) {
                setResult(Activity.RESULT_FIRST_USER);
            } else {
                // A "done" URL with any other ending is not intercepted and loads normally.
                return false;
            }
            finish();
            return true;
        } else {
            return false;
        }
    }

}
