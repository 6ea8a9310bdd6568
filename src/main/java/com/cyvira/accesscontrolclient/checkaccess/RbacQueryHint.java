/*
 * Holds the namespaces that RbacQueryHintTranslator turns into a SQL filter: exact matches, prefix
 * matches, or an include-all flag that overrides both sets.
 */
package com.cyvira.accesscontrolclient.checkaccess;

import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Set;

public class RbacQueryHint {

    /**
     * Values the filtered column must equal exactly.
     */
    private Set<Namespace> equalNamespaces;
    /**
     * Prefixes the filtered column may start with.
     */
    private Set<Namespace> startsWithNamespaces;
    /**
     * When true, the translator emits an always-true clause and never reads either set. Otherwise
     * both sets must be non-null, since it calls isEmpty on each.
     */
    private boolean includeAll;

    public RbacQueryHint(Set<Namespace> equalNamespaces, Set<Namespace> startsWithNamespaces){
        this(equalNamespaces, startsWithNamespaces, false);
    }

    public RbacQueryHint(Set<Namespace> equalNamespaces, Set<Namespace> startsWithNamespaces, boolean includeAll){
        this.equalNamespaces = equalNamespaces;
        this.startsWithNamespaces = startsWithNamespaces;
        this.includeAll = includeAll;
    }

    public Set<Namespace> getEqualNamespaces() {
        return equalNamespaces;
    }

    public Set<Namespace> getStartsWithNamespaces() {
        return startsWithNamespaces;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

}
