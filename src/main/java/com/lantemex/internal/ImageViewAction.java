/*
 * Delivers an image-load result into an ImageView that the base Action holds through its target
 * reference, then tells an optional ResultCallback. showPlaceholder shows the error resource or
 * drawable and reports onError. complete passes the bitmap to ImageSetter and reports onSuccess.
 * release drops the callback so it is not called after that.
 */
package com.lantemex.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Load action that delivers its result into an {@link ImageView}.
 */
final class ImageViewAction extends Action {
    ResultCallback callback;

    ImageViewAction(ImageRequest request, ImageView target, LoadCallback loadCallback, int memoryPolicy,
                     int networkPolicy, int errorResId, Drawable errorDrawable, String key, Object tag,
                     ResultCallback callback, boolean noFade) {
        super(request, target, loadCallback, memoryPolicy, networkPolicy, errorResId, errorDrawable, key, tag,
                noFade);
        this.callback = callback;
    }

    @Override
    public final void showPlaceholder() {
        ImageView imageView = (ImageView) target.get();
        // The view may already be gone; then nothing is shown and the callback is not told either.
        if (imageView == null) return;
        // A nonzero resource id wins over errorDrawable; if neither is set, the view keeps its
        // current image but onError still fires.
        if (errorResId != 0) {
            imageView.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            imageView.setImageDrawable(errorDrawable);
        }
        if (callback != null) callback.onError();
    }

    @Override
    public final void complete(Bitmap bitmap, LoadedFrom loadedFrom) {
        // complete requires a non-null bitmap; a null one raises an AssertionError that includes
        // this action's description.
        if (bitmap == null) {
            throw new AssertionError(String.format("Attempted to complete action with no result!\n%s", this));
        }

        ImageView imageView = (ImageView) target.get();
        if (imageView == null) return;

        Context ctx = request.context;
        boolean debugging = this.request.debugging;

        ImageSetter.set(imageView, ctx, bitmap, loadedFrom, noFade, debugging);
        if (callback != null) callback.onSuccess();
    }

    @Override
    final void release() {
        super.release();
        if (callback != null) {
            callback = null;
        }
    }

}
