package com.pelnenix.bearing.client.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads remote images into views with Glide.
 */
public class ImageLoader {

    /** How a load uses Glide's caches; the defaults are Glide's. */
    public static class Options {
        public boolean skipMemoryCache = false;
        public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    }

    public static void loadImage(ImageView view, String url, Options options) {
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(options.skipMemoryCache)
                .diskCacheStrategy(options.diskCacheStrategy);
        Glide.with(view.getContext()).load(url).apply(requestOptions).into(view);
    }
}
