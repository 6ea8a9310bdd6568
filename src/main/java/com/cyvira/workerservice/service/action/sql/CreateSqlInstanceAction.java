/*
 * Records a SQL Server instance as an asset and publishes its link for the other SQL actions.
 * process requires an imagepath in the payload and non-null instanceName and clientName in params.
 * It decodes the instance name with NcfHelper.ncfUriEncodedtoPath and wraps both values in a
 * MssqlUtil.InstanceInfo, whose correlation id matches the request to its response. The asset is
 * sent with no relationships. On success its self link is stored in params under "instanceId",
 * which the availability group and database actions both read.
 */
package com.cyvira.workerservice.service.action.sql;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.jasminb.jsonapi.Link;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.NcfHelper;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.service.action.BaseAction;

import java.util.Map;
import java.util.Objects;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * Action to add or update SQL instance asset.
 */
@Component
public class CreateSqlInstanceAction extends BaseAction {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CreateSqlInstanceAction.class);

    private AssetServiceClientUtil assetServiceClientUtil = AssetServiceClientUtil.Builder
            .newInstance().executor(AccessControlFacade.getInstance()::executeAsWebService).build();

    protected CreateSqlInstanceAction() {
    }

    @Override
    protected String getTransitionEvent() {
        LOGGER.debug("Sending transition event createAvailabilityGroup");
        return "createAvailabilityGroup";
    }

    @Override
    protected void process(final Long workflowId, final String payload, final Map<Object, Object> params)
            throws Exception {
        LOGGER.info("Executing create instance action for workflowId " + workflowId);
        JsonNode rootNode = new ObjectMapper().readTree(payload);

        if (Objects.isNull(rootNode.get("imagepath"))) {
            throw new ServiceException("Imagepath is missing in payload");
        }

        // Only null is rejected here, so empty names pass, and any non-null value is turned into
        // text with toString.
        if (Objects.isNull(params.get("instanceName")) || Objects.isNull(params.get("clientName"))) {
            LOGGER.error("Instance or Client Name is empty");
            throw new ServiceException("Instance or Client Name is empty");
        }

        // Only the instance name is decoded; the client name is used as given.
        MssqlUtil.InstanceInfo instInfo = new MssqlUtil.InstanceInfo(NcfHelper.ncfUriEncodedtoPath(params.get("instanceName").toString()),
                params.get("clientName").toString());

        // Create Payload.
        JsonNode assetNode = getInstanceAssetPayload(instInfo);

        // Add or update Instance Asset.
        Page<OperationResponse> createAssetResponse = assetServiceClientUtil.createOrUpdateSingleAsset(
                "mssql", assetNode, instInfo.getCorelationId(), null);
        // A SUCCESS response that lacks this correlation id leaves "instanceId" unset without
        // error, and the later actions then fail when they cast and read it.
        createAssetResponse.forEach(response -> {
            if (response.getStatus().getStatus().equals("SUCCESS")) {
                if (response.getWorkItemResponse(instInfo.getCorelationId()).isPresent()) {
                    Map<String, Link> links = response.getWorkItemResponse(instInfo.getCorelationId()).get().getLinks();
                    Link instanceLink = links.get("self");
                    params.put("instanceId", instanceLink);
                    LOGGER.debug("Created or updated instance " + instanceLink.getHref() + " successfully");
                }
            } else if (response.getStatus().getStatus().equals("FAILED")) {
                try {
                    throw new ServiceException("Failed to create or update instance");
                } catch (Exception e) {
                    LOGGER.error("Failed to create or update instance", e);
                    // The unchecked ServiceException escapes the lambda and process at the first
                    // FAILED response.
                    throw new ServiceException("Failed to create or update instance", e);
                }
            }
        });
    }

     //Process Instance Asset and get Payload.
    private JsonNode getInstanceAssetPayload (MssqlUtil.InstanceInfo info) {
        // Produces {assetType: INSTANCE, clientName, commonAssetAttributes: {displayName,
        // detection: {detectionMethod: DISCOVERY}}}, with the client name at the top level rather
        // than under the common attributes.
        ObjectMapper mapper = new ObjectMapper();

        ObjectNode detectionNode = mapper.createObjectNode();
        detectionNode.put("detectionMethod", DetectionMethod.DISCOVERY.name());
        ObjectNode commonAttributesNode = mapper.createObjectNode();
        commonAttributesNode.put("displayName", info.getName());
        commonAttributesNode.set("detection", detectionNode);
        ObjectNode assetNode = mapper.createObjectNode();
        assetNode.put("assetType", "INSTANCE");
        assetNode.put("clientName", info.getClientName());
        assetNode.set("commonAssetAttributes", commonAttributesNode);

        return  assetNode;
    }


}
