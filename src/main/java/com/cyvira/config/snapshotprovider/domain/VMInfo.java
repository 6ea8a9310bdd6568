/*
 * Identifies one VM by asset ID, provider-generated ID and cloudpointHostname. ConnectVMsRequest
 * carries a list of these, and HostedAppInfo repeats the same three fields.
 */
package com.cyvira.config.snapshotprovider.domain;

public class VMInfo {
    /**
     * All three IDs are plain strings, null until set, and nothing here checks them.
     */
    private String assetID;
    private String providerGeneratedID;
    private String cloudpointHostname;

    public String getAssetID() {
        return assetID;
    }

    public void setAssetID(String assetID) {
        this.assetID = assetID;
    }

    public String getProviderGeneratedID() {
        return providerGeneratedID;
    }

    public void setProviderGeneratedID(String providerGeneratedID) {
        this.providerGeneratedID = providerGeneratedID;
    }

    public String getCloudpointHostname() {
        return cloudpointHostname;
    }

    public void setCloudpointHostname(String cloudpointHostname) {
        this.cloudpointHostname = cloudpointHostname;
    }


}
