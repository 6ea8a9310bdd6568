/*
 * Names one protection method applied to an asset. When validated through AssetDto's @Valid set,
 * the name must be 1 to 128 characters.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class ProtectionMethodDto {

    @NotEmpty
    @Size(min = 1, max = 128)
    private String protectionMethodName;

    public String getProtectionMethodName() {
        return this.protectionMethodName;
    }

    public void setProtectionMethodName(final String protectionMethodName) {
        this.protectionMethodName = protectionMethodName;
    }

    public ProtectionMethodDto() {
    }

    public ProtectionMethodDto(final String protectionMethodName) {
        this.protectionMethodName = protectionMethodName;
    }

    /**
     * Prints only the name, so a set of these renders as [protectionMethodName=x, ...].
     */
    @Override
    public String toString() {
        return "protectionMethodName=" + protectionMethodName;
    }

}
