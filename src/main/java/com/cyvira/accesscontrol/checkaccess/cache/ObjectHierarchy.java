/*
 * Pairs one cached managed object with a list of cached parent objects, in mutable fields set at
 * construction or through setters.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import java.util.List;

public class ObjectHierarchy {

    private CachedManagedObject object;
    private List<CachedManagedObject> parents;

    public ObjectHierarchy(CachedManagedObject object, List<CachedManagedObject> parents) {
        this.object = object;
        this.parents = parents;
    }

    public CachedManagedObject getObject() {
        return object;
    }

    public void setObject(CachedManagedObject object) {
        this.object = object;
    }

    public List<CachedManagedObject> getParents() {
        return parents;
    }

    public void setParents(List<CachedManagedObject> parents) {
        this.parents = parents;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds JSON-like text such as { "object": X, "parents": [..] }, writing the literal null
        // when no object is set.
        stringBuilder.append("{ \"object\": ")
                .append(object != null ? object.toString() : "null");
        stringBuilder.append(", \"parents\": ")
                .append(parents.toString());
        stringBuilder.append(" }");
        return stringBuilder.toString();
    }
}
