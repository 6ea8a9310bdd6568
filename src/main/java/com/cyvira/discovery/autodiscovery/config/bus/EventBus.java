/*
 * Declares a publish-subscribe bus: handlers register for an event class, posted events reach that
 * class's handlers, and each bus reports an identifier.
 */
package com.cyvira.discovery.autodiscovery.config.bus;

import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.autodiscovery.event.EventHandler;

public interface EventBus {
	public void register(EventHandler subscriber, Class event);

	public void unregister(EventHandler subscriber, Class event);

	public void unregister(EventHandler subscriber);

	public void delete(Class event);

	public void post(Event event);

	public String identifier();
}
