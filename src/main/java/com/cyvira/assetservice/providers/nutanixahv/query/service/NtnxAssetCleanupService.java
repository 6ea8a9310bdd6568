package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetCleanupAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDeleteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxValidationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.io.InputStream;
import java.net.URL;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
/**
 * The job of this class is to delete inactive assets older than the configured age.
 */
public class NtnxAssetCleanupService implements Runnable {

    private static final ILogger LOGGER =  LoggerFactory.getLogger(NtnxAssetCleanupService.class);
    private static final String LOG_PREFIX = "NtnxAssetCleanupManager: ";
    private static final String DEFAULT_APP_CONF_FILE = "cleanup.properties";
    /**
     * 43200 minutes is 30 days (30 × 24 × 60).
     */
    private static final long DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES = 43200;
    private static final String PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES = "asset_cleanup.cleanup_age_minutes";
    /**
     * Page size for each candidate query and the loop's stop test.
     */
    private static final int MAX_ASSETS_PER_ITERATION = 10000;
    private long cleanupAssetsOlderThanMinutes = DEFAULT_CLEANUP_ASSETS_OLDER_THAN_MINUTES;
    private long removedAssetCount = 0;

    @Autowired
    private NtnxAssetRepository ntnxRepository;

    @Autowired
    private NtnxAssetDeleteService ntnxAssetDeleteService;

    private NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private NtnxAssetObjectConverter ntnxAssetObjectConverter;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    /**
     * Constructor for injecting ntnxQueryContext to manager service.
     *
     * @param ntnxQueryContext
     */
	@Autowired
    public NtnxAssetCleanupService(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
        this.ntnxQueryContext = ntnxQueryContext;
        // Properties are read once per instance; the class is prototype-scoped, so each new
        // instance reads the file again.
        this.initProperties();
    }

    /**
     * This method will execute asset cleanup service to delete assets older than 30 days old by default.
     * This method runs in MAX_ASSETS_PER_ITERATION batches until no asset is found for deletion.
     */
    @Override
    public void run() {
        OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
        long cleanedUpAssetCount = 0;
        removedAssetCount = 0;
        try {
            ZonedDateTime cleanupBeforeDate = getCleanupDate();
            cleanedUpAssetCount = cleanQualifiedAssetsBeforeDate(ntnxQueryContext, java.util.Date.from(cleanupBeforeDate.toInstant()), MAX_ASSETS_PER_ITERATION);
        } catch (Exception ex) {
          LOGGER.error("Asset cleanup operation failed", ex);
          // The failure path reports FAILED with the count of assets removed before the failure.
          cleanedUpAssetCount = removedAssetCount;
          opRespWrapper.updateWorkItemResponse("FAILED",null, 100,
            "assetCleanupID", NutanixAhvLocalizableMessageKeys.NUMBER_OF_CLEANED_UP_ASSETS.localize(messageSource, ntnxQueryContext.getLocale(), cleanedUpAssetCount));
          return;
        }
        // This update runs only when the cleanup completed without an exception.
        opRespWrapper.updateWorkItemResponse("SUCCESS",null, 100,
          "assetCleanupID", NutanixAhvLocalizableMessageKeys.NUMBER_OF_CLEANED_UP_ASSETS.localize(messageSource, ntnxQueryContext.getLocale(), cleanedUpAssetCount));
    }

    /**
     * Deletes asset from the database which are older than @param cleanupDate.
     * Gets the number of GUIDs needed based on the @param maxResultSize or until no unused GUID is found.
     * @param ntnxQueryContext holds op_id, principal
     * @param cleanupDate assets older than this date and idle for long time will be cleaned.
     * @param maxResultSize maximum number of assets to be processed in each iteration.
     * @return Number of deleted assets.
     * @throws Exception if unable to retrieve asset from Asset DB
     */
    private int cleanQualifiedAssetsBeforeDate(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, final java.util.Date cleanupDate, final int maxResultSize) throws Exception {
        int offset = 0;
        int successfullyRemovedAssets = 0;
        int totalRemovedAssets = 0;
        LinkedHashMap<String, String> assetQueryResultGuids;
        do {
            assetQueryResultGuids = getCleanupCandidatesFromAssetDB(cleanupDate, maxResultSize, offset);
            successfullyRemovedAssets = removeAssets(ntnxQueryContext, assetQueryResultGuids);
            totalRemovedAssets +=  successfullyRemovedAssets;
            // Increase the offset by the number of unused asset GUID found.
            int assetsFromQueryNotCleaned = assetQueryResultGuids.size() - successfullyRemovedAssets;
            // Deleted rows drop out of the next query, so the offset advances only past rows that
            // stayed; with 10000 fetched and 9990 removed, the next page starts 10 rows further
            // on.
            offset += assetsFromQueryNotCleaned;
        } while (!assetQueryResultGuids.isEmpty() && assetQueryResultGuids.size() == maxResultSize);
        // The audit event is published only when something was deleted and the principal passes
        // the audit check, so an empty run leaves no audit record.
        if (totalRemovedAssets > 0 && NtnxValidationUtil.isValidAuditPrincipal(ntnxQueryContext.getPrincipal())) {
            LOGGER.debug(LOG_PREFIX + "Automatic cleanup process deleted " + totalRemovedAssets + " assets.");
            auditCleanupAsset(totalRemovedAssets, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLEANUP_EVENT, ntnxQueryContext.getPrincipal(),ntnxQueryContext.getLocale());
        }
        return totalRemovedAssets;
    }

  /**
   * Executes asset repo method to get asset GUID which are not being used anywhere and are beyond cleanup date.
   * @param cleanupBeforeDate
   * @param maxResultSize
   * @param offset
   * @return Asset GUID which are not being used anywhere and can be deleted permanently from database
   * @throws Exception throws exception encountered while fetching asset GUIDs
   */
    private LinkedHashMap<String, String> getCleanupCandidatesFromAssetDB(final java.util.Date cleanupBeforeDate, final int maxResultSize, final int offset) throws Exception {
        LinkedHashMap<String, String> assetQueryResult;
        try {
            assetQueryResult = ntnxRepository.getAssetCleanupCandidates(cleanupBeforeDate, maxResultSize, offset);
        } catch (CouldNotExecuteQueryException e) {
            LOGGER.error(LOG_PREFIX + "Failed to retrieve asset GUIDs.",  e);
            throw e;
        } catch (Exception e) {
            // Only the exception's text is logged here, without its stack trace, before it is
            // rethrown.
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred: " + e);
            throw e;
        }
        return assetQueryResult;
    }

    /**
     * This method iterates assets found from first query result.
     * Prepares NtnxAssetDeleteContextDto from each asset found and invokes the delete service for processing.
     * @param ntnxQueryContext holds op_id, principal
     * @param assetQueryResultGuids holds asset GUID and asset type.
     * @return count of successfully deleted assets
     */
    private int removeAssets(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,LinkedHashMap<String, String> assetQueryResultGuids) {
        int successfullyRemovedAssets = 0;
        OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
        for (Map.Entry<String, String> guid: assetQueryResultGuids.entrySet()){
            // Every delete carries the fixed correlation id "assetCleanupID", the same one used
            // for the work item updates.
            NtnxAssetDeleteContextDto deleteDto = convertNutanixAssetToNtnxAssetDeleteContextDto(guid.getKey(),guid.getValue(),"assetCleanupID");
            try {
                ntnxAssetDeleteService.deleteNtnxAsset(ntnxQueryContext, deleteDto);
            } catch (NoDataException e) {
                LOGGER.error("Asset GUID: " + guid.getKey() + "of assetType:" + guid.getValue() + " not found in AHV assets. " + e);
            } catch (Exception e) {
                LOGGER.error("Asset GUID: " + guid.getKey() + " message " + e);
            }
            List<WorkItemResponse> workItemResponse = opRespWrapper.getOperationResponse().getWorkItemResponses();
            // Success is read from the first work item's status after each delete, so an exception
            // caught above still counts as removed unless the delete service marked that item
            // FAILED.
            if ("FAILED".equals(workItemResponse.get(0).getStatusDetails().getStatus().getStatus())) {
                LOGGER.info(LOG_PREFIX + "Failed to remove asset with GUID: " + guid.getKey()+ " of assetType:" + guid.getValue());
                LOGGER.error(LOG_PREFIX + workItemResponse.get(0).getStatusDetails().getMessage());
            } else {
                LOGGER.info(LOG_PREFIX + "Removed asset with GUID: " + guid.getKey()+ " of assetType:" + guid.getValue());
                successfullyRemovedAssets++;
                removedAssetCount++;
            }
            // Progress is reported after each asset, carrying the count for this page only, not
            // the running total.
            opRespWrapper.updateWorkItemResponse("IN_PROGRESS",null, 100,
              "assetCleanupID", NutanixAhvLocalizableMessageKeys.NUMBER_OF_CLEANED_UP_ASSETS.localize(messageSource, ntnxQueryContext.getLocale(), successfullyRemovedAssets));
        }
        return successfullyRemovedAssets;
    }

  /**
   * Method gets the current UTC time and reduces the properties age configuration
   * in minutes by the time difference to return the required date.
   * @return cleanup date in UTC
   */
    ZonedDateTime getCleanupDate() {
        // Example: with the default 43200 minutes and a current time of 12:00 UTC, the cutoff is
        // 12:00 UTC thirty days earlier.
        return ZonedDateTime.now(ZoneId.of("UTC")).minusMinutes(cleanupAssetsOlderThanMinutes);
    }

    /**
     * Method reads the default configuration files and gets the property value from it.
     */
    private void initProperties() {

        URL resourceUrl = this.getClass().getClassLoader().getResource(DEFAULT_APP_CONF_FILE);
        if (resourceUrl != null) {
            try (InputStream appConfigInputStream = resourceUrl.openStream()) {
                Properties props = new Properties();
                props.load(appConfigInputStream);
                // A missing property makes parseLong throw, which is caught below and leaves the
                // default age in place; a missing file skips reading altogether.
                this.cleanupAssetsOlderThanMinutes = Long.parseLong(props.getProperty(PROPERTY_CLEANUP_ASSETS_OLDER_THAN_MINUTES));
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "Unable to read " + DEFAULT_APP_CONF_FILE + ". Using defaults. Exception: "+ e);
            }
        }
    }

    /**
     * Set NtnxDeleteContextDto and return its object that invokes the delete service in subsequent code.
     * @param id
     * @param assetType
     * @param correlationID
     * @return NtnxAssetDeleteContextDto object
     */
    private NtnxAssetDeleteContextDto convertNutanixAssetToNtnxAssetDeleteContextDto(String id, String assetType, String correlationID) {
        NtnxAssetDeleteContextDto ntnxAssetDeleteContextDto = new NtnxAssetDeleteContextDto();
        ntnxAssetDeleteContextDto.setAssetId(id);
        ntnxAssetDeleteContextDto.setAssetType(assetType);
        ntnxAssetDeleteContextDto.setCorrelationId(correlationID);
        return ntnxAssetDeleteContextDto;
    }

    /**
     * Prepare audit message taking number of assets cleanup and publish the same.
     * @param deletedAssetsCount
     * @param event
     * @param userPrincipal
     * @param locale
     */
    private void auditCleanupAsset(int deletedAssetsCount, NtnxAuditEventTypeEnum event, String userPrincipal, Locale locale){
        eventPublisher.publishEvent(new NtnxAssetCleanupAuditEvent(deletedAssetsCount, event, null, userPrincipal, locale));
    }

}
