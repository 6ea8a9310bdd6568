package com.cyvira.security.kms.resource;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.NBKMSKeyQueryTypeEnum;
import com.cyvira.nbkms.exception.NBKMSRecordNotFoundException;
import com.cyvira.nbkms.exception.NBKMSServerException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KeyAttributeDetails;
import com.cyvira.security.kms.dto.KeyDetails;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.KmsConfigResponseDto;
import com.cyvira.security.kms.dto.KmsConfigUpdateRequestDto;
import com.cyvira.security.kms.dto.KmsPrecheckRequestDto;
import com.cyvira.security.kms.dto.KmsValidateResponseDto;
import com.cyvira.security.kms.service.IKmsConfigService;
import com.cyvira.security.kms.service.KmsKeysService;
import com.cyvira.security.kms.utils.OdataFilterUtils;
import com.cyvira.security.property.constant.ConfigConstant;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.net.URI;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * REST controller for key management service registrations and their keys, served under /security.
 * Each endpoint checks the RBAC operation named in its RequiresOperation annotation within the
 * SECURITY/KMS namespace.
 */
@RestController
@RequestMapping(value = "/security")
@AuthorizationNamespace(objectNamespace = {"SECURITY", "KMS"})
public class KMSConfigResource {

	private static final ILogger LOGGER = LoggerFactory.getLogger(KMSConfigResource.class);
	// Every log line starts with the fully qualified class name and a space, so these messages can
	// be grepped out of a shared log.
	private static final String LOG_PREFIX = KMSConfigResource.class.getName() + " ";

	@Autowired
	IKmsConfigService kmsService;

	@Autowired
	KmsKeysService kmsKeysService;

	// Beans are field-injected, so kmsService and kmsKeysService are still null while this
	// constructor runs. Don't use them here.
	public KMSConfigResource() {
		LOGGER.debug(LOG_PREFIX + "Controller initialized");
	}

	/** Add KMS Server registration details to the Database. This API also
	 * validates the details of the server provided.
	 * 
	 * @param kmsConfigDto pointer to KMSConfiguration Entity class object.
	 * @param auditReasonHeader contains additional information provided by the requestor, on why this operation is being performed.
	 * @return KMSConfig object */
	@RequiresOperation(operation = {"OPERATIONS", "ADD"})
	@PostMapping(value = "/key-management-services", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<KmsConfigResponseDto> addKMSConfig(@RequestBody KmsConfigRequestDto kmsConfigDto,
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader) {
		LOGGER.debug(LOG_PREFIX + "Entering addKMSConfig");

		// The order matters: the DTO is checked first, then the service checks whether this KMS is
		// already configured, and only then is it created. A request that fails validation or
		// duplicates a registration stops before configureKms is called.
		KmsConfigRequestDto.validateKMSDto(kmsConfigDto);

		kmsService.checkKMSConfigured(kmsConfigDto);
		// The audit reason header is optional, so null can be passed through to the service.
		return new ResponseEntity<>(kmsService.configureKms(kmsConfigDto, auditReasonHeader), HttpStatus.CREATED);
	}

	/**
	 * Get all the KMS details.
	 * 
	 * @param pageSize maximum number of KMS records to be sent in response. If
	 *                 number of KMS records are less than page-size then only
	 *                 existing records would be sent.
	 * @param pageOffset page number(integer) from which records should be sent.
	 * 
	 * @return KMS List
	 * @throws InvalidInputException 
	 */
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(value = "/key-management-services", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<KmsConfigRequestDto>>> getAllKMSConfig(
			@RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset) throws InvalidInputException {
		// makeValid normalises limit and offset for the response page metadata, but the service is
		// called with the raw pageOffset and pageSize.
		LOGGER.debug(LOG_PREFIX + "Entering getKMSConfig.");
		//make Page request from limit and offset
		LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
		LOGGER.debug(LOG_PREFIX + "Received page request attributes are :" + pageRequest);

		final List<KmsConfigRequestDto> kmsConfigList = kmsService.getAllKMSConfig(pageOffset, pageSize);
		// The total given to PageImpl is the size of the returned list, so page metadata reflects
		// only the records in this response.
		Page<KmsConfigRequestDto> page = new PageImpl<>(kmsConfigList, pageRequest, kmsConfigList.size());

		return new ResponseEntity<>(PageWrapper.of(page, pageRequest, null), HttpStatus.OK);
	}

	/**
	 * Get KMS details based on KMS Id.
	 *
	 * @param kmsId specified KMS entity id
	 *
	 * @return KMS configuration of the given id
	 */
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(value = "/key-management-services/{kmsId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<KmsConfigRequestDto> getKMSConfigById(
			@PathVariable String kmsId) {
		LOGGER.debug(LOG_PREFIX + "Entering getKMSConfigById.");
		// The second argument is passed as true for the single-record read.
		KmsConfigRequestDto kmsConfig = kmsService.getKmsConfigbyId(kmsId, true);
		return new ResponseEntity<>(kmsConfig, HttpStatus.OK);
	}

	/**
	 * Updates the existing KMS configuration.
	 * This Api patches existing record with non-null properties of inputDto.
	 * Null properties are ignored in place of them existing values are used from existing data record.
	 * 
	 * @param kmsConfigInputDto
	 *            object of KMSConfigInputDto type.
	 * @param kmsId
	 *            KmsId of the KmsServer to update.
	 * @param auditReasonHeader contains additional information provided by the
	 *                          requestor, on why this operation is being
	 *                          performed.
	 *            
	 * @return HTTP 204 No Content
	 */
	@RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
	@PatchMapping(value = "/key-management-services/{kmsId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> updateKMSConfig(@RequestBody KmsConfigUpdateRequestDto kmsConfigInputDto,
			@PathVariable String kmsId,
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader) {
		LOGGER.debug(LOG_PREFIX + "Entering updateKMSConfig, KmsId = [" + kmsId + "].");
		KmsConfigUpdateRequestDto.validateKMSDto(kmsConfigInputDto);

		// The catch logs the failing id and message, then rethrows the same exception unchanged.
		// Spring's error handling still decides the HTTP status.
		try {
			kmsService.patchEKMSData(kmsId, kmsConfigInputDto, auditReasonHeader);
		} catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Update operation for Id [" + kmsId + "] failed with error" + e.getMessage() + ".");
			throw e;
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Delete KMS registration details based on KMS Id.
	 *
	 * @param kmsId specified KMS entity id
     * @param auditReasonHeader contains additional information provided by the requestor, on why this operation is being performed.
	 *
	 * @return Http status as "204 No Content"
	 */
	@RequiresOperation(operation = {"OPERATIONS", "DELETE"})
	@DeleteMapping(value = "/key-management-services/{kmsId}")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> deleteKMSConfig(
			@PathVariable(value = "kmsId") String kmsId,
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader) {
		LOGGER.debug(LOG_PREFIX + "Entering deleteKMSConfig, KmsId = [" + kmsId + "].");
		// As in updateKMSConfig, the failure is only logged here and rethrown as is. The 204 is
		// returned only when deleteKmsRecord completes normally.
		try {
			kmsService.deleteKmsRecord(kmsId, auditReasonHeader);
		}
		catch (Exception e) {
			LOGGER.error(LOG_PREFIX + "Delete KMS operation for Id [" + kmsId + "] failed with error" + e.getMessage() + ".");
			throw e;
		}
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Validate Server registration details in the DB. This API also generates
	 * health details of the server provided.
	 * 
	 * @param kmsId  Uniquely identifies a KMS server.
	 * 
	 * @return KmsValidateResponseDto validate response object
	 * @throws ReflectiveOperationException 
	 */
	@RequiresOperation(operation = {"OPERATIONS", "SECURITY", "KMS", "VALIDATE"})
	@PostMapping(value = "/key-management-services/{kmsId}/validate")
	@VersionedResource(from = "4.0")
	public ResponseEntity<KmsValidateResponseDto> validateKMSConfig(
			@PathVariable(value = "kmsId") String kmsId) throws NBKMIPException, NoSuchAlgorithmException, ReflectiveOperationException 
	{
		LOGGER.debug(LOG_PREFIX + "Entering validateKMSConfig, KmsId = [" + kmsId + "].");
		// This validates an already stored registration by id. The precheck endpoint below
		// validates an unsaved configuration from the request body instead.
		return new ResponseEntity<>(kmsService.validateKMSServer(kmsId), HttpStatus.OK);
	}
	
	/**
	 * Validate KMS configuration. This API also generates health details of the server provided in request body.
	 * This pre-check API, is to check connectivity of the KMS server before adding KMS configuration.
	 * 
	 * @param preCheckRequestDto KMS configuration to be checked.
	 * @return KmsValidateResponseDto pointer to validate response object
	 * @throws ReflectiveOperationException 
	 */
	@RequiresOperation(operation = {"OPERATIONS", "SECURITY", "KMS", "VALIDATE"})
	@PostMapping(value = "/key-management-services-precheck")
	@VersionedResource(from = "4.0")
	public ResponseEntity<KmsValidateResponseDto> preCheckEKMSConfig(
			@RequestBody KmsPrecheckRequestDto preCheckRequestDto) throws NBKMIPException, NoSuchAlgorithmException,
			ReflectiveOperationException 
	{
		LOGGER.debug(LOG_PREFIX + "Entering preCheckKMSCOnfig.");
		// The precheck DTO is validated before any connection attempt, so malformed input never
		// reaches precheckKMSConfig.
		KmsPrecheckRequestDto.validatePrecheckDto(preCheckRequestDto);
		return new ResponseEntity<>(kmsService.precheckKMSConfig(preCheckRequestDto), HttpStatus.OK);
	}
	
	/** API to get keys in given KMS server.
	 *  Following filters supported in this API respectively.
	 *  
     * 1. keyid & kadlen  - 
     *     This API will return key with same key id and same kad length. 
     * 2. keygroupname & kadlen  - 
     *     This API will return most active key of group with same kad length.
     *     
     * 3. kad - 
     *     This API will return all keys with same kad.
     *
     * Note: KEY value in response is meant to be sent secret/key material to client only over secure channel.
     * So it must be ensured by user who is calling this API.
     *
	 * @param filter Filter query in odata format to identify type of key query.
	 * @return List of KeyDetails objects for success.
	 * @throws ReflectiveOperationException 
	 * @throws NoSuchAlgorithmException 
	 * @throws NBKMSServerException
	 * @throws FilterFormatException
	 * @throws NBKMIPException 
	 */	
	@RequiresOperation(operation = {"OPERATIONS", "SECURITY", "KMS", "VIEW"})
	@GetMapping(value = "/key-management-services/keys", produces = "application/vnd.cyvira+json") 
	@VersionedResource(from = "4.0")
	public ResponseEntity<List<KeyDetails>> getKeys(
			@RequestParam(value = "filter") String filter)
					throws NBKMSServerException, FilterFormatException, NoSuchAlgorithmException, ReflectiveOperationException, NBKMIPException
	{
		// "who" tags this method's log lines, so its messages can be told apart from
		// getKeyDetails.
		String who = "getKeys() - ";
		LOGGER.debug(LOG_PREFIX + who + "Entering.");
		List<KeyDetails> keyList = null;

		try {
			
			Map<String, String> filterParams = OdataFilterUtils.odataToMap(filter);
			
			// The branches are tested in this order. When keyid, keygroupname and kadlen are all
			// present and non-empty, the keyid query wins and keygroupname is ignored. kadlen must
			// parse as an int; a non-numeric value throws NumberFormatException, which is not
			// caught in this method.
			if (filterParams.containsKey("keyid")
					&& filterParams.containsKey("kadlen")
					&& !filterParams.get("keyid").isEmpty()
					&& !filterParams.get("kadlen").isEmpty()) {
				LOGGER.debug(LOG_PREFIX + who + "KeyId and kad length found as parameter");
				String keyId = filterParams.get("keyid");
				String kadLen = filterParams.get("kadlen");
				keyList = kmsKeysService.getKeyDetails(keyId, Integer.parseInt(kadLen),
						NBKMSKeyQueryTypeEnum.QUERY_A_KEY_AND_KAD_BY_KEY_ID);
			} else if (filterParams.containsKey("keygroupname")
					&& filterParams.containsKey("kadlen")
					&& !filterParams.get("keygroupname").isEmpty()
					&& !filterParams.get("kadlen").isEmpty()) {
				// This branch is reached only when the keyid branch did not match, for example
				// when keyid is missing or empty. It then needs both keygroupname and kadlen to be
				// non-empty.
				LOGGER.debug(LOG_PREFIX + who + "KeyGroupName and kad length found as parameter");
				String keyGroupName = filterParams.get("keygroupname");
				String kadLen = filterParams.get("kadlen");
				keyList = kmsKeysService.getKeyDetails(keyGroupName, Integer.parseInt(kadLen),
						NBKMSKeyQueryTypeEnum.QUERY_ACTIVE_KEY_AND_KAD_BY_GROUP_NAME);
			} else if (filterParams.containsKey("kad")
					&& !filterParams.get("kad").isEmpty()
					&& !filterParams.containsKey("kadlen")
					&& !filterParams.containsKey("keyid")
					&& !filterParams.containsKey("keygroupname") ) {
				// kad is accepted only on its own. Any kadlen, keyid or keygroupname key, even an
				// empty one, sends the request to the error branch instead.
				LOGGER.debug(LOG_PREFIX + who + "Kad found as parameter");
				String kad = filterParams.get("kad");
				// kad queries have no length parameter, so 0 is passed in the kad-length position.
				keyList = kmsKeysService.getKeyDetails(kad, 0, NBKMSKeyQueryTypeEnum.QUERY_KEY_AND_KAD_LIST_BY_KEY_KAD);
			} else {
				// Any other key combination, including an empty filter map, is rejected with error
				// 9401. The log lists the keys received.
				LOGGER.error(LOG_PREFIX + who + "Request failed due to invalid filter parameters." 
						+ filterParams.keySet().toString() + " are not expected.");
				throw new FilterFormatException(9401, new LocalizableMessage("security.error.kms.OdataFilterInvalid"));
			}
		} catch (NBKMSRecordNotFoundException e) {
			// A missing KMS record is not an error for this endpoint. keyList stays null and the
			// request falls through to the empty-list response below.
			LOGGER.debug(LOG_PREFIX + who + "NBKMSRecordNotFoundException occured due to missing KMS record." + e);
		}

		// Only the first key's KMS type chooses the cache TTL header. The value is the ekms TTL
		// when that type's string is "KMIP", and the nbkms TTL for any other type.
		if (null != keyList && !keyList.isEmpty()) {
			LOGGER.debug(LOG_PREFIX + who + "Exiting.");
			return ResponseEntity.ok()
					.header("X-Cache-Validity", Integer.toString(("KMIP".equals(keyList.get(0).getKeyAttributes().getKmsType().toString()) ? ConfigConstant.ekmsClientSideCacheTTLInMin : ConfigConstant.nbkmsClientSideCacheTTLInMin)))
					.body(keyList);
		}

		//empty list and will be put on client side cache
		keyList = new ArrayList<KeyDetails>();
		// Both "no record" and "empty result" reach this point. Clients get an empty list plus a
		// separate TTL, so they can cache the miss.
		LOGGER.debug(LOG_PREFIX + who + "Sending Empty list and ttl as " 
		+ ConfigConstant.DEFAULT_KMS_CLIENT_SIDE_CACHE_TTL_VALUE_FOR_NO_RECORD_FOUND);
		return ResponseEntity.ok()
				.header("X-Cache-Validity", Integer.toString(ConfigConstant.DEFAULT_KMS_CLIENT_SIDE_CACHE_TTL_VALUE_FOR_NO_RECORD_FOUND))
				.body(keyList);
	}
	
	/** API to get key details for a given KMS server.
	 * Filter is optional is this API.
	 * Following filters supported in this API respectively.
	 * 
     * 1. keyid  
     *   This API will return requested key if same is present.
     * 2. keygroupname   
     *   This API will return all keys of requested key group.
     *   
     * This API does not return actual key material.
     * 
	 * @param kmsId uniquely identifies KMS server
	 * @param filter Filter query in odata format to identify type of key query.
	 * @param pageSize the maximum count of records to be sent
	 * @param pageOffset the offset from which the records to be sent
	 * @return Page of filtered KeyAttributes obtained from associated Kms Server.
	 * @throws ReflectiveOperationException 
	 * @throws NBKMSServerException
	 * @throws FilterFormatException
	 * @throws EntityDoesnotExistException
	 * @throws NBKMIPException 
	 * @throws NBKMSRecordNotFoundException 
	 * @throws InvalidInputException 
	 */	
	@RequiresOperation(operation = {"OPERATIONS", "SECURITY", "KMS", "SERVICES", "VIEW"})
	@GetMapping(value = "/key-management-services/{kmsId}/key-details", produces = "application/vnd.cyvira+json") 
	@VersionedResource(from = "4.0")
	public ResponseEntity<JSONAPIDocument<List<KeyAttributeDetails>>> getKeyDetails(
			@PathVariable(value = "kmsId") String kmsId,
			@RequestParam(value = "filter", required = false) String filter,
			@RequestParam(name = "page[limit]", required = false, 
						  defaultValue = "10") Integer pageSize,
			@RequestParam(name = "page[offset]", required = false, 
						 defaultValue = "0") Integer pageOffset)
			throws NBKMSServerException, FilterFormatException, NBKMSRecordNotFoundException, 
				EntityDoesnotExistException, ReflectiveOperationException, NBKMIPException, InvalidInputException
	{
		// "who" tags this method's log lines, as in getKeys.
		String who = "getKeyDetails() - ";
		LOGGER.debug(LOG_PREFIX + who + "Entering.");
		List<KeyAttributeDetails> keyAttributeDetailList = null;
		
		//make Page request from limit and offset
		LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
		LOGGER.debug(LOG_PREFIX + "Received page request attributes are :" + pageRequest);
		
		try {
			Map<String, String> filterParams = OdataFilterUtils.odataToMap(filter);
			int mapSize = filterParams.size();
			
			// Here, unlike getKeys, no filter is valid. An empty map means listing every key of
			// the given KMS.
			if (0 == mapSize ) {
				LOGGER.debug(LOG_PREFIX + who + "No filter parameter is provided. Reurning all keys.");
				// empty string is given as second parameter to this function  
				keyAttributeDetailList = kmsKeysService.getKeyAttributeDetails(kmsId, "",
						NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST, pageOffset, pageSize);
			}
			else if (filterParams.containsKey("keyid")
					&& !filterParams.get("keyid").isEmpty()
					&& !filterParams.containsKey("keygroupname")
					&& !filterParams.containsKey("kad")
					&& !filterParams.containsKey("kadlen")) {
				// keyid is honoured only when it is the sole filter key. keygroupname, kad or
				// kadlen alongside it leads to error 9401.
				LOGGER.debug(LOG_PREFIX + who + "KeyId found as parameter");
				String keyId = filterParams.get("keyid");
				keyAttributeDetailList = kmsKeysService.getKeyAttributeDetails(kmsId, keyId,
						NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_KEY_ID, pageOffset, pageSize);
			}
			else if(filterParams.containsKey("keygroupname")
					&& !filterParams.get("keygroupname").isEmpty()
					&& !filterParams.containsKey("keyid")
					&& !filterParams.containsKey("kad")
					&& !filterParams.containsKey("kadlen")) {
				// keygroupname is likewise accepted only alone. Combinations of keyid and
				// keygroupname match neither branch.
				LOGGER.debug(LOG_PREFIX + who + "KeyGroupName found as parameter");
				String keyGroupName = filterParams.get("keygroupname");
				keyAttributeDetailList = kmsKeysService.getKeyAttributeDetails(kmsId, 
							keyGroupName, NBKMSKeyQueryTypeEnum.QUERY_KEY_LIST_BY_GROUP_NAME, pageOffset, pageSize);
			} else {
				// Unlike getKeys, this error log does not list the received keys.
				LOGGER.error(LOG_PREFIX + who + "Request failed due to invalid filter parameters.");
				throw new FilterFormatException(9401, new LocalizableMessage("security.error.kms.OdataFilterInvalid"));
			}
		}catch (NBKMSRecordNotFoundException e) {
			// Not-found is swallowed here too, leaving the list null so an empty page is returned
			// with status 200.
			LOGGER.debug(LOG_PREFIX + who + "NBKMSRecordNotFoundException occured due to missing KMS record." + e);
		}
		
		// The null check covers both the not-found path and any service call that returned null,
		// so PageImpl never receives null.
		if(null == keyAttributeDetailList) {
			keyAttributeDetailList = new ArrayList<KeyAttributeDetails>();
		}
		LOGGER.debug(LOG_PREFIX + who + "Exiting.");
		// The total is the size of the returned list, not a count across all pages.
		Page<KeyAttributeDetails> page = new PageImpl<>(keyAttributeDetailList, pageRequest,
				keyAttributeDetailList.size());
		return new ResponseEntity<>(PageWrapper.of(page, pageRequest, null), HttpStatus.OK);
	}
	
	/** This API creates a key on the provided KMS server.
	 * The request body is validated before the key is created and the returned key tag
	 * is set as the id of the response object.
	 * 
	 * @param kmsId uniquely identifies KMS server
	 * @param keyRequestDto pointer to CreateKeyDto Entity class object.
     * @param auditReasonHeader contains additional information provided by the
     *                          requestor, on why this operation is being
     *                          performed.
	 * 
	 * @return CreateKeyDto Object in case of success.
	 * @throws NoSuchAlgorithmException
	 * @throws JsonProcessingException
	 * @throws NBKMIPException
	 * @throws ReflectiveOperationException 
	 */
	@RequiresOperation(operation = {"OPERATIONS", "SECURITY", "KMS", "SERVICES", "CREATE"})
	@PostMapping(value = "/key-management-services/{kmsId}/keys", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<CreateKeyDto> createKeyRequest(@PathVariable("kmsId") String kmsId, 
			@RequestBody CreateKeyDto keyRequestDto,
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader)
			throws NoSuchAlgorithmException, JsonProcessingException, NBKMIPException, ReflectiveOperationException {
		LOGGER.debug(LOG_PREFIX + "Entering createKeyRequest");
		// The body is validated before the key is created on the server.
		CreateKeyDto.validatekeyRequestDTO(keyRequestDto);
		// The tag returned by the service becomes the response id. It must be set before the
		// Location URI is built, because the URI expands getId().
		String keyTag = kmsKeysService.createKeyRequest(keyRequestDto, kmsId, auditReasonHeader);
		keyRequestDto.setId(keyTag);
		LOGGER.debug(LOG_PREFIX + "Successfully creted key with keyname [" + keyRequestDto.getName() + "].");
		// The Location URI points at the key-details endpoint with a keyid filter. For example,
		// kmsId "k1" and tag "t1" expand to /security/key-management-services/k1/key-details?filter=keyid
		// eq 't1'. That matches the single-keyid branch of getKeyDetails, so changing either the
		// filter name or this query breaks the link.
		URI location = ServletUriComponentsBuilder.fromCurrentServletMapping()
				.path("/security/key-management-services/{kmsId}/key-details").query("filter=keyid eq '{id}'").build()
				.expand(kmsId, keyRequestDto.getId()).toUri();

		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setLocation(location);
		// The response is 201 Created, returning the request DTO with its id filled in plus the
		// Location header.
		return new ResponseEntity<>(keyRequestDto, httpHeaders, HttpStatus.CREATED);
	}
	
}
