/*
 * Wraps another ILoadable and forwards its path, tintability and tint colour, so setting a tint
 * here changes the wrapped image. It adds only a fallback image and a width for the code that
 * loads it.
 */
package com.pelnenix.bearing.client.util.resource.loadable;

/**
 * An image shown at a given size, with the image to show instead when it cannot be had.
 */
public class SizedLoadable implements ILoadable {

    /**
     * Must not be null, because every ILoadable method dereferences it.
     */
    private final ILoadable loadable;
    private final ILoadable fallback;
    private final int width;

    public SizedLoadable(ILoadable loadable, ILoadable fallback, int width, int height) {
        this.loadable = loadable;
        this.fallback = fallback;
        this.width = width;
    }

    public ILoadable getFallback() {
        return fallback;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String getPath() {
        return loadable.getPath();
    }

    @Override
    public boolean isTintable() {
        return loadable.isTintable();
    }

    @Override
    public Integer getThemedTintColor() {
        return loadable.getThemedTintColor();
    }

    @Override
    public void setThemedTintColor(int color) {
        // Writes through to the wrapped image only; the fallback keeps its own tint.
        loadable.setThemedTintColor(color);
    }
}
