package com.cyvira.assetservice.providers.vmware.dto;

import java.util.Objects;

/**
 * One extended attribute (key and value) of a VMware virtual machine.
 */
public class VMwareExtendedAttributesDto {

    /**
     * No equals or hashCode override, so two attributes with the same key and value are still
     * distinct in a Set.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
