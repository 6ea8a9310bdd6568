/*
 * Holds the cached access state of one managed object: whether it inherits access from its
 * ancestors, the access definitions that apply to the object itself, and those that apply to its
 * children. The factory fills the two lists from each definition's propagation, so one definition
 * may appear in both.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class CachedManagedObject {

    private boolean inherit;
    private List<CachedAccessDefinition> acl;
    private List<CachedAccessDefinition> childAcl;

    /**
     * Starts with empty mutable lists so the factory can append entries after construction.
     */
    public CachedManagedObject(boolean inherit) {
        this.inherit = inherit;
        this.acl = new LinkedList<>();
        this.childAcl = new LinkedList<>();
    }

    /**
     * Keeps the given lists as they are; toString needs both to be non-null.
     */
    public CachedManagedObject(boolean inherit, List<CachedAccessDefinition> acl, List<CachedAccessDefinition> childAcl) {
        this.inherit = inherit;
        this.acl = acl;
        this.childAcl = childAcl;
    }

    public boolean getInherit() {
        return this.inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public List<CachedAccessDefinition> getAcl() {
        return this.acl;
    }

    public void setAcl(List<CachedAccessDefinition> acl) {
        this.acl = acl;
    }

    public List<CachedAccessDefinition> getChildAcl() {
        return this.childAcl;
    }

    public void setChildAcl(List<CachedAccessDefinition> childAcl) {
        this.childAcl = childAcl;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \"inherit\": ").append(Boolean.toString(inherit));
        stringBuilder.append(", \"acl\": ");
        stringBuilder.append(acl.stream().map((o) -> o.toString()).collect(Collectors.joining(", ", "[", "]")));
        stringBuilder.append(", \"childAcl\": ");
        stringBuilder.append(childAcl.stream().map((o) -> o.toString()).collect(Collectors.joining(", ", "[", "]")));
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }
    
}
