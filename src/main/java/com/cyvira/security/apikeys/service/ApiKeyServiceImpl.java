/*
 * Creates, lists, reads, updates and deletes stored API key records, each owned by a user
 * identified by user name, domain name and domain type. Each operation first asks the
 * access-control client whether the caller has broad rights. Without them, the caller's identity
 * is read from the Shiro principal, split on ":" into domain, user and domain type, and lookups
 * are limited to keys owned by that identity. Creation works out the owner, rejects a second key
 * for the same owner, generates the key material, caps the expiry, then saves and audits. Update
 * and delete load the record the same way and then write or remove it through the repository,
 * sending performer and owner identities to the audit component.
 */
package com.cyvira.security.apikeys.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.apikey.exception.ApiKeyGenerationException;
import com.cyvira.security.apikey.model.PersistentApiKey;
import com.cyvira.security.apikey.service.PersistentApiKeyGenerator;
import com.cyvira.security.apikeys.audit.ApiKeyAudit;
import com.cyvira.security.apikeys.common.ApiKeyConstants;
import com.cyvira.security.apikeys.dao.repository.ApiKeyAuthRepository;
import com.cyvira.security.apikeys.dao.table.ApiKey;
import com.cyvira.security.apikeys.dto.ApiKeyCreateRequestDto;
import com.cyvira.security.apikeys.dto.ApiKeyCreateResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyGetResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyUpdateReqDto;
import com.cyvira.security.apikeys.exception.ApiKeyAlreadyExpiredException;
import com.cyvira.security.apikeys.exception.ApiKeyGenericException;
import com.cyvira.security.apikeys.mapper.Mapper;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.sso.saml.model.SamlUserAuthenticationDetails;
import com.cyvira.security.sso.service.SamlUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean whose only state is its injected collaborators and constant log strings, so
 * one instance can serve concurrent requests.
 */
@Service
public class ApiKeyServiceImpl implements ApiKeyService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ApiKeyServiceImpl.class);
    private static final String LOG_PREFIX = ApiKeyServiceImpl.class.getName() + " ";
    /**
     * Prefix for debug lines that show the caller's identity taken from the principal.
     */
    private static final String MSG_JWT_USERINFO = LOG_PREFIX + "JWT user-info: ";
    /**
     * Logged each time a "unixpwd" identity has its domain name cleared before a lookup or save.
     */
    private static final String MSG_CHANGE_DOMAINNAME = LOG_PREFIX + "Changing domainName to empty string as domainType is " + "unixpwd";

    @Autowired
    private ApiKeyAuthRepository apiKeyAuthRepository;
    /**
     * Supplies the principal string that callers here split on ":" into domain, user and domain
     * type, and the authorization context passed to checkAccess.
     */
    @Autowired
    private AuthorizationSubjectManager shiroSubjectManager;
    @Autowired
    private ApiKeyAudit apiKeyAudit;
    @Autowired
    private Mapper apiKeyDtoMapper;
    /**
     * Used only by validateUser, to resolve a user named in a create payload to the identity that
     * is then stored.
     */
    @Autowired
    private PrincipalValidator atPrincipalValidator;
    @Autowired
    private FeatureToggle featureToggle;
    /**
     * Source of the access-control client that checkAccess queries for the API keys namespace.
     */
    @Autowired
    private AccessControl accessControlFacade;
    /**
     * Looks up SAML authentication details by user name and domain, both for the listing flag and
     * for the expiry of SAML keys created from the caller's own identity.
     */
    @Autowired
    private SamlUtils samlUtils;

    /**
     * A caller without VIEW rights has any filter it passed replaced by one that matches only its
     * own keys; a caller with them uses its own filter, or none.
     */
    @Override
    public Page<ApiKeyGetResponseDto> listAllApiKeys(String filter, LimitOffsetPageRequest pageRequest) throws NBExpressionVisitException, DuplicatePropertyNamesException, ApiKeyGenericException {

        String who = ":listApiKeys - ";
        LOGGER.debug(LOG_PREFIX+who+filter);
        LOGGER.debug(LOG_PREFIX+who+ pageRequest);
        Page<ApiKey> result ;
        Page<ApiKeyGetResponseDto> apiKeyPageDto ;
        if (!checkAccess(RootNamespaces.VIEW, "VIEW_API_KEYS")) {
            String subject = shiroSubjectManager.getPrincipal();
            String[] subValue = subject.split(":");
            String domainName = subValue[0];
            String userName = subValue[1];
            String domainType = subValue[2];
            LOGGER.debug(MSG_JWT_USERINFO + "[" + domainName + ":" + userName + ":" + domainType + "]");

            // For example principal "host:bob:unixpwd" is searched with domain "", matching how
            // createApiKeyRecord stores such owners.
            if (domainType.equalsIgnoreCase("unixpwd") && !domainName.isEmpty()) {
                LOGGER.debug(MSG_CHANGE_DOMAINNAME);
                domainName = "";
            }
            // Single quotes are doubled so a name like O'Brien becomes O''Brien inside the quoted
            // literal; principal "corp:alice:nt" gives "userName eq 'alice' and userDomain eq
            // 'corp' and userDomainType eq 'nt'".
            filter = "userName eq '" + userName.replace("'", "''") + "' and userDomain eq '"
                    + domainName.replace("'", "''") + "' and userDomainType eq '" + domainType + "'";
        }
        // A null or blank filter means no where clause, so every row is paged.
        if (!Objects.isNull(filter) && !filter.trim().isEmpty()) {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(ApiKey.class);
            // Translates the filter expression over ApiKey's properties into a where clause plus a
            // separate parameter list; a malformed expression raises NBExpressionVisitException.
            SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filter);
            LOGGER.debug(LOG_PREFIX + "Where clause: " +sqlWhere.getWhereClause());
            LOGGER.debug(LOG_PREFIX + "Where clause param: " +sqlWhere.getParameters());
            result = apiKeyAuthRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(), getValidatedPageRequest(pageRequest));
        } else {
            result = apiKeyAuthRepository.findAllWhere(null,null, getValidatedPageRequest(pageRequest));

        }
        // Entities are mapped to DTOs first, then each DTO gets its SAML session flag set.
        List<ApiKeyGetResponseDto> apiKeyDtos = apiKeyDtoMapper.convertClassTypeList(result.getContent(), ApiKeyGetResponseDto.class);
        updateApiKeyGetResponseDto(apiKeyDtos);
        // The same validated page request used for the query is rebuilt here so the page metadata
        // matches it, and the total comes from the repository so it counts every match, not just
        // this page.
        apiKeyPageDto = new PageImpl<>(apiKeyDtos,getValidatedPageRequest(pageRequest), result.getTotalElements());

        return apiKeyPageDto;
    }
    private void updateApiKeyGetResponseDto(List<ApiKeyGetResponseDto> apiKeyGetResponseDtos){
        for (ApiKeyGetResponseDto dto : apiKeyGetResponseDtos) {
            updateApiKeyGetResponseDto(dto);
        }
    }

    /**
     * Public entry point for marking a single DTO; currently it only sets the SAML session flag.
     */
    @Override
    public void updateApiKeyGetResponseDto(ApiKeyGetResponseDto dto ) {
        updateSamlSessionValidationStatus(dto);

    }

    /**
     * Sets the flag to true when details are found and to false when the lookup throws
     * InvalidDataExeception; when the lookup returns null without throwing, the flag is left as
     * the DTO already had it.
     */
    private void updateSamlSessionValidationStatus(ApiKeyGetResponseDto dto ){
        SamlUserAuthenticationDetails authenticationDetails ;

        try {
            authenticationDetails = samlUtils.getSamlAuthenticationDetails(dto.getUserName(),dto.getUserDomain());
            if (authenticationDetails != null){
                dto.setSamlSessionValidated(true);
            }

        }catch (InvalidDataExeception e){
            dto.setSamlSessionValidated(false);
            LOGGER.debug(LOG_PREFIX+"Saml Authentication details not found");
            e.printStackTrace();
        }
    }

    /**
     * A null request gets the default limit and offset; an unsorted request keeps its size and
     * offset. Both are sorted on "-expiryDateTime" with the default direction, and a request that
     * already has a sort is returned unchanged.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest){
        if(Objects.isNull(pageRequest)){
            return  new LimitOffsetPageRequest(ApiKeyConstants.DEFAULT_PAGE_LIMIT, ApiKeyConstants.DEFAULT_PAGE_OFFSET.intValue(), Sort.by(new Sort.Order(ApiKeyConstants.DEFAULT_SORT_ORDER, "-expiryDateTime")));
        }
        else if(pageRequest.getSort().isUnsorted()){
            return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(), Sort.by(new Sort.Order(ApiKeyConstants.DEFAULT_SORT_ORDER, "-expiryDateTime")));
        }
        else
            return pageRequest;
    }


    /**
     * With VIEW rights any tag is returned; otherwise only a key owned by the caller, matched
     * ignoring case on the three owner fields. Returns null both when the tag is absent and when
     * it belongs to someone else.
     */
    @Override
    public ApiKey getByApiKeyTag(String apiKeyTag) throws ApiKeyGenericException {
        LOGGER.info(LOG_PREFIX + "get api-key details using apiKeyTag: [" + apiKeyTag + "].");
        ApiKey keyRecord = null;
        if (checkAccess(RootNamespaces.VIEW,"VIEW_API_KEYS")) {
            keyRecord = apiKeyAuthRepository.findByApiKeyTag(apiKeyTag);
        } else {
            // User is validated to obtain key details if
            // - JWT username, domainname and domainType and found in DB for {apiKeyTag}
            String subject = shiroSubjectManager.getPrincipal();
            String[] subValue = subject.split(":");
            String domainName = subValue[0];
            String userName = subValue[1];
            String domainType = subValue[2];
            LOGGER.debug(MSG_JWT_USERINFO + "[" + domainName + ":" + userName + ":" + domainType + "]");

            if (domainType.equalsIgnoreCase("unixpwd") && !domainName.isEmpty()) {
                LOGGER.debug(MSG_CHANGE_DOMAINNAME);
                domainName = "";
            }

            keyRecord = apiKeyAuthRepository.findByApiKeyTagAndUserNameIgnoreCaseAndUserDomainIgnoreCaseAndUserDomainTypeIgnoreCase(apiKeyTag, userName, domainName, domainType);
        }
        return keyRecord;
    }

    /**
     * Plain lookup with no access check and no "unixpwd" normalization, so the caller must pass an
     * already normalized domain name.
     */
    @Override
    public ApiKey getByUserDomainandType(String userName, String domainName , String domainType) throws ApiKeyGenericException {
        LOGGER.info(LOG_PREFIX + "get api-key details for user");
        ApiKey keyRecord = null;

        keyRecord =  apiKeyAuthRepository.findByUserNameIgnoreCaseAndUserDomainIgnoreCaseAndUserDomainTypeIgnoreCase(userName,domainName,domainType);
        return keyRecord;
    }
    /**
     * The owner comes from one of three sources: the payload as given for SAML, the principal
     * validator's answer for other types, or the caller's own principal when the payload names no
     * user. Without MANAGE rights, a payload owner must equal the caller.
     */
    @Override
    @Transactional
    public ApiKeyCreateResponseDto createApiKeyRecord(ApiKeyCreateRequestDto apiKeyRequestData)
            throws  ApiKeyGenerationException, ApiKeyGenericException,InvalidInputException {

        String reqUserName;
        String reqUserDomainName;
        String reqUserDomainType;
        String userName;
        String domainName;
        String domainType;
        String pUserName;
        String pUserDomainName;
        String pUserDomainType;
        PrincipalValidationResponse atResponseUserInput = null;


        // getSubject throws ApiKeyGenericException when the principal has fewer than three
        // ":"-separated parts.
        String []subValue = getSubject();
        pUserDomainName = subValue[0];
        pUserName = subValue[1];
        pUserDomainType = subValue[2];
        LOGGER.debug(MSG_JWT_USERINFO + "[" + pUserDomainName + ":" + pUserName + ":" + pUserDomainType + "]");
        // ALL_FIELDS_POPULATED and NO_FIELD_POPULATED are handled below; any other result means a
        // partial identity and is rejected.
        int validationResult = checkDomainUserAndType(apiKeyRequestData);

        if (ApiKeyConstants.ALL_FIELDS_POPULATED == validationResult) {
            LOGGER.debug(LOG_PREFIX + "User info specified in payload.");
            reqUserName = apiKeyRequestData.getUserName();
            reqUserDomainName = apiKeyRequestData.getUserDomain();
            reqUserDomainType = apiKeyRequestData.getUserDomainType();

            LOGGER.debug(LOG_PREFIX + "Requested user-info: [" + reqUserDomainName + ":" + reqUserName + ":" + reqUserDomainType + "]");
            // Only lowercases the value, e.g. "NT" becomes "nt".
            if (!reqUserDomainType.isEmpty() && reqUserDomainType.equalsIgnoreCase("nt")) {
                LOGGER.debug(LOG_PREFIX + "Converting userDomainType: [" + reqUserDomainType + "] to [" + "nt" + "]");
                reqUserDomainType = "nt";
            }
            // Here a "unixpwd" type with a domain is rejected, while the other paths clear the
            // domain instead.
            if (reqUserDomainType.equalsIgnoreCase("unixpwd") && !reqUserDomainName.isEmpty()) {
                LOGGER.error(LOG_PREFIX + "domainName should not be specified when domainType is " + "unixpwd");
                throw new InvalidDataExeception(8961,new LocalizableMessage("security.error.apikeys.InvalidApiKeyData"));
            } else if (!reqUserDomainType.isEmpty() && reqUserDomainType.equalsIgnoreCase("saml")){
                // Creating an api key for another SAML user requires permission to manage api keys
                if (!checkAccess(RootNamespaces.ADD, "MANAGE_API_KEYS")) {
                    // SAML owners are not passed through the principal validator; without MANAGE
                    // rights all three payload fields must equal the caller's, ignoring case.
                    if (!pUserName.equalsIgnoreCase(reqUserName) ||
                            !pUserDomainType.equalsIgnoreCase(reqUserDomainType) ||
                            !pUserDomainName.equalsIgnoreCase(reqUserDomainName)) {
                        LOGGER.error(LOG_PREFIX + "Comparison of user-info specified in payload and JWT failed.");
                        throw new UnauthorizedException();
                    }
                    LOGGER.debug(LOG_PREFIX + "Userinfo in JWT and payload matched");
                } else {
                    LOGGER.debug(LOG_PREFIX + "User has MANAGE_API_KEYS permission");
                }
                LOGGER.debug(LOG_PREFIX + "Using user-info mentioned in apikey request payload to create api key");
                domainName = reqUserDomainName;
                userName = reqUserName;
                domainType = reqUserDomainType;

            } else {
                // validate user/domainType
                LOGGER.debug(LOG_PREFIX + "Validating user-info specified");
                // Returns null both when the validator answers null and when it throws, so both
                // end in the same InvalidDataExeception.
                atResponseUserInput = validateUser(reqUserName, reqUserDomainName, reqUserDomainType);
                if (atResponseUserInput == null) {
                    LOGGER.error(LOG_PREFIX + "User could not be validated");
                    throw new InvalidDataExeception(5961,new LocalizableMessage("security.error.UserIdentityNotPresent"));
                } else {
                    LOGGER.debug(LOG_PREFIX + "User-info specified is valid");
                    // Set it as userName and domainType from AT Response
                    String atResponseUserName = atResponseUserInput.getPrincipalName();
                    // The stored owner uses the validator's values, not the payload's, so their
                    // case and form come from the validator.
                    String atResponseUserDomainName = atResponseUserInput.getAtId().getDomainName();
                    String atResponseUserDomainType = atResponseUserInput.getAtId().getDomainType();

                    LOGGER.debug(LOG_PREFIX + "AT Response user-info: [" + atResponseUserDomainName + ":" + atResponseUserName + ":" + atResponseUserDomainType + "]");
                    // User validated against AT but he may not have permission to create API key for other users.
                    // Check if user has permission to create api key for other user only if user-info specified in
                    // payload does not match the JWT user-info
                    if (!checkAccess(RootNamespaces.ADD, "MANAGE_API_KEYS")) {
                        // User does not have the permission to create-api key for other users.
                        if (!pUserName.equalsIgnoreCase(atResponseUserName) ||
                                !pUserDomainType.equalsIgnoreCase(atResponseUserDomainType)) {
                            LOGGER.error(LOG_PREFIX + "Comparison of user-info specified in atResponse and JWT failed." +
                                    " userName/domainType match failed");
                            throw new UnauthorizedException();
                        }
                        LOGGER.debug(LOG_PREFIX + "Username and domainType matched");

                        // For a "unixpwd" caller the domain name is not compared, only user name
                        // and type.
                        if(!pUserDomainType.equalsIgnoreCase("unixpwd")) {
                            if (!pUserDomainName.equalsIgnoreCase(atResponseUserDomainName)) {
                                LOGGER.error(LOG_PREFIX + "Comparison of user-info specified in atResponse and JWT failed." +
                                        " domainName match failed");
                                throw new UnauthorizedException();
                            }
                        }
                        LOGGER.debug(LOG_PREFIX + "Userinfo in JWT and atResponse matched");
                    } else {
                        LOGGER.debug(LOG_PREFIX + "User has MANAGE_API_KEYS permission");
                    }
                    LOGGER.debug(LOG_PREFIX + "Using user-info mentioned in atResponse to create api key");
                    domainName = atResponseUserDomainName;
                    userName = atResponseUserName;
                    domainType = atResponseUserDomainType;
                }
            }
        } else if (ApiKeyConstants.NO_FIELD_POPULATED == validationResult) {
            // use userName, userDomain and userDomainType provided in JWT
            LOGGER.debug(LOG_PREFIX + "Using user-info mentioned in JWT to create api key");
            // No user fields in the payload, so the key is created for the caller itself.
            domainName = pUserDomainName;
            userName = pUserName;
            domainType = pUserDomainType;

        } else {
            // Reached when some, but not all, of the three user fields were given.
            throw new InvalidDataExeception(8961,new LocalizableMessage("security.error.apikeys.InvalidApiKeyData"));
        }
        // Clearing happens before the duplicate check and the save, so stored "unixpwd" owners
        // have an empty domain and later lookups by principal match them.
        if(domainType.equalsIgnoreCase("unixpwd") && !domainName.isEmpty()){
            LOGGER.debug(MSG_CHANGE_DOMAINNAME);
            domainName = "";
        }
        // Only one key per owner: an existing record raises EntityAlreadyExistsException before
        // any key is generated.
        ApiKey apiKeyRecord = getByUserDomainandType(userName,domainName,domainType);
        if (apiKeyRecord != null ) {
            LOGGER.error(LOG_PREFIX + "api-key entry already exist for user: " + userName + " with domain: " +domainName+ " and domainType: " +domainType );
            throw  new EntityAlreadyExistsException(9353,new LocalizableMessage("security.error.apikeys.ApiKeyAlreadyExists", new String[]{String.valueOf(userName)}));

        }
        String description;

        if (apiKeyRequestData.getDescription() != null) {
            description = apiKeyRequestData.getDescription();
        } else {
            description = null;
        }
        apiKeyRecord = new ApiKey();
        apiKeyRecord.setUserName(userName);
        apiKeyRecord.setUserDomain(domainName);
        apiKeyRecord.setUserDomainType(domainType);
        apiKeyRecord.setDescription(description);
        // The generator yields a tag, secret, salt and the plain key; only tag, secret and salt
        // are stored, and the plain key leaves this method only in the response.
        PersistentApiKeyGenerator apiKeyGen = new PersistentApiKeyGenerator();
        PersistentApiKey pApiKey = apiKeyGen.generate();
        apiKeyRecord.setApiKeyTag(pApiKey.getApiKeyTag());
        apiKeyRecord.setApiKeySecret(pApiKey.getApiKeySecret());
        apiKeyRecord.setSalt(pApiKey.getSalt());

        // Expiry is now in UTC plus the whole days of an ISO-8601 duration: "P30D" adds 30 days
        // and "PT36H" adds 1. Text not in that format makes Duration.parse throw.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(ZoneId.of("UTC")));
        cal.add(Calendar.DAY_OF_MONTH, (int)Duration.parse(apiKeyRequestData.getExpireAfterDays()).toDays());
        Date expirydate = cal.getTime();

        // Only when the owner came from the caller's own principal and the type is SAML, the
        // computed expiry is replaced by the one in the SAML authentication details; a SAML owner
        // named in the payload keeps the computed date.
        if(domainType.equalsIgnoreCase("SAML") && ApiKeyConstants.NO_FIELD_POPULATED==validationResult){

            SamlUserAuthenticationDetails authDetails= samlUtils.getSamlAuthenticationDetails(userName, domainName);
            if( authDetails == null){
                LOGGER.error(LOG_PREFIX+"API key expiration date not found in SAML user authentication details, login using SSO and try again.");
                throw new InvalidInputException(9358);
            }
            expirydate = authDetails.getExpiryDateTime();
        }

        // isExpiryDateBeforeMaxDate accepts dates up to and including the maximum; a later date
        // raises InvalidInputException.
        if(!isExpiryDateBeforeMaxDate(expirydate)){
            LOGGER.error(LOG_PREFIX + "Expiry date [" + expirydate.toString() + "] to be set exceeds APIKEY_MAX_EXPIRY_DATETIME ["+"9999-12-31 23:59:59.000+0000"+"]");

            throw new InvalidInputException(9357);

        }


        apiKeyRecord.setExpiryDateTime(expirydate);
        apiKeyAuthRepository.save(apiKeyRecord);

        // The response carries the tag, the plain key and the saved expiry.
        ApiKeyCreateResponseDto apiKeyResponse = new ApiKeyCreateResponseDto(pApiKey.getApiKeyTag(),
                pApiKey.getApiKey(),
                apiKeyRecord.getExpiryDateTime());
        // Audit Section
        AuditUserIdentity userIdentity = new AuditUserIdentity();
        // The performer is the caller; the owner is rebuilt from the resolved fields, and the two
        // differ when a caller with MANAGE rights creates a key for someone else.
        userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());  // Performer information
        AuditUserIdentity ownerIdentity = new AuditUserIdentity();
        ownerIdentity.setAuditUserFromPrincipaleName(domainName + ":" + userName + ":" + domainType);  // Owner information
        apiKeyAudit.auditCreateApiKeyRecord(ownerIdentity, userIdentity, pApiKey.getApiKeyTag());
        return apiKeyResponse;
    }

    /**
     * The tag in the path must equal the body's id, and at least one of duration or description
     * must be given. A new duration counts from now, not from the old expiry, so a key with 5 days
     * left updated with "P10D" ends up 10 days from now.
     */
    @Override
    @Transactional
    public void updateApiKeyRecord(ApiKeyUpdateReqDto apiKeyUpdateReqDto, String apiKeyTag) throws ApiKeyGenericException,InvalidInputException {

        // check if apikey Tag in the path is same as that in the request body
        if (null != apiKeyUpdateReqDto.getId() && apiKeyUpdateReqDto.getId().equals(apiKeyTag)) {
            // Both update fields null means there is nothing to change.
            if (null == apiKeyUpdateReqDto.getExpireAfterDays() && null == apiKeyUpdateReqDto.getDescription()) {
                LOGGER.error(LOG_PREFIX + "No input data found.");
                throw new InvalidDataExeception(20);
            }
            ApiKey apiKeyRecord = null;
            // With UPDATE rights any tag may be changed; otherwise the tag must belong to the
            // caller, matched as in getByApiKeyTag.
            if (checkAccess(RootNamespaces.UPDATE , "MANAGE_API_KEYS")) {
                apiKeyRecord = apiKeyAuthRepository.findByApiKeyTag(apiKeyTag);
            } else {
                //  JWT username, domainname and domainType and found in DB for {apiKeyTag}
                String []subValue = getSubject();
                String jwtUserDomainName = subValue[0];
                String jwtUserName = subValue[1];
                String jwtUserDomainType = subValue[2];
                LOGGER.debug(MSG_JWT_USERINFO + "[" + jwtUserDomainName + ":" + jwtUserName + ":" + jwtUserDomainType + "]");

                if (jwtUserDomainType.equalsIgnoreCase("unixpwd") && !jwtUserDomainName.isEmpty()) {
                    LOGGER.debug(MSG_CHANGE_DOMAINNAME);
                    jwtUserDomainName = "";
                }

                apiKeyRecord = apiKeyAuthRepository.findByApiKeyTagAndUserNameIgnoreCaseAndUserDomainIgnoreCaseAndUserDomainTypeIgnoreCase(apiKeyTag, jwtUserName, jwtUserDomainName, jwtUserDomainType);
            }
            // An absent tag and one owned by another user give the same
            // EntityDoesnotExistException.
            if (null == apiKeyRecord) {
                LOGGER.error(LOG_PREFIX + "api-key entry for apiKeyTag: [" + apiKeyTag + "] does not exist.");
                throw new EntityDoesnotExistException(9354);
            }

            // The calendar starts at the current UTC time and serves both as the check's "now" and
            // as the base for a new expiry.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(ZoneId.of("UTC")));
            // Only a key whose expiry is not yet past and whose creation time is not in the future
            // may be updated; anything else raises ApiKeyAlreadyExpiredException.
            if ( ! apiKeyRecord.getExpiryDateTime().before(cal.getTime()) &&
                    ! (apiKeyRecord.getCreatedDateTime().after(cal.getTime()))) {
                // check if anything is to be updated in existing record or not
                boolean isRecordChanged = false;
                Date updatedExpiry = null ;
                // With no new duration the current expiry is written back unchanged and does not
                // count as a change.
                if (apiKeyUpdateReqDto.getExpireAfterDays() == null) {
                    cal.setTime(apiKeyRecord.getExpiryDateTime());
                    updatedExpiry = cal.getTime();
                } else {
                    // Same whole-day arithmetic as creation, here added to now.
                    cal.add(Calendar.DAY_OF_MONTH, (int)Duration.parse(apiKeyUpdateReqDto.getExpireAfterDays()).toDays());
                    updatedExpiry = cal.getTime();

                    if(!isExpiryDateBeforeMaxDate(updatedExpiry)){
                        LOGGER.error(LOG_PREFIX + "Expiry date [" + updatedExpiry.toString() + "] to be set exceeds APIKEY_MAX_EXPIRY_DATETIME ["+"9999-12-31 23:59:59.000+0000"+"]");

                        throw new InvalidInputException(9357);
                    }
                    // Any supplied duration marks the record changed, even if the new date equals
                    // the old.
                    isRecordChanged = true;
                }

                String desc = null;
                if (apiKeyUpdateReqDto.getDescription() != null) {
                    desc = apiKeyUpdateReqDto.getDescription();
                    // A description counts as changed only when it differs by exact,
                    // case-sensitive comparison.
                    if (!apiKeyUpdateReqDto.getDescription().equals(apiKeyRecord.getDescription())) {
                        isRecordChanged = true;
                    }
                }
                else {
                    desc = apiKeyRecord.getDescription();
                }
                // Both fields are written each time, whether or not anything changed;
                // isRecordChanged is only reported to the audit.
                apiKeyAuthRepository.updateApiKey(updatedExpiry, desc, apiKeyTag);

                AuditUserIdentity userIdentity = new AuditUserIdentity();
                userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());  // Performer information
                AuditUserIdentity ownerIdentity = new AuditUserIdentity();
                ownerIdentity.setAuditUserFromPrincipaleName(apiKeyRecord.getUserDomain() + ":" +
                        apiKeyRecord.getUserName() + ":" +
                        apiKeyRecord.getUserDomainType());  // Owner information
                // The audit receives the request, the record as loaded before this write, the new
                // expiry and the change flag.
                apiKeyAudit.auditUpdateApiKeyRecord(ownerIdentity, userIdentity, apiKeyTag,
                        apiKeyUpdateReqDto, apiKeyRecord, updatedExpiry, isRecordChanged);
            } else {
                LOGGER.error(LOG_PREFIX + "api-key expired for apiKeyTag: " + apiKeyTag);
                throw new ApiKeyAlreadyExpiredException(9355);
            }
        } else {
            LOGGER.error(LOG_PREFIX + "apiKeyTag mismatch between uri key tag: [" + apiKeyTag +
                    "] and update request dto id: [" + apiKeyUpdateReqDto.getId()+"].");
            // Reached when the body id is null or differs from the path tag.
            throw new InvalidDataExeception(9356);
        }
    }

    /**
     * Ownership is resolved as in update, with the DELETE namespace; delete and audit share one
     * transaction.
     */
    @Override
    @Transactional
    public void deleteApiKeyRecord(String apiKeyTag) throws ApiKeyGenericException {
        LOGGER.info(LOG_PREFIX + "Delete api-key record: [" + apiKeyTag + "]");
        ApiKey apiKeyRecord = null;
        if (checkAccess(RootNamespaces.DELETE,"MANAGE_API_KEYS")) {
            apiKeyRecord = apiKeyAuthRepository.findByApiKeyTag(apiKeyTag);
        }else{
            // Check if apiKeyTag is same user that has called this API.
            // User is validated to get key details if the combination
            //  JWT username, domainname and domainType is in DB
            String []subValue = getSubject();
            String jwtUserDomainName = subValue[0];
            String jwtUserName = subValue[1];
            String jwtUserDomainType = subValue[2];
            LOGGER.debug(MSG_JWT_USERINFO + "[" + jwtUserDomainName + ":" + jwtUserName + ":" + jwtUserDomainType + "]");

            if (jwtUserDomainType.equalsIgnoreCase("unixpwd") && !jwtUserDomainName.isEmpty()) {
                LOGGER.debug(MSG_CHANGE_DOMAINNAME);
                jwtUserDomainName = "";
            }

            apiKeyRecord = apiKeyAuthRepository.findByApiKeyTagAndUserNameIgnoreCaseAndUserDomainIgnoreCaseAndUserDomainTypeIgnoreCase(apiKeyTag, jwtUserName, jwtUserDomainName, jwtUserDomainType);

        }
        if (null == apiKeyRecord) {
            LOGGER.error(LOG_PREFIX + "api-key entry for apiKeyTag: [" + apiKeyTag + "] does not exist.");
            throw new EntityDoesnotExistException(9354);
        } else {
            // The loaded entity still holds the owner fields after the delete, so the audit below
            // can read them.
            apiKeyAuthRepository.delete(apiKeyRecord);
            AuditUserIdentity userIdentity = new AuditUserIdentity();
            userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());  // Performer information
            AuditUserIdentity ownerIdentity = new AuditUserIdentity();
            ownerIdentity.setAuditUserFromPrincipaleName(apiKeyRecord.getUserDomain() + ":" +
                    apiKeyRecord.getUserName() + ":" +
                    apiKeyRecord.getUserDomainType());  // Owner information
            apiKeyAudit.auditDeleteApiKeyRecord(ownerIdentity, userIdentity, apiKeyTag);
        }
    }

    /**
     * Counts the non-blank identity fields in the payload: zero gives NO_FIELD_POPULATED, a count
     * equal to TOTAL_USERINFO_INPUT_FIELD gives ALL_FIELDS_POPULATED, and any other count gives
     * INVALID_DATA.
     */
    private Integer checkDomainUserAndType(ApiKeyCreateRequestDto apiKeyCreateRequestDto) {
        int count = 0;
        String userName = apiKeyCreateRequestDto.getUserName();
        String userDomain = apiKeyCreateRequestDto.getUserDomain();
        String domainType = apiKeyCreateRequestDto.getUserDomainType();

        if (userName != null && !userName.trim().isEmpty()) {
            count++;
        }

        if (domainType != null && !domainType.trim().isEmpty()) {
            count++;
        }

        // An exactly empty domain counts as given when the type is "unixpwd", so user "bob",
        // domain "" and type "unixpwd" counts all three. A domain of spaces matches neither branch
        // and is not counted.
        if(userDomain != null && userDomain.isEmpty() && domainType != null && domainType.equalsIgnoreCase("unixpwd")){
            LOGGER.debug(LOG_PREFIX + "Allowing empty userDomain as domainType specified is " + "unixpwd");
            count++;
        }else if(userDomain != null && !userDomain.trim().isEmpty()){
            count++;
        }

        if (count == 0) {
            return ApiKeyConstants.NO_FIELD_POPULATED;
        } else if (count == ApiKeyConstants.TOTAL_USERINFO_INPUT_FIELD) {
            return ApiKeyConstants.ALL_FIELDS_POPULATED;
        }

        return ApiKeyConstants.INVALID_DATA;
    }

    /**
     * Callers read only indices 0 to 2 (domain, user, type), so extra ":"-separated parts are
     * ignored.
     */
    private String[] getSubject() throws ApiKeyGenericException {
        String subject = shiroSubjectManager.getPrincipal();
        String[] subValue = subject.split(":");

        if (subValue.length < 3) {
            LOGGER.error(LOG_PREFIX + "Found incorrect authorization token, error in principal : "+subject);
            throw new ApiKeyGenericException(130);
        }
        return subValue;
    }

    /**
     * Any exception from the validator is logged and turned into a null result, which
     * createApiKeyRecord treats as an unknown user.
     */
    private PrincipalValidationResponse validateUser(String userName, String domainName, String domainType) {
        PrincipalValidationResponse atResponse = null;
        try {
            atResponse = atPrincipalValidator.validateUserPrincipal(new User(userName, domainName, domainType));
            if (atResponse == null) {
                LOGGER.error(LOG_PREFIX + "validateUser failed for userName =" + userName + ", domainName =" + domainName + ", domainType = " + domainType + ". atResponse is NULL.");
            } else {
                LOGGER.debug(LOG_PREFIX + "validateUser passed for userName =" + userName + ", domainName =" + domainName + ", domainType = " + domainType);
            }
            return atResponse;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "validateUser caught exception : ", e);
        }
        return atResponse;
    }

    /**
     * Parses the fixed maximum expiry in UTC on each call and returns false only when the date is
     * strictly after it; a date in the year 10000 fails, while the maximum itself passes. If the
     * constant cannot be parsed, ApiKeyGenericException is thrown.
     */
    private boolean isExpiryDateBeforeMaxDate(Date date) throws ApiKeyGenericException{

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        LOGGER.debug("Date under test : "+ date.toString());

        Date expiryMaxDate;
        try {
            expiryMaxDate = sdf.parse("9999-12-31 23:59:59.000+0000");
            LOGGER.debug("API Key max expiry date : "+ expiryMaxDate.toString());
        }catch(ParseException e){
            LOGGER.error(LOG_PREFIX+"Failed to parse APIKEY_MAX_EXPIRY_DATETIME : ", e);
            throw new ApiKeyGenericException(9352);
        }

        if (expiryMaxDate.before(date)) {
            LOGGER.error(LOG_PREFIX + "Date under test exceeds APIKEY_MAX_EXPIRY_DATETIME");
            return false;
        }
        LOGGER.debug(LOG_PREFIX + "Date under test is before APIKEY_MAX_EXPIRY_DATETIME");
        return true;
    }
    /**
     * Asks the client for the API keys namespace whether the caller's authorization context allows
     * the given operation namespace; the boolean picks between any-key and own-key access in the
     * methods above.
     */
    private boolean checkAccess( Namespace operationNamespace,String apiPermission){
        AccessControlClient accessControlClient = accessControlFacade.getAccessControlClient(ApiKeyConstants.SECURITY_USERS_APIKEYS_NAMESPACE);
        return accessControlClient.checkAccess(operationNamespace, ApiKeyConstants.SECURITY_USERS_APIKEYS_NAMESPACE, shiroSubjectManager.getAuthorizationContext());

    }

}
