package com.cyvira.discovery.autodiscovery;

import com.cyvira.discovery.autodiscovery.config.AutoDiscoveryEngine;
import com.cyvira.discovery.autodiscovery.config.bus.EventProvider;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.autodiscovery.event.EventHandler;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base class for any implementation of auto-discovery service.
 * @param <T> is the type of event that will be processed by the service
 */
public abstract class AutoDiscoveryService<T extends Event> implements Runnable, EventProvider, EventHandler<T> {
    /**
     * Named after the concrete subclass, so log lines show which service wrote them.
     */
    private final ILogger logger;
    /**
     * Volatile because beforeShutDown sets it on a shutdown thread while the loop in start reads
     * it on the service thread.
     */
    protected volatile boolean stopping = false;

    @Autowired
    private AutoDiscoveryEngine autoDiscoveryEngine;

    /**
     * Unbounded deque, so add in handleEvent never blocks the bus thread; events pile up if
     * process is slower than delivery.
     */
    protected final BlockingDeque<T> linkedBlockingDeque = new LinkedBlockingDeque<>();

    protected AutoDiscoveryService() {
        logger = LoggerFactory.getLogger(this.getClass().getCanonicalName());
    }

    /**
     * Callback to handle the event delivered by {@link EventBus}. Preferred way to
     * package the event for required processing instead of overriding the
     * method. Consumers can override {@link #preProcess(Event)}} if required.
     * * @param event - {@link Event}
     */
    @Override
    public void handleEvent(T event) {
        // Whatever preProcess returns is queued as is; add throws NullPointerException if it
        // returns null.
        T preProcessedEvent = preProcess(event);
        linkedBlockingDeque.add(preProcessedEvent);
    }

    /**
     * Pre-process the event prior to being handled. For scenarios when {@link EventBus}
     * is overkill, events can be pre-processed to filter of wrap the event.
     * @param event - {@link Event}
     * @return single or sub-set of events
     */
    protected T preProcess(T event) {
        return event;
    }

    /**
     * Consumer must override this method so that the event is processed sequentially
     * and carefully designed.
     */
    public abstract Future<T> process(T t);

    /**
     * Must be invoked by the service.
     */
    @Override
    public void run() {
        // Registration with the bus must come before the loop starts, because start blocks this
        // thread until shutdown.
        autoDiscoveryEngine.scheduleEventForListener(this, getEventsToRegister());
        start();
    }

    /**
     * Starts actual processing of the incoming events. Blocks until the queue
     * is stopped.
     */
    protected void start() {
        String who = Thread.currentThread().getName()+ "- " + this.getClass().getSimpleName() + "::start() - ";
        logger.debug(who + "Running AutoDiscovery service...");
        // The stopping flag is only checked between events, so a thread blocked in take leaves the
        // loop only on interrupt.
        while (!Thread.currentThread().isInterrupted() && !stopping) {
            T event = null;
            try {
                logger.debug(who + "Waiting for event...");
                event = linkedBlockingDeque.take();
                // The returned Future is ignored, so any work process hands off is not awaited
                // before the next take.
                process(event);
            } catch (InterruptedException e) {
                logger.error("Thread " + Thread.currentThread().getName() + "interruped when blocked on taking event.", e);
                // Restores the interrupt status cleared by take so the executor and callers still
                // see it.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // Any other failure is logged and the loop continues with the next event.
                logger.error(who + "Could not process the event.", e);
            }
        }
    }

    /**
     * To be invoked to gracefully shutdown the discovery service.
     */
    public void shutdown() {
        autoDiscoveryEngine.shutdown(this, true);
    }

    /**
     * Any pre-processing or pre-shutdown steps must be performed in this method if required.
     */
    public void beforeShutDown() {
        // Set before clearing so the loop does not keep consuming events that are being discarded.
        stopping = true;
        logger.info(this.getClass().getSimpleName() + " shutting down, clearing AutodiscoveryEvents: "
                + Arrays.toString(linkedBlockingDeque.toArray()));
        linkedBlockingDeque.clear();
    }
}
