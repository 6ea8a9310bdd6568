/*
 * Recovers a full RHV virtual machine from a backup image and runs pre-recovery checks for such a
 * recovery, in each case by turning a JSON request into text buffers sent through the BPRD request
 * manager. startRecovery parses and validates the request, checks overwrite and recover
 * permissions, then has buildRecoveryBuffer query the image's VM list and file list, settle the
 * destination server, cluster and proxy, validate that destination and assemble a three-line
 * restore request; the job id that comes back is wrapped in a JSON response. The two
 * pre-recovery-check methods accept a stricter request, check the destination and send a VM proxy
 * query whose JSON reply is parsed into validation items. Client name, master server, time window
 * and the option builder are reached through inherited accessors and are filled step by step, so
 * the order of calls inside startRecovery and buildRecoveryBuffer matters.
 */
package com.cyvira.recovery.managers.rhv;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.rhv.service.IRhvTopologyValidatorService;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.domain.FullVmPreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.FullVmRecoveryRequestAttributes;
import com.cyvira.recovery.domain.ImageDetailsTuple;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.rhv.RhvFullVmPreRecoveryCheckObject;
import com.cyvira.recovery.domain.rhv.RhvFullVmPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.rhv.RhvFullVmRecoveryObject;
import com.cyvira.recovery.domain.rhv.RhvFullVmRecoveryOptions;
import com.cyvira.recovery.domain.rhv.RhvVmDisk;
import com.cyvira.recovery.domain.rhv.RhvVmEnvironment;
import com.cyvira.recovery.domain.rhv.StorageDomains;
import com.cyvira.recovery.domain.vmware.FullVmRecoveryResponseAttributes;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IImageManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.ImageBprdManager;
import com.cyvira.recovery.parser.BprdResponseParser;
import com.cyvira.recovery.parser.PreRecoveryCheckResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryParsers;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Recovery Manager class for Rhv Full VM Recovery operations.
 */

@Component
public class RhvFullVmRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(RhvFullVmRecoveryManager.class);

	/**
	 * Sets the protocol before each call, sends both the restore buffer and the proxy query, and
	 * exposes the feature toggle; isFeatureEnabled(1) turns on the destination RBAC checks and the
	 * token form of the restore buffer.
	 */
	private BprdRequestManager bprdRequestManager;

	/**
	 * Parses the VM list and file list replies fetched in buildRecoveryBuffer.
	 */
	private BprdResponseParser parser;

	/**
	 * Supplies the client access control id for the permission checks and is handed to each
	 * ImageBprdManager created for a restore.
	 */
	private RecoveryRBACAsset recoveryRBACAsset;

	/**
	 * Used only by the pre-recovery checks, to build the VM proxy query buffer.
	 */
	private BprdRequestHelper bprdRequestHelper;

	private FilterCriteriaService rbacFilterCriteriaService;

	/**
	 * Checked for restore-destination access on the chosen RHV server, but only when feature 1 is
	 * enabled.
	 */
	private VmServerRbacService vmServerRbacService;

	/**
	 * Passed to checkAssetAccess for the overwrite and recover permission checks in startRecovery.
	 */
	private VmCheckAccessHelper vmCheckAccessHelper;

	/**
	 * Confirms that the requested server and cluster form a valid node pair; both
	 * isValidRestoreDestination variants wrap this call.
	 */
	private IRhvTopologyValidatorService rhvTopologyValidatorService;

	/**
	 * Turns the JSON reply of a pre-recovery-check query into the returned list of validation
	 * items.
	 */
	private PreRecoveryCheckResponseParser preRecoveryCheckResponseParser;


	/**
	 * Constructor of recoveryManager
	 *
	 * @param bprdRequestManager    : Instance of Bprd Request Manager
	 * @param parser                : Instance of Bprd Response Parser
	 * @param recoveryRBACAsset     : Instance of Recovery RBAC Asset
	 * @param bprdRequestHelper     : Instance of Bprd Request Helper
	 * @param hostsClient			: Host client
	 * @param authorizationSubjectManager : AuthorizationSubjectManager
	 * @param rhvTopologyValidatorService : Instance of RhvTopologyValidatorService
	 * @param preRecoveryCheckResponseParser : Instance of PreRecoveryCheckResponseParser
	 */
	@Autowired
	public RhvFullVmRecoveryManager(BprdRequestManager bprdRequestManager, BprdResponseParser parser,
									RecoveryRBACAsset recoveryRBACAsset, BprdRequestHelper bprdRequestHelper,
									HostsClient hostsClient, AuthorizationSubjectManager authorizationSubjectManager,
									FilterCriteriaService rbacFilterCriteriaService,
									VmServerRbacService vmServerRbacService, VmCheckAccessHelper vmCheckAccessHelper,
									IRhvTopologyValidatorService rhvTopologyValidatorService,
									PreRecoveryCheckResponseParser preRecoveryCheckResponseParser) {
		// The superclass keeps the hosts client and the authorization subject manager; the latter
		// is read later through the inherited authorizationSubjectManager field for the JWT and
		// the authorization data sent with each request.
		super(hostsClient, authorizationSubjectManager);
		this.bprdRequestManager = bprdRequestManager;
		this.recoveryRBACAsset = recoveryRBACAsset;
		this.bprdRequestHelper = bprdRequestHelper;
		this.parser = parser;
		this.rbacFilterCriteriaService = rbacFilterCriteriaService;
		this.vmServerRbacService = vmServerRbacService;
		this.vmCheckAccessHelper = vmCheckAccessHelper;
		this.rhvTopologyValidatorService = rhvTopologyValidatorService;
		this.preRecoveryCheckResponseParser = preRecoveryCheckResponseParser;
	}

	/**
	 * Starts recovery of RHV full vm
	 *
	 * @param recoveryRequestNode the recovery request node
	 * @param scenarioType		  the recovery scenario type
	 * @return json node representing recovery operation response
	 */
	@Override
	public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
			throws CyviRaLocalizableException, NBDaoException, JwtException, EntityNotFoundException {

		// recoveryObject stays null when the request omits it, and later steps test for that;
		// recoveryPoint and recoveryOptions are assigned on every path that leaves the try block
		// normally.
		RhvFullVmRecoveryObject recoveryObject = null;
		RecoveryPoint recoveryPoint;
		RhvFullVmRecoveryOptions recoveryOptions;
		// A new mapper per call; convertValue throws IllegalArgumentException when a node does not
		// fit the target type, and the catch below turns that into code 9926.
		ObjectMapper mapper = new ObjectMapper();

		//**** Parse and Validate Request ****//
		try {

			// converting JsonNode to RecoveryRequest Object
			RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);

			// A missing request node converts to null, so an absent body is reported with code
			// 9902 instead of failing on the getType call.
			if (recoveryRequest == null) {
				LOGGER.error("Recovery request is not specified");
				throw new InvalidInputException(9902);
			}

			// Validating RecoveryRequestType
			String recoveryRequestType = recoveryRequest.getType();
			// Only the literal type "recoveryRequest" passes; the match is case-sensitive, and a
			// missing type fails too because equals is called on the constant.
			if (!"recoveryRequest".equals(recoveryRequestType)) {
				LOGGER.error("Recovery request type is invalid");
				throw new InvalidInputException("type", new LocalizableMessage("recovery.error.param.Invalid"));
			}
			LOGGER.info("Recovery request type : " + recoveryRequestType);


			//Parsing Recovery Request Attributes
			FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = mapper.convertValue(recoveryRequest.getAttributes(), FullVmRecoveryRequestAttributes.class);

			// The recovery point is the one mandatory attribute; without it the request stops
			// before any permission check or backend call.
			if (fullVmRecoveryRequestAttributes.getRecoveryPoint() == null)
			{
				LOGGER.error("RecoveryPoint value not provided");
				throw new InvalidInputException("recoveryPoint",new LocalizableMessage("recovery.error.param.Null"));
			}

			else {
				// The point is converted, then validated and populated; its copy number is read
				// later, and buildRecoveryBuffer runs only after this step has completed.
				recoveryPoint = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);
				//Validate and Populate RecoveryPoint
				validateAndPopulateRecoveryPoint(recoveryPoint);
				LOGGER.info("RecoveryPoint validated and populated");
			}
			// recoveryObject And recoveryOptions are optional
			if (fullVmRecoveryRequestAttributes.getRecoveryObject() != null
					&& !fullVmRecoveryRequestAttributes.getRecoveryObject().isNull()) {
				// A missing field and an explicit JSON null both leave recoveryObject null, which
				// later means the VM list defaults are kept and no rename content is built.
				recoveryObject = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryObject(), RhvFullVmRecoveryObject.class);
				//Validate recoveryObject attribute
				validateRecoveryObject(recoveryObject);
				LOGGER.info("Recovery Object validated");
			}
			if (fullVmRecoveryRequestAttributes.getRecoveryOptions() != null
					&& !fullVmRecoveryRequestAttributes.getRecoveryOptions().isNull()) {
				// When options are absent an empty RhvFullVmRecoveryOptions is used, so every
				// later step receives a non-null options object.
				recoveryOptions = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryOptions(), RhvFullVmRecoveryOptions.class);
			} else
				recoveryOptions = new RhvFullVmRecoveryOptions();
			//Validate recoveryOptions attribute
			validateRecoveryOptions(recoveryOptions);
			LOGGER.info("Recovery Options validated");
		} catch (IllegalArgumentException iaex) {
			// Shape mismatches raised while converting any part of the request land here and are
			// reported as code 9926.
			LOGGER.error("Invalid Request Body : " + iaex.getLocalizedMessage());
			throw new InvalidInputException(9926);
		}

		//**** Validate User Privileges ****//
		LOGGER.info("Validating Asset access permissions.");
		// Both permission checks below use this one id, derived from the RHV workload and the
		// inherited client name.
		String accessControlId = recoveryRBACAsset.getClientAccessControlId(Constants.Workload.RHV, getClientName());

		//Overwrite permissions check
		if (recoveryOptions != null && recoveryOptions.getOverwrite())
		{
			// Overwrite needs its own permission on top of recover; this check runs first, so a
			// user lacking it is rejected even if recover would pass.
			Operations operation = Operations.OPERATION_RESTORE_OVERWRITE;
			checkAssetAccess(vmCheckAccessHelper,accessControlId,operation);
		}

		//Check RECOVER permission
		Operations operation = Operations.OPERATION_RECOVER;
		// Recover permission is required for every recovery, with or without overwrite.
		checkAssetAccess(vmCheckAccessHelper,accessControlId,operation);

		LOGGER.info("Asset access validated.");

		// The copy number of the chosen point is set on the inherited builder ahead of
		// buildRecoveryBuffer, which sets the server string and recovery info on the same builder
		// state.
		getBuilder().restoreCopyNumber(recoveryPoint.getCopyNumber());

		// Besides building the request lines, this issues the VM list and file list queries and
		// the destination checks, so it can throw before any restore starts.
		List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject,recoveryOptions); //RecoveryRequestList

		//**** Validation and Setup successful, Start Recovery ****//

		try {
			// Generate Recovery BuildRequest and invoke BPRD call
			bprdRequestManager.setBprdProtocol(246);
		} catch (UnsupportedProtocolException e) {
			// An unsupported protocol is logged with the value it carried and surfaced as
			// NBDaoException 130.
			LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
			throw new NBDaoException(130);
		}

		RecoveryResponse recoveryResponse = new RecoveryResponse();
		FullVmRecoveryResponseAttributes attributes = new FullVmRecoveryResponseAttributes();

		// The job id returned here is the only result of the restore call; the subject manager's
		// authorization data travels with the buffer.
		long jobId = bprdRequestManager.invokeBprdForRecovery(bprdBufferForRecovery,authorizationSubjectManager.getAuthorizationData());

		// For a zero job id the message holds the whole request joined by spaces with the JWT
		// masked, e.g. lines A, B and CONTINUE RESTORE become "A B CONTINUE RESTORE", and the same
		// text becomes the test message; any other id gets the fixed started message.
		if(jobId == 0)
		{
			String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery," "));
			attributes.setMsg(msg);
			recoveryResponse.setTestMsg(msg);
		}
		else{
			attributes.setMsg("Recovery job started successfully.");
		}

		// The job id and the attributes, converted to a JsonNode, form the response values, and
		// the whole response is converted to JSON for the caller.
		recoveryResponse.setResponseValues(jobId,mapper.convertValue(attributes, JsonNode.class));

		return mapper.convertValue(recoveryResponse,JsonNode.class);
	}

	/**
	 * Build the recovery buffer for rhv full vm recovery
	 *
	 * @param  recoveryObject the object specifying restore destination details
	 * @param  recoveryOptions the object specifying recovery options
	 * @return list of recovery string that will be sent to BPRD
	 * @throws NBDaoException if any exception comes from NBDAO
	 */
	private List<String> buildRecoveryBuffer( RhvFullVmRecoveryObject recoveryObject,
			  RhvFullVmRecoveryOptions recoveryOptions
			) throws NBDaoException,
			CyviRaLocalizableException, EntityNotFoundException, JwtException {
		// A new image manager is built per call from the request manager, subject manager and RBAC
		// asset; it issues the VM list and file list queries for the inherited client, master
		// server and time window.
		IImageManager imageManager = new ImageBprdManager(bprdRequestManager, authorizationSubjectManager, recoveryRBACAsset);

		List<String> restoreRequestList = new ArrayList<>();

		LOGGER.debug("Fetching VM server list");
		// vmlist request
		String response = imageManager.vmListRequest(47,getClientName(), Constants.Workload.RHV,getMasterServer(),getStartTime(),getEndTime());

		LOGGER.debug("Setting default values for vmServer, cluster and vmProxy");
		// Parse Vmlist response
		Map<String, String> ndmpParamMap = createNdmpParamMap(parser.parseVMList(response),
				Arrays.asList("/VMSERVER", "/CLUSTER", "/VMPROXY"),
				null);

		// createNdmpParamMap picks the three named keys from the parsed VM list; these backup-time
		// values are the defaults for server, cluster and proxy, and a key absent from the map
		// gives null here.
		String vmServer = ndmpParamMap.get("/VMSERVER");
		String cluster = ndmpParamMap.get("/CLUSTER");
		String vmProxy = ndmpParamMap.get("/VMPROXY");

		//Set non-default Vm Server, if specified
		if (recoveryObject != null && recoveryObject.getVmEnvironment() != null) {
			// Request values replace the defaults only when non-null, and server and cluster are
			// replaced independently, so a request may change the cluster and keep the backed-up
			// server.
			if (recoveryObject.getVmEnvironment().getRhvServer() != null) {
				vmServer = recoveryObject.getVmEnvironment().getRhvServer();
				LOGGER.debug("New value of vmServer: " + vmServer);
			}
			if (recoveryObject.getVmEnvironment().getCluster() != null) {
				cluster = recoveryObject.getVmEnvironment().getCluster();
				LOGGER.debug("New value of cluster: " + cluster);
			}
		}

		//Set VM Proxy, if specified
		if (recoveryOptions != null && recoveryOptions.getRecoveryHost() != null) {
			// The options' recoveryHost becomes the proxy; when neither the request nor the VM
			// list gives one, constructVixServerString falls back to the master server.
			vmProxy = recoveryOptions.getRecoveryHost(); //represents recovery host
			LOGGER.debug("New value of vmProxy: " + vmProxy);
		}

		//validate Recovery Destination
		LOGGER.info("Validating Recovery Destination: ("+vmServer+", "+cluster+")");

		//RBAC check for Restore Destination
		if(bprdRequestManager.featureToggle.isFeatureEnabled(1) && !hasVmServerAccess(vmServerRbacService,vmServer,Operations.OPERATION_RESTORE_DESTINATION))
			throw new UnauthorizedException();

		// Destination validation runs after the optional RBAC check and uses the V4 variant; a
		// false result becomes JwtException 9908.
		if(!isValidRestoreDestinationV4(vmServer,cluster)){
			LOGGER.error("Recovery Destination Validation failed.");
			throw new JwtException(9908);
		}

		LOGGER.info("Recovery Destination Validated.");

		// Must run after the overrides above so the builder receives the final server and proxy.
		constructVixServerString(vmServer,vmProxy);

		LOGGER.debug("Fetching VM File details");
		// filelist request
		response = imageManager.fileListRequest(47,getClientName(), Constants.Workload.RHV,getMasterServer(),getStartTime(),getEndTime());
		// The file list reply is parsed into a flat list of fields; index 13 must exist or get
		// throws IndexOutOfBoundsException, and a non-numeric value there makes parseLong throw
		// NumberFormatException.
		List<String> parsedFileList = parser.parseFileList(response);
		// Set start time and end time from the filelist response
		setStartTime(Long.parseLong(parsedFileList.get(13)));
		setEndTime(Long.parseLong(parsedFileList.get(13)));

		// Get tuple values
		String tupleValues = getTuple(getStartTime(), getEndTime());

		LOGGER.debug("Tuple Values:" + tupleValues);

		// The rename map comes from the same parsed file list and serves both to check the
		// requested disks and to build the rename file content.
		Map<String, String> renameFileMap = generateRenameFileMap(parsedFileList);

		if (recoveryObject != null) {
			// Disks are checked against the image's rename map only when a recovery object was
			// given, since without one there are no disk changes to check.
			isVmDiskListValid(recoveryObject.getVmDisks(), renameFileMap);
		}
		// Get restore parameters string from user inputs
		build(recoveryObject, recoveryOptions, renameFileMap);
		String bprdBuffer;

		// With feature 1 enabled the buffer opens with 329200 and carries a JSON token block;
		// otherwise it opens with 329199 and has no token. build() has already set its recovery
		// info values, so they are in place before generateBprdOptionsBuffer runs in either
		// branch.
		if (bprdRequestManager.featureToggle.isFeatureEnabled(1))
		{
			// construct context token in BPRD buffer
			int tokenLen= 0;
			String contextToken;

			if(bprdRequestManager.featureToggle.isFeatureEnabled(1))
				contextToken = authorizationSubjectManager.getJwt();
			else
				contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.RHV,getClientName());

			// The length counts the whole {"token":"..."} wrapper, twelve fixed characters plus
			// the token, so a 100-character JWT gives 112.
			tokenLen += contextToken.length()+12;
			// BPRDReq <329200> <246> <tlen> {"token":"<token>"} <bprdOptions_string>
			// Add Bprd Request Buffer (without tupleValues)
			bprdBuffer = "329200" + " " + "246" + " " + tokenLen +" " + "{"+ "\"token\":" + "\"" +contextToken +"\""+"}"+ " "+ generateBprdOptionsBuffer();
		}
		else bprdBuffer = "329199" + " "+ "246" + " "+ generateBprdOptionsBuffer();

		// The restore request is three lines sent in this order: the main buffer, the image tuple
		// followed by a space and "/", and the fixed CONTINUE RESTORE line.
		restoreRequestList.add(bprdBuffer);
		restoreRequestList.add(tupleValues + " "+"/");
		restoreRequestList.add("CONTINUE RESTORE");

		// The guard skips building the masked string when debug logging is off; masking keeps the
		// JWT out of the log.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
		}
		return restoreRequestList;
	}

		/**
         * Validates given recovery destination server and cluster
         *
         * @param vmServer : Recovery destination VM Server
         * @param cluster  : Recovery destination Cluster
         * @return true if vmServer,cluster is a valid node
         * otherwise returns false
         */

        private boolean isValidRestoreDestination(String vmServer, String cluster) {
                // Turns any exception from the topology check, including a missing resource, into
                // a logged false result; only startPreRecoveryCheck uses this variant.
                boolean isValid = false;
                try {
                        isValid = rhvTopologyValidatorService.validateNodeInHierarchy(vmServer, cluster);
                } catch (Exception e) {
                        LOGGER.error("Exception thrown during validating recovery destination: " + e.getLocalizedMessage());
                }
                return isValid;
        }

	    /**
	     * Differs from isValidRestoreDestination only in its ResourceNotFoundException branch; any
	     * other exception is logged and yields false. Called from buildRecoveryBuffer and
	     * startPreRecoveryCheckV4.
	     */
	    private boolean isValidRestoreDestinationV4(String vmServer, String cluster) {
	    	boolean isValid = false;
	    	try {
	    		isValid = rhvTopologyValidatorService.validateNodeInHierarchy(vmServer, cluster);
	    	} catch (ResourceNotFoundException re) { // propagated so an unknown VM server is reported as not found
	    		LOGGER.error(re);
	    		throw re;
	    	}catch (Exception e) {
	    		LOGGER.error("Exception thrown during validating recovery destination: " + e.getLocalizedMessage());
	    	}
	    	return isValid;
		}

		/**
         * Set the values for restore based on user inputs in the restore request
         *
         * @param recoveryObject  : Recovery object from the request
         * @param recoveryOptions : User selected restore options in the request
         * @throws NBException      : Throws this Exception if validation is failed for Inputs
         */
        private void build(RhvFullVmRecoveryObject recoveryObject, RhvFullVmRecoveryOptions recoveryOptions,
                        Map<String, String> renameFileMap) throws NBException {
                // Hands the restore settings to the inherited recovery info: a keep flag, the VM
                // option bits, a creation time, a progress file and a rename file built from the
                // display name, disks and cluster change.
                LOGGER.debug("Set the bprd values for Rhv Restore from the restore parameters received");
                // keep starts at 1 and drops to 0 when overwrite is requested; startRecovery
                // always passes non-null options, so the null branch only guards direct callers.
                int keep = 1;
                if (recoveryOptions != null) {
                        if (recoveryOptions.getOverwrite())
                                keep = 0;
                }
                // Overwrite thus shows up twice, as keep 0 and as bit 0x1000 in vmOpts.
                int vmOpts = populateVMOptions(recoveryOptions);
                // Stays null without a recovery object, so generateRenameFile receives null then;
                // otherwise it holds the display name and disk lines followed by any cluster
                // change line.
                String renameFileContents = null;
                //Populate VmDisks, if defined
                if (recoveryObject != null) {
                        renameFileContents = getDisplayNameAndVmDisksContent(recoveryObject.getVmDisplayName(),
                                        recoveryObject.getVmDisks(), renameFileMap);
                        renameFileContents += populateVmEnvironmentRenameFileString(recoveryObject.getVmEnvironment());
                }

                // The current epoch second is passed along with the progress file and rename file;
                // the other numeric arguments are the same for every RHV full VM restore.
                setBprdRecoveryInfoValues(47, 0, keep, vmOpts,
                                33554432, Instant.now().getEpochSecond(), generateProgressFile(),
                                generateRenameFile(renameFileContents));
        }

        /**
         * Produces the single line "change cluster to <cluster>\n" for a non-empty cluster, e.g.
         * cluster "prod" gives "change cluster to prod\n"; a null environment, null cluster or
         * empty cluster gives the empty string.
         */
        private String populateVmEnvironmentRenameFileString(RhvVmEnvironment vmEnvironment) {
                String vmEnvContent = "";
                if (vmEnvironment != null && vmEnvironment.getCluster() != null
                                && !("".equals(vmEnvironment.getCluster()))) {

                        vmEnvContent += "change cluster to " + vmEnvironment.getCluster() + "\n";
                }
                return vmEnvContent;
        }

        /**
         * Wraps the window in an ImageDetailsTuple and returns its tuple string;
         * buildRecoveryBuffer calls it after setting start and end to the same value.
         */
        private String getTuple(long startTime, long endTime) {

                ImageDetailsTuple tuple = new ImageDetailsTuple();
                tuple.setStartDate(startTime);
                tuple.setEndDate(endTime);

                return tuple.getTuple(0);
        }

        /**
         * Construct the vm server string based on the VmProxy host
         *
         * @param vmServer : VM Server name where target vm belongs
         * @param vmProxy  : VM Proxy name used for the restore
         */
        private void constructVixServerString(String vmServer, String vmProxy) {
                // Builds "<server>;<proxy>" with NONE for any missing or empty part and stores it
                // on the inherited builder.
                LOGGER.debug("Construct the VM Server String");
                // A null proxy falls back to the master server first, so server "rhv1", no proxy
                // and master "m1" give "rhv1;m1"; the proxy side is NONE only if the master is
                // null or empty too.
                if (vmProxy == null) {
                        vmProxy = getMasterServer();
                }
                String vmServerString;
                // The separator is always kept: an empty server with proxy "p1" gives "NONE;p1".
                if (vmServer == null || vmServer.length() == 0)
                        vmServerString = "NONE;";
                else
                        vmServerString = vmServer + ";";

                if (vmProxy == null || vmProxy.length() == 0)
                        vmServerString = vmServerString + "NONE";
                else
                        vmServerString = vmServerString + vmProxy;

                getBuilder().vmServer(vmServerString);
        }

        /**
         * Starts from bit 0x0001 and ORs in one bit per enabled option; retainVmGuid plus powerOn
         * give 0x0001 | 0x0004 | 0x0400 = 0x0405.
         */
        private int populateVMOptions(RhvFullVmRecoveryOptions recoveryOptions) {
                int vmOpts = 0x0001;
                if (recoveryOptions != null) {
                        if (recoveryOptions.getRetainVmGuid())
                                vmOpts |= 0x0004;
                        if (recoveryOptions.getRemoveNetworkInterfaces())
                                vmOpts |= 0x0008;
                        if (recoveryOptions.getPowerOn())
                                vmOpts |= 0x0400;
                        if (recoveryOptions.getOverwrite())
                                vmOpts |= 0x1000;
                        if (recoveryOptions.getRemoveTagAssociations())
                                vmOpts |= 0x20000000;

                        // Only the exact strings THIN and THICK add a bit, 0x2000 or 0x8000;
                        // validateRecoveryOptions has already rejected other present values, so a
                        // null setting is the usual case with no bit.
                        if (recoveryOptions.getDefaultVmDiskProvisioning() != null) {
                                if (recoveryOptions.getDefaultVmDiskProvisioning().equals("THIN"))
                                        vmOpts |= 0x2000;
                                else if (recoveryOptions.getDefaultVmDiskProvisioning().equals("THICK"))
                                        vmOpts |= 0x8000;
                        }

                }
                return vmOpts;
        }

		/**
		 * True only for THIN or THICK, matched case-sensitively; null or empty input returns false
		 * before equals is reached.
		 */
		private Boolean isValidRhvVmDiskProvisioning(String diskProvisioning) {
			return !org.apache.commons.lang.StringUtils.isEmpty(diskProvisioning) && (diskProvisioning.equals("THIN") || diskProvisioning.equals("THICK"));
		}

		/**
		 * Null options are skipped. Host and provisioning each go through checkForNotNullAndBlank,
		 * and a provisioning value that is present must then be THIN or THICK, so "thin" is
		 * rejected as invalid.
		 */
		private void validateRecoveryOptions(RhvFullVmRecoveryOptions rhvFullVmRecoveryOptions)
				throws InvalidInputException {
			if (rhvFullVmRecoveryOptions != null) {
				ValidationUtils.checkForNotNullAndBlank(rhvFullVmRecoveryOptions.getRecoveryHost(), "recoveryHost");
				ValidationUtils.checkForNotNullAndBlank(rhvFullVmRecoveryOptions.getDefaultVmDiskProvisioning(), "defaultVmDiskProvisioning");
				if (rhvFullVmRecoveryOptions.getDefaultVmDiskProvisioning() != null && !isValidRhvVmDiskProvisioning(rhvFullVmRecoveryOptions.getDefaultVmDiskProvisioning())) {
					LOGGER.error("Null or Invalid Rhv VmDiskProvisioning param in recoveryOptions");
					throw new InvalidInputException("defaultVmDiskProvisioning", new LocalizableMessage("recovery.error.param.Invalid"));
				}
			}
		}

		/**
		 * A missing environment is allowed; when present, its server and cluster each go through
		 * checkForNotNullAndBlank.
		 */
		private void isRhvVmEnvironmentValid(RhvVmEnvironment vmEnvironment)
				throws InvalidInputException {
			if(vmEnvironment==null){
				return;
			}
			ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getRhvServer(), "rhvServer");
			ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getCluster(), "cluster");
		}

		/**
		 * Accepts exactly nine storage type names, matched case-sensitively, so "NFS" passes and
		 * "nfs" fails; a null argument would make the String switch throw NullPointerException.
		 */
		private Boolean isValidStorageType(String storageType) {
			switch (storageType) {
				case "CINDER":
					return true;
				case "FCP":
					return true;
				case "GLANCE":
					return true;
				case "GLUSTERFS":
					return true;
				case "ISCSI":
					return true;
				case "LOCALFS":
					return true;
				case "MANAGED_BLOCK_STORAGE":
					return true;
				case "NFS":
					return true;
				case "POSIXFS":
					return true;
				default:
					return false;
			}
		}

		/**
		 * A null name passes untouched; a non-null name must pass checkForNotNullAndBlank and be
		 * at most 64 characters, so a 65-character name fails with the MaxChars message carrying
		 * "64".
		 */
		private void validateVmName(String newVmName) throws InvalidInputException
		{
			if(newVmName==null){
				return;
			}
			ValidationUtils.checkForNotNullAndBlank(newVmName, "vmDisplayName");
			if (newVmName.length() > 64) {
				throw new InvalidInputException("vmDisplayName", new LocalizableMessage("recovery.error.param.MaxChars", new String[]{"64"}));
			}
		}
		/**
		 * Null objects pass; otherwise the display name and environment are checked here, while
		 * the disk list is checked against the image later by isVmDiskListValid in
		 * buildRecoveryBuffer.
		 */
		private void validateRecoveryObject(RhvFullVmRecoveryObject rhvFullVmRecoveryObject)
				throws InvalidInputException {

			if(rhvFullVmRecoveryObject== null){
				return;
			}

			String newVmName = rhvFullVmRecoveryObject.getVmDisplayName();

			validateVmName(newVmName);
			isRhvVmEnvironmentValid(rhvFullVmRecoveryObject.getVmEnvironment());
		}

		/**
		 * Stricter than validateRecoveryObject: the name goes through the length check and then
		 * checkForNullOrBlank, server and cluster go through checkForNullOrBlank, and the disk
		 * list must be present. The object and its vmEnvironment must be non-null when this is
		 * called.
		 */
		private void validateRecoveryObjectForPreRecovery(RhvFullVmPreRecoveryCheckObject rhvFullVmPreRecoveryCheckObject)
				throws InvalidInputException {

			String newVmName = rhvFullVmPreRecoveryCheckObject.getVmDisplayName();

			validateVmName(newVmName);

			ValidationUtils.checkForNullOrBlank(newVmName, "vmDisplayName");
			ValidationUtils.checkForNullOrBlank(rhvFullVmPreRecoveryCheckObject.getVmEnvironment().getRhvServer(),"rhvServer");
			ValidationUtils.checkForNullOrBlank(rhvFullVmPreRecoveryCheckObject.getVmEnvironment().getCluster(),"cluster");
			validateVmDiskList(rhvFullVmPreRecoveryCheckObject.getVmDisks());
		}

		/**
		 * A null list fails with the Null message, but an empty list passes because the loop has
		 * nothing to check. Each disk needs a name, a size and a non-null storage domain list, and
		 * each domain needs a name and a type accepted by isValidStorageType.
		 */
		private void validateVmDiskList(List<RhvVmDisk> rhvVmDisks) throws InvalidInputException  {
			if(rhvVmDisks==null)
			{
				throw new InvalidInputException("vmDisks", new LocalizableMessage("recovery.error.param.Null"));
			}
			for(RhvVmDisk rhvDisk : rhvVmDisks){
				ValidationUtils.checkForNullOrBlank(rhvDisk.getName(), "diskName");
				ValidationUtils.checkForNullOrBlank(String.valueOf(rhvDisk.getSizeMBytes()), "diskSize");
				if (rhvDisk.getStorageDomains() == null)
				{
					LOGGER.error("disk storage domains must not be null");
					throw new InvalidInputException("storageDomains", new LocalizableMessage("recovery.error.param.Null"));
				}else{
					List<StorageDomains> rhvStorageDomains = rhvDisk.getStorageDomains();
					for(StorageDomains sd : rhvStorageDomains){
						ValidationUtils.checkForNullOrBlank(sd.getName(), "storageDomainsName");
						ValidationUtils.checkForNullOrBlank(sd.getStorageType(),"storageDomainsStorageType");
						if(!isValidStorageType(sd.getStorageType())){
							LOGGER.error("Not a valid storage type");
							throw new InvalidInputException("storageType", new LocalizableMessage("recovery.error.param.Invalid"));
						}
					}
				}
			}
		}


		/**
         * Starts pre-recovery-check of RHV full vm
         *
         * @param preRecoveryCheckRequestNode the pre-recovery-check request node
         * @return list of pre-recovery-check validation items
         * @throws NBException Superclass of all NBException classes
         */
        @Override
        public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode preRecoveryCheckRequestNode)
                        throws NBException,InvalidInputException,NBDaoException,JwtException {
                // Unlike startRecovery, this path requires both recoveryObject and
                // recoveryOptions, and it returns validation items instead of a job response; who
                // is the log prefix for the backend failures below.
                final String who = ":startPreRecoveryCheck() - ";
                RhvFullVmPreRecoveryCheckOptions preRecoveryCheckOptions;
                RhvFullVmPreRecoveryCheckObject preRecoveryCheckObject;
                ObjectMapper mapper = new ObjectMapper();

                //**** Parse and Validate Request ****//
                try {
                        RecoveryRequest preRecoveryCheckRequest = mapper.convertValue(preRecoveryCheckRequestNode,
                                        RecoveryRequest.class);

                        // A missing request node is reported with code 9953.
                        if (preRecoveryCheckRequest == null) {
                                LOGGER.error("PreRecoveryCheck request is not specified.");
                                throw new InvalidInputException(9953);
                        }

                        // Validating PreRecoveryCheckRequestType
                        String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();
                        // Only the literal, case-sensitive type "preRecoveryCheckRequest" passes.
                        if (!"preRecoveryCheckRequest".equals(preRecoveryCheckRequestType)) {
                                LOGGER.error("PreRecoveryCheck request type is invalid.");
                                throw new InvalidInputException("type", new LocalizableMessage("recovery.error.param.Invalid"));
                        }

                        // Parsing PreRecoveryCheckRequestAttributes
                        FullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes = mapper.convertValue(
                                preRecoveryCheckRequest.getAttributes(), FullVmPreRecoveryCheckRequestAttributes.class);

                        // Validation and Parsing of recoveryObject attribute
                        if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject() == null
                                        || fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject().isNull()) {
                                LOGGER.error("recoveryObject must be specified in the pre-recovery-check request");
                                throw new InvalidInputException("recoveryObject", new LocalizableMessage("recovery.error.param.Null"));
                        }

                        // Missing options are reported against recoveryHost, the one option this
                        // check needs; a present options object must still carry a non-blank host.
                        if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions() == null
                                        || fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {
                                LOGGER.error("Recovery Host is required as part of recoveryOptions");
                                throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.param.Null"));
                        }
                        else {
                                preRecoveryCheckOptions = mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions(), RhvFullVmPreRecoveryCheckOptions.class);
                                ValidationUtils.checkForNullOrBlank(preRecoveryCheckOptions.getRecoveryHost(), "recoveryHost");
                        }
                        LOGGER.debug(
                                        "Validated : Overwrite Authorization"
                                );

                        // The object is converted only after the options, so an options error is
                        // reported before any object error.
                        preRecoveryCheckObject = mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject(), RhvFullVmPreRecoveryCheckObject.class);

                        validateRecoveryObjectForPreRecovery(preRecoveryCheckObject);
                        LOGGER.debug("PreRecoveryCheck Object validated");

                } catch (IllegalArgumentException iaex) {
                        // Conversion mismatches, as in startRecovery, become code 9926.
                        LOGGER.error("Invalid Request Body : " + iaex.getLocalizedMessage());
                        throw new InvalidInputException(9926);
                }


                //**** Validate Recovery Destination ****//
                LOGGER.debug("Validating Recovery Destination");

				//RBAC check for Recovery Destination
				if(bprdRequestManager.featureToggle.isFeatureEnabled(1) && !hasVmServerAccess(vmServerRbacService,preRecoveryCheckObject.getVmEnvironment().getRhvServer(),Operations.OPERATION_RESTORE_DESTINATION) )
					throw new UnauthorizedException();

				// This variant turns every topology exception into false, so any failure here ends
				// as JwtException 9908; the RBAC check before it runs only when feature 1 is
				// enabled.
				if(!isValidRestoreDestination(preRecoveryCheckObject.getVmEnvironment().getRhvServer(),preRecoveryCheckObject.getVmEnvironment().getCluster())) {
					LOGGER.error("Recovery Destination validation failed.");
					throw new JwtException(9908);
				}

                LOGGER.debug("Recovery Destination validated");
                // The validated object and options become the JSON the proxy checks; the request
                // buffer carries the caller's JWT, the recovery host, the values 4 and 3, that
                // JSON and the RHV server.
                String inputValidationJson = RecoveryParsers.buildRhvFullVmPreRecoveryCheckInputValidationJson(preRecoveryCheckObject, preRecoveryCheckOptions);
                List<String> preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
                                authorizationSubjectManager.getJwt(), preRecoveryCheckOptions.getRecoveryHost(), 4, 3,
                                inputValidationJson, preRecoveryCheckObject.getVmEnvironment().getRhvServer());

                String preRecoveryCheckJsonStr;
                try {
                        // Protocol 136 is set for this query, whereas startRecovery sets 246 on
                        // the same request manager field before its call.
                        bprdRequestManager.setBprdProtocol(136);
                        preRecoveryCheckJsonStr = bprdRequestManager.invokeBprdForVmProxyQuery(
                        	preRecoveryCheckRequestList, authorizationSubjectManager.getAuthorizationData(),
                        	new BprdResponseHandler("rhv-pre-recovery-check"));

                        // An empty reply counts as a failed check and stops the method with the
                        // preRecoveryCheck.Failed message.
                        if(preRecoveryCheckJsonStr.isEmpty()) {
                            LOGGER.error(who + " Pre-Recovery-Check JSON data is not fetched from the bprd.");
                            throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
                       }
               }
               catch(NBDaoException | JwtException | UnsupportedProtocolException e) {
                 // Backend, token and protocol exceptions are logged and all reported with the
                 // same preRecoveryCheck.Failed message.
                 LOGGER.error(who+"Exception invoking pre-recovery-check request."+e.getLocalizedMessage());
                 throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
             }

             // The JSON reply is parsed into the validation items returned to the caller.
             return preRecoveryCheckResponseParser.parseRhvPreRecoveryCheckResponse(preRecoveryCheckJsonStr);
     }

	  /**
     * Starts pre-recovery-check of RHV full vm
     *
     * @param preRecoveryCheckRequestNode the pre-recovery-check request node
     * @return list of pre-recovery-check validation items
     * @throws NBException Superclass of all NBException classes
     */
		@Override
		public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckRequestNode)
						throws NBException,InvalidInputException,NBDaoException,JwtException {
				// Follows startPreRecoveryCheck step for step, with one difference: the
				// destination is checked with isValidRestoreDestinationV4.
				final String who = ":startPreRecoveryCheck() - ";
				RhvFullVmPreRecoveryCheckOptions preRecoveryCheckOptions;
				RhvFullVmPreRecoveryCheckObject preRecoveryCheckObject;
				ObjectMapper mapper = new ObjectMapper();

				//**** Parse and Validate Request ****//
				try {
						RecoveryRequest preRecoveryCheckRequest = mapper.convertValue(preRecoveryCheckRequestNode,
										RecoveryRequest.class);

						if (preRecoveryCheckRequest == null) {
								LOGGER.error("PreRecoveryCheck request is not specified.");
								throw new InvalidInputException(9953);
						}

						// Validating PreRecoveryCheckRequestType
						String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();
						if (!"preRecoveryCheckRequest".equals(preRecoveryCheckRequestType)) {
								LOGGER.error("PreRecoveryCheck request type is invalid.");
								throw new InvalidInputException("type", new LocalizableMessage("recovery.error.param.Invalid"));
						}

						// Parsing PreRecoveryCheckRequestAttributes
						FullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes = mapper.convertValue(
								preRecoveryCheckRequest.getAttributes(), FullVmPreRecoveryCheckRequestAttributes.class);

						// Validation and Parsing of recoveryObject attribute
						if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject() == null
										|| fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject().isNull()) {
								LOGGER.error("recoveryObject must be specified in the pre-recovery-check request");
								throw new InvalidInputException("recoveryObject", new LocalizableMessage("recovery.error.param.Null"));
						}

						if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions() == null
										|| fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {
								LOGGER.error("Recovery Host is required as part of recoveryOptions");
								throw new InvalidInputException("recoveryHost", new LocalizableMessage("recovery.error.param.Null"));
						}
						else {
								preRecoveryCheckOptions = mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions(), RhvFullVmPreRecoveryCheckOptions.class);
								ValidationUtils.checkForNullOrBlank(preRecoveryCheckOptions.getRecoveryHost(), "recoveryHost");
						}

						preRecoveryCheckObject = mapper.convertValue(fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject(), RhvFullVmPreRecoveryCheckObject.class);

						validateRecoveryObjectForPreRecovery(preRecoveryCheckObject);
						LOGGER.debug("PreRecoveryCheck Object validated");

				} catch (IllegalArgumentException iaex) {
						LOGGER.error("Invalid Request Body : " + iaex.getLocalizedMessage());
						throw new InvalidInputException(9926);
				}


				//**** Validate Recovery Destination ****//
				LOGGER.debug("Validating Recovery Destination");
				
				//RBAC check for Recovery Destination
				if(bprdRequestManager.featureToggle.isFeatureEnabled(1) && !hasVmServerAccess(vmServerRbacService,preRecoveryCheckObject.getVmEnvironment().getRhvServer(),Operations.OPERATION_RESTORE_DESTINATION) )
					throw new UnauthorizedException();

				// A ResourceNotFoundException from the topology service reaches the caller here
				// instead of becoming JwtException 9908; every other failure still gives 9908.
				if(!isValidRestoreDestinationV4(preRecoveryCheckObject.getVmEnvironment().getRhvServer(),preRecoveryCheckObject.getVmEnvironment().getCluster())) {
					LOGGER.error("Recovery Destination validation failed.");
					throw new JwtException(9908);
				}

				LOGGER.debug("Recovery Destination validated");
				String inputValidationJson = RecoveryParsers.buildRhvFullVmPreRecoveryCheckInputValidationJson(preRecoveryCheckObject, preRecoveryCheckOptions);
				List<String> preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
								authorizationSubjectManager.getJwt(), preRecoveryCheckOptions.getRecoveryHost(), 4, 3,
								inputValidationJson, preRecoveryCheckObject.getVmEnvironment().getRhvServer());

				String preRecoveryCheckJsonStr;
				try {
						// Same protocol, empty-reply rule and exception mapping as in
						// startPreRecoveryCheck.
						bprdRequestManager.setBprdProtocol(136);
						preRecoveryCheckJsonStr = bprdRequestManager.invokeBprdForVmProxyQuery(
						preRecoveryCheckRequestList, authorizationSubjectManager.getAuthorizationData(),
						new BprdResponseHandler("rhv-pre-recovery-check"));

						if(preRecoveryCheckJsonStr.isEmpty()) {
							LOGGER.error(who + " Pre-Recovery-Check JSON data is not fetched from the bprd.");
							throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
				   }
		   }
		   catch(NBDaoException | JwtException | UnsupportedProtocolException e) {
			 LOGGER.error(who+"Exception invoking pre-recovery-check request."+e.getLocalizedMessage());
			 throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
		 }

		 return preRecoveryCheckResponseParser.parseRhvPreRecoveryCheckResponse(preRecoveryCheckJsonStr);
 }

        /**
         * Method used to get the href of the location header
         *
         * @param recoveryResponseNode : jobs endpoint response
         * @return the location value to be used for getJobDetails() call.
         */
        @Override
        public String getLocationString(JsonNode recoveryResponseNode) {
                // Reads the node back into a RecoveryResponse and returns the string form of the
                // "self" entry of its job link, the value used for fetching job details.
                ObjectMapper mapper = new ObjectMapper();
                RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
                return recoveryResponse.getJobLink().get("self").toString();
        }
}
