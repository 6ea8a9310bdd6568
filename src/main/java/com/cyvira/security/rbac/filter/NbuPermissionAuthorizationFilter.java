/*
 * Shiro permission filter that decides access by passing the subject and the route's configured
 * permission strings to a PermissionVoter, an AffirmativePermissionVoter unless one is supplied.
 * When the vote fails, Shiro calls onAccessDenied, which writes an audit record for the denied
 * principal and then a 403 JSON body. The audit takes the principal string from the authorization
 * context, split on colons, together with the request URI and verb stored there. A missing
 * subject, context or principal is only logged.
 */
package com.cyvira.security.rbac.filter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.decision.voter.AffirmativePermissionVoter;
import com.cyvira.security.rbac.decision.voter.PermissionVoter;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.Validate;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authz.PermissionsAuthorizationFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

public class NbuPermissionAuthorizationFilter extends PermissionsAuthorizationFilter {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NbuPermissionAuthorizationFilter.class);

	@Autowired
	private IAuditService auditService;

	/**
	 * Fixed at construction; every isAccessAllowed call votes through this one instance.
	 */
	private final PermissionVoter voter;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private ErrorDetailsFormatter errorDetailsFormatter;

	public NbuPermissionAuthorizationFilter() {
		voter = new AffirmativePermissionVoter();
	}

	public NbuPermissionAuthorizationFilter(PermissionVoter voter) {
		// Validate.isTrue throws IllegalArgumentException with this message for a null voter.
		Validate.isTrue(voter != null, "Permission filter needs a voter.");
		this.voter = voter;
	}

	@Override
	public boolean isAccessAllowed(final ServletRequest request, final ServletResponse response,
			final Object mappedValue) {

		final Subject subject = getSubject(request, response);

		// Deny access when there is no subject.
		if (subject == null) {
			return false;
		}

		NBUAuthorizationContext principal = (NBUAuthorizationContext) subject.getPrincipal();
		LOGGER.debug("Checking access for principal: " + (principal != null ? principal.getSubject() : null));

		// mappedValue carries the permission strings from the path configuration; for a path set
		// as perms[x,y] it is {"x","y"}, which Arrays.asList wraps for the voter.
		String[] perms = (String[]) mappedValue;
		return voter.vote(subject, Arrays.asList(perms));

	}

	PermissionVoter getVoter() {
		return voter;
	}

	/**
	 * Method over-rides the superclass to audit the authZ failure.
	 *
	 */
	@Override
	protected boolean onAccessDenied(final ServletRequest request, final ServletResponse response) throws IOException {

		// The audit runs before the response body is written, so an exception from the audit
		// service propagates before the 403 is set.
		auditFailure(getSubject(request, response));
		setErrorResponse((HttpServletResponse) response);
		// Returning false stops the chain; the 403 body is already written.
		return false;
	}

	/**
	 * Audit the all authZ failures. Missing authorization information is just logged.
	 *
	 */
	private void auditFailure(Subject shiroSubject) {
		if (shiroSubject == null) {
			LOGGER.error("No authorization information specified. Unable to audit authorization failure.");
			return;
		}

		NBUAuthorizationContext authznContext = (NBUAuthorizationContext) shiroSubject.getPrincipal();
		if (authznContext == null) {
			LOGGER.error("No authorization information specified. Unable to audit authorization failure.");
			return;
		}

		String principal = authznContext.getSubject();

		if (principal == null) {
			LOGGER.error("No principal specified. Unable to audit authorization failure.");
			return;
		}

		String uri = authznContext.getRequestURI();
		// Null URI and verb become empty strings, so the audit placeholders are never null.
		if (uri == null) {
			uri = "";
		}
		String method = authznContext.getRequestVerb();
		if (method == null) {
			method = "";
		}


		/* Principal is a String:String:String. Its three parts are used for the audit record. */
		String token[] = principal.split(":", 3);

		if (token.length >= 3) {
			// Passes the parts as second, first, third, plus the fixed code 1403; the placeholders
			// follow as second part, URI, verb.
			IAuditInfo auditInfo = auditService
					.getAuditInfo(token[1], token[0],
							token[2],
							1403);
			auditInfo.addPlaceHolder(token[1]);
			auditInfo.addPlaceHolder(uri);
			auditInfo.addPlaceHolder(method);
			auditService.createAuditRecord(auditInfo);
		} else {
			LOGGER.error("Principal is malformed. Unable to audit authorization failure.");
		}
		// Logged for any non-null principal, whether or not the audit record was written.
		LOGGER.error("Authorization failure for principal : [" + principal + "]");
	}

	/**
	 * Sends 403 with code 8000, the same code CyviRaUnauthorizedException reports, built by
	 * errorDetailsFormatter with the message source.
	 */
	private void setErrorResponse(HttpServletResponse response) throws IOException {
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		response.setContentType("application/json");

		ErrorDetails errorDetails = errorDetailsFormatter
				.getErrorDetails(8000, "The user does not have permission to perform the requested operation.",
						messageSource);
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonString = objectMapper.writeValueAsString(errorDetails);

		response.getWriter().write(jsonString);
	}
}
