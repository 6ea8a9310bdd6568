/*
 * Exposes three user-operation-log endpoints under /admin. Each one runs the same feature-toggle
 * check, writes a debug line and hands the raw servlet request to PafForwardingService, returning
 * the ResponseEntity that the service builds. Authorization is declared by annotations only. The
 * class-level MANAGE/USER-LOGS namespace combines with a per-method operation: VIEW for the two
 * reads and DELETE for the removal. A disabled toggle ends the call with
 * UnsupportedOperationException before anything is logged or forwarded.
 */
package com.cyvira.pafproxy.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.pafproxy.service.PafForwardingService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/admin")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "USER-LOGS"})
public class AdminProxyController {

	// One static logger shared by all instances. It is used only behind isDebugEnabled guards.
	private static final ILogger   LOGGER = LoggerFactory.getLogger(AdminProxyController.class);
	// Set once through the constructor and never reassigned, so every handler forwards through the
	// same service.
	private final PafForwardingService forwardingService;

    // Field injection happens after the constructor runs, so checkFeatureToggle must not be called
    // from the constructor or featureToggle would still be null.
    @Autowired
    private FeatureToggle featureToggle;

	@Autowired
	public AdminProxyController(PafForwardingService inputForwardingService) {
		this.forwardingService = inputForwardingService;
	}

	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(value = "/user-operation-logs", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	@ResponseBody
	public ResponseEntity<Object> fetchLogInfo(HttpServletRequest request) throws Exception {
		// The label becomes the start of the error message, so a disabled toggle here gives
		// "fetchLogs: is not supported.".
		checkFeatureToggle("fetchLogs:");
		// The guard skips building the concatenated string, including the request's toString, when
		// debug logging is off.
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("fetchLogs: " + request);
		}
		// Object.class leaves the downstream body untyped, so it is passed back without mapping to
		// a DTO.
		return forwardingService.forwardRequest(request, Object.class);
	}

	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(value = "/user-operation-log-contents/{filename}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Object> refreshLogFile(@PathVariable String filename, @RequestHeader(value = "X-CyviRa-Preview", required = false, defaultValue="true") boolean fullView,  HttpServletResponse servletResponse, HttpServletRequest request) throws Exception {
		checkFeatureToggle("refreshLog:");
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("refreshLog: " + request);
		}
		return forwardingService.forwardRequest(request, Object.class);
	}

	@RequiresOperation(operation = {"OPERATIONS", "DELETE"})
	@DeleteMapping("/user-operation-logs/{filename}")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Object> deleteLogFile(@PathVariable String filename, HttpServletRequest request) throws Exception {
		checkFeatureToggle("deleteLog:");
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("deleteLog: " + request);
		}
		return forwardingService.forwardRequest(request, Object.class);
	}

	// Every handler in this class calls this check with the same toggle argument 0, so one switch
	// turns all three endpoints on or off together. It throws an unchecked exception rather than
	// returning a flag, so callers need no branch of their own.
	public void checkFeatureToggle(String actionName) {
		boolean isEnabled = featureToggle.isFeatureEnabled(0);
		if(!isEnabled){
			throw new UnsupportedOperationException(actionName+" is not supported.");
		}
	}

}
