/*
 * Spring event listeners for the websocket session lifecycle. A connect is only logged. A
 * disconnect removes every notification filter stored for that session from
 * JobNotificationService.
 */
package com.cyvira.admin.jobs.notification.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.messaging.SessionConnectedEvent;
import org.springframework.web.socket.messaging.SessionDisconnectEvent;

@Component
public class WebsocketNotificationEventHandler {
	
	@Autowired JobNotificationService notificationService; 
	
	private final ILogger logger = LoggerFactory.getLogger(WebsocketNotificationEventHandler.class);

	@EventListener
	public void handleWebSocketConnectListener(SessionConnectedEvent event) {
		// The connected event carries the message, so its STOMP headers are wrapped to read the
		// session id.
		StompHeaderAccessor headerAccessor = StompHeaderAccessor.wrap(event.getMessage());
		logger.debug("Received a new web socket connection with session " + headerAccessor.getSessionId());
	}
	
	@EventListener
	public void handleWebSocketDisconnectListener(SessionDisconnectEvent event) {
		String sessionId = event.getSessionId();
		// Without this purge, filters of closed sessions would stay in the service's map; removing
		// a session id that has no entry changes nothing.
		notificationService.purgeFilterMap(sessionId);
		logger.debug("Removed notification filter entries for session " + sessionId);
	}
}
