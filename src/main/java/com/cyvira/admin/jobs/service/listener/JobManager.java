package com.cyvira.admin.jobs.service.listener;

import com.cyvira.admin.jobs.cache.model.CachedJob;
import com.cyvira.admin.jobs.cache.repository.CachedJobRepository;
import com.cyvira.admin.jobs.dao.repository.JobdJobEntityRepository;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;

/**
 * Service to manage initialization and termination of job cache and listener
 */

@Component
public class JobManager {
    @Autowired
    private AssetNamespaceResolver assetNamespaceResolver;

    @Autowired
    private JobProcessScheduler scheduler;

    @Autowired
    private JobProcessor processor;

    @Autowired
    private BpjobdMonitor monitor;

    @Autowired
    private BpjobdListener listener;

    @Autowired
    private JobdJobEntityRepository jobRepo;

    @Autowired
    private CachedJobRepository cacheRepo;

    @Autowired
    private JobConverter converter;

    @PersistenceContext(unitName = "JobCacheDb")
    private EntityManager em;

    private final ILogger logger = LoggerFactory.getLogger(JobManager.class);
    /**
     * Fair single-permit semaphore used as a handoff. start() takes the permit, and
     * initializeJobCache blocks on it until notifyListenerStarted releases it.
     */
    private final Semaphore semaphore = new Semaphore(1, true);
    /**
     * Delay in milliseconds (2 seconds) between the listener reporting that it has started and the
     * cache load being allowed to begin.
     */
    private final long initializationDelay = 2000;

    private AtomicBoolean jobCacheLoading = new AtomicBoolean();
    private AtomicReference<Instant> initializationStartTime = new AtomicReference<Instant>();
    private AtomicReference<Instant> initializationCompleteTime = new AtomicReference<Instant>();

    /**
     * Starts the bpjobd monitor and job listener
     * <p>
     * The H2 DB backing the job cache is then loaded from NBDB once the listener has
     * signalled that it started (with a small delay)
     * </p>
     * After cache initialization has finished, JobCacheLoading is set to false to indicate initialization has been completed
     * @return Future object
     */

    @Async("adminTaskExecutor")
    public Future<Void> start() {

        // Timestamps and the loading flag are reset before anything else, so callers polling
        // isCacheLoading see true during the whole load.
        initializationStartTime.set(Instant.now());
        initializationCompleteTime.set(null);
        jobCacheLoading.set(true);
        processor.cacheInitializationStarted();
        assetNamespaceResolver.init();
        scheduler.notifyInitializationStarted();
        try {
            // Takes the only permit so that the later acquire in initializeJobCache waits for the
            // listener. If this acquire fails, that later acquire can succeed at once and the load
            // runs alongside the bpjobd connection.
            semaphore.acquire();
        } catch (Exception e) {
            logger.error("Failed to lock initialization request, initialization of cache and initiation of bpjobd connection will happen simultaneously");
            logger.error(e.getMessage(), e);
        }

        // The callback must be registered before monitor.start(), so the listener can reach
        // notifyListenerStarted.
        listener.setManagerCallback(this);
        monitor.start();
        initializeJobCache();
        jobCacheLoading.set(false);
        return new AsyncResult(null);
    }

    public void stop() {
        monitor.stop();
        listener.shutdown();
    }

    public boolean isCacheLoading() {
        return jobCacheLoading.get();
    }

    /**
     * Sets the loading flag to true and returns its previous value, so only the caller that sees
     * false proceeds.
     */
    public boolean getAndSetIsCacheLoading() { return jobCacheLoading.getAndSet(true); }

    public Instant getInitializationStartTime() {
        return initializationStartTime.get();
    }

    public Instant getInitializationCompleteTime() {
        return initializationCompleteTime.get();
    }

    /**
     * Waits a short delay and then releases the lock so that cache initialization can proceed
     */


    public void notifyListenerStarted() {
        try {
            Thread.sleep(initializationDelay);
        } catch (Exception e) {
            logger.error("Failed to delay cache initialization");
            logger.error(e.getMessage(), e);
        }
        // Releasing this permit is what unblocks initializeJobCache.
        semaphore.release();

    }

    /**
     * Starts the H2 load from NBDB once the listener has signalled that it started
     */

    private void initializeJobCache() {
        try {
            // Blocks until notifyListenerStarted has released the permit taken in start().
            semaphore.acquire();
            String reloadCSVFilePath = getReloadFilePath();
            // The existing H2 contents are dropped before the bulk load, so the cache is rebuilt
            // from NBDB rather than merged into.
            cacheRepo.drop(em);
            cacheRepo.bulkLoad(reloadCSVFilePath, em);
            // Reached only when the bulk load succeeded. After a failure the CSV is left on disk.
            cleanupReloadFile(reloadCSVFilePath);
            logger.debug("Finished loading job cache");
        } catch (Exception e) {
            logger.error("Initialization of H2 cache from NBDB failed");
            logger.error(e.getMessage(), e);
        }

        // Released even after a failure, and the completion notifications still run, so waiters
        // are never left blocked.
        semaphore.release();
        processor.cacheInitializationCompleted();
        scheduler.notifyInitializationCompleted();
        initializationCompleteTime.set(Instant.now());
    }

    /**
     * Retrieves from NBDB and loads into H2 cache for initialization
     *
     * <p>
     *     Iterates through all jobs in NBDB and copies them to `jobReload.csv` in the wmc directory under the var global path
     *     H2 then uses the file to load the jobs into an in-memory database
     * </p>
     * <p>
     *     This file will be deleted at the end of initialization
     * </p>
     * @return Path of generated CSV file
     */

    private String getReloadFilePath() {

        String varGlobal = NBSystemProperties.getVarGlobalPath();
        // Appends a separator only when one is missing, so a root path that already ends in one
        // does not get a doubled separator.
        varGlobal = varGlobal.endsWith(File.separator) ? varGlobal : varGlobal + File.separator;
        String reloadCSVFilePath = varGlobal + "wmc" + File.separator + "jobReload.csv";
        try (BufferedWriter bw = makeBufferedWriter(reloadCSVFilePath)) {
            // Header columns must stay in the same order as JobConverter.getCSVJobRecord.
            bw.write("jobId, parentJobId, jobType, policyType, status, state," +
                    "frozenImage, startTime, endTime, applicationType, dteMode, scheduleType, dedupRatio," +
                    "acceleratorOptimization, activeProcessId, try, jobSubType, dataMovement, estimatedFiles," +
                    "numberOfFiles, kilobytesTransferred, offHostType, priority, sessionId, transportType," +
                    "percentComplete, activeTryStartTime, mainProcessId, streamNumber, copyNumber, retention," +
                    "compression, done, kilobytesToTransfer, transferRate, restartable, suspendable," +
                    "resumable, killable, currentOperation, qReasonCode, numberOfTapeToEject, submissionType," +
                    "auditDomainType, lastUpdateTime, kilobytesDataTransfered, policyName, clientName," +
                    "destinationMediaId, destinationStorageUnitName, restoreBackupIDs, assetID, assetDisplayableName," +
                    "assetNamespace, workloadDisplayName, scheduleName, instanceDatabaseName, jobOwner," +
                    "profileName, robotName, vaultName, controlHost, jobGroup, backupId, sourceMediaId," +
                    "sourceStorageUnitName, sourceMediaServerName, destinationMediaServerName, qResource," +
                    "dumpHost, auditUserName, auditDomainName, dedupSpaceRatio, compressionSpaceRatio");
            bw.newLine();

            // Writes one row per NBDB job through the consumer. A failure is logged and the path
            // is still returned, so the bulk load may run on a partial file.
            jobRepo.iterate(getJobConsumer(bw));

        } catch (Exception e) {
            logger.error("Failed to load data from NBDB into H2");
            logger.error(e.getMessage(), e);
        }

        return reloadCSVFilePath;
    }

    /**
     * Deletes `jobReload.csv` once H2 cache initialization has completed successfully
     * @param reloadCSVFilePath path of the CSV file to delete
     */

    private void cleanupReloadFile(String reloadCSVFilePath) {
        try {
            Files.deleteIfExists(Paths.get(reloadCSVFilePath));
        } catch (IOException e) {
            logger.error("Failed to delete H2 reload CSV");
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Jpa entity iterate functional interface used to write to the `jobReload.csv`
     * Also directly adds jobs to the cache consistency logic
     */

    private Consumer<JobdJobEntity> getJobConsumer(BufferedWriter bw) {
        return job -> {
            try {
                // The resolver's initial namespace, when present, overrides the converter's asset
                // namespace before the row is written.
                Optional<String> initialNamespace = assetNamespaceResolver.getInitialNamespace(job);
                CachedJob cachedJob = converter.convertToCachedJobEntity(job);
                initialNamespace.ifPresent(namespace -> cachedJob.setAssetNamespace(namespace));
                bw.write(converter.getCSVJobRecord(cachedJob));
                bw.newLine();
                Optional<Pair<WorkloadType, String>> uniqueAssetId = assetNamespaceResolver.getUniqueAssetIdIfNamespaceCalculationNecessary(job);
                // Jobs whose namespace still needs calculating are queued with the scheduler, and
                // processor.initializeJobNode is told so through the boolean.
                uniqueAssetId.ifPresent(id -> scheduler.enqueueNamespaceCalculation(job.getJobId(), id));

                processor.initializeJobNode(job, initialNamespace, uniqueAssetId.isPresent());

            } catch (Exception e) {
                logger.error("Failed to write to CSV file for H2 bulk load");
                logger.error(e.getMessage(), e);
            }
        };
    }

    public void clearJobCache() {
        cacheRepo.deleteAllInBatch();
        processor.emptyJobMap();
    }

    /**
     * Package-private and separate, so the writer can be replaced in tests. It writes UTF-8 and
     * overwrites any existing file.
     */
    BufferedWriter makeBufferedWriter(String path) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(path), StandardCharsets.UTF_8));
    }
}
