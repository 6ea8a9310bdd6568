package com.cyvira.assetdb.asset.service.rbac;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;

import java.util.Collection;

/**
 * Interface for checking permissions on multiple assets at once.
 */
public interface MultiAssetObjectPermissionsChecker {
    /**
     * Assemble the intersection of the provided {@code permissions} and permission strings that the actor is allowed
     * to receive based on the {@code memberValueResolver}.
     * @param permissions Desired permissions
     * @param assets Assets to add metaDataPermissions to
     * @param memberValueResolver Member value resolver
     * @return Assets with their assembled metaDataPermissions
     */
    Collection<AssetDto> assemblePermissions(
            final Collection<String> permissions,
            final Collection<AssetDto> assets,
            final MemberValueResolver<AssetDto> memberValueResolver);

    /**
     * Filter assets by the actor's permission
     *
     * @param permissions Permission string
     * @param assets Assets to filter
     * @param memberValueResolver Member value resolver
     * @return collection of assets that are allowed by the permission
     */
    Collection<AssetDto> filterAllowed(
            final String permissions,
            final Collection<AssetDto> assets,
            final MemberValueResolver<AssetDto> memberValueResolver);
}
