/*
 * Contract for checking an API key string: return the matching ApiKey or throw
 * ApiKeyValidationException.
 */
package com.cyvira.security.apikey.service;

import com.cyvira.security.apikey.exception.ApiKeyValidationException;
import com.cyvira.security.apikey.model.ApiKey;

public interface ApiKeyValidator {
    public ApiKey verify(String apiKeyStr) throws ApiKeyValidationException;
}
