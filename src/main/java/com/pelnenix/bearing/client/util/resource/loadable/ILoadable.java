package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * An image to be loaded: where it is and how it is tinted.
 */
public interface ILoadable {

    String getPath();

    boolean isTintable();

    /** The theme colour to tint the image with, or null for none. */
    Integer getThemedTintColor();

    void setThemedTintColor(int color);
}
