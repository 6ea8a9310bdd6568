package com.cyvira.recovery.managers.vmware;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.configclient.vmware.service.IVMwareTopologyValidatorService;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.SourceDestination;
import com.cyvira.recovery.domain.vmware.VmAgentlessRestoreSpec;
import com.cyvira.recovery.domain.vmware.VmFilePreRecoveryCheckOptions;
import com.cyvira.recovery.domain.vmware.VmFilePreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.vmware.VmFileRecoveryObject;
import com.cyvira.recovery.domain.vmware.VmFileRecoveryOptions;
import com.cyvira.recovery.domain.vmware.VmFileRecoveryRequestAttributes;
import com.cyvira.recovery.domain.generic.VmFileRecoveryResponseAttributes;
import com.cyvira.recovery.domain.vmware.VmRecoveryDestination;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.intraapi.dto.CommonAssetAttributesDto;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IImageManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.managers.ImageBprdManager;
import com.cyvira.recovery.odata.FilterContext;
import com.cyvira.recovery.odata.RecoveryPointFilterStrategy;
import com.cyvira.recovery.parser.BprdResponseParser;
import com.cyvira.recovery.parser.PreRecoveryCheckResponseParser;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.RecoveryParsers;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.recovery.utils.ValidationUtils;
import com.cyvira.recovery.utils.VmGuestCredentialHelper;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * This class represents an VMware file recovery implementation of the abstract class "AbstractRecoveryManager".
 */
@RequestScope
@Component
public class VmwareFileRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareFileRecoveryManager.class);

    /**
     * Checks that an ESXi server sits under a vCenter in the VMware topology; both
     * isValidRestoreDestination variants delegate to it and differ only in how its exceptions are
     * handled.
     */
    @Autowired
    private IVMwareTopologyValidatorService vmwareTopologyValidatorService;

    /**
     * Supplies asset attributes (access-control id, display name) for the RBAC checks, and is
     * handed to each ImageBprdManager created in startRecovery.
     */
    @Autowired
    private RecoveryRBACAsset recoveryRBACAsset;

    @Autowired
    private FilterCriteriaService rbacFilterCriteriaService;

    /**
     * Used through hasVmServerAccess to check the restore-destination operation on the chosen
     * vCenter.
     */
    @Autowired
    private VmServerRbacService vmServerRbacService;
    
    /**
     * Passed to the inherited checkAssetAccess for the granular-restore and overwrite checks
     * against an asset's access-control id.
     */
    @Autowired
    private VmCheckAccessHelper vmCheckAccessHelper;

    /**
     * Stores and removes guest VM credentials keyed by the restore GUID; its calls run through
     * executeAsWebService rather than under the caller's identity.
     */
    @Autowired
    private VmGuestCredentialHelper credentialHelper;
    /**
     * Sends the recovery and proxy-query buffers to bprd; its protocol is set right before each
     * call, and its featureToggle gates the RBAC checks in this class.
     */
    private BprdRequestManager bprdRequestManager;
    /**
     * Turns the raw VM-list and file-list replies into lists of strings.
     */
    private BprdResponseParser parser;
    private BprdRequestHelper bprdRequestHelper;
    /**
     * Turns the pre-recovery-check XML reply into validation items.
     */
    private PreRecoveryCheckResponseParser preRecoveryCheckResponseParser;

    // Data structures for the request payload for recovery server information.
    private String vCenter = null;
    /**
     * Proxy host: set from a /VMPROXY entry, then overridden by the destination's recovery host;
     * written as NONE in the server string when null or empty.
     */
    private String vmProxy = null;
    /**
     * ESXi host from a /ESXHOST entry or the destination; validated against vCenter in
     * buildRecoveryBuffer.
     */
    private String vmESXiHost = null;
    /**
     * Datastore from a /VMXDIR entry or the destination; goes into the restore spec.
     */
    private String vmDatastore = null;
    /**
     * Instance UUID from a /VMUUID entry or the destination; used for the post-override asset
     * lookup and the restore spec.
     */
    private String vmInstanceUuid = null;
    /**
     * Regenerated by buildRecoveryBuffer and by each pre-recovery check; it keys the stored guest
     * credential and is written into the restore spec or validation XML.
     */
    private String vmRestoreGuid = null;
    /**
     * Default transport list, kept unless the VM list has a /RestoreTransport entry or the
     * destination supplies a mode; it ends the server string after ;vmtm=.
     */
    private String vmTransportMode = "san:hotadd:nbd:nbdssl";
    /**
     * Set only from the request's destination, so it stays null in the restore spec when the
     * request omits it.
     */
    private String vmStagingLocation = null;
    /**
     * Display name from a /DisplayName entry, replaced by the asset's display name when the asset
     * lookup in buildRecoveryBuffer succeeds.
     */
    private String vmDisplayName = null;

    // key - Assets have only one VM Source Server (vmware:host:port)
    private String assetVmServer = null;
    // It is assets instanceUuid not backup instanceUuid
    private String assetInstanceUuid = null;

    /**
     * Constructor
     * 
     * @param bprdRequestManager
     * @param parser
     * @param bprdRequestHelper
     * @param hostsClient
     */
    @Autowired
    public VmwareFileRecoveryManager(BprdRequestManager bprdRequestManager, BprdResponseParser parser,
            BprdRequestHelper bprdRequestHelper, HostsClient hostsClient,
            AuthorizationSubjectManager authorizationSubjectManager,
            PreRecoveryCheckResponseParser preRecoveryCheckResponseParser) {
        // The superclass keeps authorizationSubjectManager, which later supplies the JWT, the
        // authorization data for bprd calls and the web-service execution used for credentials.
        super(hostsClient, authorizationSubjectManager);
        this.parser = parser;
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.preRecoveryCheckResponseParser = preRecoveryCheckResponseParser;
    }

    /**
     * Method to get location header string for the ResponseEntity return type.
     * 
     * @return Returns self link.
     */
    @Override
    public String getLocationString(JsonNode recoveryResponseNode) {
        // The response node is mapped back onto RecoveryResponse and the location is the toString
        // of the job link's "self" entry, so a response lacking that entry fails with a
        // NullPointerException.
        ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
        return recoveryResponse.getJobLink().get("self").toString();
    }

    /**
     * Converts and validates the request in a fixed order (type, recovery point, recovery object,
     * options), resolves the destination, checks asset access, builds the buffer, stores the guest
     * credential and submits the job with protocol 169. The recovery point goes first because
     * validateAndPopulateRecoveryPoint sets the client name and time window that the later VM-list
     * and file-list queries read.
     */
    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType) throws CyviRaLocalizableException,
            NBDaoException, JwtException, EntityNotFoundException {
        ObjectMapper mapper = new ObjectMapper();

        VmFileRecoveryObject recoveryObject;
        VmFileRecoveryOptions recoveryOptions;

        try {
            // convertValue returns null for a null source, which the check below reports as a
            // missing request.
            RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
            if (recoveryRequest == null) {
                LOGGER.error("Recovery request is not specified");
                throw new InvalidInputException(9902);
            }

            String recoveryRequestType = recoveryRequest.getType();
            // Only the agentless file-recovery type is accepted; calling equals on the literal
            // also rejects a null type without an exception.
            if (!"vmAgentlessFileRecoveryRequest".equals(recoveryRequestType)) {
                LOGGER.error("Recovery request type is invalid");
                throw new InvalidInputException(9905);
            }
            LOGGER.info("Recovery request type : " + recoveryRequestType);
            VmFileRecoveryRequestAttributes recoveryRequestAttributes = mapper.convertValue(recoveryRequest.getAttributes(),
                    VmFileRecoveryRequestAttributes.class);

            if ((recoveryRequestAttributes.getRecoveryPoint()) == null) {

                LOGGER.error("RecoveryPoint value not provided");
                throw new InvalidInputException(9907);
            } else {

                RecoveryPoint recoveryPoint = mapper.convertValue(recoveryRequestAttributes.getRecoveryPoint(), RecoveryPoint.class);
                validateAndPopulateRecoveryPoint(recoveryPoint);
                LOGGER.info("RecoveryPoint validated and populated");

            }
            // A JSON null literal arrives as a NullNode rather than Java null, so both forms count
            // as absent.
            if (recoveryRequestAttributes.getRecoveryObject() == null || recoveryRequestAttributes.getRecoveryObject().isNull()) {
                LOGGER.error("RecoveryObject value not provided");
                throw new InvalidInputException(9968);
            } else {
                recoveryObject = mapper.convertValue(recoveryRequestAttributes.getRecoveryObject(), VmFileRecoveryObject.class);
                // Validation also covers the destination and the file list, so
                // setVmRecoveryDestination can rely on a non-null destination.
                validateRecoveryObject(recoveryObject);
                LOGGER.info("Recovery Object validated");

            }
            // Missing options fall back to a default-constructed VmFileRecoveryOptions, whose
            // values then drive the keep, mount-point and link settings in build.
            if (recoveryRequestAttributes.getRecoveryOptions() == null || recoveryRequestAttributes.getRecoveryOptions().isNull()) {
                recoveryOptions = new VmFileRecoveryOptions();
            } else {
                recoveryOptions = mapper.convertValue(recoveryRequestAttributes.getRecoveryOptions(), VmFileRecoveryOptions.class);
            }

        } catch (IllegalArgumentException iaex) {
            // Jackson's convertValue throws IllegalArgumentException when a node cannot be mapped
            // onto the target type; any such mapping failure in the block above becomes error
            // 9926.
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        }
        // One image manager serves both the VM-list query in setVmRecoveryDestination and the
        // file-list query in buildRecoveryBuffer.
        IImageManager imageManager = new ImageBprdManager(bprdRequestManager, authorizationSubjectManager, recoveryRBACAsset);
        // Must come before the asset check: it records assetInstanceUuid and assetVmServer from
        // the backup's VM list before request values overwrite vmInstanceUuid and vCenter.
        setVmRecoveryDestination(recoveryObject, imageManager);
        
        // Check RBAC access on Assets
        LOGGER.info("Validating Asset access permissions.");

        CommonAssetAttributesDto assetAttributes = null;
        // With feature toggle 1 off, startRecovery skips this asset check entirely.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            try {
                // Forcing overriding assets if VMserver and instanceUUID called
                if (assetInstanceUuid != null && assetVmServer != null) {
                    assetAttributes = recoveryRBACAsset.getAssetAttributes(assetInstanceUuid, assetVmServer);
                } else {
                    assetAttributes = recoveryRBACAsset.getAssetAttributes(Constants.Workload.VMWARE, getClientName());
                }
            } catch (NotInRepositoryException ne) {
                LOGGER.debug("GET assets returned 0 assets. Setting Namespace to |ASSETS|VMWARE|");
                assetAttributes = new CommonAssetAttributesDto();
                assetAttributes.setAccessControlId("|ASSETS|VMWARE|");
            }
            Operations operation = Operations.OPERATION_GRANULAR_RESTORE;
            // The granular-restore operation is checked against whichever access-control id was
            // found, or the fallback namespace.
            checkAssetAccess(vmCheckAccessHelper, assetAttributes.getAccessControlId(), operation);
        }
        LOGGER.info("Asset access validated.");

        // Regenerates vmRestoreGuid, so the credential stored next is keyed by the GUID written
        // into this buffer's restore spec.
        List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions, imageManager);

        addGuestVmCredential(vmRestoreGuid, recoveryObject.getVmRecoveryDestination().getVmUsername(), recoveryObject.getVmRecoveryDestination()
                .getVmPassword());
        try {
            // Protocol 169 matches the second field of the buffer header written in
            // buildRecoveryBuffer.
            bprdRequestManager.setBprdProtocol(169);
        } catch (UnsupportedProtocolException e1) {
            LOGGER.error("Invalid protocol provided in the request: " + e1.getProtocol());
            throw new NBDaoException(130);
        }

        RecoveryResponse recoveryResponse = new RecoveryResponse();

        VmFileRecoveryResponseAttributes attributes = new VmFileRecoveryResponseAttributes();
        long jobId = bprdRequestManager.invokeBprdForAgentlessFileRecovery(bprdBufferForRecovery,
                authorizationSubjectManager.getAuthorizationData());
        // A job id of 0 puts the space-joined request buffer, with its token masked, into the
        // response message.
        if (jobId == 0L) {
            String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
            attributes.setMsg(msg);
            recoveryResponse.setTestMsg(msg);
        } else {
            attributes.setMsg("Recovery job started successfully.");
        }

        // The job id and the attributes node form the response values; the whole response is then
        // converted back to a JsonNode for the caller.
        recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));

        return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    /**
     * Validates the pre-check options, checks vCenter access and the destination topology, then
     * sends an XML validation query over the proxy query path and returns the parsed items.
     * Destination validation uses isValidRestoreDestination, which turns any validator exception
     * into a plain validation failure.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        ObjectMapper mapper = new ObjectMapper();
        RecoveryRequest preRecoveryCheckRequest = mapper.convertValue(preRecoveryCheckRequestNode, RecoveryRequest.class);

        if (preRecoveryCheckRequest == null) {
            LOGGER.error("PreRecoveryCheck request is not specified.");
            throw new InvalidInputException(9953);
        }

        String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();
        if (!"vmAgentlessFilePreRecoveryCheckRequest".equals(preRecoveryCheckRequestType)) {
            LOGGER.error("PreRecoveryCheck request type is invalid.");
            throw new InvalidInputException(9954);
        }

        VmFilePreRecoveryCheckRequestAttributes preRecoveryCheckRequestAttributes = mapper.convertValue(
                preRecoveryCheckRequest.getAttributes(), VmFilePreRecoveryCheckRequestAttributes.class);

        // A missing attributes object, missing options or a JSON null options value all reach the
        // else branch, which reuses the missing-request error code.
        if (preRecoveryCheckRequestAttributes != null && (preRecoveryCheckRequestAttributes.getRecoveryOptions() != null)
                && !preRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {

            VmFilePreRecoveryCheckOptions preRecoveryCheckOptions = mapper.convertValue(
                    preRecoveryCheckRequestAttributes.getRecoveryOptions(), VmFilePreRecoveryCheckOptions.class);

            validatePreRecoveryCheckOptions(preRecoveryCheckOptions);
            LOGGER.info("PreRecoveryCheck Options validated.");

            LOGGER.info("Validating Recovery Destination: (" + preRecoveryCheckOptions.getvCenter() + ", "
                    + preRecoveryCheckOptions.getEsxiServer() + ")");
            // RBAC on vCenter Server
            if (bprdRequestManager.featureToggle.isFeatureEnabled(1)
                    && !hasVmServerAccess(vmServerRbacService, preRecoveryCheckOptions.getvCenter(),
                            Operations.OPERATION_RESTORE_DESTINATION)) {
                // Unchecked Shiro exception, raised only when feature toggle 1 is on and the user
                // lacks restore-destination rights on the vCenter.
                throw new UnauthorizedException();
            }
            // False covers both a rejected topology and any exception swallowed by
            // isValidRestoreDestination.
            if (!isValidRestoreDestination(preRecoveryCheckOptions.getvCenter(), preRecoveryCheckOptions.getEsxiServer())) {
                LOGGER.error("Recovery Destination Validation failed.");
                throw new JwtException(9908);
            }
            LOGGER.info("Recovery Destination Validated.");

            // The same GUID goes into the XML, keys the stored credential and is used to remove it
            // in the finally block.
            vmRestoreGuid = UUID.randomUUID().toString();
            LOGGER.debug("Generated restore GUID: " + vmRestoreGuid);

            String inputValidationXml = RecoveryParsers.buildVmFilePreRecoveryCheckInputValidationXml(preRecoveryCheckOptions,
                    vmRestoreGuid);

            // The query carries the caller's JWT, targets the recovery host, names the vCenter and
            // uses the validation XML as its payload.
            List<String> preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
                    authorizationSubjectManager.getJwt(), preRecoveryCheckOptions.getRecoveryHost(), 4,
                    1, inputValidationXml, preRecoveryCheckOptions.getvCenter());
            // Add guest vm credential
            addGuestVmCredential(vmRestoreGuid, preRecoveryCheckOptions.getVmUsername(), preRecoveryCheckOptions.getVmPassword());
            // The credential is stored before the try, so if storing fails the finally block does
            // not run and there is nothing to remove.
            String preRecoveryCheckXmlStr;
            try {
                bprdRequestManager.setBprdProtocol(136);
                // A null reply fails at isEmpty with a NullPointerException, which the generic
                // catch turns into the standard failure message.
                preRecoveryCheckXmlStr = bprdRequestManager.invokeBprdForVmProxyQuery(preRecoveryCheckRequestList,
                        authorizationSubjectManager.getAuthorizationData(),
                        new BprdResponseHandler("pre-recovery-check"));

                if (preRecoveryCheckXmlStr.isEmpty()) {
                    LOGGER.error("Pre-Recovery-Check XML data is not fetched from the bprd.");
                    throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
                }
            } catch (NBDaoException e) {
                LOGGER.error("Exception invoking pre-recovery-check request: " + e);
                String localizedMessage = "recovery.error.preRecoveryCheck.Failed";
                // bprd error codes map to message keys: 20 gives 2325 in restricted restore mode
                // and 2321 otherwise, 25 or 48 give 2320, 46 names the recovery host, and any
                // other code keeps the generic key. For example, code 48 ends as a
                // LocalizableMessage with key "2320".
                if (20 == e.getErrorCode()) {
                    if (preRecoveryCheckOptions.getRestrictedRestoreMode()) {
                        localizedMessage = String.valueOf(2325);
                    } else {
                        localizedMessage = String.valueOf(2321);
                    }
                } else if (25 == e.getErrorCode() || 48 == e.getErrorCode()) {
                    localizedMessage = String.valueOf(2320);
                } else if (46 == e.getErrorCode()) {
                    throw new NBException(new LocalizableMessage("recovery.error.recoveryHostNotAllowed", new String[] {preRecoveryCheckOptions.getRecoveryHost()}));
                }
                throw new NBException(new LocalizableMessage(localizedMessage));
            } catch (Exception e) {
                // Catches every other exception, runtime ones included, so callers see only the
                // generic pre-check failure.
                LOGGER.error("Exception invoking pre-recovery-check request: " + e);
                throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
            } finally {
                // Runs on success and on failure; if removal itself throws, that exception
                // replaces any exception already propagating.
                removeGuestVmCredential(vmRestoreGuid);
            }
            // The XML is parsed only after the finally block has removed the credential.
            return preRecoveryCheckResponseParser.parseVMwarePreRecoveryCheckResponse(preRecoveryCheckXmlStr, true);
        } else {
            LOGGER.error("Pre-Recovery check options are not specified.");
            throw new InvalidInputException(9953);
        }
    }

    /**
     * Same flow as startPreRecoveryCheck with two differences: destination validation uses
     * isValidRestoreDestinationV4, which lets a missing resource propagate and reports invalid
     * topology input as 8806, and bprd failures become NBException with numeric codes instead of
     * message keys.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        
            ObjectMapper mapper = new ObjectMapper();
            RecoveryRequest preRecoveryCheckRequest = mapper.convertValue(preRecoveryCheckRequestNode, RecoveryRequest.class);

            if (preRecoveryCheckRequest == null) {
                LOGGER.error("PreRecoveryCheck request is not specified.");
                throw new InvalidInputException(9953);
            }

            String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();
            if (!"vmAgentlessFilePreRecoveryCheckRequest".equals(preRecoveryCheckRequestType)) {
                LOGGER.error("PreRecoveryCheck request type is invalid.");
                throw new InvalidInputException(9954);
            }

            VmFilePreRecoveryCheckRequestAttributes preRecoveryCheckRequestAttributes = mapper.convertValue(
                    preRecoveryCheckRequest.getAttributes(), VmFilePreRecoveryCheckRequestAttributes.class);

            if (preRecoveryCheckRequestAttributes != null && (preRecoveryCheckRequestAttributes.getRecoveryOptions() != null)
                    && !preRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {

                VmFilePreRecoveryCheckOptions preRecoveryCheckOptions = mapper.convertValue(
                        preRecoveryCheckRequestAttributes.getRecoveryOptions(), VmFilePreRecoveryCheckOptions.class);

                validatePreRecoveryCheckOptions(preRecoveryCheckOptions);
                LOGGER.info("PreRecoveryCheck Options validated.");

                LOGGER.info("Validating Recovery Destination: (" + preRecoveryCheckOptions.getvCenter() + ", "
                        + preRecoveryCheckOptions.getEsxiServer() + ")");
                // RBAC on vCenter Server
                if (bprdRequestManager.featureToggle.isFeatureEnabled(1)
                        && !hasVmServerAccess(vmServerRbacService, preRecoveryCheckOptions.getvCenter(),
                                Operations.OPERATION_RESTORE_DESTINATION)) {
                    throw new UnauthorizedException();
                }
                // Besides returning false, this can throw ResourceNotFoundException or
                // InvalidInputException 8806.
                if (!isValidRestoreDestinationV4(preRecoveryCheckOptions.getvCenter(), preRecoveryCheckOptions.getEsxiServer())) {
                    LOGGER.error("Recovery Destination Validation failed.");
                    throw new JwtException(9908);
                }
                LOGGER.info("Recovery Destination Validated.");

                vmRestoreGuid = UUID.randomUUID().toString();
                LOGGER.debug("Generated restore GUID: " + vmRestoreGuid);

                String inputValidationXml = RecoveryParsers.buildVmFilePreRecoveryCheckInputValidationXml(preRecoveryCheckOptions,
                        vmRestoreGuid);

                List<String> preRecoveryCheckRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
                        authorizationSubjectManager.getJwt(), preRecoveryCheckOptions.getRecoveryHost(), 4,
                        1, inputValidationXml, preRecoveryCheckOptions.getvCenter());
                // Add guest vm credential
                addGuestVmCredential(vmRestoreGuid, preRecoveryCheckOptions.getVmUsername(), preRecoveryCheckOptions.getVmPassword());
                String preRecoveryCheckXmlStr;
                try {
                    bprdRequestManager.setBprdProtocol(136);
                    preRecoveryCheckXmlStr = bprdRequestManager.invokeBprdForVmProxyQuery(preRecoveryCheckRequestList,
                            authorizationSubjectManager.getAuthorizationData(),
                            new BprdResponseHandler("pre-recovery-check"));

                    if (preRecoveryCheckXmlStr.isEmpty()) {
                        LOGGER.error("Pre-Recovery-Check XML data is not fetched from the bprd.");
                        throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
                    }
                } catch (NBDaoException e) {
                    LOGGER.error("Exception invoking pre-recovery-check request: " + e + " Error code: " + e.getErrorCode());
                    String localizedMessage = "recovery.error.preRecoveryCheck.Failed";
                    // Code 20 becomes 2325 or 2321 depending on restricted restore mode; 25, 48,
                    // 23 and 61 all become 2320; 46 names the recovery host; other codes fall
                    // through to the generic message. For example, code 61 ends as NBException
                    // 2320.
                    if (20 == e.getErrorCode()) {
                        if (preRecoveryCheckOptions.getRestrictedRestoreMode()) {
                            throw new NBException(2325);
                        } else {
                            throw new NBException(2321);
                        }
                    } else if (25 == e.getErrorCode() || 48 == e.getErrorCode() || 23 == e.getErrorCode()
                            || 61 == e.getErrorCode()) {
                        throw new NBException(2320);
                    } else if (46 == e.getErrorCode()) {
                        throw new NBException(new LocalizableMessage("recovery.error.recoveryHostNotAllowed", new String[] {preRecoveryCheckOptions.getRecoveryHost()}));
                    }
                    throw new NBException(new LocalizableMessage(localizedMessage));
                } catch (Exception e) {
                    LOGGER.error("Exception invoking pre-recovery-check request: " + e);
                    throw new NBException(new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
                } finally {
                    // Same cleanup as the first version; it also runs when one of the mapped
                    // NBExceptions above is thrown.
                    removeGuestVmCredential(vmRestoreGuid);
                }
                return preRecoveryCheckResponseParser.parseVMwarePreRecoveryCheckResponse(preRecoveryCheckXmlStr, true);
            } else {
                LOGGER.error("Pre-Recovery check options are not specified.");
                throw new InvalidInputException(9953);
            }
    }

    /**
     * This method will build recovery buffer
     * 
     * @param recoveryObject
     * @param recoveryOptions
     * @return Returns bprd buffer list
     * @throws NBDaoException
     * @throws CyviRaLocalizableException
     * @throws EntityNotFoundException
     * @throws JwtException
     * @throws InvalidInputException
     */
    private List<String> buildRecoveryBuffer(VmFileRecoveryObject recoveryObject, VmFileRecoveryOptions recoveryOptions,
            IImageManager imageManager) throws NBDaoException, CyviRaLocalizableException, EntityNotFoundException, JwtException {
        // Builds the ordered request lines for a recovery from the destination fields set by
        // setVmRecoveryDestination. Along the way it validates the destination, repeats the RBAC
        // checks for the post-override VM, fills the bprd builder and may set the backup time.
        List<String> restoreRequestList = new ArrayList<>();
        // A new GUID per call; startRecovery stores the guest credential under it after this
        // method returns.
        vmRestoreGuid = UUID.randomUUID().toString();
        LOGGER.debug("Generated restore GUID: " + vmRestoreGuid);

        LOGGER.info("Validating Recovery Destination: (" + vCenter + ", " + vmESXiHost + ")");
        // The V4 variant is used, so a missing topology resource or invalid input surfaces as its
        // own exception rather than a plain validation failure.
        if (!isValidRestoreDestinationV4(vCenter, vmESXiHost)) {
            LOGGER.error("Recovery Destination Validation failed.");
            throw new JwtException(9908);
        }
        
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)
                && !hasVmServerAccess(vmServerRbacService, vCenter, Operations.OPERATION_RESTORE_DESTINATION)) {
            throw new UnauthorizedException();
        }
        CommonAssetAttributesDto assetAttributes = null;
        // This lookup uses the request's instance UUID and vCenter, unlike the check in
        // startRecovery, which used the backed-up VM's identity.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            try {
                assetAttributes = recoveryRBACAsset.getAssetAttributes(vmInstanceUuid, vCenter);
                // A found asset also supplies the display name that generateRestoreSpec puts into
                // the restore spec.
                vmDisplayName = assetAttributes.getDisplayName();
            } catch (NotInRepositoryException ne) {
                LOGGER.debug("GET assets returned 0 assets. Setting Namespace to |ASSETS|VMWARE|");
                assetAttributes = new CommonAssetAttributesDto();
                assetAttributes.setAccessControlId("|ASSETS|VMWARE|");
            }
            Operations operation = Operations.OPERATION_GRANULAR_RESTORE;
            checkAssetAccess(vmCheckAccessHelper, assetAttributes.getAccessControlId(), operation);
        }
        LOGGER.info("Recovery Destination Validated.");

        LOGGER.info("Validating : Overwrite Authorization");
        // Check RBAC access on Assets against OPERATION_RESTORE_OVERWRITE
        if (recoveryOptions.getOverwriteExistingFiles() && assetAttributes != null) {
            // assetAttributes is non-null only when feature toggle 1 is on, so this overwrite
            // check runs only then, and only when existing files are to be overwritten.
            Operations operation = Operations.OPERATION_RESTORE_OVERWRITE;
            checkAssetAccess(vmCheckAccessHelper, assetAttributes.getAccessControlId(), operation);
        }
        LOGGER.info("Validated : Overwrite Authorization");

        // Construct the VM Server String
        constructVixServerString();

        LOGGER.debug("Fetching VM File details");
        // The file list is queried for the same client and time window that
        // validateAndPopulateRecoveryPoint set.
        String response = imageManager.fileListRequest(40, getClientName(), Constants.Workload.VMWARE,
                getMasterServer(), getStartTime(), getEndTime());

        List<String> parsedFileList = parser.parseFileList(response);
        // Only a zero backup time is filled in, from element 13 of the parsed list; a shorter list
        // throws IndexOutOfBoundsException and non-numeric text throws NumberFormatException.
        if (getBackupTime() == 0) {
            setBackupTime((Long.parseLong(parsedFileList.get(13))));
        }

        // Only a null list is rejected here; getFileTriplets rejects an empty one with the same
        // code.
        isVmFileListValid(recoveryObject.getVmFiles());
        List<String> restoreFiles = getFileTriplets(recoveryObject.getVmFiles());
        // Reads the instance UUID, GUID, datastore, staging location and display name fields, so
        // it must follow the GUID generation and the asset lookup above.
        String restoreSpec = generateRestoreSpec(recoveryOptions.getRestrictedRestoreMode());
        // The file triplets carry sources only; the file list, alternate directory, flatten flag
        // and append string go to the inherited rename-content builder.
        String renameContent = generateFileRecoveryRenameContent(recoveryObject.getAlternateLocationDirectory(),
                recoveryObject.getFlattenDirectoryStructure(), recoveryObject.getAppendString(), true, recoveryObject.getVmFiles());

        // Together with constructVixServerString above, fills the shared builder from getBuilder()
        // before generateBprdOptionsBuffer is called for the header.
        build(recoveryObject, recoveryOptions);

        String bprdBuffer;
        
        // With feature toggle 1 on, the header is 329200, then 169, the token length, a JSON
        // object holding the JWT under "token", and the options buffer.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            String contextToken;
            if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
                contextToken = authorizationSubjectManager.getJwt();
            } else {
                contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.VMWARE, getClientName());
            }
            // The length covers the JSON wrapper, whose fixed characters add 12, so a
            // 100-character token gives 112.
            int tokenLen = contextToken.length() + 12;
            bprdBuffer = new StringBuilder().append("329200 169 ").append(tokenLen).append(" ").append("{").append("\"token\"").append(":")
                    .append("\"").append(contextToken).append("\"").append("}").append(" ").append(generateBprdOptionsBuffer()).toString();
        } else {
            // Without the toggle the header has no token and starts with 329199.
            bprdBuffer = "329199 169 " + generateBprdOptionsBuffer();
        }

        // Lines go to bprd in this order: header, restore spec, rename content, one triplet per
        // file, then the CONTINUE RESTORE terminator; two files give six lines.
        restoreRequestList.add(bprdBuffer);
        restoreRequestList.add(restoreSpec);
        restoreRequestList.add(renameContent);
        restoreRequestList.addAll(restoreFiles);
        restoreRequestList.add("CONTINUE RESTORE");
        // Agentless secrets and the JWT are masked before logging, and the masking runs only when
        // debug logging is enabled.
        if (LOGGER.isDebugEnabled()) {
            String maskedRequest = LoggerUtil.getAgentlessMaskedLogMessage(restoreRequestList.toString());
            maskedRequest = LoggerUtil.getJWTMaskedLogMessage(maskedRequest);
            LOGGER.debug("Recovery Request:" + maskedRequest);
        }
        return restoreRequestList;
    }

    /**
     * Validate the recovery destination against the VMware topology.
     * 
     * @param vCenter
     * @param esxiServer
     * @return
     */
    private Boolean isValidRestoreDestination(String vCenter, String esxiServer) {
        // Any exception from the validator is logged and reported as an invalid destination, so
        // callers cannot tell a validator failure from a rejection.
        boolean isValid = false;

        try {
            isValid = vmwareTopologyValidatorService.validateNodeInHierarchy(vCenter, esxiServer);
        } catch (Exception e) {
            LOGGER.error(e);
        }

        return isValid;

    }

    /**
     * Validate the recovery destination against the VMware topology.
     * 
     * @param vCenter
     * @param esxiServer
     * @return
     * @throws InvalidInputException 
     */
    private Boolean isValidRestoreDestinationV4(String vCenter, String esxiServer) throws InvalidInputException {
        // ResourceNotFoundException is rethrown as is; since the method does not declare it, it
        // must be unchecked. The config module's InvalidInputException becomes this module's
        // InvalidInputException 8806, and any other exception is logged and yields false.
        boolean isValid = false;

        try {
            isValid = vmwareTopologyValidatorService.validateNodeInHierarchy(vCenter, esxiServer);
        } catch (ResourceNotFoundException re) {
            LOGGER.error(re);
            throw re;
        } catch (com.cyvira.config.vmware.exception.InvalidInputException ie) {
            LOGGER.error(ie);
            throw new InvalidInputException(8806);
        } catch (Exception e) {
            LOGGER.error(e);
        }

        return isValid;
    }

    /**
     * This method will generate vmware Agentless restore spec buffer
     * 
     * @param restrictedRestoreMode
     * @return
     */
    private String generateRestoreSpec(Boolean restrictedRestoreMode) throws NBException {
        // Serializes a built VmAgentlessRestoreSpec to JSON and prefixes its length, so a
        // 57-character JSON string becomes "57 " followed by the JSON. The length is
        // String.length(), a count of UTF-16 chars, not UTF-8 bytes. A serialization failure
        // becomes NBException with key 2309.
        StringBuilder builder = new StringBuilder();
        String jsonString = "";

        ObjectMapper mapper = new ObjectMapper();

        // Built from the current field values, so a staging location or display name that was
        // never set goes in as null.
        VmAgentlessRestoreSpec restoreSpec = new VmAgentlessRestoreSpec(vmInstanceUuid, vmRestoreGuid, vmDatastore, vmStagingLocation,
                vmDisplayName, restrictedRestoreMode);

        restoreSpec.build();

        try {
            jsonString = mapper.writeValueAsString(restoreSpec);
        } catch (JsonProcessingException e) {
            LOGGER.error("Failed to generate agentless restore spec");
            throw new NBException(new LocalizableMessage(String.valueOf(2309)));
        }

        builder.append(jsonString.length()).append(" ").append(jsonString);

        return builder.toString();
    }

    /**
     * This method will set data in the bprdBuilder
     */
    public void build(VmFileRecoveryObject recoveryObject, VmFileRecoveryOptions recoveryOptions) throws NBException {
        // Maps the recovery options onto the bprd builder: keep is 0 when overwriting existing
        // files and 1 otherwise, the mount-point flag is 1 when restricting mount points, and link
        // options come from populateLinkOptions. The current time in epoch seconds goes to the
        // inherited setBprdRecoveryInfoValues along with the fixed values given here.
        LOGGER.debug("Set the bprd values for VMware Agentless Restore from the restore parameters received");
        int keep = recoveryOptions.getOverwriteExistingFiles() ? 0 : 1;
        int restrictMountPoints = recoveryOptions.getRestrictMountPoints() ? 1 : 0;
        int linkOptions = populateLinkOptions(recoveryOptions.getRenameSoftLinks(), recoveryOptions.getRenameHardLinks(),
                recoveryOptions.getRestrictedRestoreMode());

        long currentTimeInUnix = Instant.now().getEpochSecond();
        setBprdRecoveryInfoValues(40, 0, keep, Integer.MIN_VALUE, 0, currentTimeInUnix, "NONE",
                "NONE");
        getBuilder().renameLink(linkOptions).fileSystem(restrictMountPoints);
    }

    /**
     * Gives 3 in restricted restore mode whatever the link flags are; otherwise 1 for both soft
     * and hard links, 2 for soft only, 3 for hard only and 0 for neither. For example, soft true,
     * hard false and restricted false give 2. The parameters are Boolean objects, so a null flag
     * that gets evaluated fails with a NullPointerException on unboxing.
     */
    @Override
    public int populateLinkOptions(Boolean softLinks, Boolean hardLinks, Boolean restrictedRestoreMode) {
        int options = 0;
        if (restrictedRestoreMode) {
            options = 3;
        } else {
            if (softLinks && hardLinks) {
                options = 1;
            } else if (softLinks && !hardLinks) {
                options = 2;
            } else if (!softLinks && hardLinks) {
                options = 3;
            }
        }

        return options;
    }

    /**
     * This method will generate vmware file recovery bprd buffer
     * 
     * @param files
     * @return
     * @throws InvalidInputException
     */
    public List<String> getFileTriplets(List<SourceDestination> files) throws InvalidInputException {

        // Builds one "start end source" line per file from the window set by
        // validateAndPopulateRecoveryPoint, so start 100, end 200 and source /etc/hosts give "100
        // 200 /etc/hosts"; a null or empty list throws 2306.
        if (files != null && !files.isEmpty()) {
            String start = String.valueOf(getStartTime());
            String end = String.valueOf(getEndTime());
            List<String> fileTriplets = new ArrayList<>();

            for (SourceDestination source : files) {
                StringBuilder builder = new StringBuilder();
                builder.append(start).append(" ").append(end).append(" ").append(source.getSource());
                fileTriplets.add(builder.toString());
            }
            return fileTriplets;
        } else {
            throw new InvalidInputException(2306);
        }
    }

    /**
     * This method will set vmware recovery destination for agentless recovery
     * 
     * @param recoveryObject
     * @param imageManager
     * @throws NBDaoException
     * @throws CyviRaLocalizableException
     * @throws EntityNotFoundException
     * @throws JwtException
     */
    private void setVmRecoveryDestination(VmFileRecoveryObject recoveryObject, IImageManager imageManager) throws NBDaoException,
            CyviRaLocalizableException, EntityNotFoundException, JwtException {
        // Queries the backup's VM list, fills the destination fields from it, snapshots the
        // backed-up instance UUID and vCenter for the asset check, then lets each non-null request
        // value replace the matching field. A null request value keeps the VM-list value, and the
        // transport mode keeps its default when neither source sets it.
        LOGGER.debug("Fetching VM server list");
        String response = imageManager.vmListRequest(40, getClientName(), Constants.Workload.VMWARE,
                getMasterServer(), getStartTime(), getEndTime());

        // Setting default values
        LOGGER.debug("Setting default values for vCenter, vmProxy, vmESXiHost, vmDatastore, vmInstanceUuid, and vmTransportMode");

        // Writes vCenter, proxy, ESXi host, datastore, instance UUID, transport mode and display
        // name for whichever markers the parsed list contains.
        extractVixServerString(parser.parseVMList(response));
        // These are set for authorization needs because instanceUUID will change in the request
        this.assetInstanceUuid = vmInstanceUuid;
        this.assetVmServer = vCenter;
        
        VmRecoveryDestination destination = recoveryObject.getVmRecoveryDestination();

        if (destination.getvCenter() != null) {
            vCenter = destination.getvCenter();
            LOGGER.debug("New value of vCenter: " + vCenter);
        }
        if (destination.getRecoveryHost() != null) {
            vmProxy = destination.getRecoveryHost();
            LOGGER.debug("New value of vmProxy: " + vmProxy);
        }
        if (destination.getEsxiServer() != null) {
            vmESXiHost = destination.getEsxiServer();
            LOGGER.debug("New value of vmESXiHost: " + vmESXiHost);
        }
        if (destination.getDatastore() != null) {
            vmDatastore = destination.getDatastore();
            LOGGER.debug("New value of vmDatastore: " + vmDatastore);
        }
        if (destination.getInstanceUuid() != null) {
            vmInstanceUuid = destination.getInstanceUuid();
            LOGGER.debug("New value of vmInstanceUuid: " + vmInstanceUuid);
        }
        if (destination.getTransportMode() != null) {
            vmTransportMode = destination.getTransportMode();
            LOGGER.debug("New value of vmTransportMode: " + vmTransportMode);
        }
        if (destination.getStagingLocation() != null) {
            vmStagingLocation = destination.getStagingLocation();
            LOGGER.debug("New value of vmStagingLocation: " + vmStagingLocation);
        }
    }

    /**
     * Construct the VMWare server string
     */
    public void constructVixServerString() {
        // Produces "<vCenter>;<proxy>;vmtm=<transport>" with NONE for a null or empty vCenter or
        // proxy: vCenter "vc1", no proxy and the default mode give
        // "vc1;NONE;vmtm=san:hotadd:nbd:nbdssl". The result is stored on the builder.
        LOGGER.debug("Construct the VM Server String");
        final String vmtmString = ";vmtm=";
        String vmServerString;
        if (vCenter != null && vCenter.length() > 0 && vmProxy != null && vmProxy.length() > 0) {
            vmServerString = vCenter + ";" + vmProxy + vmtmString + vmTransportMode;
        } else if (vCenter == null || vCenter.length() == 0) {
            if (vmProxy == null || vmProxy.length() <= 0) {
                vmServerString = "NONE;NONE" + vmtmString + vmTransportMode;
            } else {
                vmServerString = "NONE;" + vmProxy + vmtmString + vmTransportMode;
            }
        } else if (vmProxy == null || vmProxy.length() == 0) {
            vmServerString = vCenter + ";NONE" + vmtmString + vmTransportMode;
        } else {
            vmServerString = "NONE;NONE" + vmtmString + vmTransportMode;
        }
        getBuilder().vmServer(vmServerString);
    }

    /**
     * Extract vmServeritem string from response
     * 
     * @param vmList
     */
    public void extractVixServerString(List<String> vmList) {
        // Reads "key=value" entries, splitting at the first '=' so values may contain '='; entries
        // without '=' or starting with it are skipped. Each value is re-decoded through a strict
        // UTF-8 decoder, falling back to the raw text on error. A key containing one of the
        // markers sets the matching field, tested in the order shown so the first match wins, and
        // a later entry for the same marker overwrites an earlier one; "x/VMPROXY=p1" sets vmProxy
        // to "p1".
        LOGGER.debug("Extracting VM information: " + vmList.toString());
        int startPosition;
        String serverData;
        String serverStringTemp;
        String serverString;
        Charset charset;
        CharsetDecoder decoder;

        for (String option : vmList) {
            startPosition = option.indexOf('=');

            if (startPosition > 0) {
                serverData = option.substring(0, startPosition);
                serverStringTemp = option.substring(startPosition + 1);
                charset = Charset.forName("UTF-8");
                decoder = charset.newDecoder();
                try {
                    serverString = decoder.decode(ByteBuffer.wrap(serverStringTemp.getBytes("UTF-8"))).toString();
                } catch (UnsupportedEncodingException | CharacterCodingException e) {
                    LOGGER.error(e);
                    serverString = serverStringTemp;
                }

                if (serverData.contains("/VMSERVER")) {
                    LOGGER.debug("Setting vCenter as: " + serverString);
                    vCenter = serverString;

                } else if (serverData.contains("/VMPROXY")) {
                    LOGGER.debug("Setting proxy as: " + serverString);
                    vmProxy = serverString;

                } else if (serverData.contains("/RestoreTransport")) {
                    LOGGER.debug("Setting transport mode as: " + serverString);
                    vmTransportMode = serverString;

                } else if (serverData.contains("/ESXHOST")) {
                    LOGGER.debug("Setting ESX host as: " + serverString);
                    vmESXiHost = serverString;

                } else if (serverData.contains("/VMXDIR")) {
                    LOGGER.debug("Setting datastore as: " + serverString);
                    vmDatastore = serverString;

                } else if (serverData.contains("/VMUUID")) {
                    LOGGER.debug("Setting Instance UUID as: " + serverString);
                    vmInstanceUuid = serverString;

                } else if (serverData.contains("/DisplayName")) {
                    LOGGER.debug("Setting Display Name as: " + serverString);
                    vmDisplayName = serverString;
                }
            }
        }
    }

    /**
     * This method will validate the restore transport mode specified
     * 
     * @param transportMode
     * @throws InvalidInputException
     */
    private void validateTransportMode(String transportMode) throws InvalidInputException {

        // The token checks apply only to a non-null mode: it is split on ':' and each token must
        // be san, hotadd, nbd or nbdssl, with no repeats and at most four tokens. "nbd:nbdssl"
        // passes, "nbd:nbd" fails because its set has one element for two tokens, and "nbd::san"
        // fails on the empty token; String.split drops trailing empty strings, so "nbd:" yields
        // one token and passes.
        ValidationUtils.checkForNotNullAndBlank(transportMode, 9919);
        if (transportMode != null) {
            String[] transportModeTokens = transportMode.split(":");

            // The allowed tokens come from the same string as the vmTransportMode default, so that
            // default passes this check.
            Set<String> vmTransportModeSet = new HashSet<>(Arrays.asList("san:hotadd:nbd:nbdssl".split(":")));
            Set<String> inputTransportModeSet = new HashSet<>(Arrays.asList(transportModeTokens));

            // Check whether input array length and set length are same
            if (transportModeTokens.length > 4 || inputTransportModeSet.size() != transportModeTokens.length) {
                throw new InvalidInputException(9906);
            }

            for (String token : transportModeTokens) {
                if (!vmTransportModeSet.contains(token)) {
                    throw new InvalidInputException(9906);
                }

            }
        }

    }

    /**
     * This method will validate the properties within VmFileRecoveryObject.
     * 
     * @param recoveryObject
     * @throws InvalidInputException
     */
    public void validateRecoveryObject(VmFileRecoveryObject recoveryObject) throws InvalidInputException {

        // A null object is rejected with 9968; otherwise the alternate directory and append string
        // are checked first, then the destination and the file list.
        if (recoveryObject == null) {
            LOGGER.error("RecoveryObject value not provided");
            throw new InvalidInputException(9968);
        } else {
            String altDirectory = recoveryObject.getAlternateLocationDirectory();
            String appendString = recoveryObject.getAppendString();
            VmRecoveryDestination recoveryDestination = recoveryObject.getVmRecoveryDestination();

            ValidationUtils.checkForNotNullAndBlank(altDirectory, 2301);
            ValidationUtils.checkForNotNullAndBlank(appendString, 2317);
            validateRecoveryDestination(recoveryDestination);
            validateVmFiles(recoveryObject.getVmFiles());
        }
    }

    /**
     * This method will validate the properties within VmFilePreRecoveryCheckOptions
     * 
     * @param options
     * @throws InvalidInputException
     */
    public void validatePreRecoveryCheckOptions(VmFilePreRecoveryCheckOptions options) throws InvalidInputException {

        // Host, vCenter, ESXi server, instance UUID, username, password and size are checked with
        // the null-or-blank check, the size in its string form; the datastore is required only
        // outside restricted restore mode, and the staging location uses the not-null-and-blank
        // check. Username and password share code 2305.
        if (options == null) {
            LOGGER.error("Pre-Recovery check options not provided");
            throw new InvalidInputException(9953);
        } else {
            ValidationUtils.checkForNullOrBlank(options.getRecoveryHost(), 9917);
            ValidationUtils.checkForNullOrBlank(options.getvCenter(), 9920);
            ValidationUtils.checkForNullOrBlank(options.getEsxiServer(), 9914);
            ValidationUtils.checkForNullOrBlank(options.getInstanceUuid(), 2302);
            if (!options.getRestrictedRestoreMode()) {
            	ValidationUtils.checkForNullOrBlank(options.getDatastore(), 2304);
            }
            ValidationUtils.checkForNotNullAndBlank(options.getStagingLocation(), 2303);
            ValidationUtils.checkForNullOrBlank(options.getVmUsername(), 2305);
            ValidationUtils.checkForNullOrBlank(options.getVmPassword(), 2305);
            ValidationUtils.checkForNullOrBlank(String.valueOf(options.getSizeKB()), 2310);
        }
    }

    /**
     * Validate VM File restore specification.
     * 
     * @param vmFileList
     * @throws InvalidInputException
     */
    @Override
    public void isVmFileListValid(List<SourceDestination> vmFileList) throws InvalidInputException {

        // Only null is rejected; an empty list passes here and is caught later by getFileTriplets.
        if (vmFileList == null) {
            throw new InvalidInputException(2306);
        }

    }

    /**
     * Validate recovery destination
     * 
     * @param destination
     * @throws InvalidInputException
     */
    private void validateRecoveryDestination(VmRecoveryDestination destination) throws InvalidInputException {
        // A null destination gives 2300. vCenter, ESXi server, host, instance UUID, datastore and
        // staging location use a different check from username and password; any of them that is
        // null keeps its VM-list value in setVmRecoveryDestination.
        if (destination == null) {

            LOGGER.error("VmRecoveryDestination value not provided");
            throw new InvalidInputException(2300);
        } else {
            ValidationUtils.checkForNotNullAndBlank(destination.getvCenter(), 9920);
            ValidationUtils.checkForNotNullAndBlank(destination.getEsxiServer(), 9914);
            ValidationUtils.checkForNotNullAndBlank(destination.getRecoveryHost(), 9917);
            ValidationUtils.checkForNotNullAndBlank(destination.getInstanceUuid(), 2302);
            ValidationUtils.checkForNotNullAndBlank(destination.getDatastore(), 2304);
            ValidationUtils.checkForNotNullAndBlank(destination.getStagingLocation(), 2303);
            validateTransportMode(destination.getTransportMode());
            ValidationUtils.checkForNullOrBlank(destination.getVmUsername(), 2305);
            ValidationUtils.checkForNullOrBlank(destination.getVmPassword(), 2305);
        }
    }

    /**
     * Validates the list for file recovery.
     * 
     * @param vmFiles
     * @throws InvalidInputException
     */
    private void validateVmFiles(List<SourceDestination> vmFiles) throws InvalidInputException {

        // A null or empty list gives 2306; for each file, source errors use codes 2307 and 2312
        // and destination errors 2308 and 2313.
        if (vmFiles == null || vmFiles.isEmpty()) {
            throw new InvalidInputException(2306);
        } else {
            for (SourceDestination file : vmFiles) {
                ValidationUtils.checkForNullOrBlank(file.getSource(), 2307);
                ValidationUtils.checkForNullAndStartSlash(file.getSource(), 2312);
                ValidationUtils.checkForNotNullAndBlank(file.getDestination(), 2308);
                ValidationUtils.checkForNullAndStartSlash(file.getDestination(), 2313);
            }
        }
    }

    /**
     * To store credentials of VMware Guest VM for the usage.<br>
     * Invokes addCredential of guest credential helper
     * 
     * @param uuid
     * @param username
     * @param password
     * @throws NBException
     */
    private void addGuestVmCredential(String uuid, String username, String password) throws NBException {
        // Stores the credential under the web-service identity via executeAsWebService, which
        // wraps failures in CallableExecutionException. A config-client NBException,
        // NBDaoException or InvalidCredentialException cause becomes NBException with key 2311, a
        // HostValidationException cause is rewrapped in NBException, and any other cause becomes
        // an UnauthorizedException.
        LOGGER.debug("Saving Guest VM credentials, uuid: " + uuid);
        try {
            Callable<Void> callable = () -> {
                credentialHelper.addCredential(uuid, username, password);
                return null;
            };
            authorizationSubjectManager.executeAsWebService(callable);
        } catch (CallableExecutionException e) {
            if ((e.getCause() instanceof com.cyvira.configclient.exception.NBException
                    || e.getCause() instanceof NBDaoException || e.getCause() instanceof InvalidCredentialException)) {
                LOGGER.error("Failed to save guest VM credentials: ", e.getCause());
                throw new NBException(new LocalizableMessage(String.valueOf(2311)));
            } else if (e.getCause() instanceof HostValidationException) {
                LOGGER.error("Failed to save guest VM credentials: ", e.getCause());
                throw new NBException(e.getCause());
            }
            LOGGER.debug("Unable to execute as webService: ", e.getCause());
            throw new UnauthorizedException("Unable to execute as webService.");
        }
    }

    /**
     * To remove credentials of VMware Guest VM for the job.<br>
     * Invokes removeCredential of guest credential helper
     * 
     * @param uuid
     * @throws NBException
     */
    private void removeGuestVmCredential(String uuid) throws NBException {
        // Mirrors addGuestVmCredential: a config-client NBException or service-layer
        // InvalidInputException cause becomes NBException with key 2316, and any other cause
        // becomes an UnauthorizedException. The service InvalidInputException here is a different
        // class from the one imported for validation errors.
        LOGGER.debug("Removing Guest VM credentials, uuid: " + uuid);
        try {
            authorizationSubjectManager.executeAsWebService(() -> {
                credentialHelper.removeCredential(uuid);
                return null;
            });
        } catch (CallableExecutionException e) {
            if (e.getCause() instanceof com.cyvira.configclient.exception.NBException
                    || e.getCause() instanceof com.cyvira.exception.service.InvalidInputException) {
                LOGGER.error("Failed to remove guest VM credentials: ", e.getCause());
                throw new NBException(new LocalizableMessage(String.valueOf(2316)));
            }
            LOGGER.debug("Unable to execute as webService: ", e.getCause());
            throw new UnauthorizedException("Unable to execute as webService.");
        }
    }
    
    /**
     * Validate the recovery points and set the clientName and date range.
     * 
     * @param recoveryPoint
     * @throws InvalidInputException
     */
    @Override
    public void validateAndPopulateRecoveryPoint(RecoveryPoint recoveryPoint)
            throws NBException, InvalidInputException {
        // A backup id excludes client and filter (9938). A non-null backup id is checked with
        // spaces replaced by %20 and rejected with 9901 if invalid. Without one, a client is
        // required (null gives 9937, the empty string 9933) and is stored with spaces as %20, so
        // "my host" becomes "my%20host"; a filter supplies the start and end dates, and without a
        // filter nulls go to validateAndPopulateTimeInfo.
        String client = recoveryPoint.getClient();
        String backupId = recoveryPoint.getBackupId();
        String odataFilter = recoveryPoint.getFilter();

        // This test uses isNotBlank while the branch below tests backupId != null, so an empty
        // backup id sent with a client passes here and then takes the backup-id path, ignoring the
        // client.
        if (org.apache.commons.lang.StringUtils.isNotBlank(backupId)
                && (org.apache.commons.lang.StringUtils.isNotBlank(client)
                || org.apache.commons.lang.StringUtils.isNotBlank(odataFilter))) {
            LOGGER.debug("Not a valid request. backupId should not be specified along with client or filter data");
            throw new InvalidInputException(9938);
        }

        if (backupId != null) {
            if (!validateBackupId(backupId.replace(" ", "%20"))) {
                throw new InvalidInputException(9901);
            }
        } else {
            if (client != null) {
                // Only the exact empty string is rejected; a whitespace-only client passes and has
                // its spaces encoded as %20.
                if ("".equals(client)) {
                    LOGGER.error("Client is invalid");
                    throw new InvalidInputException(9933);
                }
                setClientName(client.replace(" ", "%20"));

                // Checking filter string and constructing time
                if (org.apache.commons.lang.StringUtils.isNotBlank(odataFilter)) {
                    LOGGER.debug("Filter information is present : " + odataFilter);
                    FilterContext fc = new FilterContext(new RecoveryPointFilterStrategy());
                    // The strategy turns the OData filter into a map whose startDate and endDate
                    // entries are cast to String; a missing entry passes null.
                    Map<String, Object> filterMap = fc.filter(odataFilter);
                    validateAndPopulateTimeInfo((String) filterMap.get("startDate"), (String) filterMap.get("endDate"));
                } else {

                    validateAndPopulateTimeInfo(null, null);

                }
            } else {
                throw new InvalidInputException(9937);
            }
        }

    }
}
