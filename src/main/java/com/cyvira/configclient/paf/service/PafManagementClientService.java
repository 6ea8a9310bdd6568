package com.cyvira.configclient.paf.service;

/**
 * Client service to validate a file access token
 * 
 *
 */
public interface PafManagementClientService {

	/**
	 * Returns true only if the given file access token is accepted.
	 */
	boolean validatePafAuthToken(String fileAccessToken);
}
