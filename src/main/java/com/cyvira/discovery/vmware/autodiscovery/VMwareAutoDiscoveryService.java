/*
 * Runs VMware discovery per server and keeps one recurring auto-discovery event registered per
 * server name. process() first re-checks scheduling against the worker's settings. It then
 * registers the server if it is new and submits the discovery to the executor. Equal events share
 * one pending future through queuedEvents until the task ends and removes itself. registeredEvents
 * maps each server name to its scheduled event. Initial registration is delayed asynchronously
 * from getEventsToRegister. Deleting an event cancels it, unschedules it, and clears the worker's
 * details for that server.
 */
package com.cyvira.discovery.vmware.autodiscovery;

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

@NBAutoDiscoveryService
public class VMwareAutoDiscoveryService extends AutoDiscoveryService<VMwareEvent> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareAutoDiscoveryService.class);

    private final VMwareDiscoveryWorker discoveryWorker;
    private final ExecutorService executorService;
    private final ExecutorCompletionService<VMwareEvent> executorCompletionService;
    /**
     * Maps an event, matched by VMwareEvent equality, to its future. An entry lives from
     * submission until the task's finally block removes it.
     */
    private ConcurrentHashMap<VMwareEvent, Future<VMwareEvent>> queuedEvents = new ConcurrentHashMap<>();
    /**
     * Maps each server name to the recurring event scheduled with the engine for it.
     */
    private ConcurrentHashMap<String, VMwareEvent> registeredEvents = new ConcurrentHashMap<>();
    private final AutoDiscoveryEngine discoveryEngine;


    /**
     * Startup delay in seconds, taken from the environment variable and defaulting to 300 when it
     * is unset.
     */
    @Value("#{environment['VMWARE_AUTODISCOVERY_INIT_DELAY']?:300}")
    private int vmwareInitialDelay;

    @Autowired
    public VMwareAutoDiscoveryService(VMwareDiscoveryWorker discoveryWorker, AutoDiscoveryEngine discoveryEngine) {
        this.discoveryWorker = discoveryWorker;
        // Created here and shut down in cleanup.
        this.executorService = NamedExecutors.newSingleThreadExecutor("VMWARE-AUTO-DISCOVERY-SERVICE");
        this.executorCompletionService = new ExecutorCompletionService<>(this.executorService);
        this.discoveryEngine = discoveryEngine;
    }

    @PreDestroy
    public void cleanup() {
        this.executorService.shutdown();
    }

    /**
     * Returns an empty list at once, so the engine registers nothing at startup. A background task
     * sleeps for the delay (300 gives 300000 ms) and then calls registerAllNewServers.
     */
    public List<Event> getEventsToRegister() {
        CompletableFuture.runAsync(() -> {
            String who = ":VMwareAutoDiscoveryService::getEventsToRegister() - ";
            try {
                LOGGER.info(who + "sleeping from: " + LocalDateTime.now() + " for(sec): " + vmwareInitialDelay);
                Thread.sleep(vmwareInitialDelay * 1000);
                LOGGER.info(who + "done sleeping" + LocalDateTime.now());

                registerAllNewServers();
            } catch (Exception e) {
                LOGGER.error(who + "Exception", e);
            }
        });
        return Collections.emptyList();
    }

    @Override
    public Future<VMwareEvent> process(VMwareEvent event) {
        event = new VMwareEvent(event);
        LOGGER.info("process() - Discovery request will be added if not queued: " + event);

        // Runs before the registration check, so a newly registered server uses the current
        // frequency settings.
        updateAllDiscoveryFrequenciesIfChanged();

        if (shouldRegisterForAutodiscovery(event)) {
            scheduleNewAutoDiscoveryEvent(event);
        }
        // If an equal event is already queued or running, this returns the existing future instead
        // of submitting again. After that task ends, a new call submits a fresh one.
        return queuedEvents.computeIfAbsent(event, e -> {
            LOGGER.info("process() - Discovery request queued for the server: " + e);
            return executorCompletionService.submit(createCallableTask(e));
        });
    }

    public Future<VMwareEvent> processDiscoverNow(VMwareEvent vmwareEvent) {
        // Unlike process, which joins an existing run, this rejects a duplicate with error 8962
        // and a localized "already in progress" message.
        if (queuedEvents.containsKey(vmwareEvent)) {
            TooManyConcurrentRequestsException toThrow = new TooManyConcurrentRequestsException(8962);
            toThrow.addErrorDetail(new LocalizableMessage("discovery.error.vmserver.already.in.progress"));
            throw toThrow;
        }

        return process(vmwareEvent);
    }

    public void deleteEvent(String serverName, VmServerType workloadSubType) {
        if (Objects.nonNull(registeredEvents.get(serverName))) {
            deleteEvent(registeredEvents.get(serverName), true);
        } else {
            // With no registered event, a placeholder with an empty host list still lets the
            // queued lookup and the worker cleanup run for this server.
            deleteEvent(new VMwareEvent(serverName, workloadSubType, new LinkedList<>()), true);
        }
    }

    public void deleteEvent(VMwareEvent vmwareEvent, boolean mayInterruptIfRunning) {
        Future<VMwareEvent> future = queuedEvents.get(vmwareEvent);
        if (Objects.nonNull(future)) {
            // The entry is removed only if the cancel succeeds. A task that already finished has
            // removed itself in its finally block.
            if (future.cancel(mayInterruptIfRunning)) {
                queuedEvents.remove(vmwareEvent, future);
            }
        }
        // Unschedules the recurring event, forgets the registration, and then has the worker
        // delete the details and stop any running discovery for the server.
        discoveryEngine.unScheduleEvent(vmwareEvent, mayInterruptIfRunning);
        registeredEvents.remove(vmwareEvent.getServerName());
        discoveryWorker.deleteDiscoveryDetails(vmwareEvent.getServerName(), vmwareEvent.getVmType().getVmTypeString());
        discoveryWorker.stopDiscovery(vmwareEvent.getServerName());
    }

    @Override
    public void shutdown() {
        super.shutdown();
        LOGGER.info("Shutting down VMwareAutodiscovery, Events unprocessed: " + queuedEvents.keySet().toString());
        // Only clears the tracking map; the executor itself is shut down in cleanup.
        queuedEvents.clear();
    }

    private Callable<VMwareEvent> createCallableTask(VMwareEvent event) {
        return () -> {
            try {
                discoveryWorker.startDiscovery(event);
                return event;
            } catch (Exception e) {
                LOGGER.error(e);
                throw e;
            } finally {
                LOGGER.debug("Removing queued event: " + event);
                // Runs on both success and failure, so the next request for an equal event is
                // submitted again. The rethrown exception makes the future complete exceptionally.
                queuedEvents.remove(event);
            }
        };
    }

    private void scheduleNewAutoDiscoveryEvent(VMwareEvent event) {
        // Only the server name and type are taken from the given event; the worker builds the
        // scheduled event. Storing it replaces any earlier registration for that server name.
        VMwareEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event.getServerName(), event.getVmType());
        discoveryEngine.scheduleEventForListener(this, Collections.singletonList(newEvent));
        registeredEvents.put(newEvent.getServerName(), newEvent);
        LOGGER.info("scheduleNewAutoDiscoveryEvent() - new event scheduled " + newEvent);
    }

    private void updateAllDiscoveryFrequenciesIfChanged() {
        String who = VMwareAutoDiscoveryService.class.getSimpleName() + ":updateAllDiscoveryFrequencies() - ";
        // When the worker says not to register, every recurring event is unscheduled and removed
        // from the queued map, then the registry is emptied.
        if (discoveryWorker.shouldNotRegisterAutodiscovery()) {
            registeredEvents.forEach((s, e) -> {
                LOGGER.debug(who + "stopping auto discovery for" + s);
                discoveryEngine.unScheduleEvent(e, true);
                queuedEvents.remove(e);
            });
            registeredEvents.clear();
        } else {
            if (registeredEvents.isEmpty()) {
                registerAllNewServers();
            } else {
                // Compares each trigger period, in milliseconds, with the worker's frequency in
                // seconds. For example, a period of 3600000 ms gives 3600 s; with a frequency of
                // 7200 the event is rescheduled. Events with no trigger are left alone.
                int freqSec = discoveryWorker.getDiscoveryFrequencySeconds();
                List<Map.Entry<String, VMwareEvent>> toChange = registeredEvents.entrySet().stream()
                        .filter(e -> Objects.nonNull(e.getValue())
                                && (Objects.nonNull(e.getValue().getTrigger())
                                && (TimeUnit.MILLISECONDS.toSeconds(e.getValue().getTrigger().getPeriod()) != freqSec)))
                        .collect(Collectors.toList());
                // The matches were collected into a list first, so entries are removed from the
                // registry only after the stream over it has finished.
                toChange.forEach(e -> {
                    VMwareEvent event = e.getValue();
                    LOGGER.info(who + "found a different frequency for " + event.getServerName() + " rescheduling this with new frequency of (sec): " + freqSec);
                    LOGGER.info(who + "deleting existing event for " + event.getServerName());
                    discoveryEngine.unScheduleEvent(event, true);
                    registeredEvents.remove(event.getServerName());

                    LOGGER.info(who + "adding new event for " + event.getServerName());
                    VMwareEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event.getServerName(), event.getVmType());
                    // scheduleNewAutoDiscoveryEvent builds its own default event from this one's
                    // name and type, then schedules and registers it.
                    scheduleNewAutoDiscoveryEvent(newEvent);
                });
            }
        }
    }

    private boolean shouldRegisterForAutodiscovery(VMwareEvent event) {
        // Registers only servers not yet in the registry, and only while the worker allows
        // auto-discovery.
        return !registeredEvents.containsKey(event.getServerName())
                && !discoveryWorker.shouldNotRegisterAutodiscovery();
    }

    private void registerAllNewServers() {
        // Skips events equal to one already registered, schedules the rest with the engine, and
        // then records each one by server name. The cast expects the worker to return VMwareEvent
        // instances.
        List<Event> events = discoveryWorker.getEventsToRegister().stream()
                .filter(e -> !registeredEvents.containsValue(e))
                .collect(Collectors.toList());
        discoveryEngine.scheduleEventForListener(this, events);
        events.forEach(aEvent -> {
            VMwareEvent event = registeredEvents.put(((VMwareEvent) aEvent).getServerName(), (VMwareEvent) aEvent);
        });
    }
}
