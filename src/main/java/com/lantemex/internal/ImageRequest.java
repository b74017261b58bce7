/*
 * Builds and runs one image load. noFade only sets a flag. into wraps the request in an
 * ImageViewAction, downloads and decodes the URL on a new thread through fetch, and posts the
 * outcome to the main looper, where the action completes or shows its placeholder and is then
 * released.
 */
package com.lantemex.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image to fetch from a URL and show in an ImageView.
 */
public final class ImageRequest {
    final Context context;
    final String url;
    final boolean debugging = false;
    private boolean noFade = false;

    ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Shows the image at once instead of fading it in. */
    public ImageRequest noFade() {
        noFade = true;
        return this;
    }

    /** Fetches the image off the UI thread, then shows it in the view on the UI thread. */
    public void into(ImageView view) {
        // The noFade flag is read here, so calling noFade after into does not change this load.
        final Action action = new ImageViewAction(this, view, null, 0, 0, 0, null, url, null, null, noFade);
        // Views may only be touched on the main thread, so the outcome is posted to a handler on
        // the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            action.complete(bitmap, LoadedFrom.NETWORK);
                        } else {
                            action.showPlaceholder();
                        }
                        // Runs after either branch, so the target reference is dropped once the
                        // load is done.
                        action.release();
                    }
                });
            }
        }).start();
    }

    /**
     * Any exception from the URL, the connection or the read becomes null, and decodeStream also
     * gives null for data it cannot decode, so into treats both as a failure.
     */
    private Bitmap fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                // In finally so the connection is dropped even when decoding throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
