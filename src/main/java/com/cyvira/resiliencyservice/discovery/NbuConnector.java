package com.cyvira.resiliencyservice.discovery;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.VrpCred;
import com.cyvira.resiliencyservice.common.CredentialServiceIntraApiExecutor;
import com.cyvira.resiliencyservice.dto.controller.Contents;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds VrpCred entries from VRP credentials held in the credential service.
 */
@Component
public class NbuConnector {
	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuConnector.class);

	@Autowired
	private CredentialServiceIntraApiExecutor credentialServiceIntraApiExecutor;
	
	/**
	 * Fetches the configured VRP credentials from the credential service.
	 */
	List<VrpCred> fetchConfiguredVrpCreds() throws ResiliencyServiceGenericException, JsonProcessingException {
		List<VrpCred> vrpList = new ArrayList<>();

		// fetching list of credentials of type-"VRP" by calling CredentialService API.
		JsonNode credentialResponse = credentialServiceIntraApiExecutor.getCredentialListForVRPServers(100, 0);
		LOGGER.debug("[fetchConfiguredVrpCreds] credentialResponse: "+credentialResponse);	
		
		// Each credential costs one extra content call. A failure there propagates and stops the
		// whole fetch, so no partial list is returned.
		for (JsonNode credential : credentialResponse) {
			// Parsing credential list and iterating over each credential.
			String credentialId = credential.path("id").asText();
			String name = credential.path("attributes").path("name").asText();
			
			// The credential content is fetched by a separate API call.
			Contents credentialContent = credentialServiceIntraApiExecutor.getCredentialContent(credentialId);
			vrpList.add(getVrpCredObject(name, credentialContent));
		}
		return vrpList;
	}

	/**
	 * Creating VrpCred object.
	 */
	private VrpCred getVrpCredObject(String credName, Contents content) {
		VrpCred vrpCred = new VrpCred();
		vrpCred.setVrpId(content.getVrpId());
		// The credential name is stored as the server value.
		vrpCred.setServer(credName);
		vrpCred.setResiliencyServerDatacenterId(content.getResiliencyServerDatacenterId());
		vrpCred.setImsId(content.getInfrastructureManagementServerId());
		vrpCred.setResiliencyServerAPIAccessKey(content.getResiliencyServerAPIAccessKey());
		// The CyviRa API key is always left empty here.
		vrpCred.setCyviraAPIKey("");
		return vrpCred;
	}

}
