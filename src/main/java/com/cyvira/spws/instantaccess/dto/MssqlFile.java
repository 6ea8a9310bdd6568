package com.cyvira.spws.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A database file of an instant access MSSQL mount: its logical name and path.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MssqlFile {
    /**
     * Null fields are left out of the JSON written, so an unset path is not sent at all.
     */
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
