/*
 * Holds the base URL path for the data classification endpoints, which the controller maps with
 * @RequestMapping.
 */
package com.cyvira.config.dataclassifications.util;

public final class DataClassificationConstants {
    private DataClassificationConstants() {
        // Cannot be constructed
    }

    public static final String DATA_CLASSIFICATIONS_RELATIVE_URL = "/config/data-classifications";
}
