/*
 * Runs cloud discovery for servers both on demand and on a periodic schedule registered with the
 * AutoDiscoveryEngine. process is the common entry point: it first brings the periodic schedules
 * in line with the worker's current frequency, then registers a schedule for a new server, and
 * finally submits the discovery to a single-thread executor. Two maps hold the shared state:
 * queuedEvents maps a pending event to its future, so equal requests share one task, and
 * registeredEvents maps a server name to its scheduled periodic event. A submitted task removes
 * its own queuedEvents entry when it ends, and deleteEvent undoes both maps, the engine schedule
 * and the worker's stored details.
 */
package com.cyvira.discovery.cloud.autodiscovery;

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
public class CloudAutoDiscoveryService extends AutoDiscoveryService<CloudEvent> {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAutoDiscoveryService.class);
    private final AutoDiscoveryEngine discoveryEngine;
    private final CloudDiscoveryWorker discoveryWorker;
    private final ExecutorService executorService;
    private final ExecutorCompletionService<CloudEvent> executorCompletionService;
    /**
     * Keyed by CloudEvent equality, which compares only server name and config name, so two
     * requests for the same server and config share one future.
     */
    private ConcurrentHashMap<CloudEvent, Future<CloudEvent>> queuedEvents = new ConcurrentHashMap<>();
    /**
     * Keyed by server name, so at most one periodic event per server is kept here.
     */
    private ConcurrentHashMap<String, CloudEvent> registeredEvents = new ConcurrentHashMap<>();

    /**
     * Seconds to wait before all servers are first registered; the value is 300 when the
     * environment variable is absent.
     */
    @Value("#{environment['CLOUD_AUTODISCOVERY_INIT_DELAY']?:300}")
    private int cloudInitialDelay;

    @Autowired
    public CloudAutoDiscoveryService(CloudDiscoveryWorker discoveryWorker, AutoDiscoveryEngine discoveryEngine) {
        this.discoveryWorker = discoveryWorker;
        // With one worker thread, queued discoveries run one at a time, in the order they were
        // submitted.
        this.executorService = NamedExecutors.newSingleThreadExecutor("CLOUD-AUTO-DISCOVERY");
        this.executorCompletionService = new ExecutorCompletionService<>(executorService);
        this.discoveryEngine = discoveryEngine;
    }

    @PreDestroy
    public void cleanup() {
        this.executorService.shutdown();
    }

    public List<Event> getEventsToRegister() {
        /* registering new events is delayed asynchronously by the configured initial delay
         */
        CompletableFuture.runAsync(() -> {
            String who = ":CloudAutoDiscoveryService::getEventsToRegister() - ";
            try {
                LOGGER.info(who + "sleeping from: " + LocalDateTime.now() +
                        " for(sec): " + this.cloudInitialDelay);
                // With the default delay of 300 this sleeps 1000L × 300 = 300000 ms, which is five
                // minutes; the long multiplier keeps the product out of int overflow.
                Thread.sleep(1000L * cloudInitialDelay);
                LOGGER.info(who + "done sleeping" + LocalDateTime.now());
                registerAllNewServers();
            } catch(Exception e) {
                // Any failure, including an interrupted sleep, is only logged; the servers can
                // still be registered later, when process finds registeredEvents empty.
                LOGGER.error(who + "Exception", e);
            }
        });

        // The engine gets no events from this return value; registration happens in the background
        // task above.
        return Collections.emptyList();
    }

    @Override
    public Future<CloudEvent> process(CloudEvent event) {

        //Copy the event, otherwise the queuedEvents hashmap entry will change when the contents of
        //the event object changes
        event = new CloudEvent(event);
        LOGGER.info("process() - Discovery request will be added if not queued: " + event);
        // Runs before the registration check, so a changed frequency or a switched-off
        // autodiscovery takes effect first.
        updateAllDiscoveryFrequenciesIfChanged();

        if (shouldRegisterForAutodiscovery(event)) {
            scheduleNewAutoDiscoveryEvent(event);
        }

        // computeIfAbsent submits at most one task per equal event; if an equal event is already
        // pending, its existing future is returned and nothing new is queued.
        return this.queuedEvents.computeIfAbsent(event, (e) -> {
            LOGGER.info("process() - Discovery request queued for the server: " + e);
            return this.executorCompletionService.submit(createCallableTask(e));
        });
    }

    /**
     * Takes a Cloud event and starts deep discovery on the event.
     * @param cloudEvent to start discovery on.
     * @return the discovery event if it could be added to discovery.
     * @exception TooManyConcurrentRequestsException is thrown if discovery is currently serving a similar event.
     */
    public Future<CloudEvent> processDiscoverNow(CloudEvent cloudEvent) {
        // An equal event (same server name and config name) that is still waiting or running makes
        // this call fail, instead of sharing that event's future the way process would.
        if (this.queuedEvents.containsKey(cloudEvent)) {
            final TooManyConcurrentRequestsException toThrow = new TooManyConcurrentRequestsException(8962);
            toThrow.addErrorDetail(new LocalizableMessage("discovery.error.vmserver.already.in.progress"));
            throw toThrow;
        }
        return this.process(cloudEvent);
    }

    /**
     * Deletes an AutoDiscovery event.
     *
     * @param serverName      name of the server whose event needs to be deleted.
     * @param workloadSubType Type of workload
     */
    public void deleteEvent(String serverName, VmServerType workloadSubType) {

        // A registered periodic event is used when one exists, so the engine unschedules exactly
        // that event.
        if (Objects.nonNull(this.registeredEvents.get(serverName))) {
            deleteEvent(this.registeredEvents.get(serverName), true);
        } else {
            // This event has no config name, so it matches only queued events for the server whose
            // config name is also null.
            deleteEvent(new CloudEvent(serverName, workloadSubType, new LinkedList<>()), true);
        }
    }

    /**
     * Deletes an AutoDiscovery event
     *
     * @param cloudEvent           The event to delete
     * @param mayInterruptIfRunning Flag indicating that the current task should be interrupted
     */
    public void deleteEvent(CloudEvent cloudEvent, boolean mayInterruptIfRunning) {
        Future<CloudEvent> future = this.queuedEvents.get(cloudEvent);
        if (Objects.nonNull(future)) {
            future.cancel(mayInterruptIfRunning);
            // The two-argument remove drops the entry only if it still maps to this future, so a
            // newer task queued in the meantime for an equal event is kept.
            this.queuedEvents.remove(cloudEvent, future);
        }
        // Unscheduling runs even when nothing was queued, so a server with no pending work still
        // loses its periodic schedule.
        this.discoveryEngine.unScheduleEvent(cloudEvent, mayInterruptIfRunning);
        this.registeredEvents.remove(cloudEvent.getServerName());
        discoveryWorker.deleteDiscoveryDetails(cloudEvent.getServerName(), cloudEvent.getVmType().getVmTypeString());
        discoveryWorker.stopDiscovery(cloudEvent.getServerName());
    }

    @Override
    public void shutdown() {
        super.shutdown();
        LOGGER.info("Shutting down CloudAutodiscovery, Events unprocessed: " + this.queuedEvents.keySet().toString());
        // This method drops the futures from the map without cancelling them.
        this.queuedEvents.clear();
    }


    /**
     * The task's finally block frees its queuedEvents slot after both success and failure, so a
     * later equal request is queued afresh; the rethrown exception makes the future complete
     * exceptionally.
     */
    private Callable<CloudEvent> createCallableTask(CloudEvent event) {
        return () -> {
            try {
                discoveryWorker.startDiscovery(event);
                return event;
            } catch (Exception e) {
                LOGGER.error(e);
                throw e;
            } finally {
                LOGGER.debug("Removing queued event: " + event.toString());
                //Remove the event immediately when the task finishes
                this.queuedEvents.remove(event);
            }
        };
    }
    private void scheduleNewAutoDiscoveryEvent(CloudEvent event) {
        // The worker supplies the periodic event for this server and type; putting it under the
        // server name replaces any earlier registration for that server.
        CloudEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event.getServerName(), event.getVmType());
        this.discoveryEngine.scheduleEventForListener(this, Collections.singletonList(newEvent));
        this.registeredEvents.put(newEvent.getServerName(), newEvent);
        LOGGER.info("scheduleNewAutoDiscoveryEvent() - new event scheduled " + newEvent);
    }

    private void updateAllDiscoveryFrequenciesIfChanged() {
        final String who = CloudAutoDiscoveryService.class.getSimpleName() + ":updateAllDiscoveryFrequenciesIfChanged() - ";
        // There are three cases: if autodiscovery is off, every schedule is cleared; if nothing is
        // registered yet, all servers are registered; otherwise only events whose period differs
        // from the configured frequency are rescheduled.
        if (this.discoveryWorker.shouldNotRegisterAutodiscovery()) {
            // Futures removed from queuedEvents here are not cancelled by this method.
            this.registeredEvents.forEach((s, e) -> {
                LOGGER.debug(who + "stopping auto discovery for" + s);
                this.discoveryEngine.unScheduleEvent(e, true);
                this.queuedEvents.remove(e);
            });
            this.registeredEvents.clear();
        } else if (this.registeredEvents.isEmpty()) {
            registerAllNewServers();
        } else {
            int freqSec = discoveryWorker.getDiscoveryFrequencySeconds();
            // The period is in milliseconds and is truncated to seconds: 3600000 ms gives 3600 s,
            // which matches a frequency of 3600 and is left alone, while a frequency of 7200
            // reschedules it. Events without a trigger are never changed, and matches are
            // collected before any map change.
            List<Map.Entry<String, CloudEvent>> toChange = this.registeredEvents.entrySet().stream().filter(e -> Objects.nonNull(e.getValue()) && Objects.nonNull(e.getValue().getTrigger()) &&
                    TimeUnit.MILLISECONDS.toSeconds(e.getValue().getTrigger().getPeriod()) != freqSec).collect(Collectors.toList());

            toChange.forEach(e -> {
                CloudEvent event = e.getValue();
                LOGGER.info(who + "found a different frequency for " + event.getServerName() +
                        " rescheduling this with new frequency of (sec): " + freqSec);
                LOGGER.info(who + "deleting existing event for " + event.getServerName());
                this.discoveryEngine.unScheduleEvent(event, true);
                this.registeredEvents.remove(event.getServerName());

                LOGGER.info(who + "adding new event for " + event.getServerName());
                // scheduleNewAutoDiscoveryEvent builds its own event from this one's server name
                // and type, so only those two fields of newEvent are used.
                CloudEvent newEvent = discoveryWorker.createDefaultEventWithDelayFor(event.getServerName(), event.getVmType());
                scheduleNewAutoDiscoveryEvent(newEvent);
            });
        }
    }

    private boolean shouldRegisterForAutodiscovery(CloudEvent event) {
        // Only snapshot management servers that are not yet registered get a periodic schedule,
        // and none does while the worker says autodiscovery should not be registered.
        return !this.registeredEvents.containsKey(event.getServerName()) && !this.discoveryWorker.shouldNotRegisterAutodiscovery() &&
                VmServerType.SNAPSHOT_MANAGEMENT_SERVER.equals(event.getVmType());
    }

    private void registerAllNewServers() {
        // containsValue uses CloudEvent equality: an event with the same server and config name as
        // a registered one is skipped, while one that differs only in config name replaces the
        // registration under its server name.
        List<Event> events = this.discoveryWorker.getEventsToRegister().stream()
                .filter(e -> !this.registeredEvents.containsValue(e)).collect(Collectors.toList());
        this.discoveryEngine.scheduleEventForListener(this, events);

        events.forEach(aEvent -> {
            CloudEvent event = this.registeredEvents.put(((CloudEvent)aEvent).getServerName(), (CloudEvent) aEvent);
        });
    }

}
