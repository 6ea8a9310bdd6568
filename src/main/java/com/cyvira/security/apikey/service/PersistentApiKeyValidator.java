/*
 * Verifies a persistent API key against its stored record. The tag from the key's first 8 decoded
 * bytes selects the record via ApiKeyDao; the remaining bytes, re-encoded as URL-safe Base64, are
 * hashed with PBKDF2 using the stored salt and compared with the stored secret, and only then is
 * expiry checked. Each failure surfaces as ApiKeyValidationException with code 9350, so callers
 * cannot tell the causes apart.
 */
package com.cyvira.security.apikey.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.ApiKeyConstants;
import com.cyvira.security.apikey.dao.ApiKeyDao;
import com.cyvira.security.apikey.exception.ApiKeyValidationException;
import com.cyvira.security.apikey.model.ApiKey;
import com.cyvira.security.apikey.model.PersistentApiKey;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
public class PersistentApiKeyValidator implements ApiKeyValidator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PersistentApiKeyValidator.class);

    @Autowired
    private ApiKeyDao apiKeyDao;

    /**
     * Iterations and key length must equal PersistentApiKeyGenerator's values, or no key it issued
     * would ever match.
     */
    private static final int ITERATIONS = 10000;


    private static final int KEY_LENGTH = 256;

    @Override
    public ApiKey verify(String apiKeyStr) throws ApiKeyValidationException {
        //
        //  Initialize and validate input
        //
        String apiKeyTag = null;
        PersistentApiKey apiKey=null;
        byte[] apiKeyBytes=null;
        String salt=null;
        byte[] randomSecretHash = null;

        String keySecretStr = null;
        if(apiKeyStr != null && !apiKeyStr.isEmpty()) {

            apiKeyTag = PersistentApiKey.getAPIKeyTag(apiKeyStr);

            //
            // Retrieve APIKey information from the database
            //
            try {
                // A missing row reaches here as DataRetrievalFailureException, a
                // DataAccessException, so it maps to 9350 like other database errors.
                apiKey =  (PersistentApiKey)apiKeyDao.getApiKey(ApiKeyConstants.APIKEY_TYPE_PERSISTENT, apiKeyTag);
            } catch(DataAccessException exp) {
               LOGGER.error("Unable to retrieve API Key information from database. Exception: ", exp);
               throw new ApiKeyValidationException(9350);
            }

            //
            // After figuring out the API Key tag, decode the APIKey in order to extract KeySecret from the given APIKEY
            //
            try {
                //
                // Base64Decode the apiKey string
                //
                apiKeyBytes = Base64.getUrlDecoder().decode(apiKeyStr.getBytes(StandardCharsets.UTF_8));

                //
                // - Extract bytes from index 8 to rest in the above decoded key which represents API Key Secret
                //
                byte[] keySecret = Arrays.copyOfRange(apiKeyBytes, 8, apiKeyBytes.length);
                // The generator hashed the Base64 string of these bytes, not the raw bytes, so the
                // same encoding is rebuilt here. For a 48-byte key, bytes 8 to 47 give 40 bytes
                // and a 56-character string.
                keySecretStr = new String(Base64.getUrlEncoder().encode(keySecret), StandardCharsets.UTF_8);
            } catch(IllegalArgumentException exp) {
                LOGGER.error("Exception encountered while decoding the API Key. Exception: ", exp);
                throw new ApiKeyValidationException(9350);
            }

            //
            // Retrieve salt
            //
            salt = apiKey.getSalt();
            // The salt is stored as URL-safe Base64 of 16 random bytes by the generator.
            byte[] saltByteArray = Base64.getUrlDecoder().decode(salt);

            //
            //   Generate and compare secret key hash
            //
            PBEKeySpec spec = new PBEKeySpec(keySecretStr.toCharArray(), saltByteArray, ITERATIONS, KEY_LENGTH);

            try {
                //
                //  Using PBKDF2WithHmacSHA512 algorithm to generate  key
                //
                SecretKeyFactory skf = SecretKeyFactory.getInstance(ApiKeyConstants.SECRETKEY_HASH_ALGO);
                // A KEY_LENGTH of 256 bits yields 32 bytes, which encode to a 44-character string.
                randomSecretHash = skf.generateSecret(spec).getEncoded();

            }catch(NoSuchAlgorithmException | InvalidKeySpecException exp) {
                LOGGER.error("Exception encountered while secret key generation. Exception: " , exp);
                throw new ApiKeyValidationException(9350);
            }

            //
            //  Verify the two APIKeySecrets: One stored in database and the one generated from the given API Key string
            //
            LOGGER.debug("Comparing API Key Secret");
            String generatedAPIKeySecret = new String(Base64.getUrlEncoder().encode(randomSecretHash), StandardCharsets.UTF_8);

            // The comparison is on encoded strings, so the stored secret must use the same
            // URL-safe Base64 with padding.
            if(apiKey.getApiKeySecret().equals(generatedAPIKeySecret)) {
                LOGGER.debug("API Key Secret matched");

                //
                //  Verify if the API key is expired or not
                //
                if(apiKey.isExpired()) {
                    LOGGER.error("Error: APIKey is expired.");
                    throw new ApiKeyValidationException(9350);
                }
            }//if
            else {
                LOGGER.error("Error: Mismatch in the APIKeySecret generated v/s the one store in DB.");
                throw new ApiKeyValidationException(9350);
            }

            LOGGER.debug("Verified given APIKey with one stored in DB successfully.");
            // Returns the database record, not an object built from the input string.
            return apiKey;
        } else {
            LOGGER.error("Input validation failed. Input APIKey string is null or empty");
            // Null or empty input is rejected before any decoding or database access.
            throw new ApiKeyValidationException(9350);
        }
    }
}
