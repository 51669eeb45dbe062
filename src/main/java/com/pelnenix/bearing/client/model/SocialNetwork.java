package com.pelnenix.bearing.client.model;

/**
 * The networks a post can be shared to. COMPASS is the event's own feed on the hub.
 */
public enum SocialNetwork {
    COMPASS
}
