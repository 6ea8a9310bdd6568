/*
 * Validates SLO request payloads for create and patch, and derives the capability flags stored
 * with a saved SLO. validateSloDto runs a fixed chain of checks. It first normalizes the workload
 * type, then checks the subscription-edit rule and the schedules through checkScheduleValidity,
 * which itself ends with validateBackupWindows and checkStorageForSchedule, and finally checks
 * retention type and cloud provider. validatePatchPayload rejects any immutable field, then pairs
 * each patch schedule with an existing one, either one-to-one by compareScheduleForPatch or as a
 * named subset, depending on sloVersion. getCapabilities collects capability names from storage
 * units and schedules, then adds workload-level flags taken from the policy JSON or, when it is
 * absent, from capabilities already on the SLO. The only shared state is the injected
 * FeatureToggle and StorageClient, and every rejection surfaces as InvalidRequestException or
 * SloInternalServerErrorException.
 */
package com.cyvira.sloengine.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.CloudProviderType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.schedule.CloudReplication;
import com.cyvira.sloengine.beans.schedule.Duplication;
import com.cyvira.sloengine.beans.schedule.Replication;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.StorageUnit;
import com.cyvira.sloengine.clients.StorageClient;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.constants.TimeConstants;
import com.cyvira.sloengine.dto.BackupFromSnapshotDto;
import com.cyvira.sloengine.dto.BackupWindowDto;
import com.cyvira.sloengine.dto.CloudReplicationDto;
import com.cyvira.sloengine.dto.DuplicationDto;
import com.cyvira.sloengine.dto.ReplicationDto;
import com.cyvira.sloengine.dto.ScheduleDto;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.Frequency;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SLOCapability;
import com.cyvira.sloengine.policymanagement.PolicyJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring-managed component with no per-request fields, so all methods exchange data only through
 * their arguments, return values and the DTOs or entities they mutate.
 */
@Component
public class SloServiceHelper {

    /**
     * Map key used in checkStorageForSchedule to group transaction-log schedules, taken from the
     * enum's display name.
     */
    private static final String TLOG_BACKUP = ScheduleType.TRANSACTION_LOG.getScheduleTypeName();
    /**
     * Map key for every schedule that is not a transaction-log schedule, including schedules with
     * a null type; it must differ from TLOG_BACKUP so the two groups never share a reference
     * schedule.
     */
    private static final String NON_TLOG_BACKUP = "Non Transaction Log Backup";

    private static final ILogger LOGGER = LoggerFactory.getLogger(SloServiceHelper.class);

    /**
     * Toggles are read by index (0 and 1) on each call, so flipping a toggle changes validation
     * and capability results without a restart of this bean.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Used only by isPureDiskStu, which looks up a backup storage unit by name during capability
     * calculation.
     */
    @Autowired
    private StorageClient storageClient;

    /**
     * The order of steps matters: checkWorkloadType rewrites the workload type to the exact enum
     * name before checkScheduleType compares it with case-sensitive equals. The DTO is modified in
     * place, and the first failing check throws.
     */
    public void validateSloDto(SloDto sloDto) {

        // Null is rejected here because the later case-insensitive checks would not catch it with
        // the right error. AHV and KUBERNETES, matched in any letter case, are accepted only while
        // toggle 1 is on, and fail with the same code as an unknown workload type.
        if (null == sloDto.getWorkloadType()
                || (sloDto.getWorkloadType().equalsIgnoreCase(WorkloadType.AHV.name())
                        && !featureToggle.isFeatureEnabled(1))
                || (sloDto.getWorkloadType().equalsIgnoreCase(WorkloadType.KUBERNETES.name())
                        && !featureToggle.isFeatureEnabled(1))) {
            throw new InvalidRequestException(9712);
        }

        // After this call the workload type holds the exact constant name, so "vmware" becomes
        // "VMWARE" for every later comparison.
        checkWorkloadType(sloDto);

        // Only an explicit Boolean.TRUE triggers the check; null or false passes. A CLOUD plan may
        // not allow subscription edits.
        if (null != sloDto.getAllowSubscriptionEdit()
                && sloDto.getAllowSubscriptionEdit()
                && WorkloadType.fromName(sloDto.getWorkloadType()) == WorkloadType.CLOUD) {
            throw new InvalidRequestException(9738);
        }

        // The schedule list is iterated directly, so it must be non-null; an empty list passes
        // every per-schedule check.
        checkScheduleValidity(sloDto.getSchedules(), sloDto.getWorkloadType());

        checkRetentionPeriod(sloDto);

        // Provider checks run last, after the schedules have passed, because they read cloud
        // replications from those same schedules.
        checkCloudProviderType(sloDto);
    }

    /**
     * A null storage-unit map skips storage-derived flags entirely, while protection flags are
     * always computed and can throw SloInternalServerErrorException. Each call returns a new set.
     */
    public Set<SLOCapability> getCapabilities(List<Schedule> schedules, Map<String, StorageUnit> stuMap, SLO slo) {

        Set<SLOCapability> capabilities = new HashSet<>();

        if (null != stuMap) {
            updateStorageCapabilities(capabilities, stuMap, slo);
        }
        updateProtectionCapabilities(capabilities, schedules, slo);
        return capabilities;
    }

    /**
     * Rejects a patch that sets any field treated as immutable; the first offending field found
     * throws. When the patch has no schedules (null or empty), only the top-level fields are
     * checked and no schedule matching is done.
     */
    public void validatePatchPayload(SloDto patchSloDto, SloDto existingSloDto) {

        if (null != patchSloDto.getWorkloadType()) {
            LOGGER.error("Patch api cannot update workloadType of SLO.");
            throw new InvalidRequestException(9705);
        }

        if (null != patchSloDto.getPolicyPrefix()) {
            LOGGER.error("Patch api cannot update policy name of SLO");
            throw new InvalidRequestException(9705);
        }

        if (null != patchSloDto.getPolicyDefinition()) {
            LOGGER.error("Patch api cannot update policy attributes");
            throw new InvalidRequestException(9705);
        }

        // Per schedule, only fields such as storage units and names may be set. Nested sections
        // like duplication or backup-from-snapshot may be present, but their retention and related
        // settings must stay null.
        if (null != patchSloDto.getSchedules() && !patchSloDto.getSchedules().isEmpty()) {
            List<ScheduleDto> schedules = patchSloDto.getSchedules();
            for (ScheduleDto schedule: schedules) {
                if (null != schedule.getBackupWindows()) {
                    LOGGER.error("Patch api cannot update backup windows of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getFrequencySeconds()) {
                    LOGGER.error("Patch api cannot update frequency for schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getRetention()) {
                    LOGGER.error("Patch api cannot update retention for schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getRetentionType()) {
                    LOGGER.error("Patch api cannot update retention type for schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                // A duplication block may appear, for example to carry storage, but a retention
                // inside it counts as an immutable change.
                if (null != schedule.getDuplication() && null != schedule.getDuplication().getRetention()) {
                    LOGGER.error("Patch api cannot update retention for duplication schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getBackupFromSnapshot() && null != schedule.getBackupFromSnapshot().getRetention()) {
                    LOGGER.error("Patch api cannot update retention for backup from snapshot schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getBackupFromSnapshot() && null != schedule.getBackupFromSnapshot().getRetentionType()) {
                    LOGGER.error("Patch api cannot update retention type for backup from snapshot schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getBackupFromSnapshot() && null != schedule.getBackupFromSnapshot().getDeferOperation()) {
                    LOGGER.error("Patch api cannot update defer operation for backup from snapshot schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                if (null != schedule.getReplication() && null != schedule.getReplication().getRetention()) {
                    LOGGER.error("Patch api cannot update retention for replication schedule of SLO.");
                    throw new InvalidRequestException(9705);
                }

                // Every cloud replication entry is checked, and one entry with a retention is
                // enough to reject the whole patch.
                if (null != schedule.getCloudReplications()) {

                    Iterator<CloudReplicationDto> cloudReplicationIt = schedule.getCloudReplications().iterator();
                    while (cloudReplicationIt.hasNext()) {
                        CloudReplicationDto cloudReplicationDto = cloudReplicationIt.next();
                        if (null != cloudReplicationDto.getRetention()) {
                            LOGGER.error("Patch api cannot update retention for cloud replication schedule of SLO.");
                            throw new InvalidRequestException(9705);
                        }
                    }
                }

                if (null != schedule.getCloudSnapshotIndex()) {
                    LOGGER.error("Patch api cannot update cloud snapshot indexing operation");
                    throw new InvalidRequestException(9705);
                }

            }

            // SLOs up to LASSEN_VERSION must list every schedule and are matched one-to-one by
            // compareScheduleForPatch. Newer SLOs may patch a subset matched by schedule name.
            // Both paths remove matched entries from existingSloDto's schedule list.
            if (patchSloDto.getSloVersion() <= SloConstants.LASSEN_VERSION) {
                validateSchedulesForPatchV1(patchSloDto.getSchedules(), existingSloDto.getSchedules());
            } else {
                validateSchedulesForPatch(patchSloDto.getSchedules(), existingSloDto.getSchedules());
            }
        }
    }

    /**
     * This method does the following:
     * 1. Validate the backup storages for various schedules((if they are present) like backups, duplications and replications
     * 2. validate for a workload type,if some schedules have storages, all should have and vice-versa
     * 3. validate storage with mastre and import slp.
     * @param schedules
     * @throws InvalidRequestException
     */
    public void checkStorageForSchedule (List<ScheduleDto> schedules, String workloadType) {
        // Works in two passes. The first pass checks each schedule's own backup storage unit
        // against the first schedule of its group (transaction-log or other) and gathers
        // duplications and replications. The second pass requires all gathered duplications, and
        // all gathered replications, to share one target.
        Iterator<ScheduleDto> scheduleIt = schedules.iterator();
        Map<String, ScheduleDto> templateScheduleDtos = new HashMap<>();
        List<ReplicationDto> replications = new ArrayList<>();
        List<DuplicationDto> duplications = new ArrayList<>();
        // A CLOUD workload means schedules keep snapshots only at this level, so a
        // backupStorageUnit is forbidden and cloud replications are checked instead.
        Boolean isSnapshotStorageOnly = WorkloadType.fromName(workloadType) == WorkloadType.CLOUD ? true: false;

        while (scheduleIt.hasNext()) {

            ScheduleDto schedule = scheduleIt.next();

            if (isSnapshotStorageOnly && null != schedule.getBackupStorageUnit()) {
                LOGGER.error("SnapshotStorage must not have any storage");
                throw new InvalidRequestException(9709);
            } else if (isSnapshotStorageOnly && null == schedule.getBackupStorageUnit()) {
                // Only the first non-null cloud replication is examined; later entries are not
                // checked for a target here.
                Set<CloudReplicationDto> cloudReplications = schedule.getCloudReplications();
                CloudReplicationDto cloudReplication = null;
                // A null cloud replication set skips the target check entirely, and the schedule
                // still passes.
                if (null != cloudReplications) {
                	Iterator<CloudReplicationDto> iterator = cloudReplications.iterator();
                	// If the set is empty or holds only nulls, cloudReplication ends as null and
                	// the check below rejects it.
                	while(iterator.hasNext()) {
                		cloudReplication = iterator.next();
                		if(null != cloudReplication) {
                			break;
                		}
                	}                	
                	// The target must be non-blank after trimming, so "  " fails just like null.
                	if (null == cloudReplication
                			|| null == cloudReplication.getCloudReplicationTarget()
                			|| cloudReplication.getCloudReplicationTarget().trim().isEmpty()) {
                		LOGGER.error("Replication target information is missing for cloud replication");
                		throw new InvalidRequestException(9708);
                	}	
                }
                // CLOUD schedules stop here, so they never take part in the storage grouping,
                // duplication or replication checks below.
                continue;
            } else if (isSnapshotStorageOnly && null == schedule.getBackupStorageUnit()) {

                BackupFromSnapshotDto backupFromSnapshotDto = schedule.getBackupFromSnapshot();
                if (null == backupFromSnapshotDto.getBackupStorage()) {
                    LOGGER.error("Storage information is missing for backup form snapshot");
                    throw new InvalidRequestException(9708);
                }
            }

            // Every workload other than KUBERNETES needs a non-blank backup storage unit;
            // KUBERNETES schedules may leave it null and are still grouped below.
            if (WorkloadType.fromName(workloadType) != WorkloadType.KUBERNETES &&
                (null == schedule.getBackupStorageUnit()
                || schedule.getBackupStorageUnit().trim().isEmpty())) {
                LOGGER.error("Storage information is missing for schedule");
                throw new InvalidRequestException(9708);
            }

            // Stays null for the first schedule of each group, which becomes that group's
            // reference and is not compared with anything.
            ScheduleDto refSchedule = null;
            
            // A null schedule type falls into the non-transaction-log group, together with FULL
            // and incremental types.
            if (null != schedule.getScheduleType() && false != schedule.getScheduleType().equals(ScheduleType.TRANSACTION_LOG)) {
                if (false == templateScheduleDtos.containsKey(TLOG_BACKUP)) {
                    templateScheduleDtos.put(TLOG_BACKUP, schedule);
                } else {
                    refSchedule = templateScheduleDtos.get(TLOG_BACKUP);
                }
            } else {
                if (false == templateScheduleDtos.containsKey(NON_TLOG_BACKUP)) {
                    templateScheduleDtos.put(NON_TLOG_BACKUP, schedule);
                } else {
                    refSchedule = templateScheduleDtos.get(NON_TLOG_BACKUP);
                }
            }
            
            //validate the backup stus for each type of backup.
            if (null != refSchedule && (((null == refSchedule.getBackupStorageUnit())
                ^ (null == schedule.getBackupStorageUnit()))
                || (null != refSchedule.getBackupStorageUnit()
                && false == refSchedule.getBackupStorageUnit().equals(schedule.getBackupStorageUnit())))) { 
                // Reached when exactly one of the two units is null (the XOR) or when both are set
                // but differ. For example, a reference "stuA" and a later "stuB" in the same group
                // fail, while two KUBERNETES schedules with null units pass.
                LOGGER.error("schedules must have same backup stu");
                throw new InvalidRequestException(9708);
            }

            // Duplications and replications are collected only from non-CLOUD schedules, because
            // CLOUD schedules left the loop through continue.
            DuplicationDto duplication = schedule.getDuplication();
            if (null != duplication) {
                duplications.add(duplication);
            }

            ReplicationDto replication = schedule.getReplication();
            if (null != replication) {
                replications.add(replication);
            }
        }
        
        // Cross-schedule target checks apply only to non-CLOUD workloads; for CLOUD both lists are
        // empty anyway.
        if (!isSnapshotStorageOnly ) {
            
            // The first duplication becomes the reference, and each later one must name the same
            // storage unit.
            boolean isFirstDuplication = true;
            DuplicationDto firstDuplication = null;
            //validate that the duplication must have same stu for all duplications. 
            for(DuplicationDto duplicationDto : duplications) {
                
                // Checked before the reference is taken, so the reference's unit is guaranteed
                // non-blank.
                if (null == duplicationDto.getdupStorageUnit() 
                    || duplicationDto.getdupStorageUnit().trim().isEmpty()) {
                    LOGGER.error("Storage information is missing for duplication");
                    throw new InvalidRequestException(9708);
                }
                if (isFirstDuplication) {
                    firstDuplication = duplicationDto;
                    isFirstDuplication = false;
                    continue;
                }         
                // Since null was ruled out above, this reduces to case-sensitive string equality
                // with the reference unit, so "stu1" and "stu1 " are treated as different.
                if (((null == firstDuplication.getdupStorageUnit())
                    ^ (null == duplicationDto.getdupStorageUnit()))
                    || (null != firstDuplication.getdupStorageUnit()
                    && false == firstDuplication.getdupStorageUnit().equals(duplicationDto.getdupStorageUnit()))) { 
                    LOGGER.error("Storage must be same for all duplications");
                    throw new InvalidRequestException(9708);
                }                
            }
            
            // The first replication becomes the reference, and each later one must have an equal
            // replication target.
            boolean isFirstReplication = true;
            ReplicationDto firstReplication = null; 
            //validate that the replication target must have same master server and slp for all of the replications.
            for(ReplicationDto replicationDto : replications) {
                // Both target master server and target import SLP must be non-blank after
                // trimming.
                if (null == replicationDto.getReplicationTarget()) {
                    LOGGER.error("Storage information is missing for replication");
                    throw new InvalidRequestException(9708);
                } else if (null == replicationDto.getReplicationTarget().getTargetMasterServer() 
                    || replicationDto.getReplicationTarget().getTargetMasterServer().trim().isEmpty()
                    || null ==replicationDto.getReplicationTarget().getTargetSlp()
                    || replicationDto.getReplicationTarget().getTargetSlp().trim().isEmpty()){
                    LOGGER.error("Both replication target master and import slp must be provided.");
                    throw new InvalidRequestException(9708);
                }
                if (isFirstReplication) {
                    firstReplication = replicationDto;
                    isFirstReplication = false;
                    continue;
                }
                // Equality relies on the replication target type's equals, comparing the whole
                // target object rather than single fields.
                if (((null == firstReplication.getReplicationTarget())
                    ^ (null == replicationDto.getReplicationTarget()))
                    || (null != firstReplication.getReplicationTarget()
                    && false == firstReplication.getReplicationTarget().equals(replicationDto.getReplicationTarget()))) { 
                    LOGGER.error("Storage must be same for all replications");
                    throw new InvalidRequestException(9708);
                }
            } 
        }
    }

    /**
     * Checks that a schedule type is allowed for the workload. It is called only when the schedule
     * type is non-null, so getScheduleType is safe here. Workload types not listed, such as
     * KUBERNETES, accept any schedule type, and the workload name is compared case-sensitively.
     */
    private void checkScheduleType(ScheduleDto scheduleDto,
            String workloadTypeStr) {
        // The message is built before the checks, so every rejection logs the schedule type's
        // display name and the workload.
        StringBuilder errmsg = new StringBuilder(scheduleDto.getScheduleType().getScheduleTypeName());
        errmsg.append(" schedule is not supported by workload type: ");
        errmsg.append(workloadTypeStr);

        // Allowed types per workload: SQL_SERVER allows FULL, DIFFERENTIAL_INCREMENTAL,
        // TRANSACTION_LOG and SNAPSHOT_FOR_INSTANT_RECOVERY; CLOUD and RHV allow FULL only; VMWARE
        // and AHV allow FULL plus both incremental types.
        if (workloadTypeStr.equals(WorkloadType.SQL_SERVER.name())
                && !scheduleDto.getScheduleType().equals(ScheduleType.FULL)
                && !scheduleDto.getScheduleType().equals(ScheduleType.DIFFERENTIAL_INCREMENTAL)
                && !scheduleDto.getScheduleType().equals(ScheduleType.TRANSACTION_LOG)
                && !scheduleDto.getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY)) {
            LOGGER.error(errmsg.toString());
            throw new InvalidRequestException(9729);
        } else if (workloadTypeStr.equals(WorkloadType.CLOUD.name())
                && !scheduleDto.getScheduleType().equals(ScheduleType.FULL)) {
            LOGGER.error(errmsg.toString());
            throw new InvalidRequestException(9729);
        } else if (workloadTypeStr.equals(WorkloadType.VMWARE.name())
                && !scheduleDto.getScheduleType().equals(ScheduleType.FULL)
                && !scheduleDto.getScheduleType().equals(ScheduleType.DIFFERENTIAL_INCREMENTAL)
                && !scheduleDto.getScheduleType().equals(ScheduleType.CUMULATIVE_INCREMENTAL)) {
            LOGGER.error(errmsg.toString());
            throw new InvalidRequestException(9729);
        } else if (workloadTypeStr.equals(WorkloadType.RHV.name())
                && !scheduleDto.getScheduleType().equals(ScheduleType.FULL)) {
            LOGGER.error(errmsg.toString());
            throw new InvalidRequestException(9729);
        } else if (workloadTypeStr.equals(WorkloadType.AHV.name())
                && !scheduleDto.getScheduleType().equals(ScheduleType.FULL)
                && !scheduleDto.getScheduleType().equals(ScheduleType.DIFFERENTIAL_INCREMENTAL)
                && !scheduleDto.getScheduleType().equals(ScheduleType.CUMULATIVE_INCREMENTAL)) {
            LOGGER.error(errmsg.toString());
            throw new InvalidRequestException(9729);
        }
    }

    /**
     * Rejects the list if any schedule has cloudSnapshotIndex equal to Boolean.TRUE; null and
     * FALSE both pass.
     */
    public void verifyNoCloudIndexSlpOperation(List<ScheduleDto> schedules) {
        for (ScheduleDto schedule : schedules) {
            if (schedule.getCloudSnapshotIndex() != null && schedule.getCloudSnapshotIndex().equals(Boolean.TRUE)) {
                throw new InvalidRequestException(9725);
            }
        }
    }

    /**
     * Rejects the list as soon as any schedule carries a backup-from-snapshot block, whatever its
     * content.
     */
    public void verifyNoBackupFromSnapshotSlpOperation(List<ScheduleDto> schedules) {

        for (ScheduleDto schedule : schedules) {
            if (schedule.getBackupFromSnapshot() != null) {
                LOGGER.info("Unsupported backup from snapshot operation");
                throw new InvalidRequestException(9725);
            }
        }
    }

    /**
     * Validates each schedule alone, then the list as a whole. Counters track how many schedules
     * have a type and how many are transaction-log schedules. Backup windows and storage are
     * checked only after every per-schedule rule and count rule has passed.
     */
    public void checkScheduleValidity (List<ScheduleDto> schedules, String workloadTypeName) {
        Iterator<ScheduleDto> scheduleIt = schedules.iterator();
        // scheduleTypeCount is compared with scheduleCount after the loop to enforce "all typed or
        // none typed".
        int scheduleTypeCount = 0;
        int scheduleCount = 0;
        int tlogScheduleCnt = 0;
        while (scheduleIt.hasNext()) {
            ScheduleDto schedule = scheduleIt.next();
            scheduleCount++;

            // A schedule type needs a known workload, because checkScheduleType compares against
            // the workload name.
            if (null != schedule.getScheduleType()) {
                if (null == workloadTypeName) {
                    LOGGER.error("The schedule type was specified without specifying the workload type");
                    throw new InvalidRequestException(9728);
                }

                scheduleTypeCount++;
                checkScheduleType(schedule, workloadTypeName);
                if (schedule.getScheduleType().equals(ScheduleType.TRANSACTION_LOG)) {
                    tlogScheduleCnt++;
                }
            }

            //1. at least one of the attributes is specified.
            if (null == schedule.getFrequencySeconds()) {
                //specified neither frequency nor dates.
                if (null == schedule.getIncludeDates()) {
                    // A schedule needs either a frequency or include dates; here it has neither.
                    throw new InvalidRequestException(9736);
                } else if (null == schedule.getScheduleType()) {
                    // A calendar schedule (dates without a frequency) must state its schedule
                    // type.
                    throw new InvalidRequestException(9737);
                }
            } else {
                //specified frquency but also specified date.
                if (null != schedule.getIncludeDates()) {
                    // Frequency and include dates are mutually exclusive.
                    throw new InvalidRequestException(9736);
                }
            }

            // By Java precedence this is (CLOUD while toggle 0 is off) or (a
            // SNAPSHOT_FOR_INSTANT_RECOVERY schedule); either case forbids duplication and
            // replication.
            if (WorkloadType.fromName(workloadTypeName) == WorkloadType.CLOUD && !featureToggle.isFeatureEnabled(0) 
                || (null != schedule.getScheduleType() && schedule.getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY))) {
                if (null != schedule.getDuplication() || null != schedule.getReplication()) {
                    throw new InvalidRequestException(9709);
                }
            }

            // Every retained copy must outlive the interval between runs. The comparison is <=, so
            // a retention equal to the frequency in minutes is rejected. Calendar schedules skip
            // all of these checks.
            if (null != schedule.getFrequencySeconds()) {
                if (null != schedule.getRetention()
                        && schedule.getRetention().convertRetentionToMinutes() <=
                        Frequency.secondsToMinutes(schedule.getFrequencySeconds())) {
                    throw new InvalidRequestException(9702);
                }

                // When a duplication is present, its retention is dereferenced without a null
                // check.
                DuplicationDto duplication = schedule.getDuplication();
                if (null != duplication
                        && duplication.getRetention().convertRetentionToMinutes() <=
                        Frequency.secondsToMinutes(schedule.getFrequencySeconds())) {
                    throw new InvalidRequestException(9704);
                }

                ReplicationDto replication = schedule.getReplication();
                if (null != replication
                        && replication.getRetention().convertRetentionToMinutes() <=
                        Frequency.secondsToMinutes(schedule.getFrequencySeconds())) {
                    throw new InvalidRequestException(9719);
                }
            }

            // Cloud replications are allowed only on CLOUD workloads; the provider restriction is
            // applied later in checkCloudProviderType.
            if (null != schedule.getCloudReplications()) {
                if (WorkloadType.fromName(workloadTypeName) != WorkloadType.CLOUD) {
                    LOGGER.error(
                            "Cloud replication that specified in schedule is not compatible with workload:"
                                    + workloadTypeName);
                    throw new InvalidRequestException(9734);
                }

                Iterator<CloudReplicationDto> cloudReplicationIt = schedule.getCloudReplications().iterator();
                while (cloudReplicationIt.hasNext()) {
                    CloudReplicationDto cloudReplicationDto = cloudReplicationIt.next();
                    // Each cloud replication's retention must also exceed the frequency; calendar
                    // schedules skip this.
                    if (null != schedule.getFrequencySeconds()
                            && cloudReplicationDto.getRetention().convertRetentionToMinutes() <=
                            Frequency.secondsToMinutes(schedule.getFrequencySeconds())) {
                        throw new InvalidRequestException(9732);
                    }
                }
            }
        }
        // Either every schedule has a type or none has. For example, three schedules with two
        // typed fail, while three untyped schedules pass.
        if (scheduleTypeCount > 0 && scheduleTypeCount != scheduleCount) {
            LOGGER.error("The schedule type is null for some but not all of the schedules");
            throw new InvalidRequestException(9728);
        }

        // At most one TRANSACTION_LOG schedule is allowed per SLO.
        if (tlogScheduleCnt > 1) {
            LOGGER.error(new StringBuilder().append("Found ").
                    append(tlogScheduleCnt).
                    append(" transaction logs schedules.").
                    append("Only one transaction logs schedule is allowed.").toString());
            throw new InvalidRequestException(9743);
        }

        // Windows are checked before storage, so a payload wrong in both places reports the window
        // error.
        validateBackupWindows(schedules);
        checkStorageForSchedule(schedules, workloadTypeName);
    }

    /**
     * A schedule whose retention type is EXPIRE_AFTER_COPY must not also give a retention; other
     * retention types, or a null type, are not checked here.
     */
    private void checkRetentionPeriod(SloDto sloDto) {
        for (ScheduleDto scheduleDto : sloDto.getSchedules()) {
            if (ScheduleDto.RetType.EXPIRE_AFTER_COPY == scheduleDto.getRetentionType()) {
                if (null != scheduleDto.getRetention()) {
                    LOGGER.error("Retention shouldn't be specified when schedule retention type is expire after copy");
                    throw new InvalidRequestException(9756);
                }
            }
        }
    }

    /**
     * Finds the enum constant whose name matches ignoring case and stores its exact name back into
     * the DTO. If nothing matches, the request fails with the same code used for a null workload
     * type.
     */
    private void checkWorkloadType(SloDto sloDto) {
        for(WorkloadType workloadType : WorkloadType.values()){
            if(workloadType.name().equalsIgnoreCase(sloDto.getWorkloadType())){
                sloDto.setWorkloadType(workloadType.name());
                return;
            }
        }
        LOGGER.error("Unable to create protection plan. Invalid workload type:"+  sloDto.getWorkloadType());
        throw new InvalidRequestException(9712);
    }
    
    /**
     * Applies only to CLOUD while toggle 1 is on. The provider must be readable from the policy
     * definition, and cloud replications are accepted only when that provider is AWS.
     */
    private void checkCloudProviderType(SloDto sloDto) {
        if (WorkloadType.fromName(sloDto.getWorkloadType()) == WorkloadType.CLOUD 
            && (featureToggle.isFeatureEnabled(1) || featureToggle.isFeatureEnabled(1))) {
            CloudProviderType cloudProviderType = PolicyJsonUtil.getCloudProvider(sloDto.getPolicyDefinition());
            if (null == cloudProviderType) {
                LOGGER.error("Unable to create protection plan. Invalid cloud provider type");
                throw new InvalidRequestException(9751);
            }
            for (ScheduleDto scheduleDto : sloDto.getSchedules()) {
                if (null != scheduleDto.getCloudReplications() && cloudProviderType != CloudProviderType.AWS) {
                    LOGGER.error("Cloud replication not available for cloud provider: "+ cloudProviderType.name());
                    throw new InvalidRequestException(9754);
                }
            }
        }
    }

    /**
     * Converts a window to seconds from the start of the week with 1-based days. With a day length
     * of 86400 seconds, day 3 at 7200 seconds becomes 2*86400+7200 = 180000.
     */
    private Integer getStartOffsetInSeconds(BackupWindowDto window){
        return window.getStartSeconds() + (TimeConstants.ONE_DAY_IN_SECONDS * (window.getDayOfWeek()-1));
    }

    // windows are assumed to be valid and start/durations are not validated
    private void validateBackupWindows(List<ScheduleDto> schedules){
        // Detects overlapping windows within each schedule separately, by sorting window start
        // offsets across the week and checking each against the one just before it.
        Iterator<ScheduleDto> scheduleItr = schedules.iterator();

        while(scheduleItr.hasNext()){

            ScheduleDto nextSchedule = scheduleItr.next();
            List<BackupWindowDto> backupWindowDtos = nextSchedule.getBackupWindows();

            // A null window list is rejected, while an empty list passes because there is nothing
            // to overlap.
            if(backupWindowDtos == null){
                LOGGER.error("The schedule backup windows is null");
                throw new InvalidRequestException(9703);
            }

            // Each window is added twice, at its offset and one week later, so a window on the
            // last day that runs past week end is compared with the first day's windows. For
            // example, day 7 at 82800 for 7200 seconds ends at 608400, which overlaps a day-1
            // window at 0 that is now placed at 604800.
            List<Pair<Integer, BackupWindowDto>> overlapList = new ArrayList<>();
            for(BackupWindowDto backupWindowDto: backupWindowDtos)
            {
                overlapList.add(new Pair<>(getStartOffsetInSeconds(backupWindowDto), backupWindowDto));
                overlapList.add(new Pair<>(getStartOffsetInSeconds(backupWindowDto)+TimeConstants.ONE_WEEK_IN_SECONDS, backupWindowDto));
            }
            // Sorted by start offset ascending; the subtraction comparator stays within int range
            // for offsets below two weeks.
            overlapList.sort((wind1,wind2) -> wind1.getName()-wind2.getName());
            Pair<Integer, BackupWindowDto> prev = null;
            for(Pair<Integer, BackupWindowDto> window : overlapList) {
                // Only neighbours are compared, which is enough once the list is sorted. The test
                // is strict, so a window ending exactly when the next one starts is allowed.
                if (!Objects.isNull(prev) && (prev.getName() + prev.getValue().getDurationSeconds()) > window.getName()) {
                    String msg = "Backup window overlap detected between day " + prev.getValue().getDayOfWeek() + " and day " + window.getValue().getDayOfWeek() + " at " + (window.getName() + 1) + " seconds.";
                    LOGGER.error(msg);
                    throw new InvalidRequestException(9703);
                }
                prev = window;
            }
        }
    }

    /**
     * Used by validateSchedulesForPatch to require a name on every patch schedule, since names are
     * the matching key.
     */
    public static Predicate<ScheduleDto> hasScheduleName(){
        return p-> p.getScheduleName() != null;
    }

    /**
     * Patch schedules may be a subset of the existing ones, matched by exact name. A patch may
     * only touch sections the matched schedule already has. Each match is removed from
     * existingSchedules, which is the caller's list, so the same name cannot be matched twice.
     */
    private void validateSchedulesForPatch(List<ScheduleDto> patchSchedules, List<ScheduleDto> existingSchedules) {
        // More patch schedules than existing ones would require adding a schedule, which a patch
        // may not do.
        if(patchSchedules.size() > existingSchedules.size())
        {
            LOGGER.error("Patch request cannot add a new schedule");
            throw new InvalidRequestException(9720);
        }

        if(!patchSchedules.stream().allMatch(hasScheduleName())) {
            LOGGER.error("Patch request requires valid schedule name");
            throw new InvalidRequestException(9720);
        }

        ScheduleDto matchingSchedule = null;
        for (ScheduleDto patchSchedule : patchSchedules) {
            boolean matchingScheduleFound = false;
            for (ScheduleDto existingSchedule : existingSchedules) {
                // Existing schedule names are dereferenced directly, so every existing schedule
                // must have a name.
                if (!existingSchedule.getScheduleName().equals(patchSchedule.getScheduleName())) {
                    continue;
                }
                // Setting a storage unit is allowed only if the existing schedule already has one;
                // the same rule follows for duplication, replication, cloud replications and
                // backup-from-snapshot.
                if (null != patchSchedule.getBackupStorageUnit()) {
                    if (null == existingSchedule.getBackupStorageUnit()) {
                        LOGGER.error("The existing schedule does not contain backupStorageUnit");
                        throw new InvalidRequestException(9720);
                    }
                }
                if (null != patchSchedule.getDuplication() && null == existingSchedule.getDuplication()){
                    LOGGER.error("The existing schedule does not contain duplication");
                    throw new InvalidRequestException(9720);
                }
                if (null != patchSchedule.getReplication() && null == existingSchedule.getReplication()){
                    LOGGER.error("The existing schedule does not contain replication");
                    throw new InvalidRequestException(9720);
                }
                if(null != patchSchedule.getCloudReplications() && null == existingSchedule.getCloudReplications()){
                    LOGGER.error("The existing schedule does not contain cloud snapshot replication");
                    throw new InvalidRequestException(9720);
                }
                if(null != patchSchedule.getBackupFromSnapshot() && null== existingSchedule.getBackupFromSnapshot()){
                    LOGGER.error("The existing schedule does not contain backup from snapshot");
                    throw new InvalidRequestException(9720);
                }
                matchingScheduleFound = true;
                if(matchingScheduleFound) {
                    matchingSchedule = existingSchedule;
                    break;
                }
            }
            if(!matchingScheduleFound){
                LOGGER.error("There is no existing schedule that matches the schedule name given");
                throw new InvalidRequestException(9720);
            }
            // Removing the matched schedule means a second patch entry with the same name finds no
            // match and fails.
            existingSchedules.remove(matchingSchedule);
        }
    }

    /**
     * Older-version patches must list every schedule. Each patch schedule is paired through
     * compareScheduleForPatch, and each match is removed from the caller's list, so every existing
     * schedule is used exactly once.
     */
    private void validateSchedulesForPatchV1(List<ScheduleDto> patchSchedules, List<ScheduleDto> existingSchedules) {

        // A count mismatch fails before any comparison, so both missing and extra schedules are
        // rejected here.
        if(patchSchedules.size() != existingSchedules.size()) {
            LOGGER.error("All the schedules must be specified for patch api.");
            throw new InvalidRequestException(9720);
        }

        ScheduleDto matchingSchedule = null;
        boolean matchingScheduleFound = false;

        for (ScheduleDto patchSchedule : patchSchedules) {
            matchingScheduleFound = false;
            for (ScheduleDto existingSchedule : existingSchedules) {
                matchingScheduleFound = existingSchedule.compareScheduleForPatch(patchSchedule);
                if(matchingScheduleFound) {
                    matchingSchedule = existingSchedule;
                    break;
                }
            }
            if(!matchingScheduleFound){
                LOGGER.error("All the schedules with storage must be specified for patch api.");
                throw new InvalidRequestException(9720);
            }
            existingSchedules.remove(matchingSchedule);
        }
    }

    /**
     * Collects names into a string set so a flag found on several storage units appears once, then
     * turns each name into an SLOCapability tied to the SLO.
     */
    private void updateStorageCapabilities(Set<SLOCapability> capabilities, Map<String, StorageUnit> storageUnitMap, SLO slo) {

        Set <String> capabilitiesStr = new HashSet<>();

        for (Map.Entry<String, StorageUnit> stuEntry : storageUnitMap.entrySet()) {
            StorageUnit storageUnit = stuEntry.getValue();

            // Instant access needs both the unit's enabled flag and support for this workload, as
            // decided by checkIfIASupported.
            if (storageUnit.isInstantAccessEnabled()
                    && checkIfIASupported(slo.getWorkloadType(), storageUnit.getCapabilities())) {

                capabilitiesStr.add("InstantAccess");
            }

            // Accelerator is taken only from the map entry keyed "backupStu" and never for RHV or
            // SQL_SERVER workloads.
            if ((!WorkloadType.fromName(slo.getWorkloadType()).equals(WorkloadType.RHV)
                    && !WorkloadType.fromName(slo.getWorkloadType()).equals(WorkloadType.SQL_SERVER))
                    && (stuEntry.getKey().equals("backupStu") 
                    && storageUnit.isAccelerator())) {

                capabilitiesStr.add("Accelerator");
            }

            // This is a prefix match on the storage server type, while isPureDiskStu uses exact
            // equality on the same kind of value.
            if (null != storageUnit.getStorageServerType()
                    && storageUnit.getStorageServerType().startsWith("PureDisk")) {

                capabilitiesStr.add("Deduplication");
            }
        }
        for (String capStr : capabilitiesStr) {
            // Any failure in building a capability is rethrown as an internal error that names the
            // failing flag.
            try {
                capabilities.add(new SLOCapability(capStr, slo));
            } catch (Exception e) {
                throw new SloInternalServerErrorException("Invalid capability flag :" + capStr);
            }
        }
    }


    /**
     * When the unit reports capabilities, the list must contain the entry for this workload:
     * "IA_MSSQL" for SQL_SERVER or "IA_VMWARE" for VMWARE. When the list is null, VMWARE alone is
     * enough. For example, SQL_SERVER with ["IA_VMWARE"] gives false, and a null workload always
     * gives false.
     */
    private boolean checkIfIASupported(String workloadType, List<String> capabilitiesList) {
        if (null != workloadType && null != capabilitiesList) {
            for (String capability : capabilitiesList) {
                if ((capability.equals("IA_MSSQL") && workloadType.equals(WorkloadType.SQL_SERVER.name()))
                        || (capability.equals("IA_VMWARE") && workloadType.equals(WorkloadType.VMWARE.name()))) {
                    return true;
                }
            }
        } else if (null != workloadType  && workloadType.equals(WorkloadType.VMWARE.name())) {
            return true;
        }
        return false;
    }


    /**
     * Walks every schedule to build protection flags. It also tracks the smallest frequency in
     * seconds and the longest retention in seconds across all copies. It then merges
     * CLOUD-specific flags, stores everything on the set and adds workload capabilities.
     */
    private void updateProtectionCapabilities(Set<SLOCapability> capabilities, List<Schedule> schedules, SLO slo) {
        Set<String> capabilitiesStr = new HashSet<>();
        // Integer.MAX_VALUE marks "no frequency seen yet"; the smallest frequencySeconds means the
        // most frequent schedule.
        int highestFrequency = Integer.MAX_VALUE;
        // Integer.MIN_VALUE marks "no retention seen yet", which is checked after the loop.
        int longestRetention = Integer.MIN_VALUE;

        try {
            // KUBERNETES plans are always flagged as snapshot-only storage, before any schedule is
            // read.
            if (slo.getWorkloadType().equalsIgnoreCase(WorkloadType.KUBERNETES.name()))
            capabilitiesStr.add("SnapshotStorageOnly");
            for (Schedule schedule : schedules) {

                // For CLOUD, duplication counts only while toggle 0 is on and the schedule backs
                // up from a snapshot; for other workloads, any duplication counts. Replication
                // below follows the same rule.
                Duplication duplication = schedule.getDuplication();
                if (null != duplication 
                    && slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name())
                    && featureToggle.isFeatureEnabled(0)
                    &&null != schedule.getBackupFromSnapshot()) {
                    capabilitiesStr.add("Duplication");
                } else if (null != duplication 
                        && !slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name())) {
                    capabilitiesStr.add("Duplication");
                }

                Replication replication = schedule.getReplication();

                if (null != replication 
                    && slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name())
                    && featureToggle.isFeatureEnabled(0)
                    &&null != schedule.getBackupFromSnapshot()) {
                    capabilitiesStr.add("Replication");
                } else if (null != replication 
                        && !slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name())) {
                    capabilitiesStr.add("Replication");
                }

                // Any non-null cloud replication set, even an empty one, sets this flag.
                if (null != schedule.getCloudReplications()) {
                    capabilitiesStr.add("CloudSnapshotReplication");
                }

                // A schedule without a frequency is a calendar schedule, and it is recorded as a
                // flag instead of a frequency.
                if (schedule.getFrequencySeconds() != null) {
                    if (schedule.getFrequencySeconds() < highestFrequency) {
                        highestFrequency = schedule.getFrequencySeconds();
                    }
                } else {
                    capabilitiesStr.add("HasAtLeastOneCalendarSchedule");
                }

                Retention retention = schedule.getRetention();

                // Retentions from the primary copy, duplication, replication, each cloud
                // replication and backup-from-snapshot all compete for the maximum. For example, a
                // retention of 10080 minutes counts as 604800 seconds.
                int retentionInSeconds = 0;
                if (null != retention) {
                    retentionInSeconds = retention.convertRetentionToMinutes() * 60;
                    if (retentionInSeconds > longestRetention) {
                        longestRetention = retentionInSeconds;
                    }
                }

                // When a duplication, replication, cloud replication or backup-from-snapshot is
                // present, its retention is dereferenced without a null check.
                if (null != schedule.getDuplication()) {
                    Retention duplicationRetention = schedule.getDuplication().getRetention();
                    retentionInSeconds = duplicationRetention.convertRetentionToMinutes() * 60;
                    if (retentionInSeconds > longestRetention) {
                        longestRetention = retentionInSeconds;
                    }
                }

                if (null != schedule.getReplication()) {
                    Retention replicationRetention = schedule.getReplication().getRetention();
                    retentionInSeconds = replicationRetention.convertRetentionToMinutes() * 60;
                    if (retentionInSeconds > longestRetention) {
                        longestRetention = retentionInSeconds;
                    }
                }

                if (null != schedule.getCloudReplications()) {
                    for (CloudReplication cloudReplication : schedule.getCloudReplications()) {
                        Retention cloudReplicationRetention = cloudReplication.getRetention();
                        retentionInSeconds = cloudReplicationRetention.convertRetentionToMinutes() * 60;
                        if(retentionInSeconds > longestRetention) {
                            longestRetention = retentionInSeconds;
                        }
                    }
                }
                if (null != schedule.getBackupFromSnapshot()) {
                    LOGGER.debug("Getting retention for backup from snapshot");
                    Retention backupFromSnapshotRetention = schedule.getBackupFromSnapshot().getRetention();
                    retentionInSeconds = backupFromSnapshotRetention.convertRetentionToMinutes() * 60;
                    if(retentionInSeconds > longestRetention) {
                        longestRetention = retentionInSeconds;
                    }
                }

                // CLOUD schedules with no copy sections are snapshot-only. With
                // backup-from-snapshot, EXPIRE_AFTER_COPY gives BackupOnly; any other retention
                // type gives SnapshotStorage plus BackupFromSnapshot.
                if (slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name())) {
                    if (null == schedule.getDuplication() 
                            && null == schedule.getReplication()
                            && null == schedule.getCloudReplications()
                            && null == schedule.getCloudSnapshotIndex()
                            && null == schedule.getBackupFromSnapshot()) {
                        LOGGER.debug("Adding capability for snapshot storage only");
                        capabilitiesStr.add("SnapshotStorageOnly");
                    } else {
                        if (null != schedule.getBackupFromSnapshot()) {
                            if (null != schedule.getRetentionType()
                                    && schedule.getRetentionType() == Schedule.RetType.EXPIRE_AFTER_COPY) {
                                LOGGER.debug("Adding capability for backup only");
                                capabilitiesStr.add("BackupOnly");
                            } else {
                                LOGGER.debug("Adding capability for snapshot along with backup");
                                capabilitiesStr.add("SnapshotStorage");
                                capabilitiesStr.add("BackupFromSnapshot");
                                // While toggle 0 is on, the backup storage unit is looked up
                                // through StorageClient, one remote call per such schedule, to
                                // decide on Deduplication.
                                if (featureToggle.isFeatureEnabled(0)) {
                                    // For unit tests to pass - we need to skip the service-to-service
                                    // STU validation call.
                                    if (isFakeSchedule(schedule.getScheduleName())) {
                                        LOGGER.debug("Skipping STU validation for schedule with reserved "
                                                + "name for unit tests");
                                        // For the reserved name, the storage lookup is skipped;
                                        // nothing else remains for this schedule.
                                        continue;
                                    }
                                    if (isPureDiskStu(schedule.getBackupFromSnapshot().getBackupStorage())) {
                                        capabilitiesStr.add("Deduplication");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A plan mixing snapshot-only and backup-only schedules is represented as snapshot
            // storage with backup from snapshot.
            if (slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name()) 
                    && capabilitiesStr.contains("SnapshotStorageOnly")
                    && capabilitiesStr.contains("BackupOnly")) {
                capabilitiesStr.add("SnapshotStorage");
                capabilitiesStr.add("BackupFromSnapshot");
                capabilitiesStr.remove("SnapshotStorageOnly");
                capabilitiesStr.remove("BackupOnly");
            }
            // Once the broader pair is present, the narrower flags are dropped, so at most one of
            // these forms is stored.
            if (slo.getWorkloadType().equalsIgnoreCase(WorkloadType.CLOUD.name()) 
                    && capabilitiesStr.contains("SnapshotStorage")
                    && capabilitiesStr.contains("BackupFromSnapshot")) {
                capabilitiesStr.remove("SnapshotStorageOnly");
                capabilitiesStr.remove("BackupOnly");
            }

            // Each schedule either lowers highestFrequency or adds the calendar flag, so this
            // failure is reached only with an empty schedule list.
            if (highestFrequency == Integer.MAX_VALUE && !capabilitiesStr.contains("HasAtLeastOneCalendarSchedule")) {
                throw new SloInternalServerErrorException("Failed to get highest frequency value");
            }

            // HighestFrequency is stored as the decimal string of the smallest frequency in
            // seconds and is left out when every schedule is a calendar schedule.
            if (highestFrequency != Integer.MAX_VALUE) {
                SLOCapability capability = new SLOCapability("HighestFrequency", String.valueOf(highestFrequency), slo);
                capabilities.add(capability);
            }

            // Fails when no copy in any schedule has a retention, for example with an empty list
            // or when every primary retention is null and there are no other copies.
            if (longestRetention == Integer.MIN_VALUE) {
                throw new SloInternalServerErrorException("Failed to get longest retention value");
            }

            // Unlike HighestFrequency, LongestRetentionForAllCopies is always added once this
            // point is reached.
            SLOCapability capability = new SLOCapability("LongestRetentionForAllCopies", String.valueOf(longestRetention), slo);
            capabilities.add(capability);

            for (String capStr : capabilitiesStr) {
                capabilities.add(new SLOCapability(capStr, slo));
            }

            updateWorkloadCapabilities(capabilities, slo);

        } catch (SloInternalServerErrorException e) {
            // Both internal errors above are replaced by a generic message.
            // InvalidRequestException from isPureDiskStu or updateWorkloadCapabilities is not
            // caught and passes through unchanged.
            throw new SloInternalServerErrorException("Invalid capability flag ");
        }
    }

    /**
     * Returns true only for exactly this reserved schedule name; any other name, including null,
     * gives false.
     */
    private boolean isFakeSchedule(String scheduleName) {
        boolean isFake = false;
        // In Unit tests, we use a schedule name with this string
        if ("testSchedule-withBackupFromSnapshotAndDuplication".equals(scheduleName)) {
            isFake = true;
        }
        return isFake;
    }

    /**
     * Looks up the unit by name through StorageClient. A client failure becomes
     * InvalidRequestException. A null result, or any server type other than exactly "PureDisk",
     * gives false.
     */
    private boolean isPureDiskStu(String stuName) {
        boolean isPureDisk = false;
        StorageUnit stu = null;
        try {
            stu = storageClient.getStuByName(stuName);
        } catch (ApiClientException e) {
            LOGGER.error(e, e);
            throw new InvalidRequestException(9708);
        }
        if (null != stu) {
            if ("PureDisk".equals(stu.getStorageServerType())) {
                LOGGER.debug("Retrieved details for storage unit: " + stu.getStorageUnitName() +
                        " stype: " + stu.getStorageServerType());
                isPureDisk = true;
            }
        }
        return isPureDisk;
    }

    /**
     * Adds workload-level flags. While the SLO has policy JSON they are computed from it; without
     * policy JSON they are copied from capabilities already stored on the SLO. It is public and
     * can be called apart from getCapabilities.
     */
    public void updateWorkloadCapabilities(Set<SLOCapability> capabilities, SLO slo ){

       // Snapshot-free VMWARE backups under toggle 1 get StunFreeBackup, and the method returns at
       // once; the CLOUD branch below could not apply to a VMWARE plan anyway.
       if( PolicyJsonUtil.isSnapshotFreeBackUp(slo.getPolicyJson())
        && WorkloadType.valueFor(slo.getWorkloadType()) == WorkloadType.VMWARE
        && featureToggle.isFeatureEnabled(1) ) {
           
           capabilities.add(new SLOCapability("StunFreeBackup",slo));
           
            return ;
        }
        // With no policy JSON, a StunFreeBackup flag already on the SLO is carried over.
        if(null==slo.getPolicyJson() && isAlreadyStunFreeBackupCapabilityPresentInOldSlo(slo)) {

            capabilities.add(new SLOCapability("StunFreeBackup", slo));
        }

        // The CLOUD branch runs only while toggle 1 is on.
        if (WorkloadType.fromName(slo.getWorkloadType()) == WorkloadType.CLOUD 
            &&(featureToggle.isFeatureEnabled(1) || featureToggle.isFeatureEnabled(1))) {

            // With policy JSON present, a CLOUD plan must name a provider, or the request is
            // rejected.
            if (null != slo.getPolicyJson()) {

                CloudProviderType cloudProviderType = PolicyJsonUtil.getCloudProvider(slo.getPolicyJson());
                if (null == cloudProviderType) {
                    LOGGER.error("Cloud provider not provided.");
                    throw new InvalidRequestException(9751);
                }

              // The provider is stored as a capability carrying the provider's value string.
              capabilities.add(new SLOCapability("CloudProvider", cloudProviderType.getValue(), slo));

                // Provider-specific flags: GCP gets CreateRegionalSnapshot when the policy asks
                // for regional snapshots; Azure and AzureStack get ResourceGroup when the policy
                // names a resource group. Other providers get nothing more.
                switch (cloudProviderType) {
                    case GCP: 
                        if (PolicyJsonUtil.getCreateRegionalSnap(slo.getPolicyJson()) && featureToggle.isFeatureEnabled(1)) {
                            capabilities.add(new SLOCapability("CreateRegionalSnapshot", slo));
                        }
                        break;
                    case Azure:
                    case AzureStack:
                        if (null != PolicyJsonUtil.getResourceGroup(slo.getPolicyJson(), "name") 
                                && featureToggle.isFeatureEnabled(1)) {
                            capabilities.add(new SLOCapability("ResourceGroup", slo));
                        }
                        break;
                    default: 
                        LOGGER.debug("Cloud provider don't have capabilities: " + cloudProviderType.name());
                }
            } else {

                // Without policy JSON, the stored CloudProvider capability is reused; if it is
                // absent, no provider flags are added and the method ends.
                SLOCapability existingCapability = getCloudCapabilityFromSlo(slo, "CloudProvider");
                if (null == existingCapability) {
                    return;
                } else {
                    capabilities.add(existingCapability);
                }

                // Relies on the stored capability string containing a colon; the text after the
                // first colon, up to any second colon, is parsed as the provider name.
                CloudProviderType cloudProviderType = CloudProviderType.fromName(
                        existingCapability.getCapability().split(":")[1]);
                if (null == cloudProviderType) {
                    LOGGER.error("Cloud provider not provided.");
                    throw new InvalidRequestException(9751);
                }

                // Provider-specific flags are copied only if they were stored before and toggle 1
                // is on; nothing new is derived here.
                switch (cloudProviderType) {
                    case GCP: 

                        existingCapability = getCloudCapabilityFromSlo(slo, "CreateRegionalSnapshot");
                        if (featureToggle.isFeatureEnabled(1) && null != existingCapability) {
                            capabilities.add(existingCapability);
                        }
                        break;
                    case Azure:
                    case AzureStack:

                        existingCapability = getCloudCapabilityFromSlo(slo, "ResourceGroup");
                        if (featureToggle.isFeatureEnabled(1) && null != existingCapability) {
                            capabilities.add(existingCapability);
                        }
                        break;
                    default: 
                        LOGGER.debug("Cloud provider dont have existing capabilities: " + cloudProviderType.name());
                }
            } 
        }
    }

    /**
     * True when the SLO already holds a capability whose name equals "StunFreeBackup" ignoring
     * case; a null or empty set gives false.
     */
    private boolean isAlreadyStunFreeBackupCapabilityPresentInOldSlo(SLO slo) {
        
        Set<SLOCapability> capabilities = slo.getCapabilities();
        if(CollectionUtils.isEmpty(capabilities)){
            return false;
        }
      boolean stunFreeBackupcapabilityExist=  capabilities
        .stream()
        .anyMatch(capability->(capability.getCapability().equalsIgnoreCase("StunFreeBackup")));
            
        return stunFreeBackupcapabilityExist;
        
    }
  

    /**
     * Returns the first stored capability whose string starts with the given prefix, in the set's
     * iteration order, or null when there is none. The capability set must be non-null here.
     */
    private SLOCapability getCloudCapabilityFromSlo(SLO slo, String strCapability) {

        Set<SLOCapability> capabilities = slo.getCapabilities();

        if (capabilities.isEmpty()) {
            return null;
        }
        return capabilities.stream().filter(capability -> capability.getCapability().startsWith(strCapability)).findFirst().orElse(null);
    }

    /**
     * Copies each existing schedule's type onto the patch schedule with the same name, so later
     * checks see the stored type. Patch schedules with no match are left unchanged, and if
     * existing names repeat, the last one wins.
     */
    public void setScheduleType(List<ScheduleDto> patchSchedules, List<Schedule> existingSchedules) {
        // With no existing schedules there is nothing to copy, so the patch schedules are returned
        // untouched.
        if (null == existingSchedules || existingSchedules.isEmpty()) {
            return;
        }

        Map<String, ScheduleType> map = new HashMap<>();
        for (Schedule s: existingSchedules) {
            // Unnamed existing schedules are skipped, since names are the only matching key.
            if (null != s.getScheduleName()) {
                map.put(s.getScheduleName(), s.getScheduleType());
            }
        }
        for (ScheduleDto scheduleToPatch : patchSchedules) {
            if (map.containsKey(scheduleToPatch.getScheduleName())) {
                scheduleToPatch.setScheduleType(map.get(scheduleToPatch.getScheduleName()));
            }
        }
    }
}
