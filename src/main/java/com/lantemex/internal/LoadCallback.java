package com.lantemex.internal;

/**
 * Told when a load finishes; no load here asks for one.
 */
interface LoadCallback {
}
