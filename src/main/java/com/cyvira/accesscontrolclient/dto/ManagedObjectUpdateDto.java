/*
 * A JSON:API resource of type "managedObjectUpdate" that carries a string id and a list of
 * object/state pairs. @Valid cascades validation into each pair, so every pair's required
 * namespace and state are checked too.
 */
package com.cyvira.accesscontrolclient.dto;

import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Data transfer class keeping a list of {@link ManagedObjectStatePair}: objects to be updated and their
 * corresponding next state.
 */
@Type("managedObjectUpdate")
public class ManagedObjectUpdateDto extends CyviRaResource {
    @Id(StringIdHandler.class)
    private String id;

    /**
     * Validation reads the field, not the getter, so a null list fails NotNull even though the
     * getter would return an empty one.
     */
    @NotNull
    @Valid
    private List<ManagedObjectStatePair> managedObjectsWithAttributes;

    public ManagedObjectUpdateDto() {
    }

    public ManagedObjectUpdateDto(String id, List<ManagedObjectStatePair> objectStatePairs) {
        this.id = id;
        this.managedObjectsWithAttributes = objectStatePairs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ManagedObjectStatePair> getManagedObjectsWithAttributes() {
        // Replaces null with a new mutable list and keeps it, so callers can add pairs to the
        // returned list and later calls return that same list.
        if (managedObjectsWithAttributes == null) {
            managedObjectsWithAttributes = new ArrayList<>();
        }
        return managedObjectsWithAttributes;
    }

    public void setManagedObjectsWithAttributes(List<ManagedObjectStatePair> managedObjectsWithAttributes) {
        this.managedObjectsWithAttributes = managedObjectsWithAttributes;
    }
}
