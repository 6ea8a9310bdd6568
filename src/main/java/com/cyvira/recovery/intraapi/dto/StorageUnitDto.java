/*
 * JSON:API resource for a storage unit, keyed by its name under the type held in
 * StorageUnitResourceType.STU_TYPE. The storage server getter turns the placeholder "Unknown" into
 * null so that value is left out of the output.
 */
package com.cyvira.recovery.intraapi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

@Type(value = StorageUnitResourceType.STU_TYPE, path = "/storage/storage-units/{id}")
public class StorageUnitDto extends CyviRaResource {


    /**
     * The unit name is the resource id, read and written under the JSON name storageUnitName.
     */
    @Id(StringIdHandler.class)
    @JsonProperty("storageUnitName")
    private String name;
    private String storageServerName;
    private boolean instantAccessEnabled;

    public StorageUnitDto() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("storageServerName")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getStorageServerName() {
        // Example: a stored "Unknown" returns null and, with NON_NULL, storageServerName is
        // omitted; any other value, including null, passes through unchanged.
        if("Unknown".equals(storageServerName)){
            return null;
        }
        return storageServerName;
    }

    public void setStorageServerName(String storageServerName) {
        this.storageServerName = storageServerName;
    }

    public boolean getInstantAccessEnabled() {
        return instantAccessEnabled;
    }

    public void setInstantAccessEnabled(boolean instantAccessEnabled) {
        this.instantAccessEnabled = instantAccessEnabled;
    }
}
