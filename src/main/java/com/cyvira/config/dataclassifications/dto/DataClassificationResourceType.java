/*
 * Holds the resource type name for data classifications. The private constructor blocks
 * instantiation.
 */
package com.cyvira.config.dataclassifications.dto;

public class DataClassificationResourceType {

    private DataClassificationResourceType() {
        // Do not construct
    }

    public static final String DATA_CLASSIFICATION_TYPE = "dataClassification";

}
