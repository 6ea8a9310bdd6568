/*
 * Registers and refreshes universal share records in an asset service through named queries, when
 * the feature toggle allows it. createUniversalShareAsset and updateAsset each build an asset
 * property map, createParameter wraps it in the query payload, and executeNamedQuery submits it,
 * reads back the first result and turns any failure into a UniversalShareStorageException.
 * Creation lets that exception reach the caller, while updates catch it and only log.
 */
package com.cyvira.storage.universalshare.service;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storageclient.exception.UniversalShareStorageException;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class UniversalShareAssetServiceHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(UniversalShareAssetServiceHelper.class);

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Keys of the asset map and payload, plus the query names and workload type that
     * NamedQueryRequestDto carries.
     */
    private static final String USHARE_ASSET_PROP_ID = "id";
    private static final String USHARE_ASSET_PROP_DISPLAY_NAME = "displayName";
    private static final String USHARE_ASSET_PROP_STORAGE_SERVER_ID = "storageServerId";
    private static final String USHARE_ASSET_PROP_FIRST_DISCOVERED_TIME = "firstDiscoveredTime";
    private static final String USHARE_ASSET_PROP_LAST_DISCOVERED_TIME = "lastDiscoveredTime";
    private static final String USHARE_QUERY_CREATE_ASSET = "create-assets";
    private static final String USHARE_QUERY_UPDATE_ASSET = "update-assets";
    private static final String USHARE_WORKLOAD_TYPE = "universal-share";
    private static final String USHARE_ASSET_PROP_CORRELATION_ID = "correlationId";
    private static final String USHARE_ASSET_PROP_ASSET = "asset";
    private static final String USHARE_ASSET_PROP_OBJECT_LIST = "objectList";

    public void createUniversalShareAsset(UniversalShareStorageDto uShareRespDto,String storageServerId) {
        // When the toggle is off the method does nothing and sends no request.
        if (featureToggle.isFeatureEnabled(0)) {
            NamedQueryRequestDto namedQueryRequestDto = null;
            Map<String, Object> asset = new HashMap<>();
            asset.put(USHARE_ASSET_PROP_ID, uShareRespDto.getUniversalShareId());
            asset.put(USHARE_ASSET_PROP_DISPLAY_NAME, uShareRespDto.getDisplayName());
            asset.put(USHARE_ASSET_PROP_STORAGE_SERVER_ID, storageServerId);
            // The first-discovered time is the local clock at the moment of the call, not a value
            // from the DTO.
            asset.put(USHARE_ASSET_PROP_FIRST_DISCOVERED_TIME, new Date());
            namedQueryRequestDto = new NamedQueryRequestDto(USHARE_QUERY_CREATE_ASSET, Arrays.asList(USHARE_WORKLOAD_TYPE), createParameter(asset), null, null,
                    null);
            // Failures surface as UniversalShareStorageException with this code and message key;
            // nothing here catches them.
            executeNamedQuery(namedQueryRequestDto, 7427, "storage.error.universalshare.AssetCreateFailed");
        }
    }


    public void updateAsset(String universalShareId){
        if (featureToggle.isFeatureEnabled(0)) {
            NamedQueryRequestDto namedQueryRequestDto = null;
            try {
                Map<String, Object> asset = new HashMap<>();
                asset.put(USHARE_ASSET_PROP_ID, universalShareId);
                // Only the id and a fresh last-discovered time are sent, so the update payload
                // omits displayName and storageServerId.
                asset.put(USHARE_ASSET_PROP_LAST_DISCOVERED_TIME, new Date());
                namedQueryRequestDto = new NamedQueryRequestDto(USHARE_QUERY_UPDATE_ASSET, Arrays.asList(USHARE_WORKLOAD_TYPE), createParameter(asset), null, null,
                        null);
                executeNamedQuery(namedQueryRequestDto, 7430, "storage.error.universalshare.AssetUpdateFailed");
            } catch (UniversalShareStorageException ex) {
                LOGGER.error(String.format("Failed to update the universal share asset %s %s ",universalShareId,ex.getMessage()));
            }
        }
    }

    private void executeNamedQuery(NamedQueryRequestDto namedQueryRequestDto, int errorCode, String messageKey) {
        Page<OperationResponse> operationResponsePage=null;
        try {
            // Submission and result retrieval share one try block, so an error from either is
            // rethrown with the original message as the sole argument.
            String queryId = DefaultNamedQueryService.getInstance().createQueryRequest(namedQueryRequestDto);
            LOGGER.info("QuieryId returned from Named Query Service"+queryId);
            operationResponsePage = DefaultNamedQueryService.getInstance().getQueryResultPage(queryId, 1, 0);
        } catch (Exception ex) {
            throw new UniversalShareStorageException(errorCode, messageKey,Arrays.asList( ex.getMessage()));
        }
        // Only the first operation response and its first work item are inspected; a null or empty
        // page, a null first entry, or a missing status yields an exception with an empty-string
        // argument.
        if(operationResponsePage != null && !operationResponsePage.isEmpty()  && operationResponsePage.getContent().get(0) != null) {
            OperationResponse operationResponse = operationResponsePage.getContent().get(0);
            List<WorkItemResponse> workItemResponses = operationResponse.getWorkItemResponses();
            if(workItemResponses != null && !workItemResponses.isEmpty() && workItemResponses.get(0).getStatusDetails() != null) {
                StatusDetails statusDetails = workItemResponses.get(0).getStatusDetails();
                // The status comparison ignores case, so success or Success also count as success.
                if ("SUCCESS".compareToIgnoreCase(statusDetails.getStatus().getStatus()) == 0) {
                    LOGGER.info("Successfully created/updated the asset for the given universal share storage. "+workItemResponses.get(0).getLinks().get("self").getHref());
                }
                else {
                    // Any other status raises the error carrying the service's status message.
                    throw new UniversalShareStorageException(errorCode, messageKey, Arrays.asList(statusDetails.getMessage()));
                }
            }
            else {
                throw new UniversalShareStorageException(errorCode, messageKey, Arrays.asList(""));
            }
        }
        else {
            throw new UniversalShareStorageException(errorCode, messageKey, Arrays.asList(""));
        }
    }

    /**
     * Builds the payload {objectList: [{correlationId, asset}]}, with one entry per call and a new
     * random UUID as its correlationId, so two sends of the same asset carry different ids.
     */
    private Map<String, Object> createParameter(Map<String, Object> asset) {
        Map<String,Object> object= new HashMap<>();
        object.put(USHARE_ASSET_PROP_CORRELATION_ID, UUID.randomUUID().toString());
        object.put(USHARE_ASSET_PROP_ASSET, asset);
        ArrayList<Object> objectList= new ArrayList<>();
        objectList.add(object);
        Map<String, Object> parameters= new HashMap<>();
        parameters.put(USHARE_ASSET_PROP_OBJECT_LIST, objectList);
        // The full payload, including the asset map, is written to the debug log.
        LOGGER.debug("NamedQueryRequestDto.parameters:"+parameters.toString());
        return parameters;
    }
}
