package com.pelnenix.bearing.client.model;

/**
 * Something that leads somewhere in the app through an nx:// url.
 */
public interface INavigable {
    String getUrl();
}
