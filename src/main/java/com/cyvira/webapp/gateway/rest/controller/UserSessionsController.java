/*
 * Handles active user sessions: listing them in pages, ending all or selected sessions, and
 * streaming token status to the caller over server-sent events. Listing and deletion go through
 * ITokenService. One listing handler serves versions 2.0 to 4.0 with limit and offset only, and
 * the 4.0+ handler adds filter and sort and echoes them in its PageWrapper. The event stream reads
 * the caller's JWT ID from the authorization context and fetches the emitter SessionEmitter keeps
 * for it. It then calls SseUtility with that ID before returning the emitter.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.security.rbac.dto.UserSessionDto;
import com.cyvira.security.rbac.dto.UserSessionDtoV4;
import com.cyvira.security.rbac.emitter.SessionEmitter;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.security.rbac.service.SseUtility;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webapp.gateway.audit.GatewayAudit;
import com.cyvira.webapp.gateway.dto.AuthorizationContextDto;
import com.cyvira.webapp.gateway.dto.UserSessionsBulkExpireDto;
import com.cyvira.webapp.gateway.service.security.AuthorizationContextService;

import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Restful services to handle requests related to all active user(s) related details
 * 
 *
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "SECURITY", "USERS", "USER-SESSIONS" })
public class UserSessionsController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(UserSessionsController.class);

	// Kept as strings because @RequestParam defaultValue takes a String; Spring converts them to
	// Integer, so a request without paging gets offset 0 and limit 10.
	private static final String DEFAULT_PAGE_OFFSET = "0";
	private static final String DEFAULT_PAGE_LIMIT = "10";

	// Records audit event 1407 once all sessions have been deleted.
	@Autowired
	private GatewayAudit gatewayAudit;

	@Autowired
	private ITokenService tokenService;

	// Keeps one emitter per JWT ID for the token-status stream.
	@Autowired
	private SessionEmitter sessionEmitter;

	@Autowired
	private AuthorizationContextService authContextService;
	
	@Autowired
	private SseUtility sseUtility;

	/**
	 * Deletes all user(s) token
	 * 
	 * @return ResponseEntity
	 */
	@RequiresOperation(operation = { "OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "CLOSE-ALL" })
	@DeleteMapping(value = "/user-sessions")
	@VersionedResource(from = "2.0")
	public ResponseEntity<?> logoutAllUsers() {
		// Deletion runs before the audit call, so if deletion throws, no audit entry is written.
		tokenService.deleteAllUsersToken();
		gatewayAudit.audit(1407);
		// Returns 204 with a null body and null headers.
		return new ResponseEntity<>(null,null, HttpStatus.NO_CONTENT);
	}

	/**
	 * Returns the list of active user(s)
	 * 
	 * @param pageSize (Optional) The number of records to return
	 * @param pageOffset (Optional) The offset
	 * @return ResponseEntity
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/user-sessions", produces = {"application/json", "application/vnd.cyvira+json"})
	@VersionedResource(from = "2.0", to = "4.0")
	public @ResponseBody ResponseEntity<?> listActiveUserSessions(
			@RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset) {

		// The legacy handler builds the page request straight from the raw values, unlike the V4
		// handler, which goes through makeValid.
		LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
		Page<UserSessionDto> userInfoList = tokenService.listActiveUserSessions(pageRequest);
		// The total count is the number of elements on the returned page, e.g. limit 10 with 4
		// sessions on the page gives 4.
		pageRequest.setTotalCount(userInfoList.getNumberOfElements());

		return new ResponseEntity<>(PageWrapper.of(userInfoList, pageRequest, null), HttpStatus.OK);
	}

	/**
	 * Returns the list of active user(s)
	 * 
	 * @param limit (Optional) The number of records to return
	 * @param offset (Optional) The offset
	 * @param filter (Optional) The filter criteria
	 * @param sort (Optional) The sort field(s)
	 * @return ResponseEntity
	 * @throws InvalidInputException 
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/user-sessions", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public @ResponseBody ResponseEntity<?> listActiveUserSessionsV4(
			@RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer limit,
			@RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer offset,
			@RequestParam(name = "filter", defaultValue = "") String filter,
			@RequestParam(name = "sort", defaultValue = "signedInAt") String sort) throws InvalidInputException {

		// The guard skips building the debug strings when debug logging is off.
		if (LOGGER.isDebugEnabled()) {
			String who = ":listActiveSessions() - ";
			LOGGER.debug(who + "filter criteria: " + filter);
			LOGGER.debug(who + "sort field(s): " + sort);
			LOGGER.debug(who + "page limit: " + limit);
			LOGGER.debug(who + "page offset: " + offset);
		}

		// The sort text, "signedInAt" by default, is parsed by the token service, and makeValid
		// then combines it with limit and offset.
		LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(limit, offset, tokenService.parseSortForUserSession(sort));
		Page<UserSessionDtoV4> userInfoList = tokenService.listActiveUserSessions(pageRequest, filter);

		// The filter and sort strings are echoed into the page wrapper next to the results.
		return new ResponseEntity<>(PageWrapper.of(userInfoList, pageRequest, filter, sort), HttpStatus.OK);
	}
	
	/**
	 * getTokenStatus emitter: Trigger token status
	 * 
	 * @return ResponseEntity with SseEmitter
	 */
	@RequiresNoOperation
	@GetMapping(value = "/user-session-token-status", produces = "text/vnd.cyvira+event-stream")
	@VersionedResource(from = "4.0")
	public ResponseEntity<SseEmitter> getUserTokenStatus() {
		LOGGER.debug("getExpiredAuthTokens: Received new sse request");
		SseEmitter emitter;
		String authId;
		AuthorizationContextDto authorizationContextDto = authContextService.getAuthorizationContext();
		// A missing authorization context ends the request with BadConfigurationException before
		// any emitter is looked up.
		if (Objects.isNull(authorizationContextDto)) {
			LOGGER.error("getUserTokenStatus: authorizationContextDto object is null");
			throw new BadConfigurationException();
		} else {
			authId = authorizationContextDto.getJwtID();
		}

		// The emitter is found by JWT ID, and sendSseResponse then gets that ID, the whole emitter
		// map and the flags true and false before the emitter is returned with 200.
		emitter = sessionEmitter.getEmitter(authId);
		sseUtility.sendSseResponse(authId, sessionEmitter.getEmitters(), true, false);
		return new ResponseEntity<>(emitter, HttpStatus.OK);
	}

	/**
	 * Deletes token for a particular group of user sessions
	 * 
	 * @param userSessionsBulkExpireDto  session ids
	 *
	 * @param bindingResult object of type {@link BindingResult}
	 * 
	 * @return ResponseEntity
	 */
	@RequiresOperation(operation = { "OPERATIONS", "SECURITY", "USERS", "USER-SESSIONS", "CLOSE" })
	@PostMapping(value = "/user-sessions-bulk-expire", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<?> logoutSomeUsers(@Valid @RequestBody UserSessionsBulkExpireDto userSessionsBulkExpireDto,
			BindingResult bindingResult) {
		// Checked here because the BindingResult parameter keeps Spring from rejecting the body
		// itself, and errors raise code 8961 before any token is deleted.
		if (bindingResult.hasErrors()) {
			throw new CyviRaValidationException(8961, bindingResult);
		}
		// Deletes only the sessions whose IDs are in the body, then returns 204.
		tokenService.deleteSomeUsersToken(userSessionsBulkExpireDto.getSessionIds());
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
}
