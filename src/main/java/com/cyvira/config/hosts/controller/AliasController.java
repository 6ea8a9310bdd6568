/*
 * Handles the host-mapping (alias) REST endpoints under /config/hosts: bulk and single add,
 * delete, per-host listing, filtered listing and prefix search, with storage delegated to
 * AliasService. Both add endpoints go through validateAndaddAlias, which lowercases the name, sets
 * the approval flag and originator from the caller's principal type, and retries once as shared on
 * a conflict for the bulk path. The filtered listing first runs checkAccess. A machine caller
 * without view access must supply a mapped host name, and its result is cut down by
 * getSpecialHostRecordResponse to the single master server record.
 */
package com.cyvira.config.hosts.controller;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.auditing.util.AuditHelper;
import com.cyvira.auditing.util.AuditReasonThreadLocalWrapper;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.accesscontrol.HostsConfigAccessControl;
import com.cyvira.config.hosts.audit.IHostWebServiceAudit;
import com.cyvira.config.hosts.beans.AliasDetails;
import com.cyvira.config.hosts.beans.AliasRequestData;
import com.cyvira.config.hosts.beans.AuditHostInfo;
import com.cyvira.config.hosts.beans.EmmHostResponse;
import com.cyvira.config.hosts.beans.HostAlias;
import com.cyvira.config.hosts.beans.HostMappingOriginator;
import com.cyvira.security.certificate.beans.HostMappings;
import com.cyvira.config.hosts.beans.HostRecordResponse;
import com.cyvira.config.hosts.constants.ConfigConstant;
import com.cyvira.config.hosts.constants.HostsNamespaceConstants;
import com.cyvira.config.hosts.constants.UserAndMachineTypes;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.exception.AliasAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostidHostnameMappingConflictException;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.MissingRequiredFieldException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.UnauthorizedHostException;
import com.cyvira.config.hosts.service.AliasService;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = { "MANAGE", "HOSTS" })
@RequestMapping("/config/hosts")
public class AliasController {
	private static final ILogger LOGGER = LoggerFactory.getLogger(AliasController.class);
	// Package-private and filled either by field injection or by the one-argument constructor
	// below.
	@Autowired
	AliasService aliasService;

	@Autowired
	private IHostsService hostsService;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	// Lets Spring build the controller and then inject every autowired field.
	public AliasController() {
	}

	@Autowired
	private IHostWebServiceAudit hostWebServiceAudit;

	@Autowired
	private HostsConfigAccessControl hostsConfigAccessControl;

	// Sets only aliasService; the other collaborators are left to field injection and stay null
	// when the class is built by hand.
	public AliasController(AliasService aliasService) {
		this.aliasService = aliasService;
	}

	@PutMapping(value = "{hostid}/hostmappings", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	@RequiresOperation(operation = { "OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "UPGRADE" })
	@ResponseBody
	public ResponseEntity<String> addHostMappings(@PathVariable("hostid") final String hostId,
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) final String auditReasonHeader,
			@RequestHeader(value = "X-Cyvira-User-Identity", required = true) final String userIdentity,
			@RequestBody final HostMappings mappingList) throws UnsupportedEncodingException,
			InvalidOperationRequestedException, DatabaseConflictException, AliasAlreadyExistsServiceException,
			UUIDDoesNotExistServiceException, HostDBUnknownErrorException, InvalidInputParameterException {

		// Arrays.asList returns a fixed-size list backed by the request's array, so replaceAll
		// lowercases the HostMappings array in place; only set-style updates are allowed on it.
		List<String> newMappings = Arrays.asList(mappingList.getMappings());
		newMappings.replaceAll(String::toLowerCase);
		// Fetched once with isApproved true, so only approved existing mappings count as already
		// present, and mappings added in the loop below are not added to this list.
		List<AliasDetails> existingMappingDetails = aliasService.getHostAliasByHostId(hostId, true);

		// Each request name missing from the existing list (case-insensitive) is added with a
		// fresh AliasRequestData. Because isCallerEnrollCert is true, a mapping conflict is
		// retried as shared. Names repeated within one request are each sent to
		// validateAndaddAlias.
		for (String mapping : newMappings) {
			if (!containsMapping(existingMappingDetails, mapping)) {
				AliasRequestData aliasRequestData = new AliasRequestData();
				HttpStatus returnStatus = validateAndaddAlias(hostId, mapping, auditReasonHeader, aliasRequestData, true,
						userIdentity);
				// A status other than 200 or 201 is only logged and the loop goes on; the reply is
				// 200 with an empty body unless an exception from validateAndaddAlias ends the
				// request.
				if (returnStatus != HttpStatus.OK && returnStatus != HttpStatus.CREATED) {
					// log error
					Logger.log("Adding mapping [" + mapping + "] for hostId [" + hostId + "] failed");
				}
			} else {
				Logger.log("mapping:" + mapping + ", already exists for hostid:" + hostId);
			}
		}
		return new ResponseEntity<>("", HttpStatus.OK);

	}

	@PutMapping(value = "{uuid}/hostmappings/{mappedHostName}", consumes = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0")
	@RequiresOperation(operation = { "OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "UPDATE" })
	@ResponseBody
	public ResponseEntity<String> addHostAlias(@PathVariable("uuid") final String hostId,
			@PathVariable("mappedHostName") final String mappedHostName,
			@RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) final String auditReasonHeader,
			@RequestBody final AliasRequestData aliasRequestData)
			throws InvalidInputParameterException, HostDBUnknownErrorException, UUIDDoesNotExistServiceException,
			AliasAlreadyExistsServiceException, DatabaseConflictException,
			HostidHostnameMappingConflictException, InvalidOperationRequestedException,
			UnsupportedEncodingException {

		// isCallerEnrollCert is false here, so a HostidHostnameMappingConflictException is not
		// retried and reaches the caller; the service's status becomes the response status.
		HttpStatus returnStatus = validateAndaddAlias(hostId, mappedHostName, auditReasonHeader, aliasRequestData,
				false, authorizationSubjectManager.getPrincipal());

		return new ResponseEntity<>("", returnStatus);
	}

	@DeleteMapping(value = "{uuid}/hostmappings/{mappedHostName}", produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0")
	@RequiresOperation(operation = { "OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "DELETE" })
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteHostAlias(@PathVariable("uuid") final String uuid,
			@PathVariable("mappedHostName") final String mappedHostName)
			throws MissingRequiredFieldException, InvalidInputParameterException, URISyntaxException,
			HostDBUnknownErrorException, UUIDDoesNotExistServiceException, HostNameDoesNotExistServiceException,
			UnauthorizedException {

		// Unlike the add paths, the audit reason comes from the thread-local wrapper rather than a
		// request header.
		final String originatorId = getPrincipalId();

		final String decodedReasonHeader = AuditReasonThreadLocalWrapper.getAuditReason();
		Logger.log("Received request to Delete mapping :: " + mappedHostName + " for hostid :: " + uuid
				+ "with reason :: " + decodedReasonHeader + "and is raised by user :: " + originatorId);

		try {
			// Lowercased to match how add paths store names; a null or empty name is passed
			// through unchanged.
			String hostName = changeNameToLowerCase(mappedHostName);
			aliasService.deleteAlias(uuid, hostName,
					new AuditHostInfo(originatorId, decodedReasonHeader, uuid, null));
			Logger.log("Request to delete alias :: " + mappedHostName + " for hostid :: " + uuid + "with reason ::"
					+ decodedReasonHeader + " completed.");

		} catch (MissingRequiredFieldException | URISyntaxException | InvalidInputParameterException
				| UUIDDoesNotExistServiceException | HostNameDoesNotExistServiceException e) {
			// The listed checked exceptions are rethrown unchanged. Every other exception, runtime
			// ones included, is wrapped in HostDBUnknownErrorException.
			throw e;
		} catch (Exception e) {
			throw new HostDBUnknownErrorException(e.getMessage(), e);
		}
	}

	@GetMapping(value = "{uuid}/hostmappings", produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0")
	@RequiresOperation(operation = { "OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "VIEW" })
	public HostAlias getHostAlias(@PathVariable("uuid") String uuid,
			@RequestParam(value = "isapproved", required = false) Boolean isApproved)
			throws HostDBUnknownErrorException, UUIDDoesNotExistServiceException {
		HostAlias hostalias;

		Logger.log("Entering: getHostAlias to fetch aliases for HostId[" + uuid + "]");
		// isApproved may be null when the query parameter is absent; the service receives it as
		// is.
		List<AliasDetails> aliasDetailsSet = aliasService.getHostAliasByHostId(uuid, isApproved);
		// An empty result is reported as an unknown host id, so a host with no matching mappings
		// gets the same error as a missing host.
		if (aliasDetailsSet.isEmpty()) {
			throw new UUIDDoesNotExistServiceException((uuid));
		}

		Logger.log("Alias details for HostID[" + uuid + "] is: [" + aliasDetailsSet.toString() + "]");
		hostalias = new HostAlias();
		hostalias.setHostMappings(aliasDetailsSet);
		hostalias.setTimeToLiveInMin(ConfigConstant.continueTTLValue);

		return hostalias;
	}

	/**
	 * The URI to fetch host records filtered by their alias mappings. Callers
	 * without view access that are machines only get the master server record.
	 *
	 * @param mappedHostName  The name of the master/media/client host/machine.
	 * @param isApproved      The flag to check whether the mapping has been
	 *                        approved.
	 * @param isConflict      The flag to check whether the mapping caused a
	 *                        conflict while adding.
	 * @param isShared        The flag that was set when the mapping caused a
	 *                        conflict while adding.
	 * @param isAddedManually It is set when the alias mapping has been added by
	 *                        an external CyviRa admin.
	 * @return The host record list.
	 */
	@GetMapping(value = "hostmappings", produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0")
	@RequiresNoOperation
	public HostRecordResponse getHostAliasList(
			@RequestParam(value = "mappedhostname", required = false) String mappedHostName,
			@RequestParam(value = "isapproved", required = false) Boolean isApproved,
			@RequestParam(value = "isconflict", required = false) Boolean isConflict,
			@RequestParam(value = "isshared", required = false) Boolean isShared,
			@RequestParam(value = "isaddedmanually", required = false) Boolean isAddedManually)
			throws UnauthorizedHostException {
		// Who are we
		final String who = "getHostAliasList - ";

		final String originatorId = authorizationSubjectManager.getPrincipal();

		Boolean isSpecialAccess = false;

		/**
		 *  Following will throw Unauthorize Exception, when users is not Authorize to view alias list..
		 */
		isSpecialAccess = checkAccess(originatorId, mappedHostName);

		LOGGER.debug("Entering: getHostAliasList to fetch aliases with[ aliasName = " + mappedHostName
				+ ", isApproved = " + isApproved + ", isConflict = " + isConflict + ", isShared = " + isShared
				+ ", isAddedManually = " + isAddedManually + "]");

		// A null name stays null, so every filter, including the name, may reach the service as
		// null.
		String hostName = changeNameToLowerCase(mappedHostName);
		AliasDetails aliasDetails = new AliasDetails(hostName, isApproved, isConflict, isAddedManually, isShared);
		HostRecordResponse hostRecordResponse = aliasService.getHostAliasList(aliasDetails);
		// Boolean.TRUE.equals keeps a null flag on the unrestricted path.
		if (Boolean.TRUE.equals(isSpecialAccess)) {
			HostRecordResponse specialHostRecordResponse = getSpecialHostRecordResponse(hostRecordResponse);
			// The trimmed response must hold exactly one host. When no master record matched,
			// setHosts is never called on it, and the caller is refused with
			// UnauthorizedHostException rather than sent an empty list.
			if (!Objects.nonNull(specialHostRecordResponse)
					|| !Objects.nonNull(specialHostRecordResponse.getHosts())
					|| (specialHostRecordResponse.getHosts().size() != 1)) {
				LOGGER.error(who + "Unexpected: Generated Special AuthorizationHost Record Response not valid");
				throw new UnauthorizedHostException(RequestMethod.GET);
			}
			LOGGER.debug(who + "Generated Special AuthorizationHost Record Response");
			hostRecordResponse = specialHostRecordResponse;
		}

		return hostRecordResponse;
	}

	/**
	 * The URI to fetch either hosts or aliases that share similar name(prefix).
	 *
	 * @param prefixName The name prefix to search for.
	 * @return Hosts or alias record list
	 */
	@GetMapping(value = "hostmappings/search", produces = { MediaType.APPLICATION_JSON_VALUE,
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "1.0")
	@RequiresOperation(operation = { "OPERATIONS", "MANAGE", "HOSTS", "HOSTMAPPINGS", "SEARCH" })
	public HostAlias getHostAliasListBasedOnParam(
			@RequestParam(value = "startswith", required = true) String prefixName) throws HostDBUnknownErrorException {

		List<AliasDetails> hostMappings;
		HostAlias hostAlias;
		Logger.log("Entering: getHostAliasListBasedOnParam to fetch aliases with[ startswith = " + prefixName + "]");
		// The prefix is passed as received, not lowercased as names are elsewhere in this
		// controller.
		hostMappings = aliasService.getHostAliasListBasedOnParam(prefixName);
		hostAlias = new HostAlias();
		hostAlias.setHostMappings(hostMappings);
		hostAlias.setTimeToLiveInMin(ConfigConstant.continueTTLValue);
		Logger.log("Exiting: getHostAliasListBasedOnParam aliases with startswith = " + prefixName + "]");
		return hostAlias;
	}

	// Returns null and empty strings unchanged; other names use String.toLowerCase(), which
	// follows the default locale.
	public String changeNameToLowerCase(String name) {
		if (null != name && !name.isEmpty()) {
			return name.toLowerCase();
		} else {
			return name;
		}
	}

	private String getPrincipalId() {
		return authorizationSubjectManager.getPrincipal();
	}

	private HttpStatus validateAndaddAlias(String hostId, String mappedHostName, String auditReasonHeader,
			AliasRequestData aliasRequestData, boolean isCallerEnrollCert, String principalName)
			throws UnsupportedEncodingException, InvalidInputParameterException,
			InvalidOperationRequestedException, UUIDDoesNotExistServiceException, HostDBUnknownErrorException,
			AliasAlreadyExistsServiceException, DatabaseConflictException {
		// The raw header is decoded here, while deleteHostAlias reads an already-decoded reason
		// from the thread-local.
		final String decodedReasonHeader = AuditHelper.extractAuditReason(auditReasonHeader);

		// Kept when the principal type is null or not USER, and in that case the approval and
		// shared flags stay as the request supplied them.
		HostMappingOriginator originator = HostMappingOriginator.CERTIFICATE_DEPLOYMENT;
		Logger.log("AddHostAlias payload : [" + aliasRequestData + "], hostid [" + hostId + "].");

		if (authorizationSubjectManager.getPrincipalType() != null
				&& authorizationSubjectManager.getPrincipalType().equals(PrincipalType.USER)) {
			// A user calling through addHostMappings gets an approved, non-shared mapping marked
			// ENROLL_CERTIFICATE.
			if (isCallerEnrollCert) {
				Logger.log(
						"Certificate enrollment request, setting isApproved flag to true and setting origin to ENROLL_CERTIFICATE for hostid ["
								+ hostId + "] mappedHostName [" + mappedHostName + "].");
				aliasRequestData.setIsApproved(Constants.TRUE);
				originator = HostMappingOriginator.ENROLL_CERTIFICATE;
				Logger.log("Intrawebapp request , setting isShared flag to false, hostid [" + hostId + "].");
				aliasRequestData.setIsShared(Constants.FALSE);
			} else {
				Logger.log(
						"User autheticated request, setting isApproved flag to true and setting origin to USER_ADDED for hostid ["
								+ hostId + "] mappedHostName [" + mappedHostName + "].");
				// A user calling the single-mapping endpoint gets an approved USER_ADDED mapping,
				// and isShared keeps whatever the request body held.
				aliasRequestData.setIsApproved(Constants.TRUE);
				originator = HostMappingOriginator.USER_ADDED;
			}
		}

		HttpStatus returnStatus = HttpStatus.OK;
		String hostName = changeNameToLowerCase(mappedHostName);
		// The name is lowercased here too, so addHostAlias stores "Host-A.Example" as
		// "host-a.example".
		EMMHostAlias emmHostAlias = new EMMHostAlias(hostName, aliasRequestData.getIsApproved(), false,
				aliasRequestData.getIsShared(), originator);

		try {
			Logger.log("Add hostMapping:: [" + mappedHostName + "] for hostid :: [" + hostId + "].");

			returnStatus = aliasService.addAlias(hostId, emmHostAlias,
					new AuditHostInfo(principalName, decodedReasonHeader, hostId, null));

		} catch (HostidHostnameMappingConflictException e) {
			// Only the bulk path retries, once, on the same EMMHostAlias with isShared set to
			// true. A second conflict escapes this catch and propagates. Example: a bulk add of
			// "app1" that conflicts with another host is stored again as shared, and its status is
			// returned.
			if (isCallerEnrollCert) {
				Logger.log("Conflict detected while adding alias [" + mappedHostName + "] for hostid [" + hostId
						+ "], hence setting isSharedToTrue and retrying");
				emmHostAlias.setIsShared(Constants.TRUE);
				returnStatus = aliasService.addAlias(hostId, emmHostAlias,
						new AuditHostInfo(principalName, decodedReasonHeader, hostId, null));
			} else {
				throw e;
			}
		}

		return returnStatus;
	}

	// Case-insensitive match, so "Web01" counts as present when "web01" is already mapped.
	private boolean containsMapping(List<AliasDetails> list, String mapping) {
		return list.stream().filter(o -> o.getMappedHostName().equalsIgnoreCase(mapping)).findFirst().isPresent();
	}

	/**
	 * Check whether the caller may view the alias list.
	 *
	 * @param originatorId
	 * @param mappedHostName
	 * @return true when only the special (master server) access applies
	 * @throws UnauthorizedHostException
	 */
	private Boolean checkAccess(final String originatorId, String mappedHostName) throws UnauthorizedHostException {
		// Who are we
		final String who = "checkAccess - ";

		Boolean isSpecialAccess = false;

		// Callers with view access on the hosts management namespace get false, which means the
		// full, unrestricted list.
		if (hostsConfigAccessControl.checkAccess(RootNamespaces.VIEW,
				HostsNamespaceConstants.MANAGE_BASE_NAMESPACE)) {
			LOGGER.debug(who + "Authorization passed. " + "OriginatorId: " + originatorId);

		} else {
			// Any type other than MACHINE, including null from the service, is audited as a
			// failure and refused.
			UserAndMachineTypes type = determineType(originatorId);

			if (UserAndMachineTypes.MACHINE != type) {
				LOGGER.error(who + "Authorization failed. " + "OriginatorId: " + originatorId);

				hostWebServiceAudit.auditHostDBAuthorizationFailureGetAll(originatorId);

				throw new UnauthorizedHostException(RequestMethod.GET);
			}

			// Machines without view access go on to the special-access check, which needs a mapped
			// host name.
			isSpecialAccess = isSpecialAccess(originatorId, mappedHostName);
		}

		return isSpecialAccess;
	}

	/**
	 * Check for Special Access Authorization
	 * 
	 * @param originatorId
	 * @param mappedHostName
	 * @return
	 * @throws UnauthorizedHostException
	 */
	private Boolean isSpecialAccess(final String originatorId, String mappedHostName)
			throws UnauthorizedHostException {
		// Who are we
		final String who = "isSpecialAccess - ";

		Boolean isSpecialAccess = false;

		// Returns true or throws; it never returns false. Example: a machine calling with
		// mappedhostname "master01" passes, while one with no name or an empty name is audited and
		// refused.
		if (Objects.nonNull(mappedHostName) && Boolean.FALSE.equals(mappedHostName.isEmpty())) {
			LOGGER.debug(who + "Special Authorization passed. " + "OriginatorId: " + originatorId);
			isSpecialAccess = true;
		} else {
			LOGGER.error(who + "Authorization failed. " + "OriginatorId: " + originatorId);

			hostWebServiceAudit.auditHostDBAuthorizationFailureGetAll(originatorId);

			throw new UnauthorizedHostException(RequestMethod.GET);
		}

		return isSpecialAccess;
	}

	/**
	 * Get only the Master Server Host Record Information from HostRecordResponse
	 * Information
	 * 
	 * @param hostRecordResponse
	 * @return
	 */
	private HostRecordResponse getSpecialHostRecordResponse(HostRecordResponse hostRecordResponse) {
		// Who are we
		final String who = "getSpecialHostRecordResponse - ";

		// A null input gives null, which getHostAliasList treats as a failed check.
		if (!Objects.nonNull(hostRecordResponse)) {
			LOGGER.error(who + "Unexpected: Null Parameter");
			return null;
		}

		List<EmmHostResponse> filteredList = new ArrayList<EmmHostResponse>();
		HostRecordResponse specialHostRecordResponse = new HostRecordResponse();

		// The first master server record found is kept and the scan stops, so at most one host is
		// returned.
		for (EmmHostResponse hostRecord : hostRecordResponse.getHosts()) {
			if (Objects.nonNull(hostRecord) && Boolean.TRUE.equals(isMasterServerRecord(hostRecord))) {
				filteredList.add(hostRecord);
				specialHostRecordResponse.setHosts(filteredList);
				LOGGER.debug(who + "Found: MasterServer:" + hostRecord.getUuid());
				break;
			}
		}
		return specialHostRecordResponse;
	}

	/**
	 * A record belongs to the master server when its host name equals the master
	 * server name, or when it has an approved mapping equal to the master server
	 * name.
	 * 
	 * @param hostRecord
	 * @return
	 */
	private Boolean isMasterServerRecord(EmmHostResponse hostRecord) {
		// Who are we
		final String who = "isMasterServerRecord - ";

		Boolean isMasterServerRecord = false;

		if (!Objects.nonNull(hostRecord)) {
			LOGGER.error(who + "Unexpected: Null Parameter");
			return isMasterServerRecord;
		}

		String hostName = hostRecord.getHostName();
		String masterServer = hostRecord.getMasterServer();

		if (Objects.isNull(hostName) || Objects.isNull(masterServer)) {
			LOGGER.error(who + "Unexpected: Null Host Information");
			return isMasterServerRecord;
		}

		// The record's own masterServer field is the reference; host name and master name compare
		// without regard to case.
		if (masterServer.equalsIgnoreCase(hostName)) {
			LOGGER.debug(who + "Found: MasterServer Host Information");
			isMasterServerRecord = true;
			return isMasterServerRecord;
		}

		// Look for an approved mapping to the master server
		Set<AliasDetails> aliasList = hostRecord.getHostMappings();

		// Otherwise an approved mapping equal to the master name also marks the record. Example:
		// host "media1" with masterServer "Master01" and mapping "master01" approved gives true;
		// the same mapping unapproved, or with a null flag, gives false.
		for (AliasDetails aliasDetails : aliasList) {
			if (Objects.nonNull(aliasDetails)) {
				String mappedHostName = aliasDetails.getMappedHostName();
				Boolean isApproved = aliasDetails.getIsApproved();
				if (Objects.nonNull(mappedHostName) && Objects.nonNull(isApproved)) {
					if (masterServer.equalsIgnoreCase(mappedHostName) && Boolean.TRUE.equals(isApproved)) {
						LOGGER.debug(who + "Found: MasterServer Host Record");
						isMasterServerRecord = true;
						break;
					}
				}
			}

		}

		if (Boolean.FALSE.equals(isMasterServerRecord)) {
			LOGGER.error(who + "Not Found: MasterServer Host Information");
		}

		return isMasterServerRecord;
	}

	/**
	 * Call HostsService to determine type
	 *
	 * @param originatorId
	 * @return
	 */
	private UserAndMachineTypes determineType(final String originatorId) {
		// Only a MACHINE result is acted on by checkAccess; every other value leads to refusal
		// there.
		return hostsService.determineType(originatorId);
	}
}
