package com.cyvira.resiliencyservice.dto.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * A state as the resiliency platform reports it.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class State {
    /**
     * Kept as a free string, so any code the platform sends is accepted.
     */
    private String code;
}
