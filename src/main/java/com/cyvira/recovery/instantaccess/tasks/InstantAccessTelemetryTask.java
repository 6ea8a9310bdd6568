/*
 * Counts instant-access mounts by type across all storage servers and reports each count as a
 * telemetry gauge through the listener's shared telemetry instance. The listener creates the task
 * with new, so run wires its Spring dependencies from the current web context on every run before
 * collecting. Collection fetches the server set, asks the thread pool for each server's mount
 * list, classifies every export by its live-mount type, and then sends seven gauges. Every
 * exception is logged inside run and none leaves it.
 */
package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.recovery.instantaccess.enums.InstantAccessDatabaseStatus;
import com.cyvira.recovery.instantaccess.enums.VmotionStatus;
import com.cyvira.recovery.intraapi.ServerClient;
import com.cyvira.spws.enums.SpwsMountType;
import com.cyvira.spws.instantaccess.mount.dto.SpwsListMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * This class implements INbuTask. InstantAccessTelemetryTask collects Instant access telemetry data
 * it collects the stats and pass to telemetry
 */
public class InstantAccessTelemetryTask implements INbuTask {

    private static ILogger logger = LoggerFactory.getLogger(InstantAccessTelemetryTask.class);
    /**
     * Class name plus a trailing space, put in front of each log message from this task.
     */
    private static String logprefix = InstantAccessTelemetryTask.class.getName() + " ";
    /**
     * Passed as the context of every gauge this task sends.
     */
    public static final String INSTANT_ACCESS_USER_CONTEXT = "com.cyvira.recovery.instantaccess";
    /**
     * Each metric name below is paired with exactly one counter in collectTelemData.
     */
    public static final String NUMBER_OF_MSSQL_LIVEMOUNT = "com.cyvira.recovery.instantaccess.instantAccessMssqlCount";
    public static final String NUMBER_OF_ACTIVE_MSSQL_DATABASE = "com.cyvira.recovery.instantaccess.instantAccessMssqlActiveDatabaseCount";
    public static final String NUMBER_OF_VMWARE_LIVEMOUNT = "com.cyvira.recovery.instantaccess.instantAccessVmwareBrowseMountCount";
    public static final String NUMBER_OF_ACTIVE_VMWARE_VM = "com.cyvira.recovery.instantaccess.instantAccessVmwareVmCount";
    public static final String NUMBER_OF_ACTIVE_ROLLBACK_LIVEMOUNT = "com.cyvira.recovery.instantaccess.instantAccessRollBackLivemountCount";
    public static final String NUMBER_OF_VMWARE_VM_ENABLE_VMOTION = "com.cyvira.recovery.instantaccess.instantAccessVmwareStorageVmotionCount";
    public static final String NUMBER_OF_USHARE_LIVEMOUNT = "com.cyvira.recovery.instantaccess.instantAccessUshareMountCount";

    /**
     * Not filled at construction, because the task is created with new; run fills these fields.
     */
    @Autowired
    protected ServerClient serverClient;
    @Autowired
    protected InstantAccessThreadPool instantAccessThreadPool;

    @Override
    public void run() {
        // Must come before collectTelemData; otherwise serverClient and instantAccessThreadPool
        // are still null when collection starts.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        logger.debug(logprefix + "Fetching Instant access telemetry information...");

        try {
            collectTelemData();
            logger.debug(logprefix + "Successfully collected telemetry data");
        } catch (IntraApiException e) {
            logger.error(logprefix + "Failed to get storage servers with error: " + e.getMessage());
        } catch (Exception e) {
            logger.error(logprefix + "Unknown exception occurred during collecting telemetry information, " +
                    e.getMessage());
            logger.info(e);
        }
    }

    @Override
    public String getLoggingName() {
        return InstantAccessTelemetryTask.class.getSimpleName();
    }

    /**
     * Counts the mounts of each type on all storage servers and reports them as telemetry gauges.
     */
    private void collectTelemData() throws IntraApiException, Exception {

        // All counters start at zero and are sent even when no mounts are found, so each
        // successful run reports all seven gauges.
        double totalMssqlLivemount = 0;
        double activeMssqlDatabase = 0;
        double totalVmwareLivemount = 0;
        double totalUshareLivemount = 0;
        double totalVmwareVM = 0;
        double totalRollBackLivemount = 0;
        double totalVmwareVMEnableVmotion = 0;

        Set<String> storageServerList = serverClient.getStorageServerList();

        // One mount-list response is expected per server in the set, with an empty second
        // argument.
        List<SpwsListMountResponse> msdpxListMountResponseList = instantAccessThreadPool.getMountList(storageServerList, "");

        for(SpwsListMountResponse msdpxListMountResponse: msdpxListMountResponseList) {
            for (SpwsMountDetails msdpxLiveMountDetails: msdpxListMountResponse.getExports()) {
                // Types are matched by string value, and a type matching none of the five branches
                // is not counted. Example: MSSQL attached, MSSQL detached, and VM with vMotion
                // NOT_SET give mssql 2, active 1, vm 1, vMotion 0.
                if (msdpxLiveMountDetails.getLiveMountType().equals(SpwsMountType.MSSQL.getValue())) {

                    totalMssqlLivemount++;

                    // Only MSSQL exports add to the active-database count, and only when their
                    // status equals ATTACHED.
                    String databaseStatus = msdpxLiveMountDetails.getMssqlInfo().getDatabaseStatus();

                    if (databaseStatus.equals(InstantAccessDatabaseStatus.ATTACHED.getStatus())) {

                        activeMssqlDatabase++;
                    }
                } else if (msdpxLiveMountDetails.getLiveMountType().equals(SpwsMountType.DOWNLOAD.getValue())) {
                        totalVmwareLivemount++;

                } else if (msdpxLiveMountDetails.getLiveMountType().equals(SpwsMountType.ROLLBACK.getValue())) {
                        totalRollBackLivemount++;

                } else if (msdpxLiveMountDetails.getLiveMountType().equals(SpwsMountType.VM.getValue())) {
                    totalVmwareVM++;
                    String vmotionStatus = msdpxLiveMountDetails.getVmInfo().getvMotionStatus();
                    // Any vMotion status other than NOT_SET counts as enabled, so this count never
                    // exceeds totalVmwareVM.
                    if (!vmotionStatus.equals(VmotionStatus.NOT_SET.getStatus()))
                        totalVmwareVMEnableVmotion++;
                } else if (msdpxLiveMountDetails.getLiveMountType().equals(SpwsMountType.USHARE.getValue())) {
                        totalUshareLivemount++;
                }
            }
        }

        // Gauges are sent only after every server's exports are counted, so an exception in the
        // loop sends none of them.
        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_MSSQL_LIVEMOUNT,
                totalMssqlLivemount);
        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_ACTIVE_MSSQL_DATABASE,
                activeMssqlDatabase);
        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_VMWARE_LIVEMOUNT, totalVmwareLivemount);

        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_ACTIVE_VMWARE_VM, totalVmwareVM);
        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_ACTIVE_ROLLBACK_LIVEMOUNT, totalRollBackLivemount);
        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_VMWARE_VM_ENABLE_VMOTION, totalVmwareVMEnableVmotion);
        InstantAccessTelemetryListener.INSTANT_ACCESS_TELEMETRY_INSTANCE.gauge(INSTANT_ACCESS_USER_CONTEXT, NUMBER_OF_USHARE_LIVEMOUNT, totalUshareLivemount);
    }
}
