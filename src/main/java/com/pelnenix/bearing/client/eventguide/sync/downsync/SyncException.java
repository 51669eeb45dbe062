package com.pelnenix.bearing.client.eventguide.sync.downsync;

/**
 * A sync response that could not be read.
 */
public class SyncException extends Exception {

    public SyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
