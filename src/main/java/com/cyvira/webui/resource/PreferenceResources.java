package com.cyvira.webui.resource;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.webui.dto.PreferencesDto;

import java.util.List;

/**
 * A list of users' preferences as the API returns it, under "data".
 */
public class PreferenceResources {

    /**
     * There is no getter, so Jackson reads the list through this annotation on the field and
     * writes it under "data".
     */
    @JsonProperty("data")
    private final List<PreferencesDto> data;

    public PreferenceResources(final List<PreferencesDto> data) {
        this.data = data;
    }
}
