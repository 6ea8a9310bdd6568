package com.cyvira.resiliencyservice.controller;

/**
 * <p>
 *     Controller-related constants
 * </p>
 *
 */
public class ResiliencyServiceControllerConstants {
    /**
     * Resiliency Service base URL
     */
    public static final String BASE_DISASTER_RECOVERY_SERVICE_URL = "/resiliency";
}
