/*
 * Fetches the recovery targets of one snapshot from a CloudPoint server over REST.
 * getRecoveryTargets looks up the named server's configuration to get its port and builds a GET
 * request to the snapshot's targets path. It adds query parameters derived from the recovery
 * context, the paging request and a displayName filter. The request gets auth headers from
 * SnapshotRestClient and is executed with a retry helper, and a client error becomes
 * NotInRepositoryException. The response body is cast to SnapshotServerRecoveryTargetResponse and
 * its item list is returned.
 */
package com.cyvira.catalog.snapshotmgmt.snapshotapi;

import com.cyvira.catalog.snapshotmgmt.restclient.dto.RecoveryTarget;
import com.cyvira.catalog.snapshotmgmt.restclient.dto.SnapshotServerRecoveryTargetResponse;
import com.cyvira.catalog.snapshotmgmt.util.Constants;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.servers.dao.EmmSnapshotServerDao;
import com.cyvira.config.servers.domain.SnapshotServer;
import com.cyvira.config.snapshotprovider.cprestcaller.httpretry.CommonHttpRetryImpl;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.SnapshotRestClient;
import com.cyvira.config.snapshotprovider.cprestcaller.restclient.dto.RestPacket;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;

@Component
public class SnapshotServerAPI {

    @Autowired
    private SnapshotRestClient snapshotRestClient;

    /**
     * Injection is optional, but getRecoveryTargets uses the public key to look up the server.
     */
    @Autowired(required = false)
    private KeypairManager keypairManager;
    
    /**
     * Optional injection; supplies the server record whose port the request uses.
     */
    @Autowired(required = false)
    private EmmSnapshotServerDao emmConfig;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(SnapshotServerAPI.class);

    /**
     * This Method returns the recovery targets of a snapshot from the CloudPoint Server
     * @param snapshotServer
     * @param pageRequest
     * @return List<RecoveryTarget>
     */
    public List<RecoveryTarget> getRecoveryTargets(String snapshotServer, final LimitOffsetPageRequest pageRequest,
                                                   final String assetId,
                                                   final String snapshotId,
                                                   final String recoveryContext, String filterQuery)
            throws URISyntaxException, MalformedURLException, NBException, InvalidInputException, NotInRepositoryException {
        final String who = ":getRecoveryTargets() -";
        // Collected by the context, paging and filter steps, then attached to the request in one
        // call.
        Map<String, String> queryParams = new HashMap<>();
        
        SnapshotServer snapServer = null;
        try {
            // Any lookup failure is logged and rethrown as CloudPointException, so callers never
            // see the checked IO or key exceptions.
            snapServer = emmConfig.getByName(snapshotServer, keypairManager.getPublicKeyString(), "VIEW_APPSERVERS");
        } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException | NBException e) {
            LOGGER.error(who + "Unable to fetch the server details due to - " + e.getLocalizedMessage());
            throw new CloudPointException(9881, String.valueOf(9881),
                    "Failed to get the configured port for CloudPoint Server.");
        }
        // The request is addressed by server name plus the port from the configured server record.
        RestPacket restRequest = new RestPacket(snapshotServer, snapServer.getPort());
        // For assetId a1 and snapshotId s1 this gives /assets/a1/snapshots/s1/targets.
        final String recoveryTargetsURI = "/assets/" + assetId + "/snapshots" + "/" + snapshotId + "/targets";

        //Based on recovery context
        if(Constants.RecoveryContext.FILES_FOLDERS.getValue().equals(recoveryContext)){
            // files-folders maps to recoveryContext=files and disk-restore to
            // recoveryContext=disk. Original-asset and the empty string send no context parameter,
            // and any other value is rejected with InvalidArgumentException.
            queryParams.put(Constants.CP_QUERY_PARAM_RECOVERY_CONTEXT, Constants.CP_QUERY_PARAM_REC_CONTX_VALUE_FILES_FOLDERS);
        } else if(Constants.RecoveryContext.DISK_RESTORE.getValue().equals(recoveryContext)){
            queryParams.put(Constants.CP_QUERY_PARAM_RECOVERY_CONTEXT, Constants.CP_QUERY_PARAM_REC_CONTX_VALUE_DISK);
        } else if(!(Constants.RecoveryContext.ORIGINAL_ASSET.getValue().equals(recoveryContext))&& (!recoveryContext.isEmpty())){
            LOGGER.error("The specified 'recoveryContext':" + recoveryContext +" is invalid");
            throw new InvalidArgumentException(20);
        }
        // Paging is sent only for a positive page size; offset 20 and size 10 give start_from=20
        // and limit=10. Otherwise neither parameter is sent.
        if (pageRequest.getPageSize() > 0) {
            queryParams.put("start_from", String.valueOf(pageRequest.getOffset()));
            queryParams.put("limit", String.valueOf(pageRequest.getPageSize()));
        }

        // Pass the quoted value of a displayName "contains" filter on as the search key
        if(!filterQuery.isEmpty() && filterQuery.contains("(contains(tolower(displayName), ")){
            // Cutting the string to start at the contains clause makes the next indexOf find that
            // clause's opening quote rather than a quote in an earlier filter term. For "name eq
            // 'x' and (contains(tolower(displayName), 'web'))" the search key becomes web.
            filterQuery = filterQuery.substring(filterQuery.indexOf("(contains(tolower(displayName), '"));
             String searchKey = filterQuery.substring(filterQuery.indexOf("'")+1, filterQuery.indexOf("'))"));
            queryParams.put(Constants.CP_QUERY_PARAM_REC_SEARCH, searchKey);
        }
        restRequest.setUri(recoveryTargetsURI);
        restRequest.setMethod(HttpMethod.GET);
        restRequest.setQueryParams(queryParams);
        // Auth headers are added to the fully built request before it is executed.
        snapshotRestClient.setAuthHeaders(restRequest);
        // The retry helper wraps the same client and request and is handed to executeRestRequest
        // with them.
        CommonHttpRetryImpl retryImpl = new CommonHttpRetryImpl(null, null, snapshotRestClient, restRequest);
        RestPacket restResponse = null;
        try {
            restResponse = snapshotRestClient.executeRestRequest(restRequest,
                    SnapshotServerRecoveryTargetResponse.class, retryImpl);
        } catch (HttpClientErrorException ex) {
            // Every 4xx response is reported as a missing snapshot, whatever the actual status.
            throw new NotInRepositoryException(new LocalizableMessage("catalog.snapshotmgmt.cloudRecoveryTargets.snapshotNotExist"));
        }

        // A status other than OK is only logged, and the body's items are still returned.
        if (restResponse.getResponseStatusCode() == HttpStatus.OK) {
            LOGGER.info(who + "Targets retrieved successfully");
        } else {
            LOGGER.error(who + "Response Error " + restResponse.getMethod().toString());
        }
        return ((SnapshotServerRecoveryTargetResponse) restResponse.getResponseBody()).getItems();
    }

}
