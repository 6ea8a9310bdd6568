/*
 * Marks a key as transient by setting its type to APIKEY_TYPE_TRANSIENT on construction.
 */
package com.cyvira.security.apikey.model;

import com.cyvira.security.apikey.ApiKeyConstants;

public class TransientApiKey extends ApiKey{

	public TransientApiKey() {
	        super();
	        this.apiKeyType = ApiKeyConstants.APIKEY_TYPE_TRANSIENT;
	}

}
