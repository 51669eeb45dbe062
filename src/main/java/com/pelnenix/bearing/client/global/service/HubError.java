package com.pelnenix.bearing.client.global.service;

/**
 * A failed hub call: an HTTP status outside 2xx, or 0 when no answer came (the message then says
 * why).
 */
public class HubError {

    private final int statusCode;
    private final String message;

    public HubError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The answer's body, or the reason no answer came. */
    public String getMessage() {
        return message;
    }
}
