/*
 * Holds a single type string, set once in the constructor and read back through the getter.
 */
package com.cyvira.assetservice.providers.nutanixahv.dto;

public class NtnxMetaDto {

    private String type;

    public NtnxMetaDto(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
