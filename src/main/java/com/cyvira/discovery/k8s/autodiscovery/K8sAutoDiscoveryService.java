/*
 * Runs Kubernetes cluster discoveries one at a time on a single named thread and keeps
 * auto-discovery schedules in step with the worker's settings. queuedEvents holds one Future per
 * event that is queued or running, and registeredEvents holds the scheduled event for each server
 * name. process deduplicates requests through computeIfAbsent, and each task removes its own entry
 * when it ends, so a later request can queue again. Every process call first reconciles
 * registrations with the current enablement and frequency. Startup registration of all known
 * servers runs off-thread after a configurable delay.
 */
package com.cyvira.discovery.k8s.autodiscovery;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.discovery.autodiscovery.AutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.annotation.NBAutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.config.AutoDiscoveryEngine;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.exception.service.TooManyConcurrentRequestsException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Class responsible for managing the different discovery requests for all k8s cluster.
 */
@NBAutoDiscoveryService
public class K8sAutoDiscoveryService extends AutoDiscoveryService<K8sEvent> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAutoDiscoveryService.class);
    /**
     * Keyed by K8sEvent, so K8sEvent equality decides which requests count as duplicates.
     */
    private final ConcurrentHashMap<K8sEvent, Future<K8sEvent>> queuedEvents = new ConcurrentHashMap<>();
    /**
     * Keyed by server name; at most one scheduled auto-discovery event is kept per server.
     */
    private final ConcurrentHashMap<String, K8sEvent> registeredEvents = new ConcurrentHashMap<>();
    /**
     * Wraps the single-thread executor, so submitted discoveries run strictly one after another.
     */
    private final ExecutorCompletionService<K8sEvent> executorCompletionService;
    private final ExecutorService executorService;
    private final K8sDiscoveryWorker discoveryWorker;
    private final AutoDiscoveryEngine discoveryEngine;
    /**
     * Delay in seconds read from K8S_AUTODISCOVERY_INIT_DELAY, defaulting to 300 when the variable
     * is absent.
     */
    @Value("#{environment['K8S_AUTODISCOVERY_INIT_DELAY']?:300}")
    private int k8sInitialDelay = 300;
    private final FeatureToggle featureToggle;

    @Autowired
    public K8sAutoDiscoveryService(K8sDiscoveryWorker discoveryWorker, AutoDiscoveryEngine discoveryEngine, FeatureToggle featureToggle) {
        executorService = NamedExecutors.newSingleThreadExecutor("K8S-AUTO-DISCOVERY-SERVICE");
        executorCompletionService = new ExecutorCompletionService<>(executorService);
        this.discoveryWorker = discoveryWorker;
        this.discoveryEngine = discoveryEngine;
        this.featureToggle = featureToggle;
    }

    @PreDestroy
    public void cleanup() {
        // Stops the executor from accepting new tasks while letting already submitted ones finish.
        executorService.shutdown();
    }

    @Override
    public void shutdown() {
        super.shutdown();
        LOGGER.info("Shutting down k8sAutoDiscoveryService, Events unprocessed: " + queuedEvents.keySet().toString());
        // Only the tracking map is cleared here; no Future is cancelled.
        queuedEvents.clear();
    }

    /**
     * Registers all known servers asynchronously after the initial delay.
     *
     * @return an empty list; the registration happens asynchronously
     */
    public List<Event> getEventsToRegister() {
        // Runs on the common fork-join pool so that the sleep does not block the caller.
        CompletableFuture.runAsync(() ->{
            final String who = ":K8SAutoDiscoveryService::getEventsToRegister() - ";
            try {
                LOGGER.info(who + "sleeping from: " + LocalDateTime.now() + " for(sec): " +  k8sInitialDelay);
                // Multiplying by 1000L keeps the arithmetic in long; 300 seconds becomes 300000
                // ms.
                Thread.sleep(k8sInitialDelay * 1000L);
                LOGGER.info(who + "done sleeping" + LocalDateTime.now() );
                registerAllNewServers();
            }catch (Exception e) {
                // Any failure, including an interrupted sleep, is logged and swallowed, so
                // registration is simply skipped.
                LOGGER.error(who + "Exception", e);
            }
        });
        // Returns nothing to schedule immediately, because the real scheduling happens later in
        // the background task.
        return Collections.emptyList();
    }

    @Override
    public Future<K8sEvent> process(K8sEvent event) {
        if(featureToggle.isFeatureEnabled(1)) {
            event = new K8sEvent(event);
            LOGGER.info("process() - K8s Discovery request will be added if not queued: " + event);
            // Reconciles before the registration check so that a changed setting applies to this
            // request.
            updateAllDiscoveryFrequenciesIfChanged();
            if(shouldRegisterForAutodiscovery(event)) {
                scheduleNewAutoDiscoveryEvent(event);
            }
            // If an equal event is already queued, its existing Future is returned and no second
            // run is submitted.
            return queuedEvents.computeIfAbsent(event, e -> {
                LOGGER.info("process() - K8s Discovery request queued for the server: " + e);
                return executorCompletionService.submit(createCallableTask(e));
            });
        }
        else{
            // With the toggle off, a no-op task that yields null is submitted, so callers still
            // get a Future while nothing is tracked or registered.
            return executorCompletionService.submit(() -> {
                return null;
            });
        }
    }

    public Future<K8sEvent> processDiscoverNow(K8sEvent k8sEvent) {
        // Unlike process, which would hand back the existing Future, a discover-now request fails
        // fast when an equal event is already queued.
        if (queuedEvents.containsKey(k8sEvent)) {
            TooManyConcurrentRequestsException toThrow = new TooManyConcurrentRequestsException(8962);
            toThrow.addErrorDetail(new LocalizableMessage("discovery.error.vmserver.already.in.progress"));
            throw toThrow;
        }
        return process(k8sEvent);
    }

    private boolean shouldRegisterForAutodiscovery(K8sEvent event){
        // Registers only when the server has no scheduled event yet and the worker allows
        // auto-discovery.
        return !registeredEvents.containsKey(event.getServerName()) && !discoveryWorker.shouldNotRegisterAutodiscovery();
    }

    private void scheduleNewAutoDiscoveryEvent(K8sEvent event) {
        K8sEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event);
        discoveryEngine.scheduleEventForListener(this, Collections.singletonList(newEvent));
        // Stored under the new event's server name, which later lets the frequency check and
        // deleteEvent find it.
        registeredEvents.put(newEvent.getServerName(), newEvent);
        LOGGER.info(":scheduleNewAutoDiscoveryEvent() - new K8s event scheduled " + newEvent);
    }

    private Callable<K8sEvent> createCallableTask(K8sEvent event){
        return () -> {
            try {
                discoveryWorker.startDiscovery(event);
            }
            catch(Exception e){
                LOGGER.error(e);
                // Rethrowing makes the returned Future complete exceptionally instead of with the
                // event.
                throw e;
            }
            finally {
                LOGGER.debug("Removing queued event: " + event.toString());
                // Runs on success and on failure alike, so a failed discovery never blocks later
                // requests for the same event.
                queuedEvents.remove(event);
            }
            return event;
        };
    }

    /**
     * Refreshes the auto-discovery registration for every event, so that toggling auto-discovery
     * or changing the discovery frequency takes effect promptly. For all registered servers, the
     * discovery frequencies are compared with the current frequency and if it doesn't match
     * the event is reenqueued. If auto-discovery should not be registered, all the registered
     * events are unscheduled and removed.
     */
    private void updateAllDiscoveryFrequenciesIfChanged()
    {
        String who = K8sAutoDiscoveryService.class.getSimpleName() + ":updateAllDiscoveryFrequencies() - ";
        if(discoveryWorker.shouldNotRegisterAutodiscovery())
        {
            // Unschedules each registered event and drops its queue entry; the queued Future
            // itself is not cancelled.
            registeredEvents.forEach((s, e) -> {
                LOGGER.debug(who + "stopping auto discovery for" + s);
                discoveryEngine.unScheduleEvent(e, true);
                queuedEvents.remove(e);
            });
            registeredEvents.clear();
        }
        else {
            LOGGER.debug(who + "Registering for auto-discovery.");
            // An empty map means nothing is registered yet, for example before the delayed startup
            // registration has run, so every known server is registered now.
            if (registeredEvents.isEmpty())
            {
                LOGGER.debug(who + "Getting all known k8s clusters for auto-discovery registration.");
                registerAllNewServers();
            }
            else
            {
                int freqSec = discoveryWorker.getDiscoveryFrequencySeconds();
                // Compares each trigger period, converted from milliseconds to seconds, with the
                // configured frequency; a period of 3600000 ms gives 3600, which differs from a
                // frequency of 1800 and so gets rescheduled. Events without a trigger are skipped,
                // and the matches are collected before any map changes are made.
                List<Map.Entry<String, K8sEvent>> toChange = registeredEvents.entrySet().stream()
                        .filter(e -> Objects.nonNull(e.getValue()) && Objects.nonNull(e.getValue().getTrigger()) && TimeUnit.MILLISECONDS.toSeconds(e.getValue().getTrigger().getPeriod()) != freqSec)
                        .collect(Collectors.toList());
                toChange.forEach(e ->{
                    K8sEvent event = e.getValue();
                    LOGGER.info(who + "found a different frequency for " + event.getServerName() + " rescheduling this with new frequency of (sec): " + freqSec);
                    LOGGER.info(who + "deleting existing event for " + event.getServerName());
                    discoveryEngine.unScheduleEvent(event, true);
                    // The old entry is removed first; scheduleNewAutoDiscoveryEvent then adds the
                    // replacement under the same server name.
                    registeredEvents.remove(event.getServerName());
                    LOGGER.info(who + "adding new event for " + event.getServerName());
                    K8sEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event);
                    scheduleNewAutoDiscoveryEvent(newEvent);
                });
            }
        }
    }

    private void registerAllNewServers()
    {
        // Leaves out events already present as values, relying on K8sEvent equality, so a server
        // is never scheduled twice.
        List<Event> events = discoveryWorker.getEventsToRegister().stream().filter(e -> !registeredEvents.containsValue(e)).collect(Collectors.toList());
        discoveryEngine.scheduleEventForListener(this, events);
        events.forEach(e -> {
            K8sEvent event = registeredEvents.put(((K8sEvent) e).getServerName(), (K8sEvent)e);
        });
    }

    /**
     * Cancel K8s auto-discovery for the specified cluster.
     * @param clusterName the cluster name to stop the auto-discovery for.
     * @param serverType The server type to cancel.
     */
    public void deleteEvent(String clusterName, VmServerType serverType) {
        // Uses the registered event when there is one; otherwise it builds an event with no
        // trigger and no hosts, so that cancellation, unscheduling and detail deletion still run
        // for that name.
        if(Objects.nonNull(registeredEvents.get(clusterName))) {
            deleteEvent(registeredEvents.get(clusterName), true);
        }
        else {
            deleteEvent(new K8sEvent(clusterName, serverType, null, new LinkedList<>()), true);
        }
    }

    /**
     * Delete/stop the auto-discovery for the k8s event
     * @param k8sEvent event to delete.
     * @param mayInterruptIfRunning whether a running discovery may be interrupted.
     */
    private void deleteEvent(K8sEvent k8sEvent, boolean mayInterruptIfRunning) {
        Future<K8sEvent> future = queuedEvents.get(k8sEvent);
        if(Objects.nonNull(future)) {
            // Cancels the queued or running discovery, and remove(key, value) drops the entry only
            // while it still maps to this Future.
            future.cancel(mayInterruptIfRunning);
            queuedEvents.remove(k8sEvent, future);
        }
        discoveryEngine.unScheduleEvent(k8sEvent, mayInterruptIfRunning);
        // remove from the registered events map.
        registeredEvents.remove(k8sEvent.getServerName());
        // Finally asks the worker to delete the stored discovery details for this server and its
        // VM type string.
        discoveryWorker.deleteDiscoveryDetails(k8sEvent.getServerName(), k8sEvent.getVmType().getVmTypeString());
    }
}
