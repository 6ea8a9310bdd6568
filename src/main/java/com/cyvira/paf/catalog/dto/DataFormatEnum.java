/*
 * Names four data formats, UNDEFINED, TAR, SNAPSHOT and NDMP, with no attached values.
 */
package com.cyvira.paf.catalog.dto;

public enum DataFormatEnum {

    UNDEFINED,
    TAR,
    SNAPSHOT,
    NDMP
}
