/*
 * Shiro filter that authenticates each request from its bearer token and binds an authorization
 * subject for the rest of the chain. onPreHandle first rejects requests carrying more than one
 * Authorization header with a 400. executeChain then either binds an anonymous subject for URLs
 * AnonymousAccessURL allows, or verifies the bearer token through the token service, initializes
 * the subject with the resulting context plus request URI and verb, and passes the request on.
 * Missing or unverifiable tokens get a 401 JSON body, and database or other failures a 500 body.
 * The subject manager's cleanup runs in a finally block after every executeChain call.
 */
package com.cyvira.security.rbac.filter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.AnonymousAccessURL;
import com.cyvira.security.rbac.DefaultAuthToken;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.CannotCreateTransactionException;

public class NbuAuthenticationFilter extends AuthenticatingFilter {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuAuthenticationFilter.class);
	/**
	 * Protected so NbuConditionalAuthFilter works through the same manager; executeChain sets its
	 * subject state and clears it in the finally block.
	 */
	protected AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private ErrorDetailsFormatter errorDetailsFormatter;

	@Lazy
	@Autowired
	protected ITokenService tokenService;

	public NbuAuthenticationFilter(AuthorizationSubjectManager authorizationSubjectManager) {
		this.authorizationSubjectManager = authorizationSubjectManager;
	}

	public void destroy() {

	}

	/**
	 * Verifies the bearer token. On AuthenticationException it logs, writes the 401 body itself,
	 * and still returns a DefaultAuthToken built around a null context, so callers must check the
	 * principal before continuing.
	 */
	protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) throws Exception {
		HttpServletRequest httpReq = (HttpServletRequest) request;
		HttpServletResponse httpResp = (HttpServletResponse) response;
		NBUAuthorizationContext authorizationContext = null;
		String sessionJwt = HeaderUtility.readBearerToken(httpReq);

		try {
			authorizationContext = (NBUAuthorizationContext) getTokenService().verify(sessionJwt);
		} catch (AuthenticationException authException) {
			LOGGER.error("The access token is invalid. " + authException.getMessage());
			this.sendAccessDeniedResponse(httpResp);
		}
		return new DefaultAuthToken(authorizationContext);
	}

	/**
	 * Reports denial without writing any response.
	 */
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		return false;
	}

	/**
	 * Replaces the usual access check with a header count. Two or more Authorization headers give
	 * a 400 and returning false stops the request. Zero or one continue to executeChain, where the
	 * token itself is judged.
	 */
	public boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		int authHeaderCount = getAuthorizationHeaderCount(httpRequest);

		if (authHeaderCount > 1) {
			LOGGER.error("Multiple authorization header tokens not allowed");
			sendBadRequestResponse(httpResponse);
			return false;
		}

		return true;
	}

	/**
	 * Anonymous URLs get an anonymous subject. For other calls a DefaultAuthToken is
	 * constructed from the received bearer token; if the token is valid the subject is
	 * initialized and the request is passed on.
	 */
	protected void executeChain(ServletRequest request, ServletResponse response, FilterChain chain) throws Exception {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		LOGGER.info("executeChain: In NbuAuthenticationFilter access.");

		try {
			// The anonymous branch sets the ANONYMOUS API permission before initializing the
			// subject and reads no token; SessionEmitter's timeout callback repeats the same
			// sequence.
			if (AnonymousAccessURL.isAnonymousAccessAllowed(httpRequest)) {
				authorizationSubjectManager.setApiPermission("ANONYMOUS");
				NBUAuthorizationContext authContext = NBUAuthorizationContext.buildAnonymousAuthContext();
				authorizationSubjectManager.initializeSubject(authContext);

				chain.doFilter(httpRequest, httpResponse);
			} else {
				String sessionJwt = HeaderUtility.readBearerToken(httpRequest);
				// A null or empty bearer value skips verification and ends in a 401.
				if (sessionJwt != null && !sessionJwt.isEmpty()) {
					AuthenticationToken authToken = createToken(request, response);
					// The chain runs only for a non-null principal; after a failed verification
					// createToken has already written the 401, and nothing more is written here.
					if (authToken.getPrincipal() != null) {
						NBUAuthorizationContext authContext = (NBUAuthorizationContext) authToken.getPrincipal();
						authorizationSubjectManager.initializeSubject(authContext);
						authorizationSubjectManager.setRequestURI(httpRequest.getRequestURI());
						authorizationSubjectManager.setRequestVerb(httpRequest.getMethod());

						chain.doFilter(httpRequest, httpResponse);
					}
				} else {
					LOGGER.error("No access token found for accessing the secured URI "
							+ httpRequest.getRequestURI());
					sendAccessDeniedResponse(httpResponse);
				}
			}
		} catch (CannotCreateTransactionException | SQLException e) {
			LOGGER.error(e);
			sendInternalServerErrorResponse(httpRequest, httpResponse, 8958, "A database system error occurred.");
		}catch(Exception e) {
			LOGGER.error(e);
			sendInternalServerErrorResponse(httpRequest, httpResponse, 130, "system error occurred");
		} finally {
			// Runs whether the chain ran, was refused or threw, so the subject set up above is
			// cleared before the filter returns.
			authorizationSubjectManager.cleanupSubject();
		}
	}

	/**
	 * getHeaders yields every value sent under that name, so a request with two Authorization
	 * lines counts 2.
	 */
	private int getAuthorizationHeaderCount(HttpServletRequest httpRequest) {
		Enumeration<String> headers = httpRequest.getHeaders("Authorization");
		int authHeaderCount = 0;
		while (headers.hasMoreElements()) {
			headers.nextElement();
			authHeaderCount++;
		}
		return authHeaderCount;
	}

	/**
	 * Protected so the conditional subclass can reuse it. Sets 401 and serializes a code 117 body
	 * built by errorDetailsFormatter with the message source.
	 */
	protected void sendAccessDeniedResponse(HttpServletResponse response) throws IOException {

		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.setContentType("application/json");

		ErrorDetails errorDetails = errorDetailsFormatter
				.getErrorDetails(117, "Access to perform the operation was denied", messageSource);

		String jsonString = new ObjectMapper().writeValueAsString(errorDetails);
		response.getWriter().write(jsonString);
	}

	/**
	 * Sends 400 with code 8956 in the same JSON shape as the other error responses.
	 */
	private void sendBadRequestResponse(HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
		response.setContentType("application/json");

		ErrorDetails errorDetails = errorDetailsFormatter
				.getErrorDetails(8956, "Multiple authorization headers are not allowed.", messageSource);

		String jsonString = new ObjectMapper().writeValueAsString(errorDetails);
		response.getWriter().write(jsonString);
	}

	public ITokenService getTokenService() {
		return tokenService;
	}
	
	/**
	 * The body is built before the status is set. getWriter throws IllegalStateException when the
	 * output stream was already taken, for example by a handler that failed partway. That case is
	 * logged with the X-Request-ID header instead of being rethrown.
	 */
	private void sendInternalServerErrorResponse(HttpServletRequest request, final HttpServletResponse response, final int errorCode,
			final String errorMsg) throws IOException {

		final ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(errorCode, errorMsg, messageSource);
		final String errorJsonString = new ObjectMapper().writeValueAsString(errorDetails);

		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		response.setContentType("application/json");
		response.setCharacterEncoding(StandardCharsets.UTF_8.name());

		try {
			response.getWriter().println(errorJsonString);
		} catch (IllegalStateException ex) {
			LOGGER.warn("Attempted to write to the response multiple times for request: "
					+ request.getHeader("X-Request-ID"));
		}
	}
}
