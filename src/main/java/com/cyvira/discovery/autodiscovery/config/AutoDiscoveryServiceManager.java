/*
 * Tracks each running discovery service with the Future its executor returned, and stops a service
 * by calling beforeShutDown, removing its entry and cancelling that Future. Shutting down the
 * whole manager runs every service's stop steps on the calling thread, then shuts the executor
 * down. Stopping a single service runs the same steps asynchronously, and only if that service is
 * registered.
 */
package com.cyvira.discovery.autodiscovery.config;

import com.cyvira.discovery.autodiscovery.AutoDiscoveryService;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AutoDiscoveryServiceManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AutoDiscoveryServiceManager.class);

    private final ConcurrentHashMap<AutoDiscoveryService, Future> serviceMap = new ConcurrentHashMap<>();
    private final ExecutorService serviceExecutor;
    private final String who = AutoDiscoveryServiceManager.class.getSimpleName();

    public AutoDiscoveryServiceManager(ExecutorService serviceExecutor) {
        this.serviceExecutor = serviceExecutor;
    }

    public void submit(AutoDiscoveryService service) {
        LOGGER.info(who + ":submit() - " + service);
        // The service is a Runnable, so the executor thread runs its run(), which schedules its
        // events and then blocks in start() until stopped.
        Future<?> task = serviceExecutor.submit(service);
        serviceMap.put(service, task);
    }
    public void shutdown() {
        LOGGER.info(who + "shutdown() - Shutting down bean...");
        // Each shutdown runs on this thread, so beforeShutDown has run before shutdownNow below
        // interrupts service threads.
        serviceMap.keySet().forEach(service -> getRunnable(service, true).run());
        serviceExecutor.shutdownNow();
    }

    <T extends Event> void shutdown(AutoDiscoveryService<T> autoDiscoveryService, boolean mayInterrupt) {
        if (serviceMap.containsKey(autoDiscoveryService)) {
            LOGGER.info(who + ":shutdown() - Shutdown queued " + autoDiscoveryService);
            // Without an executor argument this runs on the common ForkJoinPool, so the caller
            // returns before the service is stopped.
            CompletableFuture.runAsync(getRunnable(autoDiscoveryService, mayInterrupt));
        } else {
            LOGGER.error(who + ":shutdown() - Cannot shutdown, no registered service found" + autoDiscoveryService);
        }
    }

    private Runnable getRunnable(AutoDiscoveryService service, boolean interrupt) {
        return () -> {
            String threadName = who + ":" + Thread.currentThread().getName();
            LOGGER.info(threadName + " - Running shutdown");
            try {
                // Sets stopping and empties the queue first; a thread blocked in take() leaves the
                // loop only when cancel(true) interrupts it or another event arrives.
                service.beforeShutDown();
                // Removal returns null when another shutdown already removed this service, so each
                // Future is cancelled at most once.
                Future serviceFuture = serviceMap.remove(service);
                if (Objects.nonNull(serviceFuture)) {
                    // cancel returns false if the task has already completed or been cancelled.
                    boolean status = serviceFuture.cancel(interrupt);
                    if (status) {
                        LOGGER.info(threadName + " - Service shutdown succeeded for: " + service);
                    } else {
                        LOGGER.info(threadName + " - Service shutdown failed for: " + service);
                    }

                } else {
                    LOGGER.debug(threadName + " - Service not registered for: " + service);
                }
            } catch (Exception e) {
                LOGGER.error(threadName + " - Exception when shutting down... ", e);
            }
        };
    }
}
