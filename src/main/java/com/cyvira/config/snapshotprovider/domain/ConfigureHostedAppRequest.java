/*
 * Request bean for configuring a hosted application: an app name, a map of credential details, the
 * HostedAppInfo it targets and an update flag.
 */
package com.cyvira.config.snapshotprovider.domain;

import java.util.Map;

public class ConfigureHostedAppRequest {

    private String appName;
    /**
     * Keys and values are plain strings, and no structure is enforced here; the setter stores the
     * caller's map itself.
     */
    private Map<String, String> credentialsDetails;

    private HostedAppInfo hostedAppInfo;
    /**
     * A primitive boolean, so it defaults to false. The isUpdateRequest/setUpdateRequest accessors
     * form a bean property named "updateRequest", not "isUpdateRequest".
     */
    private boolean isUpdateRequest;

    public Map<String, String> getCredentialsDetails() {
        return credentialsDetails;
    }

    public void setCredentialsDetails(Map<String, String> credentialsDetails) {
        this.credentialsDetails = credentialsDetails;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isUpdateRequest() {
        return isUpdateRequest;
    }

    public void setUpdateRequest(boolean updateRequest) {
        isUpdateRequest = updateRequest;
    }

    public HostedAppInfo getHostedAppInfo() {
        return hostedAppInfo;
    }

    public void setHostedAppInfo(HostedAppInfo hostedAppInfo) {
        this.hostedAppInfo = hostedAppInfo;
    }
}
