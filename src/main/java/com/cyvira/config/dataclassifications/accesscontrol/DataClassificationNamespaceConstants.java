/*
 * Holds the namespace path for data classifications. Access-control registration uses it, and the
 * controller's authorization annotation repeats the same two strings literally.
 */
package com.cyvira.config.dataclassifications.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class DataClassificationNamespaceConstants {
    private DataClassificationNamespaceConstants() {
    }

    public static final String DATA_CLASSIFICATIONS = "DATA-CLASSIFICATIONS";

    /**
     * The namespace for data classification.
     */
    public static final Namespace DATA_CLASSIFICATIONS_NAMESPACE =
            new Namespace(new String[] {"MANAGE", DATA_CLASSIFICATIONS});
}
