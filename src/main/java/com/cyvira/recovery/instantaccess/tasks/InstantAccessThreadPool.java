/*
 * Owns one shared scheduled pool that runs instant-access background work for the web app. On
 * servlet start it injects its Spring dependencies and, when feature toggle 1 is on, schedules a
 * daily cleanup task. On shutdown it asks the pool to stop queued and running tasks. Callers start
 * one recurring update task on demand and hand MSSQL attach and live-mount delete work to the task
 * manager, passing this same pool. They can also fetch mount lists from many storage servers in
 * parallel, blocking until those fetches finish or time out.
 */
package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.common.web.filter.RequestTrackingHelper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.mount.dto.SpwsListMountResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * 
 * This file has the thread pool implementation and has thread tasks for
 * cyvira instant access
 *
 */
@Component
public class InstantAccessThreadPool implements ServletContextListener {

	@Autowired
	private NbuJobsUpdateTask nbuJobsUpdateTask;
	@Autowired
	private NbuJobsCleanupTask nbuJobsCleanupTask;
	@Autowired
	private FeatureToggle featureToggle;
	@Autowired
	protected SpwsIaClient msdpxClient;
	@Autowired
	protected MssqlIaTaskManager mssqlIaTaskManager;

	private static final String THREADPOOL_PREFIX = "NBU_INSTANT_ACCESS";
	private static final int CLEANUP_INITIAL_DELAY = 5;
	private static final int CLEANUP_FREQUENCY = 24 * 60 * 60; // every 24 hours
	/**
	 * Milliseconds, since the update task is scheduled with TimeUnit.MILLISECONDS.
	 */
	private static final int UPDATE_FREQUENCY = 5 * 1000; // frequency of 5 sec
	private static final int UPDATE_INITIAL_DELAY = 1;

	private static final int CORE_THREAD_COUNT = 10;
	/**
	 * Applied to each future separately, so when several list tasks hang the total wait in
	 * getMountList can exceed five minutes.
	 */
	private static final int MAX_WAIT_TIME = 5; // 5 minutes max for listmount to complete.

	/**
	 * Static, so every instance shares one pool; nothing here recreates it after contextDestroyed
	 * shuts it down.
	 */
	private static NbuScheduledThreadPool scheduledThreadPoolExecutor = new NbuScheduledThreadPool(CORE_THREAD_COUNT,
			THREADPOOL_PREFIX, false);

	private static final ILogger LOGGER = LoggerFactory.getLogger(InstantAccessThreadPool.class);

	private ScheduledFuture<?> updateFuture = null;

	/**
	 * Guards updateFuture so concurrent callers of startUpdateTask cannot schedule two update
	 * tasks.
	 */
	private Object lock = new Object();

	public void contextInitialized(ServletContextEvent sce) {
		// The servlet container creates this listener, not Spring, so the @Autowired fields stay
		// null until this call fills them.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		LOGGER.info("InstantAccessThreadPool - contextInitialized");
		if (this.featureToggle.isFeatureEnabled(1)) {
			// Cleanup the executed tasks
			try {
				scheduledThreadPoolExecutor.scheduleWithFixedDelay(this.nbuJobsCleanupTask, CLEANUP_INITIAL_DELAY,
						CLEANUP_FREQUENCY, TimeUnit.SECONDS);
				LOGGER.info("Scheduled " + THREADPOOL_PREFIX);
			} catch (Exception e) {
				LOGGER.error(
						InstantAccessThreadPool.class.getSimpleName() + " - failed to schedule NbuJobsCleanupTask", e);
			}
		} else {
			LOGGER.info("Feature to create and update CyviRa instant access jobs has been disabled.");
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// Stop all scheduled and running tasks.
		scheduledThreadPoolExecutor.shutdownNow();
	}

	/**
	 * activeJobs is used only in the log message.
	 */
	public void startUpdateTask(int activeJobs) {
		synchronized (lock) {
			// A fixed-rate task's future is done only after it is cancelled or throws, so a new
			// update task is scheduled only when none exists or the previous one has stopped.
			if (updateFuture == null || updateFuture.isDone()) {
				// Only one thread is needed to update the nbu jobs.
				try {
					updateFuture = scheduledThreadPoolExecutor.scheduleAtFixedRate(this.nbuJobsUpdateTask,
							UPDATE_INITIAL_DELAY, UPDATE_FREQUENCY, TimeUnit.MILLISECONDS);
					LOGGER.info(String.format("Starting update task. Active jobs %d", activeJobs));
				} catch (Exception e) {
					LOGGER.error(
							InstantAccessThreadPool.class.getSimpleName() + " - failed to schedule NbuJobsUpdateTask",
							e);
				}
			}
		}
	}

	public void startMssqlDatabaseAttachTask(String mountId, String storageServer, MssqlRecovery attribute) {
		mssqlIaTaskManager.startMssqlDatabaseAttachTask(mountId, storageServer, attribute, scheduledThreadPoolExecutor);
	}

	public void startDeleteLivemountTask(String mountId, String storageServer) {
		mssqlIaTaskManager.startDeleteLivemountTask(mountId, storageServer, scheduledThreadPoolExecutor);
	}

	public List<SpwsListMountResponse> getMountList(Set<String> storageServers, String filter) {
		ConcurrentLinkedQueue<String> queue;
		ConcurrentHashMap<String, SpwsListMountResponse> result;
		List<SpwsListMountResponse> responseList;

		queue = new ConcurrentLinkedQueue<>();
		result = new ConcurrentHashMap<>();
		responseList = new ArrayList<>();

		// A null or empty set returns an empty list without scheduling any task.
		if (storageServers == null || storageServers.isEmpty()) {
			return responseList;
		} else {
			queue.addAll(storageServers);
		}

		List<ScheduledFuture<?>> futureList = new ArrayList<>();
		// At most nine workers, one fewer than the core thread count. For example, 3 servers give
		// 3 tasks, while 20 servers give 9 tasks that share the queue.
		int threadCount = Math.min(CORE_THREAD_COUNT - 1, storageServers.size());

		for (int i = 0; i < threadCount; i++) {
			// Every task polls the same queue until it is empty, so servers are split among the
			// tasks as they free up; the request id is read on the calling thread and passed in.
			ListMountTask listMountTask = new ListMountTask(queue, result, filter, msdpxClient,
					RequestTrackingHelper.getRequestId());
			LOGGER.debug("Scheduling listMountTask X-Request-ID " + RequestTrackingHelper.getRequestId());
			try {
				ScheduledFuture<?> future = scheduledThreadPoolExecutor.schedule(listMountTask, 0,
						TimeUnit.MILLISECONDS);
				futureList.add(future);
			} catch (Exception e) {
				LOGGER.error(InstantAccessThreadPool.class.getSimpleName() + " - failed to schedule ListMountTask", e);
			}
		}

		for (ScheduledFuture<?> future : futureList) {
			try {
				future.get(MAX_WAIT_TIME, TimeUnit.MINUTES);
			} catch (CancellationException | InterruptedException | ExecutionException | TimeoutException e) {
				LOGGER.error("Exception in list mount task. " + e.getMessage(), e);
				if (!future.isDone()) {
					// Cancelling a timed-out task keeps any results it already stored for earlier
					// servers in the map.
					future.cancel(true);
				}
			}
		}

		// Order follows map iteration, not input order, and servers whose call failed or returned
		// null are absent.
		for (SpwsListMountResponse response : result.values()) {
			responseList.add(response);
		}

		return responseList;
	}

}
