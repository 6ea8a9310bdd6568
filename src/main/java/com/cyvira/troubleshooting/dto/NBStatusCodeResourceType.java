package com.cyvira.troubleshooting.dto;

/**
 * This class represents the resource type of a status code info
 */
public class NBStatusCodeResourceType {

    /**
     * Throwing keeps even reflective instantiation from succeeding; the class exists only for its
     * constant.
     */
    private NBStatusCodeResourceType() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Identifier of data representation.
     */
    public static final String NB_STATUS_CODE_TYPE = "NBStatusCode";
}
