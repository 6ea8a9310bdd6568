/*
 * Carries one storage server as a JSON:API resource: its id, name, type string, two lists of
 * capability strings and a storage category. A numeric storage type is also held but kept out of
 * JSON. There is no explicit constructor, so both lists and the category stay null until their
 * setters are called.
 */
package com.cyvira.recoverypointservice.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

/**
 * Data Transfer Object class for storage server.
 */
public class StorageServerDto extends CyviRaResource {

    /**
     * The JSON:API resource id.
     */
    @Id
    private String storageServerId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("sType")
    private String sType;

    @JsonIgnore
    private int storageType;

    @JsonProperty("storageServerCapabilities")
    private List<String> storageServerCapabilities;

    @JsonProperty("extendedCapabilities")
    private List<String> extendedCapabilities;

    /**
     * With Jackson's default settings an enum is written by name, so NONE is written as NONE
     * rather than its toString value None.
     */
    @JsonProperty("storageCategory")
    private StorageCategory storageCategory;

    public String getStorageServerId() {
        return storageServerId;
    }

    public void setStorageServerId(String storageServerId) {
        this.storageServerId = storageServerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    /**
     * Returns 0 until set, since the field is a primitive int with no initializer.
     */
    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public List<String> getStorageServerCapabilities() {
        return storageServerCapabilities;
    }

    public void setStorageServerCapabilities(List<String> storageServerCapabilities) {
        this.storageServerCapabilities = storageServerCapabilities;
    }

    public List<String> getExtendedCapabilities() {
        return extendedCapabilities;
    }

    public void setExtendedCapabilities(List<String> extendedCapabilities) {
        this.extendedCapabilities = extendedCapabilities;
    }

    public StorageCategory getStorageCategory() {
        return storageCategory;
    }

    public void setStorageCategory(StorageCategory storageCategory) {
        this.storageCategory = storageCategory;
    }
}
