package com.cyvira.config.resourcelimit.dao;

import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/** 
 * Data access object for resource limits.
 */
public interface ResourceLimitDao {

    /**
     * Finds entity by the primary key.
     * 
     * @param resourceLimitId resource limit entity primary key.
     * @return optional resource limit entity for matched primary key.
     */
    Optional<ResourceLimitEntity> findById(ResourceLimitId resourceLimitId);

    /**
     * Retrieves the resource limit entities for the given workload type
     * 
     * @param workloadType workload type
     * @return Resource Limit Entities for the requested workload type fetched from DB
     *         else empty list
     */
    List<ResourceLimitEntity> getResourceLimitsForType(ResourceLimitWorkloadType workloadType);

    /**
     * Retrieves all resource limits
     * 
     * @return all Resource Limit Entities
     */
    List<ResourceLimitEntity> getResourceLimits();

    /**
     * Saves the given set of resource limits in the DB.
     * 
     * @param resourceLimitEntities resource limits to save.
     * @return the post persist value of the limits in the DB.
     */
    List<ResourceLimitEntity> setResourceLimits(Set<ResourceLimitEntity> resourceLimitEntities);

    /**
     * The method removes the resource limits specified from the DB
     * 
     * @param resourceLimitEntities resource limits to delete
     */
    void removeResourceLimits(Set<ResourceLimitEntity> resourceLimitEntities);
}
