/*
 * Creates a transient key: one header byte plus 47 random bytes, encoded as a 64-character
 * URL-safe Base64 string, with no tag, secret or salt split out.
 */
package com.cyvira.security.apikey.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.model.ApiKey;
import com.cyvira.security.apikey.model.TransientApiKey;

/**
 * Generate API Key.
 *
 */
public class TransientApiKeyGenerator extends ApiKeyGenerator {
	private static final ILogger LOGGER = LoggerFactory.getLogger(TransientApiKeyGenerator.class);

	/**
	 * Low bit 0 makes ApiKeyValidatorFactory route these keys to TransientApiKeyValidator.
	 */
	private static final byte  TRANSIENT_APIKEY_HEADER = 0x2;
	
	@Override
	public ApiKey generate() {

		LOGGER.debug("Generating Transient APIKey");

		TransientApiKey transientApiKey = new TransientApiKey();

		byte[] apiKeyByteArray = generateApiKeyByteArray(TRANSIENT_APIKEY_HEADER);
		transientApiKey.setApiKey(generateApiKeyString(apiKeyByteArray));

		LOGGER.debug("Generation of transient APIKey is complete");

		return transientApiKey;
	}

}
