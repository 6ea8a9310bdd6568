/*
 * Serializes a recovery target under the type fixed by @Type, with id as the resource id and a
 * nested extended attributes object. The type field can be set but has no getter in this class.
 */
package com.cyvira.catalog.snapshotmgmt.dto;

import com.cyvira.nbserialize.resource.CyviRaResource;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

/**
 * A cloud recovery target of an image copy.
 */
@Type(SnapshotMgmtResourceType.SNAP_RECOVERY_TARGET_TYPE)
public class RecoveryTargetData extends CyviRaResource {
    /**
     * The resource type is fixed by the class annotation; the value given is kept only for the
     * callers that fill it.
     */
    private String type;
    @Id
    private String id;
    private String name;
    private String displayName;
    /**
     * Holds a region, which RecoveryTarget does not have; that class's configId and vendor have no
     * field here.
     */
    private String region;
    /**
     * Nested object whose fields are declared in RecoveryTargetExtendedAttributeData; null unless
     * set.
     */
    private RecoveryTargetExtendedAttributeData extendedAttributes;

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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public RecoveryTargetExtendedAttributeData getExtendedAttributes() {
        return extendedAttributes;
    }

    public void setExtendedAttributes(RecoveryTargetExtendedAttributeData extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }

    public void setType(String type) {
        this.type = type;
    }
}
