/*
 * Handles a batch of Nutanix AHV cluster write requests, each either updating an existing cluster
 * asset or registering a new one, and records one outcome per correlation id in the shared
 * operation response. runMethod looks up each entry by its provider-generated id, checks update or
 * create permission, checks that the credential is assignable, and persists the change; it can
 * then validate the credentials, undo the write if validation fails, and start discovery.
 * runMethod must run first because it fills the fields that the private helpers read. Unauthorized
 * attempts and successful changes are published as audit events.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetClusterAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxAssetClusterAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxClusterObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/** PostNtnxClusterQueryService class is responsible for performing the Nutanix cluster POST operation. */
public class PostNtnxClusterQueryService implements BaseNtnxQueryService {

  /**
   * Failures are logged here; callers learn about them only through the work item responses
   * written to operationResponseWrapper.
   */
  private static final ILogger LOGGER = LoggerFactory.getLogger(PostNtnxClusterQueryService.class);
  @Autowired private NtnxClusterObjectConverter ntnxClusterObjectConverter;

  @Autowired private NtnxAssetRepository ntnxAssetRepository;

  @Autowired private MessageSource messageSource;

  @Autowired NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

  @Autowired private ApplicationEventPublisher eventPublisher;
  @Autowired private NtnxAssetClusterQueryTransactionService ntnxPostNtnxAssetClusterTransactionService;
  @Autowired private NtnxAssetUnregisterAndRemoveTransactionService unregisterAndRemoveTransactionService;
  @Autowired private NBSLUtil nbslUtil;
  @Autowired private NtnxQueryServiceFactory ntnxQueryServiceFactory;
  @Autowired private IntraApiCallFactory intraApiCallFactory;

  /**
   * Set from the query context at the start of runMethod and read by updateNtnxAsset, isAssignable
   * and isClusterAlreadyExists, so those helpers depend on runMethod having run first.
   */
  private OperationResponseWrapper operationResponseWrapper;
  /**
   * Link prefix for the UPDATED response in updateNtnxAsset; the create path reads the prefix
   * straight from the context instead.
   */
  private String linkPrefix;

  /**
   * Supplies the request parameters, auth context, principal, locale and response wrapper for
   * every step of the batch.
   */
  private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;
  /**
   * Obtained from ntnxQueryServiceFactory in runMethod; isAssignable and isValidClusterCredentials
   * both call it, so neither works before runMethod sets it.
   */
  private ValidateNtnxClusterCredsService ntnxValidateNtnxClusterCredsService;



  /**
   * Instantiates a new Nutanix POST query service.
   *
   * @param ntnxQuerycontext Nutanix query context.
   */
  public PostNtnxClusterQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
    // Only the context is captured here; everything derived from it is read lazily in runMethod.
    this.ntnxQuerycontext = ntnxQuerycontext;
  }



  /**
   * overriding method of interface BaseNtnxQueryService The control of the system flow will come here
   * and will delegate to various other classes to complete the POST operation
   */
  @Override
  public void runMethod() {
    // The criteria query carries the batch of write DTOs under its parameters.
    NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery =
        ntnxQuerycontext.getNtnxCriteriaQuery();
    operationResponseWrapper = ntnxQuerycontext.getOperationResponseWrapper();
    linkPrefix = ntnxQuerycontext.getLinkPrefix();
    // Built per run from the same context, so validation results land in the same operation
    // response that this class reads back.
    ntnxValidateNtnxClusterCredsService = ntnxQueryServiceFactory.getServiceByQueryName(
            NtnxQueryName.VALIDATE_CREDENTIALS,
            ntnxQuerycontext);
    // The parameter map must hold a list under "objectList"; the cast is unchecked, and a missing
    // key gives null, which makes the loop throw before any entry is handled.
    List<NtnxAssetWriteContextDto> postDtoList =
        (List<NtnxAssetWriteContextDto>) ntnxCriteriaQuery.getParameters().get("objectList");

    for (NtnxAssetWriteContextDto writeAssetDto : postDtoList) {
      // Stays true unless the lookup below throws NoDataException; only a false value lets the
      // entry reach the create block.
      boolean isExistingNtnxAsset = true;
      String providerGeneratedId = writeAssetDto.getNtnxAssetClusterWrite().getCommonAssetAttributes().getProviderGeneratedId();
      // Falls back to a name-based id when none is supplied, e.g. an empty id with cluster name
      // "prod" is looked up as "AHV_prod".
      if (providerGeneratedId == null || providerGeneratedId.isEmpty()) {
        providerGeneratedId = "AHV_" + writeAssetDto.getNtnxAssetClusterWrite().getClusterName();
      }
      NtnxAssetClusterWrite assetWrite = writeAssetDto.getNtnxAssetClusterWrite();
      // nutanix asset with given PGID exists
      try {
        NtnxAssetCluster existingNtnxAsset =
                ntnxAssetRepository.findClusterByGeneratedId(providerGeneratedId);
        // If the lookup returned null, this call throws a NullPointerException, which the generic
        // catch below reports as ASSET_CREATE_ERROR.
        existingNtnxAsset.getClusterName();
        //getting asset namespace
        Namespace namespace = Namespace.fromString(existingNtnxAsset.getAccessControlId());
        boolean isAccessible = ntnxAccessChecker.checkAccess(namespace,ntnxQuerycontext.getAuthContext(),
            AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE);
        // A denied update is audited, gets a FAILED work item naming the operation and stored id,
        // and skips the create block through continue.
        if(!isAccessible) {
          auditClusterUnauthorizedOperation(assetWrite, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLUSTER_UPDATE_UNAUTHORIZED_EVENT,
                  ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale());
          operationResponseWrapper.updateWorkItemResponse("FAILED",
                  null, 100, writeAssetDto.getCorrelationId(),
                  NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET.localize(
                          messageSource,
                          ntnxQuerycontext.getLocale(),
                          AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE.toString(),
                          existingNtnxAsset.getProviderGeneratedId()));
          continue;
        }
        // The clone is taken before conversion writes the request onto existingNtnxAsset, and it
        // is passed on as the prior state: updateNtnxAsset compares its cluster name and writes it
        // back if credential validation fails.
        NtnxAssetCluster cloneAsset = null;
        try {
          cloneAsset = (NtnxAssetCluster) existingNtnxAsset.clone();
        } catch (CloneNotSupportedException ex) {
          operationResponseWrapper.updateWorkItemResponse(
                  "FAILED", null, 100, writeAssetDto.getCorrelationId(),
                  NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(
                          messageSource, ntnxQuerycontext.getLocale()));
          continue;
        }
        // Conversion reuses the stored entity as its target, so fields absent from the request
        // keep their stored values.
        NtnxAssetCluster ntnxAsset =
                ntnxClusterObjectConverter.convertToNutanixAssetEntity(assetWrite,existingNtnxAsset);
        if (ntnxAsset != null) {
          updateNtnxAsset(ntnxAsset, writeAssetDto, cloneAsset, ntnxQuerycontext);
        } else {
          // error response for asset object conversion failure
          operationResponseWrapper.updateWorkItemResponse(
                  "FAILED", null, 100, writeAssetDto.getCorrelationId(),
                  NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(
                          messageSource, ntnxQuerycontext.getLocale()));
        }
      } catch (NoDataException ex) {
        // A NoDataException from any call in this block sends the entry to the create path;
        // because the flag stays true after other exceptions, those never lead to a create
        // attempt.
        isExistingNtnxAsset = false;
      } catch (Exception ex) {
        // The log line joins the correlation id and the exception message with no separator.
        operationResponseWrapper.updateWorkItemResponse(
                "FAILED", null, 100, writeAssetDto.getCorrelationId(),
                NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(
                        messageSource, ntnxQuerycontext.getLocale()));
        LOGGER.error("Nutanix Asset POST failed with correlationId: " + writeAssetDto.getCorrelationId()
                + ex.getLocalizedMessage());
      }

      try {
        // Asset not present create the asset with given details
        if (!isExistingNtnxAsset && !isClusterAlreadyExists(writeAssetDto)) {

          // A fresh entity is the conversion target, so only request values populate the new
          // asset.
          NtnxAssetCluster ntnxAsset = ntnxClusterObjectConverter.convertToNutanixAssetEntity(assetWrite,new NtnxAssetCluster());
          if (ntnxAsset != null) {
            LOGGER.debug("create asset with PGID: " + providerGeneratedId);
            //check ahv cluster asset creation permission
            boolean isAccessible = ntnxAccessChecker.checkAccess(
                AccessControlConstants.NTNX_CLUSTER_NAMESPACE,
                ntnxQuerycontext.getAuthContext(),
                AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE);
            if(!isAccessible) {
              auditClusterUnauthorizedOperation(assetWrite, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLUSTER_CREATE_UNAUTHORIZED_EVENT,
                      ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale());
              operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
                      writeAssetDto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET.localize(
                              messageSource,
                              ntnxQuerycontext.getLocale(),
                              AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString(),
                              ntnxAsset.getProviderGeneratedId()));
              LOGGER.error("Post create nutanix asset failed with correlationId: "
                      +writeAssetDto.getCorrelationId()+"" +
                      "The user does not have permissions to perform the requested operation "
                      +AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE.toString()
                      +" on asset with ProviderGeneratedId: "+ntnxAsset.getProviderGeneratedId());
              continue;
            }

            // isAssignable records its own FAILED response, so only a log line is needed before
            // moving to the next entry.
            if(!isAssignable(writeAssetDto.getCorrelationId(), ntnxAsset)){
              LOGGER.error("Nutanix Asset cluster credentials authorization failed with correlationID: "
                      +writeAssetDto.getCorrelationId());

              continue;
            }
            // Registration happens before credential validation, so a failed validation must be
            // undone by unregistering the asset below.
            ntnxPostNtnxAssetClusterTransactionService.registerAndCreateNtnxAsset(ntnxAsset, ntnxQuerycontext, writeAssetDto.getCorrelationId());
            if (writeAssetDto.getNtnxAssetClusterWrite().getValidate()) {
              // Validation runs only when the request asks for it; a failure removes the asset
              // again and skips the success response, leaving the outcome recorded by the
              // validation call.
              if(!isValidClusterCredentials(writeAssetDto.getCorrelationId(), ntnxAsset)){
                LOGGER.error("Nutanix Asset cluster credentials validation failed with correlationID: "
                        +writeAssetDto.getCorrelationId());
                // reverting asset registration
                unregisterAndRemoveTransactionService.unregisterAndRemoveNtnxCluster(ntnxAsset, ntnxQuerycontext, "AHVDummyCorrID");
                continue;
              }
            }
            if (ntnxQuerycontext != null) {
              OperationResponseWrapper opRespWrapper = ntnxQuerycontext.getOperationResponseWrapper();
              // The CREATED response links to the new asset's guid under the context's link
              // prefix.
              opRespWrapper.updateWorkItemResponseWithLink(
                  "SUCCESS",
                  null,
                  100,
                  writeAssetDto.getCorrelationId(),
                  "CREATED",
                  ntnxQuerycontext.getLinkPrefix(),
                  ntnxAsset.getGuid());
              /**
               *  audit cluster configuration changes
               */
              auditAssetClusterConfiguration(assetWrite, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLUSTER_CREATE_EVENT,
                      ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale());
            }
            // Discovery is started only for validated requests, and only if the user also holds
            // update permission on the new asset's namespace; without it the asset remains created
            // and only a log line records the skipped discovery.
            if(writeAssetDto.getNtnxAssetClusterWrite().getValidate()) {
              boolean isDiscoveryAccessible =  ntnxAccessChecker.checkAccess(
                              ntnxAsset.getNamespace(),
                              ntnxQuerycontext.getAuthContext(),
                              AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE);
              if(isDiscoveryAccessible){
                LOGGER.debug("Discovery is initiated for the cluster: " +ntnxAsset.getClusterName());
                startDiscovery(ntnxAsset.getClusterName(), ntnxAsset.getBackupHost());
              } else {
                LOGGER.error("Discovery is not initiated for the cluster: "
                        +ntnxAsset.getClusterName()
                        +"due to insufficient permissions to the user.");
              }
            }
          } else {
            // error response for asset object conversion failure
            operationResponseWrapper.updateWorkItemResponse(
                    "FAILED", null, 100, writeAssetDto.getCorrelationId(),
                    NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(
                            messageSource, ntnxQuerycontext.getLocale()));
          }
        }
      } catch(Exception ex){
        // Any exception in the create block, including one raised after the SUCCESS response was
        // added, records a generic ASSET_CREATE_ERROR for the entry.
        operationResponseWrapper.updateWorkItemResponse(
                "FAILED",
                null,
                100,
                writeAssetDto.getCorrelationId(),
                NutanixAhvLocalizableMessageKeys.ASSET_CREATE_ERROR.localize(
                        messageSource,
                        ntnxQuerycontext.getLocale()));
      }
    }
  }

  /**
   * Applies an update only when the cluster name is unchanged; existingNtnxAsset is the clone
   * taken before conversion and serves as the rollback copy.
   */
  private void updateNtnxAsset(
      NtnxAssetCluster ntnxAsset,
      NtnxAssetWriteContextDto writeAssetDto,
      NtnxAssetCluster existingNtnxAsset,
      NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext
      ) {
    String correlationId = writeAssetDto.getCorrelationId();
    LOGGER.debug("nutanix asset to be updated with correlationId:" + correlationId);
    // The comparison ignores case, so "Prod" and "prod" count as the same cluster, while any other
    // rename is rejected with ASSET_CLUSTER_NAME_UPDATE_NOT_SUPPORTED.
    if (ntnxAsset.getClusterName().equalsIgnoreCase(existingNtnxAsset.getClusterName())) {
      try {
        // An unassignable credential stops the update before anything is written; isAssignable has
        // already recorded the FAILED response.
        if(!isAssignable(writeAssetDto.getCorrelationId(), ntnxAsset)){
          LOGGER.error("Nutanix Asset cluster credentials authorization failed with correlationID: "
                  +writeAssetDto.getCorrelationId());
          return;
        }
        // The new values are saved before validation, so a failed validation has to restore the
        // prior state with a second update.
        ntnxAssetRepository.updateCluster(ntnxAsset, ntnxQueryContext);
        // Validation runs only when requested; when it is not requested the else branch treats the
        // update as successful.
        if (writeAssetDto.getNtnxAssetClusterWrite().getValidate() && !isValidClusterCredentials(writeAssetDto.getCorrelationId(), ntnxAsset)) {
          LOGGER.error("Nutanix Asset cluster credentials validation failed with correlationID: "
                  +writeAssetDto.getCorrelationId());
          // Writes back the pre-conversion clone; no UPDATED response or audit event is produced
          // for this entry.
          ntnxAssetRepository.updateCluster(existingNtnxAsset, ntnxQueryContext);
        } else {
          auditAssetClusterConfiguration(writeAssetDto.getNtnxAssetClusterWrite(), NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLUSTER_UPDATE_EVENT,
                  ntnxQuerycontext.getPrincipal(), ntnxQuerycontext.getLocale());
          operationResponseWrapper.updateWorkItemResponseWithLink(
                  "SUCCESS",
                  null,
                  100,
                  correlationId,
                  "UPDATED",
                  linkPrefix,
                  ntnxAsset.getGuid());
          // No separate permission check is made here, because runMethod already checked update
          // access on this asset's namespace.
          if(writeAssetDto.getNtnxAssetClusterWrite().getValidate()) {
            LOGGER.debug("Discovery is initiated for the cluster: " +ntnxAsset.getClusterName());
            startDiscovery(ntnxAsset.getClusterName(), ntnxAsset.getBackupHost());
          }
        }

      } catch (Exception ex) {
        // Any failure during assignability, persistence or rollback ends here, logged with the
        // stored cluster name and reported as ASSET_UPDATE_ERROR.
        LOGGER.error(
                "Nutanix Asset POST failed with correlationId: "
                        + correlationId
                        + existingNtnxAsset.getClusterName());
        operationResponseWrapper.updateWorkItemResponse(
                "FAILED",
                null,
                100,
                correlationId,
                NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(
                        messageSource, ntnxQuerycontext.getLocale()));
      }
    } else {
      operationResponseWrapper.updateWorkItemResponse(
              "FAILED",
              null,
              100,
              correlationId,
              NutanixAhvLocalizableMessageKeys.ASSET_CLUSTER_NAME_UPDATE_NOT_SUPPORTED.localize(
                      messageSource,
                      ntnxQuerycontext.getLocale()));
    }
  }

  /**
   * Function to publish the NtnxAssetClusterAuditEvent event.
   *
   * @param newAsset - Object which is updated or newly created
   * @param event - Enum values of audit event
   * @param userPrincipal - user performing the operation
   * @param locale - locale of the request
   */
  private void auditAssetClusterConfiguration(NtnxAssetClusterWrite newAsset, NtnxAuditEventTypeEnum event, String userPrincipal,
                                              Locale locale){
    // Publishing errors are caught and logged so an audit failure never changes the outcome
    // already recorded for the entry.
    try {
      String who = ":auditAssetClusterConfiguration -  ";
      LOGGER.debug(who + "Audit asset operation for cluster.");
      // The event carries the write request as received rather than the persisted entity.
      eventPublisher.publishEvent(new NtnxAssetClusterAuditEvent(newAsset, event, userPrincipal, locale));
    } catch (Exception ex){
      LOGGER.error("auditAssetClusterConfiguration failed: " + ex);
    }
  }

  /**
   * Function to publish the UnAuthorizedNtnxAssetClusterAuditEvent event.
   *
   * @param ntnxAsset - cluster details of the requested operation
   * @param event - Enum values of audit event
   * @param userPrincipal - user performing the operation
   * @param locale - locale of the request
   */
  private void auditClusterUnauthorizedOperation(NtnxAssetClusterWrite ntnxAsset, NtnxAuditEventTypeEnum event,
                                                 String userPrincipal, Locale locale){
    // Like the success audit, failures here are logged and swallowed, so the FAILED permission
    // response is still written by the caller.
    try {
      String who = ":auditClusterUnauthorizedOperation -  ";
      LOGGER.debug(who + "Audit Unauthorized operation for asset cluster.");
      eventPublisher.publishEvent(new UnAuthorizedNtnxAssetClusterAuditEvent(ntnxAsset, event, userPrincipal, locale));
    } catch (Exception ex){
      LOGGER.error("auditClusterUnauthorizedOperation failed: " + ex);
    }
  }

  /**
   * Gets its answer from the shared operation response rather than a return value: after
   * validation it looks for any work item with the same correlation id whose status is SUCCESS.
   */
  private boolean isValidClusterCredentials(String correlationId, NtnxAssetCluster ntnxAsset) {
    boolean isValid = false;
    ntnxValidateNtnxClusterCredsService.validateClusterCredentials(correlationId,
    		ntnxAsset.getClusterName(),
    		ntnxAsset.getBackupHost(),
    		ntnxAsset.getCredentialName(),
    		(NBUAuthorizationContext) ntnxQuerycontext.getAuthContext());

    // findAny picks one matching response, so if several work items share the correlation id, the
    // one used here is not fixed.
    WorkItemResponse workItemResponse = ntnxQuerycontext.getOperationResponseWrapper()
                    .getOperationResponse()
                    .getWorkItemResponses()
                    .stream()
                    .filter(response -> correlationId.equals(response.getCorrelationId()))
                    .findAny()
                    .orElse(null);
    // A missing response or missing status details counts as invalid credentials.
    if(workItemResponse != null
            && workItemResponse.getStatusDetails() != null
            && "SUCCESS".equals(workItemResponse.getStatusDetails().getStatus().getStatus()) ){
      isValid = true;
    }
    return isValid;
  }

  /**
   * Returns false after writing a FAILED response when the credential cannot be assigned, cannot
   * be found, or cannot be read, so callers only need to log and skip.
   */
  private Boolean isAssignable(String correlationId, NtnxAssetCluster ntnxAsset) {
    Boolean isAssignable = false;
    try {
      isAssignable = ntnxValidateNtnxClusterCredsService.isAssignable(ntnxAsset.getCredentialName());
      if(!isAssignable) {
        operationResponseWrapper.updateWorkItemResponse("FAILED",
                null, 100, correlationId,
                NutanixAhvLocalizableMessageKeys.NO_PERMISSION_CRED.localize(
                        messageSource,
                        ntnxQuerycontext.getLocale(),
                        AccessControlConstants.CREDS_ASSIGNABLE_NAMESPACE,
                        ntnxAsset.getCredentialName(),
                        ntnxAsset.getProviderGeneratedId()));
      }
    } catch(NotInRepositoryException | NoDataException e) {
      // A missing credential is reported as CREDENTIAL_NOT_FOUNT, separate from a denied
      // assignment.
      operationResponseWrapper.updateWorkItemResponse(
              "FAILED", null, 100, correlationId,
              NutanixAhvLocalizableMessageKeys.CREDENTIAL_NOT_FOUNT.localize(
                      messageSource, ntnxQuerycontext.getLocale()));
    } catch(Exception e) {
      // Other lookup errors leave the result false and report GET_CREDS_ERROR.
      operationResponseWrapper.updateWorkItemResponse(
              "FAILED", null, 100, correlationId,
              NutanixAhvLocalizableMessageKeys.GET_CREDS_ERROR.localize(
                      messageSource, ntnxQuerycontext.getLocale()));
    }
    return isAssignable;
  }

  /**
   * Starts discovery through an internal POST and only logs problems; discovery failures never
   * change the work item response already recorded.
   */
  private void startDiscovery(String clusterName, String discoveryHost) {
    try {
      String payload = getDiscoveryPayload(clusterName, discoveryHost);
      IntraApiCall intraApiCall =
              intraApiCallFactory.createIntraApiCall(
                      "/cyvira/admin/discovery/workloads/ahv/start", HttpMethod.POST, payload);
      int result = intraApiCall.getResponseCode();
      // Only 202 Accepted counts as started; any other status, including 200, is logged as an
      // error.
      if (result != HttpStatus.ACCEPTED.value()) {
        LOGGER.error("startDiscovery() - Error starting discovery. HTTPStatus: " + result);
      }
    } catch (Exception e) {
      LOGGER.error("startDiscovery() - Error starting discovery" , e);
    }
  }

  /**
   * Builds the request body by string concatenation, e.g. cluster a"b with host h1 gives {"data":
   * {"type": "discoveryRequest","attributes": {"serverName": "a\"b","discoveryHost": "h1"}}}.
   */
  private String getDiscoveryPayload(String clusterName, String discoveryHost) {
    String payload = "{\"data\": {";
    payload += "\"type\": \"discoveryRequest\",";
    payload += "\"attributes\": {";
    payload += "\"serverName\": \"" + escapeJson(clusterName) + "\",";
    payload += "\"discoveryHost\": \"" + escapeJson(discoveryHost) + "\"";
    payload += "}}}";
    return payload;
  }

  // Escapes backslashes and quotes so the value stays inside its JSON string.
  private static String escapeJson(String value) {
    // A null value comes back as null, which the payload concatenation turns into the text null
    // inside quotes.
    if (value == null) {
      return null;
    }
    // Backslashes are escaped first so that the backslashes added for quotes are not doubled
    // again.
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * Returns true when the request's cluster name matches a stored cluster name and writes
   * ASSET_ALREADY_EXISTS for it; returns false when no names are stored, when there is no match,
   * or when the lookup throws NoDataException.
   */
  private boolean isClusterAlreadyExists(NtnxAssetWriteContextDto writeAssetDto) {
    boolean exists = true;
    try {
      List<String> clusterList = ntnxAssetRepository.getAllClusterNames();
      // The array is sized to the list so toArray fills it in place before it goes to nbslUtil.
      String[] clusterArray = new String[clusterList.size()];
      // Matching is left to nbslUtil.isValidHostInHostList, so the rule for what counts as the
      // same name is defined there rather than by plain string equality.
      if (!clusterList.isEmpty() && nbslUtil.isValidHostInHostList(writeAssetDto.getNtnxAssetClusterWrite()
              .getClusterName(), clusterList.toArray(clusterArray))) {
        operationResponseWrapper.updateWorkItemResponse("FAILED",
                null, 100, writeAssetDto.getCorrelationId(),
                NutanixAhvLocalizableMessageKeys.ASSET_ALREADY_EXISTS.localize(
                        messageSource,
                        ntnxQuerycontext.getLocale(),
                        writeAssetDto.getNtnxAssetClusterWrite().getClusterName()));
        LOGGER.error("Nutanix Asset cluster with correlationID: "+writeAssetDto.getCorrelationId()+
                " is already added.");
      } else {
        exists = false;
      }
    } catch (NoDataException e) {
      exists = false;
    } catch (Exception e) {
      LOGGER.error("Unexpected error occurred while checking if cluster is already added" + e);
      // An unexpected error leaves exists true, which blocks creation, and reports the exception's
      // own message rather than a localized key.
      operationResponseWrapper.updateWorkItemResponse("FAILED",
              null, 100, writeAssetDto.getCorrelationId(),
              e.getLocalizedMessage());
    }
    return exists;
  }

}
