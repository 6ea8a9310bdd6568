package com.cyvira.assetservice.providers.vmware.service;

import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.vmware.accesscontrol.RegistrationContext;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMRegistration;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMwareAccessControl;
import com.cyvira.assetservice.providers.vmware.audit.VMwareAssetAuditService;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.repository.VMwareAssetRepository;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.io.InputStream;
import java.net.URL;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * VMware asset cleanup service.
 */
@Component
public class VMwareAssetCleanupManager {

    /**
     * Max assets to be queried from the repository in one iteration.
     */
    private static final int MAX_ASSETS_PER_ITERATION = 1000;
    /**
     * Cleanup runs in batches and asks the recovery point service before each removal; assets with
     * recovery points are kept.
     */
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(VMwareAssetCleanupManager.class);

    /**
     * VMware asset repository handle
     */
    @Autowired
    private VMwareAssetRepository vmwareAssetRepository;

    @Autowired
    protected VMwareAccessControl vmwareAccessControl;

    @Autowired
    private VMRegistration vmRegistration;

    @Autowired
    private RecoveryPointPresenceClient recoveryPointPresenceClient;

    /**
     * Self reference through the Spring proxy so that removeAsset runs in its own transaction; a
     * direct this call would bypass it.
     */
    @Autowired
    private VMwareAssetCleanupManager self;

    @Autowired
    MessageSource messageSource;

    private static final String LOG_PREFIX = "VMwareAssetCleanupManager: ";

    private static final String DEFAULT_APP_CONF_FILE = "cleanup.properties";

    /**
     * This is the property string for the age of assets to cleanup
     */
    private static final String PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES =
            "asset_cleanup.cleanup_age_minutes";

    /**
     * 43200 minutes, which is 30 days, used when the properties file is missing or unreadable.
     */
    private static final long DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES = 30 * 24 * 60;

    private long cleanupAssetsOlderThanMinutes = DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES;

    @Autowired
    @Qualifier("defaultVMwareAssetAuditService")
    private VMwareAssetAuditService assetAuditService;

    /**
     * Default constructor.
     */
    public VMwareAssetCleanupManager() {
        // Runs during construction, before injection, so it may only touch static settings and the
        // class loader.
        initProperties();
    }

    /**
     * Removes all assets which are no longer retrieved by discovery.
     *
     * @param vmwareCriteriaQuery {@link VMwareCriteriaQuery} The VMware entity specific definition of the query
     * @param operationResponse {@link OperationResponse} operation response
     */
    public void start(VMwareCriteriaQuery vmwareCriteriaQuery, OperationResponse operationResponse) {
        // Read before the try block so that the failure message can be localized too; a null
        // context fails here, outside the catch.
        Locale locale = vmwareCriteriaQuery.getContext().getLocale();
        try {
            if(vmwareAccessControl.checkAccess(Constants.BASE_NAMESPACE, Constants.VMWARE_CLEANUP_OPERATION_NAMESPACE,
                    vmwareCriteriaQuery.getContext().getAuthContext())) {
                // Identify assets that haven't been discovered within the configured cleanup age
                ZonedDateTime cleanupBeforeDate =  getCleanupDate();
                // Date.from keeps the same instant, so the UTC zone affects only how the date is
                // computed, not the cutoff moment.
                long cleanedUpAssetCount = cleanQualifiedAssetsBeforeDate(
                        Date.from(cleanupBeforeDate.toInstant()), vmwareCriteriaQuery.getPrincipal());

                // Whether or not assets were removed, a completed run reports 100 percent with the
                // count.
                updateWorkItemResponse("SUCCESS", 100,
                        VMwareLocalizationUtils.ASSET_CLEANED_UP.localize(messageSource, locale, cleanedUpAssetCount),
                        operationResponse);
            } else {
                LOGGER.error("Unauthorized to perform cleanup of assets");
                updateWorkItemResponse("FAILED", 100,
                        VMwareLocalizationUtils.ASSET_CLEANUP_NOT_AUTHORIZED.localize(messageSource, locale),
                        operationResponse);
                // A denied cleanup is both reported in the work item and audited against the
                // principal.
                assetAuditService.auditVMwareAssetsUnauthorizedOperation(
                        3315,
                        Operations.OPERATION_CLEANUP_ASSETS.getString(),
                        vmwareCriteriaQuery.getPrincipal());
            }
        } catch (Exception ex) {
            LOGGER.error("Asset cleanup operation failed", ex);
            updateWorkItemResponse("FAILED", 100,
                    VMwareLocalizationUtils.ASSET_CLEANUP_FAILED.localize(messageSource, locale),
                    operationResponse);
        }
    }

    /**
     * Fetch the date for cleanup based on the stored cleanup age limit
     *
     * @return {@link ZonedDateTime} Computed date for cleanup
     */
    ZonedDateTime getCleanupDate()
    {
        // e.g. with the default of 43200 minutes the cutoff is 30 days before the current UTC
        // time.
        return ZonedDateTime.now(ZoneId.of("UTC")).minusMinutes(cleanupAssetsOlderThanMinutes);
    }

    /**
     * Remove non-discovered assets based on the given datetime
     *
     * @param cleanupDate offset datetime used as cut-off for removing assets.
     * @param principal the user who started cleanup
     * @return total number of removed assets
     * @throws CouldNotExecuteQueryException scenario where query statement could not be executed.
     */
    private long cleanQualifiedAssetsBeforeDate(Date cleanupDate, String principal)
        throws CouldNotExecuteQueryException
    {
        String who = LOG_PREFIX + "cleanQualifiedAssetsBeforeDate - ";
        LOGGER.debug("Entering cleanQualifiedAssetsBeforeDate...");

        List<VMwareAsset> vmwareAssetsToBeCleanedUp;
        int startOffset = 0;
        int successfullyRemovedAssetCount = 0;
        int totalRemovedAssetCount = 0;

        //The process is made batch-wise. In each iteration, at the most MAX_ASSETS_PER_ITERATION
        // assets are fetched and cleaned up. This repeats until there are no assets to be fetched.
        // At the end of operation, the total number of assets cleaned up is logged.
        do
        {
            // Each page starts past the assets that were kept earlier, because removed rows no
            // longer match the query.
            vmwareAssetsToBeCleanedUp = getVmwareAssetsForCleanup(cleanupDate, startOffset, MAX_ASSETS_PER_ITERATION);
            successfullyRemovedAssetCount = removeAssets(vmwareAssetsToBeCleanedUp);
            totalRemovedAssetCount += successfullyRemovedAssetCount;
            // The offset is advanced only by the number of assets fetched in the last iteration that
            // were not removed, since the removed assets are no longer returned by the next query.
            int assetsNotCleanedUpCount = vmwareAssetsToBeCleanedUp.size() - successfullyRemovedAssetCount;
            // e.g. 1000 fetched and 990 removed moves the offset by 10, skipping only the 10
            // assets left in place.
            startOffset += assetsNotCleanedUpCount;
        } while (vmwareAssetsToBeCleanedUp.size() == MAX_ASSETS_PER_ITERATION);
        LOGGER.info(who + "Asset cleanup operation deleted " + totalRemovedAssetCount + " assets.");
        // Audited only if something was removed and a real user started the run.
        if (totalRemovedAssetCount > 0 && isValidAuditPrincipal(principal)) {
            assetAuditService.auditVMwareAssetCleanup(
                    3312, totalRemovedAssetCount, principal);
        }
        return totalRemovedAssetCount;
    }

    /**
     * Fetch VMwareAssets for cleanup.
     *
     * @param lastDiscoveredAt lastDiscovered timestamp for candidate older assets removal.
     * @param startOffset offset used for row location.
     * @param pageSize number of rows to fetch.
     * @return List of {@link VMwareAsset} to be cleaned up.
     * @throws CouldNotExecuteQueryException scenario where query statement could not be executed.
     */
    private java.util.List<VMwareAsset> getVmwareAssetsForCleanup(Date lastDiscoveredAt, int startOffset, int pageSize)
        throws CouldNotExecuteQueryException
    {
        String who = LOG_PREFIX + "getVmwareAssetsForCleanup - ";
        LOGGER.debug("Entering getVmwareAssetsForCleanup...");
        List<VMwareAsset> vmwareAssets = new ArrayList<>();

        try {
            // Copied into a new list so the caller gets a mutable list whatever the repository
            // returns.
            vmwareAssets.addAll(vmwareAssetRepository.getVmwareAssetsForCleanup(lastDiscoveredAt, startOffset, pageSize));
            LOGGER.info(who + "Number of assets fetched for cleanup: " + vmwareAssets.size());
            return vmwareAssets;
        } catch (CouldNotExecuteQueryException e) {
            LOGGER.error(who + "Failed to retrieve asset GUIDs", e);
            throw e;
        } catch (Exception e) {
            String failureMessage = "Unknown exception occurred: " + e.getLocalizedMessage();
            LOGGER.error(who + failureMessage, e);
            throw e;
        }
    }

    /**
     * Remove the provided assets that have no recovery points.
     * Any exception raised while removing an asset is logged as an error, and that
     * asset is counted as not removed; the cleanup continues with the next asset.
     *
     * @param vmwareAssets List of {@link VMwareAsset} to remove.
     * @return Number of assets successfully removed.
     */
    private int removeAssets(List<VMwareAsset> vmwareAssets) {
        String who = LOG_PREFIX + "removeAssets - ";
        LOGGER.debug("Entering removeAssets...");
        int successfullyRemovedAssetCount = 0;

        for (VMwareAsset vmwareAsset : vmwareAssets)
        {
            String guid = vmwareAsset.getAsset().getId();
            String providerGeneratedId = vmwareAsset.getAsset().getProviderGeneratedId();
            LOGGER.info(who + "Attempting to cleanup assetId: " + guid);
            try {
                // An asset is removed only when the recovery point service reports none for its
                // provider id under the "VMware" type.
                if (!recoveryPointPresenceClient.hasRecoveryPoints(providerGeneratedId, "VMware")) {
                    //If there are no recovery points against the asset
                    self.removeAsset(vmwareAsset);
                    successfullyRemovedAssetCount++;
                    LOGGER.info(who + "Removed vmwareAsset: " + guid);
                } else {
                    LOGGER.info(who + "Skipped removing asset: " + guid +
                            " since it has recovery point(s)");
                }
            } catch(Exception e) {
                //log the failure and continue with the next asset
                String failureMessage = "Failed to remove/unregister the asset: " + guid +
                        ". Asset: " + vmwareAsset;
                LOGGER.error(who + failureMessage, e);
                //need not to count this as removed asset
                //Not a failure, so not throwing again
            }
        }

        return successfullyRemovedAssetCount;
    }

    /**
     * Unregister asset and remove from database in the same transaction. If any operation fails,
     * rollback will get executed and both operations will be rollbacked.
     * This method is invoked through the self-injected bean so that the call goes through the
     * Spring proxy. Otherwise transaction will not get created.
     *
     * @param vmwareAsset {@link VMwareAsset} asset to be removed.
     * @throws CouldNotExecuteQueryException scenario for repository errors.
     * @throws UnsupportedServerTypeException scenario for unregister errors.
     */
    @Transactional(rollbackFor = Exception.class)
    public void removeAsset(VMwareAsset vmwareAsset)
        throws CouldNotExecuteQueryException, UnsupportedServerTypeException
    {
        String who = LOG_PREFIX + "removeAsset - ";
        String guid = vmwareAsset.getAsset().getId();
        LOGGER.debug("Entering removeAsset..." + guid);

        try {
            // The database delete comes first; if unregistering then throws, rollbackFor Exception
            // undoes the delete.
            vmwareAssetRepository.removeVmwareAsset(vmwareAsset);
            vmRegistration.unregisterVM(
                    buildRegistrationContext(vmwareAsset, this, Locale.US));
        } catch (CouldNotExecuteQueryException e) {
            LOGGER.error(who + "Failed to remove vmwareAsset " + guid, e);
            throw e;
        } catch (Exception e) {
            String failureMessage = "Unknown exception occurred: " + e.getLocalizedMessage();
            LOGGER.error(who + failureMessage, e);
            throw e;
        }
    }

    /**
     * Helper to build RegistrationContext object.
     *
     * @param vmwareAsset {@link VMwareAsset} asset to be removed.
     * @param caller {@link VMwareAssetCleanupManager} Self-referenced object
     * @param locale {@link Locale} containing the language to use
     */
    private RegistrationContext buildRegistrationContext(VMwareAsset vmwareAsset,
                                                         VMwareAssetCleanupManager caller,
                                                         Locale locale) {
        RegistrationContext context = new RegistrationContext();
        context.setVmwareAsset(vmwareAsset);
        context.setCaller(caller);
        context.setLocale(locale);
        return context;
    }

    /**
     * Updates work item response.
     *
     * @param statusValue {@link String}
     * @param percent {@link Integer}
     * @param detailsMessage {@link String}
     * @param operationResponse {@link OperationResponse}
     * @return workItemResponse {@link WorkItemResponse}
     */
    private WorkItemResponse updateWorkItemResponse(
            String statusValue,
            int percent,
            String detailsMessage,
            OperationResponse operationResponse) {
        // Assumes at least one work item exists; an empty list throws at get(0) before the null
        // check.
        WorkItemResponse workItemResponse = operationResponse.getWorkItemResponses().get(0);
        if(workItemResponse != null) {
            workItemResponse.getStatusDetails().setStatus(new WorkItemStatus(statusValue));
            workItemResponse.getStatusDetails().setPercentComplete(percent);
            workItemResponse.getStatusDetails().setMessage(detailsMessage);

        }
        return workItemResponse;
    }

    /**
     * Validate the principal for audit
     *
     * @param principal the principal to validate.
     * @return true if principal is valid
     */
    private boolean isValidAuditPrincipal(String principal) {
        //We will audit changes, even in deletions, only when initiated by an actual user,
        // and not by an internal system
        if (principal == null || principal.isEmpty() ||
                principal.equals("NBU_HOSTS:nbwebsvc:vx")) {
            return false;
        }
        return true;
    }

    /**
     * Initiate properties from appConfig file.
     */
    private void initProperties()
    {
        URL resourceUrl = getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);

        if (resourceUrl != null)
        {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);
                // A missing key makes parseLong throw, which is caught below, so the default stays
                // in effect.
                cleanupAssetsOlderThanMinutes =
                        Long.parseLong(props.getProperty(PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES));
            } catch (Exception e)
            {
                LOGGER.error(LOG_PREFIX + "Unable to read " + DEFAULT_APP_CONF_FILE + ". Using default value." +
                        "Exception: " + e.toString());
            }
        }
    }
}
