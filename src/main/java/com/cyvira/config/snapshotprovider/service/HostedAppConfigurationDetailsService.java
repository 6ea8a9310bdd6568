/*
 * Serves configuration data for applications hosted on virtual machines and removes that
 * configuration, by reading asset records from the asset service and passing values from their
 * extended attributes to a provider DAO. Each public method loads an asset, pulls its extended
 * attributes and checks them (provider version, asset type, agent id). It applies an
 * update-configuration access check only when feature toggle 1 is on, then calls the DAO and
 * builds a response DTO. Unconfiguring also writes agent-status transitions for both the
 * application and its host back to the asset service, and those writes also change the attribute
 * maps the method holds in memory.
 */
package com.cyvira.config.snapshotprovider.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.common.Mapper;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.snapshotprovider.dao.HostedAppsConfigurationDetailsDAO;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.HostedAppInfo;
import com.cyvira.config.snapshotprovider.dto.ConnectVMConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.dto.HostedAppConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.util.AssetServiceCommManager;
import com.cyvira.config.snapshotprovider.util.ConfigureHostedAppsServiceUtils;
import com.cyvira.config.snapshotprovider.util.SnapshotProviderUtil;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AssetType;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service for getting the application configuration details.
 */
@Service
public class HostedAppConfigurationDetailsService {
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(HostedAppConfigurationDetailsService.class);
    /**
     * Prefix joined to the per-method tags in log messages.
     */
    private static final String LOG_PREFIX = HostedAppConfigurationDetailsService.class.getSimpleName()
            + ":";
    /**
     * Value the VM request requires in the "assetType" extended attribute; any other value is
     * rejected.
     */
    private static final String HOST_ASSET_TYPE = "host";
    /**
     * Key read from the provider's VM response to fill the user name in the returned DTO.
     */
    private static final String USERNAME_EA = "userName";

    @Autowired
    private HostedAppsConfigurationDetailsDAO hostedAppsConfigurationDetailsDAO;

    /**
     * Converts the DAO's plugin-configuration result into the DTO returned by the application
     * lookup.
     */
    @Autowired
    private Mapper<ConfiguredPluginResponse, HostedAppConfDetailsResponseDTO> outputMapper;

    /**
     * Used to fetch assets by GUID or by provider-generated id, and to post attribute updates
     * back.
     */
    @Autowired
    private AssetServiceCommManager assetServiceCommManager;

    /**
     * Decides per asset whether the current caller may perform the update-configuration operation.
     */
    @Autowired
    private CloudObjectCheckAccessHelper cloudObjectCheckAccessHelper;
    
    /**
     * Flag 1 gates every access check in this class; when it is off, no caller is refused here.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Fetch configuration details of an application (if configured).
     *
     * @param applicationAssetId
     *            - Asset id of the application whose configuration details is to
     *            be fetched
     * @return HostedAppConfDetailsResponseDTO
     * @throws NotInRepositoryException
     * @throws MalformedURLException
     * @throws NBException
     * @throws URISyntaxException
     * @throws InvalidInputException
     */
    public HostedAppConfDetailsResponseDTO getConfiguredApplicationConfigurationDetails(String applicationAssetId)
            throws NotInRepositoryException, MalformedURLException, NBException, URISyntaxException, InvalidInputException {
        // Validation runs before the access check. An asset that is missing, fails the version
        // check, or is not a hosted application with an agent id raises its own exception even for
        // a caller who lacks access.
        HostedAppInfo applicationDetails = validateAssetsAndGetAppDetails(applicationAssetId);
        // With feature toggle 1 off, the permission check is skipped and any caller reaches the
        // DAO.
        if (featureToggle.isFeatureEnabled(1) && (!cloudObjectCheckAccessHelper.checkAccess(applicationAssetId, AssetType.APPLICATION,
                Operations.OPERATION_UPDATE_CONFIGURATION))) {
            throw new UnauthorizedException();
        }
        ConfiguredPluginResponse applicationConfigurationDetails = hostedAppsConfigurationDetailsDAO
                .getApplicationConfigurationDetails(applicationDetails);
        HostedAppConfDetailsResponseDTO hostedAppConfDetailsResponseDTO = outputMapper
                .map(applicationConfigurationDetails);
        // The id comes from the requested asset id, not from the mapped provider result.
        hostedAppConfDetailsResponseDTO.setId(applicationAssetId);
        return hostedAppConfDetailsResponseDTO;
    }

    /**
     * Get Virtual machine details
     *
     * @param assetId
     * @return connectVMConfDetailsResponseDTO
     * @throws IsmInvalidRequestException
     * @throws NotInRepositoryException
     * @throws InvalidInputException
     * @throws CloudPointException
     */
    public ConnectVMConfDetailsResponseDTO getVirtualMachineDetails(String assetId)
            throws IsmInvalidRequestException, NotInRepositoryException, InvalidInputException, CloudPointException {
        String who = LOG_PREFIX + "getVirtualMachineDetails() - ";
        LOGGER.info(who + "called");
        // The asset is fetched before the access check, so a missing asset fails with the asset
        // service's error before permission is considered.
        JsonNode vmAsset = assetServiceCommManager.getAssetByGuid(assetId);
        // This is the same toggle-gated check as the application lookup, but against the HOST
        // asset type.
        if (featureToggle.isFeatureEnabled(1) && (!cloudObjectCheckAccessHelper.checkAccess(assetId, AssetType.HOST,
                Operations.OPERATION_UPDATE_CONFIGURATION))) {
            throw new UnauthorizedException();
        }
        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(vmAsset);
        // Rejects non-host assets and hosts without an agent id, and runs the provider version
        // check, before the attribute values below are cast and used.
        validateGetVirtualMachineDetailsRequest(extendedAttributes);
        String agentId = (String) extendedAttributes.get("agentId");
        // The "cpHost" attribute names the provider server the DAO queries, and the agent id picks
        // the VM on it.
        String snapServerName = (String) extendedAttributes.get("cpHost");
        Map<String, Object> cpResponse = hostedAppsConfigurationDetailsDAO.getVirtualmachineDetails(snapServerName,
                agentId);
        ConnectVMConfDetailsResponseDTO outResponse = new ConnectVMConfDetailsResponseDTO();
        outResponse.setId(assetId);
        // The user name is set only when the provider response holds that key; otherwise the DTO
        // carries just the id.
        if (cpResponse.containsKey("userName")) {
            outResponse.setUserName((String) cpResponse.get(USERNAME_EA));
        }
        LOGGER.debug(who + "Details of virtual machine having assetid" + assetId + "fetched successfully.");
        return outResponse;
    }

    /**
     * Checks run in order (asset type, then agent id, then provider version), so the first failure
     * decides which error the caller sees. Both explicit failures use code 8961 but different
     * message keys.
     */
    private void validateGetVirtualMachineDetailsRequest(Map<String, Object> extendedAttributes)
            throws IsmInvalidRequestException {
        String assetId = extendedAttributes.get("id").toString();
        if (!extendedAttributes.get("assetType").equals(HOST_ASSET_TYPE)) {
            throw new IsmInvalidRequestException(8961, "config.error.configurehostedapp.invalidAssetForApplicationUpdate",
                    "Asset with ID " + assetId + " is not eligible for the specified HTTP request.", assetId);
        }
        String agentId = (String) extendedAttributes.get("agentId");
        // A missing agent id is reported as a virtual machine that has not been connected yet.
        if (agentId == null) {
            throw new IsmInvalidRequestException(8961, "config.error.vmconnect.InvalidUpdateOperation",
                    "Virtual machine with asset ID " + assetId + " is not connected. Connect to the virtual machine first.",
                    assetId);
        }
        SnapshotProviderUtil.cpVersionCheck(extendedAttributes);
    }

    /**
     * Builds the HostedAppInfo the DAO needs, or fails with code 8961 when the asset is not a
     * hosted-type application or has no agent id. The provider version check runs first, before
     * the type is looked at. The agent id goes through toString, so a non-string value is
     * accepted. The "vendor" attribute becomes the app type and "cpHost" becomes the provider host
     * name.
     */
    private HostedAppInfo validateAssetsAndGetAppDetails(String applicationAssetId) throws NotInRepositoryException,
            IsmInvalidRequestException, InvalidInputException {
        JsonNode applicationAsset = assetServiceCommManager.getAssetByGuid(applicationAssetId);
        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(applicationAsset);
        SnapshotProviderUtil.cpVersionCheck(extendedAttributes);
        Object agentIdValue = extendedAttributes.get("agentId");
        String hostVMPluginAgentId = agentIdValue != null ? agentIdValue.toString() : null;
        if (ConfigureHostedAppsServiceUtils.isApplicationHostedType(extendedAttributes) && hostVMPluginAgentId != null) {
            String applicationConfigId = getApplicationConfigId(extendedAttributes);
            String appType = (String) extendedAttributes.get("vendor");
            HostedAppInfo applicationDetails = new HostedAppInfo();
            applicationDetails.setAgentId(hostVMPluginAgentId);
            // Exactly one config id is passed on, the one chosen by getApplicationConfigId.
            applicationDetails.setConfigIds(Arrays.asList(applicationConfigId));
            applicationDetails.setCloudpointHostname(extendedAttributes.get("cpHost").toString());
            applicationDetails.setAppType(appType);
            return applicationDetails;
        } else {
            throw new IsmInvalidRequestException(8961, "config.error.configurehostedapp.invalidAssetForApplicationUpdate",
                    "Asset with ID " + applicationAssetId + " is not eligible for the specified HTTP request.",
                    applicationAssetId);
        }
    }

    /**
     * This methods returns config id of application.
     *
     * @param extendedAttributes - extended attributes of the application asset
     * @return String - application config id
     * @throws IsmInvalidRequestException
     */
    private String getApplicationConfigId(Map<String, Object> extendedAttributes) throws IsmInvalidRequestException {
        // The id is used only in the error message raised when the asset has no "configId" list.
        String assetId = (String) extendedAttributes.get("id");
        List<String> applicationConfigIds = (List<String>) extendedAttributes.get("configId");
        if (applicationConfigIds == null) {
            throw new IsmInvalidRequestException(8961, "config.error.configurehostedapp.invalidAssetForApplicationUpdate",
                    new StringBuilder().append("Asset with ID ").append(assetId).append(" is not eligible for the ")
                            .append("specified HTTP request.").toString(),
                    assetId);
        }

        List<String> applicationGroupIds = (List<String>) extendedAttributes.get("groupIds");
        // Since applicationGroupIds would be a member of applicationConfigIds,
        // we need to filter out the applicationGroupIds from applicationConfigIds.
        String applicationConfigId = applicationConfigIds.stream().filter(id -> !applicationGroupIds.contains(id))
                .collect(Collectors.toList()).get(0);
        // Example: configId ["c1", "g1", "g2"] with groupIds ["g1", "g2"] leaves ["c1"], so "c1"
        // is returned. When several ids remain, the first in list order wins.
        return applicationConfigId;
    }

    /**
     * Unconfigure the application
     *
     * @param applicationAssetId
     *            asset id
     * @throws CloudPointException
     * @throws NotInRepositoryException
     * @throws IsmInvalidRequestException
     * @throws InvalidInputException
     */
    public void unConfigureApp(String applicationAssetId)
            throws CloudPointException, NotInRepositoryException, IsmInvalidRequestException, InvalidInputException {

        // Here the access check comes first, before any asset is read, unlike the two lookup
        // methods.
        if (featureToggle.isFeatureEnabled(1) && (!cloudObjectCheckAccessHelper.checkAccess(applicationAssetId, AssetType.APPLICATION,
                Operations.OPERATION_UPDATE_CONFIGURATION))) {
            throw new UnauthorizedException();
        }

        JsonNode applicationAsset = assetServiceCommManager.getAssetByGuid(applicationAssetId);
        // Get application details to be deleted.
        Map<String, Object> extendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(applicationAsset);
        // Get Vm asset
        String hostId = extendedAttributes.get("hostId").toString();
        // The host VM asset is found by treating the application's "hostId" as a
        // provider-generated id, with "cloud" passed as given.
        JsonNode asset = assetServiceCommManager.getAssetByProviderGenId(hostId,
                "cloud");
        // These host attributes are kept for the status writes below, both on success and on the
        // restore paths.
        Map<String, Object> assetExtendedAttributes = ConfigureHostedAppsServiceUtils.getExtendedAttributes(asset);
        // The application is marked "unconfiguring" after the host lookup and before validation
        // and the provider call, so this status is written even when the later steps fail and the
        // catch blocks restore it.
        updateAgentStatusInAssetService(applicationAsset, "unconfiguring", extendedAttributes);

        // On success the application becomes "unconfigured" and its host "connected". The DAO call
        // runs before either write, so a DAO failure leaves neither asset in those states.
        try {
            // Hosted app details
            HostedAppInfo applicationDetails = validateAssetsAndGetAppDetails(applicationAssetId);

            hostedAppsConfigurationDetailsDAO.unConfigureApp(applicationDetails);
            updateAgentStatusInAssetService(applicationAsset, "unconfigured", extendedAttributes);
            updateAgentStatusInAssetService(asset, "connected", assetExtendedAttributes);
        } catch (CloudPointException ex) {
            updateAgentStatusInAssetService(applicationAsset, "configured", extendedAttributes);
            updateAgentStatusInAssetService(asset, "configured", assetExtendedAttributes);
            throw ex;
        } catch (NBException | NotInRepositoryException | InvalidInputException e) {
            updateAgentStatusInAssetService(applicationAsset, "configured", extendedAttributes);
            updateAgentStatusInAssetService(asset, "configured", assetExtendedAttributes);
            throw e;
        }
    }

    /**
     * Update agent status in asset service
     *
     * @param asset
     *            asset to be updated
     * @param agentStatus
     *            agent status to be set
     * @param extendedAttributes
     *            extended attributes of the asset
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     */
    private void updateAgentStatusInAssetService(JsonNode asset, String agentStatus,
                                                 Map<String, Object> extendedAttributes)
            throws InvalidInputException, NotInRepositoryException {
        String who = "updateAgentStatusInAssetService";
        Map<String, Object> attributesToUpdate = null;
        // The id used for logging comes from the attribute map, not from the JSON node being
        // posted.
        String assetId = extendedAttributes.get("id").toString();

        // With a null status nothing is posted, though the closing log line still reports a
        // change.
        if (agentStatus != null) {
            LOGGER.debug(who + "Changing agent status of asset " + assetId + " to '" + agentStatus + "'");
            attributesToUpdate = new HashMap<>();
            attributesToUpdate.put("agentStatus", agentStatus);
            // The caller's attribute map is updated too, so later calls in unConfigureApp that
            // reuse the same map see the newest status.
            extendedAttributes.put("agentStatus", agentStatus);
            // The credential name is copied from the map and sent with every status change.
            attributesToUpdate.put("credentialName",
                    extendedAttributes.get("credentialName"));
            updateAssetInformationInAssetService(asset, attributesToUpdate);
        }
        LOGGER.debug(who + "Changed agent status of asset " + assetId + " to " + agentStatus);
    }

    private void updateAssetInformationInAssetService(JsonNode asset, Map<String, Object> attributesToUpdate) {
        String who = "updateAssetInformationInAssetService ()-";
        // The asset JSON and the changed attributes go to the asset service together in one post.
        assetServiceCommManager.postAsset(asset, attributesToUpdate);
        // The id logged here is read from the JSON node itself.
        LOGGER.debug(who + "updated information for asset " + asset.get("id").toString() + " successfully.");
    }
}
