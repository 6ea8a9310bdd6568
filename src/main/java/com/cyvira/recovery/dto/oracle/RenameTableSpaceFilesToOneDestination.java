/*
 * Holds a request body naming a table space and the single destination path its files should move
 * to. Jackson binds the JSON keys "tableSpace" and "destination" to the two fields, and @NotNull
 * marks both as required when the object is validated.
 */
package com.cyvira.recovery.dto.oracle;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 * Moves the files of a table space to one destination path.
 *
 */
public class RenameTableSpaceFilesToOneDestination {

    @NotNull
    @JsonProperty("tableSpace")
    private String tableSpace;

    @NotNull
    @JsonProperty("destination")
    private String destination;

    public String getTableSpace() {
        return tableSpace;
    }

    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
