package com.cyvira.security.apikey.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.ApiKeyConstants;
import com.cyvira.security.apikey.exception.ApiKeyGenerationException;
import com.cyvira.security.apikey.model.ApiKey;
import com.cyvira.security.apikey.model.PersistentApiKey;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Generate API Key.
 *
 */
public class PersistentApiKeyGenerator extends ApiKeyGenerator {
	private static final ILogger LOGGER = LoggerFactory.getLogger(PersistentApiKeyGenerator.class);

	/**
	 * The low bit is set, so the validator factory routes these keys to the persistent validator.
	 */
	private static final byte  PERSISTENT_APIKEY_HEADER = 0x3;

	private static final int SALT_LENGTH = 16;

	private static final int ITERATIONS = 10000;

	private static final int KEY_LENGTH = 256;

	@Override
	public PersistentApiKey generate() throws ApiKeyGenerationException {
	    LOGGER.debug("Generating Persistent APIKey");

        PersistentApiKey persistentApiKey = new PersistentApiKey();
	    byte[] apiKeyByteArray = generateApiKeyByteArray(PERSISTENT_APIKEY_HEADER);
	    persistentApiKey.setApiKey(generateApiKeyString(apiKeyByteArray));

	    //
	    //  Extract API Key TAG and API Key Secret
	    //  - Extract first 8-bytes from the decoded apiKey which represents API Key Tag
	    //  - Remaining bytes represent API Key Secret
	    byte[] randomTag = Arrays.copyOfRange(apiKeyByteArray, 0, 8);
	    // The tag, bytes 0-7, includes the header byte; example: 8 bytes encode to 12 chars with
	    // one padding char.
	    persistentApiKey.setApiKeyTag(new String(Base64.getUrlEncoder().encode(randomTag), StandardCharsets.UTF_8));

	    // Relies on sizeByteArray having been set by generateApiKeyByteArray above; the secret is
	    // bytes 8-47, 40 bytes.
	    byte[] randomSecret = Arrays.copyOfRange(apiKeyByteArray, 8, sizeByteArray);
	    // The hash input is the Base64 text of the secret, not its raw bytes; the validator must
	    // encode the same way.
	    String randomSecretStr = new String(Base64.getUrlEncoder().encode(randomSecret), StandardCharsets.UTF_8);

	    //
	    // Generate Salt
	    //
	    byte[] salt = generateSalt();
	    persistentApiKey.setSalt(new String(Base64.getUrlEncoder().encode(salt), StandardCharsets.UTF_8));

	    //
        //  Using PBKDF2WithHmacSHA512 algorithm to generate  key
        //  - Using default iterations of 10000 and desired key length of 256
        //
        PBEKeySpec spec = new PBEKeySpec(randomSecretStr.toCharArray(), salt, ITERATIONS, KEY_LENGTH);
        byte[] randomSecretHash;
        try {
            //
            //  Using PBKDF2WithHmacSHA512 algorithm to generate  key
            //
            SecretKeyFactory skf = SecretKeyFactory.getInstance(ApiKeyConstants.SECRETKEY_HASH_ALGO);
            randomSecretHash = skf.generateSecret(spec).getEncoded();

        }catch(InvalidKeySpecException | NoSuchAlgorithmException exp) {
            LOGGER.error("Exception encountered secret key generation. Exception: ", exp);
            // Algorithm or spec failures surface as error code 9351.
            throw new ApiKeyGenerationException(9351);
        }

        //
        //  Set the generated random hashcode into the persisted APIKey class attributes
        //
        persistentApiKey.setApiKeySecret(new String(Base64.getUrlEncoder().encode(randomSecretHash), StandardCharsets.UTF_8));

        LOGGER.debug("Generation of persistent APIKey is complete");

	    return persistentApiKey;
	}

	private byte[] generateSalt() {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return salt;
    }
}
