package com.cyvira.configclient.credentials.service;

import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.model.CredentialSchemaResponse;

/**
 * @exclude
 */
public interface SchemaService {

	/**
	 * Create Credential schema
	 * 
	 * @param object
	 * @param isAuditable
	 */
	CredentialSchemaResponse createSchema(CredentialSchemaRequest object, boolean isAuditable);
}
