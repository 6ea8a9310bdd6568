/*
 * Describes the storage server a replication target lives on, nested inside ReplicationTargetDto
 * and validated through that class's Valid annotation. Every field except token is NotNull, and
 * credentials carries its own Valid, so validation cascades one level further into
 * TargetStorageServerCredentials.
 */
package com.cyvira.storage.diskvolume.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class TargetStorageServerInfo {

    /**
     * It carries both JsonProperty and JsonIgnore, yet NotNull is still checked when this object
     * is validated, so a value must be present by then.
     */
    @JsonProperty("masterServerName")
    @JsonIgnore
    @NotNull
    private String masterServerName;

    @JsonProperty("storageServerName")
    @NotNull
    @EnableNBFilter
    private String storageServerName;

    @JsonProperty("storageServerType")
    @NotNull
    @EnableNBFilter
    private String storageServerType;

    @JsonProperty("mediaServerName")
    @NotNull
    private String mediaServerName;

    /**
     * The only field without NotNull, so validation passes when it is absent.
     */
    @JsonProperty("token")
    private String token;

    /**
     * Valid extends validation into the credentials object, and its getter is marked JsonIgnore.
     */
    @JsonProperty("credentials")
    @NotNull
    @Valid
    private TargetStorageServerCredentials credentials;

    /**
     * Explicit no-argument constructor, which Jackson needs to create the object before it fills
     * the fields.
     */
    public TargetStorageServerInfo() {
    }

    @JsonIgnore
    public String getMasterServerName() {
        return masterServerName;
    }

    public void setMasterServerName(String masterServerName) {
        this.masterServerName = masterServerName;
    }

    public String getStorageServerName() {
        return storageServerName;
    }

    public void setStorageServerName(String storageServerName) {
        this.storageServerName = storageServerName;
    }

    public String getStorageServerType() {
        return storageServerType;
    }

    public void setStorageServerType(String storageServerType) {
        this.storageServerType = storageServerType;
    }

    public String getMediaServerName() {
        return mediaServerName;
    }

    public void setMediaServerName(String mediaServerName) {
        this.mediaServerName = mediaServerName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @JsonIgnore
    public TargetStorageServerCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(TargetStorageServerCredentials credentials) {
        this.credentials = credentials;
    }
}
