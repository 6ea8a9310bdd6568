/*
 * Keeps, for each event class, a set of handlers in a concurrent map, and delivers events to them.
 * register adds a handler to its type's set, the two unregister methods remove it from one set or
 * from all sets, and delete drops a type's whole set. post finds the set by the event's exact
 * runtime class and calls each handler in turn. A handler that throws an Exception is logged and
 * skipped, so the handlers after it still get the event.
 */
package com.cyvira.discovery.autodiscovery.config.bus;

import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.autodiscovery.event.EventHandler;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventBusImpl implements EventBus {

	private static final ILogger LOGGER = LoggerFactory.getLogger(EventBusImpl.class);

	private final String identifier;
	/**
	 * Sets are copy-on-write, so post iterates a snapshot while other threads register or
	 * unregister. A handler already in the set is not added twice.
	 */
	private final ConcurrentHashMap<Class, CopyOnWriteArraySet<EventHandler>> subscribers = new ConcurrentHashMap<>();
	/**
	 * Prefix put in front of most log messages from this bus.
	 */
	private final String who = "AutoDiscoveryEventBusImpl:";

	public EventBusImpl() {
		identifier = "eventBus";
	}

	public EventBusImpl(String identifier) {
		this.identifier = identifier;
	}

	/* 
	 * registers for an eventType
	 */
	@Override
	public void register(EventHandler subscriber, Class eventType) {
		if (Objects.isNull(subscriber)) {
			throw new IllegalArgumentException("Subscriber must not be null!");
		}
		if (Objects.isNull(eventType)) {
			throw new IllegalArgumentException("Event must not be null!");
		}
		LOGGER.info(who + "register() - Registering: " + subscriber + " for EventType: " + eventType);

		// computeIfAbsent creates the set atomically, so two first registrations for the same type
		// end up in one shared set and neither replaces the other.
		Set<EventHandler> set = subscribers.computeIfAbsent(eventType, k -> new CopyOnWriteArraySet<>());
		set.add(subscriber);
	}

	/*
	 * Unregister the subscriber for all events
	 */
	@Override
	public void unregister(EventHandler subscriber) {
		if (Objects.isNull(subscriber)) {
			throw new IllegalArgumentException("Subscriber must not be null!");
		}
		// Every type's set is searched, and emptied sets stay in the map under their key.
		subscribers.forEach((c, v) -> {
			boolean res = v.remove(subscriber);
			if (!res) {
				LOGGER.debug(who + "unregister() - EventListener was not present: " + subscriber);
			} else {
				LOGGER.debug(who + "unregister() - EventListener unregistered: " + subscriber);
			}
		});
	}

	/*
	 * Delete all subscribers for an EventType
	 */
	@Override
	public void delete(Class eventType) {
		if (Objects.isNull(eventType)) {
			throw new IllegalArgumentException("Event must not be null!");
		}
		LOGGER.info(who + "delete() - Deleting for: " + eventType);
		// The type's whole set is dropped; a later register for that type starts a new one.
		subscribers.remove(eventType);
	}

	@Override
	public void unregister(EventHandler subscriber, Class eventType) {
		if (Objects.isNull(subscriber)) {
			throw new IllegalArgumentException("Subscriber must not be null!");
		}
		if (Objects.isNull(eventType)) {
			throw new IllegalArgumentException("Event must not be null!");
		}
		LOGGER.info(who + "unregister() - Unregistering " + subscriber + " for EventType: " + eventType);

		// An unknown type does nothing here, and an emptied set is left in place.
		Set<EventHandler> set = subscribers.get(eventType);
		if (Objects.nonNull(set)) {
			set.remove(subscriber);
		}
	}

	/*
	 * Post the event. 
	 * Each subscriber will be notified about the event with the event type
	 */
	@Override
	public void post(Event event) {
		if (Objects.isNull(event)) {
			throw new IllegalArgumentException("Event must not be null!");
		}
		LOGGER.info(who + "post() - Posting event: " + event);

		// Lookup uses the exact class, so a handler registered for a supertype gets no subclass
		// events.
		Set<EventHandler> set = subscribers.get(event.getClass());
		if (Objects.nonNull(set)) {
			for (EventHandler eventListener : set) {
				try {
					eventListener.handleEvent(event);
				} catch (Exception e) {
					LOGGER.error("Cannot deliver event: " + event + " to listener: " + eventListener, e);
				}
			}
		} else {
			// This runs only when the type never had a set or was deleted; an emptied set iterates
			// nothing and logs nothing.
			LOGGER.debug("No registered event found: " + event);
		}
	}

	/*
	 * Return all subscribers by event type
	 */
	Map<Class, CopyOnWriteArraySet<EventHandler>> getSubscribers() {
		// The map itself is read-only, but it reflects later changes, and the sets inside are the
		// bus's live sets.
		return Collections.unmodifiableMap(subscribers);
	}

	@Override
	public String identifier() {
		return identifier;
	}
}
