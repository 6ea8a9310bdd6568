/*
 * Identifies one hosted application instance by asset ID, provider-generated ID,
 * cloudpointHostname, agent ID, region, app type and a list of config IDs.
 * ConfigureHostedAppRequest carries it. It repeats the three identifying fields of VMInfo and adds
 * the app-specific ones.
 */
package com.cyvira.config.snapshotprovider.domain;

import java.util.List;

public class HostedAppInfo {
    private String assetID;
    private String providerGeneratedID;
    private String cloudpointHostname;
    private String agentId;
    /**
     * Holds zero or more configuration IDs; it is null until set, and the setter stores the
     * caller's list as given.
     */
    private List<String> configIds;

    private String appType;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * A plain string with no format check here; like every field in this class it stays null until
     * its setter runs.
     */
    private String region;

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

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public List<String> getConfigIds() {
        return configIds;
    }

    public void setConfigIds(List<String> configIds) {
        this.configIds = configIds;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
