/*
 * Serves REST endpoints over audit records held by AuditService. It reads audit logs and the
 * calling user's login history in two forms: a legacy one that returns AuditRecordReturnData, and
 * a paginated JSON:API one that returns AuditRecordDetailsV2 pages. It also accepts posted
 * records. Each read builds a query (an AuditQueryInfo or a filter string), passes it to
 * AuditService, and turns ActionFailedException into GenericAuditException with code 9001. Login
 * endpoints take the user from the principal that AuthorizationSubjectManager supplies, parsed by
 * getUserIdentity, while getAuditLogs takes the user from request parameters. Each V2 record
 * returned gets a self link that points at the matching single-record endpoint.
 */
package com.cyvira.security.audit.resource;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.linkTo;
import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import Symantec.NetBackup.Audit.UserIdentity;

import Veritas.NetBackup.ActionFailedException;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.auditing.beans.AuditQueryInfo;
import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.util.AuditTrlUtil;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.audit.beans.AuditRecordDetails;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.audit.beans.AuditRecordReturnData;
import com.cyvira.security.audit.constant.AuditUtil;
import com.cyvira.security.audit.exception.GenericAuditException;
import com.cyvira.security.audit.service.AuditService;
import com.cyvira.security.audit.util.AuditApiParameterValidationUtil;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = {"SECURITY", "AUDIT-LOGS"})
public class AuditLogsController {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(AuditLogsController.class);
	// Used only by postAuditRecords; the other methods write their own prefixes into each log
	// line.
	private static final String LOG_PREFIX = AuditLogsController.class.getSimpleName() + " ";
	
	// All reads and writes of audit data go through this service; the controller only builds
	// queries and maps failures.
	@Autowired
	private AuditService auditService;
	
	// Supplies the principal string that getUserIdentity parses for every login-details endpoint;
	// getLoginDetails also logs it on entry.
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;
	
	/**
	 * API to fetch login details.
	 * @param domainType - domain type
	 * @param locale - locale
	 * @param dataLimit - Max number of records to fetch
	 * @param isLastlogin - flag denoting if only last login info is to be fetched, default
	 * is set to false
	 * @param acceptLanguageLocale - locale which will be sent in request header
	 * @return Login details.
	 */
	@GetMapping(value = "/security/logindetails", produces = { "application/json", "application/vnd.cyvira+json"})
    @VersionedResource(
          from = "1.0",
          to = "4.0"
    )
	@RequiresNoOperation 
	@ResponseBody
    public AuditRecordReturnData getLoginDetails(
    		@RequestParam(value = "domaintype", required = false, defaultValue = "0")short domainType,
    		@RequestParam(value = "locale", required = false, defaultValue = "en")String locale,
    		@RequestParam(value = "datalimit", required = false, defaultValue = "0")int dataLimit,
    		@RequestParam(value = "lastlogin", required = false, defaultValue = "false")boolean isLastlogin,
    		@RequestHeader(value = "Accept-Language", required = false)String acceptLanguageLocale){
		
		LOGGER.debug("entering into getLoginDetails via /security/logindetails");
		LOGGER.debug("UserName:Domain:DomainType --> " + authorizationSubjectManager.getPrincipal());
		AuditRecordReturnData auditResponseData = null;
	
		/*
         * Accept language provided by the user in the header is given precedence over the
         * locale parameter that may be passed as query parameter. The locale parameter is
         * used only when no Accept-Language header is provided in the request headers.
         */
        if (acceptLanguageLocale != null) {
            locale = acceptLanguageLocale;
        }
        
        // Login history has no time bounds, since start and end are both 0. Category and operation
        // are fixed to LOGIN and ACCESS, so the request cannot select other kinds of records. The
        // domaintype parameter is not read; the identity comes from the principal.
        AuditQueryInfo queryInfo = new AuditQueryInfo();
        queryInfo.setStartTime(0);
        queryInfo.setEndTime(0);
        queryInfo.setCategory(AuditCategoryEnum.LOGIN);
        queryInfo.setOperation(AuditOperationEnum.ACCESS);
        // getUserIdentity throws GenericAuditException 9001 when the principal is null or empty,
        // so that failure surfaces before input validation runs.
        queryInfo.setUserIdentity(getUserIdentity(authorizationSubjectManager.getPrincipal()));
        queryInfo.setLocale(locale);
        queryInfo.setDataLimit(dataLimit);
 
        LOGGER.debug("query Parameter for getLoginDetails: " + queryInfo);
        
        //validate the input parameters
        if(!AuditApiParameterValidationUtil.validateAuditApiInputParameter(queryInfo)){
        	LOGGER.debug("Input parameter validation failed.");
        	throw new GenericAuditException(8961);
        }
        
        try{
        	LOGGER.debug("fetching login audit logs");
        	// isLastlogin is passed to the service unchanged. Both checked failures below map to
        	// the same 9001 error and message, so the response does not tell the two causes apart.
        	auditResponseData = auditService.fetchLoginDetails(queryInfo, isLastlogin);
        } catch (ActionFailedException e) {
        	LOGGER.debug("ActionFailedException thrown by service method fetchLastLoginDetails." + e);
        	throw new GenericAuditException(9001, new LocalizableMessage("security.error.audit.record.Failed"));
        } catch (AuditFailedException e) {
        	LOGGER.debug("ActionFailedException thrown by service method fetchLastLoginDetails." +e);
    		throw new GenericAuditException(9001, new LocalizableMessage("security.error.audit.record.Failed"));
		}
        
        // Only a null record list counts as no records and becomes EntityDoesnotExistException
        // 9000; an empty list is returned to the caller as is.
        if(auditResponseData.getAuditRecordList() == null) {
        	throw new EntityDoesnotExistException(9000, new LocalizableMessage("security.error.audit.NoRecords"));
        }
        
		return auditResponseData;
	}
	
	/**
	 * 
	 * API to fetch audit logs for NetBackup application.
	 * @param startTime  - Start time for query on the audit records. Can be 0.
	 * @param endTime    - End time for query on the audit records. Can be 0.
	 * @param category   - Category of the audit records needs to be sent in numeric format. Can be 0.
	 * @param operation  - The operation type on which the audit records are needed to be sent. Can be 0.
	 * @param userName   - The user name for the user who had done the operation. Can be empty.
	 * @param domain     - The domain name of the user for which audit records are queried. Can be empty.
	 * @param domainType - The domain type for the domain which is being sent with domainName. Can be 0.
	 * @param locale	 - locale
	 * @param dataLimit  - Max number of records to send back
	 * @param acceptLanguageLocale  - locale which is sent in request header
	 * @return the list of audit logs wrapped inside AuditRecordReturnData.
	 * @throws GenericAuditException is thrown and handled by exception handler.
	 */
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"} )
	@GetMapping(value = "/security/auditlogs", produces = { "application/json", "application/vnd.cyvira+json"})
    @VersionedResource(
          from = "1.0",
          to = "4.0"
    )
	@ResponseBody
    public AuditRecordReturnData getAuditLogs(
      @RequestParam(value = "starttime", required = false, defaultValue = "0")long startTime,
   	  @RequestParam(value = "endtime", required = false, defaultValue = "0")long endTime,
      @RequestParam(value = "category", required = false, defaultValue = "0")int category, 
      @RequestParam(value = "operation", required = false, defaultValue = "0")int operation, 
      @RequestParam(value = "username", required = false, defaultValue = "")String userName,
  	  @RequestParam(value = "domain", required = false, defaultValue = "")String domain, 
      @RequestParam(value = "domaintype", required = false, defaultValue = "0")short domainType, 
      @RequestParam(value = "locale", required = false, defaultValue = "en")String locale,
      @RequestParam(value = "datalimit", required = false, defaultValue = "500")int dataLimit,
      @RequestHeader(value = "Accept-Language", required = false)String acceptLanguageLocale){
		
		LOGGER.debug("entering into getAuditLogs via /security/auditlogs");
		
        AuditRecordReturnData auditResponseData = null;
        
        /*
         * Accept language provided by the user in the header is given precedence over the
         * locale parameter that may be passed as query parameter. The locale parameter is
         * used only when no Accept-Language header is provided in the request headers.
         */
        if (acceptLanguageLocale != null) {
            locale = acceptLanguageLocale;
        }
        
        // Unlike getLoginDetails, every query value comes from the request. Numeric category and
        // operation go through the enum lookups, and an empty user name and domain with domain
        // type 0 are passed into UserIdentity as given.
        AuditQueryInfo queryInfo = new AuditQueryInfo();
        queryInfo.setStartTime(startTime);
        queryInfo.setEndTime(endTime);
        queryInfo.setCategory(AuditCategoryEnum.getAuditCategoryEnum(category));
        queryInfo.setOperation(AuditOperationEnum.getAuditOperationEnum(operation));
        queryInfo.setUserIdentity(new UserIdentity(userName, domain, domainType));
        queryInfo.setLocale(locale);
        // dataLimit defaults to 500 here but to 0 in getLoginDetails.
        queryInfo.setDataLimit(dataLimit);
        
        /*
         *  validate the input parameters
         */
        if(!AuditApiParameterValidationUtil.validateAuditApiInputParameter(queryInfo)){
            LOGGER.debug("Input parameters validation failed.");
            throw new InvalidDataExeception(8961);
        }

        LOGGER.debug("query parameter for getAuditLogs: " + queryInfo);
        
        try{
        	LOGGER.debug("fetching audit logs");
        	// Both checked service failures are collapsed into GenericAuditException 9001 with the
        	// record-failed message.
        	auditResponseData = auditService.fetchAuditLogs(queryInfo);
        } catch (ActionFailedException e) {
        	LOGGER.debug("ActionFailedException thrown by service method fetchAuditLogs." + e);
    		throw new GenericAuditException(9001, new LocalizableMessage("security.error.audit.record.Failed"));
    	} catch (AuditFailedException e) {
        	LOGGER.debug("AuditFailedException thrown by service method fetchAuditLogs." + e);
    		throw new GenericAuditException(9001, new LocalizableMessage("security.error.audit.record.Failed"));
    	}
        
        // Same rule as login details: a null list gives EntityDoesnotExistException 9000, and an
        // empty list is returned.
        if(auditResponseData.getAuditRecordList() == null) {
        	throw new EntityDoesnotExistException(9000, new LocalizableMessage("security.error.audit.NoRecords"));
        }
        
        return auditResponseData;
	}

	/**
	 * @param auditRecords - a list of Audit Record Details sent by the caller.
	 * @throws NBConnectionException - in case error while establishing connecting to audit server. 
	 * @throws AuditFailedException - in case audit records are not completely sent by backup and restore service.
	 * @throws AuditConnectException - in case audit records are not completely saved on audit server.
	 */
	@PostMapping(value = "/security/auditlogs", consumes = {"application/vnd.cyvira+json", "application/json"})
	@RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
	@VersionedResource(from = "1.0")
	@ResponseStatus(HttpStatus.OK)
	public void postAuditRecords(@RequestBody List<AuditRecordDetails> auditRecords)
			throws NBConnectionException, AuditFailedException, AuditConnectException {

		LOGGER.debug(LOG_PREFIX + "sending the Audit Records");

		// The whole list goes to the service in one call. Its declared checked exceptions
		// propagate unchanged rather than being wrapped in GenericAuditException. On success the
		// response is HTTP 200 with no body.
		auditService.sendAuditRecords(auditRecords);
	}
	
	// Paginated JSON:API listing of audit records for version 4.0 onward. The client filter string
	// reaches the service unchanged. Sort defaults to auditDateTime with a leading minus, which in
	// JSON:API sort syntax means descending. Pages default to 10 records from offset 0.
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/security/auditlogs", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<AuditRecordDetailsV2>>> fetchPaginatedAuditLogs(@RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
			@RequestParam(name = "sort", required = false, defaultValue = "-auditDateTime") String sort,
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
			Locale locale) throws InvalidInputException {

		String who = "fetchPaginatedAuditLogs: ";
		
		LOGGER.debug("fetchPaginatedAuditLogs: Filter: " + filterQuery + " Sort: " + sort + " Page Size: " + pageSize +
				" Page Offset: " + pageOffset + "locale:" + locale);
		
		// The page request carries limit, offset and parsed sort into the service; its total count
		// is filled in only after the fetch.
		LimitOffsetPageRequest limitOffsetPageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
				JSONAPIParameterParser.parseSort(sort));

		Page<AuditRecordDetailsV2> result;

		try {
			LOGGER.debug("fetchPaginatedAuditLogs: Calling audit Service for paginated records"); 
			result = auditService.fetchPaginatedAuditRecords(filterQuery, limitOffsetPageRequest, locale);
	    } catch (ActionFailedException e) {
			LOGGER.error("fetchPaginatedAuditLogs: Failed to fetch the paginated Audit records.");
			throw new GenericAuditException(9001,
					new LocalizableMessage("security.error.audit.record.Failed"));
		}
		// An offset past the last record is rejected, but offset 0 never is, even when there are
		// no records. Example: with 20 records, offset 20 gives 20 < 21 and throws; offset 19
		// gives 20 < 20, which is false, so it passes.
		if (pageOffset != 0 && result.getTotalElements() < (pageOffset + 1)) {
			LOGGER.error("fetchPaginatedAuditLogs: invalid page offset.");
			throw new InvalidInputException(new LocalizableMessage("security.error.apikeys.InvalidPageOffset"));
		}
		// The total is known only from the result, so it is stored on the page request here,
		// before PageWrapper.of receives both.
		limitOffsetPageRequest.setTotalCount(result.getTotalElements());
		// Each record gets its self link before serialization, pointing at
		// getAuditLogsByAuditRecordId.
		result.getContent().forEach((auditData) -> {
            getAuditLogsSelfLink(auditData);
		});
		return new ResponseEntity<>(PageWrapper.of(result, limitOffsetPageRequest, filterQuery), HttpStatus.OK);
	}
	
	// A single record is fetched through the same filter-based service lookup, using the filter
	// "id eq <id>"; for example, id 42 gives "id eq 42". Because the path variable is a long,
	// Spring rejects a non-numeric id before this method runs.
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(value = "/security/auditlogs/{auditRecordId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<AuditRecordDetailsV2> getAuditLogsByAuditRecordId(@PathVariable long auditRecordId,
			Locale locale) {

		String who = "getAuditLogsByAuditRecordId:";
		Optional<AuditRecordDetailsV2> auditRecordDetail = Optional.empty();
		
		String filter = "id eq " + auditRecordId;
		
		LOGGER.debug("getAuditLogsByAuditRecordId:Filter criteria for a single record entity is " + filter); 

		try {
			LOGGER.debug("Trying to fetch the audit record of single audit record Id " + auditRecordId + " with locale as " + locale);
			auditRecordDetail = auditService.fetchAuditRecordByAuditId(filter, locale);
		} catch (ActionFailedException e) {
			LOGGER.error("getAuditLogsByAuditRecordId:Failed to fetch the Audit record detail of audit record id: " + auditRecordId);
			throw new GenericAuditException(9001,
					new LocalizableMessage("security.error.audit.record.Failed"));
		}
		// An empty Optional becomes EntityDoesnotExistException with no code or message, unlike
		// the 9000 error of the list endpoints.
		if (auditRecordDetail.isPresent() == false) {
			LOGGER.error("getAuditLogsByAuditRecordId:Entity does not exist for the specified audit id " + auditRecordId);
			throw new EntityDoesnotExistException();
		}
		LOGGER.error("getAuditLogsByAuditRecordId:Entity fetched successfully for the specificed audit id : " + auditRecordId);
		AuditRecordDetailsV2 auditRecordDetailsV2 = auditRecordDetail.get();
		getAuditLogsSelfLink(auditRecordDetailsV2);
		return new ResponseEntity<>(auditRecordDetailsV2, new HttpHeaders(), HttpStatus.OK);
	}
	
	// Paginated login history for the calling user, version 4.0 onward. The base filter from
	// AuditUtil.buildLoginDetailsFilterQuery, built for the principal's identity, is always
	// present, and any client filter is joined to it with "and", so a client filter can only
	// narrow the results.
	@GetMapping(value = "/security/logindetails", produces = "application/vnd.cyvira+json")
	@RequiresNoOperation
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<AuditRecordDetailsV2>>> fetchLoginDetails(@RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
			@RequestParam(name = "sort", required = false, defaultValue = "-auditDateTime") String sort,
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
			Locale locale) throws InvalidInputException {
	
		String who = "fetchLoginDetails: ";
		
		LOGGER.debug("fetchLoginDetails: filterQuery:" + filterQuery + "Sort: " + sort + " Page Size: " + pageSize +
				" Page Offset: " + pageOffset + "locale:" + locale);
		
		LimitOffsetPageRequest limitOffsetPageRequest = new LimitOffsetPageRequest(pageSize, pageOffset,
				JSONAPIParameterParser.parseSort(sort));

		Page<AuditRecordDetailsV2> result;
		UserIdentity userIdentity = getUserIdentity(authorizationSubjectManager.getPrincipal());
		StringBuilder filter = AuditUtil.buildLoginDetailsFilterQuery(userIdentity);

		// The client filter is wrapped in its own parentheses, and the balance check keeps it from
		// closing that group early. Example: with base B, "type eq 1" becomes "B and (type eq 1)",
		// while "x) or (y" fails at its first ')' and raises InvalidDataExeception 8961. A blank
		// filter adds nothing.
		if(Objects.isNull(filterQuery) == false && filterQuery.trim().isEmpty() == false) {
			if (!isBalancedFilter(filterQuery)) {
				LOGGER.debug("fetchLoginDetails: Input filter validation failed.");
				throw new InvalidDataExeception(8961);
			}
			filter.append(" and (").append(filterQuery).append(")");	
		}
		LOGGER.debug(" Build filter query for login fetching login details API is " + filter.toString()); 

		try {
			LOGGER.debug("fetchLoginDetails: Calling audit Service for login related paginated records.");
			// The combined string, not the raw client filter, is what the service receives.
			result = auditService.fetchPaginatedAuditRecords(filter.toString(), limitOffsetPageRequest, locale);
		} catch (ActionFailedException e) {
			LOGGER.error("fetchLoginDetails: Failed to fetch the paginated Audit records.");
			throw new GenericAuditException(9001,
					new LocalizableMessage("security.error.audit.record.Failed"));
		}

		// Same offset rule as fetchPaginatedAuditLogs: with 5 records, offset 5 is rejected and
		// offset 0 is always accepted.
		if (pageOffset != 0 && result.getTotalElements() < (pageOffset + 1)) {
			LOGGER.error("fetchLoginDetails: invalid page offset.");
			throw new InvalidInputException(new LocalizableMessage("security.error.apikeys.InvalidPageOffset"));
		}
		limitOffsetPageRequest.setTotalCount(result.getTotalElements());
		result.getContent().forEach((auditData) -> {
            getLoginDetailsSelfLink(auditData);
			
		});
		// Unlike fetchPaginatedAuditLogs, an empty string rather than the filter goes to
		// PageWrapper.of.
		return new ResponseEntity<>(PageWrapper.of(result, limitOffsetPageRequest, ""), HttpStatus.OK);
	}
	
	// A single login record is looked up only inside the caller's base login filter, with " and id
	// eq <id>" appended. An id that the base filter excludes therefore gives an empty Optional and
	// EntityDoesnotExistException, the same as an id that does not exist.
	@GetMapping(value = "/security/logindetails/{auditRecordId}", produces = "application/vnd.cyvira+json")
	@RequiresNoOperation
	@VersionedResource(from = "4.0")
	public ResponseEntity<AuditRecordDetailsV2> getLoginDetailsByAuditRecordId(@PathVariable long auditRecordId,
			Locale locale) {
		
		String who = "getLoginDetailsByAuditRecordId:";
		
		UserIdentity userIdentity = getUserIdentity(authorizationSubjectManager.getPrincipal());
		StringBuilder filter = AuditUtil.buildLoginDetailsFilterQuery(userIdentity);
		filter.append(" and id eq ").append(auditRecordId);

		LOGGER.debug("Filter criteria for a single login record entity is " + filter.toString());
		Optional<AuditRecordDetailsV2> auditRecordDetail;

		try {
			auditRecordDetail = auditService.fetchAuditRecordByAuditId(filter.toString(), locale);
		} catch (ActionFailedException e) {
			LOGGER.error("getLoginDetailsByAuditRecordId:Failed to fetch the Audit record detail of audit record id: " + auditRecordId);
			throw new GenericAuditException(9001,
					new LocalizableMessage("security.error.audit.record.Failed"));
		}
		if (auditRecordDetail.isPresent() == false) {
			LOGGER.error("getLoginDetailsByAuditRecordId:Entity does not exist for single login audit record id" + auditRecordId);
			throw new EntityDoesnotExistException();
		}
		AuditRecordDetailsV2 auditRecordDetailsV2 = auditRecordDetail.get();
		getLoginDetailsSelfLink(auditRecordDetailsV2);
		return new ResponseEntity<>(auditRecordDetailsV2, new HttpHeaders(), HttpStatus.OK);
	}
	
    // Splits the principal on ':' in order: domain name, then user name, then a domain type that
    // AuditTrlUtil maps to a short. For example, "corp:alice:2" gives domain corp and user alice,
    // with the type taken from "2". StringTokenizer skips empty tokens, so fewer than three
    // non-empty tokens makes nextToken throw NoSuchElementException, and tokens after the third
    // are ignored.
    private UserIdentity getUserIdentity(String principal) {
		
		UserIdentity userIdentity;
        if (principal != null && !principal.isEmpty()) {
            // principal is in the format of domainname:username:domaintype
            StringTokenizer stTokens = new StringTokenizer(principal, ":");
            String domainName = stTokens.nextToken();
            LOGGER.debug("Domain name: " + domainName);
            String userName = stTokens.nextToken();
            LOGGER.debug("User name: " + userName);
        	short domainType = AuditTrlUtil.getDomainTypeFromDomainValue(stTokens.nextToken());
        	LOGGER.debug("Domain Type: " + domainType);
            userIdentity = new UserIdentity(userName, domainName, domainType);
        } else {
        	// A null or empty principal is reported as GenericAuditException 9001 with the
        	// domain-info-required message, the same code used for service failures.
        	LOGGER.debug("authorizationSubjectManager.getPrincipal() is null or empty, cannot extract user name, throwing exception");
            throw new GenericAuditException(9001, new LocalizableMessage("security.error.audit.DomainInfoRequired"));
        }

		return userIdentity;
	}
    
    // Checks that parentheses outside quoted text are balanced and that no quote is left open.
    // Example: "(a eq 'x)')" is true, because the ')' inside quotes is ignored. "(a eq 1))" is
    // false, because depth reaches -1. "name eq 'abc" is false, because the quote never closes.
    private static boolean isBalancedFilter(String query) {
        int depth = 0;
        char quote = 0;
        for (char c : query.toCharArray()) {
            // Inside a quote only the same quote character closes it, so parentheses and the other
            // quote kind are ignored there. A doubled quote such as 'it''s' closes and then
            // reopens.
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')' && --depth < 0) {
                return false;
            }
        }
        // Passing the loop is not enough: leftover open parentheses or an unclosed quote also
        // fail, and an empty string passes.
        return depth == 0 && quote == 0;
    }

    private static void getAuditLogsSelfLink(AuditRecordDetailsV2 auditData) {
        // methodOn records the call to the single-record endpoint and linkTo turns it into that
        // endpoint's URI. Only auditRecordId is a path variable, so the Locale.US argument does
        // not appear in the href.
        auditData.addLink( "self", linkTo(methodOn(AuditLogsController.class)
        		.getAuditLogsByAuditRecordId(auditData.getId(), Locale.US)).withSelfRel().getHref());
    }
    
    private static void getLoginDetailsSelfLink(AuditRecordDetailsV2 auditData) {
        // Same construction, but the link targets /security/logindetails/{id}, so following it
        // applies the caller's login filter again.
        auditData.addLink( "self", linkTo(methodOn(AuditLogsController.class)
        		.getLoginDetailsByAuditRecordId(auditData.getId(), Locale.US)).withSelfRel().getHref());
    }

}
