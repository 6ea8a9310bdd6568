package com.cyvira.config.policies.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Why a policy's snapshot configuration did not validate: the error code and its messages in the
 * caller's language.
 */
public class SnapshotErrorResponseDto {

    @JsonProperty("errorCode")
    private Integer errorCode;
    /**
     * This holds the messages in the caller's language for the code above.
     */
    @JsonProperty("errorMessages")
    private List<String> errorMessages;

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }
}
