/*
 * Contract for Nutanix AHV lookups that a backup-server request answers: checking a cluster's
 * stored credentials and fetching information about one host.
 */
package com.cyvira.assetservice.providers.nutanixahv.dao;

import com.cyvira.assetservice.providers.nutanixahv.exception.BprdResponseException;
import com.cyvira.assetservice.providers.nutanixahv.exception.NtnxDaoException;
import com.cyvira.common.exception.NBException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.List;

/**
 * Data access contract for Nutanix AHV.
 */
public interface NtnxDao {
    /**
     * Returns the backup server's result code for the credential check; failures surface as the
     * declared exceptions.
     */
    int validateClusterCreds(String clustername,
                             String proxyServer, String credIdToValidate,  NBUAuthorizationContext nbuAuthContext)
            throws NtnxDaoException, NBException, BprdResponseException;

    List<String> getHostDetails(String hostname, NBUAuthorizationContext nbuAuthContext) throws NtnxDaoException;

}
