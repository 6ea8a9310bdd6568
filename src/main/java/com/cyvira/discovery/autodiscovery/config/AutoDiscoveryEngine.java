package com.cyvira.discovery.autodiscovery.config;

import com.cyvira.discovery.autodiscovery.AutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.config.bus.EventBus;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.autodiscovery.event.EventHandler;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Core class responsible to scheduling event to the registered {@link EventBus}.
 * Fetches all the registered handlers for an {@link Event} and posts them to the {@link EventBus} when the
 * {@link Event} is scheduled.
 */
public class AutoDiscoveryEngine {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AutoDiscoveryEngine.class);

    // Scheduler that fires each event according to its trigger.
    private final ThreadPoolTaskScheduler eventScheduler;

    // Core EventBus where all scheduled events will be posted to it.
    private final EventBus eventBus;

    /**
     * Keyed by the event, so equal events share one entry and a later schedule replaces the
     * earlier future.
     */
    private final Map<Event, ScheduledFuture> scheduledEvents;
    private final AutoDiscoveryServiceManager serviceManager;
    private final String who = AutoDiscoveryEngine.class.getSimpleName();

    public AutoDiscoveryEngine(EventBus eventBus, ThreadPoolTaskScheduler eventScheduler,
                               AutoDiscoveryServiceManager serviceManager) {
        if (Objects.isNull(eventBus) || Objects.isNull(eventScheduler) || Objects.isNull(serviceManager)) {
            throw new IllegalArgumentException("Unsatisfied dependencies!");
        }
        this.eventBus = eventBus;
        this.eventScheduler = eventScheduler;
        this.serviceManager = serviceManager;
        scheduledEvents = new ConcurrentHashMap<>();
        LOGGER.info(who + ":constructor() - Initialized...");
    }

    public void unScheduleEvent(Event event, boolean mayInterruptIfRunning) {
        // Unknown events are ignored silently.
        ScheduledFuture toRemove = scheduledEvents.get(event);
        if (!Objects.isNull(toRemove)) {
            boolean res = toRemove.cancel(mayInterruptIfRunning);
            if (res) {
                // The entry is kept when cancel fails, for example after a one-shot trigger has
                // already completed.
                scheduledEvents.remove(event);
                LOGGER.info(who + ":unScheduleEvent() - Event unscheduled: " + event);
            } else {
                LOGGER.info(who + ":unScheduleEvent() - Failed to unschedule event: " + event);
            }
        }
    }

    /***
     * Initializes {@link EventBus} and schedules {@code events} on the
     * provided {@code eventListener}.
     * {@code eventListener} must be a concrete implementation of {@link EventHandler})
     *
     * @param eventListener - {@link EventHandler} to register on the bus
     * @param events - List of {@link Event}
     */
    public void scheduleEventForListener(EventHandler eventListener, List<Event> events) {
        if (Objects.isNull(eventListener)) {
            throw new IllegalArgumentException("EventListener cannot be null!");
        } else if (Objects.isNull(events)) {
            throw new IllegalArgumentException("Events cannot be null!");
        }
        LOGGER.info(who + ":scheduleEventForListener() - Registering(Listener): " + eventListener);
        // initialize the bus
        events.forEach(e -> eventBus.register(eventListener, e.getType()));
        // Now push the events to the event scheduler
        events.forEach(e -> {
            ScheduledFuture<?> future = schedule(e);
            scheduledEvents.put(e, future);
        });
    }

    /**
     * Posts the event to the EventBus immediately
     * @param event
     */
    public void post(Event event) {
        LOGGER.info(who + ":post() - Delivering event - " + event);
        eventBus.post(event);
    }

    private ScheduledFuture<?> schedule(Event event) {
        LOGGER.info(who + ":schedule() - Registering: " + event);
        // The scheduler returns null when the trigger yields no next time; ConcurrentHashMap.put
        // then throws NullPointerException.
        return eventScheduler.schedule(() -> eventBus.post(event), event.getTrigger());
    }

    public void shutdown() {
        LOGGER.info(who + ":shutdown() - Shutting down bean...");
        eventScheduler.shutdown();
    }

    public <T extends Event> void shutdown(AutoDiscoveryService<T> autoDiscoveryService, boolean mayInterrupt) {
        LOGGER.info(who + ":shutdown() - Shutting down: " + autoDiscoveryService.getClass().getName());
        // Scheduled events stay scheduled after this; only the listener is removed from the bus.
        serviceManager.shutdown(autoDiscoveryService, mayInterrupt);

        // Unregister the incoming events.
        eventBus.unregister(autoDiscoveryService);
    }
}
