/*
 * Only NETWORK exists; ImageRequest.into passes it for every successful fetch.
 */
package com.lantemex.internal;

/**
 * Where a loaded image came from.
 */
enum LoadedFrom {
    NETWORK
}
