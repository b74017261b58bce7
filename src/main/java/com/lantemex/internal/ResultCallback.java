package com.lantemex.internal;

/**
 * Told when an image reaches its view; no load here asks for one.
 */
interface ResultCallback {
}
