/*
 * Drives the lifecycle of connecting, updating, disconnecting and configuring apps on virtual
 * machine and application assets, between an asset service and a DAO backend. Most public
 * operations load the asset through AssetServiceCommManager, check access when feature 1 is
 * enabled, read its extended attributes into a map and build a DAO request from the input DTO plus
 * that map. Connect, configure, update-credentials and disconnect then post a transient
 * agentStatus, call the DAO and either record the final state or post the earlier status back. The
 * extended-attributes map is shared with the status helper, which may post it whole and removes
 * keys from it. Audit records follow each DAO outcome that returns normally.
 */
package com.cyvira.config.snapshotprovider.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.snapshotprovider.audit.ConfigureHostedAppsAudit;
import com.cyvira.config.snapshotprovider.dao.ConfigureHostedAppsDAO;
import com.cyvira.config.snapshotprovider.dao.ConnectionProtocolEnum;
import com.cyvira.config.snapshotprovider.domain.AssetSpecificConfResponse;
import com.cyvira.config.snapshotprovider.domain.ConfigurationStatus;
import com.cyvira.config.snapshotprovider.domain.ConfigureHostedAppRequest;
import com.cyvira.config.snapshotprovider.domain.ConnectVMsRequest;
import com.cyvira.config.snapshotprovider.domain.HostedAppInfo;
import com.cyvira.config.snapshotprovider.domain.VMInfo;
import com.cyvira.config.snapshotprovider.dto.CloudPointAssetDTO;
import com.cyvira.config.snapshotprovider.dto.ConfigureHostedAppsRequestDTO;
import com.cyvira.config.snapshotprovider.dto.ConnectVMsRequestDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.config.snapshotprovider.util.AssetServiceCommManager;
import com.cyvira.config.snapshotprovider.util.ConfigureHostedAppsServiceUtils;
import com.cyvira.config.snapshotprovider.util.CredentialsManagerClient;
import com.cyvira.config.snapshotprovider.util.SnapshotProviderUtil;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AssetType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class provides implementation for configurehostedapp features.
 */
@Service
public class ConfigureHostedAppsService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigureHostedAppsService.class);

    // Log prefix
    private static final String LOG_PREFIX = ConfigureHostedAppsService.class.getSimpleName() + ":";

    /**
     * Performs the connect, disconnect and configure calls and the Cloudpoint asset-detail lookup;
     * every backend call in this class goes through it.
     */
    @Autowired
    private ConfigureHostedAppsDAO configureHostedAppsDAO;

    /**
     * Source of the asset document by GUID and target of every attribute update posted by this
     * class.
     */
    @Autowired
    private AssetServiceCommManager assetServiceCommManager;

    @Autowired
    private ConfigureHostedAppsAudit auditService;

    /**
     * Consulted only when feature 1 is enabled; each public method checks UPDATE_CONFIGURATION on
     * either the host or the application asset.
     */
    @Autowired
    private CloudObjectCheckAccessHelper cloudObjectCheckAccessHelper;

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Used only while mapping a VM request, to resolve the content of a named credential.
     */
    @Autowired
    private CredentialsManagerClient credentialsManagerClient;

    /**
     * This method connects virtual machine to CyviRa
     *
     * @param input ConnectVMsRequestDTO
     * @throws NotInRepositoryException
     * @throws NBException
     * @throws InvalidInputException
     */
    public void connectVMs(ConnectVMsRequestDTO input)
            throws NotInRepositoryException, NBException, InvalidInputException {
        String who = LOG_PREFIX + "connectAssetServiceVMs()-";

        // The asset is loaded before the access check here, whereas disconnectVMs and
        // configureHostedAppsUpdateConf check access first.
        JsonNode asset = assetServiceCommManager.getAssetByGuid(input.getAssetID());

        // access is checked only when feature 1 is enabled
        if (featureToggle.isFeatureEnabled(1) && !cloudObjectCheckAccessHelper.checkAccess(
                input.getAssetID(), AssetType.HOST, Operations.OPERATION_UPDATE_CONFIGURATION)) {
            throw new UnauthorizedException();
        }

        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(asset);

        // The request is built and validated before any status is written, so a non-host asset or
        // a failed Cloudpoint version check throws while agentStatus is still unchanged.
        ConnectVMsRequest connectVMsRequest = prepareVMConnectRequest(input, extendedAttributes);
        // Null for a VM that was never connected; posting null back later takes the other branch
        // of updateAgentStatusInAssetService, which posts the whole map without agentStatus and
        // agentId.
        String previousAgentStatus = (String) extendedAttributes.get("agentStatus");
        // update agent status to connecting
        updateAgentStatusInAssetService(asset, "connecting", extendedAttributes);

        // From here on the asset shows "connecting", so every exit must either reach a final
        // status or restore previousAgentStatus.
        try {
            AssetSpecificConfResponse connectVMsResponseDTO = configureHostedAppsDAO.connectVMs(connectVMsRequest);

            // Only the first status is read; prepareVMConnectRequest sends a single VMInfo, so one
            // status per call is expected, and an empty list would throw here.
            ConfigurationStatus configStatus = connectVMsResponseDTO.getConfigurationStatuses().get(0);

            // check connection status update Asset
            checkVMConnectResultAndUpdateAssetService(asset, configStatus,
                    connectVMsRequest.getConnectionDetails().get("credentialName"));
            // A non-zero code means the result check posted nothing, so without this rollback the
            // asset would stay "connecting".
            if (configStatus.getReturnCode() != 0) {
                // Rolling back to previous agent status
                updateAgentStatusInAssetService(asset, previousAgentStatus, extendedAttributes);
            }
            // Audited for both zero and non-zero return codes, but not when the DAO throws.
            auditService.auditVMConnectOperation(configStatus);
        } catch (NBException | InvalidInputException e) {
            // Rolling back to previous agent status
            updateAgentStatusInAssetService(asset, previousAgentStatus, extendedAttributes);
            // Rethrown only after the status is restored, so callers see the original exception
            // and the asset is no longer "connecting".
            throw e;
        }
        LOGGER.debug(who + "connect VM API end");
    }

    /**
     * This method configures hosted application
     *
     * @param inputDTO ConfigureHostedAppsRequestDTO
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws NBException
     */
    public void configureHostedApps(ConfigureHostedAppsRequestDTO inputDTO)
            throws InvalidInputException, NotInRepositoryException, NBException {

        String who = LOG_PREFIX + "configureAssetServiceHostedApps()-";

        JsonNode asset = assetServiceCommManager.getAssetByGuid(inputDTO.getAssetID());

        if (featureToggle.isFeatureEnabled(1) && !cloudObjectCheckAccessHelper.checkAccess(
                inputDTO.getAssetID(), AssetType.HOST, Operations.OPERATION_UPDATE_CONFIGURATION)) {
            throw new UnauthorizedException();
        }

        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(asset);
        // Throws before any status change if the asset is not a host, has no agentStatus or fails
        // the version check.
        ConfigureHostedAppRequest configureHostedAppRequest = prepareConfigureHostedAppConfRequest(inputDTO,
                extendedAttributes);
        // Captured before the change to "configuring" so either failure path can post it back.
        String previousAgentStatus = (String) extendedAttributes.get("agentStatus");
        // update agent status to configuring
        updateAgentStatusInAssetService(asset, "configuring", extendedAttributes);

        try {
            AssetSpecificConfResponse configureHostedAppsResponseDTO = configureHostedAppsDAO.configureHostedApps(
                    configureHostedAppRequest);

            // As in connectVMs, only the first configuration status is consulted.
            ConfigurationStatus configStatus = configureHostedAppsResponseDTO.getConfigurationStatuses().get(0);

            // On return code 0 this posts "configured", which disconnectVMs later treats as
            // blocking a disconnect.
            checkConfigureAppResultAndUpdateAssetService(asset, configStatus, extendedAttributes);
            if (configStatus.getReturnCode() != 0) {
                // Rolling back to previous agent status
                updateAgentStatusInAssetService(asset, previousAgentStatus, extendedAttributes);
            }
            // Audits the outcome with the app type from the input DTO, not the vendor attribute
            // used by the update path.
            auditService.auditConfiguredHostedAppCredsOperation(configStatus, inputDTO.getAppType());
        } catch (NBException ex) {
            // Rolling back to previous agent status
            updateAgentStatusInAssetService(asset, previousAgentStatus, extendedAttributes);
            throw ex;
        }
        LOGGER.debug(who + "Configured Hosted Apps API ends");
    }

    /**
     * This method to update hosted application configuration.
     *
     * @param inputDTO ConfigureHostedAppsRequestDTO
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws NBException
     */
    public void configureHostedAppsUpdateConf(ConfigureHostedAppsRequestDTO inputDTO)
            throws InvalidInputException, NotInRepositoryException, NBException {
        String who = LOG_PREFIX + "configureAssetServiceHostedAppsUpdateConf()-";

        // The target here is the application asset, not its host VM, so access is checked against
        // AssetType.APPLICATION before the asset is loaded.
        String applicationGuid = inputDTO.getApplicationAssetId();

        if (featureToggle.isFeatureEnabled(1) && !cloudObjectCheckAccessHelper.checkAccess(
                applicationGuid, AssetType.APPLICATION, Operations.OPERATION_UPDATE_CONFIGURATION)) {
            throw new UnauthorizedException();
        }

        JsonNode applicationAsset = assetServiceCommManager.getAssetByGuid(applicationGuid);
        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(
                applicationAsset);

        // Throws before any DAO call if the asset is not a hosted application, lacks agentId or
        // cpHost, or fails the version check.
        ConfigureHostedAppRequest configureHostedAppRequest = validateAndPrepareUpdateConfigureHostedAppConfRequest(
                inputDTO, extendedAttributes);

        //Updating hosted application configurations
        AssetSpecificConfResponse configureHostedAppsResponseDTO = configureHostedAppsDAO.configureHostedApps(
                configureHostedAppRequest);
        // No agentStatus transition or rollback happens on this path; the return code only reaches
        // the audit record.
        ConfigurationStatus configStatus = configureHostedAppsResponseDTO.getConfigurationStatuses().get(0);

        // The app name comes from the asset's vendor attribute, set in
        // validateAndPrepareUpdateConfigureHostedAppConfRequest.
        auditService.auditConfiguredHostedAppUpdateCredsOperation(configStatus, configureHostedAppRequest.getAppName());
        LOGGER.debug(who + "configureHostedAppsUpdateConf API ends");
    }

    /**
     * This method updates the credentials of a connected virtual machine
     *
     * @param input ConnectVMsRequestDTO
     * @throws RepositoryCouldNotExecuteException
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws NBException
     */
    public void updateVMCreds(ConnectVMsRequestDTO input)
            throws RepositoryCouldNotExecuteException, InvalidInputException,
            NotInRepositoryException, NBException {

        String who = LOG_PREFIX + "updateAssetServiceVMCreds()-";
        JsonNode asset = assetServiceCommManager.getAssetByGuid(input.getAssetID());
        if (featureToggle.isFeatureEnabled(1)
                && !cloudObjectCheckAccessHelper.checkAccess(
                input.getAssetID(), AssetType.HOST, Operations.OPERATION_UPDATE_CONFIGURATION)) {
            throw new UnauthorizedException();
        }

        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(asset);
        // Throws NullPointerException if the asset has no id attribute.
        String assetId = extendedAttributes.get("id").toString();

        ConnectVMsRequest connectVMsRequest = prepareVMConnectRequest(input, extendedAttributes);
        String agentId = (String) extendedAttributes.get("agentId");
        // Updating credentials requires an earlier successful connect, which is what stores
        // agentId on the asset.
        if (agentId == null) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.vmconnect.InvalidUpdateOperation",
                    "Virtual machine with asset ID " + assetId + "is not connected. \n"
                            + "Connect to the virtual machine and perform the update operation.",
                    assetId);
        }
        // For an update the VMInfo carries the agent ID instead of the asset GUID that
        // prepareVMConnectRequest set.
        connectVMsRequest.getVmInfos().get(0).setAssetID(agentId);
        connectVMsRequest.setIsUpdateRequest(true);
        // Unlike connectVMs this uses toString, so an asset with agentId but no agentStatus fails
        // here with NullPointerException.
        String previousAgentStatus = extendedAttributes.get("agentStatus").toString();
        // update agent status to updating
        updateAgentStatusInAssetService(asset, "updating", extendedAttributes);

        // A finally block rather than a catch: the earlier status (for example "connected" or
        // "configured") is restored on success and failure alike, since "updating" must never
        // persist.
        try {
            AssetSpecificConfResponse connectVMsResponseDTO = configureHostedAppsDAO.connectVMs(connectVMsRequest);
            ConfigurationStatus configStatus = connectVMsResponseDTO.getConfigurationStatuses().get(0);
            String credentialName = connectVMsRequest.getConnectionDetails().get("credentialName");
            //check connection status and update Asset
            checkVMConnectResultAndUpdateAssetService(asset, configStatus, credentialName);
            // The finally block copies credentialName from this map, so without this put it would
            // post the old name back over the one just written; for example, old "credA" and new
            // "credB" would end as "credA". This runs even on a non-zero return code, but is
            // skipped if the result check throws.
            extendedAttributes.put("credentialName", credentialName);
            auditService.auditVMConnectUpdateOperation(configStatus);
        } finally {
            // Runs after any exception from the DAO, the Cloudpoint lookup or the audit, then lets
            // that exception continue.
            updateAgentStatusInAssetService(asset, previousAgentStatus, extendedAttributes);
        }
        LOGGER.debug(who + "updateVMCreds API end");
    }

    /**
     * This method will update Agent Status This method will populate the request DTO to update Asset Agent Status
     *
     * @param asset              Asset Document to be updated
     * @param agentStatus        Agent Status to be updated
     * @param extendedAttributes extended attributes
     */
    private void updateAgentStatusInAssetService(JsonNode asset, String agentStatus,
                                                 Map<String, Object> extendedAttributes) {
        String who = "updateAgentStatusInAssetService";
        // Holds either a fresh two-entry map or the caller's own extended-attributes map,
        // depending on agentStatus.
        Map<String, Object> attributesToUpdate = null;
        String assetId = extendedAttributes.get("id").toString();

        // A non-null status posts only agentStatus plus credentialName, leaving other attributes
        // on the asset as they were.
        if (agentStatus != null) {
            LOGGER.debug(who + "Changing agent status of asset " + assetId + " to '" + agentStatus + "'");

            attributesToUpdate = new HashMap<>();
            attributesToUpdate.put("agentStatus", agentStatus);
        } else {
            // A null status posts the whole map after dropping agentStatus and agentId; this
            // mutates the caller's map, which disconnectVMs relies on to clear the connection.
            attributesToUpdate = extendedAttributes;
            extendedAttributes.remove("agentStatus");
            extendedAttributes.remove("agentId");
        }
        // Carry over credentialName from extended attributes, null if absent
        attributesToUpdate.put("credentialName", extendedAttributes.get("credentialName"));

        // update asset DB
        updateAssetInformationInAssetService(asset, attributesToUpdate);

        LOGGER.debug(who + "Changed agent status of asset " + assetId + " to " + agentStatus);
    }

    private ConnectVMsRequest prepareVMConnectRequest(ConnectVMsRequestDTO input,
                                                      Map<String, Object> extendedAttributes) throws IsmInvalidRequestException, NotInRepositoryException {
        // The DTO is mapped first, so a named credential is fetched from the credentials manager
        // even when the checks below then reject the asset.
        ConnectVMsRequest connectVMRequest = new ConnectVMsRequest();

        mapConnectVMsRequestDtoToConnectVMsRequest(input, connectVMRequest);

        String assetID = input.getAssetID();

        // Only host assets can be connected; assetType must be present or toString throws.
        if (!SnapshotProviderUtil.isAssetTypeHost(extendedAttributes.get("assetType").toString())) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.configurehostedapp.invalidAssetForApplicationUpdate", "Asset with ID " + assetID
                    + " is not eligible for the specified HTTP request.",
                    assetID);
        }
        // Cloudpoint version check on the asset's attributes; it may throw
        // IsmInvalidRequestException.
        SnapshotProviderUtil.cpVersionCheck(extendedAttributes);

        // One VMInfo per request, identified by the input asset ID; providerGeneratedId and cpHost
        // must exist or toString throws.
        VMInfo vmInfo = new VMInfo();
        vmInfo.setAssetID(assetID);
        vmInfo.setProviderGeneratedID(
                extendedAttributes.get("providerGeneratedId").toString());
        vmInfo.setCloudpointHostname(extendedAttributes.get("cpHost").toString());
        connectVMRequest.setVmInfos(Collections.singletonList(vmInfo));

        return connectVMRequest;
    }

    /**
     * On a successful connection, marks the asset as connected, adds the details fetched from
     * Cloudpoint and updates the asset.
     *
     * @param asset             Asset Information to be updated
     * @param configStatus      configStatus responsible of connection payload
     * @param credentialName    Credential Name
     * @throws NBException
     */
    private void checkVMConnectResultAndUpdateAssetService(JsonNode asset,
            ConfigurationStatus configStatus, String credentialName) throws NBException {
        // Any non-zero code leaves the asset untouched here; the caller decides whether to roll
        // back.
        if (configStatus.getReturnCode() == 0) {
            Map<String, Object> attributesToUpdate = new HashMap<>();
            attributesToUpdate.put("agentStatus", "connected");
            attributesToUpdate.put("agentId", configStatus.getAgentId());
            attributesToUpdate.put("credentialName", credentialName);

            try {
                // Indexable and filesystem-consistency flags come from Cloudpoint and are stored
                // as strings "true" or "false"; a null flag would throw on toString.
                CloudPointAssetDTO assetDetailsResponse = fetchAssetDetailsFromCloudPoint(asset);
                attributesToUpdate.put("indexable", assetDetailsResponse.isIndexable().toString());
                attributesToUpdate.put("fsConsistent", assetDetailsResponse.isFsConsistent().toString());
            } catch (NBException ex) {
                throw ex;
            }
            // A single post sets status "connected", the returned agent ID, the credential name
            // and both flags together.
            updateAssetInformationInAssetService(asset, attributesToUpdate);
        }
    }

    /**
     * This method posts the given attributes for a particular asset to the asset service.
     *
     * @param asset             Asset Information to be updated
     * @param attributesToUpdate Attributes to be updated
     */
    private void updateAssetInformationInAssetService(JsonNode asset, Map<String, Object> attributesToUpdate) {
        String who = "updateAssetInformationInAssetService ()-";
        // Posts only the given attributes for this asset document; the caller chooses between a
        // partial map and the full extended-attributes map.
        assetServiceCommManager.postAsset(asset, attributesToUpdate);
        LOGGER.debug(who + "updated information for asset " + asset.get("id").toString()
                + " successfully.");
    }

    private void checkConfigureAppResultAndUpdateAssetService(JsonNode asset,
            ConfigurationStatus configStatus, Map<String, Object> attributes) {
        String who = LOG_PREFIX + "checkConfigureAppResultAndUpdateAssetDB()-";

        // Non-zero codes are left to the caller, which posts the previous status back.
        if (configStatus.getReturnCode() == 0) {
            // Goes through the status helper so credentialName from the attributes map is carried
            // along with "configured".
            updateAgentStatusInAssetService(asset, "configured", attributes);
            LOGGER.debug(who + "updated information for asset " + asset.get("id").toString()
                    + " successfully.");
        }
    }

    private ConfigureHostedAppRequest prepareConfigureHostedAppConfRequest(
            ConfigureHostedAppsRequestDTO inputDTO, Map<String, Object> extendedAttributes)
            throws IsmInvalidRequestException {
        // The version check runs before the asset-type and connection checks, so a version failure
        // is reported first.
        SnapshotProviderUtil.cpVersionCheck(extendedAttributes);
        String assetId = extendedAttributes.get("id").toString();
        String providerGeneratedID = extendedAttributes.get("providerGeneratedId").toString();

        ConfigureHostedAppRequest configureHostedAppRequest = new ConfigureHostedAppRequest();

        // Sets the credential map and the app name from the DTO before validation.
        mapConfigureAppRequestDTOToPOJO(inputDTO, configureHostedAppRequest);

        HostedAppInfo hostedAppInfo = new HostedAppInfo();

        if (!SnapshotProviderUtil.isAssetTypeHost(extendedAttributes.get("assetType").toString())) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.configurehostedapp.invalidAssetForApplicationUpdate", "Asset with ID " + assetId
                    + " is not eligible for the " + "specified HTTP request." + assetId);
        }

        // Any non-null agentStatus passes, including transient values such as "connecting"; only a
        // never-connected or disconnected VM is rejected.
        if (extendedAttributes.get("agentStatus") == null) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.configurehostedapp.invalidAssetForHostedAppConf", "Virtual machine with asset ID " + assetId
                    + " is not connected. Connect to the virtual machine first.",
                    assetId);
        }

        // agentId and cpHost are cast rather than converted, so a missing value is passed on as
        // null instead of throwing.
        hostedAppInfo.setAgentId((String) extendedAttributes.get("agentId"));
        hostedAppInfo.setAssetID(assetId);
        hostedAppInfo.setProviderGeneratedID(providerGeneratedID);
        hostedAppInfo.setCloudpointHostname((String) extendedAttributes.get("cpHost"));
        // Region is optional; when absent the HostedAppInfo keeps its default.
        String hostVMregion = (String) extendedAttributes.get("region");
        if (hostVMregion != null) {
            hostedAppInfo.setRegion(hostVMregion);
        }

        // Unchecked cast: configId is assumed to be stored as a list of strings.
        hostedAppInfo.setConfigIds((List<String>) extendedAttributes.get("configId"));

        configureHostedAppRequest.setHostedAppInfo(hostedAppInfo);

        return configureHostedAppRequest;
    }

    private ConfigureHostedAppRequest validateAndPrepareUpdateConfigureHostedAppConfRequest(
            ConfigureHostedAppsRequestDTO inputDTO, Map<String, Object> extendedAttributes)
            throws IsmInvalidRequestException {
        // id and providerGeneratedId are read before any check, so a missing attribute throws
        // NullPointerException ahead of the validation errors.
        String assetId = extendedAttributes.get("id").toString();
        String providerGeneratedID = extendedAttributes.get("providerGeneratedId").toString();

        SnapshotProviderUtil.cpVersionCheck(extendedAttributes);

        ConfigureHostedAppRequest configureHostedAppRequest = new ConfigureHostedAppRequest();

        mapConfigureAppRequestDTOToPOJO(inputDTO, configureHostedAppRequest);

        HostedAppInfo hostedAppInfo = new HostedAppInfo();

        // Only assets accepted by isApplicationHostedType may be updated; the host-type check used
        // elsewhere does not apply here.
        if (!ConfigureHostedAppsServiceUtils.isApplicationHostedType(extendedAttributes)) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.configurehostedapp.invalidAssetForApplicationUpdate", "Asset with ID " + assetId
                    + " is not eligible for the specified HTTP request", assetId);
        }

        // Unlike the initial configure path, agentId and cpHost are required here; toString throws
        // if either is missing.
        hostedAppInfo.setAgentId((extendedAttributes.get("agentId")).toString());
        hostedAppInfo.setProviderGeneratedID(providerGeneratedID);
        hostedAppInfo.setCloudpointHostname((extendedAttributes.get("cpHost")).toString());

        // Both lists are read unchecked; a missing groupIds list makes the contains call below
        // throw NullPointerException.
        List<String> applicationConfigIds = (List<String>) extendedAttributes.get("configId");
        List<String> applicationGroupIds = (List<String>) extendedAttributes.get("groupIds");

        // Example: configId [g1, a7, g2] with groupIds [g1, g2] sends config IDs [g1, g2] and
        // asset ID a7; if every config ID is also a group ID, get(0) on the empty list throws
        // IndexOutOfBoundsException.
        hostedAppInfo.setConfigIds(applicationGroupIds);
        // the asset ID is the first config ID that is not also a group ID
        hostedAppInfo.setAssetID(applicationConfigIds.stream().filter(id -> !(applicationGroupIds.contains(id)))
                .collect(Collectors.toList()).get(0));
        // The app type comes from the stored vendor attribute, not from the request DTO.
        hostedAppInfo.setAppType((String) extendedAttributes.get("vendor"));

        String region = (String) extendedAttributes.get("region");
        if (region != null) {
            hostedAppInfo.setRegion(region);
        }

        // Overwrites the app name that mapConfigureAppRequestDTOToPOJO took from the DTO's app
        // type.
        configureHostedAppRequest.setAppName(hostedAppInfo.getAppType());
        configureHostedAppRequest.setHostedAppInfo(hostedAppInfo);
        configureHostedAppRequest.setUpdateRequest(true);

        return configureHostedAppRequest;
    }

    /**
     * Map the request dto to DAO object
     *
     * @param input             ConnectVMsRequestDTO
     * @param connectVMsRequest ConnectVMsRequest
     * @throws NotInRepositoryException
     */
    private void mapConnectVMsRequestDtoToConnectVMsRequest(ConnectVMsRequestDTO input,
                                                            ConnectVMsRequest connectVMsRequest) throws NotInRepositoryException {
        String who = LOG_PREFIX + "mapConnectVMsRequestDtoToConnectVMsRequest() - ";

        // Mapping vmConnectionProtocol
        if ("ssh".equals((input.getVmConnectionProtocol()))) {
            // Only the exact lowercase string "ssh" maps; any other value, including "SSH" or
            // null, leaves the protocol unset.
            connectVMsRequest.setVmConnectionprotocol(ConnectionProtocolEnum.SSH);
        } else {
            LOGGER.debug(who + "VM connection protocol is not defined.");
        }

        // Mapping connection attributes with a non-null value to a name/value map
        List<KeyValueDTO> configurationAttributes = input.getVmConnectionAttributesList();
        java.util.Map<String, String> connectionDetails = new HashMap<>();

        // The attribute list is iterated without a null check, unlike the hosted-app mapping
        // below.
        for (KeyValueDTO keyValue : configurationAttributes) {
            // Entries with null values are dropped; with duplicate names the last non-null value
            // wins.
            if (keyValue.getSingleValue() != null) {
                connectionDetails.put(keyValue.getName(), keyValue.getSingleValue());
            }
        }

        // Credential content is resolved only when a credentialName attribute was supplied;
        // otherwise credentials stay unset.
        if (connectionDetails.containsKey("credentialName")) {
            connectVMsRequest.setCredentials(
                    credentialsManagerClient.getCredentialContentByName((connectionDetails.get("credentialName"))));
        }
        connectVMsRequest.setConnectionDetails(connectionDetails);
        LOGGER.debug(who + " exit");
    }

    /**
     * Map the request dto to DAO object
     */
    private void mapConfigureAppRequestDTOToPOJO(ConfigureHostedAppsRequestDTO inputDTO,
                                                 ConfigureHostedAppRequest configureHostedAppRequest) {
        String who = LOG_PREFIX + "mapConfigureAppRequestDTOToPOJO() - ";
        LOGGER.debug(who + " entry");

        java.util.Map<String, String> appCredentialsDetails = new HashMap<>();

        // A null or empty attribute list yields an empty credentials map rather than null.
        if (inputDTO.getAppConfigurationAttributeList() != null
                && !inputDTO.getAppConfigurationAttributeList().isEmpty()) {
            List<KeyValueDTO> configurationAttributes = inputDTO.getAppConfigurationAttributeList();

            for (KeyValueDTO keyValue : configurationAttributes) {
                // As in the VM mapping, null values are dropped and the last duplicate name wins.
                if (keyValue.getSingleValue() != null) {
                    appCredentialsDetails.put(keyValue.getName(), keyValue.getSingleValue());
                }
            }
        }

        configureHostedAppRequest.setCredentialsDetails(appCredentialsDetails);
        configureHostedAppRequest.setAppName(inputDTO.getAppType());
        LOGGER.debug(who + " exit");
    }

    /**
     * disconnect VM.
     *
     * @param assetId String
     * @throws NotInRepositoryException
     * @throws NBException
     * @throws InvalidInputException
     */
    public void disconnectVMs(String assetId)
            throws NotInRepositoryException, NBException, InvalidInputException {
        // Access is checked before the asset is loaded, using the raw assetId argument.
        if (featureToggle.isFeatureEnabled(1) && !cloudObjectCheckAccessHelper.checkAccess(
                assetId, AssetType.HOST, Operations.OPERATION_UPDATE_CONFIGURATION)) {
            throw new UnauthorizedException();
        }
        JsonNode asset = assetServiceCommManager.getAssetByGuid(assetId);
        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(asset);
        // Both values are read null-safely so a never-connected VM reaches the clear error below
        // instead of a NullPointerException.
        String agentId = extendedAttributes.get("agentId") == null ? null
                : extendedAttributes.get("agentId").toString();
        String previousAgentStatus = extendedAttributes.get("agentStatus") == null ? null
                : extendedAttributes.get("agentStatus").toString();
        if (agentId == null) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.vmdisconnect.invalidOperation1",
                    "Virtual machine with asset ID " + assetId + "is not connected. \n"
                            + "Connect to the virtual machine and perform the disconnect operation.",
                    assetId);
        }
        // A VM whose status is "configured" has hosted apps set up; they must be unconfigured
        // first, which is not done in this class.
        if ("configured".equals(previousAgentStatus)) {
            throw new IsmInvalidRequestException(8961,
                    "config.error.vmdisconnect.invalidOperation2",
                    "Virtual machine with asset ID " + assetId + "has application(s) configured on it. \n"
                            + "Unconfigure them and then perform the disconnect operation.",
                    assetId);
        }
        String snaphost = extendedAttributes.get("cpHost").toString();
        // Rollback below uses previousAgentStatus, which is never null at this point because an
        // agentId is present only after connecting.
        updateAgentStatusInAssetService(asset, "disconnecting", extendedAttributes);
        try {
            configureHostedAppsDAO.disconnectVMs(snaphost, agentId);
            // These two entries are added to the shared map so the null-status post below writes
            // them together with the rest of the attributes.
            extendedAttributes.put("indexable", "false");
            extendedAttributes.put("fsConsistent", "false");
            // A null status posts the whole map minus agentStatus and agentId, clearing the
            // connection and setting both flags to "false" in one call.
            updateAgentStatusInAssetService(asset, null, extendedAttributes);
        } catch (NBException | InvalidInputException e) {
            // Reached only if the DAO disconnect throws, so the flags were not yet set to "false"
            // in the map.
            updateAgentStatusInAssetService(asset, previousAgentStatus, extendedAttributes);
            throw e;
        }

    }

    /**
     * Fetch asset details from cloudpoint.
     *
     * @param asset Asset whose details to be fetched from cloudpoint
     * @return CloudPointAssetDTO
     * @throws NBException
     */
    private CloudPointAssetDTO fetchAssetDetailsFromCloudPoint(JsonNode asset) throws NBException {
        String who = LOG_PREFIX + "fetchAssetDetailsFromCloudPoint: ";
        // Re-reads the attributes from the asset document rather than taking the caller's map, so
        // values come from the asset as originally loaded.
        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(asset);
        String providerGeneratedID = extendedAttributes
                .get("providerGeneratedId").toString();
        String cloudPointHost = extendedAttributes.get("cpHost").toString();
        CloudPointAssetDTO assetDetailsResponse = null;

        LOGGER.debug("Found CloudPoint host : " + cloudPointHost);
        LOGGER.debug("Found ProviderGeneratedId : " + providerGeneratedID);
        try {
            // asset's details from cloudpoint
            assetDetailsResponse = configureHostedAppsDAO.fetchAssetDetailsFromCloudpoint(providerGeneratedID,
                    cloudPointHost);
            LOGGER.debug(who + "Fetched asset details successfully.");
            return assetDetailsResponse;
        } catch (NBException ex) {
            // Logged here and rethrown; the caller rethrows it again, so it reaches the public
            // method unchanged.
            LOGGER.error(who + "Failed to fetch the asset details from cloudpoint. ", ex);
            throw ex;
        }
    }
}
