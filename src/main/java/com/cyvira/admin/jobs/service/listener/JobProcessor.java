/*
 * Keeps an in-memory tree of job nodes keyed by job id, alongside a cached job table and the job
 * database, and applies attribute updates, namespace writes and deletes that arrive on async
 * executors. Each async task holds the read lock, so these tasks run alongside one another but
 * wait while cache initialization holds the write lock between cacheInitializationStarted and
 * cacheInitializationCompleted. A child whose parent job is not yet known is linked under a
 * placeholder parent in missingParentMap. That placeholder moves into jobMap when the parent's own
 * job arrives through initializeJobNode or computeJobIfAbsent, so links made earlier carry over.
 * getDescendants walks a node's children to stream its subtree with parent paths filled in.
 */
package com.cyvira.admin.jobs.service.listener;

import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.admin.jobs.cache.repository.CachedJobRepository;
import com.cyvira.admin.jobs.dao.repository.JobdJobEntityRepository;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.admin.jobs.service.listener.cache.monitor.JobCacheMonitor;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AuditDomainType;
import com.cyvira.nbenums.domain.enums.JobDataMovement;
import com.cyvira.nbenums.domain.enums.JobState;
import com.cyvira.nbenums.domain.enums.JobSubType;
import com.cyvira.nbenums.domain.enums.JobTransportType;
import com.cyvira.nbenums.domain.enums.JobType;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;

@Component()
public class JobProcessor {
    @Autowired
    private JobdJobEntityRepository jobRepo;

    @Autowired
    private CachedJobRepository cacheRepo;

    @Autowired
    private JobCacheMonitor jobCacheMonitor;

    @Autowired
    private AssetNamespaceResolver assetNamespaceResolver;

    /**
     * Job nodes by id, shared by update, delete and namespace tasks that can run at once under the
     * read lock, hence a concurrent map.
     */
    private final Map<Integer, JobNode> jobMap = new ConcurrentHashMap<>();
    /**
     * Placeholder parents keyed by parent job id, created when a child names a parent not yet in
     * jobMap; a plain HashMap, so getMissingParentCount, emptyJobMap, computeJobIfAbsent,
     * removeFromJobMap and setJobMapParent synchronize on the map itself.
     */
    private final Map<Integer, JobNode> missingParentMap = new HashMap<>();
    /**
     * Both views come from one ReentrantReadWriteLock: the write view is held across cache
     * initialization and the read view by each async task.
     */
    private ReentrantReadWriteLock.ReadLock readLock;
    private ReentrantReadWriteLock.WriteLock writeLock;

    private static final ILogger LOGGER = LoggerFactory.getLogger(JobProcessor.class);

    public JobProcessor() {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();

    }

    /**
     * Sets the namespace on the node only when jobId is already in jobMap, then writes it to the
     * cache table and then the job database. Any exception is logged and swallowed, so the future
     * completes normally even when persistence fails; if the cache update throws, the database
     * update is skipped.
     */
    @Async("adminNamespaceTaskExecutor")
    public ListenableFuture<Void> persistAssetNamespace(Integer jobId, String namespace) {

        readLock.lock();
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("JobId " + jobId + " has namespace " + namespace + " for persistence");
            }
            // computeIfPresent leaves unknown ids out of jobMap instead of creating a node for
            // them.
            jobMap.computeIfPresent(jobId, (k, v) -> {
                v.setNamespace(namespace);
                return v;
            });

            cacheRepo.updateAssetNamespace(jobId, namespace); // update namespace in the H2 cache
            jobRepo.updateAssetNamespace(jobId, namespace); // update namespaces in jobd db
        }
        catch (Exception e) {
            LOGGER.error("Failed to persist asset namespace for job " + jobId, e);
        }
        finally {
            readLock.unlock();
        }

        return new AsyncResult<>(null);
    }

    /**
     * Holding the read lock makes an update submitted during cache initialization wait until the
     * write lock is released; process swallows errors, so the future never reports a failure.
     */
    @Async("adminTaskExecutor")
    public Future<Void> processUpdates(Integer jobId, List<Pair<String, Object>> attributes) {
        readLock.lock();
        try {
            process(jobId, attributes);
        }
        finally {
            readLock.unlock();
        }

        return new AsyncResult<>(null);
    }

    public int getJobMapCount() {
        return jobMap.size();
    }

    /**
     * Reads under the map's monitor because missingParentMap is not a concurrent map.
     */
    public int getMissingParentCount() {
        synchronized (missingParentMap) {
            return missingParentMap.size();
        }
    }

    /**
     * Registers a node for a loaded entity, reusing any placeholder a child created earlier so
     * that child stays attached. Example: child 12 names parent 10 before 10 is loaded, so
     * placeholder 10 holding child 12 goes into missingParentMap; when 10 is loaded, the remove
     * below takes that placeholder, and it lands in jobMap with child 12 already linked.
     */
    public void initializeJobNode(JobdJobEntity entity, Optional<String> initialNamespace,
            boolean namespaceCalculationStarted) {
        JobNode node = missingParentMap.remove(entity.getJobId());

        if (node == null) {
            node = new JobNode(entity.getJobId());
        }
        node.setNamespaceCalculationAttempted(namespaceCalculationStarted);

        if (entity.getParentJobId() != entity.getJobId() && entity.getParentJobId() != 0) {
            JobNode parent = jobMap.get(entity.getParentJobId());

            if (parent == null) {
                // will be a leaked reference in the map - need to check if the parent got
                // populated
                parent = missingParentMap.computeIfAbsent(entity.getParentJobId(), k -> new JobNode(k));
            }

            // A parent already in jobMap gains the child directly; otherwise the placeholder holds
            // it until the parent job is loaded.
            parent.addChild(node);
            // if parent was inserted into map, it is already there with its entire tree
        }

        // even if the namespace was not computed, set it here (can be null) so that
        // we can keep track of the db namespace status. Kept optional so
        // we can distinguish between not-computed and null
        node.setNamespace(initialNamespace.orElse(null));
        // put replaces any node already under this id, so it should run before other tasks create
        // one through computeJobIfAbsent.
        jobMap.put(entity.getJobId(), node);
    }

    /**
     * Returns the node and everything below it in depth-first pre-order, starting with the node
     * itself, or an empty stream when jobId is not in jobMap. The root's parent path is cleared,
     * so paths are relative to the requested job. The walk runs inside computeIfPresent, so other
     * compute calls on that key wait until it ends, and the builder is filled before the stream is
     * returned.
     */
    public Stream<JobNode> getDescendants(Integer jobId) {
        Stream.Builder<JobNode> builder = Stream.builder();
        jobMap.computeIfPresent(jobId, (k, v) -> {
            v.setParentPath(Optional.empty());
            buildDescendantsTree(v, builder);
            return v;
        });

        return builder.build();
    }

    /**
     * Runs under the read lock like other updates; a failure while removing is logged rather than
     * failing the returned future.
     */
    @Async("adminTaskExecutor")
    public Future<Void> deleteJobRecordFromCache(Integer jobId) {
        readLock.lock();
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received delete job notification for jobId " + jobId);
            }
            try {
                removeFromJobMap(jobId);
            }
            catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        finally {
            readLock.unlock();
        }

        return new AsyncResult<>(null);
    }

    /**
     * Must be called on the thread that called cacheInitializationStarted, because a
     * ReentrantReadWriteLock write lock can only be released by its owner.
     */
    public void cacheInitializationCompleted() {
        writeLock.unlock();
    }

    /**
     * Blocks until running read-locked tasks finish, then keeps new update, delete and namespace
     * tasks waiting until cacheInitializationCompleted.
     */
    public void cacheInitializationStarted() {
        writeLock.lock();
    }

    /**
     * Clears only the in-memory maps; the cached job table and job database keep their rows.
     */
    public void emptyJobMap() {
        jobMap.clear();
        synchronized (missingParentMap) {
            missingParentMap.clear();
        }
    }

    /**
     * Any exception, such as a ClassCastException from a value of the wrong type, is logged here.
     * The cached row is saved only at the end of updateJobMapAndH2Cache, so a failure mid-batch
     * drops all of that batch's cache changes, while node changes already made stay in place.
     */
    private void process(Integer jobId, List<Pair<String, Object>> attributes) {
        try {

            JobNode node = computeJobIfAbsent(jobId);
            updateJobMapAndH2Cache(node, attributes);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Loads the cached row for the job, or starts an empty one, and applies each attribute by
     * casting its value to the type that key expects. It then settles the namespace and saves the
     * row once per batch.
     */
    private void updateJobMapAndH2Cache(JobNode node, List<Pair<String, Object>> attributes) {
        Integer jobId = node.getJobId();
        CachedJob cachedJob = cacheRepo.findById(jobId).orElse(new CachedJob(jobId));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Received notification for jobId " + jobId + " with attributes " + attributes);
        }

        // namespaceAttrChanged marks keys that feed namespace resolution; namespaceChanged marks
        // an explicit namespace, which takes precedence below.
        boolean namespaceAttrChanged = false;
        boolean namespaceChanged = false;
        for (Pair<String, Object> attribute : attributes) {
            // we are iterating anyway, so re-use loop instead of traversing again
            if (attribute.getKey().equals("assetId") || attribute.getKey().equals("policyType")
                    || attribute.getKey().equals("applicationType") || attribute.getKey().equals("jobType")) {
                namespaceAttrChanged = true;
            }

            // Keys match exactly and are case-sensitive; an unknown key is logged and skipped
            // without stopping the batch.
            switch (attribute.getKey()) {
                case "assetId":
                    cachedJob.setAssetID(attribute.getValue().toString());
                    break;

                case "assetName":
                    // A non-blank asset name always overwrites the workload display name, while a
                    // blank one leaves it as it was.
                    String assetName = attribute.getValue().toString();
                    cachedJob.setAssetDisplayableName(attribute.getValue().toString());
                    if (!StringUtils.isBlank(assetName)) {
                        cachedJob.setWorkloadDisplayName(assetName);
                    }
                    break;

                case "policyType":
                    cachedJob.setPolicyType(((PolicyType) attribute.getValue()));
                    break;

                case "assetNamespace":
                    // The node gets the namespace right away, so getDescendants sees it even
                    // before the database write at the end.
                    node.setNamespace(attribute.getValue().toString());
                    cachedJob.setAssetNamespace(attribute.getValue().toString());
                    namespaceChanged = true;
                    break;

                case "applicationType":
                    cachedJob.setApplicationType(((Integer) attribute.getValue()));
                    break;

                case "parentJobId":
                    Integer parentJobId = (Integer) attribute.getValue();
                    cachedJob.setParentJobId(parentJobId);
                    // Links the node to its parent, whether or not the parent is yet in jobMap.
                    setJobMapParent(node, parentJobId);
                    break;

                case "jobType":
                    cachedJob.setJobType(JobType.fromId(((Integer) attribute.getValue())));
                    break;

                case "status":
                    cachedJob.setStatus((Integer) attribute.getValue());
                    break;

                case "policyName":
                    cachedJob.setPolicyName(attribute.getValue().toString());
                    break;

                case "clientName":
                    String clientName = attribute.getValue().toString();
                    cachedJob.setClientName(attribute.getValue().toString());
                    // Client name fills the workload display name only when it is blank. An asset
                    // name therefore wins in either order: assetName then clientName keeps the
                    // asset name, and clientName then assetName overwrites with the asset name.
                    if (!StringUtils.isBlank(clientName) && StringUtils.isBlank(cachedJob.getWorkloadDisplayName())) {
                        // set only if not already set
                        cachedJob.setWorkloadDisplayName(clientName);
                    }
                    break;

                case "state":
                    cachedJob.setState(JobState.fromId(((Integer) attribute.getValue())));
                    break;

                case "destinationStorageUnit":
                    cachedJob.setDestinationStorageUnitName(attribute.getValue().toString());
                    break;

                case "destinationMediaId":
                    cachedJob.setDestinationMediaId(attribute.getValue().toString());
                    break;

                case "startTime":
                    // Values arrive as epoch seconds and Date takes milliseconds, so 1700000000
                    // becomes 1700000000000.
                    long startTimeInEpochSeconds = ((Long) attribute.getValue()).longValue();
                    cachedJob.setStartTime(new Date(startTimeInEpochSeconds * 1000L));
                    break;

                case "endTime":
                    long endTimeInEpochSeconds = ((Long) attribute.getValue()).longValue();
                    cachedJob.setEndTime(new Date(endTimeInEpochSeconds * 1000L));
                    break;

                case "frozenImage":
                    cachedJob.setFrozenImage((Integer) attribute.getValue());
                    break;

                case "restoreBackupIds":
                    cachedJob.setRestoreBackupIDs(attribute.getValue().toString());
                    break;

                case "dteEnabled":
                    cachedJob.setDteMode((Integer) attribute.getValue());
                    break;

                case "scheduleType":
                    cachedJob.setScheduleType((Integer) attribute.getValue());
                    break;

                case "scheduleName":
                    cachedJob.setScheduleName(attribute.getValue().toString());
                    break;

                case "activeStartTime":
                    long activeStartTimeInEpochSeconds = ((Long) attribute.getValue()).longValue();
                    cachedJob.setActiveTryStartTime(new Date(activeStartTimeInEpochSeconds * 1000L));
                    break;

                case "dedupeRatio":
                    cachedJob.setDedupRatio((Float) attribute.getValue());
                    break;

                case "acceleratorOptimization":
                    cachedJob.setAcceleratorOptimization((Float) attribute.getValue());
                    break;

                case "activeProcessId":
                    cachedJob.setActiveProcessId((Integer) attribute.getValue());
                    break;

                case "try":
                    cachedJob.setTryField((Integer) attribute.getValue());
                    break;

                case "jobSubType":
                    cachedJob.setJobSubType(JobSubType.fromId((Integer) attribute.getValue()));
                    break;

                case "dataMovement":
                    cachedJob.setDataMovement(JobDataMovement.fromId((Integer) attribute.getValue()));
                    break;

                case "estimatedFiles":
                    cachedJob.setEstimatedFiles((Long) attribute.getValue());
                    break;

                case "numberOfFiles":
                    cachedJob.setNumberOfFiles((Long) attribute.getValue());
                    break;

                case "instanceDatabaseName":
                    cachedJob.setInstanceDatabaseName(attribute.getValue().toString());
                    break;

                case "kilobytesTransferred":
                    cachedJob.setKilobytesTransferred((Long) attribute.getValue());
                    break;

                case "jobOwner":
                    cachedJob.setJobOwner(attribute.getValue().toString());
                    break;

                case "offHostType":
                    cachedJob.setOffHostType((Integer) attribute.getValue());
                    break;

                case "priority":
                    cachedJob.setPriority((Integer) attribute.getValue());
                    break;

                case "profileName":
                    cachedJob.setProfileName(attribute.getValue().toString());
                    break;

                case "robotName":
                    cachedJob.setRobotName(attribute.getValue().toString());
                    break;

                case "sessionId":
                    cachedJob.setSessionId((Integer) attribute.getValue());
                    break;

                case "transportType":
                    cachedJob.setTransportType(JobTransportType.fromId((Integer) attribute.getValue()));
                    break;

                case "vaultName":
                    cachedJob.setVaultName(attribute.getValue().toString());
                    break;

                case "percentComplete":
                    cachedJob.setPercentComplete((Integer) attribute.getValue());
                    break;

                case "mainProcessId":
                    cachedJob.setMainProcessId((Integer) attribute.getValue());
                    break;

                case "controlHost":
                    cachedJob.setControlHost(attribute.getValue().toString());
                    break;

                case "jobGroup":
                    cachedJob.setJobGroup(attribute.getValue().toString());
                    break;

                case "backupId":
                    cachedJob.setBackupId(attribute.getValue().toString());
                    break;

                case "sourceMediaId":
                    cachedJob.setSourceMediaId(attribute.getValue().toString());
                    break;

                case "sourceStorageUnitName":
                    cachedJob.setSourceStorageUnitName(attribute.getValue().toString());
                    break;

                case "sourceMediaServerName":
                    cachedJob.setSourceMediaServerName(attribute.getValue().toString());
                    break;

                case "destinationMediaServerName":
                    cachedJob.setDestinationMediaServerName(attribute.getValue().toString());
                    break;

                case "streamNumber":
                    cachedJob.setStreamNumber((Integer) attribute.getValue());
                    break;

                case "copyNumber":
                    cachedJob.setCopyNumber((Integer) attribute.getValue());
                    break;

                case "retention":
                    cachedJob.setRetention((Integer) attribute.getValue());
                    break;

                case "compression":
                    cachedJob.setCompression((Integer) attribute.getValue());
                    break;

                case "kilobytesToTransfer":
                    cachedJob.setKilobytesToTransfer((Long) attribute.getValue());
                    break;

                case "transferRate":
                    cachedJob.setTransferRate((Long) attribute.getValue());
                    break;

                case "restartable":
                    cachedJob.setRestartable((Integer) attribute.getValue());
                    break;

                case "suspendable":
                    cachedJob.setSuspendable((Integer) attribute.getValue());
                    break;

                case "resumable":
                    cachedJob.setResumable((Integer) attribute.getValue());
                    break;

                case "killable":
                    cachedJob.setKillable((Integer) attribute.getValue());
                    break;

                case "currentOperation":
                    cachedJob.setCurrentOperation((Integer) attribute.getValue());
                    break;

                case "qReasonCode":
                    cachedJob.setqReasonCode((Integer) attribute.getValue());
                    break;

                case "qResource":
                    cachedJob.setqResource(attribute.getValue().toString());
                    break;

                case "numberOfTapeToEject":
                    cachedJob.setNumberOfTapeToEject((Integer) attribute.getValue());
                    break;

                case "submissionType":
                    cachedJob.setSubmissionType((Integer) attribute.getValue());
                    break;

                case "dumpHost":
                    cachedJob.setDumpHost(attribute.getValue().toString());
                    break;

                case "auditUserName":
                    cachedJob.setAuditUserName(attribute.getValue().toString());
                    break;

                case "auditDomainName":
                    cachedJob.setAuditDomainName(attribute.getValue().toString());
                    break;

                case "auditDomainType":
                    // A bad id or a non-Integer value is logged and leaves the field unchanged
                    // instead of failing the whole batch.
                    try {
                        cachedJob.setAuditDomainType(AuditDomainType.fromId((Integer) attribute.getValue()));
                    }
                    catch (Exception ex) {
                        LOGGER.error("Invalid auditDomainType value " + attribute.getValue() + " received");
                    }

                    break;

                case "kilobytesDataTransfered":
                    cachedJob.setKilobytesDataTransfered((Long) attribute.getValue());
                    break;

                case "dedupeSpaceRatio":
                    cachedJob.setDedupSpaceRatio((Float) attribute.getValue());
                    break;

                case "compressionSpaceRatio":
                    cachedJob.setCompressionSpaceRatio((Float) attribute.getValue());
                    break;

                default:
                    LOGGER.error("Received invalid job attribute type update, skipping it");
                    break;
            }
        }

        // An explicit namespace goes straight to the database. Otherwise resolution runs only when
        // a namespace-feeding key changed and the node has not already had a calculation
        // attempted.
        if (namespaceChanged) {
            // we got namespace directly - update the db
            jobRepo.updateAssetNamespace(cachedJob.getJobId(), cachedJob.getAssetNamespace());
        }
        else if (namespaceAttrChanged && !node.getNamespaceCalculationAttempted()) {
            // When the resolver returns empty nothing is written. When the database write fails,
            // the cache row and the node still take the resolved namespace.
            Optional<String> namespace = assetNamespaceResolver.getAssetNamespaceIfNecessary(cachedJob);
            namespace.ifPresent(ns -> {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("JobId " + cachedJob.getJobId() + " has namespace " + ns + " for persistence");
                }
                try {
                    jobRepo.updateAssetNamespace(cachedJob.getJobId(), ns);
                }
                catch (Exception e) {
                    LOGGER.error("Failed to update namespace in jobd for " + cachedJob.getJobId(), e);
                }

                cachedJob.setAssetNamespace(ns);
                node.setNamespace(ns);
            });
        }

        // A single save per batch keeps the cached row in step with every attribute applied above.
        cacheRepo.save(cachedJob);

    }

    /**
     * Adds the parent before recursing, giving pre-order. Each child's parent path is taken from
     * its parent's hierarchy, which was itself set one level up. Recursion depth equals tree
     * depth.
     */
    private void buildDescendantsTree(JobNode parentNode, Stream.Builder<JobNode> builder) {
        builder.add(parentNode);

        parentNode.getChildren().forEach(node -> {
            node.setParentPath(Optional.of(parentNode.getPathHierarchy()));
            buildDescendantsTree(node, builder);
        });
    }

    /**
     * Hands the live jobMap to the monitor, so it sees concurrent changes rather than a snapshot.
     */
    public void monitor() {

        LOGGER.debug("monitoring job cache size");
        jobCacheMonitor.monitor(jobMap);

    }

    /**
     * Promotes a placeholder parent into jobMap so children that were linked to it while the job
     * was unknown stay attached. The missingParentMap lock is taken inside the jobMap compute, the
     * same order setJobMapParent uses.
     */
    private JobNode computeJobIfAbsent(Integer jobId) {
        return jobMap.computeIfAbsent(jobId, k -> {
            JobNode node;
            synchronized (missingParentMap) {
                node = missingParentMap.remove(jobId);

                if (node == null) {
                    node = new JobNode(jobId);
                }
            }

            return node;
        });
    }

    /**
     * The cached row is deleted even when jobId has no node in jobMap. Only the node's link from
     * its parent is removed, and a placeholder parent left with no children is dropped from
     * missingParentMap.
     */
    private void removeFromJobMap(Integer jobId) {
        JobNode node = jobMap.remove(jobId);
        cacheRepo.delete(jobId); // Delete from H2 database as well

        if (node == null)
            return;

        // disconnect any parent references

        JobNode parentNode = node.getParent();

        if (parentNode != null) {
            synchronized (missingParentMap) {
                parentNode.removeChild(node);
                if (parentNode.getChildren().isEmpty()) {
                    missingParentMap.remove(parentNode.getJobId()); // remove from the leaked reference map
                }
            }
        }

    }

    /**
     * Works inside compute on the parent key, so linking waits on any other compute for that
     * parent. When the parent is absent, returning null leaves jobMap unchanged and the child goes
     * under a placeholder. Example: node 12 with parent 10 missing makes placeholder 10 holding
     * child 12 in missingParentMap.
     */
    private void setJobMapParent(JobNode node, Integer parentJobId) {
        // if the parent is not already present, track it in the missing parent map
        jobMap.compute(parentJobId, (jk, existing) -> {
            if (existing != null) {
                // A job naming itself as parent is not added as its own child, which keeps the
                // descendant walk from recursing forever.
                if (existing != node) {
                    existing.addChild(node);
                }
                return existing;
            }
            synchronized (missingParentMap) {
                JobNode parentNode = missingParentMap.computeIfAbsent(parentJobId, mpk -> new JobNode(parentJobId));
                parentNode.addChild(node);
            }

            return null;
        });
    }

}
