package com.cyvira.security.trustversions.dto;

/**
 * Resource type names for trust version responses.
 */


public class TrustVersionsDtoResponseType {


    /**
     * Must match the type value on the response class annotations, which JSON:API uses as the
     * "type" member.
     */
    public static final String GET_TRUST_VERSION_RESPONSE_TYPE = "trustVersion";
    public static final String TRUST_VERSION_DETAILS_TYPE      = "trustVersionDetails";
}
