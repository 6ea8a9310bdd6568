package com.cyvira.recoverypointserviceclient.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * This cloud specific section.
 */
public class CloudNetworkInfo extends CyviRaResource {

    /**
     * The JSON names match the field names, so renaming a field leaves the wire format unchanged.
     */
    @JsonProperty("networkDisplayName")
    private String networkDisplayName;

    /**
     * Gets the network display name.
     *
     * @return the network display name
     */
    public String getNetworkDisplayName() {
        return networkDisplayName;
    }

    /**
     * Sets the network display name.
     *
     * @param networkDisplayName
     *            the networkDisplayName to set
     */
    public void setNetworkDisplayName(String networkDisplayName) {
        this.networkDisplayName = networkDisplayName;
    }

    /**
     * Gets the subnet provider generated Id.
     *
     * @return the subnetProviderGeneratedId
     */
    public String getSubnetProviderGeneratedId() {
        return subnetProviderGeneratedId;
    }

    /**
     * Declared below its getter; the placement does not affect serialization.
     */
    @JsonProperty("subnetProviderGeneratedId")
    private String subnetProviderGeneratedId;

    /**
     * Sets the subnet provider generated Id.
     *
     * @param subnetProviderGeneratedId
     *            the subnetProviderGeneratedId to set
     */
    public void setSubnetProviderGeneratedId(String subnetProviderGeneratedId) {
        this.subnetProviderGeneratedId = subnetProviderGeneratedId;
    }

}
