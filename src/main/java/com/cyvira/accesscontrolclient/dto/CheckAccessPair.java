/*
 * Pairs a managed-object namespace with an operation namespace for one access check, plus a flag
 * to extend the check to all descendants of the object. Validation requires both namespaces and
 * reports the given message keys when either is null.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

import javax.validation.constraints.NotNull;

public class CheckAccessPair implements Authorizable {
    @NotNull(message="accesscontrol.error.managedobject.IdRequired")
    private Namespace objectId;

    @NotNull(message="accesscontrol.error.operation.IdRequired")
    private Namespace operationId;

    private boolean checkAllDescendants;

    public CheckAccessPair() {
    }

    /**
     * Defaults checkAllDescendants to false.
     */
    public CheckAccessPair(Namespace objectId, Namespace operationId) {
        this(objectId, operationId, false);
    }

    public CheckAccessPair(Namespace objectId, Namespace operationId, boolean checkAllDescendants) {
        this.objectId = objectId;
        this.operationId = operationId;
        this.checkAllDescendants = checkAllDescendants;
    }

    public Namespace getObjectId() {
        return objectId;
    }

    public void setObjectId(Namespace objectId) {
        this.objectId = objectId;
    }

    public Namespace getOperationId() {
        return operationId;
    }

    public void setOperationId(Namespace operationId) {
        this.operationId = operationId;
    }

    /**
     * As an Authorizable the pair is placed by its object namespace, not its operation; JsonIgnore
     * keeps this duplicate of objectId out of JSON.
     */
    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        return getObjectId();
    }

    public boolean isCheckAllDescendants() {
        return checkAllDescendants;
    }

    public void setCheckAllDescendants(boolean checkAllDescendants) {
        this.checkAllDescendants = checkAllDescendants;
    }
}
