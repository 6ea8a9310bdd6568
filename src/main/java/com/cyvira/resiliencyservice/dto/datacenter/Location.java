package com.cyvira.resiliencyservice.dto.datacenter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * Where a datacenter is: its name and coordinates.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {
    private String name;
    /**
     * Coordinates are strings. Nothing here checks their form or range.
     */
    private String latitude;
    private String longitude;
}
