/*
 * Queues VRP discovery requests onto one named worker thread and keeps at most one pending or
 * running task per equal VrpEvent. process() submits through the completion service, and the map
 * entry is dropped when the task ends, so the same event can be queued again later.
 * getEventsToRegister() supplies the periodic trigger event, and discover() builds an event for a
 * single VRP id.
 */
package com.cyvira.resiliencyservice.discovery;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.discovery.autodiscovery.AutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.annotation.NBAutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.support.PeriodicTrigger;

@NBAutoDiscoveryService
public class VrpAutoDiscoveryService extends AutoDiscoveryService<VrpEvent>{

	private static final ILogger LOGGER = LoggerFactory.getLogger(VrpAutoDiscoveryService.class);

	private static final String VRP_DISCOVERY_FREQUENCY_IN_MINS =
			"VRP_DISCOVERY_FREQUENCY_IN_MINS";

	private static final int DEFAULT_VRP_DISCOVERY_FREQUENCY_IN_MINS =
			120;  // Default to 2 hours
	
	private final ExecutorCompletionService<VrpEvent> executorCompletionService;
	private final ExecutorService executorService;

	/**
	 * Keyed by VrpEvent equality, each value is the Future of the submitted task; the task removes
	 * its own entry in finally, and shutdown() clears whatever is left.
	 */
	private ConcurrentHashMap<VrpEvent, Future<VrpEvent>> queuedEvents = new ConcurrentHashMap<>();
	
	@Autowired
	VrpDiscoveryWorker worker;
	
	@Autowired
	private FeatureToggle featureToggle;

	public VrpAutoDiscoveryService() {
		// With a single thread, discovery tasks run one at a time in submission order.
		executorService = NamedExecutors.newSingleThreadExecutor(
				"VRP-AUTO-DISCOVERY");
		executorCompletionService =
				new ExecutorCompletionService<>(executorService);
	}

	@PreDestroy
	public void cleanup() {
		// Tasks already submitted may still finish, but the executor accepts no new ones.
		executorService.shutdown();
	}


	@Override
	public Future<VrpEvent> process(VrpEvent event) {
		// computeIfAbsent makes check-and-submit one atomic step: a second call with an equal
		// event while the first is queued or running gets the existing Future back instead of
		// submitting a new task.
		return queuedEvents.computeIfAbsent(event,
				e -> {
					// queue event to processor
					LOGGER.info("process() - Discovery request queued for the server: " + e);
					return executorCompletionService.submit(
							createCallableTask(event));
				});
	}	

	public List<Event> getEventsToRegister() {
		// Configurable discovery frequency. Default is 2 hours.
		Properties prop = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);
		// With no such property in the web config file, this falls back to 120, giving a
		// PeriodicTrigger that fires every 120 minutes.
		int frequency = ConfigUtility.getInt(prop,
				VRP_DISCOVERY_FREQUENCY_IN_MINS,
				DEFAULT_VRP_DISCOVERY_FREQUENCY_IN_MINS);
		return Arrays.asList(new VrpEvent(
				new PeriodicTrigger(frequency, TimeUnit.MINUTES)));
	}

	private Callable<VrpEvent> createCallableTask(VrpEvent event) {
		return () -> {
			try {
				// When the toggle is off, the task still returns the event and still frees its map
				// entry.
				if(featureToggle.isFeatureEnabled(1)) {
					LOGGER.info("Processing discovery event..");				
					worker.doWork(event.getVrpId());
				}
				return event;
			} catch (Exception e) {
				LOGGER.error("Error while VRP discovery ", e);
				// Rethrowing makes the Future complete exceptionally, and finally still removes
				// the entry so a retry can be queued.
				throw e;
			} finally {
				LOGGER.debug("Removing queued event: " + event);
				queuedEvents.remove(event);
			}
		};
	}

	/**
	 * Initializing VRP discovery for registered server
	 *
	 * @param id ID
	 */
	public void discover(String id) {
		VrpEvent event = new VrpEvent(id);
		// This returns early with only an error log; process() would otherwise hand back the
		// existing Future.
		if (queuedEvents.containsKey(event)) {
			LOGGER.error("Discovery already running for VRP instance " + id);
			return;
		}
		process(event);
	}
	
	@Override
	public void shutdown() {
		super.shutdown();
		LOGGER.info("Shutting down Vrp discovery, Events unprocessed: " +
				queuedEvents.keySet().toString());
		// Clearing only forgets the Futures; it does not cancel tasks already given to the
		// executor.
		queuedEvents.clear();
	}
}
