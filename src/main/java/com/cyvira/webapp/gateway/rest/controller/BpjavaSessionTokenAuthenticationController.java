/*
 * Trades a bpjava session token for a JWT on one path, with two mappings split by API version.
 * Versions 1.0 to 6.0 accept plain or vendor JSON. Version 6.0 and later accept only vendor JSON
 * and also set a bearer cookie. Both call the private login, which checks the token and passes it
 * to AuthenticationService wrapped in SessionTokenAuthenticationData. Both answer 201 Created with
 * the TokenInfo body and a Location header.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.BpjavaSessionTokenInfo;
import com.cyvira.webapp.gateway.bean.SessionTokenAuthenticationData;
import com.cyvira.webapp.gateway.rest.common.RestURIConstants;
import com.cyvira.webapp.gateway.service.security.AuthenticationService;

import java.net.URI;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
public class BpjavaSessionTokenAuthenticationController {

  private static final ILogger LOGGER = LoggerFactory.getLogger(BpjavaSessionTokenAuthenticationController.class);

  /**
   * Combined with the URL in login to prefix each debug line.
   */
  private static final String LOG_PREFIX = BpjavaSessionTokenAuthenticationController.class.getSimpleName() + " ";

  /**
   * If several AuthenticationService beans exist, Spring falls back to this field name as the
   * qualifier to pick one.
   */
  @Autowired
  private AuthenticationService sessionTokenAuthenticationService;

  @PostMapping(
          value = RestURIConstants.CYVIRA_BPJAVA_AUTHENTICATION,
          consumes = {"application/json", "application/vnd.cyvira+json"},
          produces = {"application/json", "application/vnd.cyvira+json"}
      ) // It is used by bpjava process
  @VersionedResource(from = "1.0", to = "6.0")
  public ResponseEntity<TokenInfo> loginV1(
      @Valid @RequestBody BpjavaSessionTokenInfo bpjavaSessionToken)
      throws AuthenticationException {

    TokenInfo tokenInfo = login(bpjavaSessionToken);
    return new ResponseEntity<>(tokenInfo, getHeaders(tokenInfo), HttpStatus.CREATED);
  }

  @PostMapping(
          value = RestURIConstants.CYVIRA_BPJAVA_AUTHENTICATION,
          consumes = "application/vnd.cyvira+json",
          produces = "application/vnd.cyvira+json"
      ) // It is used by bpjava process
  @VersionedResource(from = "6.0")
  public ResponseEntity<TokenInfo> login(
      @Valid @RequestBody BpjavaSessionTokenInfo bpjavaSessionToken,
      HttpServletResponse response) throws AuthenticationException {

    // This call resolves by argument count to the one-argument private overload, not to this
    // method.
    TokenInfo tokenInfo = login(bpjavaSessionToken);
    // The JWT is also written as a bearer cookie on the servlet response before the entity is
    // returned.
    HeaderUtility.addBearerCookie(response, tokenInfo.getToken());
    return new ResponseEntity<>(tokenInfo, getHeaders(tokenInfo), HttpStatus.CREATED);
  }

  private TokenInfo login(
          BpjavaSessionTokenInfo bpjavaSessionToken)
          throws AuthenticationException {

    String who = LOG_PREFIX + "login method for URL " + RestURIConstants.CYVIRA_BPJAVA_AUTHENTICATION + "->";
    String sessionToken = bpjavaSessionToken.getSessionToken();

    LOGGER.debug(who + "Authenticating using bpjavaSessionToken");

    // Null is checked first because isEmpty on null would throw NullPointerException. Both checks
    // throw IllegalArgumentException, and a whitespace-only token passes them.
    Validate.isTrue(sessionToken != null, "SessionToken should not be NULL");
    Validate.isTrue(!sessionToken.isEmpty(), "SessionToken should not be blank");

    // Any authentication failure propagates as AuthenticationException, and the debug line below
    // is reached only on success.
    TokenInfo tokenInfo = sessionTokenAuthenticationService.authenticate(createAuthenticationData(sessionToken));

    LOGGER.debug(who + "Successfully authenticated with the bpjava issues session token. Issued JWT Token");

    return tokenInfo;
  }

  private HttpHeaders getHeaders(TokenInfo tokenInfo) {
    // The issued token itself becomes the last path segment. For example, under servlet mapping
    // "/api" the Location is "/api/loginwithbpjavasessiontoken/<token>", with the token
    // URI-encoded by toUri.
    URI location = ServletUriComponentsBuilder.fromCurrentServletMapping()
            .path("/loginwithbpjavasessiontoken/{token}")
            .build()
            .expand(tokenInfo.getToken())
            .toUri();

    HttpHeaders headers = new HttpHeaders();
    headers.setLocation(location);
    return headers;
  }

  /**
   * Wrapping the token in SessionTokenAuthenticationData marks the AuthenticationData as
   * session-token based for the service.
   */
  private AuthenticationData createAuthenticationData(String sessionToken) {
    return new SessionTokenAuthenticationData(sessionToken);
  }
}
