/*
 * Serves the gateway's single sign-on endpoints on top of pac4j. It exposes the SAML2
 * service-provider metadata, receives the identity provider's SAML post, and exchanges a temp
 * token for a TokenInfo. The callback issues a fresh temp token and reads the user profile from
 * the request. It stores the profile in the SSO cache under that token, checks that the decoded
 * RelayState stays on this server, and redirects there with the token added as the tempToken query
 * parameter. The loginwithtoken and oauth2redirect endpoints take a temp token in their JSON body
 * and pass it, with the IP_ADDRESS header, to SamlLoginInfoService.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.LoopbackRedirectionException;
import com.cyvira.security.rbac.exception.SSOAuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnAccessToken;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnCache;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnConfig;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnTempToken;
import com.cyvira.webapp.gateway.service.security.AuthorizationTokenService;
import com.cyvira.webapp.gateway.service.security.SamlLoginInfoService;
import com.cyvira.webapp.gateway.service.security.SingleSignOnCallbackService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.pac4j.core.client.Client;
import org.pac4j.core.config.Config;
import org.pac4j.core.context.JEEContext;
import org.pac4j.core.engine.savedrequest.DefaultSavedRequestHandler;
import org.pac4j.core.engine.savedrequest.SavedRequestHandler;
import org.pac4j.core.exception.http.HttpAction;
import org.pac4j.core.exception.http.SeeOtherAction;
import org.pac4j.core.http.adapter.JEEHttpActionAdapter;
import org.pac4j.core.profile.CommonProfile;
import org.pac4j.core.util.CommonHelper;
import org.pac4j.saml.client.SAML2Client;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController
@RequestMapping("/sso")
public class SingleSignOnAuthController {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(SingleSignOnAuthController.class);
	private static final String LOG_PREFIX = SingleSignOnAuthController.class.getName() + " ";
	
	/**
	 * Supplies the pac4j Config whose client list is searched for the client named SAML2Client.
	 */
	@Autowired
	private SingleSignOnConfig singleSignOnConfig;
	
	/**
	 * Holds user profiles keyed by the temp token issued in the callback.
	 */
	@Autowired
	private SingleSignOnCache singleSignOnCache;
	
	/**
	 * Issues temp tokens and extracts the authenticated profile from the pac4j web context.
	 */
	@Autowired
	private SingleSignOnCallbackService singleSignOnCallbackService;
	
	/**
	 * Turns a temp token and the caller's host value into a TokenInfo for all three login
	 * endpoints.
	 */
	@Autowired
		private SamlLoginInfoService samlLoginInfoService;
		
	/**
	 * Builds the oauth2redirect Location from the client's redirect URL and the generated auth
	 * token.
	 */
	@Autowired
	private AuthorizationTokenService authorizationTokenService;
		
	/**
	 * This GET API will return the SAML2 service metadata.
	 * 
	 * @return String metadata
	 * @throws InvalidDataExeception
	 */
	@GetMapping(value = "/saml2/metadata", produces = "application/vnd.cyvira+octet-stream")
	@VersionedResource(from = "4.0")
	public ResponseEntity<String> getSAML2Metadata() throws InvalidDataExeception {
		// Stays empty when no SAML2Client is found, so the response is then 200 with an empty body
		// and no Content-Disposition header.
		String saml2Metadata = "";
		HttpHeaders headers = new HttpHeaders();
		try {
			Config config = singleSignOnConfig.getSSOConfig();
			Optional<Client> client = config.getClients().findClient("SAML2Client");
			CommonHelper.assertNotNull("SAML2Client", client);
			if(client.isPresent()) {
				SAML2Client saml2Client = (SAML2Client) client.get();
				// The client is initialized before its metadata resolver is read, and this happens
				// on every metadata request.
				saml2Client.init();
				saml2Metadata = saml2Client.getServiceProviderMetadataResolver().getMetadata();
				File spMetadata = saml2Client.getConfiguration().getServiceProviderMetadataResource().getFile();
				// The download name is the file name of the service-provider metadata resource, so
				// clients save it under the same name as the file on disk.
				headers.set("Content-Disposition", "attachment; filename="+spMetadata.getName());
			}
		} catch (InvalidDataExeception e) {
			LOGGER.error(LOG_PREFIX + "No active IDP configured. Failed to get SAML2 metadata.", e);
			// An InvalidDataExeception is passed on unchanged, while any other failure is logged
			// and replaced by InvalidDataExeception with code 7810.
			throw e;
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Failed to get SAML2 metadata.", e);
			throw new InvalidDataExeception(7810);
		}

		return new ResponseEntity<>(saml2Metadata, headers, HttpStatus.OK);
	}
		
	/**
	 * This GET API is the SSO login endpoint; it returns an empty OK response.
	 * 
	 * @return Void
	 * @throws InvalidDataExeception
	 */
	@GetMapping(value = "/login", produces = "application/xhtml+xml")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> login()throws InvalidDataExeception  {
		return new ResponseEntity<>(HttpStatus.OK);
	}
	
	/**
	 * This POST API will handle processing of SAML response.
	 * 
	 * @param relayState
	 * @param request
	 * @param response
	 * @return String URL
	 * @throws UnsupportedEncodingException 
	 * @throws InvalidDataExeception 
	 * @throws URISyntaxException 
	 */
	@PostMapping(value = "/callback/SAML2Client", consumes = "application/x-www-form-urlencoded")
	@VersionedResource(from = "4.0")
	public ResponseEntity<?> callback(@Valid @RequestParam(value = "RelayState") String relayState,
			HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, InvalidDataExeception, URISyntaxException {
		
		// Wraps the servlet request and response so pac4j can read the SAML post and write the
		// redirect.
		JEEContext context = new JEEContext(request, response);
		// A new temp token is generated on every callback, before the profile is read.
		String tempToken = singleSignOnCallbackService.generateTempToken();
		CommonHelper.assertNotNull("tempToken", tempToken);
		CommonProfile userProfile = singleSignOnCallbackService.getUserProfile(context);
		
		// The profile is cached only when both a non-empty token and a profile exist; otherwise
		// the redirect still carries the token but nothing is stored under it.
		if(StringUtils.isNotEmpty(tempToken) && userProfile != null) {
			singleSignOnCache.saveUserProfile(tempToken, userProfile);
		}

		CommonHelper.assertNotNull("RelayState", relayState);
		String redirectUrl = null;
		if(StringUtils.isNotEmpty(relayState)) {
			 // RelayState arrives URL-encoded, e.g. "%2Fapp%2Fhome" decodes to "/app/home", which
			 // must then pass the same-origin check.
			 redirectUrl = URLDecoder.decode(relayState, StandardCharsets.UTF_8.name());
			 if (!isSameOriginUrl(request, redirectUrl)) {
				 LOGGER.error(LOG_PREFIX + "RelayState does not point to this server.");
				 // Clearing the URL makes the assertNotNull below throw, so no redirect to another
				 // host is issued.
				 redirectUrl = null;
			 }
		}

		// Also reached with null when RelayState was empty, which ends the request the same way.
		CommonHelper.assertNotNull("RedirectURL", redirectUrl);
		HttpAction httpAction =  redirectToUrlWithTempToken(context, redirectUrl, tempToken);

		// The body is the Location taken from the redirect action and the status is that action's
		// HTTP code, e.g. 303 for a see-other action.
		return new ResponseEntity<>(((SeeOtherAction) httpAction).getLocation(), HttpStatus.valueOf(httpAction.getCode()));
	}
	
	/**
	 * Accepts a relative URL, or an absolute http or https URL whose host equals the request's
	 * server name ignoring case; port and path are not compared, and an unparsable URL throws
	 * URISyntaxException out of the callback.
	 */
	private boolean isSameOriginUrl(final HttpServletRequest request, final String url) throws URISyntaxException {
		URI target = new URI(url);
		// A URL with neither a scheme nor an authority, such as "/app/home", counts as same
		// origin, while "//otherhost/x" has an authority but no scheme and fails the check below.
		if (target.getScheme() == null && target.getRawAuthority() == null) {
			return true;
		}
		return ("http".equalsIgnoreCase(target.getScheme()) || "https".equalsIgnoreCase(target.getScheme()))
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(request.getServerName());
	}

	/**
	 * Falls back to "/" when the URL or token is blank; otherwise it adds tempToken to the URL,
	 * then lets pac4j build the redirect action and write it to the response.
	 */
	private HttpAction redirectToUrlWithTempToken(final JEEContext context, final String redirectURL, final String tempToken) throws URISyntaxException {
		String redirectUrlWithTempToken = "/";
        
        if ((CommonHelper.isNotBlank(redirectURL)) && (CommonHelper.isNotBlank(tempToken))) {

        	URIBuilder uriBuilder = new URIBuilder(redirectURL);
        	// setParameter replaces any tempToken already present; e.g. "/app/home?x=1" with token
        	// "abc" becomes "/app/home?x=1&tempToken=abc".
        	uriBuilder.setParameter("tempToken", tempToken);

        	redirectUrlWithTempToken = uriBuilder.toString();
        }

        LOGGER.debug("RedirectURL: " + redirectURL);
        final SavedRequestHandler savedRequestHandler = new DefaultSavedRequestHandler();
        // Redirects to a request saved in the session if there is one, and otherwise to the URL
        // built above.
        final HttpAction httpAction = savedRequestHandler.restore(context, redirectUrlWithTempToken);
        // Writes the action's status and Location to the servlet response as well as returning it
        // to the caller.
        JEEHttpActionAdapter.INSTANCE.adapt(httpAction, context);
        return httpAction;
    
	}
    
    /**
     * Handles loginwithtoken for API versions 4.0 up to 6.0; it matches the later handler except
     * that it sets no bearer cookie.
     */
    @PostMapping(value = "/loginwithtoken", produces = {"application/json", "application/vnd.cyvira+json"},
			consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0", to = "6.0")
    public ResponseEntity<TokenInfo> loginWithTempTokenV1(@Valid @RequestBody SingleSignOnTempToken singleSignOnTempToken, HttpServletRequest request,
			HttpServletResponse response) throws SSOAuthenticationException, AuthenticationException {

		// Passed on as the remote host name, and null when the request has no IP_ADDRESS header.
		String remoteHostName = request.getHeader("IP_ADDRESS");

		TokenInfo tokenInfo = samlLoginInfoService.getJwtToken(singleSignOnTempToken.getTempToken(), remoteHostName);
		// Location points to /login/{token} under the current servlet mapping, with the issued
		// token expanded into the path, and the response is 201 Created.
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/login/{token}").build()
				.expand(tokenInfo.getToken()).toUri();
		HttpHeaders headers = new HttpHeaders();

		headers.setLocation(location);
		return new ResponseEntity<>(tokenInfo, headers, HttpStatus.CREATED);
	}
    
    /**
     * From version 6.0 only the vendor JSON media type is accepted, and the issued token is also
     * written to the response as a bearer cookie.
     */
    @PostMapping(value = "/loginwithtoken", produces = "application/vnd.cyvira+json",
			consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
	public ResponseEntity<TokenInfo> loginWithTempToken(@Valid @RequestBody SingleSignOnTempToken singleSignOnTempToken, HttpServletRequest request,
			HttpServletResponse response) throws SSOAuthenticationException, AuthenticationException {

		String remoteHostName = request.getHeader("IP_ADDRESS");

		TokenInfo tokenInfo = samlLoginInfoService.getJwtToken(singleSignOnTempToken.getTempToken(), remoteHostName);
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/login/{token}").build()
				.expand(tokenInfo.getToken()).toUri();
		HttpHeaders headers = new HttpHeaders();

		headers.setLocation(location);
		HeaderUtility.addBearerCookie(response, tokenInfo.getToken());

		return new ResponseEntity<>(tokenInfo, headers, HttpStatus.CREATED);
	}
        
    /**
     * Available from version 5.0; it binds the issued token to the code challenge and
     * transformation method sent in the body.
     */
    @PostMapping(value = "/oauth2redirect", consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<TokenInfo> redirectAccessTokenAfterLoginWithTempToken (@Valid @RequestBody SingleSignOnAccessToken singleSignOnAccessToken, BindingResult bindingResult,
			HttpServletRequest request) throws AuthenticationException, ServiceException, LoopbackRedirectionException, SSOAuthenticationException {

		// Field errors must be checked here because the BindingResult parameter stops Spring from
		// rejecting an invalid body on its own.
		validateInputDataFields(bindingResult);
	
		LOGGER.debug("Requested object is " + singleSignOnAccessToken);
		String remoteHostName = request.getHeader("IP_ADDRESS");
		LOGGER.debug("Request origin host name is: " + remoteHostName);
		// The same random UUID is given to getJwtToken and placed in the redirect URI, which links
		// the redirect to the token just issued.
		String authToken = Utilities.generateUUID();
		TokenInfo tokenInfo = samlLoginInfoService.getJwtToken(singleSignOnAccessToken.getTempToken(), remoteHostName,
				authToken, singleSignOnAccessToken.getCodeChallenge(), singleSignOnAccessToken.getTransformationMethod());
		LOGGER.debug("Token info has been generated successfully using the temp token.");
		HttpHeaders headers = new HttpHeaders();
		headers.setLocation(authorizationTokenService.constructRedirectURI(singleSignOnAccessToken.getRedirectUrl(),
				authToken));
		
		// The JWT is not returned in the body: if there is additional info, the body is a new
		// TokenInfo holding only that info with 200; otherwise the response is 204 with just the
		// Location header.
		if (Objects.nonNull(tokenInfo.getAdditionalInfo())) {
			TokenInfo info = new TokenInfo();
			info.setAdditionalInfo(tokenInfo.getAdditionalInfo());
			return new ResponseEntity<>(info, headers, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(headers, HttpStatus.NO_CONTENT);
		}
	}
	
	/**
	 * Does nothing when there are no errors; otherwise it logs each field error, joins them as
	 * "field: message" with ", " between them, and throws CyviRaValidationException carrying the
	 * BindingResult.
	 */
	private void validateInputDataFields(BindingResult bindingResult) {

			StringBuilder fields = new StringBuilder();

			if (bindingResult.hasErrors()) {
				for (FieldError error : bindingResult.getFieldErrors()) {
					// With two errors the message becomes "Invalid request fields: a: msg1, b:
					// msg2", since only the first entry skips the separator.
					if (fields.length() == 0) {
						fields.append(error.getField()).append(": ").append(error.getDefaultMessage());
					} else {
						fields.append(", ").append(error.getField()).append(": ").append(error.getDefaultMessage());
					}

					LOGGER.error(LOG_PREFIX + "Invalid data in input field: " + error.getField() + " reason: "
							+ error.getDefaultMessage());
				}

				throw new CyviRaValidationException("Invalid request fields: " + fields.toString(), bindingResult);
			}

		}
}
