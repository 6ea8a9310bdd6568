/*
 * Subclass of NbuAuthenticationFilter for URLs where a token is optional. For URLs
 * ConditionalAccessURL treats as conditional, a request with an Authorization header is verified
 * and bound to a subject as in the parent. A request without one goes straight down the chain with
 * no subject. Exceptional URLs also continue when verification fails, and no 401 is written for
 * them. All other URLs go through the parent's executeChain.
 */
package com.cyvira.security.rbac.filter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.ConditionalAccessURL;
import com.cyvira.security.rbac.DefaultAuthToken;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationToken;

/**
 *         Conditional Auth Filter will send access denied and set error
 *         response.
 */
public class NbuConditionalAuthFilter extends NbuAuthenticationFilter {

  private static final ILogger LOGGER = LoggerFactory.getLogger(NbuConditionalAuthFilter.class);

  public NbuConditionalAuthFilter(AuthorizationSubjectManager authorizationSubjectManager) {
    super(authorizationSubjectManager);
  }

  /**
   * Matches the parent's version except that the 401 is written only for URLs that are not
   * exceptional. The null-context token is returned either way.
   */
  @Override
  protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) throws Exception {

    HttpServletRequest httpReq = (HttpServletRequest) request;
    HttpServletResponse httpResp = (HttpServletResponse) response;
    NBUAuthorizationContext authorizationContext = null;
    String sessionJwt = HeaderUtility.readBearerToken(httpReq);

      try {
        authorizationContext = (NBUAuthorizationContext) getTokenService().verify(sessionJwt);
      } catch (AuthenticationException authException) {
        // Token could not be verified; deny access unless the URL is exceptional
        if (!ConditionalAccessURL.isExceptionalURL(httpReq)) {
          LOGGER.info("Not sending access denied for exceptional url.");
          this.sendAccessDeniedResponse(httpResp);
        }
      }

    return new DefaultAuthToken(authorizationContext);
  }

  /**
   * Check access token for given URI. If there is a token, then only proceed for
   * Auth check. if not then chain.doFilter to respective API.
   */
  @Override
  protected void executeChain(ServletRequest request, ServletResponse response, FilterChain chain) throws Exception {

    HttpServletRequest httpRequest = (HttpServletRequest) request;
    HttpServletResponse httpResponse = (HttpServletResponse) response;

    LOGGER.info("executeChain: In conditional access.");
    try {
      if (ConditionalAccessURL.isConditionalAccessAllowed(httpRequest)) {
        // Presence is tested on the raw header value, so any non-empty Authorization header,
        // whatever its scheme, leads to verification; createToken then reads the bearer token
        // itself.
        String sessionJwt = httpRequest.getHeader("Authorization");
        if (sessionJwt != null && !sessionJwt.isEmpty()) {
          LOGGER.info("Access token found for accessing URI: [" + httpRequest.getRequestURI() + "].");
          AuthenticationToken authToken = createToken(request, response);
          // Successful verification: same subject setup and handoff as the parent.
          if (authToken.getPrincipal() != null) {
            NBUAuthorizationContext authContext = (NBUAuthorizationContext) authToken.getPrincipal();
            authorizationSubjectManager.initializeSubject(authContext);
            authorizationSubjectManager.setRequestURI(httpRequest.getRequestURI());
            authorizationSubjectManager.setRequestVerb(httpRequest.getMethod());
            chain.doFilter(httpRequest, httpResponse);
          } else if (ConditionalAccessURL.isExceptionalURL(httpRequest)) {
            LOGGER.info("Passing request to an API for this uri [" + httpRequest.getRequestURI() + "].");
            chain.doFilter(httpRequest, httpResponse);
          }
        } else { //if no token, let chain call other spring web app.
          LOGGER.info(
              "No access token found for accessing URI. Will pass request to respective webapp, URI: [" + httpRequest
                  .getRequestURI() + "].");
          // No header at all: the request proceeds with no subject initialized.
          chain.doFilter(httpRequest, httpResponse);
        }
      } else {
        LOGGER.error("URI is not belong to this filter, URI: [" + httpRequest.getRequestURI() + "].");
        // The parent runs its own try, catch and cleanup, so its 500 handling applies only on this
        // path.
        super.executeChain(request, response, chain);
      }
    } finally {
      authorizationSubjectManager.cleanupSubject();
    }
  }

}
