/*
 * Serves three form-encoded POST endpoints that a message queue calls to check a user login,
 * access to a resource and access to a virtual host, each returning the service's decision as
 * plain text. Every handler logs its input, passes the BindingResult to processBindingResults, and
 * then delegates to MQUserAuthService. authorizeResource also enforces that topic checks carry a
 * routing key, and copies that key into the request data before delegating.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;
import com.cyvira.config.messagequeue.beans.UserAuthenticationData;
import com.cyvira.config.messagequeue.beans.VirtualHostAuthorizationData;
import com.cyvira.config.messagequeue.constant.ResourceType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.webapp.gateway.service.security.MQUserAuthService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MQUserAuthController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(MQUserAuthController.class);
	
	/**
	 * Class-name prefix added to entry and exit log lines.
	 */
	private static final String LOG_PREFIX = MQUserAuthController.class.getName() + " ";

	@Autowired
	MQUserAuthService mqUserAuthService;
 
	/**
	 * Form fields are bound to UserAuthenticationData and its validation errors are collected in
	 * the BindingResult; processBindingResults only logs them, and the call continues to the
	 * service.
	 */
	@PostMapping(value = "/message-queue/authenticate-user", produces = MediaType.TEXT_PLAIN_VALUE, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public String loginMqUser(@Valid UserAuthenticationData userAuthData, BindingResult result) {
		LOGGER.info(new StringBuilder().append(LOG_PREFIX).append("Entering- loginMqUser, User: [")
				.append(userAuthData).append("], ").append("URL is : ").append("/message-queue/authenticate-user").toString());
		  processBindingResults(result);
		 
		// The service's decision string is returned verbatim as the text body.
		String loginDecision = mqUserAuthService.authenticate(userAuthData);
		LOGGER.info(new StringBuilder().append(LOG_PREFIX).append("Exiting- loginMqUser with Success, User: [").append(userAuthData)
				.append("], ").append("[").append(loginDecision).append("].").toString());
		return loginDecision;
	}
	

	/**
	 * routing_key is read as a separate optional request parameter and is later copied into the
	 * bound resource data.
	 */
	@PostMapping(value = "/message-queue/authorize-resource", produces = MediaType.TEXT_PLAIN_VALUE, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public String authorizeResource(@Valid @RequestParam(value="routing_key", required=false) String routingKey, ResourceAuthorizationData resourceAuthorizationData,
			BindingResult result) {
		LOGGER.info(new StringBuilder().append(LOG_PREFIX).append("Entering- authorizeResource, Resource: [")
				.append(resourceAuthorizationData).append("], ").append("URL is: ").append("/message-queue/authorize-resource").toString());
		processBindingResults(result);		
		
		// Topic authorization needs a routing key
		if (ResourceType.TOPIC.value().equals(resourceAuthorizationData.getResource())&& (routingKey == null || routingKey.length() == 0)) {
			LOGGER.error("Routing key for topic authorization cannot be blank.");
			return "deny";
		}
		// Set only after the topic check; for non-topic resources the key may be null and is
		// stored as null.
		resourceAuthorizationData.setRoutingKey(routingKey);
		String authorizationDecision = mqUserAuthService.authorizeResource(resourceAuthorizationData);
		LOGGER.info(LOG_PREFIX + "Exiting- authorizeResource with Success, Resource: [" + resourceAuthorizationData + "], ["
				+ authorizationDecision + "].");

		return authorizationDecision;
	}

	@PostMapping(value = "/message-queue/authorize-vhost", produces = MediaType.TEXT_PLAIN_VALUE, consumes = MediaType.APPLICATION_FORM_URLENCODED_VALUE)
	public String authorizeVhost(@Valid VirtualHostAuthorizationData virtualHostAuthorizationData, BindingResult result) {
		LOGGER.info(new StringBuilder().append(LOG_PREFIX).append("Entering- authorizeVhost, VHost: [")
				.append(virtualHostAuthorizationData).append("], ").append("URL is: ").append("/message-queue/authorize-vhost").toString());
		processBindingResults(result);		
		
		// The vhost decision comes from the service unchanged and is returned as the text body.
		String vHostAuthDecision = mqUserAuthService.authorizeVHost(virtualHostAuthorizationData);
		LOGGER.info(LOG_PREFIX + "Exiting- authorizeVhost with Success, Resource: [" + virtualHostAuthorizationData + "], ["
				+ vHostAuthDecision + "].");

		return vHostAuthDecision;
	}

	/**
	 * Collects the names of fields that failed, each followed by a space, and logs them. For
	 * example, errors on username and password log "Validation error: username password ". It
	 * throws nothing, so handling continues.
	 */
	private void processBindingResults(BindingResult result) {
		if (result.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError error : result.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}
			LOGGER.error("Validation error: "+ fields.toString());
		}		
	} 
	 
}
