/*
 * Exposes a server-sent events endpoint for alerts. Each GET registers a receiver with
 * AlertSseService and returns that receiver's SseEmitter, which Spring keeps open as the response
 * stream.
 */
package com.cyvira.manage.alert.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.common.AlertConstants;
import com.cyvira.manage.alert.sse.AlertSseService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

@RestController
@RequestMapping(AlertConstants.ALERTS_SSE_URL)
@AuthorizationNamespace(objectNamespace =
		{ "MANAGE", "EMAIL-NOTIFICATIONS" })
public class AlertSseController {

	@Autowired
	private AlertSseService alertSseService;

	private static final ILogger LOGGER =
			LoggerFactory.getLogger(AlertSseController.class);

	@RequiresOperation(operation = { "OPERATIONS", "MANAGE",
					"EMAIL-NOTIFICATIONS", "VIEW"})
	@GetMapping(produces = "text/vnd.cyvira+event-stream")
	@VersionedResource(from = "3.0")
	public SseEmitter getSseAlerts(){
		LOGGER.debug("Received new sse request for alerts.");
		// A new receiver is registered for each request. The returned emitter is the stream Spring
		// writes to the client under the event-stream media type declared in produces.
		return alertSseService.addSseReceiver(true).getSseEmitter();
	}
}
