/*
 * Handles password login by normalising the posted LoginInfo in place, wrapping it in
 * LoginInfoAuthenticationData and passing it to the authentication service, then returning the
 * token in the body and in a Location URI. Normalising keeps the original user name, fills a blank
 * domain name from the user name, fills a blank domain type, and takes a blank remote host from
 * the IP_ADDRESS header. The two /login handlers differ by version range, and the 6.0+ one also
 * passes the token to HeaderUtility.addBearerCookie. A separate GET returns the key pair manager's
 * public key string.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.rbac.dto.DomainAndUserInfo;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;
import com.cyvira.webapp.gateway.service.security.AuthenticationService;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Controller responsible for login authentication.
 */
@RestController
public class VxATAuthenticationController {

	@Autowired
	private KeypairManager keyPairManager;

	@Autowired
	private AuthenticationService loginInfoAuthenticationService;

	@Autowired
	private NBSLUtil nbslUtil;

	/**
	 * Used only for UNIXPWD logins: a separator equal to this backslash puts the domain before the
	 * user name, and any other separator puts the domain after it.
	 */
	private static final String SEPARATOR_DOMAIN_LOGON_NAME = "\\";

	/**
	 * Authenticates the provided LoginInfo and returns a Token Info. Response
	 * includes the token generated as response to login authentication.
	 *
	 * @param loginInfo
	 * @param request
	 * @return TokenInfo object with generated token on successful operation else HTTP CODE.
	 * @throws AuthenticationException
	 */
	@PostMapping(value = "/login", produces = { "application/json", "application/vnd.cyvira+json" }, consumes = {
			"application/json", "application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0", to = "6.0")
	public ResponseEntity<TokenInfo> loginV1(@Valid @RequestBody LoginInfo loginInfo, HttpServletRequest request) throws AuthenticationException {

		// Must run before createAuthenticationData, because it rewrites loginInfo and the wrapper
		// is built from the rewritten object.
		processUserDomainValues(loginInfo, request);
		TokenInfo tokenInfo = loginInfoAuthenticationService.authenticate(createAuthenticationData(loginInfo));
		// The Location is the current servlet mapping plus /login/<token>, so token abc gives
		// .../login/abc, and the response status is 201.
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/login/{token}").build()
				.expand(tokenInfo.getToken()).toUri();
		HttpHeaders headers = new HttpHeaders();
		headers.setLocation(location);

		return new ResponseEntity<>(tokenInfo, headers, HttpStatus.CREATED);
	}

	/**
	 * Authenticates the provided LoginInfo and returns a Token Info. Response
	 * includes the token generated as response to login authentication.
	 *
	 * @param loginInfo
	 * @param request
	 * @param response
	 * @return TokenInfo object with generated token on successful operation else HTTP CODE.
	 * @throws AuthenticationException
	 */
	@PostMapping(value = "/login", produces = "application/vnd.cyvira+json", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	public ResponseEntity<TokenInfo> login(@Valid @RequestBody LoginInfo loginInfo, HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {

		processUserDomainValues(loginInfo, request);
		TokenInfo tokenInfo = loginInfoAuthenticationService.authenticate(createAuthenticationData(loginInfo));
		// This is the only difference from loginV1: the new token is also passed to
		// HeaderUtility.addBearerCookie with the response.
		HeaderUtility.addBearerCookie(response, tokenInfo.getToken());
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/login/{token}").build()
				.expand(tokenInfo.getToken()).toUri();
		HttpHeaders headers = new HttpHeaders();
		headers.setLocation(location);

		return new ResponseEntity<>(tokenInfo, headers, HttpStatus.CREATED);
	}

	/**
	 * Validate.notNull throws NullPointerException with the given message on null input, and the
	 * same instance is returned after being changed in place.
	 */
	private LoginInfo processUserDomainValues(LoginInfo loginInfo, HttpServletRequest request) {
		Validate.notNull(loginInfo, "loginInfo is required");

		enhanceUserDomainLoginInfo(loginInfo, request);

		return loginInfo;
	}

	private void enhanceUserDomainLoginInfo(LoginInfo loginInfo, HttpServletRequest request) {
		boolean domainSeparatorFound = false;
		String domainSeparator = null;

		// The name as submitted is saved before any branch below splits it into user and domain
		// parts.
		loginInfo.setOriginalUserName(loginInfo.getUserName());

		// There are four cases. With no type and no domain, the name is split and the type comes
		// from the split. With no type but a domain, the type defaults to LDAP. With a type but no
		// domain, the name is split and its separator kept. With a type of UNIXPWD, user and
		// domain are then rejoined.
		if (StringUtils.isBlank(loginInfo.getDomainType())) {
			if (StringUtils.isBlank(loginInfo.getDomainName())) {
				DomainAndUserInfo identity = convertToDomainUserInfoAndEnhanceLoginInfo(loginInfo.getUserName(), loginInfo);
				loginInfo.updateDomainType(identity.getDomainType());
			} else {
				// The type is known to be blank here, so setDomainTypeOrDefault always applies
				// LDAP.
				setDomainTypeOrDefault(loginInfo, IdentityTypeUtils.IdentityDomainType.LDAP);
			}
		} else {
			if (StringUtils.isBlank(loginInfo.getDomainName())) {
				DomainAndUserInfo identity = convertToDomainUserInfoAndEnhanceLoginInfo(loginInfo.getUserName(), loginInfo);
				// The separator is recorded only on this branch, so when the caller supplied a
				// domain name the UNIXPWD step sees false and null and only clears the domain
				// name.
				domainSeparatorFound = identity.isDomainSeparatorFound();
				domainSeparator = identity.getDomainSeparator();
			}

			if (IdentityTypeUtils.IdentityDomainType.UNIXPWD.value().equalsIgnoreCase(loginInfo.getDomainType())) {
				enhanceLoginInfoForUnixPwdATPlugin(loginInfo, domainSeparatorFound, domainSeparator);
			}
		}

		// A remote host sent by the client is kept; the header is used only when it is blank.
		if (StringUtils.isBlank(loginInfo.getRemoteHost())) {
			loginInfo.setRemoteHost(request.getHeader("IP_ADDRESS"));
		}
	}

	/**
	 * Both user name and domain name of loginInfo are overwritten with the parts DomainAndUserInfo
	 * derives from identityName.
	 */
	private DomainAndUserInfo convertToDomainUserInfoAndEnhanceLoginInfo(String identityName, LoginInfo loginInfo) {
		DomainAndUserInfo identity = new DomainAndUserInfo(identityName, nbslUtil);
		loginInfo.setUserName(identity.getUserName());
		loginInfo.setDomainName(identity.getDomainName());
		return identity;
	}

	private void enhanceLoginInfoForUnixPwdATPlugin(LoginInfo loginInfo, boolean domainSeparatorFound, String domainSeparator) {
		if (domainSeparatorFound) {
			if (domainSeparator.equalsIgnoreCase(SEPARATOR_DOMAIN_LOGON_NAME)) {
				loginInfo.setUserName(loginInfo.getDomainName() + domainSeparator + loginInfo.getUserName());
			} else {
				loginInfo.setUserName(loginInfo.getUserName() + domainSeparator + loginInfo.getDomainName());
			}
		}

		// The domain name is cleared even when no separator was found, so UNIXPWD logins always
		// reach the service with an empty domain name.
		loginInfo.setDomainName("");

	}

	/**
	 * A type already present is never overwritten; only a blank one takes newDomainType.
	 */
	private void setDomainTypeOrDefault(LoginInfo loginInfo, IdentityTypeUtils.IdentityDomainType newDomainType) {
		if (StringUtils.isBlank(loginInfo.getDomainType())) {
			loginInfo.updateDomainType(newDomainType.value());
		}
	}

	/**
	 * @param request
	 * @return the public key string
	 * @throws ServiceException
	 */
	@GetMapping(value = "/tokenkey", produces = { "text/html", "text/vnd.cyvira+html" })
	@VersionedResource(from = "1.0")
	public ResponseEntity<String> getTokenKey(HttpServletRequest request) throws ServiceException {
		String keyStr;
		try {
			// Any failure becomes a bare ServiceException, and the cause is not passed on.
			keyStr = this.keyPairManager.getPublicKeyString();
		} catch (Exception e) {
			throw new ServiceException();
		}

		return new ResponseEntity<>(keyStr, new HttpHeaders(), HttpStatus.OK);
	}

	private AuthenticationData createAuthenticationData(LoginInfo loginInfo) {
		return new LoginInfoAuthenticationData(loginInfo);
	}

}
