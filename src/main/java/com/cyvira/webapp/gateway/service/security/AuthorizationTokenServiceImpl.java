/*
 * Manages short-lived authorization-token records that link a client-supplied code challenge to an
 * access-token key. storeAuthorizationToken saves a record after checking the transformation
 * method against HashingAlgoSupportedEnum. constructRedirectURI builds the loopback URL that
 * carries the auth token to a local client. getValidAuthTokenDetails redeems that token by
 * deriving the challenge from the client's code verifier and querying the repository. Each
 * redemption attempt, success or failure, is audited through AuthorizationTokenAuditService, and
 * the record for the presented token is deleted in every outcome.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.dao.AuthorizationTokenRepository;
import com.cyvira.security.rbac.exception.AuthTokenVerificationException;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.LoopbackRedirectionException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.AuthorizationTokenDetails;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.dto.AuthorizationTokenDto;
import com.cyvira.webapp.gateway.rest.common.HashingAlgoSupportedEnum;
import com.cyvira.webapp.gateway.web.util.CodeGeneratorUtil;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This is the implementation of AuthorizationTokenService. This service has the responsibility of storing authorization
 * token record, construct redirection URI and validate auth query fields.
 *
 */
@Transactional
@Service
public class AuthorizationTokenServiceImpl implements AuthorizationTokenService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AuthorizationTokenServiceImpl.class);

    @Autowired
    private AuthorizationTokenRepository authTokenRepo;
    @Autowired
    private AuthorizationTokenAuditService auditService;

    /**
     * Stores authorization record in db
     *
     * @param codeChallenge
     * @param accessTokenKey
     * @param transformationMethod
     * @param authToken
     * @return AuthorizationTokenDetail entity object
     * @throws ServiceException
     */
    @Override
    public AuthorizationTokenDetails storeAuthorizationToken(String codeChallenge, int accessTokenKey,
            String transformationMethod, String authToken) throws ServiceException {
        LOGGER.debug("storeAuthorizationToken::Creating authorization record with specified values");
        try {
            AuthorizationTokenDetails authTokenDetails = new AuthorizationTokenDetails();
            authTokenDetails.setAuthTokenValue(authToken);
            authTokenDetails.setCodeChallenge(codeChallenge);
            // Stores the enum's canonical name rather than the caller's raw string; if the lookup
            // throws EnumConstantNotPresentException, nothing is saved and the caller gets a
            // BadRequestException naming the method.
            authTokenDetails.setTransformationMethod(validateHashingAlgo(transformationMethod));
            authTokenDetails.setAccessTokenKey(accessTokenKey);
            AuthorizationTokenDetails authDetails = authTokenRepo.save(authTokenDetails);
            LOGGER.debug("storeAuthorizationToken::Record saved successfully Id: " + authDetails.getAuthorizationId());

            return authDetails;
        } catch (EnumConstantNotPresentException e) {
            LOGGER.error("storeAuthorizationToken::Algo [" + transformationMethod + " ] not supported", e);
            throw new BadRequestException("gateway.algo.not.supported", new String[]{transformationMethod});
        } catch (Exception e) {
            LOGGER.error("storeAuthorizationToken::Failed to store authorization token details", e);
            throw new ServiceException(e.getMessage());
        }
    }

    /**
     * Construct redirection URI for loopback address
     *
     * @param redirectUri
     *            loopback address
     * @param authToken
     *            token generated for authorization
     * @return redirect URI
     */
    @Override
    public URI constructRedirectURI(String redirectUri, String authToken) throws LoopbackRedirectionException {
        URI uri;
        try {
            // redirectUri arrives Base64-encoded; a null argument, a decoding error or a
            // non-numeric part all land in the catch below and end in
            // LoopbackRedirectionException.
            String decodedUri = new String(Base64.getDecoder().decode(redirectUri.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            LOGGER.debug("constructRedirectURI::Base64 decoded redirectUri: " + decodedUri);
            // expected form: "<v4|v6>:<last IPv4 octet>:<port>"
            StringTokenizer tokens = new StringTokenizer(decodedUri, ":");

            if (tokens.countTokens() == 3) {
                String loopbackAddress = "127.0.0.";

                // Only an exact first token "v6" selects the IPv6 loopback, and its middle token
                // is then read and discarded; any other first token, including "v4", is treated as
                // IPv4 and the middle token becomes the last octet.
                if (tokens.nextToken().equals("v6")) {
                    // The leading space is removed by trim() before the host is set.
                    loopbackAddress = " ::1";
                    tokens.nextToken();
                } else {
                    loopbackAddress = loopbackAddress + Integer.parseInt(tokens.nextToken());
                }

                // Scheme, path and query parameter are fixed; only the host and port come from the
                // decoded value.
                uri = new URIBuilder().setScheme("http").setHost(loopbackAddress.trim())
                        .setPort(Integer.parseInt(tokens.nextToken())).setPath("/oauth2redirect")
                        .addParameter("authToken", authToken).build();
                LOGGER.debug("constructRedirectURI::Constructed URI for host: " + uri.getHost() + ":" + uri.getPort());
                return uri;
            }
        } catch (Exception e) {
            LOGGER.error("Failed to redirect on loopback address: ", e);
        }
        // Reached both after a caught exception and when the decoded value does not have three
        // parts.
        throw new LoopbackRedirectionException("gateway.invalid.loopback.redirection");
    }

    /**
     * Communicates with DB to validate authorization fields send by client and
     * generates TokenInfo object which contains logged user details
     *
     * @param authTokenDto
     *            dto containing authorization token, transformation method, code verifier
     * @return token info object with user details
     */
    @Override
    public TokenInfo getValidAuthTokenDetails(AuthorizationTokenDto authTokenDto, String originHost)
            throws ServiceException, AuthTokenVerificationException {
        List<TokenInfo> tokenInfoList;
        // The 10 in this message matches the age limit passed to getAccessToken below.
        LOGGER.debug(new StringBuilder().append("Fetching record from AuthorizationTokenDetails for AuthTokenValue")
                .append(" and time difference between stored record and current time < ")
                .append(10).append(" minutes").toString());
        try {
            // A name the enum rejects, or a NoSuchAlgorithmException from challenge generation,
            // ends in the BadRequestException branch below.
            HashingAlgoSupportedEnum transformationMethod = HashingAlgoSupportedEnum
                    .fromName(validateHashingAlgo(authTokenDto.getTransformationMethod()));
            // The client sends its code verifier instead of the challenge; the challenge is
            // derived here with the validated algorithm and then used as a lookup key.
            String codeChallenge = CodeGeneratorUtil.generateCodeChallenge(authTokenDto.getCodeVerifier(),
                    transformationMethod);
            // The record is looked up by token value, by the transformation method exactly as the
            // client sent it, by the derived challenge and by the 10-minute window.
            tokenInfoList = authTokenRepo.getAccessToken(authTokenDto.getAuthToken(), authTokenDto.getTransformationMethod(),
                    codeChallenge, 10);

            // Null and empty results are treated alike: a failed-login audit with no TokenInfo,
            // then AuthTokenVerificationException.
            if (tokenInfoList == null || tokenInfoList.isEmpty()) {
                LOGGER.error("AuthToken did not match | Transformation method did not match | code Challenge did not match | time limit expired ");
                // if none of the values match audit the failure and throw exception
                auditService.auditAuthTokenLogin(null, originHost, authTokenDto.getAuthToken());
                throw new AuthTokenVerificationException("gateway.invalid.auth.token.query.fields");
            } else {
                LOGGER.debug("Fetched record from Access_Token_Details with AuthTokenValue");
                // Audit the successful login
                auditService.auditAuthTokenLogin(tokenInfoList.get(0), originHost, authTokenDto.getAuthToken());
                return tokenInfoList.get(0);
            }
        } catch (NoSuchAlgorithmException | EnumConstantNotPresentException e) {
            LOGGER.error("getTokenInfo::Algo [" + authTokenDto.getTransformationMethod() + " ] not supported", e);
            throw new BadRequestException("gateway.algo.not.supported",
                    new String[]{authTokenDto.getTransformationMethod()});
        } catch (AuthTokenVerificationException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Failed to retreive JWT token ", e);
            throw new ServiceException(e.getMessage());
        } finally {
            LOGGER.debug("Deleting record for auth token if present");
            // Runs on success, mismatch and error alike, removing any stored record for the
            // presented token.
            authTokenRepo.deleteByAuthTokenValue(authTokenDto.getAuthToken());
        }
    }

    /**
     * Checks if gateway supports the algo sent by client application
     *
     * @param transformationMethod
     *            hashing algo
     * @return name of match hashing algo
     */
    private String validateHashingAlgo(String transformationMethod) {
        LOGGER.debug("validateHashingAlgo::Check server supports the algo sent by client application: "
                + transformationMethod);
        // Returns the enum's canonical name for the method, which storeAuthorizationToken saves
        // and getValidAuthTokenDetails passes back to fromName.
        return HashingAlgoSupportedEnum.fromName(transformationMethod).getName();
    }

}
