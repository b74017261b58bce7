/*
 * Describes one image load: the request, a weakly held target, and the error and fade settings.
 * Subclasses decide how a bitmap or a failure is shown. ImageRequest.into builds one, then on the
 * main thread calls complete or showPlaceholder, and then release.
 */
package com.lantemex.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * One image load: what was asked for and where its result goes.
 */
abstract class Action {
    final ImageRequest request;
    /**
     * Held weakly so a pending load does not keep its view from being collected; get() returns
     * null once the view is collected or after release.
     */
    final WeakReference<Object> target;
    final int errorResId;
    final Drawable errorDrawable;
    final boolean noFade;

    Action(ImageRequest request, Object target, LoadCallback loadCallback, int memoryPolicy, int networkPolicy,
           int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.request = request;
        this.target = new WeakReference<Object>(target);
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.noFade = noFade;
    }

    /** Called on the UI thread when the image could not be loaded. */
    abstract void showPlaceholder();

    /** Called on the UI thread with the loaded image. */
    abstract void complete(Bitmap bitmap, LoadedFrom loadedFrom);

    /** Lets go of the target once the result is delivered. */
    void release() {
        target.clear();
    }
}
