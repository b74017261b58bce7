/*
 * Listener with one method per outcome, neither taking arguments, so callers learn only success or
 * failure.
 */
package com.lantemex.internal;

/**
 * Told when an image reaches its view, or fails to; no load here asks for one.
 */
interface ResultCallback {
    void onSuccess();

    void onError();
}
