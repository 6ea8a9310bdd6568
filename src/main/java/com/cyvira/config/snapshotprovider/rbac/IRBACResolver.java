package com.cyvira.config.snapshotprovider.rbac;

import java.util.List;

/**
 * Interface for RBAC resolution
 */
public interface IRBACResolver
{
    /**
     * Method that applies RBAC to the provided list of objects
     * @param sourceList list of objects to which the RBAC is applied on
     * @param rbacCriteria RBAC criteria
     * @return list of objects that qualify for the provided RBAC
     */
    List<Object> getFilteredObjects(List<Object> sourceList, List<List<FilterData>> rbacCriteria);
}
