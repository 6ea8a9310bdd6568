/*
 * Holds a role attribute name, a list of operation namespaces and a propagation setting.
 * Validation needs a name that is not null, empty or whitespace only, a list with at least one
 * entry and a non-null propagation.
 */
package com.cyvira.accesscontrolclient.dto;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

public class IndirectRoleAction {
    @NotBlank
    private String roleAttribute;

    @NotEmpty
    private List<Namespace> operations;

    @NotNull
    private Propagation propagation;

    public IndirectRoleAction() {
    }

    /**
     * operationNamespaces becomes the operations field, stored without copying; no constraint is
     * checked until a validator runs.
     */
    public IndirectRoleAction(String roleAttribute, List<Namespace> operationNamespaces, Propagation propagation) {
        this.roleAttribute = roleAttribute;
        this.operations = operationNamespaces;
        this.propagation = propagation;
    }

    public String getRoleAttribute() {
        return roleAttribute;
    }

    public List<Namespace> getOperations() {
        return operations;
    }

    public Propagation getPropagation() {
        return propagation;
    }

    public void setRoleAttribute(String roleAttribute) {
        this.roleAttribute = roleAttribute;
    }

    public void setOperations(List<Namespace> operations) {
        this.operations = operations;
    }

    public void setPropagation(Propagation propagation) {
        this.propagation = propagation;
    }
}
