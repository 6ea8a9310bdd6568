/*
 * Exposes one read-only REST endpoint, GET /config/message-queue/broker-configs, which returns the
 * MQ broker connection settings. A request first passes the RBAC view check and then a
 * feature-toggle check. It then delegates to MQService and adds a cache-validity header taken from
 * Constants.mqTtlValue. MQControllerExceptionHandler turns errors thrown here into HTTP responses.
 */
package com.cyvira.config.messagequeue.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;
import com.cyvira.config.messagequeue.constant.Constants;
import com.cyvira.config.messagequeue.service.MQService;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config/message-queue")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "MESSAGE-QUEUE" })
public class MQController
{

	// logger instance for logging
	private static final ILogger LOGGER = LoggerFactory.getLogger(MQController.class);

	private static final String LOG_PREFIX = MQController.class.getName() + " ";

	@Autowired
	private MQService mqSvc;

	@Autowired
	private FeatureToggle featureToggle;

	/**
	 * The method lists configurations of CyviRa MQBroker
	 * 
	 * @return details of configurations
	 */
	@RequiresOperation(operation = { "OPERATIONS", "MANAGE", "MESSAGE-QUEUE", "VIEW" })
	@GetMapping(value = "/broker-configs", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<List<MQBrokerConfigResponse>> getMQBrokerConfigData()
	{

		LOGGER.info(LOG_PREFIX + "Entering- getMqBrokerConfigData, URL is: " + "/broker-configs");

		// When toggle 1 is off, the exception below becomes a 404 through
		// MQControllerExceptionHandler, so a disabled feature looks like an absent resource.
		if (!featureToggle.isFeatureEnabled(1))
		{
			LOGGER.error(LOG_PREFIX + "Feature disabled. Queue management API is not supported.");
			throw new com.cyvira.config.messagequeue.exception.UnsupportedOperationException(8957,
					new LocalizableMessage("config.error.messagequeue.OperationNotSupported"));
		}

		final List<MQBrokerConfigResponse> config = mqSvc.getMQBrokerConfigData();
		// The header value is the shared TTL, sent as text. It is "1440" unless setMqTimeToLive
		// has loaded another value, and the body is the service's list unchanged.
		return ResponseEntity.ok().header("X-Cache-Validity", Integer.toString(Constants.mqTtlValue)).body(config);
	}

}
