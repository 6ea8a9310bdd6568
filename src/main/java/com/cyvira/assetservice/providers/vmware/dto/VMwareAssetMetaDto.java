/*
 * Holds one type string, set only by the constructor and exposed read-only.
 */
package com.cyvira.assetservice.providers.vmware.dto;

public class VMwareAssetMetaDto {
    private String type;

    public VMwareAssetMetaDto(final String type) {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
}
