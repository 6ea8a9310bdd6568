/*
 * Serves token REST endpoints under /security: creation, listing of valid or all tokens, lookup by
 * name, deletion by name, a bulk cleanup and type lookup by value. Each of these requires an
 * operation in the token authorization namespace. Each handler logs entry and exit and delegates
 * the work to TokenService. The create, delete and cleanup handlers first read the principal name
 * and type from AuthorizationSubjectManager and hand them, with a blank AuditUserIdentity, to the
 * service before the main call. Creation overwrites its local char array with '*' after building
 * the response, and both list handlers turn a null service result into an empty list.
 */
package com.cyvira.security.token.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.token.beans.TokenDeleteRequestData;
import com.cyvira.security.token.beans.TokenListReturnData;
import com.cyvira.security.token.beans.TokenRequestData;
import com.cyvira.security.token.beans.TokenTypeRequestData;
import com.cyvira.security.token.beans.TokenTypeResponseData;
import com.cyvira.security.token.beans.TokenValueData;
import com.cyvira.security.token.constant.TokenURIs;
import com.cyvira.security.token.dao.table.CertificateToken;
import com.cyvira.security.token.service.TokenService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/security")
@AuthorizationNamespace(objectNamespace = {"SECURITY","CERTIFICATE-MANAGEMENT","TOKENS"})
public class TokenResource{

	private static final ILogger LOGGER = LoggerFactory.getLogger(TokenResource.class);
	private static final String LOG_PREFIX = TokenResource.class.getName() + " ";
	
	// Also settable through the one-argument constructor; authorizationSubjectManager has no such
	// path and comes only from injection, which the create, delete and cleanup handlers rely on.
	@Autowired
	TokenService tokenService;
	
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	public TokenResource() {}

	public TokenResource(final TokenService tokenSvc) {
		this.tokenService = tokenSvc;
	}

	// Creates a token from a POST to /security/securitytokens and answers 201 with its value; this
	// is the only response that carries the value, since the entity's JSON form omits it.
	@RequiresOperation(operation = { "OPERATIONS" ,"ADD"})
	@PostMapping ( value= TokenURIs.CREATE_TOKEN,  
		consumes = {"application/json", "application/vnd.cyvira+json"},
		produces = {"application/json", "application/vnd.cyvira+json" })

	@VersionedResource(from = "1.0")

	
	public ResponseEntity<TokenValueData> postSecurityToken(@RequestBody final TokenRequestData tokenRequestData) throws GenericException {

		final String principalName = authorizationSubjectManager.getPrincipal();
		final PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
		
		LOGGER.info(LOG_PREFIX + "Entering- postSecurityToken and url is " + TokenURIs.CREATE_TOKEN);
		
		// Validation happens before the service is involved, so an exception thrown here leaves
		// nothing created.
		TokenRequestData.validateTokenRequest(tokenRequestData);
		
		// Starts with empty fields; the service receives it together with the principal before
		// createToken is handed the same object.
		AuditUserIdentity adtUsr = new AuditUserIdentity("","","");
		tokenService.setAuditUserIdentity(adtUsr, principalName, principalType);
        char[] tokenValue = tokenService.createToken(tokenRequestData, adtUsr);
        TokenValueData returnToken = new TokenValueData(tokenValue);
        // overwrite the token value post adding to the return value
        Arrays.fill(tokenValue, '*');
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postSecurityToken");
        return new ResponseEntity<TokenValueData>(returnToken, HttpStatus.CREATED);
	}


	// Lists tokens at /securitytokens/state/valid by passing true to getTokenList; the full
	// listing passes false.
	@RequiresOperation(operation = { "OPERATIONS" ,"VIEW"})
	@GetMapping ( value= TokenURIs.VALID_TOKEN_LIST,  
	produces = {"application/json", "application/vnd.cyvira+json" })

	@VersionedResource(from = "1.0")
	@ResponseBody
	public com.cyvira.security.token.beans.TokenListReturnData getValidSecurityTokenList()  throws GenericException {
		LOGGER.info(LOG_PREFIX + "Entering- getValidSecurityTokenList and url is " +  TokenURIs.VALID_TOKEN_LIST);
		List<CertificateToken> tokenList = tokenService.getTokenList(true);
		// A null from the service becomes an empty list, so the size logging and the response
		// never see null.
		if (tokenList == null) {
			tokenList = new ArrayList<CertificateToken>();
		}
		LOGGER.debug("No of elements in Token list generated is " + tokenList.size());
		TokenListReturnData returnList = new TokenListReturnData();
		returnList.setTokenList(tokenList);
		LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getValidSecurityTokenList, Size: " + returnList.getTokenList().size());
		return returnList;
	}

	// Plain GET on the base path; a POST on the same path creates a token, so the HTTP method
	// alone tells the two apart.
	@RequiresOperation(operation = { "OPERATIONS" ,"VIEW"})
	@GetMapping ( value= TokenURIs.ALL_TOKEN_LIST,  
	produces = {"application/json", "application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0")
	@ResponseBody
	public com.cyvira.security.token.beans.TokenListReturnData getSecurityTokenList()  throws GenericException {
		LOGGER.info(LOG_PREFIX + "Entering- getSecurityTokenList and url is " +  TokenURIs.ALL_TOKEN_LIST);

		List<CertificateToken> tokenList = tokenService.getTokenList(false);
		if (tokenList == null) {
			tokenList = new ArrayList<CertificateToken>();
		}
		TokenListReturnData returnList = new TokenListReturnData();
		returnList.setTokenList(tokenList);
		LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecurityTokenList, Size: " + returnList.getTokenList().size());
		return returnList;
	}

	// Returns the entity itself: its write-only mapping drops tokenValue, and tokenState is
	// computed through its getter and written as 0 or 1 through TokenState's @JsonValue.
	@GetMapping ( value= TokenURIs.SINGLE_TOKEN_DATA+"/{tokenName}",  
	produces = {"application/json", "application/vnd.cyvira+json" })

	@RequiresOperation(operation = { "OPERATIONS" ,"VIEW"})
	@VersionedResource(from = "1.0")
	@ResponseBody
	public CertificateToken getSecurityToken(@PathVariable(value = "tokenName") final String tokenName)  throws GenericException {
		
		LOGGER.info(LOG_PREFIX + "Entering- getSecurityToken and url is: " +  TokenURIs.SINGLE_TOKEN_DATA + "/" + tokenName);
		CertificateToken  token = tokenService.getTokenByName(tokenName);
		// An unknown name raises EntityDoesnotExistException with code 5963 instead of returning
		// an empty body.
		if (token == null) {
			LOGGER.error(LOG_PREFIX + "No token exists for specified name: " + tokenName);
			throw new EntityDoesnotExistException(5963, new LocalizableMessage("security.error.token.host.DoesNotExists"));
		}

		LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecurityToken: " + token);
		return token;

	}

	 // Deletion is a POST to /securitytokens/{tokenName}/delete with a request body; it answers
	 // 204 with no body once the service returns.
	 @RequiresOperation(operation = { "OPERATIONS" ,"DELETE"})
	 @PostMapping ( value= TokenURIs.SINGLE_TOKEN_DATA + "/{tokenName}" + TokenURIs.DELETE_TOKEN,  
	 	produces = {"application/json", "application/vnd.cyvira+json" })

	 @VersionedResource(from = "1.0")
	 @ResponseStatus(HttpStatus.NO_CONTENT)
	 public void postDeleteSecurityToken(@RequestBody final TokenDeleteRequestData deleteRequestData, @PathVariable(value = "tokenName") final String tokenName) throws GenericException {
		LOGGER.info(LOG_PREFIX + "Entering- postDeleteSecurityToken and url is " +  TokenURIs.SINGLE_TOKEN_DATA + "/{tokenName}" + TokenURIs.DELETE_TOKEN);
		LOGGER.info(LOG_PREFIX + "Getting user information to audit delete token operation." + authorizationSubjectManager.getPrincipal());
		// The audit identity is prepared the same way as for creation, before the delete call
		// receives it.
		AuditUserIdentity adtUsr = new AuditUserIdentity("","","");
		final String principalName = authorizationSubjectManager.getPrincipal();
		final PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
		tokenService.setAuditUserIdentity(adtUsr, principalName, principalType);
		tokenService.deleteTokenWithDeleteReqData(tokenName, deleteRequestData, adtUsr);
		LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postDeleteSecurityToken");
		return;
	 }

	 // Cleanup takes no token name: the service gets only the request body and the audit identity,
	 // and the reply is 204.
	 @RequiresOperation(operation = { "OPERATIONS" ,"DELETE"})
	 @PostMapping ( value= TokenURIs.DELETE_INVALID_TOKEN,  
	 produces = {"application/json", "application/vnd.cyvira+json" })

	 @VersionedResource(from = "1.0")
	 @ResponseStatus(HttpStatus.NO_CONTENT)
	 public void postCleanupSecurityToken(@RequestBody final TokenDeleteRequestData deleteRequestData) throws GenericException {
		LOGGER.info(LOG_PREFIX + "Entering- postCleanupSecurityToken and url is " +  TokenURIs.DELETE_INVALID_TOKEN);
		LOGGER.info(LOG_PREFIX + "Getting user information to audit cleanup token operation." + authorizationSubjectManager.getPrincipal());
		AuditUserIdentity adtUsr = new AuditUserIdentity("","","");
		final String principalName = authorizationSubjectManager.getPrincipal();
		final PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
		tokenService.setAuditUserIdentity(adtUsr, principalName, principalType);
		tokenService.cleanupTokenWithDeleteReqData(deleteRequestData, adtUsr);
		LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postCleanupSecurityToken");
		return;
	 }

	// Looks up a type by a token value sent in the POST body, which keeps the value out of the
	// URL, and wraps the service's int in TokenTypeResponseData. It needs a longer operation list
	// than the other handlers and produces only the vendor media type.
	@RequiresOperation(operation = { "OPERATIONS" , "SECURITY", "CERTIFICATE-MANAGEMENT" , "TOKENS", "VIEW-TOKENTYPE"})
	@PostMapping ( value= TokenURIs.GET_TOKEN_TYPE,  
	produces = {"application/vnd.cyvira+json" })

	@VersionedResource(from = "1.0")
	@ResponseBody
	public TokenTypeResponseData getTokenType(@RequestBody final TokenTypeRequestData tokenTypeRequest) throws GenericException {
		LOGGER.info(LOG_PREFIX + "Entering- getTokenType and url is " + TokenURIs.GET_TOKEN_TYPE);
		int type = tokenService.getTokenType(tokenTypeRequest.getTokenValue());
		TokenTypeResponseData returnTokenValue = new TokenTypeResponseData(type);
		LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getTokenType");
		return returnTokenValue;
	}

}
