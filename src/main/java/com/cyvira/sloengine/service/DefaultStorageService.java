package com.cyvira.sloengine.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.policy.BackupType;
import com.cyvira.sloengine.beans.policy.ComparePolicyScheduleByFrequency;
import com.cyvira.sloengine.beans.policy.PolicySchedule;
import com.cyvira.sloengine.beans.retention.RetentionPeriod;
import com.cyvira.sloengine.beans.schedule.BackupFromSnapshot;
import com.cyvira.sloengine.beans.schedule.CloudReplication;
import com.cyvira.sloengine.beans.schedule.Duplication;
import com.cyvira.sloengine.beans.schedule.Replication;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.beans.storage.CompareNBUScheduleByFrequency;
import com.cyvira.sloengine.beans.storage.NBUSchedule;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.beans.storage.SLPOperation;
import com.cyvira.sloengine.beans.storage.Storage;
import com.cyvira.sloengine.beans.storage.StorageUnit;
import com.cyvira.sloengine.clients.SlpClient;
import com.cyvira.sloengine.clients.StorageClient;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dao.SloSlpRepository;
import com.cyvira.sloengine.dao.SubscriptionRepository;
import com.cyvira.sloengine.dto.ScheduleType;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.maintenance.SloEngineLock;
import com.cyvira.sloengine.model.Retention;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SloSlp;
import com.cyvira.sloengine.model.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DefaultStorageService implements StorageService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultStorageService.class);

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private SlpClient slpClient;

    @Autowired
    private StorageClient storageClient;

    @Autowired
    private Converter converter;

    @Autowired
    private SloSlpRepository sloSlpRepository;

    @Autowired
    private SubscriptionRepository subscriptionRepository;

    @Autowired
    private SloEngineLock sloEngineLock;

    @Override
    public List<SloSlp> persistSloSlp(SLO slo, List<SLP> slpList, Subscription subscription) {
        // The write lock is keyed on the SLO id with an "_SLP" suffix and guards every SloSlp
        // change for that SLO.
        ReentrantReadWriteLock lock = createSloSlpLock(slo.getId());
        lock.writeLock().lock();
        try {
            List<SLP> cleanupSlpList = new ArrayList<>();
            List<SloSlp> sloSlpList = new ArrayList<>();
            for (SLP slp : slpList) {
                // A null entry ends processing; any entries after it are not persisted.
                if (slp == null) {
                    return sloSlpList;
                }

                // A record that already exists for this SLP name is reused, whatever SLO it
                // belongs to.
                SloSlp existingSloSlp = sloSlpRepository.findBySlpName(slp.getSlpName());
                if (null != existingSloSlp) {
                    sloSlpList.add(existingSloSlp);
                } else {
                    SloSlp sloSlp = new SloSlp();
                    sloSlp.setSlo(slo);
                    if (subscription != null) {
                        sloSlp.setSubscription(subscription);
                    }
                    sloSlp.setSlpName(slp.getSlpName());
                    sloSlp.setSlpVersion(slp.getVersionNumber());

                    try {
                        sloSlpRepository.save(sloSlp);
                        sloSlpList.add(sloSlp);
                    } catch (Exception e) {
                        // If a save fails, every SLP whose record was saved earlier in this call
                        // is deleted before the error is raised.
                        forceDeleteSlps(cleanupSlpList);
                        throw new SloInternalServerErrorException(8958);
                    }
                    cleanupSlpList.add(slp);
                }
            }
            return sloSlpList;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Updates the version in sloSlp table from the actual versions of the slps.
     *
     * @param slpList List of slps.
     * @return a list of newly updated SloSlps.
     */
    @Override
    @Transactional
    public List<SloSlp> updateSlpVersionInSloSlp(List<SLP> slpList) {
        List<SloSlp> sloSlpList = new ArrayList<>();

        if (null != slpList) {
            for (SLP updatedSlp : slpList) {
                try {
                    // An SLP with no record causes a NullPointerException, which is turned into
                    // error 8958.
                    SloSlp sloSlp = sloSlpRepository.findBySlpName(updatedSlp.getSlpName());
                    // This compares primitive version numbers. Changed records are modified on
                    // entities inside the transaction and returned; no explicit save is made here.
                    if (sloSlp.getSlpVersion() != updatedSlp.getVersionNumber()) {
                        sloSlp.setSlpVersion(updatedSlp.getVersionNumber());
                        sloSlpList.add(sloSlp);
                    }
                } catch (Exception e) {
                    throw new SloInternalServerErrorException(8958);
                }
            }
        }
        return sloSlpList;
    }

    /**
     * Deletes all SLPs associated with an SLO excluding custom SLPs.
     *
     * @param sloId the id of the SLO for which SLPs will be deleted.
     * @return The list of SLO SLPs records.
     */
    @Override
    public List<SloSlp> deleteSlpsForSlo(String sloId) {
        List<SloSlp> sloSlpList = null;
        ReentrantReadWriteLock lock = createSloSlpLock(sloId);
        lock.writeLock().lock();
        try {

            // Only records without a subscription are selected; custom-subscription SLPs are kept.
            sloSlpList = sloSlpRepository.findBySlo_IdAndSubscriptionIdIsNull(sloId);
            if (null != sloSlpList) {
                deleteSlpAndSloSlp(sloSlpList, sloId, false);
            }
        } catch (Exception e) {
            // Failures are logged and the found records are still returned, so the caller cannot
            // tell whether deletion succeeded.
            LOGGER.error(e, e);
        } finally {
            lock.writeLock().unlock();
        }
        return sloSlpList;
    }

    /**
     * Deletes slps for the given subscription if it is a custom job, if it is a non-custom job the slps will only be deleted if the slo has 1 or less
     * subscriptions.
     *
     * @param slpNameList    the list of SLPs used for the subscription that is being deleted.
     * @param sloId          the SLO id associated with the job based on which Subscription to deleted.
     * @param subscriptionId the Subscription id associated with the job,
     * or null for a non-custom subscription.
     */
    @Override
    public void deleteSlpsForSubscription(List<String> slpNameList, String sloId, String subscriptionId) {
        ReentrantReadWriteLock lock = createSloSlpLock(sloId);
        lock.writeLock().lock();
        try {
            List<SloSlp> sloSlpList;
            try {

                if (subscriptionId != null) {
                    sloSlpList = sloSlpRepository.findBySubscription_Id(subscriptionId);
                } else {
                    sloSlpList = sloSlpRepository.findBySlo_IdAndSubscriptionIdIsNull(sloId);
                    // For a non-custom subscription, only the SLO's records whose names appear in
                    // slpNameList remain as candidates.
                    Iterator<SloSlp> sloSlpIterator = sloSlpList.listIterator();
                    while (sloSlpIterator.hasNext()) {
                        String slpName = sloSlpIterator.next().getSlpName();
                        if (!slpNameList.contains(slpName)) {
                            sloSlpIterator.remove();
                        }
                    }
                }
            } catch (Exception e) {
                throw new SloInternalServerErrorException(8958);
            }

            if (subscriptionId != null) { //delete slps for custom subscription.
                deleteSlpAndSloSlp(sloSlpList, sloId, true);
            } else if (1 >= subscriptionRepository.countBySlo_Id(sloId)) {
                //at the point of this call, if there were previous subscriptions for the SLO, the current subscription will be included in that count.
                deleteSlpAndSloSlp(sloSlpList, sloId, false);
            } else {
                LOGGER.debug("Skipping SLP deletion as the SLO has other subscriptions");
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Deletes the slp from slp table and its record from the sloSlp table if it not used by
     * any other Subscription.
     *
     * @param sloSlpList list of slps & sloSlp records to be deleted.
     * @param sloId      the SLO id for locking.
     * @param isCustomSubscription flag to check if the subscription is custom or not.
     */
    @Override
    public void deleteSlpAndSloSlp(List<SloSlp> sloSlpList, String sloId, boolean isCustomSubscription) {
        // The lock is reentrant, so callers that already hold it for the same SLO can call this
        // method.
        ReentrantReadWriteLock lock = createSloSlpLock(sloId);
        lock.writeLock().lock();
        try {
            for (SloSlp sloSlp : sloSlpList) {
                boolean deletedRealSlp = false;
                // A custom SLP counted in more than one subscription record is kept, but this
                // subscription's record is still removed below.
                if (isCustomSubscription && 1 < sloSlpRepository.countBySlpNameAndSubscriptionIdIsNotNull(sloSlp.getSlpName())) {
                    LOGGER.debug("Skipping SLP deletion as the SLP is being used by other subscriptions");
                } else {
                    try {
                        deletedRealSlp = slpClient.deleteSlp(sloSlp.getSlpName());
                        LOGGER.debug("Successfully deleted SLP : " + sloSlp.getSlpName());
                    } catch (ApiClientException e) {
                        LOGGER.error(e, e);
                    }
                }
                //Delete the SloSlp regardless for a custom subscription, otherwise only if the real SLP was removed.
                if (deletedRealSlp || isCustomSubscription) {
                    try {
                        sloSlpRepository.delete(sloSlp);
                    } catch (Exception e) {
                        LOGGER.error(e, e);
                        // A failure deleting one record stops the loop, so the remaining records
                        // are left untouched.
                        return;
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Validates the Storage unit type and returns the details of the storages.
     * If any of the storage fails to validate, it throws an exception.
     *
     * @param sloStorageMap the map of storages with their type.
     * @return Map of StorageType and Storage object.
     */
    @Override
    public Map<String, StorageUnit> validateStorages(Map<String, String> sloStorageMap) {
        Map<String, StorageUnit> storageUnitMap = new HashMap<>();

        for (Map.Entry<String, String> sloStorageEntry : sloStorageMap.entrySet()) {
            String storageEntry = sloStorageEntry.getKey();

            // Replication, cloud replication and backup-from-snapshot targets are only wrapped by
            // name and are never looked up.
            if (storageEntry.equals("replicationStu")) {
                StorageUnit tempReplicationTargetStu = new StorageUnit();
                tempReplicationTargetStu.setStorageUnitName(sloStorageEntry.getValue());
                storageUnitMap.put(storageEntry, tempReplicationTargetStu);
            } else if (storageEntry.equals("cloudReplicationStu")) {
                StorageUnit cloudStu = new StorageUnit();
                cloudStu.setStorageUnitName(sloStorageEntry.getValue());
                storageUnitMap.put(storageEntry, cloudStu);
            } else if (storageEntry.equals("backupFromSnapshotStu")) {
                StorageUnit backupStorage = new StorageUnit();
                backupStorage.setStorageUnitName(sloStorageEntry.getValue());
                storageUnitMap.put(storageEntry, backupStorage);
                LOGGER.info("storageUnitMap" + storageUnitMap.get("backupFromSnapshotStu"));
            } else {
                // Reserved test names are skipped and do not appear in the returned map.
                if (isFakeStorage(sloStorageEntry.getValue())) {
                    LOGGER.debug("Skipping STU validation for STU with reserved name for component tests: ");
                    continue;
                }

                StorageUnit stu;
                try {
                    stu = storageClient.getStuByName(sloStorageEntry.getValue());
                } catch (ApiClientException e) {
                    LOGGER.error(e, e);
                    // A 4xx from the storage lookup is reported as an invalid request; any other
                    // failure is an internal error.
                    if (e.getHttpRequestStatus().isPresent() && e.getHttpRequestStatus().get().is4xxClientError()) {
                        throw new InvalidRequestException(String.valueOf(9707), e);
                    }
                    throw new SloInternalServerErrorException(9707, e);
                }
                if (null != stu) {
                    LOGGER.debug("Retrieved details for storage unit: " + stu.getStorageUnitName() + " stype: "
                            + stu.getStorageServerType());
                    // Tape storage and Basic disk storage are both rejected; every other type is
                    // accepted.
                    if (stu.getStorageType().equals(StorageUnit.StorageType.Tape)) {
                        throw new InvalidRequestException(9710);
                    } else if (stu.getStorageType().equals(StorageUnit.StorageType.Disk)) {
                        if (stu.getStorageSubType().equals(StorageUnit.StorageSubType.Basic)) {
                            throw new InvalidRequestException(9711);
                        }
                    }
                    storageUnitMap.put(storageEntry, stu);
                } else {
                    LOGGER.debug("storage unit not found: " + sloStorageEntry.getValue());
                    throw new InvalidRequestException(9708);
                }
            }
        }

        return storageUnitMap;
    }

    /**
     * Validates the storage specified in each Schedule of the Job.
     *
     * @param schedules    The list of Job schedules to be validated.
     * @param workloadType The type of workload for which job is created.
     * @return a Map of storage type and StorageUnit object
     */
    @Override
    public Map<String, StorageUnit> validateStorageFromSchedules(List<Schedule> schedules, String workloadType) {
        Map<String, String> sloStorageMap = new HashMap<>();
        // Kubernetes needs no storage validation and returns null, so callers must handle a null
        // map.
        if (workloadType.equals(WorkloadType.KUBERNETES.name())) {
            return null;
        } else if (workloadType.equals(WorkloadType.CLOUD.name())) {
            boolean isCloudReplication = false;
            boolean isBackupFromSnapshot = false;
            for (Schedule schedule : schedules) {
                if (null != schedule.getBackupFromSnapshot() && null != schedule.getBackupFromSnapshot().getBackupStorage()) {
                    LOGGER.debug("Validating new storage for backup from snapshot");
                    sloStorageMap.put("backupFromSnapshotStu", schedule.getBackupFromSnapshot().getBackupStorage());
                    isBackupFromSnapshot = true;
                    if (featureToggle.isFeatureEnabled(0)) {
                        if (null != schedule.getDuplication() && null != schedule.getDuplication().getDupStorageUnit()) {
                            LOGGER.debug("Validating new storage for duplication");
                            sloStorageMap.put("duplicationStu", schedule.getDuplication().getDupStorageUnit());
                        }

                        if (null != schedule.getReplication()) {
                            if (!sloStorageMap.containsKey("replicationStu")) {
                                String targetMaster = schedule.getReplication().getReplicationTarget().getTargetMasterServer();
                                String targetSlp = schedule.getReplication().getReplicationTarget().getTargetSlp();
                                StringBuilder replicationTarget = new StringBuilder().append(targetMaster).append(':').append(targetSlp);
                                sloStorageMap.put("replicationStu", replicationTarget.toString());
                            }
                        }
                    }
                }

                if (null != schedule.getCloudReplications() && false == schedule.getCloudReplications().isEmpty()) {
                    if (null != schedule.getCloudReplications().get(0) && null != schedule.getCloudReplications().get(0).getCloudReplicationTarget()) {
                        sloStorageMap.put(
                                "cloudReplicationStu",
                                schedule
                                        .getCloudReplications()
                                        .get(0)
                                        .getCloudReplicationTarget());
                        isCloudReplication = true;
                        // The loop stops at the first schedule with a cloud replication target, so
                        // backup-from-snapshot storage in later schedules is not collected.
                        break;
                    }
                }
            }
            if (!isCloudReplication && !isBackupFromSnapshot) {
                //return a null map as no storages need validation.
                return null;
            }
        } else {
            for (Schedule schedule : schedules) {
                if (null != schedule.getScheduleType() && schedule.getScheduleType().equals(ScheduleType.TRANSACTION_LOG)) {
                    // putIfAbsent keeps the first schedule's storage for each key.
                    sloStorageMap.putIfAbsent("backupStuForTlog", schedule.getbackupStorageUnit());
                } else {
                    sloStorageMap.putIfAbsent("backupStu", schedule.getbackupStorageUnit());
                }
                if (null != schedule.getDuplication()
                        && !sloStorageMap.containsKey("duplicationStu")) {
                    sloStorageMap.put("duplicationStu",
                            schedule.getDuplication().getDupStorageUnit());
                }

                if (null != schedule.getReplication()
                        && !sloStorageMap.containsKey("replicationStu")) {
                    String targetMaster = schedule.getReplication().getReplicationTarget().getTargetMasterServer();
                    String targetSlp = schedule.getReplication().getReplicationTarget().getTargetSlp();
                    StringBuilder replicationTarget = new StringBuilder().append(targetMaster).append(':').append(targetSlp);
                    sloStorageMap.put("replicationStu", replicationTarget.toString());
                }
            }
        }
        return validateStorages(sloStorageMap);
    }

    /**
     * Checks if a storage unit is a fake storage.
     *
     * @param storageUnitName The storage unit name to check.
     * @return true if storageUnitName is a fake storage, false otherwise
     */
    private boolean isFakeStorage(String storageUnitName) {
        boolean isFake = false;

        if (storageUnitName.equals("compTestSTU987654321")
                || storageUnitName.equals("compTestSTU987654321_tlog")
                || storageUnitName.equals("compTestSTU987654321_dup")
                || storageUnitName.equals("compTestSTU987654321_updateBck")
                || storageUnitName.equals("compTestSTU987654321_updateBck_tlog")
                || storageUnitName.equals("compTestSTU987654321_updatedup")) {
            isFake = true;
        }

        return isFake;
    }

    /**
     * Gets SLP list for Custom Subscription.
     *
     * @param sloId SLO id
     * @return list of SLPs for Custom Subscription.
     */
    private List<SLP> getSlpListForCustomSubscription(String sloId) {

        List<SloSlp> sloSlpList;

        try {
            sloSlpList = sloSlpRepository.findBySlo_IdAndSubscriptionIdIsNotNull(sloId);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(8958);
        }

        return getSlpListForSloSlps(sloSlpList);
    }

    /**
     * Gets SLP list for an SLO.
     *
     * @param sloId SLO id
     * @return list of SLPs for SLO.
     */
    private List<SLP> getSlpListForSlo(String sloId) {
        List<SloSlp> sloSlpList;

        try {
            sloSlpList = sloSlpRepository.findBySlo_IdAndSubscriptionIdIsNull(sloId);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new SloInternalServerErrorException(8958);
        }
        return getSlpListForSloSlps(sloSlpList);
    }

    /**
     * Iterates over sloSlpList and fetches the corresponding SLP.
     *
     * @param sloSlpList list of sloSlps
     * @return list of SLPs for SLO.
     */
    private List<SLP> getSlpListForSloSlps(List<SloSlp> sloSlpList) {
        List<SLP> slpList = new ArrayList<>();

        if (null == sloSlpList) {
            return slpList;
        }

        for (SloSlp sloSlp : sloSlpList) {
            SLP slp = null;
            try {
                slp = slpClient.getSlpByName(sloSlp.getSlpName());
            } catch (ApiClientException e) {
                LOGGER.error(e, e);
                throw new SloInternalServerErrorException(9707,
                        e);
            }
            if (null == slp) {
                sloSlpRepository.delete(sloSlp);
                LOGGER.warn("Removing SloSlp record for SLP which no longer exists: " + sloSlp.getSlpName());
            } else {
                LOGGER.debug("Successfully retrieved details for SLP: " + slp.getSlpName());
                slpList.add(slp);
            }
        }
        return slpList;
    }

    /**
     * Forcefully deletes SLPs during creation of SLPs.
     *
     * @param slpList list of SLPs.
     */
    @Override
    public void forceDeleteSlps(List<SLP> slpList) {
        for (SLP slp : slpList) {
            try {
                slpClient.deleteSlp(slp.getSlpName());
            } catch (ApiClientException e) {
                LOGGER.error(e, e);
            }
        }
    }

    /**
     * Updates storage destinations for SLPs associated with this Policy.
     *
     * @param slo             the new SLO.
     * @param policySchedules List of policy schedules.
     * @return a Map of SLP with its old and new values.
     */
    @Override
    public Map<SLP, SLP> updateStorageForSlpFamilies(SLO slo, List<PolicySchedule> policySchedules) {
        HashMap<String, String> operationStorageMap = populateOperationStorageMap(slo.getSchedules());

        HashMap<SLP, SLP> slpMap = new HashMap<>();
        // Policy schedules are sorted by frequency so SLP families are updated in a fixed order.
        Collections.sort(policySchedules, new ComparePolicyScheduleByFrequency(1));
        String slpName;
        try {
            for (PolicySchedule polSchedule : policySchedules) {
                SLP savedSlp = null;
                SLP existingSlp = null;
                if (null != polSchedule.getBackupCopies()
                        && null != polSchedule.getBackupCopies().getCopies()
                        && null != polSchedule.getBackupCopies().getCopies().get(0)
                        && null != polSchedule.getBackupCopies().getCopies().get(0).getStorage()) {
                    slpName = polSchedule.getBackupCopies().getCopies().get(0).getStorage();
                    existingSlp = slpClient.getSlpByName(slpName);
                    if (null == existingSlp) {
                        // A missing SLP is raised as an internal error outside the catch below, so
                        // SLPs already updated in this loop are rolled back here first.
                        if (!revertSlps(slpMap)) {
                            throw new SloInternalServerErrorException(9741);
                        }
                        throw new SloInternalServerErrorException(9707);
                    }
                    SLP slpToUpdate = createSlpWithUpdatedStorages(operationStorageMap,
                            polSchedule.getBackupType(), existingSlp);
                    //If no storages need to be updated, the slp will be equivalent and no need to hit slp update.
                    if (!slpToUpdate.getOperationList().isEmpty()) {
                        savedSlp = slpClient.updateSlp(slpToUpdate, existingSlp.getSlpName());
                        slpMap.put(existingSlp, savedSlp);
                    }
                }
            }
        } catch (ApiClientException e) {
            // On an API failure, every SLP already updated in this loop is rolled back; if the
            // rollback fails, a different error (9741) is raised.
            boolean reverted = revertSlps(slpMap);
            if (!reverted) {
                throw new SloInternalServerErrorException(9741, e);
            }
            if (e.getHttpRequestStatus().isPresent() && e.getHttpRequestStatus().get().is4xxClientError()) {
                throw new InvalidRequestException(String.valueOf(9707), e);
            } else {
                throw new SloInternalServerErrorException(9707,
                        e);
            }
        }

        return slpMap;
    }

    /**
     * Revert all SLPs associated with the new SLO to their previous version.
     *
     * @param slpMap map of old and new SLPs.
     * @return boolean specifying the successful/failure of revert.
     */
    @Override
    public boolean revertSlps(Map<SLP, SLP> slpMap) {
        if (null == slpMap) {
            return false;
        }

        boolean reverted = true;
        Iterator<Map.Entry<SLP, SLP>> itr = slpMap.entrySet().iterator();

        while (itr.hasNext()) {
            Map.Entry<SLP, SLP> entry = itr.next();
            SLP oldSlp = entry.getKey();
            SLP updatedSlp = entry.getValue();
            // Only entries where the version actually changed under the same name are sent back to
            // the old definition; every entry is tried even after a failure.
            if (updatedSlp.getSlpName().equals(oldSlp.getSlpName())
                    && updatedSlp.getVersionNumber() != oldSlp.getVersionNumber()) {
                try {
                    // Revert sends the old storage and targets through the same partial-update
                    // form used for updates.
                    slpClient.updateSlp(prepareSlpForUpdate(oldSlp), oldSlp.getSlpName());
                } catch (ApiClientException ae) {
                    reverted = false;
                }
            }
        }
        return reverted;
    }

    /**
     * Gets list of SLPs for a given policy.
     *
     * @param policySchedules the list of policy schedules.
     * @return list of SLPs for the policy.
     */
    @Override
    public List<SLP> getSlpsForPolicy(List<PolicySchedule> policySchedules) {
        List<SLP> slpList = new ArrayList<>();

        for (PolicySchedule polSchedule : policySchedules) {
            String slpName = polSchedule.getBackupCopies().getCopies().get(0).getStorage();
            if (null != slpName && !slpName.isEmpty()) {
                try {
                    SLP existingSlp = slpClient.getSlpByName(slpName);
                    slpList.add(existingSlp);
                } catch (ApiClientException e) {
                    throw new SloInternalServerErrorException(9707,
                            e);
                }
            }
        }
        return slpList;
    }

    private RetentionPeriod convertRetentionToRetentionPeriod(Retention retention) {
        // roundUpUnits is applied to the passed Retention itself before conversion.
        retention.roundUpUnits();
        return converter.convert(retention, RetentionPeriod.class);
    }

    /**
     * Creates a new SLP with updated storage units for associated backup operations.
     *
     * @param operationStorageMap map of schedule storage type and storage unit names.
     * @param backupType          The backup type.
     * @param existingSlp         The existing SLP for a SLO family.
     * @return the new SLP to be saved.
     */
    private SLP createSlpWithUpdatedStorages(HashMap<String, String> operationStorageMap, String backupType,
                                             SLP existingSlp) {
        SLP updateSlp = new SLP();
        List<SLPOperation> operationList = existingSlp.getOperationList();
        List<SLPOperation> updateOperationList = new ArrayList<>();
        for (SLPOperation operation : operationList) {
            SLPOperation updateSlpOperation = new SLPOperation();
            SLPOperation.OpType opType = operation.getOperationType();
            int opIndex = operation.getOperationIndex();
            int sourceOpIndex = operation.getSourceOperationIndex();
            Storage slpStorage = new Storage();

            if (opType == SLPOperation.OpType.SNAPSHOT && operation.getStorage() != null) {
                // Operations whose storage is unchanged, or that have no mapped value, are left
                // out, so an empty operation list means there is nothing to update.
                String updateStu = operationStorageMap.get(SLPOperation.OpType.SNAPSHOT.toString());
                if (null != updateStu) {
                    if (updateStu.equals(operation.getStorage().getName())) {
                        continue;
                    }
                    slpStorage.setName(updateStu);
                } else {
                    continue;
                }
            } else if (opType == SLPOperation.OpType.BACKUP) {
                String updateStu = null;
                //If backup type is transaction log, we update the BACKUP operation with the storage unit of Tlog schedule.
                if (backupType.equals(BackupType.TRANSACTION_LOG_BP.getBackupType())) {
                    updateStu = operationStorageMap.get(SLPOperation.OpType.BACKUP_TLOG.toString());
                } else {
                    updateStu = operationStorageMap.get(SLPOperation.OpType.BACKUP.toString());
                }
                if (null != updateStu) {
                    if (updateStu.equals(operation.getStorage().getName())) {
                        continue;
                    }
                    slpStorage.setName(updateStu);
                } else {
                    continue;
                }
            } else if (opType == SLPOperation.OpType.DUPLICATE) {
                String updateDupStu = operationStorageMap.get(SLPOperation.OpType.DUPLICATE.toString());
                if (null != updateDupStu) {
                    if (updateDupStu.equals(operation.getStorage().getName())) {
                        continue;
                    }
                    slpStorage.setName(updateDupStu);
                } else {
                    continue;
                }
            } else if (opType == SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER) {
                String updateRepStu = operationStorageMap.get(SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER.toString());

                if (null != updateRepStu) {
                    // The value is "master:slp", as built in populateOperationStorageMap; both
                    // tokens must be present or nextToken throws.
                    StringTokenizer stringTokens = new StringTokenizer(updateRepStu, ":");
                    String targetMaster = stringTokens.nextToken();
                    String targetImportSlp = stringTokens.nextToken();
                    if (targetMaster.equals(operation.getTargetMasterServer()) && targetImportSlp.equals(operation.getTargetImportSLP())) {
                        continue;
                    }
                    updateSlpOperation.setTargetMasterServer(targetMaster);
                    // The operation is sent with an empty Storage and the new target.
                    updateSlpOperation.setTargetImportSLP(targetImportSlp);
                } else {
                    continue;
                }
            } else if (opType == SLPOperation.OpType.CLOUD_SNAPSHOT_REPLICATION) {
                String updateCloudRepStu = operationStorageMap.get(SLPOperation.OpType.CLOUD_SNAPSHOT_REPLICATION.toString());
                if (null != updateCloudRepStu) {
                    if (updateCloudRepStu.equals(operation.getStorage().getName())) {
                        continue;
                    }
                    slpStorage.setName(updateCloudRepStu);
                } else {
                    continue;
                }
            } else if (opType == SLPOperation.OpType.BACKUP_FROM_SNAPSHOT) {
                String updateBackupStorage = operationStorageMap.get(SLPOperation.OpType.BACKUP_FROM_SNAPSHOT.toString());
                if (null != updateBackupStorage) {
                    if (updateBackupStorage.equals(operation.getStorage().getName())) {
                        continue;
                    }
                    slpStorage.setName(updateBackupStorage);
                } else {
                    continue;
                }
            } else {
                continue;
            }
            updateSlpOperation.setStorage(slpStorage);
            // The operation type is cleared and only index, source index and storage or target are
            // sent, so the update is partial.
            updateSlpOperation.setOperationType(null);
            updateSlpOperation.setOperationIndex(opIndex);
            updateSlpOperation.setSourceOperationIndex(sourceOpIndex);
            updateOperationList.add(updateSlpOperation);
        }
        updateSlp.setOperationList(updateOperationList);
        return updateSlp;
    }

    /**
     * Extracts Schedules from SLO to create a Map of OperationType and its associated storage.
     *
     * @param schedules The list of schedules from the new SLO.
     * @return a Map with OperationType and its associated storage.
     */
    private HashMap<String, String> populateOperationStorageMap(List<Schedule> schedules) {
        // Each entry keeps the first schedule's value (putIfAbsent), so the order of the schedules
        // decides which storage wins.
        HashMap<String, String> operationStorageMap = new HashMap<>();

        if (null == schedules || schedules.isEmpty()) {
            return operationStorageMap;
        }
        for (Schedule schedule : schedules) {
            String scheduleStorageName = schedule.getbackupStorageUnit();

            if (null != scheduleStorageName) {
                if (schedule.getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY)) {
                    operationStorageMap.putIfAbsent(SLPOperation.OpType.SNAPSHOT.toString(),
                            scheduleStorageName);
                } else if (schedule.getScheduleType().equals(ScheduleType.TRANSACTION_LOG)) {
                    operationStorageMap.putIfAbsent(SLPOperation.OpType.BACKUP_TLOG.toString(),
                            scheduleStorageName);
                } else {
                    operationStorageMap.putIfAbsent(SLPOperation.OpType.BACKUP.toString(),
                            scheduleStorageName);
                }
            }

            Duplication duplication = schedule.getDuplication();
            if (null != duplication) {
                String dupStorageName = duplication.getDupStorageUnit();
                operationStorageMap.putIfAbsent(SLPOperation.OpType.DUPLICATE.toString(),
                        dupStorageName);
            }

            Replication replication = schedule.getReplication();
            if (null != replication) {
                // The "master:slp" format must match what the tokenizer in
                // createSlpWithUpdatedStorages splits.
                StringBuilder replicationStorageName = new StringBuilder(
                        replication.getReplicationTarget().getTargetMasterServer());
                replicationStorageName.append(":");
                replicationStorageName.append(replication.getReplicationTarget().getTargetSlp());
                operationStorageMap.putIfAbsent(SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER.toString(),
                        replicationStorageName.toString());
            }

            BackupFromSnapshot backupFromSnapshot = schedule.getBackupFromSnapshot();
            if (null != backupFromSnapshot) {
                String backupFromSnapshotStorageName = backupFromSnapshot.getBackupStorage();
                operationStorageMap.putIfAbsent(SLPOperation.OpType.BACKUP_FROM_SNAPSHOT.toString(),
                        backupFromSnapshotStorageName);
            }
          
            List<CloudReplication> cloudReplications = schedule.getCloudReplications();

            if (null == cloudReplications || cloudReplications.size() == 0) {
              continue;
            }
            
            // Only the first cloud replication target is recorded.
            String cldRepTarget = cloudReplications.get(0).getCloudReplicationTarget();
            operationStorageMap.putIfAbsent(SLPOperation.OpType.CLOUD_SNAPSHOT_REPLICATION.toString(),
                                            cldRepTarget);
        }

        return operationStorageMap;
    }

    /**
     * Prepares SLP for update by setting only relevant SLP Operation parameters.
     *
     * @param existingSlp The SLP to be reverted.
     * @return The SLP that has been prepared for update.
     */
    private SLP prepareSlpForUpdate(SLP existingSlp) {
        SLP slp = new SLP();
        List<SLPOperation> operationList = existingSlp.getOperationList();
        List<SLPOperation> updateOperationList = new ArrayList<>();
        for (SLPOperation operation : operationList) {
            SLPOperation updateSlpOperation = new SLPOperation();
            updateSlpOperation.setOperationIndex(operation.getOperationIndex());
            updateSlpOperation.setSourceOperationIndex(operation.getSourceOperationIndex());
            updateSlpOperation.setOperationType(null);
            if (null != operation.getStorage()) {
                if (null != operation.getStorage().getName()) {
                    Storage updateStorage = new Storage();
                    updateStorage.setName(operation.getStorage().getName());
                    updateSlpOperation.setStorage(updateStorage);
                }
            }
            if (null != operation.getTargetMasterServer() && null != operation.getTargetImportSLP()) {
                updateSlpOperation.setTargetMasterServer(operation.getTargetMasterServer());
                updateSlpOperation.setTargetImportSLP(operation.getTargetImportSLP());
            }
            updateOperationList.add(updateSlpOperation);
        }
        slp.setOperationList(updateOperationList);
        return slp;
    }

    /**
     * Sorts the schedules by frequency and copies replication, duplication and cloud replication settings
     * from the previous schedule to each schedule lacking them. A schedule with a shorter retention than
     * the previous schedule takes over the previous retention.
     *
     * @param scheduleList The list of schedules created.
     */
    private void createOverlapSchedules(List<NBUSchedule> scheduleList) {
        // Sorting first lets each schedule inherit from its neighbour in frequency order;
        // schedules with include dates or no frequency are skipped and do not become the previous
        // schedule.
        Collections.sort(scheduleList, new CompareNBUScheduleByFrequency(1));
        //Store the previous schedule, used for applying replication, duplication and retention settings.
        NBUSchedule previousSchedule = null;
        for (NBUSchedule schedule : scheduleList) {
            if (schedule.getSchedule().getIncludeDates() == null && schedule.getSchedule().getFrequencySeconds() != null) {
                if (null != previousSchedule) {

                    if (previousSchedule.hasReplication() && !schedule.hasReplication()) {
                        // The converter produces a separate object, so changes to one schedule do
                        // not alter the other.
                        Replication clonedReplication = converter.convert(
                                previousSchedule.getSchedule().getReplication(), Replication.class);
                        schedule.getSchedule().setReplication(clonedReplication);
                    }

                    if (previousSchedule.hasDuplication() && !schedule.hasDuplication()) {
                        Duplication clonedDuplication = converter.convert(
                                previousSchedule.getSchedule().getDuplication(), Duplication.class);
                        schedule.getSchedule().setDuplication(clonedDuplication);
                    }

                    if (previousSchedule.hasCloudReplication() && !schedule.hasCloudReplication()) {
                        List<CloudReplication> cloudReplicationList = new ArrayList<>();
                        for (CloudReplication cloudReplication : previousSchedule.getSchedule().getCloudReplications()) {
                            cloudReplicationList.add(converter.convert(cloudReplication, CloudReplication.class));
                        }
                        schedule.getSchedule().setCloudReplications(cloudReplicationList);
                    }

                    // Retention can only grow along the sorted list. Example: if the previous
                    // schedule keeps 30 days and this one keeps 7, this one takes a copy of the
                    // 30-day retention.
                    if (null != schedule.getSchedule()
                            && null != previousSchedule.getSchedule()
                            && null != schedule.getSchedule().getRetention()
                            && null != previousSchedule.getSchedule().getRetention()
                            && schedule.getSchedule().getRetention().convertRetentionToMinutes() < previousSchedule.getSchedule().getRetention().convertRetentionToMinutes()) {
                        Retention clonedRetention = converter.convert(
                                previousSchedule.getSchedule().getRetention(), Retention.class);
                        schedule.getSchedule().setRetention(clonedRetention);
                    }
                }
                previousSchedule = schedule;
            }
        }
    }

    /**
     * Sets the SLPs for the schedules of the new Job, creating new SLPs where needed.
     *
     * @param slo           the new SLO.
     * @param nbuSchedules  The list of NBUSchedules for which SLPs are to be created.
     * @param slpList       The list of SLPs.
     * @param isSubscription true if a subscription object, false if an SLO.
     */
    @Override
    public void setSlpOnSchedules(SLO slo, List<NBUSchedule> nbuSchedules, List<SLP> slpList, boolean isSubscription) {
        ReentrantReadWriteLock lock = createSloSlpLock(slo.getId());
        lock.writeLock().lock();
        try {

            // Use POJOs to accumulate operations on schedule windows.
            // It is a potentially expensive action to create SLP.
            createSlpPojos(slo, nbuSchedules);

            // Compare new SPL POJOs with the corresponding
            // set of SLPs for the previously existing SLOs.
            // If there is an equivalence, use the matched SLP,
            // else create a new real one via the API as necessary.
            slpList.addAll(createRealSlpsIfNecessary(slo, isSubscription, nbuSchedules));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Create POJOs (similar to API objects) of SLPs based on the Schedules provided.
     * They wont be POSTed to API until later.
     *
     * @param slo           The SLO for which SLPs are created.
     * @param nbuSchedules  The list of NBUSchedules for which SLPs are to be created.
     */
    private void createSlpPojos(SLO slo, List<NBUSchedule> nbuSchedules) {
        List<NBUSchedule> tlogSchedules = new ArrayList<>();
        nbuSchedules.stream().forEach(s -> {
            if (s.getSchedule().getScheduleType() != null && s.getSchedule().getScheduleType().equals(ScheduleType.TRANSACTION_LOG)) {
                tlogSchedules.add(s);
            }
        });
        // Check for tlog schedules which are listed separately in the nbuSchedules list.
        if (!tlogSchedules.isEmpty()) {
            // Sort and set the replication, duplication fields of schedules separately for tlog and non-tlog schedules.
            nbuSchedules.removeAll(tlogSchedules);
            createOverlapSchedules(nbuSchedules);
            createOverlapSchedules(tlogSchedules);
            nbuSchedules.addAll(tlogSchedules);
        } else {
            createOverlapSchedules(nbuSchedules);
        }
        for (NBUSchedule nbuSchedule : nbuSchedules) {
            SLP slp;
            if (nbuSchedule.getSchedule().getScheduleType() != null && nbuSchedule.getSchedule().getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY)) {
                slp = createSnapshotIRSlp(nbuSchedule);
            } else if (slo.getIsSnapshotStorageOnly()) {
                slp = createSnapshotSLP(nbuSchedule);
            } else {
                slp = createBackupSLP(nbuSchedule);
            }
            if (null != slp) {
                // Every generated SLP is flagged as managed before it is compared with existing
                // SLPs.
                slp.setSLPFlag(true, SLP.SLPFlag.MANAGED);
                // Activation time is set to the epoch so the SLP and all of its operations are
                // active immediately.
                slp.setActivationTime("1970-01-01T00:00:00Z");
                slp.getOperationList()
                        .forEach(s -> s.setOperationActivationTime("1970-01-01T00:00:00Z"));
            }
            nbuSchedule.setSlp(slp);
        }
    }

    /**
     * Decide whether to use existing SLPs or create new SLPs if required based on the schedules
     * related to the SLO or Subscription.
     *
     * @param slo           The SLO for which SLPs are created.
     * @param isSubscription true if a subscription object, false if an SLO.
     * @param nbuSchedules  The list of NBUSchedules for which SLPs are to be created.
     * @return the list of SLPs.
     */
    private List<SLP> createRealSlpsIfNecessary(SLO slo, boolean isSubscription,
                                                List<NBUSchedule> nbuSchedules) {
        // The snapshot-only flag is taken from the first schedule and applied to every SLP created
        // below, so callers must not pass an empty list and must not mix
        // snapshot-for-instant-recovery schedules with other kinds.
        boolean isSnapshotInstantRecovery = nbuSchedules.get(0).getSchedule().getScheduleType() != null
                && nbuSchedules.get(0).getSchedule().getScheduleType().equals(ScheduleType.SNAPSHOT_FOR_INSTANT_RECOVERY);
        List<SLP> newSlpList = new ArrayList<>();
        List<SLP> slpList = new ArrayList<>();
        List<SLP> existingSlpList;
        if (isSubscription) {
            existingSlpList = getSlpListForCustomSubscription(slo.getId());
        } else {
            existingSlpList = getSlpListForSlo(slo.getId());
        }

        for (NBUSchedule nbuSchedule : nbuSchedules) {
            boolean foundExisting = false;
            SLP cloneSlp = nbuSchedule.getSlp();

            if (null == cloneSlp) {
                continue;
            }

            for (SLP existingSlp : existingSlpList) {
                if (BackupType.TRANSACTION_LOG_BP.equals(nbuSchedule.getType()) && !isSubscription) {
                    // Transaction log schedules of an SLO are not matched against existing SLPs.
                    break;
                }
                if (cloneSlp.equals(existingSlp)) {
                    StringBuilder logMsg = new StringBuilder("An existing SLP will be re-used: ");
                    logMsg.append(existingSlp.getSlpName());
                    logMsg.append(" for schedule with topology: ");
                    // The search loop breaks at once for a transaction-log schedule of an SLO, so
                    // such a schedule always gets a newly created SLP; a subscription's
                    // transaction-log schedule can still reuse a matching one.
                    logMsg.append(nbuSchedule.getTopologyDescription());
                    LOGGER.debug(logMsg.toString());
                    nbuSchedule.setSlp(existingSlp);
                    if (!slpList.contains(existingSlp)) {
                        slpList.add(existingSlp);
                    }
                    foundExisting = true;
                    break;
                }
            }
            if (!foundExisting) {
                SLP newSlp = null;
                cloneSlp.setSnapshotOnly(isSnapshotInstantRecovery);
                cloneSlp.prepareSlpForPost(slo.getId());
                try {
                    newSlp = slpClient.createSLP(cloneSlp);
                } catch (ApiClientException e) {
                    LOGGER.error(e, e);
                    // Only SLPs created in this call are removed; reused SLPs are left in place.
                    forceDeleteSlps(newSlpList);
                    throw new SloInternalServerErrorException(9707, e);
                }
                if (null == newSlp) {
                    forceDeleteSlps(newSlpList);
                    throw new SloInternalServerErrorException(9707);
                }
                nbuSchedule.setSlp(newSlp);
                // Adding the new SLP to the candidates lets a later schedule with an equivalent
                // POJO reuse it instead of creating a duplicate.
                existingSlpList.add(newSlp);
                slpList.add(newSlp);
                newSlpList.add(newSlp);
            }
        }
        return slpList;
    }

    /**
     * Creates an SLP with BACKUP, REPLICATE_TO_REMOTE_MASTER and DUPLICATE operations.
     *
     * @param nbuSchedule The NBUSchedule for which the SLP is to be created.
     * @return the created SLP.
     */
    private SLP createBackupSLP(NBUSchedule nbuSchedule) {
        Schedule schedule = nbuSchedule.getSchedule();
        SLP slp = new SLP();
        int operationIndex = 1;
        List<SLPOperation> operationList = new ArrayList<>();

        if (null != schedule.getbackupStorageUnit()) {
            SLPOperation backupOp = new SLPOperation();
            backupOp.setOperationType(SLPOperation.OpType.BACKUP);
            backupOp.setOperationIndex(operationIndex);
            backupOp.setSourceOperationIndex(0);
            backupOp.setStorage(new Storage(schedule.getbackupStorageUnit()));
            backupOp.setRetentionType(SLPOperation.RetType.FIXED);

            if (null != schedule.getRetention()) {
                RetentionPeriod backupRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getRetention());
                backupOp.setRetentionPeriod(backupRetentionPeriod);
            }
            operationList.add(backupOp);
            operationIndex++;
        }

        if (null != schedule.getReplication()
                && null != schedule.getReplication().getReplicationTarget()) {
            SLPOperation replicationOp = new SLPOperation();
            replicationOp.setOperationType(SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER);
            replicationOp.setOperationIndex(operationIndex);
            // Replication and duplication take operation 1 as their source, which assumes the
            // BACKUP operation was added.
            replicationOp.setSourceOperationIndex(1);
            replicationOp.setSlpWindowClose(SLPOperation.SlpWindowClose.FINISH);
            replicationOp.setSlpWindowName("Default_24x7_Window");
            replicationOp.setStorage(new Storage());
            replicationOp.setTargetMasterServer(
                    schedule.getReplication().getReplicationTarget().getTargetMasterServer());
            replicationOp.setTargetImportSLP(schedule.getReplication().getReplicationTarget().getTargetSlp());
            replicationOp.setRetentionType(SLPOperation.RetType.FIXED);
            RetentionPeriod repRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getReplication().getRetention());
            replicationOp.setRetentionPeriod(repRetentionPeriod);
            operationList.add(replicationOp);
            operationIndex++;
        }

        if (null != schedule.getDuplication()
                && null != schedule.getDuplication().getDupStorageUnit()) {
            SLPOperation duplicationOp = new SLPOperation();
            duplicationOp.setOperationType(SLPOperation.OpType.DUPLICATE);
            duplicationOp.setOperationIndex(operationIndex);
            duplicationOp.setSourceOperationIndex(1);
            duplicationOp.setSlpWindowClose(SLPOperation.SlpWindowClose.FINISH);
            duplicationOp.setSlpWindowName("Default_24x7_Window");
            duplicationOp.setStorage(new Storage(schedule.getDuplication().getDupStorageUnit()));
            duplicationOp.setRetentionType(SLPOperation.RetType.FIXED);
            RetentionPeriod dupRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getDuplication().getRetention());
            duplicationOp.setRetentionPeriod(dupRetentionPeriod);
            operationList.add(duplicationOp);
        }
        slp.setOperationList(operationList);

        return slp;
    }

    /**
     * Checks if we need to configure a Snapshot SLP.
     *
     * @param schedule The NBUSchedule for which the SLP is to be created.
     * @return True if snapshot index is enabled, else False.
     */
    private boolean isSnapshotIndex(Schedule schedule) {

        if (null != schedule.getCloudSnapshotIndex() && schedule.getCloudSnapshotIndex().equals(Boolean.TRUE)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if we need to configure a Snapshot Replication SLP.
     *
     * @param schedule The NBUSchedule for which the SLP is to be created.
     * @return True if snapshot replication is enabled, else False.
     */
    private boolean isSnapshotReplication(Schedule schedule) {
        boolean result = false;
        if (null != schedule.getCloudReplications()
                && !schedule.getCloudReplications().isEmpty()
                && null != schedule.getCloudReplications().get(0)
                && null != schedule.getCloudReplications().get(0).getCloudReplicationTarget()) {
            result = true;
        }

        return result;
    }

    /**
     * Checks if we need to configure a SLP for backup from snapshot.
     *
     * @param schedule The NBUSchedule for which the SLP is to be created.
     * @return True if backup from snapshot is enabled, else False.
     */
    private boolean isBackupFromSnapshot(Schedule schedule) {
        boolean result = false;

        if (null != schedule.getBackupFromSnapshot()
                && null != schedule.getBackupFromSnapshot().getBackupStorage()) {
            result = true;
        }

        return result;
    }

    /**
     * Checks if a snapshot SLP will be needed based on the schedule.
     *
     * @param schedule The NBUSchedule for which the SLP is to be created.
     * @return true if an SLP needs to be created, else false.
     */
    private boolean isSnapshotSLPNecessary(Schedule schedule) {
        boolean result = false;
        if (isSnapshotReplication(schedule) || isSnapshotIndex(schedule) || isBackupFromSnapshot(schedule)) {
            LOGGER.info("Checking if SLP is needed for backup from snapshot");
            result = true;
        }
        return result;
    }

    /**
     * Creates an SLP with a SNAPSHOT operation followed by cloud snapshot replication, cloud snapshot index
     * and backup from snapshot operations as configured on the schedule.
     *
     * @param nbuSchedule The NBUSchedule for which the SLP is to be created.
     * @return the created SLP, or null if no operations are needed.
     */
    private SLP createSnapshotSLP(NBUSchedule nbuSchedule) {
        Schedule schedule = nbuSchedule.getSchedule();
        SLP slp = new SLP();
        List<SLPOperation> operationList = new ArrayList<>();
        int operationIndex = 1;
        // Every later operation in this SLP uses the snapshot operation (index 1) as its source,
        // except the ones added under toggle 0.
        int snapshotOpIndex = operationIndex;

        if (isSnapshotSLPNecessary(schedule)) {
            SLPOperation cloudSnapshotOp = new SLPOperation();
            cloudSnapshotOp.setOperationType(SLPOperation.OpType.SNAPSHOT);
            cloudSnapshotOp.setStorage(new Storage());
            cloudSnapshotOp.setSourceOperationIndex(0);
            cloudSnapshotOp.setOperationIndex(snapshotOpIndex);

            LOGGER.info("Retention type for snapshot operation is " + schedule.getRetentionType());
            if (null == schedule.getRetentionType()) {
                cloudSnapshotOp.setRetentionType(SLPOperation.RetType.FIXED);
            } else {
                String snapshotRetentionType = schedule.getRetentionType().toString();
                cloudSnapshotOp.setRetentionType(SLPOperation.RetType.valueOf(snapshotRetentionType));
            }

            if (null != schedule.getRetention()) {
                RetentionPeriod snapshotRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getRetention());
                cloudSnapshotOp.setRetentionPeriod(snapshotRetentionPeriod);
            }
            operationList.add(cloudSnapshotOp);

            if (isSnapshotReplication(schedule)) {
                for (CloudReplication cloudReplication : schedule.getCloudReplications()) {
                    SLPOperation cloudReplicationOp = new SLPOperation();
                    cloudReplicationOp.setOperationType(SLPOperation.OpType.CLOUD_SNAPSHOT_REPLICATION);
                    String cloudReplicationTarget = cloudReplication.getCloudReplicationTarget();

                    Storage cloudRepStu = new Storage();
                    cloudRepStu.setName(cloudReplicationTarget);
                    cloudReplicationOp.setStorage(cloudRepStu);
                    operationIndex++;
                    cloudReplicationOp.setOperationIndex(operationIndex);
                    cloudReplicationOp.setSourceOperationIndex(snapshotOpIndex);

                    RetentionPeriod repRetentionPeriod = convertRetentionToRetentionPeriod(cloudReplication.getRetention());
                    cloudReplicationOp.setRetentionPeriod(repRetentionPeriod);
                    cloudReplicationOp.setRetentionType(SLPOperation.RetType.FIXED);
                    operationList.add(cloudReplicationOp);
                }
            }
            LOGGER.debug("Indexing feature: " + featureToggle
                    .isFeatureEnabled(1));

            // Without backup from snapshot the index operation is always added here; with it, it
            // is added here only when toggle 1 is off. When the toggle is on, it is added further
            // down and only for a deferred operation.
            if ((isSnapshotIndex(schedule) && !isBackupFromSnapshot(schedule))
                    || (isSnapshotIndex(schedule) && isBackupFromSnapshot(schedule)
                    && !featureToggle.isFeatureEnabled(1))) {
                SLPOperation cloudSnapshotIndexOp = new SLPOperation();
                cloudSnapshotIndexOp.setOperationType(SLPOperation.OpType.CLOUD_SNAPSHOT_INDEX);
                operationIndex++;
                cloudSnapshotIndexOp.setOperationIndex(operationIndex);
                cloudSnapshotIndexOp.setSourceOperationIndex(snapshotOpIndex);
                cloudSnapshotIndexOp.setStorage(new Storage());
                if (null != schedule.getRetention()) {
                    RetentionPeriod repRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getRetention());
                    cloudSnapshotIndexOp.setRetentionPeriod(repRetentionPeriod);
                }
                cloudSnapshotIndexOp.setRetentionType(SLPOperation.RetType.FIXED);
                operationList.add(cloudSnapshotIndexOp);
            }

            if (isBackupFromSnapshot(schedule)) {
                LOGGER.debug("Setting SLP parameters for backup from snapshot");

                SLPOperation backupFromSnapshotOp = new SLPOperation();

                BackupFromSnapshot backupFromSnapshot = schedule.getBackupFromSnapshot();

                if (null != backupFromSnapshot) {
                    backupFromSnapshotOp.setOperationType(SLPOperation.OpType.BACKUP_FROM_SNAPSHOT);
                    String backupFromSnapshotTarget = backupFromSnapshot.getBackupStorage();
                    LOGGER.debug("Target for backup from snapshot is " + backupFromSnapshotTarget);
                    Storage backupFromSnapshotStu = new Storage();
                    backupFromSnapshotStu.setName(backupFromSnapshotTarget);
                    backupFromSnapshotOp.setStorage(backupFromSnapshotStu);
                    operationIndex++;
                    backupFromSnapshotOp.setOperationIndex(operationIndex);
                    backupFromSnapshotOp.setSourceOperationIndex(snapshotOpIndex);

                    LOGGER.debug("Retention type for backup from snapshot is " + backupFromSnapshot.getRetentionType());
                    if (null == backupFromSnapshot.getRetentionType()) {
                        LOGGER.debug("Retention type is not specified");
                        backupFromSnapshotOp.setRetentionType(SLPOperation.RetType.FIXED);
                    } else {
                        String retentionType = backupFromSnapshot.getRetentionType().toString();
                        backupFromSnapshotOp.setRetentionType(SLPOperation.RetType.valueOf(retentionType));
                    }

                    RetentionPeriod bfsRetentionPeriod = convertRetentionToRetentionPeriod
                            (backupFromSnapshot.getRetention());
                    backupFromSnapshotOp.setRetentionPeriod(bfsRetentionPeriod);

                    Boolean deferOp = backupFromSnapshot.getDeferOperation();
                    if (deferOp != null && deferOp == true) {
                        List<String> flagValues = new ArrayList<>();
                        flagValues.add("deferred_op");
                        backupFromSnapshotOp.setFlagValues(flagValues);
                        LOGGER.debug("Set index from snapshot when defer operation, cloud snapshot index is present");
                        // This index operation is added to the list before the
                        // backup-from-snapshot operation, even though it takes the higher
                        // operation index.
                        if (isSnapshotIndex(schedule) && featureToggle.isFeatureEnabled(1)) {
                            SLPOperation cloudSnapshotIndexOpr = new SLPOperation();
                            cloudSnapshotIndexOpr.setOperationType(SLPOperation.OpType.CLOUD_SNAPSHOT_INDEX);
                            operationIndex++;
                            cloudSnapshotIndexOpr.setOperationIndex(operationIndex);
                            cloudSnapshotIndexOpr.setSourceOperationIndex(snapshotOpIndex);
                            cloudSnapshotIndexOpr.setStorage(new Storage());

                            if (null != schedule.getRetention()) {
                                RetentionPeriod retentionPeriod = convertRetentionToRetentionPeriod(schedule.getRetention());
                                cloudSnapshotIndexOpr.setRetentionPeriod(retentionPeriod);
                            }
                            cloudSnapshotIndexOpr.setRetentionType(SLPOperation.RetType.FIXED);
                            operationList.add(cloudSnapshotIndexOpr);
                        }
                    }
                    operationList.add(backupFromSnapshotOp);

                    if (featureToggle.isFeatureEnabled(0)) {
                        // With this toggle on, duplication and replication take the
                        // backup-from-snapshot operation as their source instead of the snapshot.
                        // Example: snapshot 1 and backup-from-snapshot 2 give source 2.
                        snapshotOpIndex = backupFromSnapshotOp.getOperationIndex();

                        if (null != schedule.getDuplication() && null != schedule.getDuplication().getDupStorageUnit()) {
                            LOGGER.debug("Setting SLP parameters for duplication");

                            SLPOperation duplicationOp = new SLPOperation();
                            duplicationOp.setOperationType(SLPOperation.OpType.DUPLICATE);
                            operationIndex++;
                            duplicationOp.setOperationIndex(operationIndex);
                            duplicationOp.setSourceOperationIndex(snapshotOpIndex);
                            duplicationOp.setStorage(new Storage(schedule.getDuplication().getDupStorageUnit()));
                            duplicationOp.setRetentionType(SLPOperation.RetType.FIXED);
                            RetentionPeriod dupRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getDuplication().getRetention());
                            duplicationOp.setRetentionPeriod(dupRetentionPeriod);
                            operationList.add(duplicationOp);
                        }
                        if (null != schedule.getReplication() && null != schedule.getReplication().getReplicationTarget()) {
                            LOGGER.debug("Setting SLP parameters for replication");

                            SLPOperation replicationOp = new SLPOperation();
                            replicationOp.setOperationType(SLPOperation.OpType.REPLICATE_TO_REMOTE_MASTER);
                            operationIndex++;
                            replicationOp.setOperationIndex(operationIndex);
                            replicationOp.setSourceOperationIndex(snapshotOpIndex);
                            replicationOp.setStorage(new Storage());
                            replicationOp.setTargetMasterServer(
                                    schedule.getReplication().getReplicationTarget().getTargetMasterServer());
                            replicationOp.setTargetImportSLP(schedule.getReplication().getReplicationTarget().getTargetSlp());
                            replicationOp.setRetentionType(SLPOperation.RetType.FIXED);
                            RetentionPeriod repRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getReplication().getRetention());
                            replicationOp.setRetentionPeriod(repRetentionPeriod);
                            operationList.add(replicationOp);
                        }
                    }
                }
            }
        }
        // Null tells createSlpPojos that no SLP is needed; createRealSlpsIfNecessary then skips
        // the schedule.
        if (operationList.isEmpty()){
            return null;
        }
        slp.setOperationList(operationList);
        return slp;
    }

    /**
     * Creates an SLP with SNAPSHOT operation.
     *
     * @param nbuSchedule The NBUSchedule for which the SLP is to be created.
     * @return the created SLP.
     */
    private SLP createSnapshotIRSlp(NBUSchedule nbuSchedule) {
        Schedule schedule = nbuSchedule.getSchedule();
        SLP slp = new SLP();
        List<SLPOperation> operationList = new ArrayList<>();

        if (null != schedule.getbackupStorageUnit()) {
            SLPOperation backupOp = new SLPOperation();
            backupOp.setOperationType(SLPOperation.OpType.SNAPSHOT);
            backupOp.setOperationIndex(1);
            backupOp.setSourceOperationIndex(0);
            backupOp.setStorage(new Storage(schedule.getbackupStorageUnit()));
            backupOp.setRetentionType(SLPOperation.RetType.FIXED);

            // Retention is converted without a null check here, unlike createBackupSLP.
            RetentionPeriod backupRetentionPeriod = convertRetentionToRetentionPeriod(schedule.getRetention());
            backupOp.setRetentionPeriod(backupRetentionPeriod);

            operationList.add(backupOp);
        }
        slp.setOperationList(operationList);
        return slp;
    }

    /**
     * Acquires a lock for a given SLO based on its SLO Id.
     *
     * @param sloId SLO id.
     * @return The acquired lock.
     */
    private ReentrantReadWriteLock createSloSlpLock(String sloId) {
        return sloEngineLock.acquireSloLock(sloId + "_SLP");
    }
}
