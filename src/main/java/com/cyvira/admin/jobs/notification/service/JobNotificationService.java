package com.cyvira.admin.jobs.notification.service;

import com.cyvira.admin.jobs.notification.dto.JobNotificationFilter;
import com.cyvira.admin.jobs.notification.dto.JobNotificationResponse;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Hashtable;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Service;

/**
 * Holds the subscription filters per session and pushes responses to a topic named by the
 * notification id.
 */
@Service
public class JobNotificationService {
	
	@Autowired private SimpMessagingTemplate template; 
	
	//this is where we store the request filter by sessionID and an additional custom key; this is so allow for a 
	//single session to subscribe to multiple different streams, specified by the user
	private Map<String,Map<String,JobNotificationFilter>> filterMap = new Hashtable<>();
	
	private final ILogger logger = LoggerFactory.getLogger(JobNotificationService.class);
	
	public void processNotificationRequest(JobNotificationFilter notificationFilter, String sessionId) {
		
		logger.debug("Received notification request for Id " + notificationFilter.getId() + " associated with session " + sessionId );
		logger.debug("Notification request payload " + notificationFilter);
		
		// A repeated id within the same session replaces the earlier filter; a null id or session
		// id throws, because Hashtable rejects null keys.
		filterMap.computeIfAbsent(sessionId, k -> new Hashtable<>()).put(notificationFilter.getId(), notificationFilter);
		
	}
	
	public void sendNotification(JobNotificationResponse response, String notificationId) {
		
		// Example: a notification id of "abc" sends to "/topic/abc".
		String responseUri = "/topic/" + notificationId;
		template.convertAndSend(responseUri,response);
		logger.debug("Notification response sent " + response);
		
	}
	
	/**
	 * Drops every filter for the session at once; an unknown session id is a no-op.
	 */
	public void purgeFilterMap(String sessionId) {
		filterMap.remove(sessionId);
	}

}
