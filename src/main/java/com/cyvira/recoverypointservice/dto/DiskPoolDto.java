/*
 * Carries one disk pool as a JSON:API resource: its id, its name, its type, the capability strings
 * and a relationship to its storage servers. The id is held in one field that is reached by two
 * pairs of accessors, getId/setId and getDiskPoolId/setDiskPoolId.
 */
package com.cyvira.recoverypointservice.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO class for Disk Pool.
 */
public class DiskPoolDto extends CyviRaResource {

    @Id
    private String diskPoolId;

    /**
     * Sent as the JSON:API relationship storageServers rather than as a plain attribute.
     */
    @Relationship("storageServers")
    private List<StorageServerDto> storageServers;

    @EnableNBFilter
    @JsonProperty("name")
    private String name;

    @JsonProperty("diskPoolCapabilities")
    private List<String> diskPoolCapabilities;

    @EnableNBFilter
    private String sType;

    /**
     * This constructor leaves storageServers null, while the no-argument one starts it as an empty
     * list; code reading the list must allow for both.
     */
    public DiskPoolDto(String id){
        diskPoolId = id;
    }

    public DiskPoolDto(){
        storageServers = new ArrayList<>();
    }

    /**
     * Returns the same field as getDiskPoolId but is hidden from Jackson, so the id is not written
     * out again under the name id.
     */
    @JsonIgnore
    public String getId() {
        return diskPoolId;
    }

    public void setId(String id) {
        diskPoolId = id;
    }

    public String getDiskPoolId() {
        return diskPoolId;
    }

    public void setDiskPoolId(String diskPoolId) {
        this.diskPoolId = diskPoolId;
    }

    public List<StorageServerDto> getStorageServers() {
        return storageServers;
    }

    public void setStorageServers(List<StorageServerDto> storageServers) {
        this.storageServers = storageServers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDiskPoolCapabilities() {
        return diskPoolCapabilities;
    }

    public void setDiskPoolCapabilities(List<String> diskPoolCapabilities) {
        this.diskPoolCapabilities = diskPoolCapabilities;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }
}
