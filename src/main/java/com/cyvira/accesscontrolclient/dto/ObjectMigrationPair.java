/*
 * Holds a managed object's current namespace and the namespace it should move to. Each field is
 * required and has its own message key, so a validation failure shows which one is missing.
 */
package com.cyvira.accesscontrolclient.dto;

import com.cyvira.accesscontrolclient.domain.Namespace;

import javax.validation.constraints.NotNull;

/**
 * Used along-side IDs to indicate previous and new Managed Objects namespace.
 */
public class ObjectMigrationPair {
    @NotNull(message = "accesscontrol.error.managedobject.IdRequired")
    private Namespace objectId;
    
    @NotNull(message = "accesscontrol.error.managedobject.NewIdRequired")
    private Namespace newObjectId;
    
    public ObjectMigrationPair() {
    }

    /**
     * No checks run here; null values pass until bean validation runs.
     */
    public ObjectMigrationPair(Namespace objectId, Namespace newObjectId) {
        this.objectId = objectId;
        this.newObjectId = newObjectId;
    }

    public Namespace getObjectId() {
        return objectId;
    }

    public void setObjectId(Namespace objectId) {
        this.objectId = objectId;
    }

    public Namespace getNewObjectId() {
        return newObjectId;
    }

    public void setNewObjectId(Namespace newObjectId) {
        this.newObjectId = newObjectId;
    }
}
