/*
 * Starts and cleans up cloud discovery for snapshot management servers and for their plugin
 * configurations. JSON requests enter through processStartDiscoveryRequest, are validated, and are
 * routed by workload subtype and optional discovery host to one of the createDiscoveryEvent
 * overloads. Every start path runs the same gate in this order: a non-blank name check, a gen1
 * RBAC check in isAuthorized, a server lookup through the helper, a namespace access check, an
 * audit entry and a server type check. Only after that gate is a CloudEvent handed to the
 * auto-discovery service. The class keeps no per-request fields, so all request state travels
 * through parameters.
 */
package com.cyvira.discovery.cloud.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.accesshost.dto.SnapMgmtServerApiResponseDto;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.configclient.servers.service.SmServerRbacService;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.discovery.cloud.CloudDiscoveryConstants;
import com.cyvira.discovery.cloud.autodiscovery.CloudAutoDiscoveryService;
import com.cyvira.discovery.cloud.autodiscovery.CloudEvent;
import com.cyvira.discovery.cloud.model.dto.CloudDiscoveryResponseDto;
import com.cyvira.discovery.controller.WorkloadDiscoveryService;
import com.cyvira.discovery.vmware.audit.DiscoveryAudit;
import com.cyvira.discovery.vmware.model.dto.VMwareDiscoveryRequestDto;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindingResult;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.SpringValidatorAdapter;

@Component("cloudDiscoveryService")
public class CloudDiscoveryServiceImpl implements DiscoveryService, WorkloadDiscoveryService {
	private static final String GET_PLUGIN_PATH = "/cyvira/config/snapshotproviders/configuredplugins/";
	private static final String GET_AWS_INSTANCE_PATH = GET_PLUGIN_PATH + "aws"
			+ "/instances/";
	private static final String GET_AZURE_INSTANCE_PATH = GET_PLUGIN_PATH + "azure"
			+ "/instances/";
	private static final String GET_GCP_INSTANCE_PATH = GET_PLUGIN_PATH + "gcp"
			+ "/instances/";
	/**
	 * Used both as the permission asked of cpSnapshotServer in isAuthorized and as the payload of
	 * every PermissionDeniedException thrown here.
	 */
	private static final String RBAC_PERMISSION = "MANAGE_APPSERVERS";
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudDiscoveryServiceImpl.class);
	private final CloudDiscoveryServiceHelper serviceHelper;
	/**
	 * Answers only the gen1 permission question in isAuthorized; the server details themselves
	 * come from serviceHelper.
	 */
	private final SmServerRbacService cpSnapshotServer;
	private final CloudAutoDiscoveryService autoDiscoveryService;
	private final DiscoveryAudit discoveryAudit;
	private final ObjectMapper mapper;
	private final Validator validator;

	/**
	 * Field-injected, unlike the constructor-supplied fields; checkAccess asks it for a client
	 * matching the namespace of the object being checked.
	 */
	@Autowired
	private AccessControl accessControl;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	/**
	 * Read only by isAuthorized, where it decides whether the gen1 permission lookup runs at all.
	 */
	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	public CloudDiscoveryServiceImpl(CloudDiscoveryServiceHelper serviceHelper,
			SmServerRbacService cpSnapshotServer,
			VmServerRbacService vmServerRbacService, DiscoveryAudit discoveryAudit,
			ObjectMapper mapper, CloudAutoDiscoveryService autoDiscoveryService) {
		this.serviceHelper = serviceHelper;
		this.cpSnapshotServer = cpSnapshotServer;
		this.discoveryAudit = discoveryAudit;
		this.mapper = mapper;
		this.autoDiscoveryService = autoDiscoveryService;

		// The validator is built once from the default Bean Validation provider and wrapped so
		// that constraint violations are written into a Spring BindingResult, which
		// processStartDiscoveryRequest then inspects.
		ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
		validator = new SpringValidatorAdapter(validatorFactory.getValidator());
	}
	
	/**
	 * Runs the standard gate, then asks the helper for a default periodic event built from the
	 * server's own name and type instead of building a CloudEvent by hand, and submits it for
	 * immediate discovery.
	 */
	public void startUpdateDiscoveryFrom(String cloudServerName)
			throws NBException, InvalidInputException, PermissionDeniedException {
	    checkVmServerNameIsNotBlank(cloudServerName);
        
		if (!isAuthorized(cloudServerName)) {
			LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
			// The denial is audited before the exception so a rejected attempt still leaves a
			// record. It uses a different audit code from the success entry written further down.
			discoveryAudit.auditDiscoveryOperation(3552, cloudServerName, WorkloadType.CLOUD.getDisplayName());
			throw new PermissionDeniedException(RBAC_PERMISSION);
		}
		
		String who = ":createDiscoveryEvent(cloudServerName) - ";
		// The lookup runs only after the RBAC check. An empty result raises the same "not found"
		// message key as a blank name, so callers cannot tell the two cases apart.
		SnapMgmtServerApiResponseDto snapServerApiResponseDto= serviceHelper.getSnapServerApiResponseDto(cloudServerName)
                .orElseThrow(() -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));
        // Throws Shiro's unchecked UnauthorizedException, which is why it does not show in this
        // method's throws clause.
        checkAccess(CloudDiscoveryConstants.SMS_DISCOVER_OPERATION_NAMESPACE, snapServerApiResponseDto);
        LOGGER.info(who + "user is authorized..");
        discoveryAudit.auditDiscoveryOperation(3550, cloudServerName, WorkloadType.CLOUD.getDisplayName());

        LOGGER.info(who + "Starting update discovery from " + cloudServerName);
        // The type check follows the success audit, so a server whose type is outside the
        // supported set is audited and then rejected.
        checkServerValidity(snapServerApiResponseDto);
        
        CloudEvent cloudEvent = serviceHelper.createDefaultPeriodicEvent(snapServerApiResponseDto.getServerName(), snapServerApiResponseDto.getVmType());
        LOGGER.debug(who + "Cloud Event: " + cloudEvent.toString());
        autoDiscoveryService.processDiscoverNow(cloudEvent);
	}

	/**
	 * Starts discovery of a whole snapshot management server with no chosen host; the rest of the
	 * flow matches startUpdateDiscoveryFrom apart from how the event is built.
	 */
	public void createDiscoveryEvent(String cloudServerName)
			throws NBException, CyviRaValidationException, InvalidInputException, PermissionDeniedException {
		String who = ":createDiscoveryEvent(cloudServerName) - ";

		checkVmServerNameIsNotBlank(cloudServerName);

		if (!isAuthorized(cloudServerName)) {
			LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
			discoveryAudit.auditDiscoveryOperation(3552, cloudServerName, WorkloadType.CLOUD.getDisplayName());
			throw new PermissionDeniedException(RBAC_PERMISSION);
		}

		SnapMgmtServerApiResponseDto snapServerApiResponseDto = serviceHelper.getSnapServerApiResponseDto(cloudServerName)
				.orElseThrow(() -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));

		checkAccess(CloudDiscoveryConstants.SMS_DISCOVER_OPERATION_NAMESPACE, snapServerApiResponseDto);
		LOGGER.info(who + "user is authorized..");
		discoveryAudit.auditDiscoveryOperation(3550, cloudServerName, WorkloadType.CLOUD.getDisplayName());

		LOGGER.info(who + "Starting discovery for " + cloudServerName);
		checkServerValidity(snapServerApiResponseDto);

		VmServerType vmType = VmServerType.SNAPSHOT_MANAGEMENT_SERVER;
		// An empty host queue means the event names no discovery host; the two-argument overload
		// puts exactly one host in this queue.
		CloudEvent cloudEvent = new CloudEvent(snapServerApiResponseDto.getServerName(), vmType, new LinkedList<>());
		// Configuration id and name are filled with empty strings because this event targets the
		// server itself; only the configuration branch of the three-argument overload fills them
		// with real values.
		cloudEvent.setConfigId("");
		cloudEvent.setConfigName("");

		LOGGER.debug(who + "Cloud Event: " + cloudEvent.toString());
		autoDiscoveryService.processDiscoverNow(cloudEvent);
	}

	/**
	 * Same gate as the one-argument overload, but both audit entries also carry the discovery
	 * host, and the host is checked before the event is built.
	 */
	public void createDiscoveryEvent(String cloudServerName, String discoveryHost)
			throws NBDaoException, NBException, InvalidInputException, PermissionDeniedException {

		String who = ":createDiscoveryEvent(cloudServerName, discoveryHost) - ";
		checkVmServerNameIsNotBlank(cloudServerName);

		if (!isAuthorized(cloudServerName)) {
			LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
			discoveryAudit.auditDiscoveryOperation(3553, cloudServerName,
					WorkloadType.CLOUD.getDisplayName(), discoveryHost);
			throw new PermissionDeniedException(RBAC_PERMISSION);
		}

		SnapMgmtServerApiResponseDto snapServerApiResponseDto = serviceHelper.getSnapServerApiResponseDto(cloudServerName)
				.orElseThrow(() -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));

		checkAccess(CloudDiscoveryConstants.SMS_DISCOVER_OPERATION_NAMESPACE, snapServerApiResponseDto);

			
		discoveryAudit.auditDiscoveryOperation(3551, cloudServerName,
				WorkloadType.CLOUD.getDisplayName(), discoveryHost);

		LOGGER.info(who + "Starting discovery for " + cloudServerName);

		checkServerValidity(snapServerApiResponseDto);

		try {
			// The helper's return value is not read, so only an exception raised from it stops the
			// event from being submitted.
			serviceHelper.isHostReachable(discoveryHost);
			LinkedList<String> discoveryHostQueue = new LinkedList<>();
			discoveryHostQueue.add(discoveryHost);
			VmServerType vmType = VmServerType.SNAPSHOT_MANAGEMENT_SERVER;
			CloudEvent cloudEvent = new CloudEvent(snapServerApiResponseDto.getServerName(), vmType, discoveryHostQueue);
			cloudEvent.setConfigId("");
			cloudEvent.setConfigName("");
			LOGGER.debug(who + "Cloud Event: " + cloudEvent.toString());
			autoDiscoveryService.processDiscoverNow(cloudEvent);
		} catch (JwtException | NBDaoException e) {
			LOGGER.error(who, e);
			throw e;
		}
	}

	/**
	 * Unlike the start paths, cleanup does no blank-name check, server lookup, namespace check or
	 * audit; it runs the gen1 check and then deletes the event for the given server and subtype.
	 */
	public void cleanupDiscoveryEvent(String cloudServerName, VmServerType workloadSubType)
			throws InvalidInputException, PermissionDeniedException, NBException {

		if (!isAuthorized(cloudServerName)) {
			LOGGER.error(":cleanupDiscoveryEvent() - Rbac check failed - The user is not authorized");
			throw new PermissionDeniedException(RBAC_PERMISSION);
		}

		autoDiscoveryService.deleteEvent(cloudServerName, workloadSubType);
	}

	/**
	 * Returns true at once when the feature toggle is on; otherwise it asks cpSnapshotServer and
	 * maps its failures to this method's exception types.
	 */
	private boolean isAuthorized(String cloudServerName) throws InvalidInputException {
		String who = ":RbacProxyDiscoveryService::isAuthorized() - ";

		if (featureToggle.isFeatureEnabled(1)) {
			LOGGER.debug(who + "Rbac gen2 enforcement, skipping gen1.");
			return true;
		}

		try {
			// A trailing "/;componenttest" marker is removed before the lookup, e.g.
			// "srv1/;componenttest" becomes "srv1". Names without that exact suffix pass through
			// unchanged.
			if (cloudServerName.endsWith("/;componenttest")) {
				cloudServerName = cloudServerName.substring(0,
						cloudServerName.indexOf("/;componenttest"));
			}

			// The empty second argument is passed as is, and the permission is always
			// RBAC_PERMISSION.
			return cpSnapshotServer.isPermittedOn(cloudServerName, "", RBAC_PERMISSION);
		} catch (NotInRepositoryException e) {
			LOGGER.error(who + "cloud server not present.", e);
			throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));

		} catch (NBStatusCodeException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public ResponseEntity processStartDiscoveryRequest(JsonNode request, BindingResult bindingResult)
			throws Exception {
		String who = ":CloudDiscoveryServiceImpl::processStartDiscoveryRequest() - ";
		// The JsonNode is turned back into text and read into the request DTO; malformed or
		// mismatched JSON surfaces as a Jackson exception under the broad throws clause.
		VMwareDiscoveryRequestDto discoveryRequestDto =
				mapper.readValue(request.toString(), VMwareDiscoveryRequestDto.class);
		validator.validate(discoveryRequestDto, bindingResult);
		if (bindingResult.hasErrors()) {
			// Validation errors stop the request before any authorization or discovery step runs,
			// and the BindingResult goes with the exception.
			throw new CyviRaValidationException("Discovery request validation failed", bindingResult);
		}else if(StringUtils.isBlank(discoveryRequestDto.getWorkloadSubType())) {
			if (StringUtils.isBlank(discoveryRequestDto.getDiscoveryHost())) {
				createDiscoveryEvent(discoveryRequestDto.getServerName());
			} else {
				createDiscoveryEvent(discoveryRequestDto.getServerName(), discoveryRequestDto.getDiscoveryHost());
			}
		}else {
			LOGGER.debug(who+"cloud WorloadSubtype:"+discoveryRequestDto.getWorkloadSubType());
			// A non-blank subtype is mapped to a server type first; an unknown value throws here,
			// before any authorization runs.
			VmServerType vmType=getWorkloadSubType(discoveryRequestDto);
			createDiscoveryEvent(discoveryRequestDto.getServerName(), discoveryRequestDto.getDiscoveryHost(),vmType);
		}

		// The response is built only when event creation returned without throwing. Both its id
		// and server name are the requested name, which for a configuration request is the
		// configuration name rather than a server name.
		CloudDiscoveryResponseDto discoveryResponseDto = new CloudDiscoveryResponseDto();
		discoveryResponseDto.setId(discoveryRequestDto.getServerName());
		discoveryResponseDto.setServerName(discoveryRequestDto.getServerName());
		discoveryResponseDto.setDiscoveryHost(discoveryRequestDto.getDiscoveryHost());
		discoveryResponseDto.addLink("self", "/admin/discovery/workloads/cloud/start");

		// HTTP 202 signals that discovery was queued, not that it finished.
		return new ResponseEntity(discoveryResponseDto, HttpStatus.ACCEPTED);
	}

	/**
	 * Null, empty and whitespace-only names all fail, using the same message key as a server that
	 * cannot be found.
	 */
	public void checkVmServerNameIsNotBlank(String cloudServerName)
			throws InvalidInputException {
		if (StringUtils.isBlank(cloudServerName)) {
			throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found"));
		}
	}

	/**
	 * Accepts a server only if its VM type is in the cloud-supported set; the error message names
	 * the cloud workload's display name, not the rejected type.
	 */
	void checkServerValidity(SnapMgmtServerApiResponseDto snapServerApiResponseDto) throws InvalidInputException {
		if (!CloudDiscoveryConstants.CLOUD_SUPPORTED_VMSERVERTYPE_SET.contains(snapServerApiResponseDto.getVmType())) {
			throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.vmservertype.not.supported",
					new String[]{DiscoveryWorkload.cloud.getRealWorkloadType().getDisplayName()}));
		}
	}

	/**
	 * Both the client and the caller's authorization context are fetched on each call, so the
	 * result reflects the subject bound to the current request.
	 */
	private void checkAccess(Namespace operationNamespace, Authorizable object) throws UnauthorizedException {
		AccessControlClient accessControlClient = accessControl.getAccessControlClient(object.getNamespace());
		if (!accessControlClient.checkAccess(operationNamespace, object,
				authorizationSubjectManager.getAuthorizationContext())) {
			throw new UnauthorizedException("manage.snapshot-mgmt-server.error.DiscoveryAuthorizationFailed");
		}
	}
	/**
	 * Matching is exact and case-sensitive because compareTo must return 0: "CLOUD_POINT_SERVER"
	 * maps to SNAPSHOT_MANAGEMENT_SERVER, "CONFIGURATION_NAME" to
	 * SNAPSHOT_MANAGEMENT_SERVER_CONFIG, and a value such as "cloud_point_server" throws with
	 * itself echoed in the message.
	 */
	private VmServerType getWorkloadSubType(VMwareDiscoveryRequestDto discoveryRequestDto) throws InvalidInputException {
		String vmTypeStr=discoveryRequestDto.getWorkloadSubType();
		if(vmTypeStr.compareTo("CLOUD_POINT_SERVER")==0)
			return  VmServerType.SNAPSHOT_MANAGEMENT_SERVER;
		else if(vmTypeStr.compareTo("CONFIGURATION_NAME")==0)
			return VmServerType.SNAPSHOT_MANAGEMENT_SERVER_CONFIG;
		throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.vmservertype.not.supported",
				new String[]{discoveryRequestDto.getWorkloadSubType()}));
	}

	/**
	 * The first argument is a server name for SNAPSHOT_MANAGEMENT_SERVER and a configuration name
	 * for any other type.
	 */
	public void createDiscoveryEvent(String configIdOrCpServer, String discoveryHost, VmServerType vmServerType)
			throws NBDaoException, NBException, InvalidInputException, PermissionDeniedException, UnsupportedEncodingException {

		String who = ":createDiscoveryEvent(cloudServer, discoveryHost, vmServerType) - ";
		// For a plain server the call goes back to the one- or two-argument overload, chosen by
		// whether a host was given.
		if (VmServerType.SNAPSHOT_MANAGEMENT_SERVER == vmServerType) {
			if (StringUtils.isBlank(discoveryHost)) {
				createDiscoveryEvent(configIdOrCpServer);
			} else {
				createDiscoveryEvent(configIdOrCpServer, discoveryHost);
			}
		} else {	// This branch is for VmServerType.SNAPSHOT_MANAGEMENT_SERVER_CONFIG
			String cloudConfigName = configIdOrCpServer;
			String cpServerName = "";;
			String configId =  "";
			CloudPluginInfo pInfo = new CloudPluginInfo();
			// When configuration info is not found, cpServerName stays empty and the blank-name
			// check below rejects the request with the "not found" error.
			if(pInfo.getConfigInfo(cloudConfigName)){
				cpServerName = pInfo.getCPServer();
				LOGGER.info(":createDiscoveryEvent() - Cloud Configid Discovery:"+ cloudConfigName);
				// Only a configuration whose status is exactly "configured" may be discovered; any
				// other status throws, naming the configuration.
				if (pInfo.getConfigStatus().compareTo("configured") != 0){
					LOGGER.error(":createDiscoveryEvent() - Invalid discovery config:"+ pInfo.getConfigStatus());
					throw new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.vmservertype.not.supported",
							 new String[]{cloudConfigName}));
				}
				configId = pInfo.getConfigId();
			}


			// From here on, the gate runs against the configuration's owning server, not against
			// the configuration name.
			checkVmServerNameIsNotBlank(cpServerName);

			if (!isAuthorized(cpServerName)) {
				LOGGER.error(":createDiscoveryEvent() - Rbac check failed - The user is not authorized");
				// Denials are audited with or without a host, depending on whether one was
				// supplied.
				if(StringUtils.isBlank(discoveryHost)) {
					discoveryAudit.auditDiscoveryOperation(3553, cpServerName, WorkloadType.CLOUD.getDisplayName());
				}else {
					discoveryAudit.auditDiscoveryOperation(3553, cpServerName, WorkloadType.CLOUD.getDisplayName(),discoveryHost);
				}
				throw new PermissionDeniedException(RBAC_PERMISSION);
			}

			SnapMgmtServerApiResponseDto snapServerApiResponseDto = serviceHelper.getSnapServerApiResponseDto(cpServerName)
					.orElseThrow(() -> new InvalidInputException(new LocalizableMessage("discovery.error.vmserver.not.found")));

			checkAccess(CloudDiscoveryConstants.SMS_DISCOVER_OPERATION_NAMESPACE, snapServerApiResponseDto);

			if(!StringUtils.isBlank(discoveryHost)) {
				discoveryAudit.auditDiscoveryOperation(3551, cpServerName, WorkloadType.CLOUD.getDisplayName(),discoveryHost);
			}else {
				discoveryAudit.auditDiscoveryOperation(3551, cpServerName, WorkloadType.CLOUD.getDisplayName());
			}
			LOGGER.info(who + "Starting discovery for " + cpServerName);

			checkServerValidity(snapServerApiResponseDto);

			try {				
				// Unlike the two-argument overload, a host is optional here, so the reachability
				// check runs and the queue is filled only when a host was given.
				if(!StringUtils.isBlank(discoveryHost)) {
					serviceHelper.isHostReachable(discoveryHost);
				}
				LinkedList<String> discoveryHostQueue = new LinkedList<>();
				if(!StringUtils.isBlank(discoveryHost)) {
					discoveryHostQueue.add(discoveryHost);
				}
				VmServerType vmType = VmServerType.SNAPSHOT_MANAGEMENT_SERVER_CONFIG;
				CloudEvent cloudEvent = new CloudEvent(snapServerApiResponseDto.getServerName(), vmType, discoveryHostQueue);
				// The event still names the owning server, and the configuration id and name tell
				// the discovery service which configuration to discover.
				cloudEvent.setConfigId(configId);
				cloudEvent.setConfigName(cloudConfigName);
				LOGGER.debug(who + "Cloud Event: " + cloudEvent.toString());
				autoDiscoveryService.processDiscoverNow(cloudEvent);
			} catch (JwtException | NBDaoException e) {
				LOGGER.error(who, e);
				throw e;
			}
		}
	}

}
