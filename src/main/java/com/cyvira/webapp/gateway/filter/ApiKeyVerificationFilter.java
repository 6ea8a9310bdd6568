/*
 * Servlet filter that lets a client present an API key as its bearer token in place of a session
 * token. A token with no dot is treated as an API key: it is verified and replaced by a session
 * token before the request continues down the chain. Session tokens obtained this way are cached
 * under a tag derived from the key and reused while they stay valid for more than an hour past
 * now. Otherwise the key's owner is logged in again and the new token is cached. Spring beans are
 * injected in init, so doFilter depends on init having run; any failure in the key path ends the
 * request with a 401 JSON error.
 */
package com.cyvira.webapp.gateway.filter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.common.web.filter.WrappedServletRequest;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.exception.ApiKeyValidationException;
import com.cyvira.security.apikey.model.ApiKey;
import com.cyvira.security.apikey.model.PersistentApiKey;
import com.cyvira.security.apikey.service.ApiKeyValidator;
import com.cyvira.security.apikey.service.ApiKeyValidatorFactory;
import com.cyvira.security.apikey.service.MemCachingApiKeyService;
import com.cyvira.security.apikey.service.PersistentApiKeyValidator;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.AnonymousAccessURL;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.service.security.AuthenticationService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class ApiKeyVerificationFilter implements Filter {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyVerificationFilter.class);

	/**
	 * Both constants are used in epoch seconds by interceptAuthnWithAPIKey: one converts
	 * milliseconds to seconds, the other is a one-hour margin.
	 */
	protected static final long MILLIS2SEC = 1000L;
	protected static final long ANHOUR = 1 * 60 * 60;

	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	protected ITokenService tokenService;

	@Autowired
	protected AuthenticationService loginInfoAuthenticationService;

	@Autowired
	protected ApiKeyValidatorFactory apkValidatorFactory;

	@Autowired
	protected MemCachingApiKeyService apiKeyCacheService;

	@Autowired
	private MessageSource messageSource;

	/**
	 * Request wrapper that replaces the Authorization header. Once a value has been added through
	 * addHeader, getHeaders reports only the single value that getHeader returns, so later filters
	 * see the session token and not the API key beside it.
	 */
	protected static class AuthzWrappedServletRequest extends WrappedServletRequest {

		private boolean addedAuthzHdr = false;

		public AuthzWrappedServletRequest(HttpServletRequest request) {
			super(request);
		}

		@Override
		public void addHeader(String name, String value) {

			if (name.equals(HttpHeaders.AUTHORIZATION)) {
				addedAuthzHdr = true;
			}

			super.addHeader(name, value);
		}

		@Override
		public Enumeration<String> getHeaders(String name) {

			if (name.equals(HttpHeaders.AUTHORIZATION) && addedAuthzHdr) {
				String authzHdr = super.getHeader(HttpHeaders.AUTHORIZATION);
				// If getHeader yields nothing, fall back to the wrapped request's own header
				// values.
				if (null == authzHdr) {
					return super.getHeaders(name);
				}

				List<String> values = new ArrayList<String>();
				values.add(authzHdr);

				return Collections.enumeration(values);
			}

			return super.getHeaders(name);
		}

	} // class AuthzWrappedServletRequest

	/**
	 * Writes an ErrorDetails JSON body whose message is looked up in the MessageSource by the
	 * code's decimal string; callers return right after this and skip the filter chain.
	 */
	protected void errorResponse(HttpServletResponse response, int httpRespCode, int errorCode) throws IOException {

		response.setStatus(httpRespCode);
		response.setContentType(MediaType.APPLICATION_JSON_VALUE);

		ErrorDetails errorDetails = new ErrorDetailsBuilder().code(errorCode).message(messageSource, String.valueOf(errorCode))
				.build();

		ObjectMapper Obj = new ObjectMapper();
		String jsonString = Obj.writeValueAsString(errorDetails);

		response.getWriter().write(jsonString);
	}

	/**
	 * JWTs have dot-separated segments, so a token containing a dot is taken as a session token
	 * and anything else as an API key: for example, "a.b.c" gives false and a dotless key gives
	 * true.
	 */
	protected boolean isAuthnTokenApiKey(String authzHdr) {

		boolean returnValue = true;
		if (-1 != authzHdr.indexOf('.')) {
			returnValue = false;
		}

		return returnValue;
	}

	/**
	 * Logs in as the key's owner with the key as password and caches the new session token under
	 * apiKeyTag, overwriting any stale entry. It returns a wrapped request that carries that token
	 * as its Authorization header.
	 */
	protected HttpServletRequest authenticateApiKey(String apiKeyTag, ApiKey apiKeyObj, String apiKey, HttpServletRequest request)
			throws Exception {

		LoginInfo loginInf = new LoginInfo(apiKeyObj.getUserName(), "vrts.apikey", "vx");
		loginInf.setPassword(apiKey);

		String jwtSessionToken = loginInfoAuthenticationService.authenticate(new LoginInfoAuthenticationData(loginInf))
				.getSessionTokenValue();

		final MemCachingApiKeyService.CachedApiKey sessionData = new MemCachingApiKeyService.CachedApiKey(jwtSessionToken);
		apiKeyCacheService.put(apiKeyTag, sessionData);

		AuthzWrappedServletRequest maskReq = new AuthzWrappedServletRequest(request);

		maskReq.addHeader(HttpHeaders.AUTHORIZATION, jwtSessionToken);

		return maskReq;
	}

	protected HttpServletRequest interceptAuthnWithAPIKey(String authzHdr, HttpServletRequest request) throws Exception {

		if (!isAuthnTokenApiKey(authzHdr)) {
			LOGGER.debug("Presented authorization token is not an APIKey.");
			// return unchanged to subsequent filters
			return request;
		}

		String apiKey = authzHdr;

		ApiKeyValidator apiValidator = apkValidatorFactory.getAPIKeyValidator(apiKey);
		// Only persistent API keys are accepted on this path; any other validator kind ends with
		// an ApiKeyValidationException.
		if (!(apiValidator instanceof PersistentApiKeyValidator)) {
			throw new ApiKeyValidationException(9350);
		}

		// The key itself is verified on every request, before the cache is consulted.
		ApiKey apiKeyObj = apiValidator.verify(apiKey);

		String apiKeyTag = PersistentApiKey.getAPIKeyTag(apiKey);
		final MemCachingApiKeyService.CachedApiKey sessionData = apiKeyCacheService.info(apiKeyTag);

		if (null != sessionData) {
			try {
				NBUAuthorizationContext authCtxt = (NBUAuthorizationContext) tokenService
						.verify(sessionData.getJwtSessionToken());

				// The cached token is reused only if it expires more than an hour from now. With
				// now at 10000 s, an expiry at 13700 s passes (13700 > 13600), while one at 13500
				// s forces a new login. A cached token that fails verification is logged and also
				// leads to a new login.
				Date expireAt = authCtxt.getExpireDate();
				long epochExp = expireAt.getTime() / MILLIS2SEC;
				if (epochExp > (System.currentTimeMillis() / MILLIS2SEC + ANHOUR)) {
					AuthzWrappedServletRequest maskReq = new AuthzWrappedServletRequest(request);

					maskReq.addHeader(HttpHeaders.AUTHORIZATION, sessionData.getJwtSessionToken());

					return maskReq;
				}
			} catch (AuthenticationException ae) {
				LOGGER.debug("Exception while verifying session token.", ae);
			}
		}

		return authenticateApiKey(apiKeyTag, apiKeyObj, apiKey, request);
	}

	/**
	 * Counts all values of the header; doFilter rejects the request with 400 when this is true for
	 * Authorization.
	 */
	protected boolean hasMultipleHeader(HttpServletRequest httpReq, String hdrField) {
		int tSize = Collections.list(httpReq.getHeaders(hdrField)).size();
		return (tSize > 1);
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// The servlet container creates this filter, so its @Autowired fields are filled here from
		// the web application context; they stay null until this runs.
		SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, filterConfig.getServletContext());
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// While feature 1 is disabled, the filter passes every request on unchanged.
		if (!featureToggle.isFeatureEnabled(1)) {
			chain.doFilter(httpRequest, httpResponse);

			return;
		}

		// in case of anonymous access method eg : open-api
		if (AnonymousAccessURL.isAnonymousAccessAllowed(httpRequest)) {
			chain.doFilter(httpRequest, httpResponse);

			return;
		}

		// Check on presence of multiple header => throw error
		if (hasMultipleHeader(httpRequest, HttpHeaders.AUTHORIZATION)) {
		    errorResponse(httpResponse, HttpServletResponse.SC_BAD_REQUEST, 8956);
		    return;
		}

		// A missing or empty bearer token passes through untouched for later filters to handle. A
		// present token goes through interception, which returns the original request when the
		// token is not an API key.
		String token = HeaderUtility.readBearerToken(httpRequest);
		if (null != token && !token.isEmpty()) {
			try {
				httpRequest = interceptAuthnWithAPIKey(token, httpRequest);
			} catch (AuthenticationException authenticationException) {
				LOGGER.error("Authentication of API key failed.", authenticationException);
				errorResponse(httpResponse, HttpServletResponse.SC_UNAUTHORIZED, 117);
				return;
			} catch (Exception ex) {
				LOGGER.error("API Key validation exception.", ex);
				errorResponse(httpResponse, HttpServletResponse.SC_UNAUTHORIZED, 117);
				return;
			}
		}
		// Now pass the request down the filter chain
		chain.doFilter(httpRequest, httpResponse);
	}

	@Override
	public void destroy() {
		// Shuts down the API key cache when the container removes this filter.
		apiKeyCacheService.destroy();
	}
}
