/*
 * Declares the operations for pairing a CyviRa primary server with a resiliency server:
 * registering it, updating that registration, probing a resiliency server before use, and removing
 * the platform certificates kept for a domain. Each method declares its own set of checked
 * exceptions, including certificate-management failures. Callers therefore handle connectivity,
 * credential, API-key and certificate errors separately.
 */
package com.cyvira.resiliencyservice.service;

import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.dto.CyviRaMasterDto;
import com.cyvira.resiliencyservice.dto.CyviRaMasterUpdateDto;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeRequest;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeResponse;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerUpdateDto;
import com.cyvira.resiliencyservice.exception.InvalidCyviRaAPIKeyException;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAddEndpointException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;

import java.io.IOException;

public interface IResiliencyServerAPIService {

	/**
	 * Registers a CyviRa primary server with a resiliency server, given the resiliency server
	 * request and the primary server details; failures surface as the listed checked exceptions.
	 */
	void addCyviRaMaster(ResiliencyServerRequestDto resiliencyServerRequestDto,
			CyviRaMasterDto cyviraMasterDto) throws ResiliencyServerUnavailableException, IOException,
			ResiliencyServerAddEndpointException, ResiliencyServerAPIException,
			InvalidResiliencyServerCredentialsException, InvalidCyviRaAPIKeyException,
			ResiliencyServiceGenericException, InvalidInputException, CertificateManagementException;

	/**
	 * Works on an existing VrpDomain rather than a fresh request. Unlike addCyviRaMaster it
	 * declares neither IOException, InvalidInputException nor the add-endpoint failure, so callers
	 * need not handle those here.
	 */
	void updateCyviRaMaster(VrpDomain vrpDomain, ResiliencyServerUpdateDto resiliencyServerUpdateDto,
			CyviRaMasterUpdateDto masterUpdateDto) throws InvalidResiliencyServerCredentialsException,
			ResiliencyServerAPIException, ResiliencyServerUnavailableException, ResiliencyServiceGenericException,
			InvalidCyviRaAPIKeyException, CertificateManagementException;

	/**
	 * Declares the same checked failures as addCyviRaMaster except InvalidInputException, and
	 * returns the probe result rather than changing any state.
	 */
	ResiliencyServerProbeResponse probeResiliencyServer(ResiliencyServerProbeRequest resiliencyServerProbeRequest)
			throws ResiliencyServerAPIException, IOException, InvalidResiliencyServerCredentialsException,
			ResiliencyServerUnavailableException, ResiliencyServerAddEndpointException,
			ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException, CertificateManagementException;

	/**
	 * Declares no checked exceptions, so callers need not catch anything. Any failure has to be
	 * handled inside the implementation or surface as an unchecked exception.
	 */
	void cleanupResiliencyPlatformCertificates(VrpDomain vrpDomain);
	
}
