/*
 * Jackson DTO for the reply to a key-creation call. Its class annotations make unknown incoming
 * properties be ignored and leave keyId out of the output while it is null.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

/*{
    "keyId": """string""" # Id of the key created on the KMIP server
}*/

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateKeyResponseJson {

    /**
     * Field, getter and setter all bind to the same JSON name "keyId".
     */
    @JsonProperty("keyId")
    @JsonPropertyDescription("Id of the created key")
    private String keyId;

    @JsonProperty("keyId")
    public String getKeyId() {
        return keyId;
    }

    @JsonProperty("keyId")
    public void setKeyId(final String keyId) {
        this.keyId = keyId;
    }
}
