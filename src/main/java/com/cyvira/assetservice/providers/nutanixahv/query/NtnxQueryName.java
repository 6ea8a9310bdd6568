/*
 * Picks the query type for a context by matching its criteria query's name against fixed strings.
 * related-assets also requires the relationshipName parameter to be asset-groups. Names are
 * compared case-sensitively with equals, and any name that matches no branch, null included,
 * raises IllegalArgumentException.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Enum represents the different types of Named Queries or Queries, which maps
 * to the defined queries in input JSONs. Each of the queries will have a
 * respective implementation
 */
public enum NtnxQueryName {

    /**
     * getByName returns each constant from exactly one branch.
     */
    GET_ASSET_COUNT,
    GET_ASSET_BY_ID,
    GET_ASSET_NAMESPACE,
    GET_ASSETS,
    CREATE_OR_UPDATE_ASSETS,
    DELETE_ASSETS,
    UPDATE_ASSETS,
    RELATED_ASSETS_ASSETGROUP,
    VALIDATE_CREDENTIALS,
    TOPOLOGY,
    ADD_ASSET_PROTECTION,
    REMOVE_ASSET_PROTECTION,
    ADD_ISCSI_CRED,
    CLEANUP_ASSETS;

    /**
     * Method to determine the query type based on the Operation's defined NCS
     * query name defined in the input JSON
     *
     */
    public static NtnxQueryName getByName(final NtnxQueryContext ntnxQueryContext) {
        // The context must carry a criteria query, since nothing guards this dereference.
        NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery = ntnxQueryContext.getNtnxCriteriaQuery();
        String queryName = ntnxCriteriaQuery.getQueryName();
        String relationshipType = null;
        if (null != ntnxCriteriaQuery.getParameters()) {
            // The value is cast to String, so a non-string value throws ClassCastException before
            // the name is checked; a null map leaves it null.
            relationshipType = (String) ntnxCriteriaQuery.getParameters().get("relationshipName");
        }
        if ("assets".equals(queryName)) {
            return GET_ASSETS;
        } else if ("asset-by-id".equals(queryName)) {
            return GET_ASSET_BY_ID;
        } else if ("ahv-get-asset-namespace".equals(queryName)) {
            return GET_ASSET_NAMESPACE;
        } else if ("assets-count".equals(queryName)) {
            return GET_ASSET_COUNT;
        } else if ("create-or-update-assets".equals(queryName)) {
            return CREATE_OR_UPDATE_ASSETS;
        } else if ("update-assets".equals(queryName)) {
            return UPDATE_ASSETS;
        } else if ("delete-assets".equals(queryName)) {
            return DELETE_ASSETS;
        } else if ("related-assets".equals(queryName)
                && "asset-groups".equals(relationshipType)) {
            return RELATED_ASSETS_ASSETGROUP;
        } else if ("validate-assets-credentials".equals(queryName)) {
            return VALIDATE_CREDENTIALS;
        } else if ("add-assets-protection".equals(queryName)) {
            return ADD_ASSET_PROTECTION;
        } else if ("remove-assets-protection".equals(queryName)) {
            return REMOVE_ASSET_PROTECTION;
        } else if ("topology".equals(queryName)) {
            return TOPOLOGY;
        } else if ("iscsi-credential".equals(queryName)) {
            return ADD_ISCSI_CRED;
        } else if ("cleanup-assets".equals(queryName)) {
            return CLEANUP_ASSETS;
        } else {
            throw new IllegalArgumentException("Invalid Query Name");
        }
    }
}
