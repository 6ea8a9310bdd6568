/*
 * A JSON:API resource of type "storage" that carries one storage entry: its id, name, display
 * value, entity and server type, four boolean flags and a map of extra string parameters. An
 * instance is either created empty and filled through the setters, or built at once through the
 * full constructor. toString renders every field, which suits logging.
 */
package com.cyvira.webui.storage.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashMap;
import java.util.Map;

@Type("storage")
public class StorageUIDto extends CyviRaResource {

    /**
     * Marked as the JSON:API resource id rather than a plain attribute, and handled as a string by
     * StringIdHandler.
     */
    @Id(StringIdHandler.class)
    private String id;
    private String name;
    /**
     * Holds the display name: the full constructor stores its displayName argument here, and there
     * is no separate displayName field.
     */
    private String value;
    private String entityType;
    private String storageServerType;
    private boolean snapshotEnabled;
    private boolean mirror;
    private boolean independent;
    private boolean advancedDisk;
    /**
     * Starts as an empty HashMap only for the no-arg constructor; the full constructor and
     * setParams replace it with the caller's map, which may be null.
     */
    private Map<String, String> params = new HashMap<>();

    public StorageUIDto() {
    }

    /**
     * Assigns each argument straight to its field; params keeps the caller's map reference, so
     * later changes to that map show through this object.
     */
    public StorageUIDto(String id, String name, String displayName, String entityType, String storageServerType,
            boolean snapshotEnabled, boolean mirror, boolean independent, boolean advancedDisk,
            Map<String, String> params) {
        super();
        this.id = id;
        this.name = name;
        this.value = displayName;
        this.entityType = entityType;
        this.storageServerType = storageServerType;
        this.snapshotEnabled = snapshotEnabled;
        this.mirror = mirror;
        this.independent = independent;
        this.advancedDisk = advancedDisk;
        this.params = params;
    }

    public String getStorageServerType() {
        return storageServerType;
    }

    public void setStorageServerType(String storageServerType) {
        this.storageServerType = storageServerType;
    }

    public boolean isSnapshotEnabled() {
        return snapshotEnabled;
    }

    public void setSnapshotEnabled(boolean snapshotEnabled) {
        this.snapshotEnabled = snapshotEnabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isIndependent() {
        return independent;
    }

    public void setIndependent(boolean independent) {
        this.independent = independent;
    }

    public boolean isAdvancedDisk() {
        return advancedDisk;
    }

    public void setAdvancedDisk(boolean advancedDisk) {
        this.advancedDisk = advancedDisk;
    }

    /**
     * Returns the field itself, so a caller that adds entries changes this DTO's parameters.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // The params map is printed through its own toString, for example {k=v}, or null if a null
        // map was set.
        return "StorageUIDto [id=" + id + ", name=" + name + ", value=" + value + ", entityType=" + entityType
                + ", storageServerType=" + storageServerType + ", snapshotEnabled=" + snapshotEnabled + ", mirror="
                + mirror + ", independent=" + independent + ", advancedDisk=" + advancedDisk + ", params=" + params
                + "]";
    }


}
