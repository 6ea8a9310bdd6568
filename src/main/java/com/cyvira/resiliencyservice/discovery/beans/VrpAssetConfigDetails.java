package com.cyvira.resiliencyservice.discovery.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * One configuration an asset belongs to, by type (vCenter, cyvira...) and id.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class VrpAssetConfigDetails {
    /**
     * Unknown fields are ignored, so only configType and configId are read and everything else in
     * the payload is dropped.
     */
    @JsonProperty("configType")
    private String configType;

    @JsonProperty("configId")
    private String configId;

}
