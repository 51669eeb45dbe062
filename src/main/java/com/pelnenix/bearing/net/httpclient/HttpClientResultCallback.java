package com.pelnenix.bearing.net.httpclient;

import com.pelnenix.bearing.client.global.service.HubError;

/**
 * Receives the outcome of a hub call on the main thread: didStartRequest, then either
 * didFinishRequest (2xx answers) or didFinishWithError (any other status, or no answer).
 */
public abstract class HttpClientResultCallback<T> {

    private HttpRequestDetails requestDetails;

    public abstract void didStartRequest();

    public abstract void didFinishRequest(int statusCode, HttpHeaders headers, T result);

    public abstract void didFinishWithError(HubError hubError);

    /** The body and context of the request this callback answers. */
    protected HttpRequestDetails getRequestDetails() {
        return requestDetails;
    }

    void setRequestDetails(HttpRequestDetails requestDetails) {
        this.requestDetails = requestDetails;
    }
}
