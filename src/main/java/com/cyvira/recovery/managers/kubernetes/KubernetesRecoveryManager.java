/*
 * Turns a JSON recovery request for a Kubernetes namespace, or for its persistent volumes, into a
 * restore job submitted through bprd. startRecovery parses and validates the request, recovery
 * point and recovery object. It then either checks restore access and looks up the recovery point
 * through the recovery point service, or builds a mock recovery point when the
 * RecoveryAPI.testMode property is "true". buildRecoveryBuffer calls build, which writes a JSON
 * restore description to a rename file and fills the inherited request builder, and then assembles
 * the bprd buffer that startRecovery sends after setting protocol 286 and auditing. The instance
 * keeps per-request state in its fields: k8sRecoveryPointDto must be assigned, by startRecovery or
 * setMockRecoveryPointDto, before build runs, and build reads copyNumber and recoveryType.
 */
package com.cyvira.recovery.managers.kubernetes;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.Utilities;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.core.LoggerUtil;
import com.cyvira.nbenums.domain.enums.KubernetesResourcesEnum;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.recovery.accesscontrol.NamespaceConstants;
import com.cyvira.recovery.audit.IAuditService;
import com.cyvira.recovery.domain.ImageDetailsTuple;
import com.cyvira.recovery.domain.RecoveryPoint;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.domain.RecoveryResponse;
import com.cyvira.recovery.domain.kubernetes.KubernetesNamespaceRecoveryObject;
import com.cyvira.recovery.domain.kubernetes.KubernetesNamespaceRecoveryOptions;
import com.cyvira.recovery.domain.kubernetes.KubernetesNamespaceRecoveryRequestAttributes;
import com.cyvira.recovery.domain.kubernetes.KubernetesNamespaceRecoveryResponseAttributes;
import com.cyvira.recovery.dto.PreRecoveryCheckValidationItemResponseDto;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.intraapi.HostsClient;
import com.cyvira.recovery.managers.AbstractRecoveryManager;
import com.cyvira.recovery.managers.IRecoveryManager;
import com.cyvira.recovery.rbac.RecoveryRBACAsset;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.StringUtils;
import com.cyvira.recoverypointservice.service.KubernetesRecoveryPointService;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalKubernetesRPInfoDto;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.NotImplementedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Spring creates one instance per HTTP request, so the mutable fields below hold the state of a
 * single recovery and are not shared between requests.
 */
@RequestScope
@Component
public class KubernetesRecoveryManager extends AbstractRecoveryManager implements IRecoveryManager {
  private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesRecoveryManager.class);
  private final BprdRequestManager bprdRequestManager;
  private final RecoveryRBACAsset recoveryRBACAsset;
  private final KubernetesRecoveryPointService kubernetesRecoveryPointService;
  private final BprdRequestHelper bprdRequestHelper;
  private final IAuditService auditService;
  /**
   * Starts true; populateOptions sets it false, and startRecovery calls that only when the request
   * carries recovery options.
   */
  private boolean overwriteExisting = true;
  /**
   * Null until populateOptions stores "NONE"; getRecoveryType also reports null as "NONE", so
   * build passes "NONE" to the builder either way.
   */
  private String recoveryType = null;
  /**
   * startRecovery sets this from the recovery point after options are handled, so the 0 written by
   * populateOptions is overwritten on that path.
   */
  private int copyNumber = 0;
  /**
   * getDestination reports a null value as "NONE".
   */
  private String destination = null;

  /**
   * Recovery point details that build reads for the backup name and the original namespace; null
   * until startRecovery or setMockRecoveryPointDto assigns it.
   */
  private OptionalKubernetesRPInfoDto k8sRecoveryPointDto = null;

  @Autowired
  public KubernetesRecoveryManager(final BprdRequestManager bprdRequestManager,
                                   final BprdRequestHelper bprdRequestHelper,
                                   final RecoveryRBACAsset recoveryRBACAsset,
                                   final HostsClient hostsClient,
                                   KubernetesRecoveryPointService kubernetesRecoveryPointService,
                                   AuthorizationSubjectManager authorizationSubjectManager,
                                   IAuditService auditService) {
    // The authorization subject manager goes to the base class, whose authorizationSubjectManager
    // field supplies the JWT, the authorization data and the authorization context used below.
    super(hostsClient, authorizationSubjectManager);
    this.bprdRequestHelper = bprdRequestHelper;
    this.bprdRequestManager = bprdRequestManager;
    this.recoveryRBACAsset = recoveryRBACAsset;
    this.kubernetesRecoveryPointService = kubernetesRecoveryPointService;
    this.auditService = auditService;
  }

  @Override
  public String getLocationString(JsonNode recoveryResponseNode) {
    // Converts the node produced by startRecovery back into a RecoveryResponse and returns the
    // string form of the "self" entry of its job link.
    ObjectMapper mapper = new ObjectMapper();
    RecoveryResponse recoveryResponse = mapper.convertValue(recoveryResponseNode, RecoveryResponse.class);
    return recoveryResponse.getJobLink().get("self").toString();
  }

  /**
   * Validation failures throw InvalidInputException with distinct codes: 9902 for a missing
   * request, 9905 for a wrong type, and 9907 for a missing recovery point. Code 9926 covers a bad
   * recovery object and any IllegalArgumentException from the Jackson conversions. The steps run
   * in a fixed order: validation, then the access check or mock, copy number, buffer build,
   * protocol, audit and finally the bprd call.
   */
  @Override
  public JsonNode startRecovery(JsonNode recoveryRequestNode, String scenarioType)
      throws CyviRaLocalizableException, JwtException, EntityNotFoundException {
    KubernetesNamespaceRecoveryOptions recoveryOptions = null;
    final ObjectMapper mapper = new ObjectMapper();
    RecoveryPoint recoveryPoint;
    final KubernetesNamespaceRecoveryObject recoveryObject;

    try {
      RecoveryRequest recoveryRequest = mapper.convertValue(recoveryRequestNode, RecoveryRequest.class);
      if (recoveryRequest == null) {
        LOGGER.error("Recovery request is not specified");
        throw new InvalidInputException(9902);
      }
      String recoveryRequestType = recoveryRequest.getType();
      // The type must equal "recoveryRequest" exactly, case included.
      if (!"recoveryRequest".equals(recoveryRequestType)) {
        LOGGER.error("Recovery request type is invalid");
        throw new InvalidInputException(9905);
      }
      LOGGER.info("Recovery request type : " + recoveryRequestType);

      KubernetesNamespaceRecoveryRequestAttributes namespaceRecoveryRequestAttributes =
          mapper.convertValue(recoveryRequest.getAttributes(),
              KubernetesNamespaceRecoveryRequestAttributes.class);
      // Both the attributes object and its recoveryPoint must be present; if either is missing the
      // result is code 9907.
      if (null == namespaceRecoveryRequestAttributes
          || namespaceRecoveryRequestAttributes.getRecoveryPoint() == null) {
        LOGGER.error("RecoveryPoint value not provided");
        throw new InvalidInputException(9907);
      }
      // validate recovery point
      recoveryPoint = mapper.convertValue(namespaceRecoveryRequestAttributes.getRecoveryPoint(),
          RecoveryPoint.class);
      validateAndPopulateRecoveryPoint(recoveryPoint);
      LOGGER.info("RecoveryPoint validated and populated");

      // Fails with 9926 unless a recovery object with a destination cluster is given, plus a
      // destination namespace in the persistent-volumes scenario.
      recoveryObject = validateRecoveryObject(scenarioType, mapper, namespaceRecoveryRequestAttributes);

      // RecoveryOptions are optional pieces in the recoveryRequest object
      if(namespaceRecoveryRequestAttributes.getRecoveryOptions()!=null && !namespaceRecoveryRequestAttributes.getRecoveryOptions().isNull()) {

        // When the options node is absent or JSON null, recoveryOptions stays null and
        // populateOptions is skipped, so overwriteExisting keeps true. build then treats the null
        // options as continueIfNamespaceExists false with no recovery host.
        recoveryOptions = mapper.convertValue(namespaceRecoveryRequestAttributes.getRecoveryOptions(),
            KubernetesNamespaceRecoveryOptions.class);
        // The parsed option values are not copied into the fields; populateOptions writes the
        // fixed values copy 0, type NONE and overwrite false.
        populateOptions();
        LOGGER.info("Recovery Options validated");

      }

      // Only the string "true", in any letter case, enables test mode; any other value, including
      // an absent property, runs the real access checks and the recovery point lookup.
      String testMode = this.bprdRequestHelper.getProperty("RecoveryAPI.testMode");
      if (!"true".equalsIgnoreCase(testMode)) {
        /*
         * Get the access control id of the Kubernetes restore asset
         * */
        String accessControlId= recoveryRBACAsset.getClientAccessControlId(Constants.Workload.KUBERNETES, getClientName());

        /*
         * Check access on the destination cluster and on the access control id retrieved above.
         * Either check failing rejects the recovery.
         */
        String destinationCluster = recoveryObject.getDestinationCluster();

        // The access control id comes from the client name, and the destination cluster comes from
        // the recovery object. The || short-circuits, so the namespace asset check runs only when
        // the cluster check passes. A failure is audited as event 4615 with the destination
        // cluster before UnauthorizedException is thrown.
        if(!checkRestoreAccessOnDestinationCluster(destinationCluster) || !checkRestoreAccessOnNamespaceAsset(accessControlId)){
          LOGGER.error("Recovery access validation failed.");
          this.auditService.auditOperation(4615, scenarioType, destinationCluster);
          throw new UnauthorizedException();
        }

        /*
         *  Fetch the recovery point based on whether backup-id or time filter is provided
         */
        this.k8sRecoveryPointDto = getRecoveryPointDto((recoveryPoint));


      } else {
        // Test mode skips both access checks; the mock takes the destination cluster, the client
        // name as its namespace and the request's backup id as its backup name.
        this.k8sRecoveryPointDto = getMockRecoveryPointDto(recoveryPoint, recoveryObject);
      }
    }catch (IllegalArgumentException iaex){
      LOGGER.error("Invalid Request Body : " + iaex);
      throw new InvalidInputException(9926);
    }

    // The recovery point's copy number is stored both on the instance and on the shared builder;
    // build writes getCopyNumber() to the builder again, so the two values match.
    setCopyNumber(recoveryPoint.getCopyNumber());
    getBuilder().restoreCopyNumber(recoveryPoint.getCopyNumber());
    // create recovery response
    RecoveryResponse recoveryResponse = new RecoveryResponse();
    KubernetesNamespaceRecoveryResponseAttributes attributes = new KubernetesNamespaceRecoveryResponseAttributes();
    //build the bprd buffer for restore on kubernetes
    List<String> bprdBufferForRecovery = buildRecoveryBuffer(recoveryObject, recoveryOptions, scenarioType);
    // invoke bprd and send recovery buffer
    try {
      // Protocol 286 is the same number that buildRecoveryBuffer writes into the buffer header; an
      // unsupported protocol surfaces as NBDaoException 130.
      this.bprdRequestManager.setBprdProtocol(286);
    } catch (UnsupportedProtocolException e) {
      LOGGER.error("Invalid protocol provided in the request: " + e.getProtocol());
      throw new NBDaoException(130);
    }

    // The start is audited as event 4614 before bprd is invoked, so this audit call happens
    // whether or not the invocation later succeeds.
    this.auditService.auditOperation(4614, scenarioType, recoveryObject.getDestinationCluster());
    long jobId = 0;
    jobId = this.bprdRequestManager.invokeBprdForRecovery(bprdBufferForRecovery, this.authorizationSubjectManager.getAuthorizationData());

    // When invokeBprdForRecovery returns 0, the response carries the buffer text, with the JWT
    // masked, in both the attributes message and the test message instead of the success text.
    if (jobId == 0) {
      String msg = LoggerUtil.getJWTMaskedLogMessage(StringUtils.convertListToString(bprdBufferForRecovery, " "));
      attributes.setMsg(msg);
      recoveryResponse.setTestMsg(msg);
    } else {
      attributes.setMsg("Recovery job started successfully");
    }
    // The job id and the attributes, as a JSON node, go into the response, and the whole response
    // is then converted to JSON for the caller.
    recoveryResponse.setResponseValues(jobId, mapper.convertValue(attributes, JsonNode.class));
    return mapper.convertValue(recoveryResponse, JsonNode.class);
  }

  @Override
  public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheck(JsonNode preRecoveryCheckRequestNode)
      throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
    throw new NotImplementedException();
  }

  @Override
  public List<PreRecoveryCheckValidationItemResponseDto> startPreRecoveryCheckV4(JsonNode preRecoveryCheckRequestNode)
      throws NBException, InvalidInputException, NBDaoException, JwtException, EntityNotFoundException {
    throw new NotImplementedException();
  }

  /**
   * Fetch the recovery point based on whether backup-id or time filter is provided
   */
  public OptionalKubernetesRPInfoDto getRecoveryPointDto(RecoveryPoint recoveryPoint) throws CyviRaLocalizableException {
    // A non-blank backup id takes priority: the recovery point is read by id, and the client and
    // filter are ignored. Otherwise the newest recovery point for the client is used, optionally
    // narrowed by the filter. Both paths request the optionalKubernetesRecoveryPointInfo include
    // and fail with 1951 when nothing is found.
    String backupId = recoveryPoint.getBackupId();
    String client = recoveryPoint.getClient();
    String backupTimeFilter = recoveryPoint.getFilter();
    Optional<BaseRecoveryPointDto> baseRecoveryPointDtoOptional;
    Set<String> includes = new HashSet<>();
    includes.add("optionalKubernetesRecoveryPointInfo");

    try {
      if (org.apache.commons.lang.StringUtils.isNotBlank(backupId)) {
        baseRecoveryPointDtoOptional = kubernetesRecoveryPointService.getRecoveryPointV5(recoveryPoint.getBackupId(), includes);

        if (!baseRecoveryPointDtoOptional.isPresent()) {
          LOGGER.error("Invalid baseRecoveryPointDto");
          throw new InvalidInputException(1951);
        } else {
          return baseRecoveryPointDtoOptional.get().getOptionalKubernetesRPInfoDto();
        }
      } else {
        LOGGER.debug("client information is present : " + client);
        // Page arguments 1 and 0 with sort -backupTime; in JSON:API sort syntax the leading minus
        // means descending, so the newest backup comes first.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1, 0L, JSONAPIParameterParser
            .parseSort("-backupTime"));
        // Single quotes in the client name are doubled so the name stays inside its quoted
        // literal; client a'b gives clientName eq 'a''b'. A null client becomes the text null
        // through String.valueOf.
        String filter = "clientName eq '" + String.valueOf(client).replace("'", "''") + "'";
        if (org.apache.commons.lang.StringUtils.isNotBlank(backupTimeFilter)) {
          LOGGER.debug("Filter information is present : " + backupTimeFilter);
          // The filter is wrapped in its own parentheses below, so it is rejected with 9926 unless
          // its parentheses and quotes balance.
          if (!hasBalancedParentheses(backupTimeFilter)) {
            LOGGER.error("Invalid filter provided");
            throw new InvalidInputException(9926);
          }
          // For client c and filter F the final filter reads clientName eq 'c' and (F).
          filter += " and (" + backupTimeFilter + ")";
        }
        baseRecoveryPointDtoOptional = kubernetesRecoveryPointService.getLatestRecoveryPoint(filter, pageRequest, includes);

        if (!baseRecoveryPointDtoOptional.isPresent()) {
          LOGGER.error("Invalid baseRecoveryPointDto");
          throw new InvalidInputException(1951);
        } else {
          return baseRecoveryPointDtoOptional.get().getOptionalKubernetesRPInfoDto();
        }
      }
    } catch (InvalidInputException ex) {
      LOGGER.error("Recovery point fetch failed : " + ex);
      throw ex;
    }
  }

  /**
   * Scans once and toggles inLiteral at each single quote, so parentheses inside quoted text are
   * ignored, and a doubled quote toggles twice and leaves the state unchanged. It fails as soon as
   * a closing parenthesis has no opener, and at the end it requires depth zero and no open
   * literal. For example, (a eq ')') passes, )( fails at the first character, and (a or 'x fails
   * at the end.
   */
  private static boolean hasBalancedParentheses(String expression) {
    int depth = 0;
    boolean inLiteral = false;
    for (char c : expression.toCharArray()) {
      if (c == '\'') {
        inLiteral = !inLiteral;
      } else if (!inLiteral) {
        if (c == '(') {
          depth++;
        } else if (c == ')' && --depth < 0) {
          return false;
        }
      }
    }
    return depth == 0 && !inLiteral;
  }

  /*
   * Generates a mock recovery point dto
   * Used in test mode
   */
  private OptionalKubernetesRPInfoDto getMockRecoveryPointDto(RecoveryPoint recoveryPoint, KubernetesNamespaceRecoveryObject recoveryObject)
  {
    OptionalKubernetesRPInfoDto mockRecoveryRpInfoDto = new OptionalKubernetesRPInfoDto();
    mockRecoveryRpInfoDto.setClusterName(recoveryObject.getDestinationCluster());
    mockRecoveryRpInfoDto.setNamespaceName(getClientName());
    mockRecoveryRpInfoDto.setBackupName(recoveryPoint.getBackupId());
    return  mockRecoveryRpInfoDto;
  }

  /**
   * Assigns the same mock that test mode uses, so build can run without going through
   * startRecovery.
   */
  public void setMockRecoveryPointDto(RecoveryPoint recoveryPoint, KubernetesNamespaceRecoveryObject recoveryObject) {
    this.k8sRecoveryPointDto = getMockRecoveryPointDto(recoveryPoint, recoveryObject);
  }

  /**
   * build runs first so that the shared builder holds the restore values before its buffer is
   * taken below.
   */
  public List<String> buildRecoveryBuffer(KubernetesNamespaceRecoveryObject recoveryObject,
                                          KubernetesNamespaceRecoveryOptions recoveryOptions, String scenarioType)
      throws CyviRaLocalizableException {
    List<String> restoreRequestList = new ArrayList<>();
    build(recoveryObject, recoveryOptions, scenarioType);
    String tuple = getTuple(getStartTime(), getEndTime());

    String bprdBuffer;
    // With feature 1 enabled, the header is 329200 and carries a length-prefixed JSON token before
    // the builder buffer; otherwise the header is 329199, followed directly by protocol 286 and
    // the builder buffer.
    if(bprdRequestManager != null && bprdRequestManager.featureToggle.isFeatureEnabled(1)) {
      //preparing token of format-{"token":"<jwt_token>"}
      String contextToken;
      if (bprdRequestManager.featureToggle.isFeatureEnabled(1))
        contextToken = authorizationSubjectManager.getJwt();
      else
        contextToken = recoveryRBACAsset.getRestoreContextToken(Constants.Workload.KUBERNETES, getClientName());

      //Adding length of the {"token":""} wrapper, 12 characters
      int tokenLen = contextToken.length() + 12;
      // The length adds the 12 characters of the {"token":""} wrapper to the token, so a
      // 100-character JWT gives 112 and the line reads 329200 286 112 {"token":"..."} followed by
      // the builder buffer.
      bprdBuffer = new StringBuilder().append("329200").append(" ")
          .append(286).append(" ").append(tokenLen).append(" ")
          .append("{").append("\"token\"").append(":")
          .append("\"").append(contextToken).append("\"")
          .append("}").append(" ").append(getBuilder().build().getBuffer(286)).toString();
    } else {
      //Build Restore buffer
      bprdBuffer = "329199" + " "
          + 286 + " "
          + getBuilder().build().getBuffer(286);
    }

    // Restore buffer is the first line in bprd buffer
    restoreRequestList.add(bprdBuffer);

    // Client name for restore
    restoreRequestList.add(new StringBuilder().append(tuple).append(" ")
        .append("/").append(getClientName()).toString());
    // Restore buffer is always followed by Continue Restore buffer
    restoreRequestList.add("CONTINUE RESTORE");

    // The JWT is masked before the list is written to the debug log.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Recovery Request:" + LoggerUtil.getJWTMaskedLogMessage(restoreRequestList.toString()));
    }
    // The list always has three entries, in order: the header with the builder buffer, the time
    // tuple followed by a space and /clientName, and the literal CONTINUE RESTORE.
    return restoreRequestList;
  }

  /**
   * Reads k8sRecoveryPointDto directly, so it must be assigned before this runs. Writes a JSON
   * document shaped
   * {"data":{"attributes":{"clusterDetails":…,"restoreOptions":…},"type":"kubernetesRestoreRequest"}}
   * to a rename file. It then sets the builder's server, recovery info, recovery type and copy
   * number.
   */
  public void build(KubernetesNamespaceRecoveryObject recoveryObject,
                    KubernetesNamespaceRecoveryOptions recoveryOptions, String scenarioType) throws NBException, InvalidInputException {
    final ObjectMapper mapper = new ObjectMapper();

    //Populating clusterDetailsDataNode
    ObjectNode clusterDetailsDataNode = mapper.createObjectNode();
    String destinationCluster = recoveryObject.getDestinationCluster();
    clusterDetailsDataNode.put("hostName", destinationCluster);

    //Populating restoreOptionsDataNode
    ObjectNode restoreOptionsDataNode = mapper.createObjectNode();
    // A random UUID, a hyphen and the current epoch second give each restore a fresh name.
    restoreOptionsDataNode.put("restoreName",
        UUID.randomUUID().toString().toLowerCase() + "-" + Instant.now().getEpochSecond());
    // In test mode this backup name is the request's backup id, taken over by the mock.
    restoreOptionsDataNode.put("backupName", this.k8sRecoveryPointDto.getBackupName());
    //If received a NsRecoveryRequest
    if (scenarioType.equals(Constants.ScenarioType.NAMESPACE.getValue())) {
      // The namespace scenario copies the request's exclude and include lists only when they are
      // given. The persistent-volumes scenario includes just the persistent-volume resource, and
      // any other scenario sets neither list.
      if (recoveryObject.getExcludedResources() != null)
        restoreOptionsDataNode.set("excludedResources", mapper.convertValue(recoveryObject.getExcludedResources(), ArrayNode.class));
      if (recoveryObject.getIncludedResources() != null)
        restoreOptionsDataNode.set("includedResources", mapper.convertValue(recoveryObject.getIncludedResources(), ArrayNode.class));
    } else if (scenarioType.equals(Constants.ScenarioType.PERSISTENT_VOLUMES.getValue())) {
      ArrayList<String> includedResource = new ArrayList<>();
      includedResource.add(KubernetesResourcesEnum.PERSISTENT_VOLUMES.getName());
      restoreOptionsDataNode.set("includedResources", mapper.convertValue(includedResource, ArrayNode.class));
    }

    // The original namespace comes from the recovery point and is also the key of the mapping
    // below; restoring ns1 into ns2 gives {"ns1":"ns2"}.
    String originalNamespace = this.k8sRecoveryPointDto.getNamespaceName();
    restoreOptionsDataNode.put("originalNamespace", originalNamespace);

    String destinationNamespace = recoveryObject.getDestinationNamespace();
    // A blank destination namespace, allowed in the namespace scenario, leaves out the mapping
    // entirely.
    if (org.apache.commons.lang.StringUtils.isNotBlank(destinationNamespace)) {
      ObjectNode namespaceMappingDataNode = mapper.createObjectNode();
      namespaceMappingDataNode.put(originalNamespace, recoveryObject.getDestinationNamespace());
      restoreOptionsDataNode.set("namespaceMapping", namespaceMappingDataNode);
    }

    // The flag is written in every case: true only when options are given and request it,
    // otherwise false.
    if (recoveryOptions!=null && recoveryOptions.isContinueIfNamespaceExists())
      restoreOptionsDataNode.put("continueIfNamespaceExists", recoveryOptions.isContinueIfNamespaceExists());
    else
      restoreOptionsDataNode.put("continueIfNamespaceExists", false);

    LOGGER.info("Only primary server is supported as a Recovery host for Kubernetes");
    // The destination cluster is the builder's server by default; the recovery-host block below
    // may replace it.
    getBuilder().vmServer(destinationCluster);

    //Populate the restore file contents and the rename file
    ObjectNode attributesDataNode = mapper.createObjectNode();
    attributesDataNode.set("clusterDetails", clusterDetailsDataNode);
    attributesDataNode.set("restoreOptions", restoreOptionsDataNode);

    ObjectNode renameFileContents = mapper.createObjectNode();
    renameFileContents.set("attributes", attributesDataNode);
    renameFileContents.put("type", "kubernetesRestoreRequest");

    ObjectNode renameDataNode = mapper.createObjectNode();
    renameDataNode.set("data", renameFileContents);

    // The rename file's path, a newly generated progress file and the current epoch second are
    // passed to the base class recovery info.
    String renameFilePath = generateRenameFile(renameDataNode.toString());
    setBprdRecoveryInfoValues(50, 0, 0, 0, 0,
        Instant.now().getEpochSecond(), generateProgressFile(), renameFilePath);

    // A non-blank recovery host that differs from the local server FQDN is replaced by that FQDN
    // and logged as an error rather than rejected. The builder's server then becomes the local
    // FQDN, overriding the destination cluster set above, and the caller's options object is
    // changed too.
    if(recoveryOptions!=null && !org.apache.commons.lang.StringUtils.isBlank(recoveryOptions.getRecoveryHost())) {
      //Recovery host must be the primary server for Kubernetes workload
      if(!recoveryOptions.getRecoveryHost().equals(Utilities.getLocalServerFqdn())) {
        recoveryOptions.setRecoveryHost(Utilities.getLocalServerFqdn());
        LOGGER.error("Recovery host should be master server for Kubernetes workload " + recoveryOptions.getRecoveryHost());
      }
      getBuilder().vmServer(recoveryOptions.getRecoveryHost());
    }
    // setRecoveryType is only ever given "NONE" and a null value reads as "NONE", so the recovery
    // type is "NONE" here; the copy number is whatever startRecovery stored.
    getBuilder().recoveryType(getRecoveryType()).restoreCopyNumber(getCopyNumber());
  }

  /**
   * Set default recovery options for kubernetes
   */
  public void populateOptions() {
    setCopyNumber(0);
    setRecoveryType("NONE");
    setOverwriteExisting(false);
  }

  /**
   * The text for index 0 of this tuple becomes the second line of the bprd buffer.
   */
  private String getTuple(long startTime, long endTime) {
    ImageDetailsTuple tuple = new ImageDetailsTuple();
    tuple.setStartDate(startTime);
    tuple.setEndDate(endTime);
    return tuple.getTuple(0);
  }

  /**
   * Uses the caller's mapper. A missing or JSON-null recoveryObject, a blank destination cluster,
   * or a blank destination namespace in the persistent-volumes scenario all fail with 9926; the
   * namespace scenario accepts a blank destination namespace.
   */
  public KubernetesNamespaceRecoveryObject validateRecoveryObject(String scenarioType, ObjectMapper mapper, KubernetesNamespaceRecoveryRequestAttributes namespaceRecoveryRequestAttributes) throws InvalidInputException {

    KubernetesNamespaceRecoveryObject recoveryObject;

    if (namespaceRecoveryRequestAttributes.getRecoveryObject()!=null && !namespaceRecoveryRequestAttributes.getRecoveryObject().isNull()) {

      Object namespaceRecoveryObject = namespaceRecoveryRequestAttributes.getRecoveryObject();
      recoveryObject = mapper.convertValue(namespaceRecoveryObject,
          KubernetesNamespaceRecoveryObject.class);
      LOGGER.info("Recovery Object exists");

      if (org.apache.commons.lang.StringUtils.isBlank(recoveryObject.getDestinationCluster())) {
        LOGGER.error("Destination cluster is not specified");
        throw new InvalidInputException(9926);
      }
      if (scenarioType.equals(Constants.ScenarioType.PERSISTENT_VOLUMES.getValue()) && org.apache.commons.lang.StringUtils.isBlank(recoveryObject.getDestinationNamespace())) {
        LOGGER.error("Destination namespace is not specified for persistent volumes recovery.");
        throw new InvalidInputException(9926);
      }
      LOGGER.info("Recovery Object validated");
    } else {
      LOGGER.error("Recovery object is not specified");
      throw new InvalidInputException(9926);
    }
    return recoveryObject;
  }

  /*
   * Check restore-destination access on the destination cluster.
   */
  public boolean checkRestoreAccessOnDestinationCluster(String clusterName) {
    LOGGER.info("Checking restore access on the destination cluster");
    // Both access checks use the access-control client of the Kubernetes cluster base namespace
    // and the subject's authorization context; they differ only in operation and resource
    // namespace.
    AccessControlClient accessControlClient = AccessControlFacade.getInstance().getAccessControlClient(NamespaceConstants.K8S_CLUSTER_BASE_NAMESPACE);
    return accessControlClient.checkAccess(
        NamespaceConstants.getOperationNamespace(Operations.OPERATION_RESTORE_DESTINATION),
        NamespaceConstants.getClusterNamespace(clusterName), authorizationSubjectManager.getAuthorizationContext());
  }

  /*
   * Check access on the namespace asset for recover operation.
   */
  public boolean checkRestoreAccessOnNamespaceAsset(String accessControlId) {
    LOGGER.info("Checking restore access on the namespace asset");
    AccessControlClient accessControlClient = AccessControlFacade.getInstance().getAccessControlClient(NamespaceConstants.K8S_CLUSTER_BASE_NAMESPACE);
    // The access control id is parsed into a Namespace and checked for the recover operation
    // rather than restore-destination.
    return accessControlClient.checkAccess(
        NamespaceConstants.getOperationNamespace(Operations.OPERATION_RECOVER),
        Namespace.fromString(accessControlId), authorizationSubjectManager.getAuthorizationContext());
  }

  public boolean getOverwriteExisting() {
    return overwriteExisting;
  }

  public void setOverwriteExisting(boolean overwriteExisting) {
    this.overwriteExisting = overwriteExisting;
  }

  /**
   * Null, the value before populateOptions runs, is reported as "NONE".
   */
  public String getRecoveryType() {
    return recoveryType == null ? "NONE" : recoveryType;
  }

  private void setRecoveryType(String recoveryType) {
    this.recoveryType = recoveryType;
  }

  public int getCopyNumber() {
    return copyNumber;
  }

  private void setCopyNumber(int copyNumber) {
    this.copyNumber = copyNumber;
  }

  public String getDestination() {
    return (destination == null ? "NONE" : destination);
  }

  public void setDestination(String destination) {
    this.destination = destination;
  }

}
