/*
 * Supplies, as a list, the events a caller should register.
 */
package com.cyvira.discovery.autodiscovery.config.bus;

import com.cyvira.discovery.autodiscovery.event.Event;

import java.util.List;

public interface EventProvider {

	List<Event> getEventsToRegister();
}
