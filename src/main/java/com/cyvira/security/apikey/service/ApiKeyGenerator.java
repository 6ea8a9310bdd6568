package com.cyvira.security.apikey.service;

import com.cyvira.security.apikey.ApiKeyConstants;
import com.cyvira.security.apikey.exception.ApiKeyGenerationException;
import com.cyvira.security.apikey.model.ApiKey;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import org.apache.commons.lang.ArrayUtils;

/**
 * Subclasses pass their own header byte; the shared SecureRandom supplies the rest.
 */
public abstract class ApiKeyGenerator {

    //
    //  Size of API Key Byte array
    //
    int sizeByteArray = 0;

    static SecureRandom random =new SecureRandom();
    
    public abstract ApiKey generate() throws ApiKeyGenerationException;
    
    
    /**
     * Sets sizeByteArray as a side effect, which subclasses read afterwards. Example: 64*3/4 = 48
     * bytes, and 48 bytes encode to exactly 64 Base64 chars with no padding.
     */
    protected byte[] generateApiKeyByteArray(byte apiKeyPkgHeader) {
        //
        //   APIKey byte array format = 1 byte Header + 47 random bytes.
        //   The first 8 bytes (header included) form the API Key Tag, used as an identifier for the key.
        //
        sizeByteArray = ApiKeyConstants.APIKEY_LEN * 3/4;
        // One slot is left for the header, giving 47 random bytes.
        byte[] randomByteArray = new byte[sizeByteArray-1];
        random.nextBytes(randomByteArray);
        
        byte[] header = new byte[1];
        header[0] = apiKeyPkgHeader;
        
        return ArrayUtils.addAll(header,randomByteArray);

    }
    
    protected String generateApiKeyString(byte[] apiKeyByteArray) {
        //
        //  Base64 Encode random bytes.
        //
        return  new String(Base64.getUrlEncoder().encode(apiKeyByteArray), StandardCharsets.UTF_8);
    }
}
