/*
 * Holds a host id attribute name, a list of operation namespaces and a propagation setting.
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

public class HostAccessAction {

    @NotBlank
    private String hostIdAttribute;

    @NotEmpty
    private List<Namespace> operations;

    @NotNull
    private Propagation propagation;

    public HostAccessAction() {
    }

    /**
     * Stores the given list without copying, so later changes by the caller show here; no
     * constraint is checked in the constructor.
     */
    public HostAccessAction(String hostIdAttribute, List<Namespace> operations, Propagation propagation) {
        this.hostIdAttribute = hostIdAttribute;
        this.operations = operations;
        this.propagation = propagation;
    }

    public String getHostIdAttribute() {
        return hostIdAttribute;
    }

    public void setHostIdAttribute(String hostIdAttribute) {
        this.hostIdAttribute = hostIdAttribute;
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
