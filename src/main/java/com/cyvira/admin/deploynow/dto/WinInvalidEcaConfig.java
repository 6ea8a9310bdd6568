package com.cyvira.admin.deploynow.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.admin.deploynow.util.ValidDeploymentEnum;

/**
 * Implements WinEcaConfig with only the type field, so a request whose type is missing or outside
 * FILE and CERT_STORE can still bind and fail validation.
 */
public class WinInvalidEcaConfig implements WinEcaConfig{
    @JsonProperty("winEcaConfigType")
    @ValidDeploymentEnum(values = {"FILE", "CERT_STORE"})
    String winEcaConfigType;

    /**
     * Gets the windows ECA configuration type.
     *
     * @return windows ECA configuration type
     */
    @Override
    public String getWinEcaConfigType() {
        return winEcaConfigType;
    }
}
