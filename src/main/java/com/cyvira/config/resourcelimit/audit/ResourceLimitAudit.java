package com.cyvira.config.resourcelimit.audit;

import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;

import java.util.Map;
import java.util.Set;

/**
 * Interface to be used to perform auditing operations for Resource Limit service
 */
public interface ResourceLimitAudit {

    /**
     * Method to perform "Delete Resource Limit" auditing
     * @param removedEntries - currently saved resource limits
     */
    void auditResourceLimitDeleteOperation(Set<ResourceLimitEntity> removedEntries);

    /**
     * Method to perform "Add Resource Limit" auditing
     * @param oldEntries - old currently saved resource limits
     * @param updatedEntries - upcoming resource limits to be saved
     */
    void auditResourceLimitInsertOperation(Map<ResourceLimitId, Integer> oldEntries,
                                           Set<ResourceLimitEntity> updatedEntries);
}
