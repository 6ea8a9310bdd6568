/*
 * Schedules periodic RHV discovery events on the AutoDiscoveryEngine and runs each discovery as a
 * task on a single-thread executor, so queued discoveries run one after another. registeredEvents
 * maps a server name to the event scheduled for it, and queuedEvents maps an event to the future
 * of its pending or running task. Each process call first brings the schedules in line with the
 * worker's settings, then submits a task unless that event is already queued. Each task removes
 * its own queuedEvents entry when it ends, which lets the same event be queued again. Initial
 * registration waits rhvInitialDelay seconds on a background thread.
 */
package com.cyvira.discovery.rhv.autodiscovery;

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
 * Listener Service to manage our own automatic rhv discovery requests
 */
@NBAutoDiscoveryService
public class RhvAutoDiscoveryService extends AutoDiscoveryService<RhvEvent> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAutoDiscoveryService.class);
    private final AutoDiscoveryEngine discoveryEngine;
    private final RhvDiscoveryWorker discoveryWorker;
    private final ExecutorCompletionService<RhvEvent> executorCompletionService;
    private final ExecutorService executorService;
    /**
     * An entry lives from submission until the task's finally block, a successful cancel in
     * deleteEvent, or unscheduling in updateAllDiscoveryFrequenciesIfChanged removes it.
     */
    private ConcurrentHashMap<RhvEvent, Future<RhvEvent>> queuedEvents = new ConcurrentHashMap<>();
    /**
     * An empty map is read by updateAllDiscoveryFrequenciesIfChanged as "nothing scheduled", which
     * triggers registration of all servers.
     */
    private ConcurrentHashMap<String, RhvEvent> registeredEvents = new ConcurrentHashMap<>();
    /**
     * Delay in seconds from the RHV_AUTODISCOVERY_INIT_DELAY environment entry, 300 when unset.
     */
    @Value("#{environment['RHV_AUTODISCOVERY_INIT_DELAY']?:300}")
    private int rhvInitialDelay;

    @Autowired
    public RhvAutoDiscoveryService(RhvDiscoveryWorker discoveryWorker, AutoDiscoveryEngine discoveryEngine) {
        this.discoveryWorker = discoveryWorker;
        this.executorService = NamedExecutors.newSingleThreadExecutor("RHV-AUTO-DISCOVERY-SERVICE");
        this.executorCompletionService = new ExecutorCompletionService<>(executorService);
        this.discoveryEngine = discoveryEngine;
    }

    @PreDestroy
    public void cleanup() {
        executorService.shutdown();
    }

    public List<Event> getEventsToRegister() {
        // Returns at once with an empty list; the servers are scheduled later by
        // registerAllNewServers. Multiplying by 1000L keeps the math in long, so a delay of 300
        // gives a 300000 ms sleep.
        CompletableFuture.runAsync(
                () -> {
                    String who = ":RhvAutoDiscoveryService::getEventsToRegister() - ";
                    try {
                        LOGGER.info(who + "sleeping from: " +LocalDateTime.now() +" for(sec): " + rhvInitialDelay);
                        Thread.sleep(rhvInitialDelay*1000L);
                        LOGGER.info(who + "done sleeping" +LocalDateTime.now());
                        registerAllNewServers();
                    } catch (Exception e) {
                        LOGGER.error(who + "Exception", e);
                    }
                });
        //no events returned here, registration happens asynchronously
        return Collections.emptyList();
    }

    @Override
    public Future<RhvEvent> process(final RhvEvent event) {

        // The copy, not the caller's event, becomes the queuedEvents key and the task's input.
        RhvEvent newEvent = new RhvEvent(event);
        LOGGER.info("process() - Discovery request will be added if not queued: " + newEvent);
        updateAllDiscoveryFrequenciesIfChanged();

        // Schedules a periodic event only when the server has none registered and the worker
        // allows auto-discovery.
        if (shouldRegisterForAutodiscovery(newEvent)) {
            scheduleNewAutoDiscoveryEvent(newEvent);
        }
        // computeIfAbsent makes the check and the submit one atomic step per key: a second call
        // for a key already queued gets the existing future and starts no new task.
        return queuedEvents.computeIfAbsent(newEvent, e -> {
            LOGGER.info("process() - Discovery request queued for the server: " + e);
            return executorCompletionService.submit(createCallableTask(e));
        });
    }

    public Future<RhvEvent> processDiscoverNow(final RhvEvent rhvEvent) {
        // Rejects a manual request with code 8962 when the event is already queued; otherwise it
        // follows the normal process path.
        if (queuedEvents.containsKey(rhvEvent)) {
            TooManyConcurrentRequestsException toThrow = new TooManyConcurrentRequestsException(8962);
            toThrow.addErrorDetail(new LocalizableMessage("discovery.error.vmserver.already.in.progress"));
            throw toThrow;
        }
        return process(rhvEvent);
    }

    public void deleteEvent(final String serverName, final VmServerType workloadSubType) {
        // Prefers the event registered for the server, so the instance actually scheduled is the
        // one unscheduled; otherwise builds one with an empty host list.
        if(Objects.nonNull(registeredEvents.get(serverName)))
        {
            deleteEvent(registeredEvents.get(serverName),true);
        }
        else
        {
            deleteEvent(new RhvEvent(serverName, workloadSubType, new LinkedList<>()), true);
        }
    }

    public void deleteEvent(RhvEvent rhvEvent, boolean mayInterruptIfRunning) {
        Future<RhvEvent> future = queuedEvents.get(rhvEvent);
        if (Objects.nonNull(future)) {
            // The two-argument remove drops the entry only if it still maps to this future.
            if (future.cancel(mayInterruptIfRunning)) {
                queuedEvents.remove(rhvEvent, future);
            }
        }

        // Then unschedules the event, drops its registration and asks the worker to delete stored
        // details and stop any discovery for the server.
        discoveryEngine.unScheduleEvent(rhvEvent, mayInterruptIfRunning);
        registeredEvents.remove(rhvEvent.getServerName());
        discoveryWorker.deleteDiscoveryDetails(rhvEvent.getServerName(),
                rhvEvent.getVmType().getVmTypeString());
        discoveryWorker.stopDiscovery(rhvEvent.getServerName());
    }

    @Override
    public void shutdown() {
        super.shutdown();
        LOGGER.info("Shutting down RhvAutodiscovery, Events unprocessed: " + queuedEvents.keySet().toString());
        // Logs the events still queued, then clears the map.
        queuedEvents.clear();
    }

    private Callable<RhvEvent> createCallableTask(RhvEvent event) {
        // Failures are logged and rethrown so the future completes exceptionally; the finally
        // block frees the key for later requests either way.
        return () -> {
            try {
                discoveryWorker.startDiscovery(event);
                return event;
            }
            catch (Exception e) {
                LOGGER.error(e);
                throw e;
            }
            finally {
                LOGGER.debug("Removing queued event: " + event.toString());
                queuedEvents.remove(event);
            }
        };
    }

    private void scheduleNewAutoDiscoveryEvent(RhvEvent event) {
        // Only the server name and VM type of the given event are used; the worker builds the
        // event that is scheduled, and it replaces any entry for that server.
        RhvEvent newEvent =
                discoveryWorker.createDefaultEventWithDelayFor(event.getServerName(), event.getVmType());

        discoveryEngine.scheduleEventForListener(this, Collections.singletonList(newEvent));
        registeredEvents.put(newEvent.getServerName(), newEvent);
        LOGGER.info("scheduleNewAutoDiscoveryEvent() - new event scheduled " + newEvent);
    }

    private void updateAllDiscoveryFrequenciesIfChanged() {
        String who = RhvAutoDiscoveryService.class.getSimpleName() + ":"
                + "updateAllDiscoveryFrequenciesIfChanged() - ";
        // Three cases: auto-discovery disabled unschedules every registered event and clears the
        // registrations, nothing registered registers all servers, otherwise events whose period
        // differs from the worker's frequency are rescheduled.
        if (discoveryWorker.shouldNotRegisterAutodiscovery())
        {
            registeredEvents.forEach((s, e) -> {
                LOGGER.debug(who + "stopping auto discovery for" + s);
                discoveryEngine.unScheduleEvent(e, true);
                queuedEvents.remove(e);
            });
            registeredEvents.clear();
        }
        else if (registeredEvents.isEmpty())
        {
            //start stopped discoveries
            registerAllNewServers();
        }
        else
        {
            // Trigger periods are in milliseconds: a period of 600000 ms is 600 s, so with freqSec
            // 600 the event is kept and with 900 it is rescheduled. Events without a trigger are
            // skipped.
            int freqSec = discoveryWorker.getDiscoveryFrequencySeconds();
            //find all registered events which have different frequency than the global value
            List<Map.Entry<String, RhvEvent>> toChange = registeredEvents
                    .entrySet().stream().filter(e -> Objects.nonNull(e.getValue())
                            && Objects.nonNull(e.getValue().getTrigger())
                            && TimeUnit.MILLISECONDS
                            .toSeconds(e.getValue().getTrigger().getPeriod())
                            != freqSec)
                    .collect(Collectors.toList());

            //re-register them with the new frequency
            toChange.forEach(e -> {
                RhvEvent event = e.getValue();
                LOGGER.info(who + "found a different frequency for "
                        + event.getServerName()
                        + " rescheduling this with new frequency of (sec): "
                        + freqSec);
                LOGGER.info(
                        who + "deleting existing event for " + event.getServerName());
                //unschedule and delete it from the map
                discoveryEngine.unScheduleEvent(event, true);
                // Removing the entry first lets scheduleNewAutoDiscoveryEvent record the
                // replacement under the same server name.
                registeredEvents.remove(event.getServerName());
                LOGGER.info(
                        who + "adding new event for " + event.getServerName());

                //create a new event and schedule it with the new frequency
                RhvEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event.getServerName(), event.getVmType());
                scheduleNewAutoDiscoveryEvent(newEvent);
            });
        }
    }

    private boolean shouldRegisterForAutodiscovery(RhvEvent event) {
        // True only when no event is registered under the server name and the worker does not
        // forbid auto-discovery.
        return !registeredEvents.containsKey(
                event.getServerName()) && !discoveryWorker.shouldNotRegisterAutodiscovery();
    }

    private void registerAllNewServers() {
        // Skips events already held as values in registeredEvents, schedules the rest in one call,
        // then records each under its server name; each is cast to RhvEvent.
        List<Event> events =
                discoveryWorker.getEventsToRegister().stream()
                        .filter(e -> !registeredEvents.containsValue(e))
                        .collect(Collectors.toList());

        discoveryEngine.scheduleEventForListener(this, events);
        events.forEach(aEvent -> {
            RhvEvent event = registeredEvents.put(((RhvEvent) aEvent).getServerName(), (RhvEvent) aEvent);
        });
    }
}
