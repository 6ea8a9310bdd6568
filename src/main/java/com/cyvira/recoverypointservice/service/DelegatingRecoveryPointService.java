/*
 * Dispatches recovery-point queries to one of seven WorkloadRecoveryPointService beans, chosen by
 * comparing the workload string with Constants.Workload values. Every method except the calendar
 * summary first records the workload on the audit bean. Each method then rejects an empty workload
 * and walks an if-else chain in which the first matching branch returns the delegate's result;
 * some branches also require a feature toggle. RHV and AHV share one hypervisor service, whose
 * workload is set just before each call. A request that matches no branch raises
 * InvalidInputException: the list and calendar methods use an unsupported-workload message, and
 * the single-point and existence methods use an invalid-workload message that carries the
 * workload.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointservice.audit.RecoveryPointServiceAudit;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointService;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Implementation of {@link RecoveryPointService} interface. This class delegates the request based on workload to the respective
 * implementation of the {@link WorkloadRecoveryPointService} implementation classes.
 *
 */
@Service(value = "recoveryPointService")
public class DelegatingRecoveryPointService implements RecoveryPointService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DelegatingRecoveryPointService.class);

    /**
     * Seven fields share the type WorkloadRecoveryPointService, so Spring cannot choose a bean by
     * type alone and instead matches each field name to a bean name. Renaming one of these fields
     * changes which implementation it receives.
     */
    @Autowired
    private WorkloadRecoveryPointService mssqlRecoveryPointService;

    @Autowired
    private WorkloadRecoveryPointService vmwareRecoveryPointService;

    @Autowired
    private WorkloadRecoveryPointService cloudRecoveryPointService;

    @Autowired
    private WorkloadRecoveryPointService hypervisorRecoveryPointService;

    @Autowired
    private WorkloadRecoveryPointService ushareRecoveryPointService;

    @Autowired
    private WorkloadRecoveryPointService oracleRecoveryPointService;

    @Autowired
    private WorkloadRecoveryPointService kubernetesRecoveryPointService;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private RecoveryPointServiceAudit audit;

    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPoints(final String workload, final String filter,
            final LimitOffsetPageRequest pageRequest, final Set<String> includeFragments)
            throws InvalidInputException, RepositoryCouldNotExecuteException {

        String methodName = ":getListRecoveryPoints() - ";
        // Set before the empty check, so even an empty or unsupported workload is recorded on the
        // audit bean.
        audit.setWorkload(workload);
        LOGGER.debug(methodName + "workload: " + workload);
        // workload must be non-null, since isEmpty and equals are called on it directly.
        if (workload.isEmpty()) {
            throw  new InvalidInputException(9928);
        } else if (workload.equals(Constants.Workload.MSSQL.getValue()) &&
                featureToggle.isFeatureEnabled(1) ) {
            // Reached only when toggle 1 is enabled. With it off, no later branch matches MSSQL
            // and the method ends at the unsupported-workload throw.
            return this.mssqlRecoveryPointService.getListRecoveryPoints(filter, pageRequest, includeFragments);
        } else if (workload.equals(Constants.Workload.VMWARE.getValue()) ) {
            return this.vmwareRecoveryPointService.getListRecoveryPoints(filter, pageRequest, includeFragments);
        } else if (workload.equals(Constants.Workload.CLOUD.getValue())) {
            // In this version the cloud, ushare and oracle services receive no includeFragments
            // argument, so requested fragments are not passed on for those workloads.
            return this.cloudRecoveryPointService.getListRecoveryPoints(filter, pageRequest);
        } else if (workload.equals(Constants.Workload.RHV.getValue()) ||
                workload.equals(Constants.Workload.AHV.getValue())) {
            // The hypervisor service is one shared instance serving both RHV and AHV. Its workload
            // must be set right before each call, so the set and the call are made while holding
            // the service's lock.
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workload);
                return this.hypervisorRecoveryPointService.getListRecoveryPoints(filter, pageRequest);
            }
        } else if (workload.equals(Constants.Workload.USHARE.getValue())) {
            return this.ushareRecoveryPointService.getListRecoveryPoints(filter, pageRequest);
        } else if (workload.equals(Constants.Workload.ORACLE.getValue())) {
            return this.oracleRecoveryPointService.getListRecoveryPoints(filter, pageRequest);
        }

        // Reached for any workload not listed above, including Kubernetes, which only the V5
        // methods route.
        throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.workloadtype.Unsupported"));
    }

    /**
     * Routes the same workloads as getListRecoveryPoints plus Kubernetes, and also passes
     * includeFragments to the cloud service. The ushare, oracle, hypervisor and kubernetes
     * services still receive no fragments.
     */
    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(final String workload, final String filter,
            final LimitOffsetPageRequest pageRequest, final Set<String> includeFragments)
            throws InvalidInputException, RepositoryCouldNotExecuteException {

        String methodName = ":getListRecoveryPoints() - ";
        audit.setWorkload(workload);
        LOGGER.debug(methodName + "workload: " + workload);
        if (workload.isEmpty()) {
            throw  new InvalidInputException(9928);
        } else if (workload.equals(Constants.Workload.MSSQL.getValue()) &&
                featureToggle.isFeatureEnabled(1) ) {
            return this.mssqlRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest, includeFragments);
        } else if (workload.equals(Constants.Workload.VMWARE.getValue()) ) {
            return this.vmwareRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest, includeFragments);
        } else if (workload.equals(Constants.Workload.CLOUD.getValue())) {
            return this.cloudRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest, includeFragments);
        } else if (workload.equals(Constants.Workload.RHV.getValue())) {
            // RHV is routed here without a toggle, while AHV is split into its own branch below
            // that also needs toggle 1. The set and the call must stay in one synchronized block
            // so another caller cannot switch the shared service's workload between them.
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workload);
                return this.hypervisorRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest);
            }
        } else if (workload.equals(Constants.Workload.AHV.getValue()) &&
                featureToggle.isFeatureEnabled(1)) {
            // Taken only when toggle 1 is enabled. With it off, an AHV request falls through to
            // the unsupported-workload throw even though the non-V5 list method accepts AHV
            // unconditionally.
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workload);
                return this.hypervisorRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest);
            }
        } else if (workload.equals(Constants.Workload.USHARE.getValue())) {
            return this.ushareRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest);
        } else if (workload.equals(Constants.Workload.ORACLE.getValue())) {
            return this.oracleRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest);
        } else if (workload.equals(Constants.Workload.KUBERNETES.getValue()) &&
                featureToggle.isFeatureEnabled(1)) {
            // Kubernetes is gated by toggle 1 here, whereas recoveryPointsExist routes it without
            // any toggle.
            return this.kubernetesRecoveryPointService.getListRecoveryPointsV5(filter, pageRequest);
        }

        throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.workloadtype.Unsupported"));
    }

    /**
     * Uses the same routing as getListRecoveryPoints: MSSQL is behind toggle 1 and RHV and AHV are
     * both ungated. includes is passed to every delegate, and the delegate's Optional is returned
     * as-is.
     */
    @Override
    public Optional<BaseRecoveryPointDto> getSingleRecoveryPoint(String workload, String imageId, Set<String> includes)
            throws InvalidInputException {

        String methodName = ":getSingleRecoveryPoint() - ";
        audit.setWorkload(workload);
        LOGGER.debug(methodName + "workload: " + workload);
        if (workload.isEmpty()) {
            throw  new InvalidInputException(9928);
        } else if (workload.equals(Constants.Workload.MSSQL.getValue()) && featureToggle.isFeatureEnabled(1)) {
            return mssqlRecoveryPointService.getRecoveryPoint(imageId, includes);
        } else if (workload.equals(Constants.Workload.VMWARE.getValue())) {
            return vmwareRecoveryPointService.getRecoveryPoint(imageId, includes);
        } else if (workload.equals(Constants.Workload.CLOUD.getValue())) {
            return cloudRecoveryPointService.getRecoveryPoint(imageId, includes);
        } else if (workload.equals(Constants.Workload.RHV.getValue()) ||
                workload.equals(Constants.Workload.AHV.getValue())) {
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workload);
                return this.hypervisorRecoveryPointService.getRecoveryPoint(imageId, includes);
            }
        } else if (workload.equals(Constants.Workload.USHARE.getValue())) {
            return this.ushareRecoveryPointService.getRecoveryPoint(imageId, includes);
        } else if (workload.equals(Constants.Workload.ORACLE.getValue())) {
            return this.oracleRecoveryPointService.getRecoveryPoint(imageId, includes);
        }

        // Unlike the list methods, this failure uses code 9929 and an invalid-workload message
        // that embeds the rejected workload string.
        throw new InvalidInputException(
                9929,
                new LocalizableMessage("recoverypointservice.error.workloadType.Invalid", new String[]{ workload }));
    }

    /**
     * Mirrors the gating of getListRecoveryPointsV5: AHV and Kubernetes need toggle 1 while RHV
     * does not, and every delegate receives includes.
     */
    @Override
    public Optional<BaseRecoveryPointDto> getSingleRecoveryPointV5(String workload, String imageId,
            Set<String> includes) throws InvalidInputException{

        String methodName = ":getSingleRecoveryPointV5() - ";
        audit.setWorkload(workload);
        LOGGER.debug(methodName + "workload: " + workload);
        if (workload.isEmpty()) {
            throw  new InvalidInputException(9928);
        } else if (workload.equals(Constants.Workload.MSSQL.getValue()) && featureToggle.isFeatureEnabled(1)) {
            return mssqlRecoveryPointService.getRecoveryPointV5(imageId, includes);
        } else if (workload.equals(Constants.Workload.VMWARE.getValue())) {
            return vmwareRecoveryPointService.getRecoveryPointV5(imageId, includes);
        } else if (workload.equals(Constants.Workload.CLOUD.getValue())) {
            return cloudRecoveryPointService.getRecoveryPointV5(imageId, includes);
        } else if (workload.equals(Constants.Workload.RHV.getValue())) {
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workload);
                return this.hypervisorRecoveryPointService.getRecoveryPointV5(imageId, includes);
            }
        } else if (workload.equals(Constants.Workload.AHV.getValue()) &&
                featureToggle.isFeatureEnabled(1)) {
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workload);
                return this.hypervisorRecoveryPointService.getRecoveryPointV5(imageId, includes);
            }
        } else if (workload.equals(Constants.Workload.USHARE.getValue())) {
            return this.ushareRecoveryPointService.getRecoveryPointV5(imageId, includes);
        } else if (workload.equals(Constants.Workload.ORACLE.getValue())) {
            return this.oracleRecoveryPointService.getRecoveryPointV5(imageId, includes);
        } else if (workload.equals(Constants.Workload.KUBERNETES.getValue()) &&
                featureToggle.isFeatureEnabled(1)) {
            return this.kubernetesRecoveryPointService.getRecoveryPointV5(imageId, includes);
        }



        throw new InvalidInputException(
                9929,
                new LocalizableMessage("recoverypointservice.error.workloadType.Invalid", new String[]{ workload }));
    }

    /**
     * Covers MSSQL, VMware, RHV, AHV, cloud, ushare and Kubernetes but not Oracle, so an Oracle
     * workload reaches the invalid-workload throw. Only MSSQL is toggle-gated here.
     */
    public Boolean recoveryPointsExist (String workloadType, String clientName)
            throws InvalidInputException {

        String methodName = ":recoveryPointsExist() - ";
        audit.setWorkload(workloadType);
        LOGGER.debug(methodName + "workload: " + workloadType);

        if (workloadType.isEmpty()) {
            throw  new InvalidInputException(9928);
        }

        if (workloadType.equals(Constants.Workload.MSSQL.getValue()) &&
                featureToggle.isFeatureEnabled(1)) {
            return this.mssqlRecoveryPointService.recoveryPointsExist(clientName);
        } else if (workloadType.equals(Constants.Workload.VMWARE.getValue())) {
            return this.vmwareRecoveryPointService.recoveryPointsExist(clientName);
        } else if (workloadType.equals(Constants.Workload.RHV.getValue()) ||
                workloadType.equals(Constants.Workload.AHV.getValue())) {
            synchronized (this.hypervisorRecoveryPointService) {
                this.hypervisorRecoveryPointService.setWorkload(workloadType);
                return this.hypervisorRecoveryPointService.recoveryPointsExist(clientName);
            }
        } else if (workloadType.equals(Constants.Workload.CLOUD.getValue())) {
            return this.cloudRecoveryPointService.recoveryPointsExist(clientName);
        } else if (workloadType.equals(Constants.Workload.USHARE.getValue())) {
            // The ushare service's workload is set to the request's value before the query, a step
            // the other ushare calls in this class do not take.
            this.ushareRecoveryPointService.setWorkload(workloadType);
            return this.ushareRecoveryPointService.recoveryPointsExist(clientName);
        } else if (workloadType.equals(Constants.Workload.KUBERNETES.getValue())) {
            return this.kubernetesRecoveryPointService.recoveryPointsExist(clientName);
        }

        throw new InvalidInputException(
                9929,
                new LocalizableMessage("recoverypointservice.error.workloadType.Invalid", new String[]{ workloadType }));
    }

    /**
     * Only MSSQL (with toggle 1) and VMware have a calendar summary, and every other non-empty
     * workload throws the unsupported-workload exception. The audit workload is not set on this
     * path.
     */
    public RecoveryPointCalendarSummaryDto getRecoveryPointCalendarSummary (String workload, String filter)
            throws InvalidInputException {

        String methodName = ":getRecoveryPointCalendarSummary() - ";
        LOGGER.debug(methodName + "workload: " + workload);
        if (workload.isEmpty()) {
            throw  new InvalidInputException(9928);
        } else if (workload.equals(Constants.Workload.MSSQL.getValue()) &&
                featureToggle.isFeatureEnabled(1) ) {
            return this.mssqlRecoveryPointService.getRecoveryPointCalendarSummary(filter);
        } else if (workload.equals(Constants.Workload.VMWARE.getValue())) {
            return this.vmwareRecoveryPointService.getRecoveryPointCalendarSummary(filter);
        }

        throw new InvalidInputException(new LocalizableMessage("recoverypointservice.error.workloadtype.Unsupported"));
    }

}
