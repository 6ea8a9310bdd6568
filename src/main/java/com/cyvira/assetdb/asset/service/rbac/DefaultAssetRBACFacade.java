/*
 * Entry point for asset RBAC. Single assets go to ObjectPermissionsChecker with the object type
 * derived from their workload type, and collections go to MultiAssetObjectPermissionsChecker. Each
 * call supplies a fresh AssetRBACResolver, so no asset held by a resolver carries over between
 * calls. Criteria text for a permission is read directly from the filter criteria service.
 */
package com.cyvira.assetdb.asset.service.rbac;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.service.rbac.AssetRBACFacade;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.criteria.AssetObjectType;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.service.objectpermissions.ObjectPermissionsChecker;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegates permission checks of single assets to the {@link ObjectPermissionsChecker} and of
 * asset collections to the {@link MultiAssetObjectPermissionsChecker}.
 */
@Component
public class DefaultAssetRBACFacade implements AssetRBACFacade {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetRBACFacade.class);

    @Autowired
    private FilterCriteriaService rbacFilterCriteriaService;

    @Autowired
    private ObjectPermissionsChecker objectPermissionsChecker;

    @Autowired
    private MultiAssetObjectPermissionsChecker assetObjectPermissionsChecker;

    @Override
    public AssetDto assemblePermissions(
        final Collection<String> permissions,
        final AssetDto asset) {
        // Three spellings of the SQL Server workload type, compared case-insensitively, skip
        // evaluation. The asset receives every requested permission unchanged, and two error lines
        // are logged.
        if ("SQL_SERVER".equalsIgnoreCase(asset.getWorkloadType())
                || "MS_SQL_Server".equalsIgnoreCase(asset.getWorkloadType())
                || "MS-SQL-Server".equalsIgnoreCase(asset.getWorkloadType())) {
            LOGGER.error("SQL workload rbac was used and circumvented because it does not exist yet.");
            LOGGER.error("If the rbac support was added please remove this code from the class.");

            asset.setMetaDataPermissions(permissions);

            return asset;
        }

        // All other workload types are checked against the criteria of the object type mapped from
        // the workload type.
        return objectPermissionsChecker.assemblePermissions(
            permissions,
            asset,
            AssetObjectType.fromWorkloadType(asset.getWorkloadType()).getObjectType(),
            new AssetRBACResolver());
    }

    @Override
    public Collection<AssetDto> assemblePermissions(
        final Collection<String> permissions,
        final Collection<AssetDto> assets) {
        // This collection path has no SQL Server special case, so those assets are evaluated like
        // any other.
        return assetObjectPermissionsChecker.assemblePermissions(
            permissions,
            assets,
            new AssetRBACResolver());
    }

    public Collection<AssetDto> filterAllowed(final String permission, final Collection<AssetDto> assets) {
        // Only the single given permission is checked, and a new resolver is created for this
        // call.
        return assetObjectPermissionsChecker.filterAllowed(
            permission,
            assets,
            new AssetRBACResolver());
    }

    @Override
    public String getRBACCriteriaFromPermission(final String permission) {
        return rbacFilterCriteriaService.getAssetCriteria(permission);
    }
}
