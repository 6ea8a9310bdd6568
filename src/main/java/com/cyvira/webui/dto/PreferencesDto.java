/*
 * Jackson-mapped preferences record written and read under the JSON keys id, type and attributes.
 * The id and type are fixed when it is built, while the attribute map can be replaced through
 * setAttributes.
 */
package com.cyvira.webui.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * A user's preferences: the user id ("name@domain"), the resource type and the preference names
 * with their values.
 */
public class PreferencesDto {

    @JsonProperty("id")
    private final String prefId;

    @JsonProperty("type")
    private final String type;

    @JsonProperty("attributes")
    private Map<String, String> attributes;

    /**
     * Jackson builds instances through this constructor, binding each argument by its JSON name;
     * the map is kept as the same reference, so later changes to the caller's map show here.
     */
    @JsonCreator
    public PreferencesDto(@JsonProperty("id") final String prefId, @JsonProperty("type") final String type,
            @JsonProperty("attributes") final Map<String, String> attributes) {
        this.prefId = prefId;
        this.type = type;
        this.attributes = attributes;
    }

    public String getPrefId() {
        return prefId;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(final Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
