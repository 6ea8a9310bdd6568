/*
 * Receives STOMP messages sent to the /filter mapping and binds each payload to a
 * JobNotificationFilter. It passes the filter and the sender's websocket session id to
 * JobNotificationService, which stores the filter under that session and the filter's own id.
 */
package com.cyvira.admin.jobs.notification.controller;

import com.cyvira.admin.jobs.notification.dto.JobNotificationFilter;
import com.cyvira.admin.jobs.notification.service.JobNotificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;

@Controller
@Validated
public class JobNotificationController {
	
	@Autowired JobNotificationService notificationService;
	
	@MessageMapping("/filter")
	public void processNotificationFilter(@Payload JobNotificationFilter filter, SimpMessageHeaderAccessor headerAccessor) {
		// Keying by session id lets the disconnect handler purge every filter this session
		// registered.
		String sessionId = headerAccessor.getSessionId(); 
		notificationService.processNotificationRequest(filter, sessionId);
	}

}
