/*
 * Decides whether an HTTP request may skip authentication by checking its method and path against
 * a fixed set of open endpoints. isAnonymousAccessAllowed strips the /cyvira prefix from the
 * request URI and hands method and path to isAnonymous. isAnonymous then tests each
 * URIOperationFilter in the static set. A single match is enough to allow access.
 */
package com.cyvira.security.rbac;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.filter.URIOperationFilter;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This class filters URL that can be accessed anonymously/without security constraints.
 */

public final class AnonymousAccessURL {

	private final static String CYVIRA_CONTEXT = "/cyvira";
	/**
	 * Filled only by the static block below and never changed afterwards. HashSet order is
	 * unspecified, which does not matter because any single match returns true.
	 */
	private static Set<URIOperationFilter> openURLs = new HashSet<>();
	private static final ILogger LOGGER = LoggerFactory.getLogger(AnonymousAccessURL.class);
	/**
	 * Appended to every path pattern so that one trailing slash is optional. For example,
	 * "/login/?" accepts both "/login" and "/login/".
	 */
	private static final String REG_EX_URI_WITH_OR_WITHOUT_SLASH = "/?";
	static{
		// Following are the urls accessed anonymously.
			openURLs.add(new URIOperationFilter("/security/ping", ".*"));
			// Each entry pairs a path regex with a method regex. ".*" accepts any method, while
			// "GET" or "POST" accepts only that exact, case-sensitive verb.
			openURLs.add(new URIOperationFilter("/security/cacert", ".*"));
			openURLs.add(new URIOperationFilter("/security/servertime", ".*"));
			openURLs.add(new URIOperationFilter("/security/certificates", "POST"));
			openURLs.add(new URIOperationFilter("/security/certificates/precheck", "POST"));
			openURLs.add(new URIOperationFilter("/security/properties/default", "GET"));
			openURLs.add(new URIOperationFilter("/security/settings", "GET"));
			
			openURLs.add(new URIOperationFilter("/ping", ".*"));
			openURLs.add(new URIOperationFilter("/login", ".*"));

			//MQ
			openURLs.add(new URIOperationFilter("/message-queue/authenticate-user", ".*"));
			openURLs.add(new URIOperationFilter("/message-queue/authorize-resource", ".*"));
			openURLs.add(new URIOperationFilter("/message-queue/authorize-vhost", ".*"));

			// Login with certificate credentials.
			openURLs.add(new URIOperationFilter("/loginwithcert", ".*"));
			// Used for user cert authentication for loginpage. 
			openURLs.add(new URIOperationFilter("/user-cert-login", ".*"));
			openURLs.add(new URIOperationFilter("/loginwithbpjavasessiontoken", ".*"));
			openURLs.add(new URIOperationFilter("/tokenkey", ".*"));
			// To download crl
			openURLs.add(new URIOperationFilter("/security/certificates/crl", "GET"));
			// To get server info
			openURLs.add(new URIOperationFilter("/security/serverinfo", "GET"));
			// To download certificate-authorities
			openURLs.add(new URIOperationFilter("/security/certificate-authorities", "GET"));
			// To get the certificate authority migration summary
			openURLs.add(new URIOperationFilter("/security/certificate-authorities/migration-summary", "GET"));
	        openURLs.add(new URIOperationFilter("/sso/saml2/metadata", "GET"));
	        openURLs.add(new URIOperationFilter("/sso/login", "GET"));
			// Unlike the others, this path pattern ends in ".*". It therefore opens every POST
			// path that begins with /sso/callback, such as "/sso/callback/abc".
			openURLs.add(new URIOperationFilter("/sso/callback.*", "POST"));
			openURLs.add(new URIOperationFilter("/sso/loginwithtoken", "POST"));
			openURLs.add(new URIOperationFilter("/loginwithauthtoken", "POST"));
			openURLs.add(new URIOperationFilter("/sso/oauth2redirect", "POST"));
			// PAF state notifications
			openURLs.add(new URIOperationFilter("/config/paf/notify-state", "POST"));
			openURLs.add(new URIOperationFilter("/security/validate-nbacs-token", "POST"));
	}

	private static Set<URIOperationFilter> getOpenURLs(){
		return openURLs;
	}

	/**
	 * A null request is treated as not anonymous, so the caller falls back to requiring
	 * authentication.
	 */
	public static boolean isAnonymousAccessAllowed(HttpServletRequest httpReq) {
		if (httpReq == null) {
			LOGGER.error("The http request should not be null to determine if the URL is anonymous");
			return false;
		}

		String requestOperation = httpReq.getMethod();
		String requestURI = null;

		// Strips the /cyvira context prefix so patterns are written relative to it, e.g.
		// "/cyvira/login" is checked as "/login".
		if (httpReq.getRequestURI().startsWith(CYVIRA_CONTEXT)) {
			int length = CYVIRA_CONTEXT.length();
			requestURI = httpReq.getRequestURI().substring(length);
		} else {
			requestURI = httpReq.getRequestURI();
		}

		return isAnonymous(requestOperation, requestURI);
	}

	/**
	 * String.matches must match the whole string, so "/login/extra" does not match "/login/?" and
	 * stays protected. Trace for "/security/ping/" with DELETE: it matches "/security/ping/?" and
	 * ".*", so the method returns true. Trace for "/security/settings" with POST: the path
	 * matches, but "GET" does not match "POST", so that entry is skipped.
	 */
	public static boolean isAnonymous(String requestOperation, String requestURI) {
		for (URIOperationFilter pattern : getOpenURLs()) {

			if (requestURI.matches(pattern.getURIFilter() + REG_EX_URI_WITH_OR_WITHOUT_SLASH) &&
						(requestOperation.matches(pattern.getOptFilter()))) {
				// Logged at info on every allowed request, so busy open endpoints such as ping add
				// one line per call.
				LOGGER.info("Bypassing the authentication as " + requestURI + " is allowed anonymous access.");
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Anonymous URL "+ requestURI + " matches " + pattern.toString());
				}
				return true;
			}
		}

		return false;
	}

}
