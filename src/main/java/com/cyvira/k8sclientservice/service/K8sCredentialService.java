/*
 * Fetches an encrypted credential by id over an internal API and decrypts it into a
 * K8sCredentialStore. Each call makes a fresh key pair and posts the hex public key. The response
 * holds an encrypted record and a transient key; the private key recovers the transient key, which
 * then decrypts the record. The plaintext is parsed as JSON, checked for a token and CA cert, and
 * both are Base64-decoded. The three protected methods wrap the API call so that a subclass can
 * replace it.
 */
package com.cyvira.k8sclientservice.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.FIPSUtils;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.k8sclientservice.model.K8sCredentialStore;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.passwordcrypt.CipherTextRecord;
import com.cyvira.passwordcrypt.PasswordCrypt;
import com.cyvira.passwordcrypt.exception.CipherTextRecordException;
import com.cyvira.utilities.EncryptionHelper;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.SecretKey;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class K8sCredentialService implements IK8sCredentialService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sCredentialService.class);

	/**
	 * One mapper builds the request JSON and parses both the response and the decrypted credential
	 * JSON.
	 */
	private final ObjectMapper mapper;
	private final IntraApiCallFactory intraApiCallFactory;

	@Autowired
	public K8sCredentialService(final ObjectMapper mapper, final IntraApiCallFactory intraApiCallFactory)
	{
		this.mapper = mapper;
		this.intraApiCallFactory = intraApiCallFactory;
	}

	/* (non-Javadoc)
	 * @see com.cyvira.k8sclientservice.service.IK8sCredentialService#getKubernetesClusterCredentials(java.lang.String)
	 */
	@Override
	public K8sCredentialStore getKubernetesClusterCredentials(final String credentialId)
			throws IOException, K8sClientServiceInternalException, NotInRepositoryException, InvalidInputException
	{
		final String who = ":getKubernetesClusterCredentials - ";
		final String credentialContextUrl = "/cyvira/config/credential-contents/"+credentialId;
		KeyPair keyPair;
		try {
			// The pair is made per call, so the private key lives only in this method and is used
			// only to decrypt the returned transientKey.
			keyPair = getKeyPair();
		} catch (final NoSuchAlgorithmException e) {
			LOGGER.error(who + "key-pair generation failed: " + e.getLocalizedMessage());
			throw new K8sClientServiceInternalException(new LocalizableMessage("k8s.error.key-pair-generation"));
		}

		final String rsaPublicKey = EncryptionHelper.convertPublicKeyToHex(keyPair.getPublic());
		final JsonNode credentialContentRequest = createCredentialContentRequest(credentialId,rsaPublicKey);
		IntraApiCall intraApiCall = null;
		String responseBody;
		try {
			final IntraApiCall apiCall = getIntraApiCallObject(credentialContextUrl, credentialContentRequest);
			intraApiCall = apiCall;
			// A 404 becomes NotInRepositoryException. Every other status other than 200, including
			// other 2xx codes, becomes an internal error, and only a 200 reaches the body read.
			final int responseCode = getResponseCode(intraApiCall);
			if(responseCode == HttpStatus.NOT_FOUND.value()) {
				throw new NotInRepositoryException(new LocalizableMessage("k8s.error.no-credential-with-id", new String[] {credentialId}));
			}else if(responseCode != HttpStatus.OK.value()) {
				LOGGER.error(who + "API request to get the credential contents for credentialId '"+credentialId+"' failed with the HttpStatus " + responseCode);
				throw new K8sClientServiceInternalException(new LocalizableMessage("k8s.error.intra-api-call-failed"));
			}
			responseBody = getResponseBody(intraApiCall);
		} catch (final IOException e) {
			LOGGER.error(who + "Failed to create intraApi call request.");
			throw e;
		}finally {
			if(intraApiCall != null)
				intraApiCall.cleanup();
		}
		// path() never returns null, so a missing data, attributes or field gives an empty string
		// from asText() instead of a NullPointerException.
		final JsonNode responseObject = mapper.readTree(responseBody);
		final String contents = responseObject.path("data").path("attributes").path("contents").asText();
		final String transientKey = responseObject.path("data").path("attributes").path("transientKey").asText();

		CipherTextRecord cipherTextRecord;
		try {
			cipherTextRecord = new CipherTextRecord(contents);
		} catch (final CipherTextRecordException e) {
			LOGGER.error(who + "Failed to create the cipher text record: " + e);
			throw new K8sClientServiceInternalException(new LocalizableMessage("k8s.error.cipher-text-error"));
		}

		byte[] data;
		try {
			// The transient key arrives hex-encoded. Odd length or non-hex characters raise
			// DecoderException, which is reported as an internal error.
			data = Hex.decodeHex(transientKey);
		} catch (final DecoderException e) {
			LOGGER.error(who + "Failed to decode the credential transient key.");
			throw new K8sClientServiceInternalException(new LocalizableMessage("k8s.error.transient-key-decrypt"));
		}
		// Needs the private half of the pair made at the start. The recovered key then decrypts
		// the cipher text record into a SecureString.
		final SecretKey originalKey = EncryptionHelper.decryptUsingPrivateKey(data, keyPair.getPrivate());
		final PasswordCrypt pwc = new PasswordCrypt();
		final SecureString deciphered = pwc.decryptRecord(cipherTextRecord, originalKey);

		K8sCredentialStore credentials;
		try {
			// A JSON parse or mapping failure here is reported as invalid input, not as an
			// internal error.
			credentials = mapper.readValue(new StringBuilder(deciphered).toString(), K8sCredentialStore.class);
		} catch (final JsonProcessingException e) {
			LOGGER.error(who + "Failed to parse the credentials data.");
			throw new InvalidInputException(new LocalizableMessage("k8s.error.invalid-credential-format"));
		}
		// The null checks come before isEmpty, so a null getter result is never dereferenced. A
		// missing or empty token or CA cert is rejected.
		if(credentials.getCaCert() == null || credentials.getToken() == null || credentials.getCaCert().isEmpty() || credentials.getToken().isEmpty())
		{
			// Only the lengths are logged, with null counted as 0, so the values themselves are
			// not written to the log.
			LOGGER.error(who + "Empty credential fields. Length of CA Cert: " + (credentials.getCaCert() == null?0:credentials.getCaCert().length()) + ", token: " + (credentials.getToken() == null?0:credentials.getToken().length()));
			throw new InvalidInputException(new LocalizableMessage("k8s.error.empty-credential-fields"));
		}
		try {
			// Both fields must be Base64; for example, a stored token of YWJj becomes abc. The
			// token is replaced first, but if the CA cert then fails to decode, the store is
			// discarded because the method throws.
			credentials.setToken(new String(Base64.getDecoder().decode(credentials.getToken())));
			credentials.setCaCert(new String(Base64.getDecoder().decode(credentials.getCaCert())));
		} catch(final IllegalArgumentException e) {
			LOGGER.error(who + "Invalid credential content. Token and CA cert should be base64 encoded.");
			LOGGER.error(who + "Exception: " + e.getLocalizedMessage());
			throw new InvalidInputException(new LocalizableMessage("k8s.error.invalid-credential-content"));
		}
		return credentials;
	}

	/**
	 * Posts the serialized request to the given path and passes the IntraWebappJwt system property
	 * to the factory.
	 */
	protected IntraApiCall getIntraApiCallObject(final String credentialContextUrl, final JsonNode credentialContentRequest) throws IOException
	{
		return intraApiCallFactory.createIntraApiCall(
				credentialContextUrl,
				HttpMethod.POST,
				System.getProperty("IntraWebappJwt"),
				credentialContentRequest.toString());
	}

	protected int getResponseCode(final IntraApiCall intraApiCall) throws IOException
	{
		return intraApiCall.getResponseCode();
	}

	protected String getResponseBody(final IntraApiCall intraApiCall) throws IOException
	{
		return intraApiCall.getResponseBody();
	}

	/**
	 * Builds a body whose data object carries the type accessCredentialRequest and the credential
	 * id, with the hex public key under attributes as rSAPublicKey.
	 */
	private JsonNode createCredentialContentRequest(final String credentialId,final String rsaPublicKey)
	{
		final ObjectNode credentialRequest = mapper.createObjectNode();
		final ObjectNode data = mapper.createObjectNode();
		data.put("type","accessCredentialRequest");
		data.put("id",credentialId);
		final ObjectNode attributes = mapper.createObjectNode();
		attributes.put("rSAPublicKey",rsaPublicKey);
		data.set("attributes",attributes);
		credentialRequest.set("data",data);
		return credentialRequest;
	}

	/**
	 * The algorithm and key size come from the FIPSUtils generator. An unavailable algorithm
	 * surfaces as NoSuchAlgorithmException, which the caller turns into an internal error.
	 */
	private KeyPair getKeyPair() throws NoSuchAlgorithmException
	{
		final KeyPairGenerator kpg = FIPSUtils.getKeyPairGenerator();
		return kpg.generateKeyPair();
	}

}
