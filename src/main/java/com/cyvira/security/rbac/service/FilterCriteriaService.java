package com.cyvira.security.rbac.service;

import com.cyvira.security.rbac.model.criteria.AssetObjectType;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.Map;

/**
 * <p>
 * The interface for a service that calculates raw filter criteria to transmit to specific asset and
 * workload services to represent object access scope for particular operations.
 * </p>
 */
public interface FilterCriteriaService {

    /**
     * Returns the raw criteria representing the current user's object access scope for the given
     * object type and permission.
     *
     * @param objectType the object type
     * @param permission the permission
     * @return the criteria
     */
    String getCriteria(final ObjectType objectType, final String permission);

    /**
     * Returns the raw criteria representing the current
     * user's object access scope for any asset (all workload and DB types).
     *
     * @param permission the permission
     * @return the criteria
     */
    String getAssetCriteria(final String permission);

    /**
     * Returns the raw criteria for each workload and DB type
     * representing the current user's object access scope for any asset.
     *
     * @param permission the permission
     * @return the criteria mapping
     */
    Map<AssetObjectType, String> getAssetCriteriaByType(final String permission);
}
