/*
 * Serves a read-only GET on /config/retentionlevels that returns the retention levels from the
 * service as a JSON list under a vendor media type. The class and method annotations tie the call
 * to the VIEW operation in the MANAGE / RETENTION-LEVELS authorization namespace and make the
 * endpoint available from API version 1.0.
 */
package com.cyvira.config.retentionlevel.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.retentionlevel.dto.RetentionLevelDto;
import com.cyvira.config.retentionlevel.service.RetentionLevelService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * RetentionLevelController is the REST resource to manage the retention levels
 *
 */

@AuthorizationNamespace(objectNamespace = { "MANAGE", "RETENTION-LEVELS" })
@RestController
@RequestMapping("/config/retentionlevels")
public class RetentionLevelController {

	private static final ILogger LOGGER = LoggerFactory
			.getLogger(RetentionLevelController.class);

	// Field-injected by Spring. The endpoint does no work of its own beyond handing the call to
	// this service.
	@Autowired
	private RetentionLevelService retentionLevelService;

	/**
	 * GET /config/retentionlevels
	 *
	 * @return the list of retention levels as JSON
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "1.0")
	public ResponseEntity<List<RetentionLevelDto>> getAllRetentionLevels() {
		LOGGER.debug("getAllRetentionLevels: Get NB retention levels");
		List<RetentionLevelDto> retentionLevels = retentionLevelService.getAllRetentionLevels();
		// Wraps the service's list unchanged with empty headers and status 200, so an empty list
		// also yields 200. Exceptions from the service are not caught here.
		return new ResponseEntity<>(retentionLevels, new HttpHeaders(), HttpStatus.OK);

	}

}
