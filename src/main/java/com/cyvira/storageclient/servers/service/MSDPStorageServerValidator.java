package com.cyvira.storageclient.servers.service;

/**
 * Helper functions to validate availability of MSDP storage server on VPFS host
 */
public interface MSDPStorageServerValidator {

    /**
     * Validate if MSDP storage server is configured on given VPFS Host
     * @param vpfsHostName name of VPFS Host
     * @return true if MSDP storage server is configured on VPFS host, false otherwise
     */
    public Boolean isMSDPStorageConfiguredOnHost(String vpfsHostName);
}
