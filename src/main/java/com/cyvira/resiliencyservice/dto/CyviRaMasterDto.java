/*
 * Carries the fields of a master server entry: the server name as identifier, the dcId and imsId,
 * a port, the needRegistrationURL flag and an API access key. Validation annotations require dcId,
 * imsId and apiAccessKey to be non-empty. The server name carries only the identifier marker.
 */
package com.cyvira.resiliencyservice.dto;

import javax.persistence.Id;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class CyviRaMasterDto {

    @Id
    private String serverName;

    @NotEmpty
    private String dcId;

    @NotEmpty
    private String imsId;

    /**
     * Starts at 1556 when no port is set, and the value is used as given, with no range check
     * here.
     */
    @NotNull
    private int port = 1556;

    /**
     * Starts as false and changes only through its setter.
     */
    @NotNull
    private boolean needRegistrationURL = false;

    @NotEmpty
    private String apiAccessKey;

    public String getApiAccessKey() {
        return apiAccessKey;
    }

    public void setApiAccessKey(String apiAccessKey) {
        this.apiAccessKey = apiAccessKey;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getImsId() {
        return imsId;
    }

    public void setImsId(String imsId) {
        this.imsId = imsId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isNeedRegistrationURL() {
        return needRegistrationURL;
    }

    public void setNeedRegistrationURL(boolean needRegistrationURL) {
        this.needRegistrationURL = needRegistrationURL;
    }

}
