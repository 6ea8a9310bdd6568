package com.cyvira.storage.storageserver.dto;

/**
 * One name/value configuration property handed to the disk service for a storage server or disk
 * volume (it becomes a StorageServerConfigItem). cdtype is the item's data type code, and
 * isEditable says whether an update may change the value.
 */
public class StsConfigProperty {

    /**
     * Name and cdtype have no setters, so they are fixed at construction. Only the value can
     * change.
     */
    private String name;
    private String value;
    private int cdtype;
    private Boolean isEditable;

    /**
     * Leaves isEditable null, which getIsEditable reports as false.
     */
    public StsConfigProperty(String name, String value, int cdtype) {
        this.name = name;
        this.value = value;
        this.cdtype = cdtype;
    }

    public StsConfigProperty(String name, String value, int cdtype, Boolean isEditable) {
        // Delegates first, so both constructors set name, value and cdtype the same way.
        this(name, value, cdtype);
        this.isEditable = isEditable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCdtype() {
        return cdtype;
    }

    // A property inserted without the flag is not editable.
    public boolean getIsEditable() {
        return Boolean.TRUE.equals(isEditable);
    }
}
