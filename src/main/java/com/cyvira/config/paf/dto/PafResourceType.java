package com.cyvira.config.paf.dto;

/**
 * Resource "type" attribute values of the PAF DTOs.
 */
public class PafResourceType {
    public static final String PAF_SERVICE_REGISTRATION_TYPE = "pafServiceRegistrationRequest";
    public static final String PAF_SERVICE_REGISTRATION_RESPONSE_TYPE = "pafServiceRegistrationResponse";
}
