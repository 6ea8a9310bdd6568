/*
 * Validates and runs VMware full-VM recovery and pre-recovery-check requests that arrive as JSON,
 * turning them into bprd request buffers and parsed responses. startRecovery converts the JSON
 * into domain objects and validates them. It then reads the VM's server parameters from a VM list
 * query and checks asset permissions, after which buildRecoveryBuffer and build fill the inherited
 * request builder; the buffer is sent and the job id is returned in a JSON response. The two
 * pre-recovery-check methods validate the request and check the destination vCenter and ESXi host
 * against the topology service. They then send a rendered input-validation XML as a VM proxy query
 * and parse the XML reply into result items. The builder, client name, master server and start and
 * end times come from the superclass and are read and written across these calls, so step order
 * matters; the bean is request scoped, so each request gets its own instance of that state.
 */
package com.cyvira.recovery.managers.vmware;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.configclient.vmware.service.IVMwareTopologyValidatorService;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.recovery.domain.FullVmPreRecoveryCheckRequestAttributes;
import com.cyvira.recovery.domain.FullVmRecoveryRequestAttributes;
import com.cyvira.recovery.domain.ImageDetailsTuple;
import com.cyvira.recovery.domain.RecoveryObject;
import com.cyvira.recovery.domain.RecoveryOptions;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.VmDisk;
import com.cyvira.recovery.domain.vmware.FullVmPreRecoveryCheckObject;
import com.cyvira.recovery.domain.vmware.FullVmPreRecoveryCheckOptions;
import com.cyvira.recovery.domain.vmware.FullVmRecoveryObject;
import com.cyvira.recovery.domain.vmware.FullVmRecoveryOptions;
import com.cyvira.recovery.domain.vmware.FullVmRecoveryResponseAttributes;
import com.cyvira.recovery.domain.vmware.VmEnvironment;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * The implementation class for handling the VMware Full VM recovery and pre recovery check
 * operations.
 */
@RequestScope
@Component
public class VmwareFullVmRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareFullVmRecoveryManager.class);

    /**
     * Answers the topology questions about a destination: whether the ESXi server sits under the
     * vCenter, whether it is a cluster, and the ESX path that replaces a cluster name in the
     * pre-recovery check.
     */
    @Autowired
    private IVMwareTopologyValidatorService vmwareTopologyValidatorService;

    /**
     * Supplies the asset access control id for a VM and the restore context token, and is handed
     * to each ImageBprdManager created for a recovery.
     */
    @Autowired
    private RecoveryRBACAsset recoveryRBACAsset;

    @Autowired
    private FilterCriteriaService rbacFilterCriteriaService;

    /**
     * Passed to hasVmServerAccess to check restore-destination permission on a vCenter whenever
     * feature toggle 1 is enabled.
     */
    @Autowired
    private VmServerRbacService vmServerRbacService;

    /**
     * Passed to checkAssetAccess for the recover and restore-overwrite permission checks in
     * checkAssetAccessOverWriteAndRestore.
     */
    @Autowired
    private VmCheckAccessHelper vmCheckAccessHelper;

    /**
     * Shared by every call in the request: setBprdProtocol is called on it right before each
     * invoke, 226 before a recovery and 136 before a pre-recovery check, and its featureToggle
     * selects which authorization path runs.
     */
    private BprdRequestManager bprdRequestManager;

    /**
     * Parses the raw VM list and file list replies from ImageBprdManager into the map input and
     * string list that createNdmpParamMap and getTupleValues read.
     */
    private BprdResponseParser parser;

    /**
     * Builds the VM proxy query buffer for the pre-recovery checks; recovery buffers are assembled
     * by hand in buildRecoveryBuffer instead.
     */
    private BprdRequestHelper bprdRequestHelper;

    /**
     * Turns the XML returned by the pre-recovery-check proxy query into the validation items that
     * both check methods return.
     */
    private PreRecoveryCheckResponseParser preRecoveryCheckResponseParser;

    @Autowired
    public VmwareFullVmRecoveryManager(BprdRequestManager bprdRequestManager,
            BprdResponseParser parser, BprdRequestHelper bprdRequestHelper, HostsClient hostsClient,
            final AuthorizationSubjectManager authorizationSubjectManager,
            PreRecoveryCheckResponseParser preRecoveryCheckResponseParser) {
        // The superclass keeps the hosts client and the authorization subject manager;
        // authorizationSubjectManager is used below as an inherited field for the JWT and the
        // authorization data.
        super(hostsClient, authorizationSubjectManager);
        this.bprdRequestManager = bprdRequestManager;
        this.parser = parser;
        this.bprdRequestHelper = bprdRequestHelper;
        this.preRecoveryCheckResponseParser = preRecoveryCheckResponseParser;
    }

    @Override
    public String getLocationString(JsonNode recoveryResponseNode) {
        // Converts the generic JSON response back into RecoveryResponse and returns the string
        // form of its job link's "self" entry; a response without that entry makes the toString
        // call throw NullPointerException.
        ObjectMapper mapper = new ObjectMapper();
        RecoveryResponse recoveryResponse =
                mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);

        return recoveryResponse.getJobLink().get("self").toString();
    }

    @Override
    public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
            throws CyviRaLocalizableException, JwtException, EntityNotFoundException {
        String recoveryRequestType;
        FullVmRecoveryOptions recoveryOptions;
        RecoveryPoint recoveryPoint;
        // Stays null when the request has no recovery object or an explicit JSON null, in which
        // case the destination values taken from the VM list are used unchanged.
        FullVmRecoveryObject recoveryObject = null;

        // parse JSON input
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson returns null for a null input node, which the check below rejects with 9902;
            // a node that cannot be bound raises IllegalArgumentException, which the catch at the
            // end of this block turns into 9926.
            RecoveryRequest recoveryRequest =
                    mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
            if (recoveryRequest == null) {
                final String msg = "Recovery request is not specified";
                LOGGER.error(msg);
                throw new InvalidInputException(9902);
            }

            // validate restore request
            recoveryRequestType = recoveryRequest.getType();
            // Only these two type strings are accepted; anything else, including a null type,
            // fails with 9905. The type is carried on so instant recovery can require a temporary
            // datastore and skip the disk list match.
            if (!("recoveryRequest".equals(recoveryRequestType)
                    || "instantRecoveryRequest".equals(recoveryRequestType))) {
                final String msg = "Recovery request type is invalid";
                LOGGER.error(msg);
                throw new InvalidInputException(9905);
            }
            LOGGER.info("Recovery request type : " + recoveryRequestType);

            // validate recovery request attributes
            FullVmRecoveryRequestAttributes fullVmRecoveryRequestAttributes = mapper.convertValue(
                    recoveryRequest.getAttributes(), FullVmRecoveryRequestAttributes.class);

            // validate recovery point
            if (fullVmRecoveryRequestAttributes.getRecoveryPoint() == null) {
                // A recovery point is mandatory for both recovery types; without one the request
                // fails with 9907 before any VM list query is made.
                final String msg = "RecoveryPoint value not provided";
                LOGGER.error(msg);
                throw new InvalidInputException(9907);
            }
            // The recovery point, after the inherited validateAndPopulateRecoveryPoint call,
            // supplies the copy number that is set on the builder before the buffer is built.
            recoveryPoint = mapper.convertValue(fullVmRecoveryRequestAttributes.getRecoveryPoint(),
                    RecoveryPoint.class);
            validateAndPopulateRecoveryPoint(recoveryPoint);
            LOGGER.info("RecoveryPoint validated and populated");

            // validate recovery object
            if (fullVmRecoveryRequestAttributes.getRecoveryObject() != null
                    && !fullVmRecoveryRequestAttributes.getRecoveryObject().isNull()) {
                // Both a missing field and an explicit JSON null skip conversion, leaving
                // recoveryObject null so the VM keeps the server, host and proxy values from the
                // VM list.
                recoveryObject = mapper.convertValue(
                        fullVmRecoveryRequestAttributes.getRecoveryObject(),
                        FullVmRecoveryObject.class);
                validateRecoveryObject(recoveryObject, recoveryRequestType);
                LOGGER.info("Recovery Object validated");
            }

            // validate recovery options
            if (fullVmRecoveryRequestAttributes.getRecoveryOptions() == null
                    || fullVmRecoveryRequestAttributes.getRecoveryOptions().isNull()) {
                // Absent or null options become a default FullVmRecoveryOptions, so
                // recoveryOptions is never null after this block and validateRecoveryOptions
                // always runs on an object.
                recoveryOptions = new FullVmRecoveryOptions();
            } else {
                recoveryOptions = mapper.convertValue(
                        fullVmRecoveryRequestAttributes.getRecoveryOptions(),
                        FullVmRecoveryOptions.class);
            }
            validateRecoveryOptions(recoveryOptions);
            LOGGER.info("Recovery Options validated");
        } catch (IllegalArgumentException iaex) {
            // Any binding failure of the nested nodes, such as a field holding the wrong JSON
            // type, lands here and is reported as 9926.
            LOGGER.error("Invalid Request Body : " + iaex);
            throw new InvalidInputException(9926);
        }
        // list vm
        IImageManager imageManager =
                new ImageBprdManager(bprdRequestManager, authorizationSubjectManager,
                        recoveryRBACAsset);
        // ImageBprdManager is created per call around the shared bprdRequestManager; the VM list
        // query uses the client name, master server and time window held by the superclass.
        LOGGER.debug("Fetching VM server list");
        String response = imageManager.vmListRequest(40, this.getClientName(),
                Constants.Workload.VMWARE, this.getMasterServer(), this.getStartTime(), this.getEndTime());
        LOGGER.debug("Fetching VM instanceuuid from vmList response");
        // Only these five parameters are taken from the parsed VM list; a key the list lacks maps
        // to null, and buildRecoveryBuffer reads the same map and applies its own defaults and
        // overrides.
        Map<String, String> ndmpParamMap = createNdmpParamMap(parser.parseVMList(response),
                Arrays.asList("/VMSERVER", "/VMPROXY", "/RestoreTransport", "/ESXHOST", "/VMUUID"),
                null);

        // The instance UUID and vCenter name identify the asset whose access control id drives the
        // permission check below.
        String vmInstanceUuid = ndmpParamMap.get("/VMUUID");
        String vmServer = ndmpParamMap.get("/VMSERVER");

        LOGGER.info("Validating Asset access permissions.");
        // Overwrite needs the restore-overwrite permission in addition to recover; recoveryOptions
        // is never null here, so the flag follows getOverwrite directly.
        boolean overwrite = false;
        if ((recoveryOptions != null) && (recoveryOptions.getOverwrite())) {
            overwrite = true;
        }

        String accessControlId;
        try {
            // When the asset is not in the repository, the permission check falls back to the
            // generic VMware assets namespace, so access is judged at that level instead of the
            // request failing.
            accessControlId =
                    recoveryRBACAsset.getClientAccessControlIdVMware(vmInstanceUuid, vmServer);
        } catch (NotInRepositoryException ne) {
            LOGGER.debug("GET assets returned 0 assets. Setting Namespace to |ASSETS|VMWARE|");
            accessControlId = "|ASSETS|VMWARE|";
        }

        // authorize request based on overwrite if true and restore
        checkAssetAccessOverWriteAndRestore(accessControlId, overwrite);
        LOGGER.info("Asset access validated.");

        // set restore copy number
        getBuilder().restoreCopyNumber(recoveryPoint.getCopyNumber());

        // build bprd buffer for recovery
        List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions,
                recoveryRequestType, ndmpParamMap, imageManager);

        // Invoke bprd request manager for recovery
        try {
            // The protocol must be set on the shared manager before invoking; an
            // UnsupportedProtocolException is reported as NBDaoException 130.
            bprdRequestManager.setBprdProtocol(226);
        } catch (UnsupportedProtocolException e) {
            final String msg = "Invalid protocol provided in the request: " + e.getProtocol();
            LOGGER.error(msg);
            throw new NBDaoException(130);
        }

        RecoveryResponse recoveryResponse = new RecoveryResponse();
        FullVmRecoveryResponseAttributes attributes = new FullVmRecoveryResponseAttributes();
        // A job id of 0 means the buffer was not sent to bprd; the response then carries the
        // JWT-masked buffer text as both the attribute message and the test message instead of a
        // start message.
        long jobId = bprdRequestManager.invokeBprdForRecovery(bprdBufferForRecovery,
                authorizationSubjectManager.getAuthorizationData());
        if (jobId == 0) {
            // recovery test is done, bprd request not invoked.
            String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
            attributes.setMsg(msg);
            recoveryResponse.setTestMsg(msg);
        } else {
            // Only the wording differs between instant and regular recovery; both return the job
            // id.
            if ("instantRecoveryRequest".equals(recoveryRequestType)) {
                attributes.setMsg("Instant recovery job started successfully.");
            } else {
                attributes.setMsg("Recovery job started successfully.");
            }
        }
        // The attributes are nested as a JSON node next to the job id, and the whole response is
        // converted back to JSON for the caller.
        recoveryResponse.setResponseValues(jobId,
                mapper.convertValue(attributes, JsonNode.class));

        return mapper.convertValue(recoveryResponse, JsonNode.class);
    }

    /**
     * Validates a "preRecoveryCheckRequest" and checks that the destination ESXi server belongs to
     * the vCenter. It then sends the rendered input-validation XML as a bprd VM proxy query with
     * protocol 136 and parses the XML reply into validation items. Destination lookup errors are
     * swallowed by isValidRestoreDestination and end as JwtException 9908.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        String who = ":startPreRecoveryCheck() - ";
        ObjectMapper mapper = new ObjectMapper();
        FullVmPreRecoveryCheckOptions preRecoveryCheckOptions;
        FullVmPreRecoveryCheckObject preRecoveryCheckObject;

        try {
            RecoveryRequest preRecoveryCheckRequest =
                    mapper.convertValue(preRecoveryCheckRequestNode, RecoveryRequest.class);

            if (preRecoveryCheckRequest == null) {
                final String msg = "PreRecoveryCheck request is not specified.";
                LOGGER.error(msg);
                throw new InvalidInputException(9953);
            }

            String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();

            // Only the single pre-recovery-check type is accepted; a null or any other type fails
            // with 9954.
            if (!"preRecoveryCheckRequest".equals(preRecoveryCheckRequestType)) {
                final String msg = "PreRecoveryCheck request type is invalid.";
                LOGGER.error(msg);
                throw new InvalidInputException(9954);
            }

            FullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes =
                    mapper.convertValue(preRecoveryCheckRequest.getAttributes(),
                            FullVmPreRecoveryCheckRequestAttributes.class);

            if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions() == null
                    || fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {
                // Missing options default to an empty FullVmPreRecoveryCheckOptions, which then
                // goes through the same validation as supplied options.
                preRecoveryCheckOptions = new FullVmPreRecoveryCheckOptions();

            } else {
                preRecoveryCheckOptions = mapper.convertValue(
                        fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions(),
                        FullVmPreRecoveryCheckOptions.class);
            }

            LOGGER.info("Validating : Overwrite Authorization");
            // With feature toggle 1 disabled, overwrite permission is checked from the options
            // here; with it enabled, this check is replaced by the vCenter restore-destination
            // access check after validation.
            if (!bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
                checkOverwriteAuthorization(preRecoveryCheckOptions);
            }
            LOGGER.info("Validated : Overwrite Authorization");

            validateRecoveryOptions(preRecoveryCheckOptions);
            LOGGER.info("PreRecoveryCheck Options validated.");

            // Unlike startRecovery, the pre-check requires a recovery object, and
            // validateRecoveryObject also requires a VM disk list for it.
            if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject() == null
                    || fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject().isNull()) {
                final String msg = "PreRecoveryCheck Object is not specified.";
                LOGGER.error(msg);
                throw new InvalidInputException(9953);
            }

            preRecoveryCheckObject = mapper.convertValue(
                    fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject(),
                    FullVmPreRecoveryCheckObject.class);

            // The type passed on is always "preRecoveryCheckRequest", so the instant-recovery
            // temporary datastore rule never applies to a pre-check.
            validateRecoveryObject(preRecoveryCheckObject, preRecoveryCheckRequestType);
            LOGGER.info("PreRecoveryCheck Object validated.");

        } catch (IllegalArgumentException iaex) {
            // Binding failures of any nested node are reported as 9926, with the exception message
            // logged.
            final String msg = iaex.getLocalizedMessage();
            LOGGER.error("Invalid Request Body : " + msg);
            throw new InvalidInputException(9926);
        }

        LOGGER.debug("PreRecoveryCheck: Validating Recovery Destination");
        // Validation allows a null environment, so a request without one is rejected here as
        // invalid input before the environment is read.
        if (preRecoveryCheckObject.getVmEnvironment() == null) {
            LOGGER.error("PreRecoveryCheck VM environment is not specified.");
            throw new InvalidInputException(9953);
        }
        // With feature toggle 1 on, the caller needs restore-destination access on the target
        // vCenter; otherwise Shiro's UnauthorizedException is thrown.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)
                && !hasVmServerAccess(vmServerRbacService,
                        preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                        Operations.OPERATION_RESTORE_DESTINATION)) {
            throw new UnauthorizedException();
        }

        // A false result, including any exception swallowed inside isValidRestoreDestination, ends
        // the check with JwtException 9908.
        if (!isValidRestoreDestination(preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                preRecoveryCheckObject.getVmEnvironment().getEsxiServer())) {
            LOGGER.error("Recovery Destination Validation failed.");
            throw new JwtException(9908);
        }
        LOGGER.debug("PreRecoveryCheck: Recovery Destination Validated");

        LOGGER.debug("Validating ESX cluster or host");

        // checking if ESXcluster or ESXhost, if ESXcluster, get ESX path to create
        // bprd buffer
        boolean isCluster;
        try {
            // When the ESXi name refers to a cluster, it is replaced in the object by the ESX path
            // from the topology service, so the XML built below carries that path; isCluster is
            // also passed to the XML builder.
            isCluster = vmwareTopologyValidatorService.isESXCluster(
                    preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                    preRecoveryCheckObject.getVmEnvironment().getEsxiServer());

            if (isCluster) {
                String esxiPath = vmwareTopologyValidatorService.getESXPath(
                        preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                        preRecoveryCheckObject.getVmEnvironment().getEsxiServer());
                preRecoveryCheckObject.getVmEnvironment().setEsxiServer(esxiPath);
            }
        } catch (com.cyvira.exception.service.InvalidInputException
                | com.cyvira.configclient.exception.NBException e) {
            // Topology lookup failures of either service exception type become one localized
            // cluster-or-host error.
            final String msg = "Not able to validate if ESX is cluster or host";
            LOGGER.error(msg);
            throw new NBException(
                    new LocalizableMessage("recovery.error.esx.ClusterOrHost"));
        }

        // The XML is built from the possibly updated object, so this must follow the cluster path
        // substitution above.
        String inputValidationXml = RecoveryParsers
                .buildFullVmPreRecoveryCheckInputValidationXml(preRecoveryCheckObject,
                        preRecoveryCheckOptions, isCluster);

        // The JWT, the recovery host from the options and the vCenter go into the proxy query
        // buffer together with the XML.
        List<String> preRecoveryCheckRequestList = bprdRequestHelper
                .buildBprdVmProxyQueryRequestBuffer(authorizationSubjectManager.getJwt(),
                        preRecoveryCheckOptions.getRecoveryHost(), 4,
                        1, inputValidationXml,
                        preRecoveryCheckObject.getVmEnvironment().getvCenter());

        String preRecoveryCheckXmlStr;
        try {
            bprdRequestManager.setBprdProtocol(136);

            preRecoveryCheckXmlStr = bprdRequestManager.invokeBprdForVmProxyQuery(
                    preRecoveryCheckRequestList, authorizationSubjectManager.getAuthorizationData(),
                    new BprdResponseHandler("pre-recovery-check"));

            // An empty reply is treated as failure; because the catch below takes every Exception,
            // this and any error in setting the protocol or invoking bprd surface as the same
            // localized pre-recovery-check failure.
            if (preRecoveryCheckXmlStr.isEmpty()) {
                LOGGER.error(who
                        + " Pre-Recovery-Check XML data is not fetched from the bprd.");
                throw new NBException(new LocalizableMessage(
                        "recovery.error.preRecoveryCheck.Failed"));
            }
        } catch (Exception e) {
            LOGGER.error(who + "Exception invoking pre-recovery-check request: " + e);
            throw new NBException(
                    new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
        }
        return preRecoveryCheckResponseParser
                .parseVMwarePreRecoveryCheckResponse(preRecoveryCheckXmlStr, false);
    }

    /**
     * Same flow as startPreRecoveryCheck, except that destination validation uses
     * isValidRestoreDestinationV4. A missing resource therefore propagates as
     * ResourceNotFoundException, and an input rejected by the topology service becomes
     * InvalidInputException 8806 instead of JwtException 9908.
     */
    @Override
    public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckRequestNode)
            throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
        String who = ":startPreRecoveryCheck() - ";
        ObjectMapper mapper = new ObjectMapper();
        FullVmPreRecoveryCheckOptions preRecoveryCheckOptions;
        FullVmPreRecoveryCheckObject preRecoveryCheckObject;

        try {
            RecoveryRequest preRecoveryCheckRequest =
                    mapper.convertValue(preRecoveryCheckRequestNode, RecoveryRequest.class);

            if (preRecoveryCheckRequest == null) {
                final String msg = "PreRecoveryCheck request is not specified.";
                LOGGER.error(msg);
                throw new InvalidInputException(9953);
            }

            String preRecoveryCheckRequestType = preRecoveryCheckRequest.getType();

            if (!"preRecoveryCheckRequest".equals(preRecoveryCheckRequestType)) {
                final String msg = "PreRecoveryCheck request type is invalid.";
                LOGGER.error(msg);
                throw new InvalidInputException(9954);
            }

            FullVmPreRecoveryCheckRequestAttributes fullVmPreRecoveryCheckRequestAttributes =
                    mapper.convertValue(preRecoveryCheckRequest.getAttributes(),
                            FullVmPreRecoveryCheckRequestAttributes.class);

            if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions() == null
                    || fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions().isNull()) {
                preRecoveryCheckOptions = new FullVmPreRecoveryCheckOptions();

            } else {
                preRecoveryCheckOptions = mapper.convertValue(
                        fullVmPreRecoveryCheckRequestAttributes.getRecoveryOptions(),
                        FullVmPreRecoveryCheckOptions.class);
            }

            LOGGER.info("Validating : Overwrite Authorization");
            if (!bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
                checkOverwriteAuthorization(preRecoveryCheckOptions);
            }
            LOGGER.info("Validated : Overwrite Authorization");

            validateRecoveryOptions(preRecoveryCheckOptions);
            LOGGER.info("PreRecoveryCheck Options validated.");

            if (fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject() == null
                    || fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject().isNull()) {
                final String msg = "PreRecoveryCheck Object is not specified.";
                LOGGER.error(msg);
                throw new InvalidInputException(9953);
            }

            preRecoveryCheckObject = mapper.convertValue(
                    fullVmPreRecoveryCheckRequestAttributes.getRecoveryObject(),
                    FullVmPreRecoveryCheckObject.class);

            validateRecoveryObject(preRecoveryCheckObject, preRecoveryCheckRequestType);
            LOGGER.info("PreRecoveryCheck Object validated.");

        } catch (IllegalArgumentException iaex) {
            final String msg = iaex.getLocalizedMessage();
            LOGGER.error("Invalid Request Body : " + msg);
            throw new InvalidInputException(9926);
        }

        LOGGER.debug("PreRecoveryCheck: Validating Recovery Destination");
        // A null environment passes isVmEnvironmentValid, so this check stops it before the
        // vCenter and ESXi fields below are dereferenced.
        if (preRecoveryCheckObject.getVmEnvironment() == null) {
            LOGGER.error("PreRecoveryCheck VM environment is not specified.");
            throw new InvalidInputException(9953);
        }
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)
                && !hasVmServerAccess(vmServerRbacService,
                        preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                        Operations.OPERATION_RESTORE_DESTINATION)) {
            throw new UnauthorizedException();
        }

        // False results and unexpected exceptions still end as JwtException 9908, but the two
        // mapped exception types leave isValidRestoreDestinationV4 before this point.
        if (!isValidRestoreDestinationV4(preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                preRecoveryCheckObject.getVmEnvironment().getEsxiServer())) {
            LOGGER.error("Recovery Destination Validation failed.");
            throw new JwtException(9908);
        }
        LOGGER.debug("PreRecoveryCheck: Recovery Destination Validated");

        LOGGER.debug("Validating ESX cluster or host");

        // checking if ESXcluster or ESXhost, if ESXcluster, get ESX path to create
        // bprd buffer
        boolean isCluster;
        try {
            // Cluster detection and path substitution mirror startPreRecoveryCheck: the ESXi name
            // is replaced by the cluster's ESX path before the XML is rendered.
            isCluster = vmwareTopologyValidatorService.isESXCluster(
                    preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                    preRecoveryCheckObject.getVmEnvironment().getEsxiServer());

            if (isCluster) {
                String esxiPath = vmwareTopologyValidatorService.getESXPath(
                        preRecoveryCheckObject.getVmEnvironment().getvCenter(),
                        preRecoveryCheckObject.getVmEnvironment().getEsxiServer());
                preRecoveryCheckObject.getVmEnvironment().setEsxiServer(esxiPath);
            }
        } catch (com.cyvira.exception.service.InvalidInputException
                | com.cyvira.configclient.exception.NBException e) {
            final String msg = "Not able to validate if ESX is cluster or host";
            LOGGER.error(msg);
            throw new NBException(
                    new LocalizableMessage("recovery.error.esx.ClusterOrHost"));
        }

        String inputValidationXml = RecoveryParsers
                .buildFullVmPreRecoveryCheckInputValidationXml(preRecoveryCheckObject,
                        preRecoveryCheckOptions, isCluster);

        List<String> preRecoveryCheckRequestList = bprdRequestHelper
                .buildBprdVmProxyQueryRequestBuffer(authorizationSubjectManager.getJwt(),
                        preRecoveryCheckOptions.getRecoveryHost(), 4,
                        1, inputValidationXml,
                        preRecoveryCheckObject.getVmEnvironment().getvCenter());

        String preRecoveryCheckXmlStr;
        try {
            // Any failure from here to the end of the try block, including an empty reply, is
            // rethrown as the localized pre-recovery-check failure.
            bprdRequestManager.setBprdProtocol(136);

            preRecoveryCheckXmlStr = bprdRequestManager.invokeBprdForVmProxyQuery(
                    preRecoveryCheckRequestList, authorizationSubjectManager.getAuthorizationData(),
                    new BprdResponseHandler("pre-recovery-check"));

            if (preRecoveryCheckXmlStr.isEmpty()) {
                LOGGER.error(who
                        + " Pre-Recovery-Check XML data is not fetched from the bprd.");
                throw new NBException(new LocalizableMessage(
                        "recovery.error.preRecoveryCheck.Failed"));
            }
        } catch (Exception e) {
            LOGGER.error(who + "Exception invoking pre-recovery-check request: " + e);
            throw new NBException(
                    new LocalizableMessage("recovery.error.preRecoveryCheck.Failed"));
        }
        return preRecoveryCheckResponseParser
                .parseVMwarePreRecoveryCheckResponse(preRecoveryCheckXmlStr, false);
    }

    /**
     * Resolves the destination values, validates the destination and fills the shared builder. It
     * returns the three lines sent to bprd: the header with the options buffer, the image tuple
     * followed by " /", and "CONTINUE RESTORE". Values from the VM list are defaults that non-null
     * request fields override.
     */
    private List<String> buildRecoveryBuffer(FullVmRecoveryObject recoveryObject,
            FullVmRecoveryOptions recoveryOptions, String recoveryRequestType,
            Map<String, String> ndmpParamMap, IImageManager imageManager)
            throws NBDaoException, CyviRaLocalizableException, EntityNotFoundException,
            JwtException {
        List<String> restoreRequestList = new ArrayList<>();

        // Here we set default values of vmServer, vmTransportMode,
        // vmProxy and Vm ESXi host and change them based on optional values
        // provided.
        LOGGER.debug("Setting default values for vmServer, vmTransportMode and vmProxy");
        // All four defaults come from the VM list map; each may be null when the list lacked the
        // key.
        String vmServer = ndmpParamMap.get("/VMSERVER");
        String vmProxy = ndmpParamMap.get("/VMPROXY");
        String vmESXiHost = ndmpParamMap.get("/ESXHOST");
        String vmTransportMode = ndmpParamMap.get("/RestoreTransport");
        // When the VM list gives no transport mode, all four modes are allowed in this default
        // order.
        if (vmTransportMode == null) {
            // default transport mode
            vmTransportMode = "san:hotadd:nbd:nbdssl";
        }

        // Request values override list values only when non-null, so an empty string still
        // overrides. Example: list /VMSERVER "vcA" with request vCenter "vcB" gives vmServer
        // "vcB".
        if ((recoveryObject != null) && (recoveryObject.getVmEnvironment() != null)
                && (recoveryObject.getVmEnvironment().getvCenter() != null)) {
            vmServer = recoveryObject.getVmEnvironment().getvCenter();
            LOGGER.debug("New value of vmServer: " + vmServer);
        }

        // A transport mode in the options replaces the default; it has already passed
        // validateTransportMode.
        if ((recoveryOptions != null) && (recoveryOptions.getTransportMode() != null)) {
            vmTransportMode = recoveryOptions.getTransportMode();
            LOGGER.debug("New value of vmTransportMode: " + vmTransportMode);
        }

        // The recovery host option is used as the VM proxy; if neither it nor the list supplies
        // one, constructVixServerString falls back to the master server.
        if ((recoveryOptions != null) && (recoveryOptions.getRecoveryHost() != null)) {
            vmProxy = recoveryOptions.getRecoveryHost();
            LOGGER.debug("New value of vmProxy: " + vmProxy);
        }

        // The request's ESXi server, when given, replaces the host from the VM list; the rename
        // file reads the same request field.
        if ((recoveryObject != null) && (recoveryObject.getVmEnvironment() != null)
                && (recoveryObject.getVmEnvironment().getEsxiServer() != null)) {
            vmESXiHost = recoveryObject.getVmEnvironment().getEsxiServer();
            LOGGER.debug("New value of vmESXiHost: " + vmESXiHost);
        }

        LOGGER.info("Validating Recovery Destination");
        // The same destination checks as the pre-recovery check run here, against the resolved
        // vmServer and ESXi host, so a vCenter from the VM list paired with a requested ESXi host
        // is checked as a pair.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)
                && !hasVmServerAccess(vmServerRbacService, vmServer,
                        Operations.OPERATION_RESTORE_DESTINATION)) {
            throw new UnauthorizedException();
        }

        if (!isValidRestoreDestinationV4(vmServer, vmESXiHost)) {
            LOGGER.error("Recovery Destination Validation failed.");
            throw new JwtException(9908);
        }
        LOGGER.info("Recovery Destination Validated.");

        // Construct the ndmp / bprd param string.
        // Construct the VM Server String with vmServer, vmProxy and vmTransportMode
        constructVixServerString(vmServer, vmProxy, vmTransportMode);

        LOGGER.debug("Fetching VM File details");
        // This file list query still uses the superclass time window; the window is narrowed only
        // after the reply is parsed.
        String response = imageManager.fileListRequest(40, this.getClientName(),
                Constants.Workload.VMWARE, this.getMasterServer(), this.getStartTime(), this.getEndTime());
        List<String> parsedFileList = parser.parseFileList(response);
        // Start and end time are both set to the value at index 13 of the parsed file list, so the
        // tuple carries equal dates; a list shorter than 14 entries throws
        // IndexOutOfBoundsException and a non-numeric entry NumberFormatException.
        this.setStartTime(Long.parseLong(parsedFileList.get(13)));
        this.setEndTime(Long.parseLong(parsedFileList.get(13)));

        String tupleValues = getTupleValues(parsedFileList, this.getStartTime(), this.getEndTime());
        LOGGER.debug("Tuple Values:" + tupleValues);

        // Generate rename file map
        Map<String, String> renameFileMap = generateRenameFileMap(parsedFileList);

        // The rename map built from the file list is what the requested disks are checked against
        // by the inherited isVmDiskListValid; instant recovery skips that match.
        if ((recoveryObject != null)
                && (!"instantRecoveryRequest".equals(recoveryRequestType))) {
            isVmDiskListValid(recoveryObject.getVmDisks(), renameFileMap);
        }

        // set bprd values from the restore parameters received
        build(recoveryObject, recoveryOptions, recoveryRequestType, renameFileMap);

        // generateBprdOptionsBuffer is called only after every builder setter has run, including
        // constructVixServerString, build and the copy number set in startRecovery.
        String bprdBuffer;
        // With feature toggle 1 on, the header embeds a JSON token object whose declared length is
        // the token length plus 12, the characters of {"token":""}; a 100-character token gives
        // 112. Otherwise the header carries only the options buffer.
        if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
            String contextToken;
            if (bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
                contextToken = authorizationSubjectManager.getJwt();
            } else {
                contextToken =
                        recoveryRBACAsset.getRestoreContextToken(Constants.Workload.VMWARE, getClientName());
            }
            int tokenLen = (contextToken.length()) + 12;
            bprdBuffer = new StringBuilder().append("329200 226 ").append(tokenLen)
                    .append(" ").append("{").append("\"token\"").append(":").append("\"")
                    .append(contextToken).append("\"").append("}").append(" ")
                    .append(generateBprdOptionsBuffer()).toString();
        } else {
            bprdBuffer = "329199 226 " + generateBprdOptionsBuffer();
        }

        restoreRequestList.add(bprdBuffer);
        restoreRequestList.add(tupleValues + " " + "/");
        restoreRequestList.add("CONTINUE RESTORE");

        // The request list contains the JWT, so it is logged only in masked form and only when
        // debug is enabled.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Recovery Request:"
                    + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
        }

        return restoreRequestList;
    }

    /**
     * Function to check Asset access to Overwrite and Restore operation.
     * 
     * @param accessControlId
     * @param overwrite
     */
    private void checkAssetAccessOverWriteAndRestore(String accessControlId, boolean overwrite) {

        // Overwrite adds a restore-overwrite check before the recover check; both use the
        // inherited checkAssetAccess against the same access control id, and a failure in the
        // first stops the second.
        if (overwrite) {
            checkAssetAccess(vmCheckAccessHelper, accessControlId,
                    Operations.OPERATION_RESTORE_OVERWRITE);
        }
        checkAssetAccess(vmCheckAccessHelper, accessControlId, Operations.OPERATION_RECOVER);
    }

    /**
     * Check if valid Recovery Destination
     *
     * @param vCenter
     * @param esxiServer
     * @return
     */
    private Boolean isValidRestoreDestination(String vCenter, String esxiServer) {

        // Every exception from the topology service is logged and treated as an invalid
        // destination, so callers cannot tell a lookup failure from a real mismatch.
        boolean isValid = false;
        try {
            isValid = vmwareTopologyValidatorService.validateNodeInHierarchy(vCenter, esxiServer);
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return isValid;
    }

    /**
     * Check if valid Recovery Destination
     *
     * @param vCenter
     * @param esxiServer
     * @return
     */
    private Boolean isValidRestoreDestinationV4(String vCenter, String esxiServer)
            throws InvalidInputException {

        // ResourceNotFoundException is rethrown unchanged, which compiles without a throws clause
        // only because it is unchecked. The config service's InvalidInputException becomes this
        // module's InvalidInputException 8806, and any other exception is logged and yields false.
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
     * Set the BprdParameters for VMware Restore
     * 
     * @param recoveryObject
     * @param recoveryOptions
     * @param recoveryRequestType
     * @param renameFileMap
     */
    public void build(FullVmRecoveryObject recoveryObject, FullVmRecoveryOptions recoveryOptions,
            String recoveryRequestType, Map<String, String> renameFileMap) throws NBException {

        LOGGER.debug("Set the bprd values for VMware Restore from the restore parameters received");

        // keep is 1 unless overwrite is requested, in which case 0 is passed to
        // setBprdRecoveryInfoValues.
        int keep = 1;
        if ((recoveryOptions != null) && (recoveryOptions.getOverwrite())) {
            keep = 0;
        }

        // The option bits are computed first so the rename-file bit can be ORed in below.
        int vmOpts = populateVMOptions(recoveryOptions);

        // Contents are the display name and disk lines followed by the environment change lines;
        // without a recovery object they stay null.
        String renameFileContents = null;
        if (recoveryObject != null) {
            renameFileContents = getDisplayNameAndVmDisksContent(
                    recoveryObject.getVmDisplayName(), recoveryObject.getVmDisks(), renameFileMap)
                    + populateVmEnvironmentRenameFileString(recoveryObject.getVmEnvironment());
        }

        String renameFilePath = generateRenameFile(renameFileContents);
        // Any path other than "NONE" adds 0x800; for example, base 512 with a rename file gives
        // 512 | 0x800 = 2560.
        if (!"NONE".equals(renameFilePath)) {
            // apply the rename file
            vmOpts = vmOpts | 0x800;
        }

        // The current epoch second and a freshly generated progress file are passed with the fixed
        // values; the rename path is passed even when it is "NONE".
        setBprdRecoveryInfoValues(40, 3, keep, vmOpts, 33554432,
                Instant.now().getEpochSecond(), generateProgressFile(), renameFilePath);

        // Instant recovery marks the builder as an IR request and, when a temporary datastore is
        // given, sets both its length and its name; isVmEnvironmentValid checks that datastore for
        // instant requests whenever an environment is supplied.
        if ("instantRecoveryRequest".equals(recoveryRequestType)) {
            getBuilder().irRequest(1);
            // Set temporary restore datastore
            if ((recoveryObject != null) && (recoveryObject.getVmEnvironment() != null)
                    && (recoveryObject.getVmEnvironment().getTemporaryDatastore() != null)) {
                getBuilder().tempWriteLocLength(
                        recoveryObject.getVmEnvironment().getTemporaryDatastore().length())
                        .tempWriteLoc(recoveryObject.getVmEnvironment().getTemporaryDatastore());
            }
        }

        // The disk media server is set only when the option is present; otherwise the builder
        // keeps whatever value it already had.
        if ((recoveryOptions != null) && (recoveryOptions.getDiskMediaServer() != null)) {
            getBuilder().diskMediaServer(recoveryOptions.getDiskMediaServer());
        }
    }

    /**
     * Populate bprd VMOptions based on the user provided input
     * 
     * @param recoveryOptions
     * @return
     */
    public int populateVMOptions(FullVmRecoveryOptions recoveryOptions) {
        // Starts from 512 and ORs one bit per enabled option; at most one provisioning bit is
        // added because the switch picks a single case. Example: powerOn with "thin" gives 512 |
        // 0x400 | 0x2000 = 9728, and null options return 512.
        int vmOpts = 512;
        if (recoveryOptions != null) {
            if (recoveryOptions.getRetainHardwareVersion()) {
                vmOpts = vmOpts | 0x80000;
            }

            if (recoveryOptions.getRetainBiosUuid()) {
                vmOpts = vmOpts | 4;
            }

            if (recoveryOptions.getRetainInstanceUuid()) {
                vmOpts = vmOpts | 0x10000000;
            }

            if (recoveryOptions.getRemoveNetworkInterfaces()) {
                vmOpts = vmOpts | 8;
            }

            if (recoveryOptions.getPowerOn()) {
                vmOpts = vmOpts | 0x400;
            }

            if (recoveryOptions.getRecoverToVmxDatastore()) {
                vmOpts = vmOpts | 0x40000;
            }

            // Overwrite sets this bit here and also makes build pass keep as 0.
            if (recoveryOptions.getOverwrite()) {
                vmOpts = vmOpts | 0x1000;
            }

            if (recoveryOptions.getRemoveTagAssociations()) {
                vmOpts = vmOpts | 0x20000000;
            }

            if (recoveryOptions.getRemoveBackingInformation()) {
                vmOpts = vmOpts | 0x10;
            }

            if (recoveryOptions.getDefaultVmDiskProvisioning() != null) {
                // Only the exact all-lowercase or all-uppercase spellings match; any other value
                // such as "Thin" adds no bit, and validateRecoveryOptions rejects such values
                // before build runs.
                switch (recoveryOptions.getDefaultVmDiskProvisioning()) {
                    case "thin":
                    case "THIN":
                        vmOpts = vmOpts | 0x2000;
                        break;

                    case "thick-lazy-zeroed":
                    case "THICK-LAZY-ZEROED":
                        vmOpts = vmOpts | 0x8000;
                        break;

                    case "thick-eager-zeroed":
                    case "THICK-EAGER-ZEROED":
                        vmOpts = vmOpts | 0x4000;
                        break;

                    default:
                        break;
                }
            }
        }

        return vmOpts;
    }

    /**
     * This function helps to populate string for rename file
     * as required by BPRD
     * 
     * @param vmEnvironment
     * @return vmEnvContent
     */
    private String populateVmEnvironmentRenameFileString(VmEnvironment vmEnvironment) {

        // Lines are appended in a fixed order, and each null or empty field is skipped. Example:
        // only ESXi "h1" and network "n1" give "change esxhost to h1\nchange network to n1\n", and
        // a null environment gives the empty string.
        String vmEnvContent = "";

        if (vmEnvironment != null) {
            if (vmEnvironment.getEsxiServer() != null && !"".equals(vmEnvironment.getEsxiServer())) {
                vmEnvContent =
                        vmEnvContent + "change esxhost to " + vmEnvironment.getEsxiServer() + "\n";
            }

            if (vmEnvironment.getDatacenter() != null && !"".equals(vmEnvironment.getDatacenter())) {
                vmEnvContent = vmEnvContent + "change datacenter to "
                        + vmEnvironment.getDatacenter() + "\n";
            }

            if (vmEnvironment.getVmFolder() != null && !"".equals(vmEnvironment.getVmFolder())) {
                vmEnvContent = vmEnvContent + "change folder to " + vmEnvironment.getVmFolder()
                        + "\n";
            }

            if (vmEnvironment.getResourcePoolOrVapp() != null
                    && !"".equals(vmEnvironment.getResourcePoolOrVapp())) {
                vmEnvContent = vmEnvContent + "change resourcepool to "
                        + vmEnvironment.getResourcePoolOrVapp() + "\n";
            }

            if (vmEnvironment.getNetwork() != null && !"".equals(vmEnvironment.getNetwork())) {
                vmEnvContent =
                        vmEnvContent + "change network to " + vmEnvironment.getNetwork() + "\n";
            }

            if (vmEnvironment.getVmxDatastore() != null
                    && !"".equals(vmEnvironment.getVmxDatastore())) {
                vmEnvContent = vmEnvContent + "change datastore to "
                        + vmEnvironment.getVmxDatastore() + "\n";
            }
        }

        return vmEnvContent;
    }

    /**
     * Function to Get tuple values
     * 
     * @param fileList
     * @param startTime
     * @param endTime
     * @return
     */
    public String getTupleValues(List<String> fileList, long startTime, long endTime) {

        // Reads fixed positions of the parsed file list: 0 to 3 for the sizes, 12 for the stat
        // size and 7 for the device number. The file, block and in-image fields are zero, the name
        // length is one and the dates come from the arguments; a missing index or non-numeric
        // entry throws.
        ImageDetailsTuple tuple = new ImageDetailsTuple();

        tuple.setCompressedSize(Long.parseLong(fileList.get(0)));
        tuple.setCompressedSizeInGBs(Long.parseLong(fileList.get(1)));

        tuple.setRawPartitionSize(Long.parseLong(fileList.get(2)));
        tuple.setRawPartitionSizeInGBs(Long.parseLong(fileList.get(3)));

        tuple.setStatSize(Long.parseLong(fileList.get(12)));
        tuple.setFileNumber(0);
        tuple.setBlockNumber(0);
        tuple.setDeviceNumber(Integer.parseInt(fileList.get(7)));
        tuple.setInImage(0);
        tuple.setFileNameLength(1);
        tuple.setStartDate(startTime);
        tuple.setEndDate(endTime);

        return tuple.toString();
    }

    /**
     * Construct the VM Server String in the format
     * vmServer;vmProxy;vmtm=transportMode;vmdkcompression=none, using NONE for a missing part.
     * 
     * @param vmServer
     * @param vmProxy
     * @param vmTransportMode
     */
    private void constructVixServerString(String vmServer, String vmProxy, String vmTransportMode) {
        LOGGER.debug("Construct the VM Server String");
        String vmServerString;
        String vmtmString = ";vmtm=";

        // default the proxy to the master server
        if (vmProxy == null) {
            // The proxy falls back to the master server; if that is also null or empty, NONE is
            // written in its place.
            vmProxy = this.getMasterServer();
        }

        // Example: vmServer "vcA", no proxy, master "m1" and transport "nbd" give
        // "vcA;m1;vmtm=nbd;vmdkcompression=none"; with vmServer and proxy both empty strings the
        // result is "NONE;NONE;vmtm=nbd;vmdkcompression=none".
        if ((vmServer != null) && (vmServer.length() > 0) && (vmProxy != null)
                && (vmProxy.length() > 0)) {
            vmServerString = vmServer + ";" + vmProxy + vmtmString
                    + vmTransportMode + ";vmdkcompression=none";
        } else if (((vmServer == null) || (vmServer.length() == 0)) && (vmProxy != null)
                && (vmProxy.length() > 0)) {
            vmServerString = "NONE" + ";" + vmProxy
                    + vmtmString + vmTransportMode + ";vmdkcompression=none";
        } else if ((vmServer != null) && (vmServer.length() > 0)) {
            vmServerString = vmServer + ";" + "NONE"
                    + vmtmString + vmTransportMode + ";vmdkcompression=none";
        } else {
            vmServerString = "NONE" + ";"
                    + "NONE" + vmtmString + vmTransportMode
                    + ";vmdkcompression=none";
        }

        // The string is stored on the shared builder rather than returned.
        getBuilder().vmServer(vmServerString);
    }

    /**
     * Accepts a colon-separated list of up to four distinct modes drawn from san, hotadd, nbd and
     * nbdssl, in any order, and otherwise throws 9906. Example: "nbd:hotadd" passes, "nbd:nbd"
     * fails because its set of 1 differs from its 2 tokens, and "nbd:" passes because split drops
     * trailing empty strings. A null mode is not split.
     */
    private void validateTransportMode(String transportMode) throws InvalidInputException {

        ValidationUtils.checkForNotNullAndBlank(transportMode, 9919);
        if (transportMode != null) {
            String[] transportModeTokens =
                    transportMode.split(":");

            Set<String> vmTransportModeSet = new HashSet<>(
                    Arrays.asList("san:hotadd:nbd:nbdssl".split(":")));
            Set<String> inputTransportModeSet = new HashSet<>(Arrays.asList(transportModeTokens));
            if ((transportModeTokens.length > 4)
                    || (inputTransportModeSet.size() != transportModeTokens.length)) {
                throw new InvalidInputException(9906);
            } else {
                for (String token : transportModeTokens) {
                    if (!vmTransportModeSet.contains(token)) {
                        throw new InvalidInputException(9906);
                    }
                }
            }
        }
    }

    /**
     * True only for the six exact spellings of thin, thick-lazy-zeroed and thick-eager-zeroed in
     * all lowercase or all uppercase; null and empty values return false before any equals call.
     */
    private Boolean isValidVmDiskProvisioning(String diskProvisioning) {
        return (!org.apache.commons.lang.StringUtils.isEmpty(diskProvisioning))
                && (diskProvisioning.equals("thin")
                        || diskProvisioning
                                .equals("thick-lazy-zeroed")
                        || diskProvisioning
                                .equals("thick-eager-zeroed")
                        || diskProvisioning.equals(
                                "THIN")
                        || diskProvisioning.equals(
                                "THICK-LAZY-ZEROED")
                        || diskProvisioning
                                .equals(
                                        "THICK-EAGER-ZEROED"));
    }

    /**
     * Function to validate the recovery options provided in the VMware Full VM recovery request
     * 
     * @param recoveryOptions
     * @throws InvalidInputException
     */
    public void validateRecoveryOptions(RecoveryOptions recoveryOptions)
            throws InvalidInputException {

        // Null options pass with no checks, and every option type gets the recovery host check.
        // Full VM recovery options also check transport mode, disk media server and disk
        // provisioning, while pre-check options check the host again and check transport mode. Any
        // other RecoveryOptions subtype gets only the host check.
        if (recoveryOptions != null) {
            // recoveryHost is common in all the request hence validate first.
            ValidationUtils.checkForNotNullAndBlank(recoveryOptions.getRecoveryHost(), 9917);

            if (recoveryOptions instanceof FullVmRecoveryOptions) {
                FullVmRecoveryOptions fullVmRecoveryOptions =
                        (FullVmRecoveryOptions) recoveryOptions;

                validateTransportMode(fullVmRecoveryOptions.getTransportMode());

                // Validate Media Server
                ValidationUtils.checkForNotNullAndBlank(fullVmRecoveryOptions.getDiskMediaServer(), 9912);

                // Validate Disk Provisioning
                ValidationUtils.checkForNotNullAndBlank(fullVmRecoveryOptions.getDefaultVmDiskProvisioning(),
                        9913);

                // A non-null provisioning value outside the six accepted spellings fails with
                // 9904; a null value passes this step.
                if ((fullVmRecoveryOptions.getDefaultVmDiskProvisioning() != null)
                        && (!isValidVmDiskProvisioning(
                                fullVmRecoveryOptions.getDefaultVmDiskProvisioning()))) {
                    final String msg =
                            "Null or Invalid VmDiskProvisioning param in recoveryOptions";
                    LOGGER.error(msg);
                    throw new InvalidInputException(9904);
                }
            } else if (recoveryOptions instanceof FullVmPreRecoveryCheckOptions) {
                ValidationUtils.checkForNullOrBlank(recoveryOptions.getRecoveryHost(), 9917);

                validateTransportMode(
                        ((FullVmPreRecoveryCheckOptions) recoveryOptions).getTransportMode());

            }
        }
    }

    /**
     * Function to validate VMDisk Request Body parameters
     * 
     * @param vmDisks
     * @throws InvalidInputException
     */
    private void validateVmDiskList(List<VmDisk> vmDisks) throws InvalidInputException {
        // A null disk list fails with 9960, while an empty list passes with no per-disk checks.
        if (vmDisks == null) {
            throw new InvalidInputException(9960);
        }

        // The source and destination of each disk are each checked twice, with separate error
        // codes for a blank value and for the slash rule.
        for (VmDisk vmDisk : vmDisks) {
            ValidationUtils.checkForNullOrBlank(vmDisk.getSource(), 9956);
            ValidationUtils.checkForNullAndStartSlash(vmDisk.getSource(), 9957);
            ValidationUtils.checkForNullOrBlank(vmDisk.getDestination(), 9958);
            ValidationUtils.checkForNullAndStartSlash(vmDisk.getDestination(), 9959);
        }
    }

    /**
     * Function to validate the vm environment
     * 
     * @param vmEnvironment
     * @param recoveryRequestType
     * @throws InvalidInputException
     */
    private void isVmEnvironmentValid(VmEnvironment vmEnvironment, String recoveryRequestType)
            throws InvalidInputException {

        // vmEnvironment is not mandatory field
        if (vmEnvironment == null) {
            // A null environment is accepted, which is why both pre-recovery-check methods test
            // for it separately before reading the vCenter.
            return;
        }

        // Validate vCenter
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getvCenter(), 9920);

        // Validate ESXI
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getEsxiServer(), 9914);

        // Validate VMX Datastore
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getVmxDatastore(), 9911);

        // Validate Network
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getNetwork(), 9916);

        // validate VmFolder
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getVmFolder(), 9915);

        // Validate Datacenter
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getDatacenter(), 9910);

        // Validate ResourcePool or VAPP
        ValidationUtils.checkForNotNullAndBlank(vmEnvironment.getResourcePoolOrVapp(), 9918);

        // validate VmFolder starts with /
        ValidationUtils.checkForNullAndStartSlash(vmEnvironment.getVmFolder(), 9922);

        // validate Datacenter starts with /
        ValidationUtils.checkForNullAndStartSlash(vmEnvironment.getDatacenter(), 9921);

        // validate ResourcePool or VAPP starts with /
        ValidationUtils.checkForNullAndStartSlash(vmEnvironment.getResourcePoolOrVapp(), 9923);

        // Instant recovery requests also check the temporary datastore, which build later copies
        // into the builder.
        if ("instantRecoveryRequest".equals(recoveryRequestType)) {
            ValidationUtils.checkForNullOrBlank(vmEnvironment.getTemporaryDatastore(), 9961);
        }
    }

    /**
     * This function validates new VM name length request input parameter
     * 
     * @param newVmName
     * @throws InvalidInputException
     */
    private void validateVmName(String newVmName) throws InvalidInputException {

        // vm name is not mandatory field
        if (newVmName == null) {
            return;
        }

        // validate length
        if (newVmName.length() > 80) {
            throw new InvalidInputException(9903);
        }
    }

    /**
     * Function to validate Recovery Object
     * 
     * @param recoveryObject
     * @param recoveryRequestType
     * @throws InvalidInputException
     */
    public void validateRecoveryObject(RecoveryObject recoveryObject, String recoveryRequestType)
            throws InvalidInputException {

        // recoveryObject is not mandatory field
        if (recoveryObject == null) {
            // A null object passes, and every object gets the display name check. Pre-check
            // objects also validate the environment and require a disk list, while recovery
            // objects validate only the environment, their disks being matched later in
            // buildRecoveryBuffer. Other subtypes get only the name check.
            return;
        }

        // validate new VM name
        String newVmName = recoveryObject.getVmDisplayName();
        validateVmName(newVmName);

        if (recoveryObject instanceof FullVmPreRecoveryCheckObject) {
            FullVmPreRecoveryCheckObject fullVmPreRecoveryObject =
                    (FullVmPreRecoveryCheckObject) recoveryObject;
            // validate Vm Environment
            isVmEnvironmentValid(fullVmPreRecoveryObject.getVmEnvironment(),
                    recoveryRequestType);

            // validate List<VmDisk> input
            validateVmDiskList(fullVmPreRecoveryObject.getVmDisks());

        } else if (recoveryObject instanceof FullVmRecoveryObject) {
            FullVmRecoveryObject fullVmRecoveryObject = (FullVmRecoveryObject) recoveryObject;
            // validate Vm Environment
            isVmEnvironmentValid(fullVmRecoveryObject.getVmEnvironment(), recoveryRequestType);
        }
    }
}
