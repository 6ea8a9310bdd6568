/*
 * Jackson mapping of a duplication storage unit and its retention, where two getters expose the
 * same field.
 */
package com.cyvira.sloengine.beans.schedule;

import com.cyvira.sloengine.model.Retention;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The duplication of a schedule's backup.
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Duplication {
    private String dupStorageUnit;

    private Retention retention;

    @JsonProperty
    public String getDupStorageUnit() {
        return dupStorageUnit;
    }

    @JsonIgnore
    public String getdupStorageUnit() {
        return dupStorageUnit;
    }
}
