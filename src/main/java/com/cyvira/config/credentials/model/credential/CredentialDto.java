package com.cyvira.config.credentials.model.credential;

import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.configclient.credentials.model.CredentialResponse;

/**
 * DTO for Credential.
 */
@Type(value = "credential", path = "/config/credentials/{id}")
public class CredentialDto extends CredentialResponse {
}
