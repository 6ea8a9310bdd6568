package com.cyvira.security.rbac.service;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.security.rbac.exception.UnableToAuthorizeException;

import java.util.List;
import java.util.Optional;

import org.apache.shiro.authz.UnauthorizedException;

/**
 * Interface for RBAC to connect to asset-db.
 *
 */
public interface RBACAssetDBService {
    
    /**
     * Upper bound on assets a bulk lookup may gather; DefaultRBACAssetDBService throws
     * UnableToAuthorizeException once the total exceeds it.
     */
    public static final int MAX_ASSETS = 1000;

    /**
     * Retrieves an asset from the asset DB by primary ID, authorizing it against the current user.
     * <p>
     * This method checks both that the asset exists, and that the current user has access to it.
     * Implementations SHOULD return the asset if the user is able to access it, and none of the
     * following is true:
     * </p>
     * <ul>
     *     <li>the asset does not exist in the asset DB</li>
     *     <li>the user is not authorized to access the asset</li>
     *     <li>the access check cannot be performed</li>
     * </ul>
     * <p>
     * Implementations MUST NOT return assets that the user is not permitted to view.
     * </p>
     *
     * @param assetId the asset primary ID
     * @param permission the permission to check for (e.g. {@code "Asset.View"})
     * @return an {@link Optional} of an {@link AssetDto}
     * @throws UnableToAuthorizeException if error occurs while checking access
     */
    Optional<AssetDto> getAssetUsingPermission(final String assetId, final String permission)
            throws UnableToAuthorizeException;

    /**
     * Retrieves assets from the asset DB by filter, limiting the results to only those assets that
     * the current user is authorized to perform the given operation on.
     * <p>
     * Implementations MUST obey the following rules:
     * </p>
     * <ul>
     * <li>MUST return only assets that exist in the asset DB</li>
     * <li>MUST NOT return assets that do not match the filter</li>
     * <li>MUST NOT return assets that the user is not permitted to view</li>
     * <li>SHOULD return a descriptive exception if the assets cannot be retrieved or the user's
     *     access cannot be determined</li>
     * </ul>
     *
     * @param assetFilter the OData filter (case-sensitive)
     * @param permission the permission to check for (e.g. {@code "Asset.View"})
     * @return a list of {@link AssetDto}, possibly empty
     * @throws UnableToAuthorizeException if assets cannot be retrieved or user's access cannot be
     *      determined
     */
    List<AssetDto> getAssetsUsingPermission(final String assetFilter, final String permission)
            throws UnableToAuthorizeException;

    /**
     * Retrieves assets from the asset DB by filter, requiring that the current user is authorized to
     * perform the given operation on every returned asset.
     * <p>
     * Implementations MUST obey the following rules:
     * </p>
     * <ul>
     * <li>MUST return only assets that exist in the asset DB</li>
     * <li>MUST NOT return assets that do not match the filter</li>
     * <li>MUST return only assets that the user is permitted to view</li>
     * <li>MUST throw a descriptive exception if the assets cannot be retrieved or the user's access
     *     cannot be determined</li>
     * <li>MUST throw an authorization exception if the user is not permitted to perform the given
     *     operation on every matching asset</li>
     * </ul>
     *
     * @param assetFilter the OData filter (case-sensitive)
     * @param permission the permission to check for (e.g. {@code "Asset.View"})
     * @return a list of {@link AssetDto}, possibly empty
     * @throws UnableToAuthorizeException if assets cannot be retrieved or user's access cannot be
     *      determined
     * @throws UnauthorizedException if the user is not permitted to perform the given operation on
     *      every matching asset
     */
    List<AssetDto> getAssetsUsingPermissionRequireAll(final String assetFilter,
                                                      final String permission)
            throws UnableToAuthorizeException, UnauthorizedException;
    
}
