/*
 * Cache contract keyed by API key tag, with pruning and full clearing.
 */
package com.cyvira.security.apikey.service;

public interface CachingApiKeyService<K,V> {

    boolean put(K apiKeyTag, V sessionData);

    V info(K sessionToken);

    void cleanup();

    boolean evict(K sessionTokenID);

    void destroy();

}
