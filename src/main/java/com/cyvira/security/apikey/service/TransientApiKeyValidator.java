/*
 * Validator that ApiKeyValidatorFactory chooses for keys whose header low bit is 0.
 */
package com.cyvira.security.apikey.service;

import com.cyvira.security.apikey.exception.ApiKeyValidationException;
import com.cyvira.security.apikey.model.ApiKey;

import org.springframework.stereotype.Component;

@Component
public class TransientApiKeyValidator implements ApiKeyValidator {

    @Override
    public ApiKey verify(String apiKeyStr) throws ApiKeyValidationException {
        // Every input is rejected with code 9350.
        throw new ApiKeyValidationException(9350);
    }
}
