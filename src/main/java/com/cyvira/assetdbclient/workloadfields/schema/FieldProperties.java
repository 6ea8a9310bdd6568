package com.cyvira.assetdbclient.workloadfields.schema;

/**
 * Utility class that contains field property constants
 */
public final class FieldProperties {
    /**
     * Values are the property tags copied into FieldDescription.properties, so these string values
     * are what clients see.
     */
    public static final String NOT_CASE_SENSITIVE = "caseInsensitive";
    public static final String CASE_SENSITIVE = "caseSensitive";
}
