package com.pelnenix.bearing.net.httpclient;

import org.json.JSONObject;

/**
 * What a dispatched request sent: its JSON body and the caller's context, handed back to the
 * callback that answers it.
 */
public class HttpRequestDetails {

    private final JSONObject body;
    private final JSONObject context;

    public HttpRequestDetails(JSONObject body, JSONObject context) {
        this.body = body;
        this.context = context;
    }

    public JSONObject body() {
        return body;
    }

    public JSONObject context() {
        return context;
    }
}
