/*
 * Sets a decoded bitmap on an ImageView. Unless noFade is true, it restarts the view at alpha 0
 * and animates it to fully opaque over 200 ms.
 */
package com.lantemex.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, fading it in unless noFade is set.
 */
final class ImageSetter {
    private ImageSetter() {
    }

    static void set(ImageView target, Context context, Bitmap bitmap, LoadedFrom loadedFrom, boolean noFade,
                    boolean debugging) {
        target.setImageBitmap(bitmap);
        if (!noFade) {
            target.setAlpha(0f);
            // The animator starts on its own, so no start call is needed.
            target.animate().alpha(1f).setDuration(200);
        }
    }
}
