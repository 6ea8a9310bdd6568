package com.cyvira.accesscontrol.kernel.telemetry.builder;

import com.cyvira.telemetry.builder.TelemetryDataBuilderType;

/**
 * Types of AccessControl telemetry builders.
 */
public enum AccessControlTelemetryDataBuilderType implements TelemetryDataBuilderType {
    /**
     * Each constant names the output file for its builder, so every file name must stay unique or
     * one type's output would collide with another's.
     */
    OBJECT_ACCESS("ObjectAccess.json"),
    ROLE("Roles.json"),
    SERVICE_NAMESPACE("ServiceNamespaces.json");

    /**
     * Filename of the builders JSON file.
     */
    private String fileName;

    /**
     * Private constructor.
     *
     * @param fileName Filename of the builders JSON file.
     */
    AccessControlTelemetryDataBuilderType(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
