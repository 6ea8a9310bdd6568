/*
 * A scheduled job that counts the universal shares on storage servers that have the INSTANT_ACCESS
 * capability and publishes the total and active counts as gauges. run calls collectTelemData and
 * catches every exception, so a failure is only logged. collectTelemData walks the storage servers
 * page by page and fetches the shares of each qualifying server. It tallies all shares and the
 * ones whose mount status is ACTIVE, then publishes both counts through the listener's static
 * publisher. Both service calls go through accessControl.executeAsWebService.
 */
package com.cyvira.storage.tasks;

import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VpfsMountStatus;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.storage.storageserver.controller.util.StorageServerFieldSet;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.StorageServerService;
import com.cyvira.storageclient.universalshare.dto.UniversalShareStorageDto;
import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

 /***
 * UniversalShareStorageTelemetryTask implements the Task which gets Telemetry information.
 */
public class UniversalShareStorageTelemetryTask implements INbuTask {
    private static ILogger logger = LoggerFactory.getLogger(UniversalShareStorageTelemetryTask.class);
    private static String logprefix = UniversalShareStorageTelemetryTask.class.getName() + " ";

    /**
     * Matched exactly against the entries of each storage server's capability collection.
     */
    private static final String INSTANT_ACCESS_CAPABILITY = "INSTANT_ACCESS";

    /* Global unified variables and metrics related to Universal Share Storage*/
    public static final String USHARE_USER_CONTEXT = "com.cyvira.storage.universalshare";
    /**
     * Metric names for gauges published under USHARE_USER_CONTEXT.
     */
    public static final String NUMBER_OF_USHARES = "com.cyvira.storage.universalshare.totalUniversalShareStorageCount";
    public static final String NUMBER_OF_ACTIVE_USHARES = "com.cyvira.storage.universalshare.activeUniversalShareStorageCount";
    public static final String NUMBER_OF_USHARES_BYO = "com.cyvira.storage.universalshare.universalShareStorageCountOnBYO";
    public static final String NUMBER_OF_USHARES_APPLIANCE = "com.cyvira.storage.universalshare.universalShareStorageCountOnAppliance";
    public static final String TOTAL_USHARE_USAGE_IN_BYTES = "com.cyvira.storage.universalshare.totalUniversalShareUsageInBytes";

    /**
     * Set by the constructor from the listener's injected services.
     */
    private StorageServerService storageServerService;
    private UniversalShareStorageService ushareService;
    private AccessControl accessControl;

    /**
     * Constructor
     */
    public UniversalShareStorageTelemetryTask(StorageServerService storageServerService,
            UniversalShareStorageService ushareService, AccessControl accessControl) {
        this.storageServerService = storageServerService;
        this.ushareService = ushareService;
        this.accessControl = accessControl;
    }

    /**
     * run() for providing Universal Share Storage Telemetry information
     */
    @Override
    public void run() {
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        logger.debug(logprefix + "Fetching Universal share storage telemetry information...");

        // Exceptions are caught and only logged, so they never reach the scheduled executor. A
        // task that throws there would have all its later fixed-delay runs cancelled.
        try{
            collectTelemData();
            logger.debug(logprefix + "Successfully collected telemetry data");
        } catch(CloudManagementException e){
            logger.error(logprefix + "Failed to get storage servers with error: " + e.getMessage());
        } catch(Exception e){
            logger.error(logprefix + "Unknown exception occurred during collecting telemetry information, " + e.getMessage());
            logger.info(e);
        }
    }

     /**
      * API to get logger name of UniversalShareStorageTelemetryTask.class
      * @return String
      */
     @Override
    public String getLoggingName(){
        return UniversalShareStorageTelemetryTask.class.getSimpleName();
    }

     /**
      * Counts the universal shares on all storage servers and publishes the counts as telemetry gauges
      * @throws CloudManagementException
      * @throws Exception
      */
    private void collectTelemData() throws CloudManagementException, Exception {
        // Both counts start at zero on every run, so each gauge reports a fresh snapshot rather
        // than a running total.
        double totalUshareCount = 0;
        double activeUshareCount = 0;

        int pageLimit = 10;
        // pageOffset goes 0, 1, 2, and so on, one step per loop, while pageLimit stays at 10. The
        // loop ends when the returned page reports no next page.
        int pageOffset = 0;
        Page<StorageServerDto> stsPage = null;
        do {
            LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(""));
            StorageServerFieldSet fieldSetRequest = new StorageServerFieldSet("");
            // Uses an empty filter, the sort parsed from an empty string, and an empty field set,
            // so no narrowing is requested.
            stsPage = accessControl.executeAsWebService(() -> storageServerService.fetchAllStorageServer("", pageRequest, fieldSetRequest));

            // A null page ends the paging early. The gauges below are still published, using the
            // counts gathered so far.
            if (stsPage == null) break;
            for (StorageServerDto sts : stsPage.getContent()) {
                //only storage servers with INSTANT_ACCESS capability are considered
                if (!sts.getStsCapabilities().contains(INSTANT_ACCESS_CAPABILITY)) continue;
                // One share listing per qualifying server, made with an empty filter. A null
                // result is skipped below and adds nothing to either count.
                List<UniversalShareStorageDto> ushares = accessControl.executeAsWebService(() -> ushareService.getAllUniversalShares(sts.getStorageServerId(), ""));

                if (ushares != null) {
                    // The total counts every list entry, including null ones. The active count
                    // only takes non-null entries whose mount status equals ACTIVE. For example,
                    // [ACTIVE, null, INACTIVE] adds 3 to the total and 1 to the active count.
                    totalUshareCount += ushares.size();
                    for (UniversalShareStorageDto ushare : ushares) {
                        if (ushare != null) {
                            if (ushare.getVpfsMountStatus().equals(VpfsMountStatus.ACTIVE))
                                activeUshareCount++;
                        }
                    }
                }
            }
            // Advanced after every page, even one with no qualifying servers, so the next request
            // asks for the following page.
            pageOffset++;
        } while (stsPage.hasNext());

        // Published even when no server qualified, in which case both gauges report 0.
        UniversalShareStorageTelemetryListener.USHARE_STORAGE_TELEMETRY_INSTANCE.gauge(USHARE_USER_CONTEXT, NUMBER_OF_USHARES, totalUshareCount);
        UniversalShareStorageTelemetryListener.USHARE_STORAGE_TELEMETRY_INSTANCE.gauge(USHARE_USER_CONTEXT, NUMBER_OF_ACTIVE_USHARES, activeUshareCount);
    }
}
