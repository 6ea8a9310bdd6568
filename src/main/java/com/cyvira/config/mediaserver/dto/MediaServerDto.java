/*
 * Describes one media server as a JSON:API resource of type mediaServer that the access-control
 * client can authorize. The id and hostName fields are kept in step: setId and setHostName each
 * write both, and getId and getHostName both prefer hostName and fall back to id. Machine type and
 * state are held in memory but kept out of JSON, while OS, version, status and storage details are
 * serialized when present. getNamespace ties every instance to the media-server access-control
 * namespace.
 */
package com.cyvira.config.mediaserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.mediaserver.accesscontrol.MediaServerAccessControl;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

/**
 * NON_EMPTY leaves null values, empty strings and an empty storage list out of the serialized
 * resource, and the {id} in the path is filled from the resource id.
 */
@Type(value = MediaServerResource.MEDIA_SERVER_TYPE, path = "/cyvira/config/media-servers/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class MediaServerDto extends CyviRaResource implements Authorizable {

    @Id(StringIdHandler.class)
    private String id;

    // Same as machine name.
    @EnableNBFilter
    private String hostName;

    @JsonProperty
    @EnableNBFilter
    private Boolean isMachineUp;

    private int machineType;

    private int machineState;

    @EnableNBFilter
    private String osType;

    @EnableNBFilter
    private String osVersion;

    @EnableNBFilter
    private String osReleaseVersion;

    @EnableNBFilter
    private String nbuVersion;

    /**
     * Starts as an empty list rather than null, so callers can add to it directly; it stays empty,
     * and is left out of JSON, until entries are added or the list is replaced.
     */
    @EnableNBFilter(name = "supportedStoragesInfo", type = "CyviRa.SupportedStorageInfo")
    private List<SupportedStorageInfo> supportedStoragesInfo = new ArrayList<>();

    private Integer nbuStatusCode;
    
    private String uuid;

    public String getHostName() {
        // Falls back to the resource id when no host name has been set.
        if (hostName != null) {
            return hostName;
        }
        // Reached only when hostName is null, which the setters leave only if null was passed or
        // id was written without going through them.
        return id;
    }

    public void setHostName(String hostName) {
        // Any time when setting host name assume the value of 'resource id' to be same as host
        // name
        this.hostName = hostName;
        // Example: setHostName("mh1") makes both getId() and getHostName() return "mh1".
        this.id = hostName;
    }
    
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsReleaseVersion() {
        return osReleaseVersion;
    }

    public void setOsReleaseVersion(String osReleaseVersion) {
        this.osReleaseVersion = osReleaseVersion;
    }

    public String getNbuVersion() {
        return nbuVersion;
    }

    public void setNbuVersion(String nbuVersion) {
        this.nbuVersion = nbuVersion;
    }

    public List<SupportedStorageInfo> getSupportedStoragesInfo() {
        return supportedStoragesInfo;
    }

    public void setSupportedStoragesInfo(List<SupportedStorageInfo> supportedStoragesInfo) {
        this.supportedStoragesInfo = supportedStoragesInfo;
    }

    public Integer getNbuStatusCode() {
        return nbuStatusCode;
    }

    public void setNbuStatusCode(Integer nbuStatusCode) {
        this.nbuStatusCode = nbuStatusCode;
    }

    public String getId() {
        // The host name takes precedence over the stored id.
        if (hostName != null) {
            return hostName;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // Mirror of setHostName, so whichever of the two setters runs last decides both values.
        this.hostName = id;
    }

    @JsonIgnore
    public int getMachineState() {
        return machineState;
    }

    @JsonIgnore
    public void setMachineState(int machineState) {
        this.machineState = machineState;
    }

    public Boolean getIsMachineUp() {
        return isMachineUp;
    }

    @JsonIgnore
    public void setIsMachineUp(Boolean isMachineUp) {
        this.isMachineUp = isMachineUp;
    }

    @JsonIgnore
    public int getMachineType() {
        return machineType;
    }

    @JsonIgnore
    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        // A new Namespace is built on each call from the shared constant.
        return new Namespace(MediaServerAccessControl.MEDIA_SERVER_NAMESPACE);
    }
}
