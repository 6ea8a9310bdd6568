/*
 * Looks up cloud assets through the service returned by
 * DefaultAssetServiceClientService.getInstance() and maps each one to a CloudAssetInfo. Most
 * public lookups put an escaped value into an equality filter and keep the first match;
 * getCloudAssetById fetches a single asset by its id instead. Service errors and empty results
 * become InvalidInputException with code 9952. Every public method turns a NoPermissionException
 * into a CyviRaUnauthorizedException. buildCloudAsset converts the asset to a JSON tree so that
 * optional fields can be read by name.
 */
package com.cyvira.recovery.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.domain.cloud.CloudAssetInfo;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class RecoveryAssetServiceClient {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryAssetServiceClient.class);
    /**
     * Each prefix gets a quoted literal appended; for example, a clientName of vm-1 gives
     * "commonAssetAttributes/providerGeneratedId eq 'vm-1'".
     */
    private static final String ASSET_FILTER = "commonAssetAttributes/providerGeneratedId eq ";
    private static final String ASSET_FILTER_SERVICE_DOMAIN = "serviceDomain eq ";
    private static final String ASSET_FILTER_CONFIG_ID = "configId eq ";
    private static final String ASSET_FILTER_CP_HOST = "cpHost eq ";

    public CloudAssetInfo getCloudAssetByProviderGeneratedId(String clientName)
        throws InvalidInputException {
        // Escaping keeps a quote inside the value from ending the literal: the value it's becomes
        // 'it''s'.
        String assetFilterStr = ASSET_FILTER + "\'" + escapeLiteral(clientName) + "\'";
        CloudAssetInfo cloudAssetInfo = null;

        try {
            cloudAssetInfo = getCloudAsset(assetFilterStr);
        } catch (NoPermissionException ex) {
            LOGGER.error("Invalid client name: " + clientName);
            throw new CyviRaUnauthorizedException(new LocalizableMessage(
                "Invalid backupId." + "User cannot access " + Constants.Workload.CLOUD + " asset with client name:"
                    + clientName));
        }

        return cloudAssetInfo;
    }

    public CloudAssetInfo getCloudAssetByConfigId(String configId)
        throws InvalidInputException {
        String assetFilterStr = ASSET_FILTER_CONFIG_ID + "\'" + escapeLiteral(configId) + "\'";
        CloudAssetInfo cloudAssetInfo = null;

        try {
            cloudAssetInfo = getCloudAsset(assetFilterStr);
        } catch (NoPermissionException ex) {
            LOGGER.error("Invalid configId: " + configId);
            throw new CyviRaUnauthorizedException(new LocalizableMessage(
                "User cannot access " + Constants.Workload.CLOUD + " asset with configId:"
                    + configId));
        }

        return cloudAssetInfo;
    }

    public CloudAssetInfo getCloudAssetByCPHost(String cpHost)
        throws InvalidInputException {
        String assetFilterStr = ASSET_FILTER_CP_HOST + "\'" + escapeLiteral(cpHost) + "\'";
        CloudAssetInfo cloudAssetInfo = null;

        try {
            cloudAssetInfo = getCloudAsset(assetFilterStr);
        } catch (NoPermissionException ex) {
            LOGGER.error("Invalid cpHost: " + cpHost);
            throw new CyviRaUnauthorizedException(new LocalizableMessage(
                "User cannot access " + Constants.Workload.CLOUD + " asset with cpHost:"
                    + cpHost));
        }

        return cloudAssetInfo;
    }

    public CloudAssetInfo getCloudAssetByServiceDomain(String serviceDomain)
        throws InvalidInputException {
        String assetFilterStr = ASSET_FILTER_SERVICE_DOMAIN + "\'" + escapeLiteral(serviceDomain) + "\'";
        CloudAssetInfo cloudAssetInfo = null;

        try {
            cloudAssetInfo = getCloudAsset(assetFilterStr);
        } catch (NoPermissionException ex) {
            LOGGER.error("Invalid destination path: " + serviceDomain);
            throw new CyviRaUnauthorizedException(new LocalizableMessage(
                "Invalid backupId." + "User cannot access " + Constants.Workload.CLOUD + " asset with destination path: "
                    + serviceDomain));
        }

        return cloudAssetInfo;
    }

    public CloudAssetInfo getCloudAssetById(String assetId)
        throws InvalidInputException {
        try {
            // This lookup uses no filter; the CLOUD workload value and the id go into a
            // GetAssetDto. A missing asset shows up as code 9952 from getAssetByGuid.
            return buildCloudAsset(getAssetByGuid(assetId, Constants.Workload.CLOUD.getValue()));
        } catch (NoPermissionException ex) {
            LOGGER.error("Invalid Asset Id: " + assetId);
            throw new CyviRaUnauthorizedException(new LocalizableMessage(
                "Invalid backupId." + "User cannot access " + Constants.Workload.CLOUD + " asset with AssetId name:"
                    + assetId));
        }
    }

    // Doubles single quotes so the value stays a single OData string literal
    private static String escapeLiteral(String value) {
        // A null value stays null, and the string concatenation in the callers then writes the
        // text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Library exceptions and an empty Optional both become code 9952. NoPermissionException is not
     * caught here, so it reaches getCloudAssetById.
     */
    private Asset getAssetByGuid(String assetId, String workload)
        throws InvalidInputException {
        GetAssetDto getAssetDto = new GetAssetDto(workload, assetId, null, null);

        Optional<Asset> assetResult = null;
        try {
            LOGGER.debug("Calling the Asset service to fetch the asset with id [" + assetId + "]");
            assetResult = DefaultAssetServiceClientService.getInstance().getAsset(getAssetDto);
        } catch (com.cyvira.exception.service.InvalidInputException | NotInRepositoryException
            | AssetServiceException e) {
            throw new InvalidInputException(9952);
        }

        // Every path before this line either assigns assetResult or throws, so it is set by the
        // time it is read here.
        if (assetResult.isPresent()) {
            return assetResult.get();
        } else {
            throw new InvalidInputException(9952);
        }
    }

    private List<Asset> getAssetsByFilter(String filter, String workload)
        throws InvalidInputException {
        GetAssetsDto getAssetsDto =
                new GetAssetsDto(workload, filter, null, "", "", 1, 0, "");

        Page<Asset> assetPage = null;
        try {
            LOGGER.debug("Calling the Asset service to fetch the asset with filter [" + filter + "]");
            assetPage = DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
        } catch (NoPermissionException ex) {
            // Rethrowing this exception first keeps a permission failure separate from the 9952
            // conversion in the next catch, so callers can report it as unauthorized.
            throw ex;
        } catch (com.cyvira.exception.service.InvalidInputException | NotInRepositoryException
            | AssetServiceException e) {
            throw new InvalidInputException(9952);
        }

        // A null page and a page with no content both give code 9952. Callers can therefore rely
        // on the returned list having at least one element.
        if (assetPage != null && !assetPage.getContent().isEmpty()) {
            return assetPage.getContent();
        } else {
            throw new InvalidInputException(9952);
        }
    }

    private CloudAssetInfo getCloudAsset(String filter)
        throws InvalidInputException {

        // get(0) cannot fail because getAssetsByFilter never returns an empty list. Any further
        // matches are ignored.
        return buildCloudAsset(
            getAssetsByFilter(filter, Constants.Workload.CLOUD.getValue()).get(0));
    }

    private CloudAssetInfo buildCloudAsset(Asset asset) {
        CloudAssetInfo cloudAsset = new CloudAssetInfo();
        // These two values come from the typed common attributes. The fields below are read from
        // the JSON form of the asset, because they may or may not be present.
        cloudAsset.setAccessControlId(asset.getCommonAssetAttributes().getAccessControlId());
        cloudAsset.setProviderGeneratedId(asset.getCommonAssetAttributes().getProviderGeneratedId());

        JsonNode assetJson = OBJECT_MAPPER.valueToTree(asset);
        Map<String, Object> extendedAttributes = new HashMap<>();
        ifPresent(assetJson.get(Constants.AssetIdentifier.ASSET_ID.getValue()),
            assetId -> cloudAsset.setAssetId(assetId));
        ifPresent(assetJson.get("cpHost"), cpHost -> extendedAttributes.put("cpHost", cpHost));
        ifPresent(assetJson.get("assetType"),
            assetType -> extendedAttributes.put("assetType", assetType));
        // This line requires an extendedAttributes node in the tree; only the devices node inside
        // it may be missing. The lambda ignores the text that ifPresent passes and reads the node
        // again, so that devices is stored as a list.
        ifPresent(assetJson.get("extendedAttributes").get("devices"),
            devices -> extendedAttributes.put("devices",
                getListFromNode(assetJson.get("extendedAttributes").get("devices"))));
        cloudAsset.setExtendedAttributes(extendedAttributes);
        return cloudAsset;
    }

    /**
     * An array becomes a list of its elements, as Jackson's default conversion gives them. A
     * single value becomes a one-item list of its text, and null becomes an empty list. For
     * example, ["a","b"] gives [a, b] and "x" gives [x].
     */
    private static List<String> getListFromNode(JsonNode jsonNode) {
        if (jsonNode != null) {
            if (jsonNode.isArray()) {
                return new ObjectMapper().convertValue(jsonNode, ArrayList.class);
            } else {
                return Collections.singletonList(jsonNode.asText());
            }
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Only a missing node is skipped. A node holding JSON null still reaches the consumer, with
     * whatever text asText gives for it.
     */
    private static void ifPresent(JsonNode node, Consumer<String> consumer) {
        if (node != null) {
            consumer.accept(node.asText());
        }
    }
}
