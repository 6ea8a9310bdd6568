package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum VMwareDatastoreNodeTypeEnum {
    DATASTORE_NODETYPE_FOLDER(1, "FOLDER"),
    DATASTORE_NODETYPE_DATASTORE(2, "DATASTORE"),
    DATASTORE_NODETYPE_STORAGEPOD(3, "STORAGEPOD");

    private final int nodeType;
    private final String nodeTypeString;

    @JsonValue
    public String getNodeTypeString() {
        return nodeTypeString;
    }

    VMwareDatastoreNodeTypeEnum(int nodeType, String nodeTypeString) {
        this.nodeType = nodeType;
        this.nodeTypeString = nodeTypeString;
    }

    public int getNodeType() {return nodeType;}

    /**
     * Codes 1 to 3 map to constants; any other code throws a plain RuntimeException.
     */
    public static VMwareDatastoreNodeTypeEnum valueFor(int nodeType) {
        for (VMwareDatastoreNodeTypeEnum type: values()) {
            if (nodeType == type.getNodeType()) {
                return type;
            }
        }
        throw new RuntimeException("Unsupported Datastore node type");
    }

    /**
     * Serves as the Jackson creator, so "folder" and "FOLDER" both deserialize to
     * DATASTORE_NODETYPE_FOLDER; a null string throws NullPointerException on the first
     * comparison.
     */
    @JsonCreator
    public static VMwareDatastoreNodeTypeEnum valueFor(String nodeTypeString) {
        for (VMwareDatastoreNodeTypeEnum type: values()) {
            if (nodeTypeString.equalsIgnoreCase(type.getNodeTypeString())) {
                return type;
            }
        }
        throw new RuntimeException("Unsupported Datastore node type");
    }
}
