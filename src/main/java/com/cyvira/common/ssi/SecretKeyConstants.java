package com.cyvira.common.ssi;

import com.cyvira.paths.PathUtil;

/**
 * Constants shared by the encryptor and SSIUtil. The format and index values here must stay in
 * step with the string built in cryptEncryptor.
 */
public interface SecretKeyConstants
{
	String KEY_FILE_NAME= ".yekcnedwssap";
	String KEY_FILE_DIR = "security";
	String KEY_FILE_PATH = KEY_FILE_DIR + PathUtil.FS + KEY_FILE_NAME;

	// attribute to hide files on windows OS
	String HIDDEN_FILE_ATTR = "+H " ;
	// attribute to modify a files on windows OS
	String FILE_ATTR = "attrib " ;
	
	// Algorithm transformation (encyrption method, mode, padding) delimiter 
	String ALGO_TRANSFORMATION_DELIMITER = "-";

// Keep it in sync with the encrypted string format
// Using encrypted string [algorithmName-key bits-encryption mode:Initialization vector:Encrypted password/TAG:key locator]
// tokens will be [algorithmName-key len-encryption mode, Initialization vector, Encrypted password/TAG, key locator]
	int ENCRYPTED_STRING_TOKEN_LENGTH = 4;

	// The token indices needs to be sync with the encrypted string format
    int ALGO_NAME_INDEX = 0;
    /**
     * Indices into the ':'-split string. For "AES-128-CTR:iv:ct/TAG:loc" they select "iv",
     * "ct/TAG" and "loc".
     */
    int IV_INDEX = 1;
    int PASSWORD_INDEX = 2;
    /**
     * The "/TAG" suffix stays attached to the ciphertext token and is removed by length when
     * decrypting.
     */
    int KEY_LOCATOR_INDEX = 3;
    
    // Format separator
    String ENCRYPTED_STR_FORMAT_SEPARATOR = ":";
	
    // Encrypted string indication
    String NEW_ENCRYPTION_INDICATOR = "/TAG";
}
