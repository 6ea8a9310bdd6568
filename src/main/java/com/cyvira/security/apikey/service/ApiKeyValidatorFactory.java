/*
 * Routes an API key string to the validator for its kind by reading the header byte that the
 * generators put first.
 */
package com.cyvira.security.apikey.service;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApiKeyValidatorFactory {

    @Autowired
    private PersistentApiKeyValidator persistentApiKeyValidator;

    @Autowired
    private TransientApiKeyValidator transientApiKeyValidator;


    public ApiKeyValidator getAPIKeyValidator(String apiKey) {

       //
       // Base64Decode the apiKey string
       //
        byte[] apiKeyBytes = Base64.getUrlDecoder().decode(apiKey.getBytes(StandardCharsets.UTF_8));

        // Example: the persistent header 0x3 has low bit 1, the transient header 0x2 has 0. The
        // key must decode to at least one byte.
        byte header = apiKeyBytes[0];
        // check for LSB bit to be 1 for Persistent API Key.
        if((header & 0x1) == 0x1)
            return persistentApiKeyValidator;
        else
            return transientApiKeyValidator;
    }
}
