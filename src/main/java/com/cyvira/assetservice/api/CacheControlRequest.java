package com.cyvira.assetservice.api;

/**
 * Server API to ask the client to perform certain actions with how the caches are
 * populated and read.
 */
public enum CacheControlRequest {
    /**
     * Requests all the relevant caches to be cleared in the client.
     *
     * @see IteratorHint#FORWARD_ONLY
     */
    CLEAR_CACHE
}
