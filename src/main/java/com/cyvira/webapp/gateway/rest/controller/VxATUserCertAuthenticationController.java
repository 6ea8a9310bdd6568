/*
 * Handles certificate (smart-card) login and the exchange of the auth token that login can issue.
 * A certificate login first checks that the CAC/PIV property is enabled and that a domain is
 * configured. It then builds LoginInfo as "<configured domain>\<identity from the client
 * certificate>", splits it back into domain and user, runs an OCSP check and authenticates. When
 * feature 1 is on and the client header is JAVA_GUI, it instead generates a UUID auth token and
 * authenticates with the PKCE-style challenge. It answers with a redirect to a URI built from that
 * token, and the client later redeems the token at /loginwithauthtoken. In each endpoint pair, the
 * 6.0+ handler also passes the token to HeaderUtility.addBearerCookie.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.exception.AuthTokenVerificationException;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.LoopbackRedirectionException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.dto.AuthorizationTokenDto;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;
import com.cyvira.webapp.gateway.service.common.OSUtils;
import com.cyvira.webapp.gateway.service.ocsp.OcspValidationException;
import com.cyvira.webapp.gateway.service.ocsp.OcspValidationService;
import com.cyvira.webapp.gateway.service.security.AuthenticationService;
import com.cyvira.webapp.gateway.service.security.AuthorizationTokenService;
import com.cyvira.webapp.gateway.service.security.UserCertificateParsingService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller responsible for login authentication.
 */
@RestController
public class VxATUserCertAuthenticationController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VxATUserCertAuthenticationController.class);

	@Autowired
	private AuthenticationService loginInfoAuthenticationService;

	@Autowired
	private OcspValidationService ocspValidationService;

	@Autowired
	private AuthorizationTokenService authTokenService;

	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	PropertyService propertyService;

	@Autowired
	UserCertificateParsingService userCertificateParsingService;

	/**
	 * Authenticates the user certificate and returns a Token Info. Response
	 * includes the token generated as response to login authentication.
	 *
	 * @param request
	 * @return TokenInfo object with generated token on successful operation else HTTP CODE.
	 * @throws AuthenticationException
	 */
	@PostMapping(value = "/user-cert-login", produces = { "application/json", "application/vnd.cyvira+json"})
	@VersionedResource(from = "1.0", to = "6.0")
	public ResponseEntity<TokenInfo> loginV1(HttpServletRequest request,
			@RequestParam(name = "redirectUrl", required = false, defaultValue = "") String redirectUrl,
			@RequestParam(name = "codeChallenge", required = false, defaultValue = "") String codeChallenge,
			@RequestParam(name = "transformationMethod", required = false, defaultValue = "") String transformationMethod) throws AuthenticationException, LoopbackRedirectionException, OcspValidationException {

		// Delegates unchanged, so pre-6.0 clients get no cookie.
		return userCertLogin(request, redirectUrl, codeChallenge, transformationMethod);
	}

	@PostMapping(value = "/user-cert-login", produces = { "application/vnd.cyvira+json"})
	@VersionedResource(from = "6.0")
	public ResponseEntity<TokenInfo> login(HttpServletRequest request,
		@RequestParam(name = "redirectUrl", required = false, defaultValue = "") String redirectUrl,
		@RequestParam(name = "codeChallenge", required = false, defaultValue = "") String codeChallenge,
		@RequestParam(name = "transformationMethod", required = false, defaultValue = "") String transformationMethod, HttpServletResponse response) throws AuthenticationException, LoopbackRedirectionException, OcspValidationException {

		ResponseEntity<TokenInfo> responseEntity = userCertLogin(request, redirectUrl, codeChallenge, transformationMethod);
		TokenInfo tokenInfo = responseEntity.getBody();
		// The JAVA_GUI path returns either no body (204) or a fresh TokenInfo carrying only
		// additional info, so the cookie is set only when a token is actually present.
		if (tokenInfo != null && tokenInfo.getToken() != null) {
			HeaderUtility.addBearerCookie(response, tokenInfo.getToken());
		}
		return responseEntity;
	}

	private ResponseEntity<TokenInfo> userCertLogin(HttpServletRequest request, String redirectUrl, String codeChallenge,
			String transformationMethod) throws AuthenticationException, LoopbackRedirectionException, OcspValidationException {
		boolean isJavaGUIAuthentication = false;
		String authToken = null;
		// Properties are read once per request, and both the enable flag and the domain come from
		// this snapshot.
		PropertyData propertyData = propertyService.getProperties();

		if (!propertyData.isCACPIVEnable()) {
			LOGGER.error("Authentication failure. Reason : Smart-card Authentication feature is not enabled");
			throw new AuthenticationException("Authentication failure. Reason : Smart-card Authentication feature is not enabled");
		}

		// The domain must be neither NOT_DEFINED nor empty; otherwise control skips to the failure
		// at the end of the method.
		if (!(propertyData.getCacpivUserDomainName().equals(PropertyConstant.CacpivDomainNameValue.NOT_DEFINED) ||
				propertyData.getCacpivUserDomainName().equals(""))) {

			// Loopback redirection applies only when feature 1 is on and the X-CYVIRA-CLIENT-ID
			// header equals JAVA_GUI, ignoring case.
			if(featureToggle.isFeatureEnabled(1) && StringUtils.isNotEmpty(request.getHeader("X-CYVIRA-CLIENT-ID")) && request.getHeader("X-CYVIRA-CLIENT-ID").equalsIgnoreCase("JAVA_GUI")) {
				LOGGER.debug("Request initiated by java GUI, will redirect to loopback address...Data received from java GUI [Base64 encoded redirectUri: "+redirectUrl+", transformation method: "+transformationMethod+", Code Challenge: "+codeChallenge+"]");

				// All three parameters default to "", so omitting any of them on a JAVA_GUI
				// request raises BadRequestException before the certificate is even read.
				if(StringUtils.isEmpty(redirectUrl) || StringUtils.isEmpty(codeChallenge) || StringUtils.isEmpty(transformationMethod)) {
					LOGGER.error("One of the required fields for loopback redirection are empty.");
					throw new BadRequestException("gateway.invalid.loopback.redirection.fields", new String[] { "codeChallenge", "redirectUri", "transformationMethod" });
				}

				isJavaGUIAuthentication = true;

				// The same UUID goes into the authentication data and into the redirect URI, which
				// ties the later /loginwithauthtoken exchange to this login.
				authToken = Utilities.generateUUID();
			}

			// Certificate extraction and OCSP checking happen for both paths, after the JAVA_GUI
			// checks.
			LoginInfo loginInfo = getUserDataFromCertificateRequest(request, propertyData);
			if(isJavaGUIAuthentication)
			{
				loginInfo.setJavaGUIAuthentication();
				AuthenticationData authenticationData = createAuthenticationData(loginInfo, authToken);
				TokenInfo tokenInfo = loginInfoAuthenticationService.authenticate(authenticationData, isJavaGUIAuthentication, codeChallenge, transformationMethod, authToken);
				HttpHeaders httpHeaders = new HttpHeaders();
				// authTokenService builds the redirect Location from the client's redirectUrl and
				// the generated token.
				httpHeaders.setLocation(authTokenService.constructRedirectURI(redirectUrl, authToken));
				// The issued token never appears in this body: with additional info the response
				// is 200 holding only that info, and otherwise it is 204 with headers only.
				if(Objects.nonNull(tokenInfo.getAdditionalInfo()))
				{
					TokenInfo info = new TokenInfo();
					info.setAdditionalInfo(tokenInfo.getAdditionalInfo());
					return new ResponseEntity<>(info, httpHeaders, HttpStatus.OK);
				}
				else
				{
				return new ResponseEntity<>(httpHeaders, HttpStatus.NO_CONTENT);
				}
			}
			// On the normal path the response is 200 with the full TokenInfo and no Location
			// header.
			AuthenticationData authenticationData = createAuthenticationData(loginInfo);
			TokenInfo tokenInfo = loginInfoAuthenticationService.authenticate(authenticationData);
			return new ResponseEntity<>(tokenInfo, HttpStatus.OK);
		}

		// Reached only when the configured smart-card domain is NOT_DEFINED or empty.
		LOGGER.error("Authentication failure. Reason : Smart-card Authentication domain is not set.");
		throw new AuthenticationException(
				"Authentication failure. Reason : Smart-card Authentication domain is not set.");
	}

	@PostMapping(value = "/loginwithauthtoken", produces = { "application/json", "application/vnd.cyvira+json"}, consumes =  { "application/json", "application/vnd.cyvira+json"})
	@VersionedResource(from = "5.0", to = "6.0")
	public ResponseEntity<TokenInfo> sendAuthTokenV1(@Valid @RequestBody AuthorizationTokenDto authTokenDto,
			BindingResult validationResult, HttpServletRequest request)
			throws ServiceException, AuthTokenVerificationException {

		// Invalid field names are joined with a trailing space each, so fields a and b give "a b
		// ", and are passed on together with the binding result.
		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError fieldError : validationResult.getFieldErrors()) {
				fields.append(fieldError.getField()).append(' ');
			}
			throw new CyviRaValidationException(fields.toString(), validationResult);
		}

		LOGGER.debug("In controller with payload as AuthToken, CodeVerifier and TransformationMethod");
		// The IP_ADDRESS header value is passed with the DTO so the service can match the
		// redeeming request's origin.
		String originHost = request.getHeader("IP_ADDRESS");
		LOGGER.debug("Request origin host name is: "+ originHost);
		TokenInfo tokenInfo = authTokenService.getValidAuthTokenDetails(authTokenDto,originHost);
		return new ResponseEntity<>(tokenInfo, HttpStatus.OK);
	}

	@PostMapping(value = "/loginwithauthtoken", produces = { "application/vnd.cyvira+json"}, consumes =  { "application/vnd.cyvira+json"})
	@VersionedResource(from = "6.0")
	public ResponseEntity<TokenInfo> sendAuthToken(@Valid @RequestBody AuthorizationTokenDto authTokenDto,
		BindingResult validationResult, HttpServletRequest request, HttpServletResponse response)
		throws ServiceException, AuthTokenVerificationException {

		if (validationResult.hasErrors()) {
			StringBuilder fields = new StringBuilder();
			for (FieldError fieldError : validationResult.getFieldErrors()) {
				fields.append(fieldError.getField()).append(' ');
			}
			throw new CyviRaValidationException(fields.toString(), validationResult);
		}

		LOGGER.debug("In controller with payload as AuthToken, CodeVerifier and TransformationMethod");
		String originHost = request.getHeader("IP_ADDRESS");
		LOGGER.debug("Request origin host name is: "+ originHost);
		TokenInfo tokenInfo = authTokenService.getValidAuthTokenDetails(authTokenDto,originHost);
		// This is the only difference from sendAuthTokenV1: the validated token is also passed to
		// addBearerCookie.
		HeaderUtility.addBearerCookie(response, tokenInfo.getToken());
		return new ResponseEntity<>(tokenInfo, HttpStatus.OK);
	}

	private LoginInfo getUserDataFromCertificateRequest(HttpServletRequest request, PropertyData propertyData)
			throws AuthenticationException, OcspValidationException {

		// This is the standard servlet request attribute holding the client certificate chain from
		// the TLS handshake.
		final String sslProperty = "javax.servlet.request.X509Certificate";
		final X509Certificate[] certs = (X509Certificate[]) request.getAttribute(sslProperty);
		if (certs == null || certs.length == 0) {
			LOGGER.error("Authentication failure. Reason : missing certificate.");
			throw new AuthenticationException("Authentication failure. Reason : missing certificate");
		}
		// The first certificate is treated as the client's. The second, if present, is passed to
		// OCSP as its issuer; with a single certificate, the issuer stays null.
		final X509Certificate clientCert = certs[0];
		X509Certificate issuer = null;
		if (clientCert == null) {
			LOGGER.error("Authentication failure. Reason : Certificate array contains null certificate.");
			throw new AuthenticationException("Authentication failure. Reason : missing certificate");
		}

		if (certs.length > 1) {
			issuer = certs[1];
		}

		String userIdentity = userCertificateParsingService.getUserIdentityFromCertificate(clientCert, propertyData);
		// Prefixing the configured domain with a backslash makes the split below yield it as the
		// domain. For example, CORP and identity jdoe give CORP\jdoe, then domain CORP, user jdoe,
		// and type LDAP if blank.
		LoginInfo loginInfo = new LoginInfo(propertyData.getCacpivUserDomainName() + "\\" + userIdentity, "", "");
		loginInfo.setuserCertAuthentication();

		// Normalisation must precede the OCSP call, because the authentication data handed to the
		// OCSP service is built from the normalised loginInfo.
		processUserDomainValues(loginInfo, request);
		try {
			ocspValidationService.getCertificateStatus(clientCert, issuer, propertyData,
					createAuthenticationData(loginInfo));
		} catch (OcspValidationException ove) {
			LOGGER.error("OCSP validation failed: " + ove.getMessage(), ove);
			throw ove;
		} catch (Exception exc) {
			LOGGER.error("OCSP Request failed", exc);
			throw new AuthenticationException("OCSP Request failed.");
		}

		return loginInfo;
	}

	private LoginInfo processUserDomainValues(LoginInfo loginInfo, HttpServletRequest request) {
		Validate.notNull(loginInfo, "loginInfo is required");

		enhanceUserDomainLoginInfo(loginInfo, request);

		return loginInfo;
	}

	private void enhanceUserDomainLoginInfo(LoginInfo loginInfo, HttpServletRequest request) {

		// This is simpler than the password controller's handling: it splits on a backslash itself
		// instead of using DomainAndUserInfo.
		if (StringUtils.isBlank(loginInfo.getDomainName())) {
			String userName = loginInfo.getUserName();
			// The regex matches one literal backslash, and the limit of 2 splits only at the first
			// one, so A\B\c gives A and B\c.
			String[] tokens = userName.split("\\\\", 2);
			if (tokens.length == 2) { //username return in domainname\\username format
				loginInfo.setDomainName(tokens[0]);
				loginInfo.setUserName(tokens[1]);
				setDomainTypeOrDefault(loginInfo, IdentityTypeUtils.IdentityDomainType.LDAP);
			} else {
				// With no backslash, the domain becomes the local host name, or the request's
				// server name if that lookup fails, and the type comes from the OS default.
				String nbHostName;
				try {
					nbHostName = InetAddress.getLocalHost().getHostName();
				} catch (UnknownHostException uhe) {
					LOGGER.info(uhe);
					nbHostName = request.getServerName();
				}
				loginInfo.setDomainName(nbHostName);
				setDomainTypeOrDefault(loginInfo, IdentityTypeUtils.IdentityDomainType.fromValue(OSUtils.getDefaultDomainTypeString()));
			}
		} else {
			// A caller-supplied domain name only gets the LDAP type default.
			setDomainTypeOrDefault(loginInfo, IdentityTypeUtils.IdentityDomainType.LDAP);
		}

		// A remote host already set is kept; otherwise the IP_ADDRESS header is used.
		if (StringUtils.isBlank(loginInfo.getRemoteHost())) {
			loginInfo.setRemoteHost(request.getHeader("IP_ADDRESS"));
		}
	}

	private void setDomainTypeOrDefault(LoginInfo loginInfo, IdentityTypeUtils.IdentityDomainType newDomainType) {
		if (StringUtils.isBlank(loginInfo.getDomainType())) {
			loginInfo.updateDomainType(newDomainType.value());
		}
	}

	private AuthenticationData createAuthenticationData(LoginInfo loginInfo) {
		return new LoginInfoAuthenticationData(loginInfo);
	}

	/**
	 * This overload carries the JAVA_GUI auth token along with the login data.
	 */
	private AuthenticationData createAuthenticationData(LoginInfo loginInfo, String authToken) {
		return new LoginInfoAuthenticationData(loginInfo, authToken);
	}
}
