/*
 * Runs Nutanix auto-discovery: each server name has at most one registered recurring event, and
 * each processed event becomes a task on a single worker thread. process first reconciles the
 * schedules with the worker's current setting. Depending on that setting it registers servers,
 * drops all schedules when auto-discovery is disabled, or reschedules events whose period differs
 * from the configured frequency. It then queues the event unless an equal one is already pending.
 * queuedEvents holds pending futures and registeredEvents maps server names to their scheduled
 * events; the task's finally block and deleteEvent remove entries from both.
 */
package com.cyvira.discovery.nutanix.autodiscovery;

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
public class NutanixAutoDiscoveryService extends AutoDiscoveryService<NutanixEvent> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixAutoDiscoveryService.class);

    private final AutoDiscoveryEngine                      discoveryEngine;
    private final NutanixDiscoveryWorker                   discoveryWorker;
    private final ExecutorCompletionService<NutanixEvent>  executorCompletionService;
    private final ExecutorService executorService;
    /**
     * Pending or running tasks keyed by event; an entry exists from submission until its task
     * ends, which lets process deduplicate requests and processDiscoverNow reject them.
     */
    private ConcurrentHashMap<NutanixEvent, Future<NutanixEvent>> queuedEvents = new ConcurrentHashMap<>();
    /**
     * Maps each server name to its scheduled recurring event, one entry per name.
     */
    private ConcurrentHashMap<String, NutanixEvent> registeredEvents = new ConcurrentHashMap<>();
    /**
     * Seconds to wait before the first bulk registration; 300 when the environment variable is
     * absent.
     */
    @Value("#{environment['NUTANIX_AUTODISCOVERY_INIT_DELAY']?:300}")
    private int nutanixInitialDelay;

    @Autowired
    public NutanixAutoDiscoveryService(NutanixDiscoveryWorker discoveryWorker,
                                       AutoDiscoveryEngine discoveryEngine) {
        this.discoveryWorker = discoveryWorker;
        // A single thread, so discovery tasks run one at a time in submission order.
        this.executorService = NamedExecutors.newSingleThreadExecutor("NUTANIX-AUTO-DISCOVERY-SERVICE");
        this.executorCompletionService = new ExecutorCompletionService<>(executorService);
        this.discoveryEngine = discoveryEngine;
    }

    @PreDestroy
    public void cleanup() {
        // Stops accepting new tasks; tasks already submitted still run.
        executorService.shutdown();
    }

    public List<Event> getEventsToRegister() {
        // Returns immediately; servers are registered asynchronously after the initial delay
        CompletableFuture.runAsync(() -> {
            String who = ":NutanixAutoDiscoveryService::getEventsToRegister() - ";
            try {
                LOGGER.info(who + "sleeping from: " + LocalDateTime.now() + " for(sec): " + nutanixInitialDelay);
                // Holds a common-pool thread for the whole delay; an exception here, including
                // interruption, is only logged, and registration is then skipped.
                Thread.sleep(nutanixInitialDelay * 1000L);
                LOGGER.info(who + "done sleeping" + LocalDateTime.now());
                registerAllNewServers();
            } catch (Exception e) {
                LOGGER.error(who + "Exception", e);
            }
        });
        return Collections.emptyList();
    }

    @Override
    public Future<NutanixEvent> process(NutanixEvent event) {
        // Works on a copy, so the queued key is a different object from the caller's event.
        event = new NutanixEvent(event);
        LOGGER.info("process() - Discovery request will be added if not queued: " + event);

        // Runs on every call, so a changed frequency or a disabled setting takes effect at the
        // next processed event.
        updateAllDiscoveryFrequenciesIfChanged();
        if (shouldRegisterForAutodiscovery(event)) {
            scheduleNewAutoDiscoveryEvent(event);
        }
        // Compute task for this event
        return queuedEvents.computeIfAbsent(event, ev -> {
            LOGGER.info("process() - Discovery request queued for the server: " + ev);
            // Submitting inside computeIfAbsent means two concurrent calls for an equal event
            // create one task and share its future.
            return executorCompletionService.submit(createCallableTask(ev));
        });
    }

    public Future<NutanixEvent> processDiscoverNow(NutanixEvent nutanixEvent) {
        // Rejects with error 8962 while an equal event is pending, where process would hand back
        // the existing future.
        if (queuedEvents.containsKey(nutanixEvent)) {
            TooManyConcurrentRequestsException toThrow = new TooManyConcurrentRequestsException(8962);
            toThrow.addErrorDetail(new LocalizableMessage("discovery.error.vmserver.already.in.progress"));
            throw toThrow;
        }
        return process(nutanixEvent);
    }

    public void deleteEvent(String serverName, VmServerType workloadSubType) {
       // Prefers the event registered for this server; otherwise builds one from the name and type
       // with an empty host list.
       if (Objects.nonNull(registeredEvents.get(serverName))) {
           deleteEvent(registeredEvents.get(serverName), true);
       } else {
           deleteEvent(new NutanixEvent(serverName, workloadSubType, new LinkedList<>()), true);
       }
    }

    public void deleteEvent(NutanixEvent nutanixEvent, boolean mayInterruptIfRunning) {
        Future<NutanixEvent> future = queuedEvents.get(nutanixEvent);
        if (Objects.nonNull(future)) {
            future.cancel(mayInterruptIfRunning);
            // The two-argument remove drops the entry only if it still maps to this future, so a
            // task submitted in the meantime stays in place.
            queuedEvents.remove(nutanixEvent, future);
        }
        // Cleanup continues even when nothing was queued: the schedule, the registration, the
        // stored details and any running discovery are cleared by server name.
        discoveryEngine.unScheduleEvent(nutanixEvent, mayInterruptIfRunning);
        registeredEvents.remove(nutanixEvent.getServerName());
        discoveryWorker.deleteDiscoveryDetails(nutanixEvent.getServerName(), nutanixEvent.getVmType().getVmTypeString());
        discoveryWorker.stopDiscovery(nutanixEvent.getServerName());
    }

    @Override
    public void shutdown() {
        super.shutdown();
        LOGGER.info("Shutting down nutanixAutodiscovery, Events unprocessed: " + queuedEvents.keySet().toString());
        // Pending entries are discarded after they are logged.
        queuedEvents.clear();
    }

    private Callable<NutanixEvent> createCallableTask(NutanixEvent event) {
        return () -> {
            try {
                discoveryWorker.startDiscovery(event);
                return event;
            } catch (Exception e) {
                LOGGER.error(e);
                // Rethrown so the future completes exceptionally; the finally block still removes
                // the entry.
                throw e;
            } finally {
                LOGGER.debug("Removing queued event: " + event.toString());
                // Removing the entry here, whether the run succeeded or failed, lets a later
                // process call for the same event submit a fresh task.
                queuedEvents.remove(event);
            }
        };
    }

    private void scheduleNewAutoDiscoveryEvent(NutanixEvent event) {
        // Schedules a fresh event built by the worker for this server instead of the incoming one,
        // then records it by server name, replacing any earlier entry.
        NutanixEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(
                event.getServerName(), event.getVmType(), event.getHostsToTry());
        discoveryEngine.scheduleEventForListener(this, Collections.singletonList(newEvent));
        registeredEvents.put(newEvent.getServerName(), newEvent);
        LOGGER.info("scheduleNewAutoDiscoveryEvent() - new event scheduled " + newEvent);
    }

    private void updateAllDiscoveryFrequenciesIfChanged() {
        String who = NutanixAutoDiscoveryService.class.getSimpleName()+":"+"updateAllDiscoveryFrequenciesIfChanged() - ";
        // When disabled, unschedule and forget every registered event and drop its pending entry.
        if (discoveryWorker.shouldNotRegisterAutodiscovery()) {
            registeredEvents.forEach((s, e) -> {
                LOGGER.debug(who + "stopping auto discovery for" + s);
                discoveryEngine.unScheduleEvent(e, true);
                queuedEvents.remove(e);
            });
            registeredEvents.clear();
            return;
        } else if (registeredEvents.isEmpty()) {
            // Nothing is registered yet, for example because the delayed startup registration has
            // not run, so all servers are registered now.
            registerAllNewServers();
            return;
        }
        int freqSec = discoveryWorker.getDiscoveryFrequencySeconds();
        // Example: a trigger period of 1800000 ms converts to 1800 s, so with freqSec 600 the
        // event is rescheduled and with 1800 it is left alone. The matches are collected into a
        // list first because the loop below removes entries from registeredEvents.
        List<Map.Entry<String, NutanixEvent>> toChange = registeredEvents.entrySet().stream()
                .filter(e -> Objects.nonNull(e.getValue())
                        && Objects.nonNull(e.getValue().getTrigger())
                        && TimeUnit.MILLISECONDS.toSeconds(e.getValue().getTrigger().getPeriod()) != freqSec)
                .collect(Collectors.toList());
        toChange.forEach(e -> {
            NutanixEvent event = e.getValue();
            LOGGER.info(who + "found a different frequency for " + event.getServerName() + " rescheduling this with new frequency of (sec): " + freqSec);

            LOGGER.info(who + "deleting existing event for " + event.getServerName());
            discoveryEngine.unScheduleEvent(event, true);
            registeredEvents.remove(event.getServerName());

            LOGGER.info(who + "adding new event for " + event.getServerName());
            // Builds a replacement from the old event's name, type and hosts;
            // scheduleNewAutoDiscoveryEvent then schedules it and registers it under the same
            // name.
            NutanixEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(
                    event.getServerName(), event.getVmType(), event.getHostsToTry());
            scheduleNewAutoDiscoveryEvent(newEvent);
        });
    }

    private boolean shouldRegisterForAutodiscovery(NutanixEvent event) {
        // Registration is skipped if the server already has an entry or auto-discovery is
        // disabled.
        return !registeredEvents.containsKey(event.getServerName()) && !discoveryWorker.shouldNotRegisterAutodiscovery();
    }

    private void registerAllNewServers() {
        List<Event> events = discoveryWorker.getEventsToRegister().stream()
                .filter(e -> !registeredEvents.containsValue(e))
                .collect(Collectors.toList());
        discoveryEngine.scheduleEventForListener(this, events);
        // The cast assumes the worker returns only NutanixEvent instances; a later event with the
        // same server name replaces the earlier map entry.
        events.forEach(aEvent -> registeredEvents.put(((NutanixEvent)aEvent).getServerName(), (NutanixEvent) aEvent));
    }

}
