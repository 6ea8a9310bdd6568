/*
 * Bean holding the optional extended attributes of a recovery target (config ids, vendor and
 * service domain id), which Jackson names extendedAttributes when it wraps the root value.
 */
package com.cyvira.catalog.snapshotmgmt.dto;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("extendedAttributes")
public class RecoveryTargetExtendedAttributeData {
    private List<String> configId;
    private String vendor;
    /**
     * RecoveryTargetMapper sets only configId and vendor, so this value stays null on the targets
     * it builds.
     */
    private String serviceDomainId;

    public List<String> getConfigId() {
        return configId;
    }

    public void setConfigId(List<String> configId) {
        this.configId = configId;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getServiceDomainId() {
        return serviceDomainId;
    }

    public void setServiceDomainId(String serviceDomainId) {
        this.serviceDomainId = serviceDomainId;
    }
}
