package com.cyvira.storage.cloud.dto;

/**
 * Holds the JSON:API type names shared by the swift-region request and response DTOs, and its
 * private constructor prevents instances.
 */
public class SwiftRegionResourceType {

    public static final String SWIFT_REGION_REQUEST_TYPE = "swiftRegionRequest";
    public static final String SWIFT_REGION_RESPONSE_TYPE = "swiftRegionResponse";

    private SwiftRegionResourceType(){}
}
