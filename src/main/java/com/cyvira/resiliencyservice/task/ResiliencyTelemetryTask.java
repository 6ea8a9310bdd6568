/*
 * Publishes resiliency gauges to the unified telemetry singleton each time the task runs. run
 * first injects the repository fields, then collectTelemetryData reports the server count, the
 * group count only when at least one server exists, and per-technology workload counts only when
 * at least one group exists. Every gauge uses the RESILIENCY_CONTEXT context and is given a
 * repository count cast to double. The third-party gauge is the sum of five separate workload
 * counts built in collectThirdPartyReplicationTechCount, and each run queries the repositories
 * afresh.
 */
package com.cyvira.resiliencyservice.task;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.repository.ResiliencyGroupRepository;
import com.cyvira.resiliencyservice.cache.repository.VrpDomainRepository;
import com.cyvira.resiliencyservice.cache.repository.WorkloadRepository;
import com.cyvira.resiliencyservice.util.ResiliencyServiceConstants;
import com.cyvira.resiliencyservice.util.VrpWorkloadReplicationTech;
import com.cyvira.telemetry.NBTelemetryUnified;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component
public class ResiliencyTelemetryTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyTelemetryTask.class);

    /**
     * Package-private fields set by field injection; they stay null until the container or the
     * injection step in run fills them.
     */
    @Autowired
    WorkloadRepository workloadRepository;
    @Autowired
    VrpDomainRepository vrpDomainRepository;
    @Autowired 
    ResiliencyGroupRepository resiliencyGroupRepository;

    /**
     * @see NBTelemetryUnified
     */
    public static final NBTelemetryUnified TELEMETRY_UNIFIED = NBTelemetryUnified.getInstance();

    /**
     * An instance made with this constructor starts with null repositories, so it must not reach
     * collectTelemetryData without the injection done in run.
     */
    public ResiliencyTelemetryTask() {
    }

    /**
     * See {@link com.cyvira.common.threadpool.INbuTask#getLoggingName}
     */
    @Override
    public String getLoggingName() {
        return ResiliencyTelemetryTask.class.getSimpleName();
    }

    /**
     * Run the telemetry task
     */
    @Override
    public void run() {
        // Fills the @Autowired repository fields from the current Spring web application context,
        // so an instance created outside the container still has its repositories before the
        // counts are read.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
        collectTelemetryData();
    }

    /**
     * Collect telemetry data for resiliency servers, resiliency groups, and
     * protection.
     */
    private void collectTelemetryData() {
        // The server gauge is emitted on every run, including a value of 0.0 when no servers
        // exist.
        long numberOfResiliencyServers = vrpDomainRepository.count();
        TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                ResiliencyServiceConstants.RESILIENCY_SERVERS, (double) numberOfResiliencyServers);

        // With zero servers, neither the group gauge nor any protection gauge is emitted on this
        // run.
        if (numberOfResiliencyServers > 0) {
            long numberOfResiliencyGroups = resiliencyGroupRepository.count();
            TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                    ResiliencyServiceConstants.RESILIENCY_GROUPS, (double) numberOfResiliencyGroups);

            // Example: 2 servers and 0 groups emit the servers and groups gauges (2.0 and 0.0) but
            // skip all five protection gauges.
            if (numberOfResiliencyGroups > 0) {
                gaugeProtectionData();
            }
        }
        LOGGER.debug("[collectTelemetryData] Collected telemetry");
    }

    /**
     * Collect workload counts categorized by data protection
     */
    private void gaugeProtectionData() {

        // Each gauge here costs one repository count query for one technology name, so a run that
        // reaches this point makes nine count queries: four here and five for the third-party sum.
        TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                ResiliencyServiceConstants.AUTOMATED_FOR_RECOVERY_PROTECTED_BY_AIR,
                (double) workloadRepository.countByProtectedByContaining(VrpWorkloadReplicationTech.AIR.getName()));

        TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                ResiliencyServiceConstants.AUTOMATED_FOR_RECOVERY_PROTECTED_BY_CC,
                (double) workloadRepository.countByProtectedByContaining(VrpWorkloadReplicationTech.CC.getName()));

        TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                ResiliencyServiceConstants.AUTOMATED_FOR_RECOVERY_PROTECTED_BY_LOCAL_POLICY,
                (double) workloadRepository.countByProtectedByContaining(VrpWorkloadReplicationTech.LOCAL.getName()));

        // The SR technology count is what feeds the VRP_DATA_MOVER gauge.
        TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                ResiliencyServiceConstants.AUTOMATED_FOR_RECOVERY_PROTECTED_BY_VRP_DATA_MOVER,
                (double) workloadRepository.countByProtectedByContaining(VrpWorkloadReplicationTech.SR.getName()));

        // Already a double, so no cast is needed, unlike the four single-technology gauges above.
        TELEMETRY_UNIFIED.gauge(ResiliencyServiceConstants.RESILIENCY_CONTEXT,
                ResiliencyServiceConstants.AUTOMATED_FOR_RECOVERY_PROTECTED_BY_THIRDPARTY,
                collectThirdPartyReplicationTechCount());

    }

    /**
     * Collect workload counts of third party replication techniques (SRDF,
     * Snapmirror, Hyper-V replica, recoverpoint, and HTC)
     * 
     * @return summation of third party replication techniques
     */
    private double collectThirdPartyReplicationTechCount() {

        double srdfTechnology = workloadRepository
                .countByProtectedByContaining(VrpWorkloadReplicationTech.SRDF.getName());
        double hypervReplicaTechnology = workloadRepository
                .countByProtectedByContaining(VrpWorkloadReplicationTech.HYPERVREPLICA.getName());
        double snapmirrorTechnology = workloadRepository
                .countByProtectedByContaining(VrpWorkloadReplicationTech.SNAPMIRROR.getName());
        double recoverpointTechnology = workloadRepository
                .countByProtectedByContaining(VrpWorkloadReplicationTech.RECOVERPOINT.getName());
        double htcTechnology = workloadRepository
                .countByProtectedByContaining(VrpWorkloadReplicationTech.HTC.getName());

        // Example: counts SRDF 2, Hyper-V replica 0, SnapMirror 3, RecoverPoint 0 and HTC 1 give a
        // third-party gauge of 6.0.
        return srdfTechnology + hypervReplicaTechnology + snapmirrorTechnology + recoverpointTechnology + htcTechnology;
    }
}
