/*
 * Fetches a stored credential by name and returns its decrypted contents. A key pair created at
 * startup is shared through static fields, and its public key is sent in the request. The response
 * carries a hex-encoded transient key, which the private key decrypts, and a cipher-text record,
 * which that transient key then opens. init must have run successfully before any lookup, since
 * later steps read the static key pair and PasswordCrypt.
 */
package com.cyvira.config.snapshotprovider.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.FIPSUtils;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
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
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.crypto.SecretKey;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class CredentialsManagerClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CredentialsManagerClient.class);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final String GET_CREDENTIAL_CONTENTS_URI = "/cyvira/config/credential-contents/%s";
    /**
     * Static, so all instances share one pair and each init call replaces it; both fields stay
     * null if key generation fails.
     */
    private static KeyPair keyPair = null;
    private static PasswordCrypt pwc = null;
    @Autowired
    private IntraApiCallFactory intraApiCallFactory;

    /**
     * Generation errors are only logged, so the bean still starts. A later lookup then hits the
     * null key pair, and that failure surfaces as IllegalStateException.
     */
    @PostConstruct
    public void init() {
        try {
            KeyPairGenerator kpg = FIPSUtils.getKeyPairGenerator();
            SecureRandom random = FIPSUtils.getSecureRandom();
            kpg.initialize(2048, random);
            keyPair = kpg.generateKeyPair();
            pwc = new PasswordCrypt();

        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            LOGGER.error("While generating keypair caught exception: ", e);
        }
    }

    /**
     * Resolves the name to an id through the credential service, then fetches and decrypts the
     * contents by that id.
     */
    public SecureString getCredentialContentByName(String credentialName) throws NotInRepositoryException {
        final CredentialResponse credentialResponse = CredentialServiceFacade.getInstance()
                .getCredentialByName(credentialName, Optional.empty());

        return getCredentialContent(credentialResponse.getId());
    }

    /**
     * Any failure while fetching, parsing or decrypting is logged and rethrown as
     * IllegalStateException with the cause attached.
     */
    private SecureString getCredentialContent(String credentialId) {

        try {
            final String response = callIntraApiForCredentialContents(credentialId);

            return parseCredentialContents(response);
        } catch (Exception e) {
            LOGGER.error("Failed to fetch the credential content:" + e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * POSTs to the credential-contents endpoint for this id, and any response code other than 200
     * throws NBException carrying the error response. The body is read before the finally block
     * cleans up the call.
     */
    private String callIntraApiForCredentialContents(String credentialId) throws NBException, IOException {
        IntraApiCall intraApiCall = null;
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(
                    String.format(GET_CREDENTIAL_CONTENTS_URI, credentialId),
                    HttpMethod.POST, System.getProperty("IntraWebappJwt"),
                    getCredentialContentPayload(credentialId));

            if (HttpStatus.OK.value() != intraApiCall.getResponseCode()) {
                throw new NBException(intraApiCall.getErrorResponse());
            }

            return intraApiCall.getResponseBody();
        } finally {
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Builds the data object from the id, the request type, and the public key in hex under
     * rSAPublicKey. The private half of this same pair later decrypts the returned transient key.
     */
    private String getCredentialContentPayload(String credentialId) {
        return new JSONObject()
                .put("data",
                        new JSONObject()
                                .put("id", credentialId)
                                .put("type", "accessCredentialRequest")
                                .put("attributes",
                                        new JSONObject()
                                                .put("rSAPublicKey", EncryptionHelper.convertPublicKeyToHex(keyPair.getPublic()))))
                .toString();
    }

    /**
     * Uses path, so missing nodes do not throw here and the values go on to decryption as read.
     */
    private SecureString parseCredentialContents(String response) throws CipherTextRecordException,
            JsonProcessingException {
        final JsonNode responseJson = OBJECT_MAPPER.readTree(response);
        String transientKey = responseJson.path("data")
                .path("attributes").path("transientKey").asText();
        String contents = responseJson.path("data")
                .path("attributes").path("contents").asText();

        return getDecryptedCredentials(transientKey, contents);
    }

    /**
     * Decrypts in two stages: the hex transient key is decrypted with the private key into a
     * SecretKey, which then opens the contents record through the shared PasswordCrypt.
     */
    private static SecureString getDecryptedCredentials(String transientKey, String contents)
            throws CipherTextRecordException {
        CipherTextRecord cph = new CipherTextRecord(contents);
        byte[] data = Hex.decode(transientKey);

        SecretKey originalKey = EncryptionHelper.decryptUsingPrivateKey(data, keyPair.getPrivate());

        return pwc.decryptRecord(cph, originalKey);
    }
}
