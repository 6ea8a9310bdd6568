package com.cyvira.security.rbac.service;

/**
 * <p>
 * Interface for an asset context token service.
 * </p>
 */
public interface AssetContextTokenService {

    /**
     * Creates an asset context JWT for the current subject.
     *
     * @param permission the applicable permission
     * @return the JWT string
     */
    String createAssetContextToken(final String permission);

    /**
     * Creates an asset context JWT for the current subject.
     *
     * @param permission the applicable permission
     * @param assetFilter the asset filter
     * @return the JWT string
     */
    String createAssetContextToken(final String permission, final String assetFilter);
}
