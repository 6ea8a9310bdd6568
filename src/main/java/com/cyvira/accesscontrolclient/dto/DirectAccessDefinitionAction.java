/*
 * Holds a role id, a list of operation namespaces and a propagation setting; validation requires
 * all three, and the list must also hold at least one entry.
 */
package com.cyvira.accesscontrolclient.dto;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.Propagation;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class DirectAccessDefinitionAction {
    @NotNull()
    private Integer roleId;

    @NotEmpty
    private List<Namespace> operations;

    @NotNull
    private Propagation propagation;

    public DirectAccessDefinitionAction(){
    }


    /**
     * Stores the given list itself, so later changes to it show here; the constraints apply only
     * when a validator runs, not in this constructor.
     */
    public DirectAccessDefinitionAction(Integer roleId, List<Namespace> operations, Propagation propagation) {
        this.roleId = roleId;
        this.operations = operations;
        this.propagation = propagation;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public List<Namespace> getOperations() {
        return operations;
    }

    public void setOperations(List<Namespace> operations) {
        this.operations = operations;
    }

    public Propagation getPropagation() {
        return propagation;
    }

    public void setPropagation(Propagation propagation) {
        this.propagation = propagation;
    }
}
