package com.cyvira.webui.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.webui.dto.PreferencesDto;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.hateoas.ResourceSupport;

/**
 * One user's preferences as the API sends and receives them, under "data", with the links the
 * assembler adds.
 */
public class PreferenceResource extends ResourceSupport {

    @Valid
    @NotNull
    @JsonProperty("data")
    private final PreferencesDto data;

    @JsonCreator
    public PreferenceResource(@JsonProperty("data") final PreferencesDto data) {
        this.data = data;
    }

    public PreferencesDto getData() {
        return data;
    }
}
