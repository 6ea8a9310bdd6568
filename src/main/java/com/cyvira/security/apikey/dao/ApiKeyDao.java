package com.cyvira.security.apikey.dao;

import com.cyvira.security.apikey.model.ApiKey;

/**
 * Reads stored API keys by their kind and identifier (the key tag for a persistent key).
 */
public interface ApiKeyDao {

    /**
     * The kind and the identifier are matched together, so the same identifier under another kind
     * selects a different key.
     */
    ApiKey getApiKey(int apiKeyType, String apiKeyIdentifier);
}
