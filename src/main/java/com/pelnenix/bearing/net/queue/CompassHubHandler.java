package com.pelnenix.bearing.net.queue;

import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;

import org.json.JSONObject;

/**
 * Creates and deletes hub resources at a full URL, answering through the given callback.
 */
public class CompassHubHandler {

    /** POSTs data as a JSON body. */
    public void doCreate(String url, JSONObject data, HttpClientResultCallback callback) {
        CompassHttpClient.getInstance().post(url, data, null).dispatch(callback);
    }

    /** DELETEs without a body. */
    public void doDelete(String url, HttpClientResultCallback callback) {
        CompassHttpClient.getInstance().delete(url, null, null).dispatch(callback);
    }
}
