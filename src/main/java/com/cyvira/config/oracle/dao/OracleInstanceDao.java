package com.cyvira.config.oracle.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceGroupNotFoundException;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleUnauthorizedException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter;
import com.cyvira.config.oracle.dto.AutoInstanceRegistrationDto;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.OracleInstanceDto;
import com.cyvira.config.oracle.model.OracleInstance;
import com.cyvira.config.oracle.repository.OracleInstanceRepository;
import com.cyvira.config.oracle.util.OracleErrorMessageHelper;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.oracle.OracleCopyAreasProperties;
import com.cyvira.nbars.oracle.OracleDataFilesProperties;
import com.cyvira.nbars.oracle.OracleDumpAreaProperties;
import com.cyvira.nbars.oracle.OracleInstanceProperties;
import com.cyvira.nbars.oracle.OracleInstances;
import com.cyvira.nbars.oracle.OraclePDBSProperties;
import com.cyvira.nbars.oracle.OracleRACInstanceProperties;
import com.cyvira.nbars.oracle.OracleTablespacesProperties;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class OracleInstanceDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleInstanceDao.class);


    @Autowired
    private OracleInstanceRepository repository;

    @Autowired
    private OracleInstances oracleInstances;


    /**
     * Method to fetch list of Oracle Instances.
     * @param whereClause contains unparsed where clause string with attribute names.
     * @param parameterList contains list of values for where clause.
     * @param pageRequest Pageable object with limit, offset parameters.
     */
    public Page<OracleInstance> fetchOracleInstances(final String whereClause, final List<Object> parameterList,
                                                     final LimitOffsetPageRequest pageRequest) {
        // The where clause and parameter values are handed to the repository unchanged, so parsing
        // and binding them is left entirely to findAllWhere.
        return repository.findAllWhere(whereClause, parameterList, pageRequest);
    }


    /**
     * Method to fetch a single Oracle Instance.
     *
     * @param oracleInstanceId of the instance
     */
    public Optional<OracleInstance> fetchSingleOracleInstance(final Integer oracleInstanceId) {
        // Returns an empty Optional when no row matches; this method does not throw for an unknown
        // id.
        return repository.findById(oracleInstanceId);
    }


    /**
     * Uses native:darsStartOracleInstancesDiscovery() API.
     *
     * @throws OracleGenericException if native API execution fails
     */
    public Map<String, String> startOracleInstancesDiscovery() throws OracleGenericException {
        try {
            return oracleInstances.darsStartOracleInstancesDiscovery();
        } catch (ActionFailedException e) {
            LOGGER.error(e, e);
            // Only the first event in eventSeq is reported, so any later events are dropped. An
            // empty eventSeq would throw ArrayIndexOutOfBoundsException here, replacing the
            // original error.
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

    /**
     * Starts automatic registration using the group name and the Unix and Windows TNS admin path
     * overrides taken from the DTO. It returns the native result map unchanged and maps failures
     * the same way as startOracleInstancesDiscovery.
     */
    public Map<String, String> startOracleAutoInstanceRegistration(final AutoInstanceRegistrationDto autoInstanceRegistrationDto) throws OracleGenericException {
        try {
            return oracleInstances.darsStartOracleAutoInstanceRegistration(autoInstanceRegistrationDto.getInstanceGroupName(),
                                                                           autoInstanceRegistrationDto.getOverriddenUnixTnsAdminPath(),
                                                                           autoInstanceRegistrationDto.getOverriddenWindowsTnsAdminPath());
        } catch (ActionFailedException e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

    /**
     * Uses native:darsOracleQueryDataFiles() API.
     *
     * @param instanceID
     * @throws InstanceNotFoundException  if instance id not found
     * @throws OracleGenericException     if native API execution fails
     */
    public List<OracleDataFilesProperties> fetchOracleDataFiles(final Integer instanceID) throws InstanceNotFoundException,
                                                                                                 OracleGenericException  {
        // Stays null only if the native call throws, and in that case the method always exits
        // through an exception, so a null list is returned only if the native API itself returns
        // null.
        List<OracleDataFilesProperties> dataFilesProperties = null;
        try {
            dataFilesProperties = oracleInstances.darsOracleQueryDataFiles(instanceID);
        } catch (ActionFailedException ex) {
            // 1921 is the event id the native layer raises for an unknown instance id. It is
            // turned into InstanceNotFoundException with the requested id as the message argument;
            // any other ActionFailedException keeps only the first event's localized text. The
            // same mapping is repeated in every fetch method below.
            if (ex.eventSeq[0].id.number == 1921) {
                throw new InstanceNotFoundException(
                        new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                                new String[] { String.valueOf(instanceID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        }  catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
        LOGGER.debug("darsOracleQueryDataFiles success.");
        return dataFilesProperties;
    }

    /**
     * Uses native:darsOracleDBQueryDataFiles() API.
     *
     * @param instanceID
     * @param pdbName
     * @throws InstanceNotFoundException
     * @throws OracleGenericException
     */
    public List<OracleDataFilesProperties> fetchOracleDBDataFiles(final Integer instanceID, final String pdbName) throws InstanceNotFoundException,
                                                                                                                          OracleGenericException  {
        List<OracleDataFilesProperties> dataFilesProperties = null;
        try {
            dataFilesProperties = oracleInstances.darsOracleDBQueryDataFiles(instanceID, pdbName);
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1921) {
                throw new InstanceNotFoundException(
                        new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                                new String[] { String.valueOf(instanceID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        }  catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
        LOGGER.debug("darsOracleDBQueryDataFiles with pdbName success.");
        return dataFilesProperties;
    }

    /**
     * Uses native:darsOracleQueryPDBS() API.
     *
     * @param instanceID
     * @throws InstanceNotFoundException
     * @throws OracleGenericException     if native API execution fails
     */
    public List<OraclePDBSProperties> fetchOraclePDBS(final Integer instanceID) throws InstanceNotFoundException,
                                                                                       OracleGenericException  {
        List<OraclePDBSProperties> pdbsProperties = null;
        try {
            pdbsProperties = oracleInstances.darsOracleQueryPDBS(instanceID);
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1921) {
                throw new InstanceNotFoundException(
                        new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                                new String[] { String.valueOf(instanceID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        }  catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
        LOGGER.debug("darsOracleQueryPDBS success.");
        return pdbsProperties;
    }

    /**
     * Uses native:darsOracleQueryTableSpaces() API.
     *
     * @param instanceID
     * @throws InstanceNotFoundException
     * @throws OracleGenericException     if native API execution fails
     */
    public List<OracleTablespacesProperties> fetchOracleTableSpaces(final Integer instanceID) throws InstanceNotFoundException,
                                                                                                     OracleGenericException {

        List<OracleTablespacesProperties> oracleTablespacesProperties = null;
        try {
            oracleTablespacesProperties = oracleInstances.darsOracleQueryTableSpaces(instanceID);
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1921) {
                throw new InstanceNotFoundException(
                        new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                                new String[] { String.valueOf(instanceID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        }  catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
        LOGGER.debug("darsOracleQueryTableSpaces success.");
        return oracleTablespacesProperties;
    }

    /**
     * @param instanceID
     * @param filter
     * @return List of Dump Areas
     * @throws InstanceNotFoundException
     * @throws OracleGenericException
     */
    public List<OracleDumpAreaProperties> fetchOracleDumpArea(final Integer instanceID,
                                                              final String filter) throws InstanceNotFoundException,
                                                                                          OracleGenericException {
        List<OracleDumpAreaProperties> oracleDumpAreaInfoProperties = null;
        try {
            // The filter is passed to the native query unchanged; this method neither checks nor
            // parses it.
            oracleDumpAreaInfoProperties = oracleInstances.darsOracleQueryDumpAreas(instanceID , filter);
        } catch (ActionFailedException ex) {
            if (ex.eventSeq[0].id.number == 1921) {
                throw new InstanceNotFoundException(
                        new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                                new String[] { String.valueOf(instanceID) }));
            }
            throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new OracleGenericException(e.getLocalizedMessage());
        }
        LOGGER.debug("darsOracleQueryDumpAreas success.");
        return oracleDumpAreaInfoProperties;
    }

    /**
     * Method to fetch List of OracleCopyAreasProperties objects from OracleInstances API.
     *
     * @param instanceId
     * @return List of OracleCopyAreasProperties objects
     * @throws OracleGenericException
     * @throws InstanceNotFoundException
     */
    public List<OracleCopyAreasProperties> fetchOracleCopyAreas(final Integer instanceId) throws InstanceNotFoundException,
                                                                                                 OracleGenericException {
      try {
        LOGGER.debug("fetchOracleCopyAreas: Getting Oracle copy areas");
        // Returns the native list directly, and the catch blocks below give the same exception
        // mapping as the other fetch methods.
        return oracleInstances.darsOracleCopyAreas(instanceId);
      } catch (ActionFailedException ex) {
        if (ex.eventSeq[0].id.number == 1921) {
          throw new InstanceNotFoundException(
              new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                  new String[]{String.valueOf(instanceId)}));
        }
        throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
      } catch (Exception e) {
        LOGGER.error(e, e);
        throw new OracleGenericException(e.getLocalizedMessage());
      }
    }

  /**
   * Uses native:darsOracleQueryTableSpacesForDatabase() API.
   *
   * @param instanceID
   * @throws InstanceNotFoundException
   * @throws OracleGenericException if native API execution fails
   */
  public List<OracleTablespacesProperties> fetchOracleTableSpacesForDatabase(final Integer instanceID, String databaseName)
      throws InstanceNotFoundException,
      OracleGenericException {
    try {
      return oracleInstances.darsOracleQueryTableSpacesForDatabase(instanceID, databaseName);
    } catch (ActionFailedException ex) {
      if (ex.eventSeq[0].id.number == 1921) {
        throw new InstanceNotFoundException(
            new LocalizableMessage("config.error.workloads.oracle.instance.id.not.found",
                new String[]{String.valueOf(instanceID)}));
      }
      throw new OracleGenericException(ex.eventSeq[0].localizedMsg.message);
    } catch (Exception e) {
      LOGGER.error(e, e);
      throw new OracleGenericException(e.getLocalizedMessage());
    }
  }

    /**
     * Method to add an Oracle Instance.
     * Uses native:darsOracleAddInstance() API.
     *
     * @param oracleInstanceProperties Oracle instance properties
     * @return map of return message and return status
     * @throws OracleGenericException if darsOracleAddInstance fails
     */
    public Map<String, String> addInstance(final OracleInstanceProperties oracleInstanceProperties) throws OracleGenericException {
        try {
            // These add, validate and modify wrappers return the status map without looking at it.
            // A non-zero "statusCode" is therefore not an exception here, and the caller must
            // check it.
            return oracleInstances.darsOracleAddInstance(oracleInstanceProperties);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }


    /**
     * Method to add an Oracle RAC Instance.
     * Uses native:darsOracleAddRACInstance() API.
     *
     * @param oracleRACInstanceProperties Oracle RAC instance properties
     * @return map of return message and return status
     * @throws OracleGenericException if darsOracleAddRACInstance fails
     */
    public Map<String, String> addRACInstance(final OracleRACInstanceProperties oracleRACInstanceProperties) throws OracleGenericException {
        try {
            return oracleInstances.darsOracleAddRACInstance(oracleRACInstanceProperties);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }


    /**
     * Method to validate an Oracle Instance Before Modifying.
     * Uses native:darsOracleValidateInstance() API.
     *
     * @param oracleInstanceProperties Oracle instance properties
     * @param instanceID instanceID of the Instance to be validated
     * @return map of return message and return status
     * @throws OracleGenericException if darsOracleValidateInstance fails
     */
    public Map<String, String> validateInstance(final OracleInstanceProperties oracleInstanceProperties, final Integer instanceID)
                                                                                        throws OracleGenericException {
        try {
            return oracleInstances.darsOracleValidateInstance(oracleInstanceProperties, instanceID);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }


    /**
     * Method to delete an Oracle Instance.
     * Uses native:darsDeleteOracleInstance() API.
     *
     * @param instanceId instanceId of the Oracle Instance
     * @param instanceName  name of the Oracle Instance
     * @param hostName hostname of the Oracle instance
     * @param updateVerifier verifier of the Oracle Instance
     * @throws NBException                      if native method fails
     * @throws VerifierMatchFailedException     if verifier doesn't match
     * @throws OracleGenericException           if deleteOracleInstance fails
     */
    public void deleteOracleInstance(final Integer instanceId, final String instanceName, final String hostName,
                                     final String updateVerifier) throws NBException, VerifierMatchFailedException,
                                                                            OracleGenericException {
        Map<String, String> resultMap;
        try {
            // Only ActionFailedException is wrapped here. Any other NBException from the native
            // call passes straight through, which is why NBException is declared.
            resultMap = oracleInstances.darsDeleteOracleInstance(instanceId, instanceName, hostName, updateVerifier);
        } catch (ActionFailedException e) {
            LOGGER.error("deleteOracleInstance failed.");
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
        // The delete, remove and add-to-group methods report failure through the returned map:
        // "statusCode" is 0 on success, and "VxulMsgId" and "VxulMsgParam" feed the localized
        // message. A missing or non-numeric "statusCode" or "VxulMsgId" throws
        // NumberFormatException, which this method does not catch, so the caller receives it
        // unwrapped.
        int returnStatus = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        // "VxulMsgParam" holds several message arguments joined by the literal text
        // "<ParamSeparator>"; the backslash escapes the "<" for the regex. For example,
        // "db1<ParamSeparator>host1" gives ["db1", "host1"]. When the key is absent, args stays
        // null and the message is built without arguments.
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>"): null;
        // The message is built before the status is checked, so the success path also looks up a
        // message and needs a parsable "VxulMsgId".
        CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
        if (returnStatus == 0) {
            LOGGER.debug("darsDeleteOracleInstance success.");
            return;
        }
        // Status 1919 is the verifier-mismatch code, the same value removeOracleInstance and
        // addInstanceToGroup treat as a verifier mismatch. It gets its own exception type so
        // callers can tell a stale verifier apart from other failures.
        if (returnStatus == 1919) {
            throw new VerifierMatchFailedException(returnStatus, msg);
        }
        throw new OracleGenericException(returnStatus, msg);

    }


    /**
     * Method to remove an Oracle Instance.
     * Uses native:darsRemoveOracleInstance() API.
     *
     * @param instanceId instanceId of the Oracle Instance
     * @param updateVerifier verifier of the Oracle Instance
     * @param instanceGroupId id of the instance group
     * @throws NBException                      if native method fails
     * @throws InstanceNotFoundException        if instanceId is invalid
     * @throws VerifierMatchFailedException     if verifier doesn't match
     * @throws OracleGenericException           if removeOracleInstance fails
     */
    public void removeOracleInstance(final Integer instanceId, final String updateVerifier, final String instanceGroupId) throws NBException,
            InstanceNotFoundException, InstanceGroupNotFoundException,
            VerifierMatchFailedException,
            OracleGenericException {
        Map<String, String> resultMap;
        try {
            // The instanceGroupId argument is not passed to the native call. The group-not-found
            // case is only reported back through status 1918.
            resultMap = oracleInstances.darsRemoveOracleInstance(instanceId, updateVerifier);
        } catch (ActionFailedException e) {
            LOGGER.error("removeOracleInstance failed.");
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
        int returnStatus = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>"): null;
        CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
        if (returnStatus == 0) {
            LOGGER.debug("removeOracleInstance success.");
            return;
        }
        // The order of these checks does not matter because the codes are distinct. Any non-zero
        // status not listed here falls through to OracleGenericException, which carries the status
        // and the message.
        if (returnStatus == 1918) {
            throw new InstanceGroupNotFoundException(returnStatus, msg);
        }
        // 1921 is also the eventSeq id that the fetch methods map to InstanceNotFoundException, so
        // the same code means "unknown instance" whether it arrives as an exception or as a
        // returned status.
        if (returnStatus == 1921) {
            throw new InstanceNotFoundException(returnStatus, msg);
        }
        if (returnStatus == 1919) {
            throw new VerifierMatchFailedException(returnStatus, msg);
        }
        throw new OracleGenericException(returnStatus, msg);

    }


    /**
     * @param oracleInstanceProperties Oracle instance properties
     * @param verifier Verifier for validation of the instance
     * @param instanceID instance id of the instance.
     * @return map of return message and return status
     * @throws OracleGenericException if darsOracleModifyInstance fails
     */
    public Map<String, String> modifyInstance(final OracleInstanceProperties oracleInstanceProperties, final String verifier,
                                              final Integer instanceID)
            throws OracleGenericException {
        try {
            return oracleInstances.darsOracleModifyInstance(oracleInstanceProperties, verifier, instanceID);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }


    /**
     * @param oracleRACInstanceProperties Oracle RAC instance properties
     * @param verifier Verifier for validation of the instance
     * @return map of return message and return status
     * @throws OracleGenericException if darsOracleModifyRACInstance fails
     */
    public Map<String, String> modifyRACInstance(final OracleRACInstanceProperties oracleRACInstanceProperties, final String verifier,
                                                 final String oracleRACId, final Integer instanceID)
            throws OracleGenericException {
        try {
            return oracleInstances.darsOracleModifyRACInstance(oracleRACInstanceProperties, verifier, oracleRACId, instanceID);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message );
        } catch (NBException e) {
            throw new OracleGenericException(e.getLocalizedMessage());
        }
    }

    /**
     * This function is used to submit an Oracle instance to add it to an instance group.
     * @param oracleInstanceDto instance details.
     * @param validationFlag flag to indicate if instance validation failure should be ignored.
     * @param instanceId instanceId
     * @throws NBException Any backend exception
     * @throws OracleGenericException
     * @throws VerifierMatchFailedException
     * @throws OracleUnauthorizedException Exception which can be mapped to unauthorized
     */
    public List<InstanceGroupDto> addInstanceToGroup(final OracleInstanceDto oracleInstanceDto,
                                                     final boolean validationFlag, final Integer instanceId)
            throws NBException, OracleGenericException, VerifierMatchFailedException, OracleUnauthorizedException {
        // The same converted properties are used for both the validate call and the modify call,
        // so whatever validation checks is exactly what gets written.
        OracleInstanceProperties oracleInstanceProperties = OracleInstancePropertiesConverter.convertInstanceDtoToProps(oracleInstanceDto);

        Map<String, String> resultMap = null;
        try {
            resultMap = oracleInstances.darsOracleValidateInstance(oracleInstanceProperties, instanceId);
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
        int status = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>"): null;
        CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
        // When validationFlag is true, any validation failure, including 1928, is ignored and the
        // modify call still runs. When it is false, 1928 becomes OracleUnauthorizedException and
        // every other non-zero status becomes OracleGenericException, so the modify call is never
        // made.
        if (status != 0 && !validationFlag) {
            if (status == 1928) {
                throw new OracleUnauthorizedException(status, msg);
            }
            LOGGER.debug("darsOracleValidateInstance failed with return status:" + status);
            throw new OracleGenericException(status, msg);
        }
        try {
            // The modify call uses the DTO's own id, parsed from a String, and not the instanceId
            // argument that validation used. If the two differ, validation and modification act on
            // different instances. A non-numeric DTO id throws NumberFormatException.
            resultMap = oracleInstances.darsOracleModifyInstance(oracleInstanceProperties, oracleInstanceDto.getVerifier(), Integer.parseInt(oracleInstanceDto.getId()));
        } catch (ActionFailedException e) {
            throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
        }
        // resultMap and the parsed fields are overwritten here, so from this point on the status
        // refers only to the modify call, never to the validation result.
        status = Integer.parseInt(resultMap.get("statusCode"));
        msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>"):null;
        msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
        if(status == 0){
            InstanceGroupDto groupDto = new InstanceGroupDto();
            // The response holds exactly one group entry, keyed by the id of the group the DTO
            // asked for. The DTO must therefore carry a non-null instance group, or this line
            // throws NullPointerException after the modify has already succeeded.
            groupDto.setOcInstanceGroupKey(oracleInstanceDto.getInstanceGroup().getInstanceGroupId());
            List<InstanceGroupDto> responseDto = new ArrayList<>();
            responseDto.add(groupDto);
            return responseDto;
        }
        else{
            if (status == 1919) {
                throw new VerifierMatchFailedException(status, msg);
            }
            LOGGER.debug("darsOracleModifyInstance failed with return status:" + status);
            throw new OracleGenericException(status, msg);
        }
    }
}
