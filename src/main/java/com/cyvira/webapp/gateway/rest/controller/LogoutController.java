/*
 * Handles two kinds of logout. logoutToken deletes the caller's own access token, taken from the
 * authorization subject manager, and records an audit event. logoutCertificate removes every token
 * of a given subject and, when feature toggle 1 is on, asks the message-queue resource manager to
 * close that subject's connections. Both reply 200 with an empty body once their token step
 * succeeds.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.messagequeue.util.MQResourceManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webapp.gateway.audit.GatewayAudit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/logout")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "USERS", "USER-SESSIONS" })
public class LogoutController {

	@Autowired
	private ITokenService tokenService;

	@Autowired
	private MQResourceManager mqResourceMgr;

	@Autowired
	private GatewayAudit gatewayAudit;

	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	private static final ILogger LOGGER = LoggerFactory.getLogger(LogoutController.class);

	/**
	 * Remove JWT when users log out.
	 * 
	 * @param auditReasonHeader
	 * @return ResponseEntity
	 * @throws AuthenticationException
	 * @throws ServiceException
	 */
	@VersionedResource(from = "1.0")
	@PostMapping(produces = { MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json" })
	@RequiresNoOperation
	public ResponseEntity<?> logoutToken(
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) final String auditReasonHeader)
			throws AuthenticationException, ServiceException {
		// Deletes the token of the current request's subject. If this throws, no audit event is
		// written.
		tokenService.deleteAccessToken(authorizationSubjectManager.getJwt());
		// The audit runs only after the deletion succeeds. The reason header is optional, so null
		// may be passed.
		gatewayAudit.audit(1410, auditReasonHeader);
		return new ResponseEntity<>(null, null, HttpStatus.OK);
	}

	/**
	 * Remove JWTs of the given subject and close its message queue connections.
	 * 
	 * @param subject
	 * @return ResponseEntity
	 * @throws ServiceException
	 */
	@VersionedResource(from = "1.0")
	@RequiresOperation(
			operation = {"OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "LOGOUT"}
	)
	@PostMapping(value ="/certificate/{subject}", produces= {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})
	public ResponseEntity<?> logoutCertificate(@PathVariable String subject) throws ServiceException{
		
		LOGGER.debug("Calling cleanSubjectTokens: ");
		// All tokens are removed before any connections close; a ServiceException here ends the
		// request before the queue step.
		tokenService.cleanSubjectTokens(subject);

		// Closing message-queue connections depends on feature toggle 1; when it is off, only the
		// tokens are cleaned.
		if(this.featureToggle.isFeatureEnabled(1)) {
			try {
			String closeConnectionReason = "Certificate corresponding to JWT used to perform login for user with hostid = " + subject + "is revoked.";
			// The subject is used as the queue user name whose connections are closed, together
			// with the reason text built above.
			mqResourceMgr.closeConnectionsByUserName(subject, closeConnectionReason);
			}catch(Exception e) {
			}
		}
		
		// The same empty 200 is returned whether or not the connection step ran.
		return new ResponseEntity<>(null, null, HttpStatus.OK);
	}
}
