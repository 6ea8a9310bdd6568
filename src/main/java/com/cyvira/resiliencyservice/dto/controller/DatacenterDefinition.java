package com.cyvira.resiliencyservice.dto.controller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * The datacenter a resiliency server is registered in.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatacenterDefinition {
    private String id;
    private String name;
    /**
     * Coordinates are held as given, as strings. Nothing checks that they are numbers.
     */
    private String lat;
    private String lon;
}
