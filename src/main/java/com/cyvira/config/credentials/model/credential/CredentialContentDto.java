/*
 * Carries a credential's contents as one string together with a transient key, on top of the
 * shared credential response fields, and is exposed as the JSON:API type credentialContents.
 */
package com.cyvira.config.credentials.model.credential;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.configclient.credentials.model.CredentialResponse;

import javax.validation.constraints.NotNull;

/**
 * DTO for Credential Content.
 */
@Type(value = "credentialContents", path = "/config/credential-contents/{id}")
public class CredentialContentDto extends CredentialResponse {
    /**
     * Both fields are marked required for bean validation, and the setters carry the same
     * constraint on their parameters.
     */
    @NotNull
	private String contents;
	@NotNull
	private String transientKey;

	@NotNull
	public String getContents() {
		return contents;
	}
	public void setContents(@NotNull String contents) {
		this.contents = contents;
	}
	
	public String getTransientKey() {
		return transientKey;
	}
	public void setTransientKey(@NotNull String transientKey) {
		this.transientKey = transientKey;
	}
}
