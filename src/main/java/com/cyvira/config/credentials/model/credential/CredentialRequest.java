/*
 * Request body that adds the credential contents as a free-form map of field names to values, on
 * top of the shared credential response fields.
 */
package com.cyvira.config.credentials.model.credential;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.configclient.credentials.model.CredentialResponse;

import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * Request Body for Credential.
 */
@Type("credentialRequest")
public class CredentialRequest extends CredentialResponse {
    /**
     * The map is required, but its values are untyped Objects, so their shape is not checked here.
     */
    @NotNull
	private Map<String, Object> contents;

	@NotNull
	public Map<String, Object> getContents() {
		return contents;
	}

	public void setContents(@NotNull Map<String, Object> contents) {
		this.contents = contents;
	}
}
