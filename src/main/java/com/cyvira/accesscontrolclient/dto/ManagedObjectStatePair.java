/*
 * Pairs a managed object's namespace with the state it should move to, as one entry of a bulk
 * state update. Bean validation requires both fields. For authorization, the pair reports the
 * target object's namespace.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

import javax.validation.constraints.NotNull;

/**
 * Used along-side IDs to indicate the new state for Managed Objects.
 */
public class ManagedObjectStatePair implements Authorizable {
    /**
     * Despite its name, this holds a Namespace, and getNamespace returns it so access is checked
     * against the object being changed.
     */
    @NotNull(message = "accesscontrol.error.managedobject.IdRequired")
    private Namespace objectId;
    
    /**
     * No message key is given, so a missing state reports the validator's default message.
     */
    @NotNull
    private ManagedObjectState state;
    
    public ManagedObjectStatePair() {
    }

    public ManagedObjectStatePair(Namespace objectId, ManagedObjectState state) {
        this.objectId = objectId;
        this.state = state;
    }

    public Namespace getObjectId() {
        return objectId;
    }

    public void setObjectId(Namespace objectId) {
        this.objectId = objectId;
    }

    public ManagedObjectState getState() {
        return state;
    }

    public void setState(ManagedObjectState state) {
        this.state = state;
    }

    @JsonIgnore
    @Override
    public Namespace getNamespace() {
        return getObjectId();
    }
}
