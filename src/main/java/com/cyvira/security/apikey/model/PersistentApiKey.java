/*
 * Holds the stored parts of a persistent API key, each a URL-safe Base64 string: the tag that
 * identifies the record, the hashed secret and the salt used for hashing. The static getAPIKeyTag
 * rebuilds a tag from a full key string the same way PersistentApiKeyGenerator cuts it.
 */
package com.cyvira.security.apikey.model;

import com.cyvira.security.apikey.ApiKeyConstants;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class PersistentApiKey extends ApiKey {
    private String  apiKeyTag;
    private String apiKeySecret;
    private String salt;

    /**
     * Sets the persistent type; the DAO's row mapper creates each record through this constructor.
     */
    public  PersistentApiKey() {
        super();
        this.apiKeyType = ApiKeyConstants.APIKEY_TYPE_PERSISTENT;
    }

    public  PersistentApiKey(String apiKeyTag, String apiKeySecret, String salt) {
        super();
        this.apiKeyTag = apiKeyTag;
        this.apiKeySecret = apiKeySecret;
        this.salt = salt;
    }

    public String getApiKeyTag() {
        return this.apiKeyTag;
    }

    public void setApiKeyTag(String apiKeyTag) {
        this.apiKeyTag = apiKeyTag;
    }

    public String getApiKeySecret() {
        return this.apiKeySecret;
    }

    public void setApiKeySecret(String apiKeySecret){
        this.apiKeySecret = apiKeySecret;
    }

    public String getSalt() {
        return this.salt;
    }

    public void setSalt(String  salt) {
        this.salt = salt;
    }

    /**
     * Example: a 64-character key decodes to 48 bytes, whose first 8 re-encode to a 12-character
     * tag ending in one '='. Malformed Base64 makes the decoder throw IllegalArgumentException.
     */
    static public String getAPIKeyTag(String apiKey) {
        //
        // Decode the base64 apiKey bytes into 48 byte API Key
        //
        byte[] apiKeyBytes = Base64.getUrlDecoder().decode(apiKey.getBytes(StandardCharsets.UTF_8));

        //
        // - Extract first 8-bytes from the above decoded key which represents API Key Tag
        //
        byte[] apiKeyTag = Arrays.copyOfRange(apiKeyBytes, 0, 8);

        //
        // Base64 encode the byte array to generate key identifier
        //
        return new String(Base64.getUrlEncoder().encode(apiKeyTag), StandardCharsets.UTF_8);
    }

}
