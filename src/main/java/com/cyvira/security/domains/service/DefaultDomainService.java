package com.cyvira.security.domains.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.security.domains.audit.DomainAuditor;
import com.cyvira.security.domains.dto.DomainResourceDto;
import com.cyvira.security.domains.dto.DomainValidateRequestDto;
import com.cyvira.security.domains.dto.DomainValidateResponseDto;
import com.cyvira.security.domains.dto.LdapDomainDto;
import com.cyvira.security.domains.dto.LdapDomainMemberDto;
import com.cyvira.security.domains.dto.ValidationResult;
import com.cyvira.security.domains.util.AuthenticationType;
import com.cyvira.security.domains.util.DomainType;
import com.cyvira.security.domains.util.LdapDomainDetails;
import com.cyvira.security.domains.util.LdapDomainList;
import com.cyvira.security.domains.util.SchemaType;
import com.cyvira.security.domains.util.SearchScope;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.rbac.at.identity.DirectoryServicesPlugin;
import com.cyvira.security.rbac.exception.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * 
 * Provides add, retrieve, delete and validate operations for ldap domain details
 *
 */
@Service
public class DefaultDomainService implements DomainService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultDomainService.class);

	/**
	 * The class name is used as the prefix on every log line this service writes.
	 */
	private static final String LOG_PREFIX = DefaultDomainService.class.getName() + " ";

	private DirectoryServicesPlugin directoryServicesPlugin;

	private DomainAuditor domainAuditor;

	private MessageSource messageSource;

	/**
	 * Instantiates the class <code>DefaultDomainService</code>
	 * 
	 * @param directoryServicesPlugin
	 * @param domainAuditor
	 * @param messageSource
	 */
	@Autowired
	public DefaultDomainService(DirectoryServicesPlugin directoryServicesPlugin, DomainAuditor domainAuditor, MessageSource messageSource) {
		super();
		this.directoryServicesPlugin = directoryServicesPlugin;
		this.domainAuditor = domainAuditor;
		this.messageSource = messageSource;
	}

	/**
	 * Method to add a ldap domain
	 *
	 * @param domainResource represents a ldap domain with ldap server properties
	 * @param validate specifies whether to test the LDAP connection or not
	 * @return {@link DomainResourceDto}
	 * @throws ServiceException when unable to add ldap domain details
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	@Override
	public DomainResourceDto addDomain(DomainResourceDto domainResource, boolean validate) throws ServiceException, InvalidInputException {

		LOGGER.info(LOG_PREFIX + ":addDomain() - : Entering addDomain");

		// The connection test runs before validateParams. With validate true, a missing userBaseDN
		// or groupBaseDN is reported only after a live connection attempt succeeds.
		if (validate) {
			// validate test connection parameters
			validateTestConnectionParams(domainResource.getDomainName(), domainResource.getLdapDomain().getServerURL(),
					domainResource.getLdapDomain().getAdminUserDN(), domainResource.getLdapDomain().getAdminUserPassword());

			// test the connection
			testConnection(domainResource.getDomainName(), domainResource.getLdapDomain().getServerURL(),
					domainResource.getLdapDomain().getAdminUserDN(), domainResource.getLdapDomain().getAdminUserPassword());
		}

		// validate the request parameters for adding ldap domain
		validateParams(domainResource);

		// add the ldap domain
		try {
			String domainInfoJson = serializeDomainResource(domainResource);
			directoryServicesPlugin.addLDAPDomain(domainInfoJson);
		} catch (JsonProcessingException e) {
			// A JSON failure is logged but its details are not passed on. The caller only sees an
			// UnrecoverableSystemException.
			LOGGER.error(LOG_PREFIX + ":addDomain() - : caught JsonProcessingException: " + e.getLocalizedMessage());
			throw new UnrecoverableSystemException();
		} catch (VRTSAtException e) {
			throwExceptionForTheATErrorCode(e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + ":addDomain() - : caught exception: " + e.getLocalizedMessage());
			throw new ServiceException(new LocalizedMessage(e.getLocalizedMessage()));
		}

		// The audit runs only after addLDAPDomain returns. Every catch branch above throws, so a
		// failed add is never audited.
		domainAuditor.auditCreateDomain(domainResource);

		LOGGER.info(LOG_PREFIX + ":addDomain() - : Exiting addDomain");

		// The domain is re-read from the plugin instead of echoing the input. The caller therefore
		// sees stored values, and the password comes back as an empty string.
		return getDomainByName(domainResource.getDomainName());
	}

	/**
	 *
	 * Method to retrieve all the ldap domains
	 * @return List<DomainResourceDto> list of ldap domains
	 * @throws ServiceException when unable to get ldap domain details
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	@Override
	public List<DomainResourceDto> getAllDomains() throws ServiceException, InvalidInputException {
		LOGGER.info(LOG_PREFIX + ":getAllDomains() - : Entering getAllDomains");

		List<DomainResourceDto> domainResourceList = new ArrayList<>();
		
		try {
			String domainInfo = directoryServicesPlugin.listLDAPDomains();

			// The raw plugin JSON is logged only at debug level. This output holds full domain
			// details.
			LOGGER.debug(LOG_PREFIX + ":getAllDomains() - : Domain List: " + domainInfo);

			ObjectMapper mapper = new ObjectMapper();
			LdapDomainList ldapDomainList = mapper.readValue(domainInfo, LdapDomainList.class);
			
			// If the plugin returns an empty domain list, the result is an empty list rather than
			// an error.
			for(LdapDomainDetails ldapdomainDetails : ldapDomainList.getLdapDomains()) {
				domainResourceList.add(convertFromDomainDetails(ldapdomainDetails, true));
			}
			
		} catch (JsonProcessingException e) {
			LOGGER.error(LOG_PREFIX + ":getAllDomains() - : caught JsonProcessingException: " + e.getLocalizedMessage());
			throw new UnrecoverableSystemException();
		} catch (VRTSAtException e) {
			throwExceptionForTheATErrorCode(e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + ":getAllDomains() - : caught exception: " + e.getLocalizedMessage());
			throw new ServiceException(new LocalizedMessage(e.getLocalizedMessage()));
		}

		return domainResourceList;
	}

	/**
	 *
	 * Method to retrieve the ldap domain details using the domain name
	 * @param domainName name of the ldap domain
	 * @return DomainResourceDto {@link DomainResourceDto}
	 * @throws ServiceException when unable to get ldap domain details
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	@Override
	public DomainResourceDto getDomainByName(String domainName) throws ServiceException, InvalidInputException {
		LOGGER.info(LOG_PREFIX + ":getDomainByName() - : Entering getDomainByName");

		DomainResourceDto domainResourceDto = null;

		try {

			// The domain name is passed straight to the plugin lookup. addDomain and
			// deleteDomainByName both depend on this lookup reporting a missing domain as AT code
			// 24761.
			String domainInfo = directoryServicesPlugin.listLDAPDomainsWithKey(domainName);

			LOGGER.debug(LOG_PREFIX + ":getDomainByName() - : Domain Info: " + domainInfo);

			ObjectMapper mapper = new ObjectMapper();
			LdapDomainDetails ldapdomainDetails = mapper.readValue(domainInfo, LdapDomainDetails.class);

			domainResourceDto = convertFromDomainDetails(ldapdomainDetails, false);

		} catch (JsonProcessingException e) {
			LOGGER.error(LOG_PREFIX + ":getDomainByName() - : caught JsonProcessingException: " + e.getLocalizedMessage());
			throw new UnrecoverableSystemException();
		} catch (VRTSAtException e) {
			throwExceptionForTheATErrorCode(e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + ":getDomainByName() - : caught exception: " + e.getLocalizedMessage());
			throw new ServiceException(new LocalizedMessage(e.getLocalizedMessage()));
		}

		return domainResourceDto;
	}

	/**
	 *
	 * Method to delete the ldap domain using the domain name
	 * @param domainName name of the ldap domain
	 * @throws ServiceException when unable to delete ldap domain
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	@Override
	public void deleteDomainByName(String domainName) throws ServiceException, InvalidInputException {
		LOGGER.info(LOG_PREFIX + ":deleteDomainByName() - : Entering deleteDomainByName");

		// The domain is fetched before deletion for two reasons. A missing domain fails here with
		// the not-exists mapping, and the fetched details are what the audit records once the
		// plugin delete succeeds.
		DomainResourceDto domainDetailsResponse = getDomainByName(domainName);
		try {
			directoryServicesPlugin.deleteLDAPDomain(domainName);
		} catch (VRTSAtException e) {
			throwExceptionForTheATErrorCode(e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + ":deleteDomainByName() - : caught exception: " + e.getLocalizedMessage());
			// The exception is rethrown as is rather than wrapped. This differs from the other
			// operations, which wrap unexpected exceptions in ServiceException.
			throw e;
		}

		domainAuditor.auditDeleteDomain(domainDetailsResponse);
		LOGGER.info(LOG_PREFIX + ":deleteDomainByName() - : domain '" + domainName + "' deleted successfully.");
	}

	/** 
	 * Verifies the network connectivity and credentials to existing LDAP/IdP Domain.
	 * 
	 * @param validateRequest
	 * @return DomainValidateResponseDto
	 */
	@Override
	public DomainValidateResponseDto validateLdapDomain(DomainValidateRequestDto validateRequest) throws InvalidInputException {

		GenericStatusEnum status = GenericStatusEnum.SUCCESS;
		String statusMessage = new LocalizableMessage("security.domains.testConnection.success").getLocalizedMessage(messageSource,
				LocaleContextHolder.getLocale());

		// validate the test connection parameters
		validateTestConnectionParams(validateRequest.getDomainName(), validateRequest.getLdapDomain().getServerURL(),
				validateRequest.getLdapDomain().getAdminUserDN(), validateRequest.getLdapDomain().getAdminUserPassword());

		// test the connection
		try {
			// Failures here are turned into a FAILED status in the response rather than
			// propagated. Blank or missing parameters are still thrown above, because the
			// parameter check runs outside this try.
			testConnection(validateRequest.getDomainName(), validateRequest.getLdapDomain().getServerURL(),
					validateRequest.getLdapDomain().getAdminUserDN(), validateRequest.getLdapDomain().getAdminUserPassword());
		} catch (ServiceException | InvalidInputException e) {
			LOGGER.error(LOG_PREFIX + ":validateLdapDomain() - : Test connection failed with exception: " + e.getClass() + ", errorMessage: "
					+ e.getLocalizedMessage());
			status = GenericStatusEnum.FAILED;
			// The first error detail is preferred because it carries a localizable message. With
			// no details, the exception's own localized message is used instead.
			if (!e.getErrorDetails().isEmpty()) {
				statusMessage = e.getErrorDetails().get(0)
						.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale());
			} else {
				statusMessage = e.getLocalizedMessage();
			}
		}
		return getValidateResponse(validateRequest, status, statusMessage);
	}

	/**
	 * Get an object of type DomainValidateResponseDto, which includes status and message as part of validation result
	 * 
	 * @param validateRequest
	 * @param status
	 * @param statusMessage
	 * @return DomainValidateResponseDto
	 */
	private DomainValidateResponseDto getValidateResponse(DomainValidateRequestDto validateRequest, GenericStatusEnum status, String statusMessage) {
		DomainValidateResponseDto response = new DomainValidateResponseDto();

		ValidationResult validationResult = new ValidationResult(validateRequest.getDomainName(),
				validateRequest.getLdapDomain().getServerURL(), validateRequest.getLdapDomain().getAdminUserDN(),
				null, status, statusMessage);

		response.setDomainName(validateRequest.getDomainName());
		response.setValidationResult(validationResult);

		return response;
	}

	/**
	 * Method to verify the network connectivity and credentials to existing LDAP/IdP Domain
	 *
	 * @param domainName domain name
	 * @param serverUrl LDAP server URL
	 * @param adminUserDN is the LDAP admin username
	 * @param adminUserPassword is the LDAP admin password
	 * @throws ServiceException when unable to test connection
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	private void testConnection(String domainName, String serverUrl, String adminUserDN, String adminUserPassword)
			throws ServiceException, InvalidInputException {

		try {
			String testConnectionRequest = serializeTestConnectionRequest(domainName, serverUrl,
					adminUserDN, adminUserPassword);
			directoryServicesPlugin.testConnectionToDomainServer(testConnectionRequest);
		} catch (JsonProcessingException e) {
			LOGGER.error(LOG_PREFIX + ":testConnection() - : caught JsonProcessingException: " + e.getLocalizedMessage());
			throw new UnrecoverableSystemException();
		} catch (VRTSAtException e) {
			throwExceptionForTheATErrorCode(e);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + ":testConnection() - : caught exception: " + e.getLocalizedMessage());
			throw new ServiceException(new LocalizedMessage(e.getLocalizedMessage()));
		}
	}

	/**
	 * Method to validate the mandatory parameters for testing the connection
	 *
	 * @param domainName domain name
	 * @param serverUrl LDAP server URL
	 * @param adminUserDN is the LDAP admin username
	 * @param adminUserPassword is the LDAP admin password
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	private void validateTestConnectionParams(String domainName, String serverUrl, String adminUserDN, String adminUserPassword)
			throws InvalidInputException {

		LOGGER.info(LOG_PREFIX + ":validateTestConnectionParams() - : Validating mandatory parameters to test connection");

		Map<String, CyviRaMessage> invalidFieldsMap = new HashMap<>();

		// StringUtils.isBlank treats null, the empty string and whitespace-only strings alike as
		// missing.
		if (StringUtils.isBlank(domainName)) {
			invalidFieldsMap.put("domainName", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(serverUrl)) {
			invalidFieldsMap.put("serverURL", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(adminUserDN)) {
			invalidFieldsMap.put("adminUserDN", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(adminUserPassword)) {
			invalidFieldsMap.put("adminUserPassword", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}

		if (invalidFieldsMap.size() != 0) {
			// All blank fields are collected into one map before throwing, so a single 8015 error
			// lists every missing field. A HashMap keeps one entry per field name.
			throw new InvalidInputException(8015, invalidFieldsMap);
		}
	}

	/**
	 * Method to validate the parameters required by DefaultDomainService
	 *
	 * @param domainResource request body {@link DomainResourceDto}
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	private void validateParams(DomainResourceDto domainResource) throws InvalidInputException {

		LOGGER.info(LOG_PREFIX + ":validateParams() - : Validating Parameters");

		// validate the mandatory parameters
		validateMandatoryParams(domainResource);

		// validate the optional parameters
		validateOptionalParams(domainResource);
	}

	/**
	 * Method to validate the mandatory parameters for adding a domain
	 *
	 * @param domainResource request body {@link DomainResourceDto}
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	private void validateMandatoryParams(DomainResourceDto domainResource) throws InvalidInputException {

		LOGGER.info(LOG_PREFIX + ":validateMandatoryParams() - : Validating mandatory parameters");

		Map<String, CyviRaMessage> invalidFieldsMap = new HashMap<>();

		if (StringUtils.isBlank(domainResource.getDomainName())) {
			invalidFieldsMap.put("domainName", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(domainResource.getLdapDomain().getServerURL())) {
			invalidFieldsMap.put("serverURL", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(domainResource.getLdapDomain().getAdminUserDN())) {
			invalidFieldsMap.put("adminUserDN", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(domainResource.getLdapDomain().getAdminUserPassword())) {
			invalidFieldsMap.put("adminUserPassword", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(domainResource.getLdapDomain().getUserBaseDN())) {
			invalidFieldsMap.put("userBaseDN", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}
		if (StringUtils.isBlank(domainResource.getLdapDomain().getGroupBaseDN())) {
			invalidFieldsMap.put("groupBaseDN", new LocalizableMessage("security.error.domains.missingRequiredFields"));
		}

		if (invalidFieldsMap.size() != 0) {
			// This check covers only presence. The optional-parameter checks run afterwards, so a
			// request that fails here never gets defaults applied.
			throw new InvalidInputException(8015, invalidFieldsMap);
		}
	}

	/**
	 * Method to validate / set the optional parameters for adding a domain. When some optional params are not passed to the framework, then we
	 * are setting the defaults values so that framework add domains with these default values.
	 *
	 * @param domainResource {@link DomainResourceDto}
	 * @throws InvalidInputException when validation of request parameters failed
	 */
	private void validateOptionalParams(DomainResourceDto domainResource) throws InvalidInputException {

		LOGGER.info(LOG_PREFIX + ":validateOptionalParams() - : Validating additional parameters");

		// Defaults are written into the caller's DTO. serializeDomainResource later reads these
		// mutated values, so this step must run before serialization.
		if (domainResource.getLdapDomain().getAuthenticationType() == null) {
			domainResource.getLdapDomain().setAuthenticationType(AuthenticationType.BOB);
		}

		if (domainResource.getLdapDomain().getSearchScope() == null) {
			domainResource.getLdapDomain().setSearchScope(SearchScope.SUB);
		}

		// A null schema type is treated the same as BLANK and normalised to BLANK. In this mode
		// the caller must supply every attribute of domainSchema; a null domainSchema is reported
		// as a single missing "domainSchema" field.
		if (domainResource.getLdapDomain().getSchemaType() == null || SchemaType.BLANK.equals(domainResource.getLdapDomain().getSchemaType())) {

			domainResource.getLdapDomain().setSchemaType(SchemaType.BLANK);
			// mandatory params should not be empty for schemaType as Blank
			LdapDomainMemberDto domainSchema = domainResource.getLdapDomain().getDomainSchema();

			Map<String, CyviRaMessage> invalidFieldsMap = new HashMap<>();

			if (domainSchema != null) {
				if (StringUtils.isBlank(domainSchema.getUserObjectClass())) {
					invalidFieldsMap.put("userObjectClass", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getUserSearchAttribute())) {
					invalidFieldsMap.put("userSearchAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getUserGIDAttribute())) {
					invalidFieldsMap.put("userGIDAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getUserUniqueIDAttribute())) {
					invalidFieldsMap.put("userUniqueIDAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getUserDisplayNameAttribute())) {
					invalidFieldsMap.put("userDisplayNameAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getUserDescriptionAttribute())) {
					invalidFieldsMap.put("userDescriptionAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getGroupObjectClass())) {
					invalidFieldsMap.put("groupObjectClass", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getGroupSearchAttribute())) {
					invalidFieldsMap.put("groupSearchAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getGroupMembersAttribute())) {
					// The key here is "groupMemberAttribute", without the "s" the getter name has.
					// Clients match on these keys.
					invalidFieldsMap.put("groupMemberAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getGroupUniqueIDAttribute())) {
					invalidFieldsMap.put("groupUniqueIDAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getGroupDisplayNameAttribute())) {
					invalidFieldsMap.put("groupDisplayNameAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
				if (StringUtils.isBlank(domainSchema.getGroupDescriptionAttribute())) {
					invalidFieldsMap.put("groupDescriptionAttribute", new LocalizableMessage("security.error.domains.missingRequiredFields"));
				}
			} else {
				invalidFieldsMap.put("domainSchema", new LocalizableMessage("security.error.domains.missingRequiredFields"));
			}

			if (invalidFieldsMap.size() != 0) {
				throw new InvalidInputException(8015, invalidFieldsMap);
			}

		} else if (SchemaType.MSAD.equals(domainResource.getLdapDomain().getSchemaType())) {

			// For MSAD and RFC2307 the schema is fixed. Any attribute the caller supplies is
			// rejected with 8016 rather than being merged with the defaults.
			boolean isAllEmpty = areAllOptionalParamsEmpty(domainResource.getLdapDomain().getDomainSchema());

			if (!isAllEmpty) {
				throw new InvalidInputException(8016);
			} else {
				LOGGER.debug(LOG_PREFIX + ":validateOptionalParams() - : Setting the default value for the domainSchema.");

				LdapDomainMemberDto domainSchema = new LdapDomainMemberDto("user", "sAMAccountName", "memberOf", "displayName", "objectSid",
						"description", "group", "sAMAccountName", "displayName", "objectSid", "description", "cn");

				// Only FLAT authentication keeps sAMAccountName as the user and group search
				// attribute. Every other type, including a null type, switches both to "cn". In
				// practice null never reaches this point, because the authentication default is
				// applied above.
				if (!AuthenticationType.FLAT.equals(domainResource.getLdapDomain().getAuthenticationType())) {

					domainSchema.setUserSearchAttribute("cn");
					domainSchema.setGroupSearchAttribute("cn");
				}
				domainResource.getLdapDomain().setDomainSchema(domainSchema);
			}
		} else if (SchemaType.RFC2307.equals(domainResource.getLdapDomain().getSchemaType())) {

			boolean isAllEmpty = areAllOptionalParamsEmpty(domainResource.getLdapDomain().getDomainSchema());

			if (!isAllEmpty) {
				throw new InvalidInputException(8016);
			} else {
				LOGGER.debug(LOG_PREFIX + ":validateOptionalParams() - : Setting the default value for the domainSchema.");

				LdapDomainMemberDto domainSchema = new LdapDomainMemberDto("posixAccount", "uid", "gidNumber", "cn", "uidNumber", "description",
						"posixGroup", "cn", "cn", "gidNumber", "description", "memberUID");

				domainResource.getLdapDomain().setDomainSchema(domainSchema);
			}
		} else {
			// This branch is reached only by a schema type that is non-null and not one of BLANK,
			// MSAD or RFC2307.
			throw new InvalidInputException(new LocalizableMessage("security.error.domains.invalidSchemaType"));
		}

		LOGGER.info(LOG_PREFIX + ":validateOptionalParams() - : Validation of additional parameter is successful");
	}

	/**
	 * Method to validate all the optional parameter are passed as empty or not
	 *
	 * @param domainSchema domain schema
	 * @return is all attribute of domainSchema empty or not
	 */
	private boolean areAllOptionalParamsEmpty(LdapDomainMemberDto domainSchema) {

		// Only null, "" and a single space count as empty here. Unlike StringUtils.isBlank, two
		// spaces or a tab count as a supplied value and trigger 8016.
		Predicate<String> checkNullOrEmpty = input -> (null == input) || ("".equals(input)) || (" ".equals(input));

		// A missing schema counts as all-empty, so MSAD and RFC2307 requests may omit domainSchema
		// entirely.
		if (domainSchema != null) {
			return Stream.of(domainSchema.getUserObjectClass(), domainSchema.getUserSearchAttribute(), domainSchema.getUserGIDAttribute(),
					domainSchema.getUserUniqueIDAttribute(), domainSchema.getUserDisplayNameAttribute(), domainSchema.getUserDescriptionAttribute(),
					domainSchema.getGroupObjectClass(), domainSchema.getGroupUniqueIDAttribute(), domainSchema.getGroupDisplayNameAttribute(),
					domainSchema.getGroupDescriptionAttribute(), domainSchema.getGroupMembersAttribute(), domainSchema.getGroupSearchAttribute())
					.allMatch(checkNullOrEmpty);
		} else {
			return true;
		}
	}

	/** 
	 * Converts the domain detail to DomainResourceDto format 
	 * 
	 * @param ldapDomainDetails {@link LdapDomainDetails}
	 * @param generateListResponse when true, only the domain name and type are filled in
	 * 
	 */
	private DomainResourceDto convertFromDomainDetails(LdapDomainDetails ldapDomainDetails, boolean generateListResponse) {
		DomainResourceDto domainResourceDto = new DomainResourceDto();

		domainResourceDto.setDomainName(ldapDomainDetails.getdomainName());
		domainResourceDto.setDomainType(DomainType.LDAP_DOMAIN);
		// List responses carry only the name and type. Each full record is still deserialized, but
		// its server details are dropped.
		if (!generateListResponse) {
			LdapDomainDto ldapDomainDto = new LdapDomainDto();
			ldapDomainDto.setServerURL(ldapDomainDetails.getserverUrl());
			// Boolean.parseBoolean yields false for null or any text other than a case-insensitive
			// "true".
			ldapDomainDto.setIsSecureConnection(Boolean.parseBoolean(ldapDomainDetails.getsslEnabled()));
			ldapDomainDto.setSchemaType(SchemaType.fromValue(ldapDomainDetails.getschemaType()));
			ldapDomainDto.setAdminUserDN(ldapDomainDetails.getAdminUsername());
			// The stored password is never returned. Callers always receive an empty string in its
			// place.
			ldapDomainDto.setAdminUserPassword("");
			ldapDomainDto.setUserBaseDN(ldapDomainDetails.getuserBaseDN());
			ldapDomainDto.setGroupBaseDN(ldapDomainDetails.getgroupBaseDN());
			// Search scope and authentication type are converted only when present, so a domain
			// stored without them is returned with those fields null.
			if (ldapDomainDetails.getSearchScope() != null) {
				ldapDomainDto.setSearchScope(SearchScope.fromValue(ldapDomainDetails.getSearchScope()));
			}
	
			if (ldapDomainDetails.getAuthType() != null) {
				ldapDomainDto.setAuthenticationType(AuthenticationType.fromValue(ldapDomainDetails.getAuthType()));
			}
			LdapDomainMemberDto domainMemberDto = new LdapDomainMemberDto();
			domainMemberDto.setUserObjectClass(ldapDomainDetails.getUserObjectClass());
			domainMemberDto.setUserSearchAttribute(ldapDomainDetails.getUserAttribute());
			domainMemberDto.setUserGIDAttribute(ldapDomainDetails.getUserGidAttribute());
			domainMemberDto.setUserDisplayNameAttribute(ldapDomainDetails.getUserDisplayNameAttribute());
			// The user unique ID maps to the plugin's user ID attribute, not to its GID attribute.
			// The GID attribute is assigned on the line above.
			domainMemberDto.setUserUniqueIDAttribute(ldapDomainDetails.getUserIdAttribute());
			domainMemberDto.setUserDescriptionAttribute(ldapDomainDetails.getUserDescriptionAttribute());
			domainMemberDto.setGroupObjectClass(ldapDomainDetails.getGroupObjectClass());
			domainMemberDto.setGroupSearchAttribute(ldapDomainDetails.getGroupAttribute());
			// The plugin's group GID attribute holds the group members attribute.
			// serializeDomainResource writes it back in the same mapping, so both methods must
			// change together.
			domainMemberDto.setGroupMembersAttribute(ldapDomainDetails.getGroupGidAttribute());
			domainMemberDto.setGroupDisplayNameAttribute(ldapDomainDetails.getGroupDisplayNameAttribute());
			domainMemberDto.setGroupUniqueIDAttribute(ldapDomainDetails.getGroupIdAttribute());
			domainMemberDto.setGroupDescriptionAttribute(ldapDomainDetails.getGroupDescriptionAttribute());
			
			ldapDomainDto.setDomainSchema(domainMemberDto);
			domainResourceDto.setLdapDomain(ldapDomainDto);
		}

		return domainResourceDto;
	}

	/** 
	 * Serialize the test connection request to json message in the expected format by the directory service plugin
	 * 
	 * @param domainName domain name
	 * @param serverUrl LDAP server URL
	 * @param adminUserDN is the LDAP admin username
	 * @param adminUserPassword is the LDAP admin password
	 * @return String the serialized Json message
	 * @throws JsonProcessingException
	 */
	private String serializeTestConnectionRequest(String domainName, String serverUrl, String adminUserDN, String adminUserPassword) throws JsonProcessingException {

		// Only the four connection fields are set. This is the whole payload the plugin's
		// connection test receives.
		LdapDomainDetails resource = new LdapDomainDetails();

		resource.setdomainName(domainName);
		resource.setserverUrl(serverUrl);
		resource.setAdminUsername(adminUserDN);
		resource.setAdminPasswd(adminUserPassword);

		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(resource);
	}

	/** 
	 * Serialize the domain request to json message in the expected format by the directory service plugin
	 * @param domainResource {@link DomainResourceDto}
	 * @return String the serialized Json message
	 * 
	 * @throws JsonProcessingException
	 */
	private String serializeDomainResource(DomainResourceDto domainResource) throws JsonProcessingException {

		LdapDomainDetails resource = new LdapDomainDetails();
		LdapDomainDto domainInfo = domainResource.getLdapDomain();

		resource.setdomainName(domainResource.getDomainName());

		resource.setserverUrl(domainInfo.getServerURL());
		resource.setAdminUsername(domainInfo.getAdminUserDN());
		resource.setAdminPasswd(domainInfo.getAdminUserPassword());

		resource.setuserBaseDN(domainInfo.getUserBaseDN());
		resource.setgroupBaseDN(domainInfo.getGroupBaseDN());
		// Boolean.toString on getIsSecureConnection yields "true" or "false". If that getter
		// returns a Boolean that is null, unboxing throws NullPointerException, which addDomain
		// wraps as a ServiceException.
		resource.setsslEnabled(Boolean.toString(domainInfo.getIsSecureConnection()));

		if (domainResource.getLdapDomain().getTrustedCACert() != null) {
			resource.setTrustedCACert(domainResource.getLdapDomain().getTrustedCACert());
		}

		if (domainInfo.getSchemaType() != null) {
			resource.setschemaType(domainInfo.getSchemaType().getValue());
		} else {
			// A null schema type is sent as an empty string rather than left out. After
			// validateOptionalParams this branch is not reached from addDomain.
			resource.setschemaType("");
		}

		if (domainInfo.getAuthenticationType() != null) {
			resource.setAuthType(domainInfo.getAuthenticationType().getValue());
		}
		if (domainInfo.getSearchScope() != null) {
			resource.setSearchScope(domainInfo.getSearchScope().getValue());
		}

		if (domainInfo.getDomainSchema() != null) {
			resource.setUserObjectClass(domainInfo.getDomainSchema().getUserObjectClass());
			resource.setUserAttribute(domainInfo.getDomainSchema().getUserSearchAttribute());
			resource.setUserGidAttribute(domainInfo.getDomainSchema().getUserGIDAttribute());
			resource.setUserIdAttribute(domainInfo.getDomainSchema().getUserUniqueIDAttribute());
			resource.setUserDisplayNameAttribute(domainInfo.getDomainSchema().getUserDisplayNameAttribute());
			resource.setUserDescriptionAttribute(domainInfo.getDomainSchema().getUserDescriptionAttribute());
			resource.setGroupObjectClass(domainInfo.getDomainSchema().getGroupObjectClass());
			resource.setGroupAttribute(domainInfo.getDomainSchema().getGroupSearchAttribute());
			resource.setGroupGidAttribute(domainInfo.getDomainSchema().getGroupMembersAttribute());
			resource.setGroupIdAttribute(domainInfo.getDomainSchema().getGroupUniqueIDAttribute());
			resource.setGroupDisplayNameAttribute(domainInfo.getDomainSchema().getGroupDisplayNameAttribute());
			resource.setGroupDescriptionAttribute(domainInfo.getDomainSchema().getGroupDescriptionAttribute());

		}

		ObjectMapper mapper = new ObjectMapper();
		return mapper.writeValueAsString(resource);
	}

	/**
	 * Method to extract the error code from the AT exception and throw it as Service exception
	 *
	 * @param e the AT exception
	 * @throws ServiceException
	 * @throws InvalidInputException
	 */
	private void throwExceptionForTheATErrorCode(VRTSAtException e) throws ServiceException, InvalidInputException {
		// error code conversion
		int errorCode = e.getDecError();

		// Every branch throws, so this method never returns normally. Callers that fall through
		// after calling it in a catch block depend on that. A new case that returns would let
		// addDomain audit a failed add, and would let the getters return null or an empty list.
		switch (errorCode) {
		case 24729:
			throw new ServiceException(9490, new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		case 24731:
			throw new ServiceException(9491, new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		case 24732:
			throw new ServiceException(9492, new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		case 24733:
		case 24734:
		case 24735:
		case 24736:
		case 24737:
		case 24738:
		case 24739:
		case 24740:
		case 24741:
		case 24742:
		case 24743:
		case 24744:
		case 24745:
		case 24746:
		case 24747:
		case 24748:
		case 24749:
		case 24750:
		case 24751:
		case 24752:
		case 24753:
		case 24754:
		case 24755:
		case 24756:
		case 24757:
		case 24758:
		case 24759:
			// AT codes 24733 through 24759 all map to one InvalidInputException. Each message
			// keeps the numeric AT code as a prefix, for example "24740: <text>", so the specific
			// cause stays visible to the caller.
			throw new InvalidInputException(new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		case 24760:
			throw new EntityAlreadyExistsException(new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		case 24761:
			// A domain the plugin reports as missing surfaces as EntityDoesnotExistException with
			// code 227. deleteDomainByName relies on this: its initial lookup fails here before
			// any delete is attempted.
			throw new EntityDoesnotExistException(227, new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		default:
			throw new ServiceException(new LocalizedMessage(e.getDecError() + ": " + e.getLocalizedMessage()));
		}
	}
}
