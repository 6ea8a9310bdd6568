/*
 * Reads assets from the asset service and writes agent-related attribute changes back to it. Reads
 * go either through the injected AssetService by asset id or through the static asset client by a
 * provider-generated-id filter, and both return the asset as a Jackson tree. A write builds a
 * small asset object from the id plus selected attributes and wraps it in an update-assets named
 * query. It posts that query to create it, then polls the query by its id until it reports
 * complete or the attempt limit is passed. Both HTTP steps send the token held in the
 * IntraWebappJwt system property.
 */
package com.cyvira.config.snapshotprovider.util;

import static com.cyvira.config.snapshotprovider.util.ConfigureHostedAppsServiceUtils.ASSET_FSCONSISTENT_KEY;
import static com.cyvira.config.snapshotprovider.util.ConfigureHostedAppsServiceUtils.ASSET_INDEXABLE_KEY;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.configclient.exception.IntraApiCallException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class AssetServiceCommManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceCommManager.class);
    /**
     * Agent status strings that callers can place under agentStatus in the map given to postAsset;
     * this class only copies whatever value it receives.
     */
    public static final String ASSET_AGENT_STATUS_CONNECTING_VALUE = "connecting";
    public static final String ASSET_AGENT_STATUS_CONNECTED_VALUE = "connected";
    public static final String ASSET_AGENT_STATUS_CONFIGURING_VALUE = "configuring";
    public static final String ASSET_AGENT_STATUS_CONFIGURED_VALUE = "configured";
    public static final String ASSET_AGENT_STATUS_UNCONFIGURING_VALUE = "unconfiguring";
    public static final String ASSET_AGENT_STATUS_UNCONFIGURED_VALUE = "unconfigured";
    public static final String ASSET_AGENT_STATUS_DISCONNECTING_VALUE = "disconnecting";
    public static final String ASSET_AGENT_STATUS_UPDATING_VALUE = "updating";

    private static final String ASSET_SERVICE_PATH = "/cyvira/asset-service/queries";

    /**
     * Shared generator for the correlationId in each update payload; because the seed is fixed,
     * every JVM produces the same sequence of ids.
     */
    private static final Random RANDOM = new Random(452152);
    private static final String CLOUD = "cloud";
    private static final String SUCCESS_STATUS = "SUCCESS";

    /**
     * Polling limit: with 4, the loop makes at most 5 status requests and sleeps 4 times between
     * them, about 4 seconds in all.
     */
    private static final int MAX_ATTEMPTS = 4;
    private static final int SLEEP_DURATION_IN_MILLI_SEC = 1000;

    /**
     * The first slot is the correlation id, placed inside quotes, and the second is the asset
     * JSON, inserted raw as an object.
     */
    private static final String POST_ASSET_PAYLOAD = "{\"data\":{\"type\":\"query\",\"attributes\":" +
            "{\"workloads\":[ \"cloud\" ], \"queryName\":\"update-assets\",\"parameters\": {\"objectList\": " +
            "[{\"correlationId\": \"%s\",\"asset\": %s }]}}}}";
    @Autowired
    private AssetService assetService;
    @Autowired
    private IntraApiCallFactory intraApiCallFactory;

    /**
     * getAssetByProviderGenId appends the id in single quotes, so the id abc gives
     * commonAssetAttributes/providerGeneratedId eq 'abc'.
     */
    private static final String ASSET_FILTER = "commonAssetAttributes/providerGeneratedId eq ";

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Looks the asset up by id in the cloud workload. An absent result becomes
     * IllegalArgumentException, and the declared checked exceptions pass through from getAsset.
     */
    public JsonNode getAssetByGuid(String guid) throws InvalidInputException, NotInRepositoryException {
        AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance().setAssetId(guid)
                . setWorkloadName(CLOUD). build();

        Asset asset = assetService.getAsset(assetServiceRequest)
                .orElseThrow(() -> new IllegalArgumentException("Could not find asset:"+guid));

        return OBJECT_MAPPER.valueToTree(asset);
    }

    /**
     * The asset must have an id field, because that read sits outside the try and a missing id
     * ends as NullPointerException. Every failure inside the try is rethrown as
     * IllegalStateException. A null map sends only the id with an empty extendedAttributes object.
     */
    public void postAsset(JsonNode asset, Map<String, Object> attributesToUpdate) {
        ObjectNode assetDetails =  OBJECT_MAPPER.createObjectNode();
        ObjectNode extendedAttributes = OBJECT_MAPPER.createObjectNode();
        assetDetails.put("id", asset.get("id").asText());
        try {
            if (attributesToUpdate != null) {
                // agentStatus is written even when the map lacks it, as a JSON null, while the
                // other keys are copied only when set. Values are cast to String, so a non-string
                // value throws ClassCastException, which becomes IllegalStateException below.
                extendedAttributes.put("agentStatus", (String) attributesToUpdate.get("agentStatus"));

                // credentialName goes on the asset itself rather than under extendedAttributes,
                // and any value type is accepted through toString.
                if (null != attributesToUpdate.get("credentialName")) {
                    assetDetails.put("credentialName", attributesToUpdate.get("credentialName").toString());
                }
                if (null != attributesToUpdate.get("agentId")) {
                    extendedAttributes.put("agentId",  (String) attributesToUpdate.get("agentId"));
                }
                if (null != attributesToUpdate.get(ASSET_INDEXABLE_KEY)) {
                    extendedAttributes.put(ASSET_INDEXABLE_KEY,  (String) attributesToUpdate.get(ASSET_INDEXABLE_KEY));
                }
                if (null != attributesToUpdate.get(ASSET_FSCONSISTENT_KEY)) {
                    extendedAttributes.put(ASSET_FSCONSISTENT_KEY,  (String) attributesToUpdate.get(ASSET_FSCONSISTENT_KEY));
                }
            }

            assetDetails.set("extendedAttributes", extendedAttributes);
            // The order matters here: the POST returns the query id that the status poll needs.
            String queryId = createNamedQueryRequest(getCreateAssetQueryPayload(assetDetails));
            executeAndGetNamedQueryResponse(queryId);
        } catch (JsonProcessingException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new IllegalStateException(e.getMessage());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getLocalizedMessage(), e);
        }
    }

    private String getCreateAssetQueryPayload(ObjectNode asset) throws JsonProcessingException {
        return String.format(POST_ASSET_PAYLOAD, Integer.toString(RANDOM.nextInt()), OBJECT_MAPPER
                .writeValueAsString(asset));
    }

    /**
     * Returns the first asset that matches the provider-generated id in the given workload; when
     * nothing matches, asset stays null and that null is what gets converted. Lookup failures of
     * the three caught types are logged and replaced by InvalidInputException 9952, which does not
     * keep the original cause.
     */
    public JsonNode getAssetByProviderGenId(String providerGenId, String workload) throws InvalidInputException {
        Asset asset = null;
        Page<Asset> assetRes = null;
        String assetFilterStr = ASSET_FILTER + "'" + providerGenId + "'";

        GetAssetsDto getAssetsDto = new GetAssetsDto(workload,
                assetFilterStr, null, "", "", 1, 0, "");

        try{
            LOGGER.debug("Calling the Asset service to fetch the asset with filter ["+assetFilterStr+"]");
            assetRes = DefaultAssetServiceClientService
                    .getInstance().getAssets(getAssetsDto);

        } catch(InvalidInputException | NotInRepositoryException | AssetServiceException e) {
            LOGGER.error(new StringBuilder("Asset with providerGenId :").append(providerGenId).
                    append(" not found/could not retrieved from the ").append("Asset Service.").toString());
            throw new InvalidInputException(9952);
        }

        //Get asset from Page
        if (assetRes != null && !assetRes.getContent().isEmpty()) {
            asset = assetRes.getContent().get(0);
            LOGGER.debug("Returning asset with accessControlId "+asset.getCommonAssetAttributes().getAccessControlId());
        }

        return OBJECT_MAPPER.valueToTree(asset);
    }


    /**
     * Returns the new query id from /data/id of the response. Any status other than 201 Created,
     * or an IOException while calling or parsing, becomes IntraApiCallException. The call object
     * is cleaned up in finally, after the body has been read.
     */
    private String createNamedQueryRequest(String payload)  throws IntraApiCallException {
        IntraApiCall intraApiCall = null;
        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(ASSET_SERVICE_PATH, HttpMethod.POST,
                    System.getProperty("IntraWebappJwt"), payload);

            final int result = intraApiCall.invoke();

            if (result != HttpStatus.CREATED.value()) {
                LOGGER.error("Named query request failed. Http Status returned: " + result);
                throw new IntraApiCallException(8962,
                        "Named query request failed.");
            }

            return OBJECT_MAPPER.readTree(intraApiCall.getResponseBody()).at("/data/id").asText();

        } catch (IOException ex) {
            LOGGER.error("Exception caught while creating the named query : " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962, ex.getLocalizedMessage());
        } finally {
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }
    }

    /**
     * Polls until percentComplete reads 100 or the attempt limit is passed, then requires the last
     * status read to be SUCCESS. Example: if the query reaches 100 on the third poll, the loop
     * stops after two sleeps. If it never reaches 100, the fifth poll breaks out of the loop. A
     * non-200 response stops polling at once.
     */
    private void executeAndGetNamedQueryResponse(String queryId)  throws IntraApiCallException, InterruptedException {
        IntraApiCall intraApiCall = null;
        int percentComplete = 0;
        String status = null;

        try {
            int attempt = 0;
            do {
                if (intraApiCall != null) {
                    intraApiCall.cleanup();
                    intraApiCall = null;
                }
                intraApiCall = intraApiCallFactory.createIntraApiCall(ASSET_SERVICE_PATH + "/" + queryId,
                        HttpMethod.GET, System.getProperty("IntraWebappJwt"), "");

                final int result = intraApiCall.invoke();

                if (result != HttpStatus.OK.value()) {
                    LOGGER.error("Named query task status request failed. Http Status returned: " + result);
                    throw new IntraApiCallException(8962,
                            "Named query task status request failed with Http Status: " + result);
                }

                final String responseBody = intraApiCall.getResponseBody();
                // Both values come from the first element of the data array. A missing
                // percentComplete makes parseInt throw NumberFormatException, which is not caught
                // in this method.
                status = OBJECT_MAPPER.readTree(responseBody).at("/data").path(0).at("/attributes/status").asText();

                percentComplete = Integer.parseInt(OBJECT_MAPPER.readTree(responseBody).at("/data").path(0).
                        at("/attributes/percentComplete").asText());
                attempt++;

                // The check comes before the sleep, so the final attempt exits without waiting.
                if (attempt > MAX_ATTEMPTS) {
                    break;
                }
                Thread.sleep(SLEEP_DURATION_IN_MILLI_SEC);
            } while (percentComplete != 100);
        } catch (InterruptedException ex) {
            LOGGER.error("Thread interrupted:" + ex.getMessage(), ex);
            throw ex;
        } catch (IOException ex) {
            LOGGER.error("Exception caught while executing named query " + ex.getLocalizedMessage());
            throw new IntraApiCallException(8962, ex.getLocalizedMessage());
        } finally {
            if (intraApiCall != null) {
                // The last call object is cleaned up here. Each earlier loop iteration's call is
                // cleaned up before it is replaced.
                intraApiCall.cleanup();
            }
        }

        // This check runs both after completion and after the attempt limit; in either case only
        // SUCCESS lets the update count as done.
        if (!SUCCESS_STATUS.equals(status)) {
            throw new IntraApiCallException(8962,
                    "Failed to execute query " + queryId);
        }
    }
}
