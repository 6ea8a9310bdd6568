/*
 * Static helpers classify AssetDto objects by asset type and extended attributes, build a
 * providerGeneratedId equality filter string, and reject assets that lack a cpHost extended
 * attribute. The only instance state is the isApplicationUpdate flag, which is set and read
 * through its accessor pair. The filter builder is an instance method; the classification and
 * check helpers are static.
 */
package com.cyvira.config.snapshotprovider.util;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.config.exception.IsmInvalidRequestException;

import java.util.Arrays;
import java.util.Map;

public class SnapshotProviderUtil {

    private static final String FILTER_PREFIX = "( ";
    private static final String FILTER_POSTFIX = ")";
    private static final String FILTER_PGID_KEY = "providerGeneratedId";
    private static final String FILTER_EQ_KEY = " eq ";
    private static final String ASSETDB_ASSET_TYPE_APPLICATION = "application";
    private static final String ASSETDB_EA_HOSTID = "hostId";
    private static final String ASSETDB_EA_CP_HOST = "cpHost";
    private static final String HOST_ASSET_TYPE = "host";
    public static final String CP_MIN_SUPPORTED_VERSION = "2.2.0";
    /**
     * Computed once at class load by splitting on dots and parsing each part, so "2.2.0" becomes
     * {2, 2, 0}.
     */
    public static final int[] CP_MIN_SUPPORTED_VERSION_TOKENS = Arrays.stream(CP_MIN_SUPPORTED_VERSION.split("\\."))
            .mapToInt(Integer::parseInt).toArray();

    /**
     * Both conditions must hold: the type is exactly "application" and hostId maps to a non-null
     * value. The asset type and the extended-attribute map are dereferenced, so neither may be
     * null.
     */
    public static boolean isApplicationHostedType(AssetDto assetApplication) {
        return assetApplication.getAssetType().contentEquals(ASSETDB_ASSET_TYPE_APPLICATION) &&
                assetApplication.getExtendedAttributes().get(ASSETDB_EA_HOSTID) != null;
    }

    public static boolean isAssetTypeHost(AssetDto asset) {
        // Unlike the String overload, this throws NullPointerException when the asset type is
        // null.
        return asset.getAssetType().equals(HOST_ASSET_TYPE);
    }

    public static boolean isAssetTypeHost(String assetType) {
        // Calling equals on the constant makes this overload return false for a null type instead
        // of throwing.
        return HOST_ASSET_TYPE.equals(assetType);
    }

    /**
     * The pgid is inserted verbatim between single quotes. For example, "abc" gives "(
     * providerGeneratedId eq 'abc')", with a space after the opening parenthesis and none before
     * the closing one.
     */
    public String generatePGIDBasedFilterQuery(String pgid) {
        String filterString = FILTER_PREFIX;
        filterString += FILTER_PGID_KEY + FILTER_EQ_KEY + "\'" + pgid + "\'" + FILTER_POSTFIX;
        return filterString;
    }

    private boolean isApplicationUpdate;

    public boolean isApplicationUpdate() {
        return isApplicationUpdate;
    }

    public void setApplicationUpdate(boolean isApplicationUpdate) {
        this.isApplicationUpdate = isApplicationUpdate;
    }

    public static void cpVersionCheck(AssetDto asset) throws IsmInvalidRequestException {
        // The cast throws ClassCastException if cpHost is stored as a non-String; the Map overload
        // uses toString instead. Only the presence of cpHost is checked.
        String cpHost = (String) asset.getExtendedAttributes().get(ASSETDB_EA_CP_HOST);

        if (cpHost == null) {
            throw new IsmInvalidRequestException(
                    8961,
                    "config.error.configurehostedapp.invalidAssetForApplicationUpdate",
                    "Asset with ID " + asset.getId() + " is not eligible for the specified HTTP request",
                    asset.getId());
        }

    }

    public static void cpVersionCheck(Map<String, Object> extendedAttributes) throws IsmInvalidRequestException {
        Object cpHostValue = extendedAttributes.get(ASSETDB_EA_CP_HOST);
        // toString lets any non-null value type count as present.
        String cpHost = cpHostValue == null ? null : cpHostValue.toString();

        if (cpHost == null) {
            throw new IsmInvalidRequestException(
                    8961,
                    "config.error.configurehostedapp.invalidAssetForApplicationUpdate",
                    "Asset is not eligible for the specified HTTP request");
        }
    }

}
