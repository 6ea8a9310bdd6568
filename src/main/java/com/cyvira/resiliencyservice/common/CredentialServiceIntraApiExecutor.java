package com.cyvira.resiliencyservice.common;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.FIPSUtils;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.CipherTextRecord;
import com.cyvira.passwordcrypt.PasswordCrypt;
import com.cyvira.passwordcrypt.exception.CipherTextRecordException;
import com.cyvira.resiliencyservice.dto.controller.Contents;
import com.cyvira.resiliencyservice.exception.ResiliencyServerSaveCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.service.ResiliencyService;
import com.cyvira.resiliencyservice.util.CredentialServiceHelper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.utilities.EncryptionHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

import org.bouncycastle.util.encoders.Hex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

/**
 * Executor class for Credential Service IntraApi calls
 */
@Component
public class CredentialServiceIntraApiExecutor {
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	@Autowired
	private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

	private static final String CONFIG_CREDENTIALS_URI = "/cyvira/config/credentials";
	private static final String VRP_TAG = "vrp-server";

	public String getJWT() {
		return authorizationSubjectManager.getJwt();
	}

	/**
	 * This logger is registered under ResiliencyService, so its entries appear under that name.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyService.class);
	ObjectMapper mapper = new ObjectMapper();

	/**
	 * Gets credential list from credential service
	 *
	 * @param pageSize The size of the page
	 * @param pageOffset the offset of the page you want
	 * @return {@link JsonNode} credentials list
	 * @throws ResiliencyServiceGenericException Throws generic exception when response code is not as expected
	 */
	public JsonNode getCredentialListForVRPServers(final Integer pageSize, final Integer pageOffset) throws ResiliencyServiceGenericException {
		// Get available vRP credentials
		// filter=tag eq 'vrp-server' - Offset and limit to be present.
		String filter = UriUtils.encodeQuery(String.format("?filter=tag eq '%s'&page[limit]=%s&page[offset]=%s", VRP_TAG, pageSize, pageOffset),
				StandardCharsets.UTF_8);
		IntraApiCall intraApiCall = null;
		try {
			// Runs with the JVM's IntraWebappJwt property, not the caller's JWT, unlike the update
			// and delete calls.
			intraApiCall = intraApiCallFactory.createIntraApiCall(CONFIG_CREDENTIALS_URI + filter, HttpMethod.GET, System.getProperty("IntraWebappJwt"));
			// Catch the response code
			int apiResponse = intraApiCall.getResponseCode();
			if (apiResponse == HttpStatus.OK.value()) {
				String response = intraApiCall.getResponseBody();
				JsonNode credentialResponse = mapper.readTree(response);

				// Returns only the "data" node; a missing one becomes a MissingNode, not null.
				return credentialResponse.path("data");
			}
		} catch (final Exception exception) {
			LOGGER.error("[getCredentialListForVRPServers] Failed to retrieve credentials: ", exception);
		} finally {
			if (intraApiCall != null) {
				// Cleanup always runs, even when returning, so the connection is released on every
				// path.
				intraApiCall.cleanup();
			}
		}

		throw new ResiliencyServiceGenericException();
	}

	/**
	 * Adds credentials to the credential service using an IntraApi call
	 *
	 * @param credentialRequest
	 *            The request to be sent to Api
	 * @param cyviraAPIKey
	 *            The cyvira api key
	 * @return {@link JsonNode} response body of the add credentials call.
	 * @exception ResiliencyServerSaveCredentialsException Thrown when the call fails or does not return HttpStatus.CREATED
	 */
	public JsonNode callAddCredentialsIntraApi(final JsonNode credentialRequest, final String cyviraAPIKey)
			throws ResiliencyServerSaveCredentialsException {
		IntraApiCall intraApiCall = null;
		try {
			// Authenticates with the given API key instead of the current JWT.
			intraApiCall = intraApiCallFactory.createIntraApiCall(CONFIG_CREDENTIALS_URI, HttpMethod.POST, cyviraAPIKey, credentialRequest.toString());
			int responseCode = intraApiCall.getResponseCode();
			if (responseCode != HttpStatus.CREATED.value()) {
				// Always throws, so execution never reaches the response body on a non-created
				// status.
				throwSaveCredentialsException(intraApiCall.getErrorResponse());
			}
			String responseBodyAddCredApi = intraApiCall.getResponseBody();
			return new ObjectMapper().readTree(responseBodyAddCredApi);
		} catch (IOException e) {
			LOGGER.error("callAddCredentialsIntraApi: ", e);
			throw new ResiliencyServerSaveCredentialsException();
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
	}

	private static final String CONFIG_CREDENTIALS_PUT_URI = "/cyvira/config/credentials/%s";

	private static final String GET_CREDENTIAL_CONTENTS_URI = "/cyvira/config/credential-contents/%s";

	private static final int KEY_SIZE_2048 = 2048;

	/**
	 * Gets credential contents from credential service intra call
	 * 
	 * @param credentialId Id associated with the credential of the VRP Server
	 * @return {@link Contents} credential contents
	 * @throws ResiliencyServiceGenericException Throws generic exception when key pair generation, the intra call or decryption fails
	 * @throws JsonProcessingException Thrown when json parsing fails
	 */
	public Contents getCredentialContent(String credentialId) throws ResiliencyServiceGenericException, JsonProcessingException {
		// A fresh 2048-bit key pair is made per call; the hex public key lets the credential
		// service wrap a transient key only this call can unwrap.
		KeyPair keyPair = getKeyPair();
		String rsaPublicKey = EncryptionHelper.convertPublicKeyToHex(keyPair.getPublic());

		JsonNode credentialContentRequest = CredentialServiceHelper.buildCredentialContentRequest(credentialId, rsaPublicKey);

		String response = callIntraApiForCredentialContents(credentialId, credentialContentRequest);

		String decryptedCredentials = parseCredentialContents(keyPair, response);

		return new ObjectMapper().readValue(decryptedCredentials, Contents.class);
	}

	/**
	 * Uses the FIPS generator and random source; missing algorithm or provider surfaces as the
	 * generic exception.
	 */
	static KeyPair getKeyPair() throws ResiliencyServiceGenericException {
		KeyPairGenerator kpg = null;
		try {
			kpg = FIPSUtils.getKeyPairGenerator();
			SecureRandom random = FIPSUtils.getSecureRandom();
			kpg.initialize(KEY_SIZE_2048, random);
		} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
			LOGGER.error("[getKeyPair] Failed with exception: ", e);
			throw new ResiliencyServiceGenericException();
		}
		return kpg.generateKeyPair();
	}

	protected static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

	private String callIntraApiForCredentialContents(String credentialId, JsonNode credentialContentRequest) throws ResiliencyServiceGenericException {
		IntraApiCall intraApiCall = null;
		try {
			intraApiCall = intraApiCallFactory.createIntraApiCall(String.format(GET_CREDENTIAL_CONTENTS_URI, credentialId), HttpMethod.POST,
					System.getProperty("IntraWebappJwt"), credentialContentRequest.toString());
			// Catch the response code
			int apiResponse = intraApiCall.getResponseCode();

			// Any status other than 200 logs a failure and ends in the generic exception below.
			if (apiResponse == HttpStatus.OK.value()) {
				return intraApiCall.getResponseBody();
			}
			// This log, followed by the one before the final throw, writes the same failure twice
			// for a non-OK status.
			getCredentialContentFailureLog(credentialId);

		} catch (IOException exception) {
			LOGGER.error(String.format("[callIntraApiForCredentialContents] Intra api call for get credential contents failed for credential id %s", credentialId),
					exception);
			throw new ResiliencyServiceGenericException();
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
		getCredentialContentFailureLog(credentialId);
		throw new ResiliencyServiceGenericException();
	}

	private void getCredentialContentFailureLog(String credentialId) {
		LOGGER.error(String.format("[callIntraApiForCredentialContents] Intra api call for get credential contents failed for credential id %s", credentialId));
	}

	private String parseCredentialContents(KeyPair keyPair, String response) throws JsonProcessingException, ResiliencyServiceGenericException {
		JsonNode responseJson = new ObjectMapper().readTree(response);
		// Missing fields give empty strings through path and asText rather than null.
		String transientKey = responseJson.path("data").path("attributes").path("transientKey").asText();
		String contents = responseJson.path("data").path("attributes").path("contents").asText();
		return getDecryptedCredentials(transientKey, contents, keyPair);
	}

	static String getDecryptedCredentials(String transientKey, String contents, KeyPair keyPair) throws ResiliencyServiceGenericException {
		CipherTextRecord cph = null;
		try {
			cph = new CipherTextRecord(contents);
		} catch (CipherTextRecordException e) {
			LOGGER.error("[getDecryptedCredentials] Failed with exception ", e);
			throw new ResiliencyServiceGenericException();

		}
		PasswordCrypt pwc = new PasswordCrypt();
		// The transient key arrives hex-encoded and encrypted with our public key; decrypting it
		// with the private key yields the symmetric key for the contents.
		byte[] data = Hex.decode(transientKey);
		SecretKey originalKey = EncryptionHelper.decryptUsingPrivateKey(data, keyPair.getPrivate());
		SecureString deciphered = pwc.decryptRecord(cph, originalKey);
		// Copies the decrypted secure string into an ordinary String.
		return new StringBuilder(deciphered).toString();
	}

	/**
	 * Updates credential to Credential Manager
	 * 
	 * @param contents {@link Contents}
	 * @param credentialId ID associated with Credential in Credential Manager
	 * @param name Credential name
	 * @return True on successful update of credential
	 * @throws ResiliencyServerSaveCredentialsException Thrown when IntraWeb call returns an error
	 */
	public boolean callUpdateCredentialsIntraApi(Contents contents, String credentialId, String name) throws ResiliencyServerSaveCredentialsException {

		IntraApiCall intraApiCall = null;
		try {
			// The PUT body is built from the id, name and contents; it authenticates with the
			// current subject's JWT.
			intraApiCall = intraApiCallFactory.createIntraApiCall(String.format(CONFIG_CREDENTIALS_PUT_URI, credentialId), HttpMethod.PUT, getJWT(),
					CredentialServiceHelper.buildCredentialUpdateRequest(credentialId, name, contents).toString());
			// Catch the response code
			int apiResponse = intraApiCall.getResponseCode();
			if (apiResponse == HttpStatus.OK.value()) {
				return true;
			}

			// Declared as returning boolean so it can sit in a return, but it always throws.
			return throwSaveCredentialsException(intraApiCall.getErrorResponse());
		} catch (IOException exception) {
			LOGGER.error("[callUpdateCredentialsIntraApi] Failed to update credentials: ", exception);
			throw new ResiliencyServerSaveCredentialsException();
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
	}

	private boolean throwSaveCredentialsException(String error) throws IOException, ResiliencyServerSaveCredentialsException {
		LOGGER.error(String.format("throwSaveCredentialsException: %s", error));
		// The error body must parse as ErrorDetails; otherwise the IOException becomes a plain
		// save-credentials exception.
		ErrorDetails details = mapper.readValue(error, ErrorDetails.class);
		throw new ResiliencyServerSaveCredentialsException(new LocalizableMessage(details.getErrorMessage()));
	}

	/**
	 * Method to remove or delete credentials from credential service using IntraWeb call
	 * 
	 * @param credentialId Id of the given credential
	 * @throws ResiliencyServiceGenericException Thrown when response code is not HttpStatus.NO_CONTENT
	 */
	public void callDeleteCredentialsIntraApi(String credentialId) throws ResiliencyServiceGenericException {
		IntraApiCall intraApiCall = null;
		try {
			// Sends an empty body with DELETE; only 204 No Content counts as success.
			intraApiCall = intraApiCallFactory.createIntraApiCall(String.format(CONFIG_CREDENTIALS_PUT_URI, credentialId), HttpMethod.DELETE, getJWT(),
					"");
			// Catch the response code
			int responseCode = intraApiCall.getResponseCode();
			if (responseCode != HttpStatus.NO_CONTENT.value()) {
				String error = intraApiCall.getErrorResponse();
				ErrorDetails errorDetails = mapper.readValue(error, ErrorDetails.class);
				// Carries the service's own error code and message instead of the generic
				// exception.
				throw new ResiliencyServiceGenericException(errorDetails.getErrorCode(), new LocalizableMessage(errorDetails.getErrorMessage()));
			}

		} catch (IOException exception) {
			LOGGER.error("[callDeleteCredentialsIntraApi] Failed with exception ", exception);
			throw new ResiliencyServiceGenericException();
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
	}

}
