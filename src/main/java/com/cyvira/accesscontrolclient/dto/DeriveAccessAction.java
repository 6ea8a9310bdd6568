/*
 * Holds an attribute name and a propagation setting; validation rejects a null, empty or
 * whitespace-only name and a null propagation.
 */
package com.cyvira.accesscontrolclient.dto;

import com.cyvira.accesscontrolclient.domain.Propagation;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

public class DeriveAccessAction {
    @NotBlank
    private String namespaceAttribute;

    @NotNull
    private Propagation propagation;

    public DeriveAccessAction() {
    }

    /**
     * attributeName is stored as namespaceAttribute; nothing is checked until a validator runs.
     */
    public DeriveAccessAction(String attributeName, Propagation propagation) {
        this.namespaceAttribute = attributeName;
        this.propagation = propagation;
    }

    public String getNamespaceAttribute() {
        return namespaceAttribute;
    }

    public void setNamespaceAttribute(String namespaceAttribute) {
        this.namespaceAttribute = namespaceAttribute;
    }

    public void setPropagation(Propagation propagation) {
        this.propagation = propagation;
    }

    public Propagation getPropagation() {
        return propagation;
    }
}
