/*
 * Resolves the access-control ID and display attributes of a single asset, and builds permission
 * context tokens, for recovery authorization. Each lookup first gets a filter string from
 * RecoveryRBACFilterQuery, built from a client, VM, container or provider-generated ID.
 * getAssetsByFilter then queries the asset service with it, verifyResponseSize demands exactly one
 * result, and an extract method reads the first asset's common attributes. Each public method maps
 * lookup failures to NotInRepositoryException, InvalidInputException or Shiro's
 * UnauthorizedException in its own way.
 */
package com.cyvira.recovery.rbac;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.asset.CommonAssetAttributes;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.intraapi.dto.CommonAssetAttributesDto;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class RecoveryRBACAsset {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryRBACAsset.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private RecoveryRBACFilterQuery recoveryRBACFilterQuery;

    //Default constructor
    public RecoveryRBACAsset() {
    }

    // Constructor taking the subject manager; creates its own filter query builder.
    public RecoveryRBACAsset(AuthorizationSubjectManager authorizationSubjectManager) {
        this.authorizationSubjectManager = authorizationSubjectManager;
        // When constructed this way, without injection, the filter query builder is created here,
        // so both collaborators are set before any method runs.
        this.recoveryRBACFilterQuery = new RecoveryRBACFilterQuery();
    }

    /**
     * getRestoreContextToken builds the same filter and differs only in the permission name handed
     * to the subject manager.
     */
    public String getViewContextToken(Constants.Workload workload, String clientName) {
        return getContextToken(workload, clientName, "VIEW_RECOVERYPOINTS");
    }

    public String getRestoreContextToken(Constants.Workload workload, String clientName) {
        return getContextToken(workload, clientName, "RESTORE_RECOVERYPOINT_DATA");
    }

    // Common method to build the contextToken
    private String getContextToken(Constants.Workload workload, String clientName, String perm) {
        String func = "getContextToken(): ";
        LOGGER.info(func + "Creating Context Token for " + workload.getValue()
                + " workload.");

        String filterQuery = recoveryRBACFilterQuery
                .buildRBACQuery(workload, clientName);
        LOGGER.info(func + "Filter query - " + filterQuery);

        // The token is read only after this set-up call with the permission and filter, so the two
        // calls must keep this order.
        authorizationSubjectManager.setUpAssetContextToken(perm,
                filterQuery);
        return authorizationSubjectManager.getContextToken();
    }

    /**
     * Expects exactly one match; verifyResponseSize refuses the lookup when more assets are
     * returned.
     */
    public CommonAssetAttributesDto getAssetAttributes(Constants.Workload workload,
            String clientName) throws NotInRepositoryException {
        // A service error or empty page ends as NotInRepositoryException, and any other failure as
        // UnauthorizedException; see getAssetCommonAttributes.
        String filter = recoveryRBACFilterQuery.buildRBACQuery(workload, clientName);
        return getAssetCommonAttributes(filter, workload);
    }

    /**
     * Keys the filter on instance UUID and server instead of client name, and fixes the workload
     * to VMWARE.
     */
    public CommonAssetAttributesDto getAssetAttributes(String instanceUuid,
            String vmServer) throws NotInRepositoryException {
        String filter = recoveryRBACFilterQuery.buildRBACQueryVMware(instanceUuid, vmServer);
        return getAssetCommonAttributes(filter, Constants.Workload.VMWARE);
    }

    /**
     * Function to fetch Client Access Control ID
     *
     * @param workload   Workload type
     * @param clientName Name of the client
     * @return Client Access Control ID
     * @throws UnauthorizedException
     */
    public String getClientAccessControlId(final Constants.Workload workload, final String clientName)
            throws UnauthorizedException {
        LOGGER.debug("Building asset plugin filter using clientName: " + clientName + ", "
                + "Workload: " + workload.getValue());
        // The broad catch below turns every failure into the same UnauthorizedException, including
        // not-found. The container and VMware variants instead map not-found to
        // NotInRepositoryException.
        try {
            final String filter = recoveryRBACFilterQuery.buildRBACQuery(workload,
                    clientName);
            LOGGER.debug("Asset plugin filter query: " + filter);
            final List<Asset> assets = getAssetsByFilter(filter, workload);
            LOGGER.debug("Received " + assets.size() + " asset data in response.");
            // Zero matches throws NotInRepositoryException, several throws UnauthorizedException;
            // both are caught below.
            verifyResponseSize(assets);
            return extractAccessControlId(assets);
        } catch (Exception ex) {
            LOGGER.error("Get AccessControlId request failed, Exception Type: " +
                    ex.getClass() + ", Exception "
                    + "message: " + ex.getLocalizedMessage());
            throw new UnauthorizedException();
        }
    }

    /** Function to fetch Client Access Control ID for container */
    public String getContainerAccessControlId(
            final Constants.Workload workload, final String clusterName, final String containerName)
            throws UnauthorizedException, NotInRepositoryException {
        // Holds the result until after the try block; every failure path throws instead.
        String namespaceRBAC = null;
        LOGGER.debug(
                "Building asset plugin filter using clusterName: "
                        + clusterName
                        + ", "
                        + "containerName:"
                        + containerName
                        + ", "
                        + "Workload:"
                        + workload);
        try {
            final String filter =
                    recoveryRBACFilterQuery.buildRBACQueryWithContainerNameAndClusterName(
                            clusterName, containerName);
            LOGGER.debug("Asset plugin filter query" + filter);
            final List<Asset> assets = getAssetsByFilter(filter, workload);
            LOGGER.debug("Received " + assets.size() + "asset data in response");
            verifyResponseSize(assets);
            namespaceRBAC = extractAccessControlId(assets);
        } catch (NotInRepositoryException | InvalidInputException e) {
            LOGGER.error("Failed to fetch container asset : " + containerName);
            // Both not-found signals end up here. InvalidInputException comes from
            // getAssetsByFilter on a service error or empty page, and NotInRepositoryException
            // from verifyResponseSize.
            throw new NotInRepositoryException();
        } catch (Exception ex) {
            LOGGER.error(
                    "Get AccessControlID request failed, Exception Type"
                            + ex.getClass()
                            + ", Exception "
                            + "message:"
                            + ex.getLocalizedMessage());
            // Everything else ends up here, including the UnauthorizedException from several
            // matches and IntraApiException from extraction, and is rethrown as a new
            // UnauthorizedException.
            throw new UnauthorizedException();
        }
        return namespaceRBAC;
    }

    /**
     * Function to fetch Client Access Control ID for VMware workload
     *
     * @param instanceUuid VM instance uuid
     * @param vmServer VM server name
     * @return Client Access Control ID
     * @throws NotInRepositoryException
     */
    public String getClientAccessControlIdVMware(final String instanceUuid,
            final String vmServer) throws NotInRepositoryException{
        // Uses the same exception mapping as the container lookup.
        try {
            LOGGER.debug("Building VMware asset plugin filter using instanceUuid: " + instanceUuid
                    + ", vmServer: " + vmServer);
            final String filter = recoveryRBACFilterQuery.buildRBACQueryVMware(instanceUuid,
                    vmServer);
            LOGGER.debug("VMware asset plugin filter query: " + filter);

            final List<Asset> vmwareAssets = getAssetsByFilter(filter,
                    Constants.Workload.VMWARE);
            LOGGER.debug("Received " + vmwareAssets.size() + " asset data in response.");

            verifyResponseSize(vmwareAssets);

            return extractAccessControlId(vmwareAssets);
        } catch (NotInRepositoryException | InvalidInputException e) {
            LOGGER.error("Failed to fetch asset for client with instance UUID: " + instanceUuid);
            throw new NotInRepositoryException();
        } catch (Exception ex) {
            LOGGER.error("Get AccessControlId request failed, Exception Type: " + ex.getClass() +
                    ", Exception " + "Message: " + ex.getLocalizedMessage());
            throw new UnauthorizedException();
        }
    }

    /**
     * Reads the access-control ID of the first asset; callers run verifyResponseSize first, so the
     * list then holds exactly one. Any runtime failure here, such as null attributes, becomes
     * IntraApiException 8962.
     */
    private String extractAccessControlId(final List<Asset> assets) throws IntraApiException {
        try {
            final String namespaceRBAC = assets.get(0).getCommonAssetAttributes()
                    .getAccessControlId();
            return namespaceRBAC;
        } catch (Exception ex) {
            LOGGER.error("Exception caught while extracting the AccessControlId from the " +
                    "response: , Exception type: " + ex.getClass() + ", Exception message: " +
                    ex.getLocalizedMessage());
            throw new IntraApiException(8962);
        }
    }

    /**
     * Only InvalidInputException from getAssetsByFilter becomes NotInRepositoryException. The
     * NotInRepositoryException thrown by verifyResponseSize falls to the general handler and, like
     * every other failure, becomes UnauthorizedException.
     */
    private CommonAssetAttributesDto getAssetCommonAttributes(final String filter,
            final Constants.Workload workload) throws NotInRepositoryException {
        try {
            final List<Asset> assets = getAssetsByFilter(filter, workload);
            verifyResponseSize(assets);
            return extractCommonAssetAttributes(assets);
        } catch (final InvalidInputException ie) {
            LOGGER.error("Failed to fetch asset");
            throw new NotInRepositoryException();
        }
        catch (Exception e) {
            LOGGER.error("Get Asset Attributes request failed, Exception: " +
                    e.getLocalizedMessage());
            throw new UnauthorizedException();
        }
    }

    /*
     * Function to extract the commonAssetAttributes for the first asset.
     */
    private CommonAssetAttributesDto extractCommonAssetAttributes(final List<Asset> assets)
            throws IntraApiException {
        try {
            final int results = assets.size();
            // The size is only logged here: the first asset is used either way, and an empty list
            // fails in get(0) and becomes IntraApiException.
            if (results != 1) {
                LOGGER.error(results + " assets found matching filter criteria." +
                        " One result expected.");
            }
            LOGGER.info("Extracting the commonAssetAttributes for the first asset.");
            final CommonAssetAttributes commonAssetAttributes =
                assets.get(0).getCommonAssetAttributes();

            // Only the access-control ID and display name are copied into the DTO.
            final CommonAssetAttributesDto attributesDto = new CommonAssetAttributesDto();
            attributesDto.setAccessControlId(commonAssetAttributes.getAccessControlId());
            attributesDto.setDisplayName(commonAssetAttributes.getDisplayName());
            return attributesDto;

        } catch (Exception e) {
            LOGGER.error("Exception caught while extracting the Common Attributes from " +
                    "the response: , Exception: " + e.getLocalizedMessage());
            throw new IntraApiException(8962);
        }
    }

    /**
     * UnauthorizedException is Shiro's unchecked exception, so it is absent from the throws
     * clause. For example, a page of 3 assets logs "Found 3 assets matching the filter criteria,
     * Expected size = 1." before throwing.
     */
    private void verifyResponseSize(final List<Asset> assets)
            throws NotInRepositoryException, IntraApiException {
        final int size = assets.size();
        if (size != 1) {
            final String error =
                String.format("Found %d assets matching the filter criteria, Expected size = 1.", size);
            LOGGER.error(error);
            /* No match means not found; more than one match is treated as unauthorized. */
            if (size == 0) {
                throw new NotInRepositoryException();
            } else {
                throw new UnauthorizedException();
            }
        }
    }

    /**
     * Queries the asset service singleton and returns the content of the first result page.
     * Service input errors, not-found, asset-service failures, a null page and an empty page all
     * become InvalidInputException 9952.
     */
    private List<Asset> getAssetsByFilter(final String filter, final Constants.Workload workload)
            throws InvalidInputException {

        // The workload value and filter vary per call; the other constructor arguments are fixed
        // for every lookup.
        final GetAssetsDto getAssetsDto = new GetAssetsDto(workload.getValue(), filter, null,
                "accessControlId", "", 10, 0, "");

        Page<Asset> assetsPage;
        try {
            LOGGER.debug("Calling the Asset service to fetch the asset with filter [" + filter
                    + "]");
            assetsPage = DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
        } catch (com.cyvira.exception.service.InvalidInputException
                | NotInRepositoryException | AssetServiceException e) {
            LOGGER.error("Exception caught while getting the asset: "
                    + e.getLocalizedMessage());
            // The service's InvalidInputException, fully qualified in the catch, is a different
            // class from the recovery InvalidInputException thrown here.
            throw new InvalidInputException(9952);
        }

        if (null == assetsPage || assetsPage.getContent().isEmpty()) {
            LOGGER.error("Received empty list of assets.");
            throw new InvalidInputException(9952);
        }

        return assetsPage.getContent();
    }

    /**
     * Here not-found cases become InvalidInputException 4718 with a localized asset-not-found
     * message, and any other failure becomes UnauthorizedException.
     */
    public String getClientAccessControlIdWithProviderGenID(final Constants.Workload workload,
            final String providerGeneratedId) throws UnauthorizedException, InvalidInputException {
        LOGGER.debug("Building asset plugin filter using providerGeneratedId: " +
                providerGeneratedId + ", " + "Workload: " + workload.getValue());
        try {
            final String filter =
                    recoveryRBACFilterQuery.buildRBACQueryWithProviderGenID(providerGeneratedId);
            LOGGER.debug("Asset plugin filter query: " + filter);
            final List<Asset> assets = getAssetsByFilter(filter, workload);
            LOGGER.debug("Received " + assets.size() + " asset data in response.");
            verifyResponseSize(assets);
            return extractAccessControlId(assets);
        } catch (NotInRepositoryException | InvalidInputException e) {
            LOGGER.error("No VM asset found with given providerGeneratedId " +
                    providerGeneratedId);
            throw new InvalidInputException(4718,
                    new LocalizableMessage("recovery.error.nutanix.asset.not.found"));
        } catch (Exception ex) {
            LOGGER.error("Get AccessControlId request failed, Exception Type: " +
                    ex.getClass() + ", Exception " + "message: " + ex.getLocalizedMessage());
            throw new UnauthorizedException();
        }
    }
}
