/*
 * Holds one process-wide SchemaService behind a singleton facade that forwards schema creation to
 * it. init must run once before getInstance, which otherwise throws IllegalStateException. The
 * delegate sits in a static field written by the private constructor.
 */
package com.cyvira.configclient.credentials.service;

import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.model.CredentialSchemaResponse;

import java.util.Objects;

/**
 * @exclude
 */
public class SchemaServiceFacade implements SchemaService {

	private static SchemaService schemaService;
	private static volatile SchemaServiceFacade instance;

	/**
	 * Get singleton instance
	 */
	public static SchemaService getInstance() {
		if (Objects.isNull(instance)) {
			throw new IllegalStateException("Schema Facade must be initialized.");
		}
		return instance;
	}

	/**
	 * Initializes the SchemaServiceFacade instance delegating to the given SchemaService
	 * 
	 * @param schemaService
	 */
	public static SchemaService init(SchemaService schemaService) {
		// Calling init again after the first completes returns the existing facade and drops the
		// new argument. The exception inside the lock is raised only when two threads race past
		// this check.
		if (Objects.isNull(instance)) {
			synchronized (SchemaServiceFacade.class) {
				if (Objects.nonNull(instance))
					throw new IllegalStateException("Schema Service is already initialized. Call getInstance().");

				instance = new SchemaServiceFacade(schemaService);
			}
		}
		return instance;
	}

	private SchemaServiceFacade(SchemaService schemaService) {
		SchemaServiceFacade.schemaService = schemaService;
	}
	
	/**
	 * Create Credential schema
	 * 
	 * @param obj
	 * @param isAuditable
	 */
	@Override
	public CredentialSchemaResponse createSchema(CredentialSchemaRequest obj, boolean isAuditable) {
		// Forwards the request and audit flag unchanged and returns the delegate's response.
		return schemaService.createSchema(obj, isAuditable);
	}

}
