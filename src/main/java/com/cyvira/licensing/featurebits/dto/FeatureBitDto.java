/*
 * JSON:API resource pairing a feature id with an enabled flag. Its resource type comes from the
 * FeatureBitsResourceType constant.
 */
package com.cyvira.licensing.featurebits.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * JSON:API resource telling whether a licensed feature is enabled; the feature name is the id.
 */
@Type(FeatureBitsResourceType.FEATURE_BIT_TYPE)
public class FeatureBitDto extends CyviRaResource {
    /**
     * The id has no setter, so in code only the two-argument constructor assigns it.
     */
    @Id
    @JsonProperty("id")
    private String id;

    @JsonProperty("enabled")
    private boolean enabled;

    /**
     * Leaves id null and enabled false. The field-level JsonProperty annotations let Jackson fill
     * both fields directly.
     */
    public FeatureBitDto() {
    }

    public FeatureBitDto(String id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
