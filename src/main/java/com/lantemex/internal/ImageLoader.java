/*
 * Starting point of a fluent image load: with wraps a Context in a new loader, and load pairs that
 * Context with a URL in a fresh ImageRequest, so nothing is shared between calls.
 */
package com.lantemex.internal;

import android.content.Context;

/**
 * Entry of the image loader: with(context).load(url).noFade().into(imageView).
 */
public final class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequest load(String url) {
        return new ImageRequest(context, url);
    }
}
