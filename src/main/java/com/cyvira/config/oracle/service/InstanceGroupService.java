/*
 * Reads instance groups through InstanceGroupDao as paged or single DTOs. It also turns the string
 * maps returned by the DAO's add, modify and auto-registration calls into results or typed
 * exceptions. Each of those calls parses statusCode and VxulMsgId from the map and splits
 * VxulMsgParam into message arguments. It then builds a CyviRaMessage through
 * OracleErrorMessageHelper and switches on the status code: 0 is success, listed codes map to
 * specific exceptions, and the rest become OracleGenericException. Group entities become DTOs in
 * convertToIgDto, which relies on InstanceGroupServiceHelper for policy lists and related links.
 */
package com.cyvira.config.oracle.service;

import com.cyvira.config.exception.InstanceGroupDeleteFailedException;
import com.cyvira.config.exception.InstanceGroupNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter;
import com.cyvira.config.oracle.dao.InstanceGroupDao;
import com.cyvira.config.oracle.dao.OracleInstanceDao;
import com.cyvira.config.oracle.dto.AutoInstanceRegistrationDto;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.InstanceGroupPersistDto;
import com.cyvira.config.oracle.dto.OracleInstanceDto;
import com.cyvira.config.oracle.dto.OracleInstanceGroupCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleSingleInstanceValidationResponse;
import com.cyvira.config.oracle.model.InstanceGroup;
import com.cyvira.config.oracle.model.OracleInstance;
import com.cyvira.config.oracle.util.OracleErrorMessageHelper;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbenums.domain.enums.GenericStatusEnum;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.web.converter.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

@Service
public class InstanceGroupService {
  private static final ILogger LOGGER = LoggerFactory.getLogger(InstanceGroupService.class);
  private Converter converter;
  private InstanceGroupServiceHelper instanceGroupServiceHelper;
  /**
   * Serves group queries and the add, modify, delete, fetch and validate calls; the field named
   * dao below is a separate OracleInstanceDao used only to start auto instance registration.
   */
  private InstanceGroupDao instanceGroupDaoImpl;
  private OracleInstanceDao dao;
  /**
   * Resolves message keys in the current locale; used only when building credential validation
   * results.
   */
  private MessageSource messageSource;

  /**
   * Spring injects all five collaborators here, and no other shown code assigns these fields.
   */
  @Autowired
  public InstanceGroupService(
      InstanceGroupDao instanceGroupDaoImpl,
      Converter converter,
      InstanceGroupServiceHelper instanceGroupServiceHelper,
      OracleInstanceDao dao,
      MessageSource messageSource) {
    this.instanceGroupDaoImpl = instanceGroupDaoImpl;
    this.converter = converter;
    this.instanceGroupServiceHelper = instanceGroupServiceHelper;
    this.dao = dao;
    this.messageSource = messageSource;
  }

  /**
   * Returns one page of groups with each element converted by convertToIgDto; a null or blank
   * filter reads with no where clause.
   */
  public Page<InstanceGroupDto> getInstanceGroups(
      final String filter, final LimitOffsetPageRequest pageRequest) throws InvalidInputException {
    final SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(InstanceGroup.class);

    Page<InstanceGroup> instGroups;
    if (Objects.nonNull(filter) && !filter.trim().isEmpty()) {

      // The whole OData filter is wrapped in one pair of parentheses before translation, so "a eq
      // 1 or b eq 2" is passed as "(a eq 1 or b eq 2)".
      final String filterWithParanthesis = "(" + filter + ")";

      try {
        // The SqlQueryFilter bound to InstanceGroup yields a where clause and its bound
        // parameters, which go to the DAO separately along with the page request.
        SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filterWithParanthesis);
        instGroups =
            instanceGroupDaoImpl.getInstancesGroups(
                sqlWhere.getWhereClause(), sqlWhere.getParameters(), pageRequest);

      } catch (NBExpressionVisitException e) {
        // A filter that cannot be translated surfaces as InvalidInputException carrying the
        // parser's own error code and details.
        LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
        throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
      }
    } else {
      // Clause and parameters are both null when no filter is given.
      instGroups = instanceGroupDaoImpl.getInstancesGroups(null, null, pageRequest);
    }

    // Page.map keeps the paging metadata and converts only the content.
    return instGroups.map(this::convertToIgDto);
  }

  /**
   * Starts auto instance registration through OracleInstanceDao and returns normally only when the
   * reported status code is 0.
   */
  public void autoInstanceRegistration(
      AutoInstanceRegistrationDto autoInstanceRegistrationDto)
      throws InvalidInputException, OracleGenericException {
    LOGGER.debug("Sending request to start oracle auto instances registration..");
    Map<String, String> resultMap =
        dao.startOracleAutoInstanceRegistration(autoInstanceRegistrationDto);

    // parseInt throws NumberFormatException if statusCode or VxulMsgId is absent or not numeric.
    int statusCode = Integer.parseInt(resultMap.get("statusCode"));
    int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
    // VxulMsgParam is split on the literal token <ParamSeparator>, so "x<ParamSeparator>y" gives
    // the arguments x and y; a missing entry leaves args null.
    String[] args =
        Objects.nonNull(resultMap.get("VxulMsgParam"))
            ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
            : null;
    // The message is built before the status is checked so that every throwing branch below can
    // carry it.
    CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);

    LOGGER.debug("Status Code: "+statusCode);

    // Codes 1918 and 1938 raise InvalidInputException; every other nonzero code raises
    // OracleGenericException.
    switch (statusCode) {
      case 0:
        LOGGER.debug("Oracle Instance Auto Registration Successfully Accepted..");
        break;
      case 1918:
        LOGGER.debug(
            "autoInstanceRegistration(): Cannot find a group by this name..");
        throw new InvalidInputException(statusCode,msg);
      case 1938:
        LOGGER.debug(
            "autoInstanceRegistration(): The specified TNS_ADMIN path is not"
                + " compatible with associated OS type..");
        throw new InvalidInputException(statusCode,msg);
      default:
        LOGGER.debug(
            "startOracleAutoInstanceRegistration(): Failed in auto instance registration,"
                + " returning from default");
        throw new OracleGenericException(statusCode,msg);
    }
  }

  /**
   * Empty when the DAO finds no group with this id; otherwise the group converted by
   * convertToIgDto.
   */
  public Optional<InstanceGroupDto> getInstanceGroupById(final Integer groupId) {
    return instanceGroupDaoImpl.getInstanceGroupById(groupId).map(this::convertToIgDto);
  }

  /**
   * Instance DTOs are made first with OracleInstancePropertiesConverter, then the rest of the
   * group goes through the generic converter, and policy data and links are added last.
   * setOracleInstanceInfos reads the group name from the DTO, so it must run after the generic
   * conversion.
   */
  private InstanceGroupDto convertToIgDto(InstanceGroup instanceGroup) {
    final Set<OracleInstance> instances = instanceGroup.getOracleInstances();
    final List<OracleInstanceDto> instanceDTOs = new ArrayList<>();

    for (OracleInstance instance : instances) {
      instanceDTOs.add(OracleInstancePropertiesConverter.convert(instance, OracleInstanceDto.class));
    }
    // Clearing the set keeps the generic converter from converting the instances itself; the same
    // set is put back right after, so the entity is unchanged once the conversion returns.
    instanceGroup.setOracleInstances(null);
    final InstanceGroupDto groupDto =
        converter.convert(instanceGroup, InstanceGroupDto.class);
    instanceGroup.setOracleInstances(instances);
    // The helper builds links from the current servlet mapping, so this conversion needs a request
    // bound to the thread.
    instanceGroupServiceHelper.setPolicyInfos(instanceGroup, groupDto);
    groupDto.setOracleInstances(instanceDTOs);
    instanceGroupServiceHelper.setOracleInstanceInfos(groupDto);
    return groupDto;
  }

  /**
   * Deletes a group after confirming it exists; updateVerifier is handed to the DAO unchanged,
   * together with the group's name.
   */
  public void deleteOracleInstanceGroup(
      final Integer instanceGroupId,
      final String updateVerifier
      )
      throws VerifierMatchFailedException,
          OracleGenericException,
          NBException,
          InstanceGroupDeleteFailedException,
          NotInRepositoryException {
    InstanceGroup instanceGroup = null;
    // An unknown id raises NotInRepositoryException with code 1918 and a message naming the id.
    instanceGroup =
        instanceGroupDaoImpl
            .getInstanceGroupById(instanceGroupId)
            .orElseThrow(
                () ->
                    new NotInRepositoryException(
                        1918,
                        new LocalizableMessage(
                            "config.oracle.controller.InstanceGroupDesc",
                            new String[] {instanceGroupId.toString()})));
    // Full conversion here serves only to read the group name for the DAO call.
    final InstanceGroupDto instanceGroupDto = convertToIgDto(instanceGroup);
    instanceGroupDaoImpl.deleteOracleInstanceGroup(instanceGroupId, instanceGroupDto.getGroupName(), updateVerifier);
  }

  /**
   * On status 0, returns a DTO holding only the new group key and its update verifier; all its
   * other fields stay at their defaults.
   */
  public InstanceGroupDto addOracleInstanceGroup(InstanceGroupPersistDto instanceGroupDto)
      throws ConflictingRequestException, OracleGenericException, InvalidInputException {
    final String who = "addOracleInstanceGroup: ";
    final InstanceGroupDto resDto = new InstanceGroupDto();
    CyviRaMessage msg;
    final Map<String, String> resultMap = instanceGroupDaoImpl.addOracleInstanceGroup(instanceGroupDto);

    // Same parsing as in autoInstanceRegistration: both numbers must be present, and missing
    // parameters leave args null.
    final int statusCode = Integer.parseInt(resultMap.get("statusCode"));
    final int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
    final String[] args =
        Objects.nonNull(resultMap.get("VxulMsgParam"))
            ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
            : null;
    msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(who + "The status code is " + statusCode);
    }

    // 1917 raises ConflictingRequestException, 1958 raises InvalidInputException, and any other
    // nonzero code raises OracleGenericException.
    switch (statusCode) {
      case 0:
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug(who + "The requested operation was successfully completed");
        }
        resDto.setOcInstanceGroupKey(resultMap.get("OCInstanceGroupKey"));
        // Long.parseLong throws NumberFormatException if a successful result lacks UpdateVerifier.
        resDto.setUpdateVerifier(Long.parseLong(resultMap.get("UpdateVerifier")));
        break;
      case 1917:
        LOGGER.error(who + "An instance group with this name and client already exists");
        throw new ConflictingRequestException(statusCode,msg);
      case 1958:
        LOGGER.debug("Oracle wallet credential cannot be used along with operating or instance credentials.");
        throw new InvalidInputException(statusCode,msg);
      default:
        LOGGER.error(who + msg);
        throw new OracleGenericException(statusCode,msg);
    }

    return resDto;
  }

  /**
   * Sends the changes for the group with instanceGroupKey, together with inputVerifier, to the
   * DAO, and on status 0 returns the UpdateVerifier value from the result.
   */
  public Long modifyInstanceGroup(
      final InstanceGroupPersistDto instanceGroupPersistDto,
      final String instanceGroupKey,
      final String inputVerifier)
      throws OracleGenericException,ConflictingRequestException, InvalidInputException {

    final String who = "modifyInstanceGroup: ";
    CyviRaMessage msg ;
    final Map<String, String> resultMap = instanceGroupDaoImpl.modifyOracleInstanceGroup(
        instanceGroupPersistDto, instanceGroupKey, inputVerifier);
 
    final int statusCode = Integer.parseInt(resultMap.get("statusCode"));
    final int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
    final String[] args =
        Objects.nonNull(resultMap.get("VxulMsgParam"))
            ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
            : null;
    msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(who + "The status code is " + statusCode);
    }

    // Only 0 returns; 1917 raises ConflictingRequestException, 1944 and 1958 raise
    // InvalidInputException, and any other code raises OracleGenericException.
    switch (statusCode) {
      case 0:
        LOGGER.debug(who + "The requested operation is successfully completed");
        return Long.parseLong(resultMap.get("UpdateVerifier"));
      case 1917:
        LOGGER.error(who + "An instance group with this name and client already exists");
        throw new ConflictingRequestException(statusCode,msg);
      case 1944:
        LOGGER.error(who + "An Instance group credential validation failed.");
        throw new InvalidInputException(statusCode,msg);
      case 1958:
        LOGGER.debug("Oracle wallet credential cannot be used along with operating or instance credentials.");
        throw new InvalidInputException(statusCode,msg);
      default:
        LOGGER.error(who + msg);
        throw new OracleGenericException(statusCode,msg);
    }
  }

  /**
   * Fetches the auto instance registration settings from the DAO and converts them to a DTO.
   */
  public AutoInstanceRegistrationDto getAutoInstanceRegistration() throws NBException, OracleGenericException {
    return OracleInstancePropertiesConverter.convertAutoInstanceRegistrationToDTO(
        instanceGroupDaoImpl.fetchAutoInstanceRegistration());
  }

  /**
   * The group id goes to the DAO as a string, so a null id fails with NullPointerException before
   * the DAO is called.
   */
  public OracleInstanceGroupCredsValidationResponseDto validateAllCredentials(
      InstanceGroupPersistDto instanceGroupPersistDto, Integer instanceGroupId)
      throws InstanceGroupNotFoundException, OracleGenericException {

    final MultiValueMap<String, String> validationResult =
        instanceGroupDaoImpl.validateAllCredentials(
            instanceGroupPersistDto, instanceGroupId.toString());

    return convertToCredsValidationResponseDto(validationResult,instanceGroupId);
  }

  /**
   * Counters and statusCode come from the first value of their keys. Per-instance keys hold one
   * value per requested operation, while VxulMsgId holds one extra leading value. So instance idx
   * reads InstanceName, ClientName and HomeDir at idx, but VxulMsgId and VxulMsgParam at idx + 1.
   */
  private OracleInstanceGroupCredsValidationResponseDto convertToCredsValidationResponseDto(
      MultiValueMap<String, String> result,
      Integer instanceGroupId)
      throws InstanceGroupNotFoundException, OracleGenericException {

    CyviRaMessage msg;
    OracleInstanceGroupCredsValidationResponseDto responseDto =
        new OracleInstanceGroupCredsValidationResponseDto();
    List<OracleSingleInstanceValidationResponse> validationResult = new ArrayList<>();
    responseDto.setOpsRequested(Integer.parseInt(result.getFirst("OpsRequested")));
    responseDto.setOpsSucceeded(Integer.parseInt(result.getFirst("OpsSucceed")));
    responseDto.setOpsFailed(Integer.parseInt(result.getFirst("OpsFailed")));
    responseDto.setStatusCode(Integer.parseInt(result.getFirst("statusCode")));

    // The overall status code itself, as a string, is the message key resolved in the current
    // locale.
    int msgID = responseDto.getStatusCode();
    msg = new LocalizableMessage(String.valueOf(msgID));
    responseDto.setStatusMsg(
        msg.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));

    // Status 1918 raises InstanceGroupNotFoundException naming the requested id, even though the
    // DTO has already been filled.
    if(responseDto.getStatusCode() == 1918){
      throw new InstanceGroupNotFoundException(
          responseDto.getStatusCode(), new LocalizableMessage(
            "config.oracle.controller.InstanceGroupDesc",
          new String[] {instanceGroupId.toString()}));
    }
    
    // With OpsRequested at zero or below, no per-instance entries are read and the result list
    // stays empty.
    if (responseDto.getOpsRequested() > 0) {
      // Any length mismatch raises OracleGenericException 1925 before any list is indexed. For
      // example, OpsRequested 2 needs two values each for InstanceName, ClientName, HomeDir and
      // VxulErrMsgString, and three for VxulMsgId.
      if (result.get("InstanceName").size() != responseDto.getOpsRequested()
          || result.get("ClientName").size() != responseDto.getOpsRequested()
          || result.get("HomeDir").size() != responseDto.getOpsRequested()
          || result.get("VxulErrMsgString").size() != responseDto.getOpsRequested()
          || result.get("VxulMsgId").size() != responseDto.getOpsRequested() + 1) {
        throw new OracleGenericException(1925);
      }
      for (int idx = 0; idx < responseDto.getOpsRequested(); idx++) {
        OracleSingleInstanceValidationResponse instanceValidation = new OracleSingleInstanceValidationResponse();
        msgID = Integer.valueOf(result.get("VxulMsgId").get(idx + 1));
        String[] args = null;
        // Parameters are optional per instance: when VxulMsgParam is missing or too short for this
        // index, args stays null.
        if (Objects.nonNull(result.get("VxulMsgParam"))
            && result.get("VxulMsgParam").size() > idx + 1) {
          args = result.get("VxulMsgParam").get(idx + 1).split("\\<ParamSeparator>");
        }
        instanceValidation.setInstanceName(result.get("InstanceName").get(idx));
        instanceValidation.setHostName(result.get("ClientName").get(idx));
        instanceValidation.setOracleHome(result.get("HomeDir").get(idx));
        // The OS type is derived from the Oracle home path by OracleInstanceDto.computeOsType.
        instanceValidation.setOsType(OracleInstanceDto.computeOsType(instanceValidation.getOracleHome()));
        msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
        // A LocalizedMessage from the helper is replaced by a LocalizableMessage keyed by the
        // message id, so its text is resolved through messageSource in the current locale, like
        // the overall status.
        if(msg instanceof LocalizedMessage){
          msg = new LocalizableMessage(String.valueOf(msgID));
        }
        instanceValidation.setStatusMessage(
            msg.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
        // Status follows the per-instance message id alone: with VxulMsgId [7, 0, 5], instance 0
        // is SUCCESS and instance 1 is FAILED.
        if (Integer.parseInt(result.get("VxulMsgId").get(idx + 1)) == 0) {
          instanceValidation.setStatus(GenericStatusEnum.SUCCESS);
        } else {
          instanceValidation.setStatus(GenericStatusEnum.FAILED);
        }
        validationResult.add(instanceValidation);
      }
    }
    responseDto.setValidationResult(validationResult);
    return responseDto;
  }
}
