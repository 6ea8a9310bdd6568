package com.cyvira.admin.jobs.service.listener;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Batches job cache updates and deletes per job, runs at most one async action per job at a time,
 * and drives namespace calculation for assets until namespace initialization completes.
 */
@Component
public class JobProcessScheduler
{
	@Autowired
	private AssetNamespaceResolver assetNamespaceResolver;
	
	@Autowired
	private JobProcessor jobProcessor;
	
	// Keep deleted jobs record for this period. 
	private static final int HOLD_DELETED_JOBS_PERIOD = 30;
	private static final ChronoUnit HOLD_DELETED_JOBS_PERIOD_UNIT = ChronoUnit.MINUTES;
	

	/* duration to wait(in millis) between processing job queue. */
	private long jobQueueProcessInterval = 1000L;
	
	/* duration to wait(in millis) between cleanup task execution. */
	private long taskCleanUpInterval = 30 * 60 * 1000L; //30 minutes

	/* Queued actions (update, delete) to be performed on the job cache. */
	private Map<Integer, QueuedActions> jobQueue = new ConcurrentHashMap<>();

	/* Result for each completed/incomplete(future) jobQueue action. */
	private Map<Integer, Future<Void>> asyncResult = new ConcurrentHashMap<>();

	/* Logger */
	private final ILogger logger = LoggerFactory.getLogger(JobProcessScheduler.class);

	/* Jobs which have been deleted in last HOLD_DELETED_JOBS_PERIOD or are currently in an unprocessed delete task. */
	private Map<Integer, Instant> deletedJobs = new ConcurrentHashMap<>();

	/* List of unique assets to calculate namespace for. */
	private List<Pair<WorkloadType, String>> assetIdsToCalculate = Collections.synchronizedList(new ArrayList<>());

	/* Map of assets to jobs ready to enqueue update to for namespace */
	private Map<Pair<WorkloadType, String>, List<Integer>> jobsByAssetId = new ConcurrentHashMap<>();

	/* Namespaces calculated but not yet persisted to db. */
	private Map<Integer, String> namespacesPendingPersistence = new ConcurrentHashMap<>();

	/* Results from namespace calculation.  */
	private Map<Pair<WorkloadType, String>, Future<Optional<String>>> namespaceCalculationResults = new ConcurrentHashMap<>();

	/* Indicates that job cache initialization is in progress */
	private AtomicBoolean initializationInProgress = new AtomicBoolean(false);

	/* Indicates that namespace calculation and persistence is complete for startup. */
	private AtomicBoolean namespaceCalculationComplete = new AtomicBoolean(false);
	private AtomicBoolean namespaceInitializationComplete = new AtomicBoolean(false);

	private AtomicReference<Instant> namespaceInitializationCompleteTime = new AtomicReference<>();
	private AtomicReference<Instant> namespaceCalculationCompleteTime = new AtomicReference<>();

	/**
	 * Clears both completion flags and times so namespace calculation starts over for the new
	 * initialization.
	 */
	public void notifyInitializationStarted() {
		this.initializationInProgress.set(true);
		this.namespaceInitializationComplete.set(false);
		this.namespaceInitializationCompleteTime.set(null);
		this.namespaceCalculationComplete.set(false);
		this.namespaceCalculationCompleteTime.set(null);
	}

	public void notifyInitializationCompleted() {
		this.initializationInProgress.set(false);
	}

	public Instant getNamespaceInitializationCompleteTime() {
		return namespaceInitializationCompleteTime.get();
	}

	public Instant getNamespaceCalculationCompleteTime() {
		return namespaceCalculationCompleteTime.get();
	}

	/**
	 * Enqueue an update action to update a single attribute.
	 * 
	 * @param jobId # {@link Integer}
	 * @param attribute {@link Pair}
	 */
	public void enqueueUpdate(Integer jobId, Pair<String, Object> attribute) {
		enqueueUpdate(jobId, Arrays.asList(attribute));
	}

	/**
	 * Enqueue an update action to update multiple attributes.
	 * 
	 * @param jobId # {@link Integer}
	 * @param attributes {@link List}
	 */
	public void enqueueUpdate(Integer jobId, List<Pair<String, Object>> attributes) {
		// compute keeps adding to one QueuedActions per job atomically, so attributes from
		// concurrent calls are merged rather than lost.
		jobQueue.compute(jobId, (k, v) -> {
			if (v == null) {
				v = new QueuedActions();
			}

			v.addUpdateAction(attributes);
			return v;
		});
	}

	/**
	 * Enqueue an delete action to delete record for jobId. Any existing update action on the same jobId enqueued previously would be discarded.
	 * 
	 * @param jobId # {@link Integer}
	 */
	public void enqueueDelete(Integer jobId) {
		// Recording the deletion first means processQueue drops later updates for this job until
		// cleanup expires it, 30 minutes after the delete.
		deletedJobs.put(jobId, Instant.now().plus(HOLD_DELETED_JOBS_PERIOD, HOLD_DELETED_JOBS_PERIOD_UNIT));
		jobQueue.compute(jobId, (k, v) -> {
			if (v == null) {
				v = new QueuedActions();
			}

			v.addDeleteAction();
			return v;
		});
	}

	/**
	 * Enqueue an asset to have namespace pushed as a job update once calculated.
	 * 
	 * @param jobId # {@link Integer}
	 * @param uniqueAssetId {@link Pair}
	 */
	public void enqueueNamespaceCalculation(Integer jobId, Pair<WorkloadType, String> uniqueAssetId) {
		// The asset is queued for calculation only when first seen; later jobs for the same asset
		// just join its job list.
		jobsByAssetId
		.computeIfAbsent(uniqueAssetId, k ->  {
			assetIdsToCalculate.add(uniqueAssetId);
			return new ArrayList<>();
		})
		.add(jobId);
	}

	/**
	 * Returns count of queued actions pending execution.
	 * 
	 * @return int
	 */
	public int getQueuedActionCount() {
		return jobQueue.size();
	}

	/**
	 * Returns count of jobs deleted in last {@value #HOLD_DELETED_JOBS_PERIOD} minutes.
	 * 
	 * @return int
	 */
	public int getDeletedJobCount() {
		return deletedJobs.size();
	}

	/**
	 * Returns count of tracked async operations (update, delete).
	 * 
	 * @return int
	 */
	public int getAsyncResultCount() {
		return asyncResult.size();
	}

	public int getIncompleteNamespaceCalculationCount() {
		return jobsByAssetId.size();
	}

	public int getIncompleteNamespacePersistCount() {
		return namespacesPendingPersistence.size();
	}

	public List<ScheduledTask> getScheduledTasks() {
		List<ScheduledTask> tasks = new ArrayList<>();
		ScheduledTask task = new ScheduledTask(processJobQueueTask(), jobQueueProcessInterval);
		tasks.add(task);

		task = new ScheduledTask(cleanupTask(), taskCleanUpInterval);
		tasks.add(task);

		return tasks;
	}

	/**
	 * Synchronized with processQueue, so a reset never clears maps halfway through a processing
	 * pass.
	 */
	public synchronized void reset() {
		jobQueue.clear();
		asyncResult.clear();
		deletedJobs.clear();
		assetIdsToCalculate.clear();
		jobsByAssetId.clear();
		namespacesPendingPersistence.clear();
		namespaceCalculationResults.clear();
	}

	/**
	 * Process job queue
	 */
	private synchronized void processQueue() {
		// A job with an async action still running keeps its queued actions; they accumulate and
		// run in a later pass.
		Set<Integer> jobIds = jobQueue.keySet();
		jobIds.forEach(jobId -> {
			jobQueue.compute(jobId, (k, v) -> {
				if(!taskPending(k)) {
					Future<Void> response = null;

					// A queued delete wins over any updates collected for the same job; those
					// updates are discarded.
					if(v.hasDeleteAction()) {
						response = jobProcessor.deleteJobRecordFromCache(jobId);
					}
					else {
						// Updates for a job deleted within the hold period are dropped without
						// being sent.
						if(!deletedJobs.containsKey(jobId)) {
							String assetNamespace = namespacesPendingPersistence.get(jobId);
							if (assetNamespace != null) {
								// A namespace not yet persisted is folded into this update so it
								// is not lost.
								v.addUpdateAction(Arrays.asList(Pair.of("assetNamespace", assetNamespace)));
							}
							response = jobProcessor.processUpdates(jobId, v.getUpdateActions());
						}
					}

					jobQueue.remove(jobId);
					if(response != null) {
						asyncResult.put(jobId, response);
					}
				}

				return v;	
			});
		});

		// After initialization completes, asset ids queued later are never sent for calculation.
		if (namespaceInitializationComplete.get()) {
			//Don't continue once namespace initialization is complete
			return;
		}

		List<Pair<WorkloadType, String>> calculateList;
		// Copy and clear under the list's lock so ids added concurrently are either in this batch
		// or kept for the next.
		synchronized (assetIdsToCalculate) {
			calculateList = new ArrayList<>(assetIdsToCalculate);
			assetIdsToCalculate.clear();
		}

		for (Pair<WorkloadType, String> uniqueAssetId : calculateList) {
			// Enqueue namespace calculation tasks, don't block here.
			Future<Optional<String>> future = assetNamespaceResolver.getAssetNamespaceAsync(uniqueAssetId.getLeft(), uniqueAssetId.getRight());
			namespaceCalculationResults.put(uniqueAssetId, future);
		}

		// Calculations may start during initialization, but results are only applied after it
		// ends.
		if (initializationInProgress.get()) {
			//Dont persist and complete namespace calculation during initialization
			return;
		}

		// Process namespace calculation tasks, for the completed ones we enqueue a job update or persist below
		for (Iterator<Map.Entry<Pair<WorkloadType, String>, Future<Optional<String>>>> namespaceCalculationIterator = namespaceCalculationResults.entrySet().iterator(); namespaceCalculationIterator.hasNext();) {
			Map.Entry<Pair<WorkloadType, String>, Future<Optional<String>>> entry = namespaceCalculationIterator.next();
			Pair<WorkloadType, String> uniqueAssetId = entry.getKey();
			Future<Optional<String>> future = entry.getValue();

			if(future.isDone()) {
				// Removed together with the result so the asset stops counting as incomplete; a
				// failed calculation becomes an empty namespace and its jobs get no update.
				List<Integer> jobsForAsset = jobsByAssetId.remove(uniqueAssetId);
				namespaceCalculationIterator.remove();

				Optional<String> namespace;
				try {
					namespace  = future.get();
				} catch(Exception e) {
					namespace = Optional.empty();
					logger.error("Exception calculating namespace for: " + uniqueAssetId, e);
				}

				namespace.ifPresent(ns -> {
					for (Integer jobId : jobsForAsset) {
						// Remember namespaces pending persistence so update queue task can pick them up if job is updated before they are persisted
						namespacesPendingPersistence.put(jobId, ns);

						// Going through the update queue avoids writing the namespace while
						// another action for the job is in flight.
						if (taskPending(jobId)) {
							// A task for this job is still pending, so enqueue the namespace as an update instead of persisting it now
							enqueueUpdate(jobId, Pair.of("assetNamespace", ns));
							namespacesPendingPersistence.remove(jobId);
						} else {
							// The pending entry is cleared on success and failure alike, so a
							// failed persist is not retried.
							jobProcessor.persistAssetNamespace(jobId, ns)
									.addCallback(
											dummyValue -> namespacesPendingPersistence.remove(jobId),
											t -> namespacesPendingPersistence.remove(jobId)
									);
						}
					}
				});
			}
		}

		// getAndSet records the calculation completion time only once per initialization.
		if (namespaceCalculationResults.isEmpty() && !namespaceCalculationComplete.getAndSet(true)) {
			namespaceCalculationCompleteTime.set(Instant.now());
		}

		// Also true when there is nothing to calculate at all, so completion can be reached right
		// away.
		if (namespaceCalculationResults.isEmpty() && namespacesPendingPersistence.isEmpty()) {
			namespaceInitializationComplete.set(true);
			namespaceInitializationCompleteTime.set(Instant.now());
		}
	}

	/*
	 * Checks and returns if a task is pending or all queued task for the jobId are complete.
	 */
	private boolean taskPending(Integer jobId) {

		// Reports whether the job's last async action is still running; a finished one is dropped
		// from asyncResult as a side effect.
		AtomicReference<Boolean> hasPendingTask = new AtomicReference<>(false);
		asyncResult.computeIfPresent(jobId, (k,v) -> {
			hasPendingTask.set(!v.isDone());

			if(v.isDone()) {
				asyncResult.remove(jobId);
			}

			return v;
		});

		return hasPendingTask.get();
	}

	/**
	 * Exceptions are logged and swallowed so a failed pass does not stop later scheduled runs.
	 */
	private Runnable processJobQueueTask() {
		return () -> {
			try {
				processQueue();
			} catch (Exception e) {
				logger.error("Exception occurred while processing job queue: ", e);
			}
		};
	}


	/**
	 * Drops finished futures and deleted-job entries whose hold time has passed, so jobs with
	 * those ids accept updates again.
	 */
	private Runnable cleanupTask() {
		return () -> {
			try {
				// clean up completed future from previous process task.

				Set<Integer> jobIds = asyncResult.keySet();
				jobIds.forEach(id -> {
					asyncResult.computeIfPresent(id,(k,v) -> {
						if(v.isDone()) {
							asyncResult.remove(k);
						}

						return v;
					});
				});

				// clean up entries from recently deleted jobs list if the hold period has expired
				Instant now = Instant.now();
				jobIds = deletedJobs.keySet();
				jobIds.forEach(id -> {
					deletedJobs.computeIfPresent(id, (k,v) -> {
						// The stored value is the expiry instant, not the deletion time.
						if(v.compareTo(now) <= 0) {
							deletedJobs.remove(k);
						}

						return v;
					});
				});
			} catch (Exception e) {
				logger.error("Exception occurred while processing job queue: ", e);
			}
		};
	}

	/**
	 * Prepares and holds operations to be performed on the job cache for a jobId. Cached operations are always delete or update(multi/single attribute).
	 * 
	 * NOTE: When a delete action is queued, queued update actions for the same jobId are not processed.
	 * 
	 */
	public static class QueuedActions {

		/* Update operations (attribute name/value pairs) on a job record. */
		private List<Pair<String, Object>> updateActions;

		/* Delete operation on a job record. */
		private boolean hasDeleteAction;

		public QueuedActions() {

			this.updateActions = new ArrayList<>();
			this.hasDeleteAction = false;
		}

		public void addUpdateAction(List<Pair<String, Object>> attributes) {
			this.updateActions.addAll(attributes);
		}

		public List<Pair<String, Object>> getUpdateActions() {
			return this.updateActions;
		}

		public void addDeleteAction() {
			this.hasDeleteAction = true;
		}

		public boolean hasDeleteAction() {
			return this.hasDeleteAction;
		}
	}
}
