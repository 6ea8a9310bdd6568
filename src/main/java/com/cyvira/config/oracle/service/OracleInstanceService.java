package com.cyvira.config.oracle.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.config.exception.InstanceGroupNotFoundException;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleUnauthorizedException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.converter.OracleInstancePropertiesConverter;
import com.cyvira.config.oracle.dao.InstanceGroupDao;
import com.cyvira.config.oracle.dao.OracleInstanceDao;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto;
import com.cyvira.config.oracle.dto.OracleCredsValidationResponseDto;
import com.cyvira.config.oracle.dto.OracleDataFilesDto;
import com.cyvira.config.oracle.dto.OracleDumpAreaDto;
import com.cyvira.config.oracle.dto.OracleInstanceDto;
import com.cyvira.config.oracle.dto.OracleInstanceGroupNameDto;
import com.cyvira.config.oracle.dto.OracleInstanceRequestMode;
import com.cyvira.config.oracle.dto.OraclePDBSDto;
import com.cyvira.config.oracle.dto.OracleRACDto;
import com.cyvira.config.oracle.dto.OracleRequestInstanceDto;
import com.cyvira.config.oracle.dto.OracleTableSpacesDto;
import com.cyvira.config.oracle.model.InstanceGroup;
import com.cyvira.config.oracle.model.OracleInstance;
import com.cyvira.config.oracle.util.OracleErrorMessageHelper;
import com.cyvira.config.oracle.util.OracleInstanceUtil;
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
import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.web.converter.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * OracleInstanceService defines methods to get attributes of Oracle instance.
 * 
 * @see com.cyvira.config.oracle.dto.OracleDataFilesDto
 */
@Service
public class OracleInstanceService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleInstanceService.class);

    private OracleInstanceDao dao;

    private InstanceGroupDao groupDao;

    private ObjectMapper objectMapper;

    private Converter converter;

    @Autowired
    public OracleInstanceService(OracleInstanceDao dao, InstanceGroupDao groupDao, ObjectMapper objectMapper, Converter converter) {
        this.dao = dao;
        this.groupDao = groupDao;
        this.objectMapper = objectMapper;
        this.converter = converter;
    }
    
    /**
     * Fetches DataFiles details of an instance.
     * 
     * @param instanceId
     *            - Primary key of the Oracle Instance.
     * @return List of details of all Oracle DataFiles for the instance.
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException - Thrown for all other errors.
     * 
     * @see com.cyvira.config.oracle.dto.OracleDataFilesDto
     */
    public List<OracleDataFilesDto> getOracleDataFiles(Integer instanceId) throws InstanceNotFoundException, OracleGenericException {
        return OracleInstancePropertiesConverter.convertDataFilesToDTOList(dao.fetchOracleDataFiles(instanceId));	    
    }

    /**
     * Fetches DataFiles details of a particular PDB of a given Oracle instanceId.
     *
     * @param instanceId
     *            - PrimaryKey of Oralce Instance.
     * @param pdbName
     *            - Name of a particular PDB.
     * @return List of details of all Oracle DB files for the PDB.
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException - Thrown for all other errors.
     *
     * @see com.cyvira.config.oracle.dto.OracleDataFilesDto
     */
    public List<OracleDataFilesDto> getOracleDBDataFiles(Integer instanceId, String pdbName) throws InstanceNotFoundException, OracleGenericException {
	  return OracleInstancePropertiesConverter.convertDataFilesToDTOList(dao.fetchOracleDBDataFiles(instanceId, pdbName));

    }


    /**
     * Fetches TableSpaces details of an instance
     * 
     * @param instanceId
     *            - Primary key of the Oracle Instance.
     * @return List of details of all Oracle TableSpaces for the instance.
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException - Thrown for all other errors.
     * @see com.cyvira.config.oracle.dto.OracleTableSpacesDto
     */
    public List<OracleTableSpacesDto> getOracleTableSpaces(Integer instanceId) throws InstanceNotFoundException, OracleGenericException {
        return OracleInstancePropertiesConverter.convertTableSpacesToDTOList(dao.fetchOracleTableSpaces(instanceId));   
    }

    /**
     * 
     * @param filter - OData filter used to return a subset of all instances
     * @param pageRequest - Pagination parameters
     * @return Page of instance details
     * @throws InvalidInputException When invalid OData filter expression is passed.
     */
    public Page<OracleInstanceDto> fetchAllInstances(final String filter, final LimitOffsetPageRequest pageRequest) throws InvalidInputException  { 

        SqlExpression filterQuery = getExecutableFilterQuery(OracleInstance.class, filter);
        String whereClause = null;
        List<Object> parameterList = null;
        
        if(filterQuery != null) {
	    whereClause = filterQuery.getWhereClause();
	    parameterList = filterQuery.getParameters();
        }
	
        return dao.fetchOracleInstances(whereClause, parameterList, pageRequest).map(this::convertOracleInstanceToOracleInstanceDto);
        
    }

    
    /**
     * Fetches details of a particular oracle instance
     * @param instanceID Primary key of the instance
     * @return information of the instance as OracleInstanceDto
     * @throws NotInRepositoryException Thrown when the instanceID does not exist
     */
    public OracleInstanceDto getSingleInstance(Integer instanceID) throws NotInRepositoryException  {
       
        OracleInstance instance = null;
       
        instance = dao.fetchSingleOracleInstance(instanceID).orElseThrow( () -> new NotInRepositoryException(new LocalizableMessage(
                "config.error.workloads.oracle.query.instance.failed", new String[] { instanceID.toString() })))	;
            
        return convertOracleInstanceToOracleInstanceDto(instance);
        
    }
    
    /**
     * Initiates discovery of oracle instances.
     *
     * @throws ConflictingRequestException - When there is another request which is conflicting with this one
     * @throws OracleGenericException - General exception in the called DAR API
     */
    public void discoverOracleInstances() throws ConflictingRequestException, OracleGenericException {

        LOGGER.debug("Sending request to start oracle instances discovery..");

        Map<String,String> resultMap = dao.startOracleInstancesDiscovery();

        // The DAR result map must hold numeric "statusCode" and "VxulMsgId" entries; a missing or
        // non-numeric value makes parseInt throw NumberFormatException before any status handling.
        int statusCode = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        // "VxulMsgParam" holds several message arguments joined by the literal token
        // "<ParamSeparator>"; split takes a regex, so the leading "<" is escaped. With no
        // parameter, args stays null and the message is built without arguments.
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
                : null;
        final CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);

        LOGGER.debug("Status Code: " + statusCode);

        // Only 0 counts as accepted. 1935 means a discovery is already running and maps to a
        // conflict; every other code becomes a generic Oracle error that carries the localized
        // message.
        switch (statusCode) {
            case 0:
                LOGGER.debug("Oracle Instance Discovery Successfully Accepted..");
                break;
            case 1935:
                LOGGER.debug("discoverOracleInstances(): Discovery already running..");
                throw new ConflictingRequestException(statusCode, msg);
            default:
                LOGGER.debug("darsStartOracleInstancesDiscovery(): Failed to discover instances, returning from default");
                throw new OracleGenericException(statusCode, msg);
        }

    }

   
    /**
     * Fetches OracleDumpAreas of a given Oracle instanceId.
     *
     * @param instanceId
     *            - PrimaryKey of Oralce Instance.
     * @param filter
     *            - Passing filtered Query.
     * @return List of types of all Oracle DB files for the instance
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException
     *             - Thrown for all other errors.
     * @throws InvalidInputException
     *             - Thrown when invalid OData filter expression is passed
     *
     * @see com.cyvira.config.oracle.dto.OracleDumpAreaDto
     */
    public List<OracleDumpAreaDto> getOracleDumpArea(Integer instanceId, String filter) throws InstanceNotFoundException, OracleGenericException, InvalidInputException {
	
	return OracleInstancePropertiesConverter.convertDumpAreaToDTOList(dao.fetchOracleDumpArea(instanceId, parseFilter(filter)));
    }
    
    
    /**
     * Fetches details of Oracle PDB's of a given Oracle instanceId.
     *
     * @param instanceId
     *            - PrimaryKey of Oralce Instance.
     * @return Type of all Oracle PDB(s) .
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException
     *             - Thrown for all other errors.
     *
     * @see com.cyvira.config.oracle.dto.OraclePDBSDto
     */
    public List<OraclePDBSDto> getOraclePDBS(Integer instanceId) throws InstanceNotFoundException, OracleGenericException  {
        return OracleInstancePropertiesConverter.convertPDBSToDTOList(dao.fetchOraclePDBS(instanceId));

    }
    
    /**
     * The parameter filter has to parsed via {@link SqlQueryFilter}
     *
     * @param filter
     *            OData filter used to return a subset of all Dump Areas
     * @return Database name taken from the first filter parameter, or an empty string
     * @throws InvalidInputException
     *             When invalid OData filter expression is passed
     */
    private String parseFilter(String filter) throws InvalidInputException {
        SqlExpression sqlWhere = null;
        String filterDatabaseName = "";
        // An empty filter yields an empty database name, which the DAO call receives unchanged. A
        // null filter is not accepted here: isEmpty would throw NullPointerException, unlike
        // getExecutableFilterQuery, which checks for null.
        if (!filter.isEmpty()) {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(OracleDumpAreaDto.class);
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
            }
            if (sqlWhere != null) {
                // Only the first bound parameter of the parsed expression is kept, so the filter
                // is expected to compare on a single value, the database name. A filter that
                // yields an expression with no parameters makes get(0) throw.
                filterDatabaseName = sqlWhere.getParameters().get(0).toString();
            }
        }
        return filterDatabaseName;
    }

    
    /**
     * Fetches TableSpaces details of an instance
     * 
     * @param instanceId
     *            - Primary key of the Oracle Instance.
     * @param databaseName
     * 		  - Name of a particular database
     * @return List of details of all Oracle TableSpaces for the instance.
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException - Thrown for all other errors.
     * @see com.cyvira.config.oracle.dto.OracleTableSpacesDto
     */
    public List<OracleTableSpacesDto> getOracleDBTableSpaces(Integer instanceId, String databaseName) throws InstanceNotFoundException, OracleGenericException {
        return OracleInstancePropertiesConverter.convertTableSpacesToDTOList(dao.fetchOracleTableSpacesForDatabase(instanceId,databaseName));
    }
    
    /**
     * Fetches Oracle Copy Areas. 
     * 
     * @param instanceId
     *            - Primary key of the Oracle Instance.
     * @return List of details of all Oracle Copy areas for the instance.
     * @throws InstanceNotFoundException
     *             - Thrown when instance is not found in the repository.
     * @throws OracleGenericException - Thrown for all other errors.
     * 
     * @see com.cyvira.config.oracle.dto.OracleCopyAreaInfoDto
     */
    public List<OracleCopyAreaInfoDto> getOracleCopyAreas(Integer instanceId) throws InstanceNotFoundException, OracleGenericException {
        LOGGER.debug("getOracleCopyAreas: getting oracle copy areas and converting to DTO list");
        return OracleInstancePropertiesConverter.convertCopyAreasToDtoList(dao.fetchOracleCopyAreas(instanceId));
    }
    
    /**
     * Delete a particular oracle instance
     * @param instanceId : The primary key of the instance
     * @param updateVerifier : The verifier sent by the client
     * @throws VerifierMatchFailedException When the provided update verifier is incorrect
     * @throws OracleGenericException Oracle related generic error
     * @throws NBException - Generic NB Exception
     * @throws NotInRepositoryException When the instanceID does not exist
     */
    public void deleteOracleInstance(Integer instanceId, String updateVerifier)
            throws VerifierMatchFailedException, OracleGenericException, NBException, NotInRepositoryException {
        OracleInstance instance = null;
        
        // The instance is read first so its instance name and host name can be passed to the
        // delete call. A missing instance fails here with code 1921 before the DAO is called.
        instance = dao.fetchSingleOracleInstance(instanceId).orElseThrow( () -> new NotInRepositoryException(1921,
                new LocalizableMessage("config.error.workloads.oracle.query.instance.failed", new String[] { instanceId.toString() })))	;
        
        OracleInstanceDto oracleInstanceDto = OracleInstancePropertiesConverter.convert(instance, OracleInstanceDto.class);
        dao.deleteOracleInstance(instanceId, oracleInstanceDto.getInstanceName(), oracleInstanceDto.getHostName(), updateVerifier);
        
        
    }
    
    
    /**
     * This method removes an instance from the instance group
     *
     * @param instanceId
     *            Instance Id of oracle instnace to be removed.
     * @param updateVerifier
     *            The verifier sent by the client
     * @param oracleInstanceGrpDto
     *            Oracle Instance Group details which is being passed to DAR.
     * @return
     *           An empty list of Instance Group Response.
     *
     */

   public List<InstanceGroupDto> removeOracleInstance (final Integer instanceId,
                                                                    final String updateVerifier,
                                                                    final InstanceGroupDto oracleInstanceGrpDto)
           throws InstanceNotFoundException, InstanceGroupNotFoundException, VerifierMatchFailedException,
           OracleGenericException, NBException{

        // The group key is the only field of the group DTO that is used. The method always returns
        // a new, empty list; failures surface only as exceptions from the DAO.
        final String instanceGroupId = oracleInstanceGrpDto.getOcInstanceGroupKey();
        dao.removeOracleInstance(instanceId, updateVerifier, instanceGroupId);
        final List<InstanceGroupDto> instanceGroupRespDtos = new ArrayList<>();       
        return instanceGroupRespDtos;

    }
    
    /**
     * 
     * @param clazz A valid POJO class from this package
     * @param filter oData filter expression
     * @return Filter query as a SqlExpression based on the passed oData filter expression
     * @throws InvalidInputException When invalid oData filter expression is passed
     */
    private SqlExpression getExecutableFilterQuery(Class clazz, String filter) throws InvalidInputException {
        
        SqlExpression sqlWhere = null;
        
        // A null, empty or whitespace-only filter gives a null expression, so the caller runs an
        // unfiltered query with a null where clause and parameter list.
        if (Objects.nonNull(filter) && !filter.trim().isEmpty()) {           
            
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(clazz);
            try {
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            }
            catch (NBExpressionVisitException e) {
                LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
            }           
        }
        return sqlWhere;        
       
    }
    /**
     * Converts an OracleInstance model to its DTO.
     * 
     * @param instance OracleInstance
     * @return the converted OracleInstanceDto
     */
    
    private OracleInstanceDto convertOracleInstanceToOracleInstanceDto(OracleInstance instance) {
	return OracleInstancePropertiesConverter.convert(instance, OracleInstanceDto.class);
    }

    /**
     * Adds a new Add Request from client. The request comes as a json object, and
     * supports both OracleRequestInstance and OracleRACInstance data types of
     * requests
     *
     * @param oracleInstanceDto
     *            The client request
     * @param skipValidation
     *            True to skip the validation of the credentials else false
     * @return The key of the added instance
     * @throws InvalidInputException
     *             When input is incorrect
     * @throws ConflictingRequestException
     *             When there is a conflict
     * @throws OracleGenericException
     *             Generic DAR API exception
     * @throws JsonProcessingException
     *             When json parsing fails
     */
    public int addInstance(JsonNode oracleInstanceDto, boolean skipValidation)
            throws InvalidInputException, ConflictingRequestException, OracleGenericException, JsonProcessingException {

        // The body must contain "data" with a "type" field. If either is missing, get returns null
        // and the next call throws NullPointerException. Any type other than
        // "oracleRequestInstance" is parsed as a RAC instance.
        JsonNode data = oracleInstanceDto.get("data");
        JsonNode requestType = data.get("type");

        Map<String, String> resultMap = null;
        OracleRequestInstanceDto oracleRequestInstanceDto = null;
        OracleRACDto oracleRACDto = null;
        try {
            if (requestType.asText().equals("oracleRequestInstance")) {

                // The whole body, including the "data" wrapper, is re-serialized and bound to the
                // DTO. Only JsonMappingException is turned into InvalidInputException; other
                // JsonProcessingExceptions propagate to the caller.
                oracleRequestInstanceDto = objectMapper.readValue(oracleInstanceDto.toString(),
                        OracleRequestInstanceDto.class);

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Adding Oracle instance " + oracleRequestInstanceDto.getInstanceName());
                }

                OracleInstanceUtil.validateOracleDto(oracleRequestInstanceDto, OracleInstanceRequestMode.POST);

                // Credentials are checked with DAR only when credentials or a non-empty instance
                // group are supplied and the caller did not ask to skip validation. This check
                // runs before the state check and before the add.
                if (((oracleRequestInstanceDto.getOracleInstanceCredentials() != null)
                        || (oracleRequestInstanceDto.getInstanceGroup() != null
                                && !oracleRequestInstanceDto.getInstanceGroup().isEmpty())) && !skipValidation) {
                    validateInstance(oracleRequestInstanceDto, null);
                }

                // State must be absent on create. This check runs after credential validation, so
                // a request carrying both a state and bad credentials fails on the credentials
                // first.
                validateInstanceStatePost(oracleRequestInstanceDto.getState());
                resultMap = dao.addInstance(OracleInstancePropertiesConverter.convertInstancestoProps(oracleRequestInstanceDto));
                // Passwords are cleared only after a normal return from the DAO. If validation or
                // the add throws, the SecureString values are not cleared on this path. The RAC
                // branch does not clear anything.
                clearPassword(oracleRequestInstanceDto);
            }
            else {

                oracleRACDto = objectMapper.readValue(oracleInstanceDto.toString(), OracleRACDto.class);
                OracleInstanceUtil.validateOracleRACDto(oracleRACDto, OracleInstanceRequestMode.POST);

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Adding Oracle RAC instance " + oracleRACDto.getInstanceName());
                }

                validateInstanceStatePost(oracleRACDto.getState());
                resultMap = dao.addRACInstance(OracleInstancePropertiesConverter.convertRACInstancestoProps(oracleRACDto));

            }

        } catch (JsonMappingException e) {
            LOGGER.debug("Failed to parse the request body", e);
            throw new InvalidInputException(new LocalizedMessage(e.getLocalizedMessage()));
        }

        // The status is interpreted outside the try block, so JsonMappingException handling never
        // reaches this point; resultMap is always set when control gets here.
        int statusCode = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
                : null;
        final CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
        LOGGER.debug("The status code is " + statusCode);

        switch (statusCode) {
            case 0:
                LOGGER.debug("The requested operation was successfully completed");
                // On success the new instance key comes from "OCInstanceKey" and must be numeric.
                return Integer.parseInt(resultMap.get("OCInstanceKey"));
            // 1920 means a duplicate name and client and maps to a conflict. 1958 means a wallet
            // credential was mixed with OS or instance credentials and maps to invalid input.
            case 1920:
                LOGGER.debug("An instance with this name and client already exists");
                throw new ConflictingRequestException(statusCode, msg);
            case 1958:
                LOGGER.debug("Oracle wallet credential cannot be used along with operating or instance credentials.");
                throw new InvalidInputException(statusCode, msg);
            default:
                LOGGER.debug("addInstance:: NBErrString");
                throw new OracleGenericException(statusCode, msg);
        }
    
    }
    
    /**
     * Calls DAR to validate the credentials of an existing instance 
     * @param oracleRequestInstanceDto The dto containing the credentials
     * @param instanceID primary key of instance if it is already existing, null if instance yet to be created.
     * @throws OracleGenericException Generic DAR API exception
     * @throws InvalidInputException When wrong credentials are passed
     */
    private void validateInstance(OracleRequestInstanceDto oracleRequestInstanceDto, Integer instanceID) throws OracleGenericException, InvalidInputException {

        String who = "validateInstance::";

        // instanceID is null for an instance that does not exist yet. For an update, it is the
        // existing key, so DAR can compare against the stored record.
        Map<String,String> resultMap = dao.validateInstance(OracleInstancePropertiesConverter.convertInstancestoProps(oracleRequestInstanceDto),instanceID);

        int statusCode = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
                : null;
        final CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);

        LOGGER.debug("The status code is " + statusCode);

        // 1928 and 1944 are credential failures and are reported to the caller as invalid input.
        // Any other non-zero code is a generic Oracle error.
        switch (statusCode) {
            case 0:
                LOGGER.debug("The requested operation was successfully completed");
                return;
            case 1928:
                throw new InvalidInputException(statusCode, msg);
            case 1944:
                throw new InvalidInputException(statusCode, msg);
            default:
                throw new OracleGenericException(statusCode, msg);

        }
    }
    
    /**
     * This clears each SecureString in place so password data does not outlive the request. Once
     * the credentials object is present, its OS, Oracle and RMAN sub-objects must all be non-null,
     * or this throws NullPointerException.
     */
    private void clearPassword(OracleRequestInstanceDto oracleRequestInstanceDto) {
	if (Objects.nonNull(oracleRequestInstanceDto.getOracleInstanceCredentials())) {

	    Optional.ofNullable(
		    oracleRequestInstanceDto.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixPassword())
	    		.ifPresent(SecureString::clear);
	    Optional
		    .ofNullable(
			    oracleRequestInstanceDto.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinPassword())
		    .ifPresent(SecureString::clear);
	    Optional.ofNullable(
		    oracleRequestInstanceDto.getOracleInstanceCredentials().getOracleCredentials().getOraclePassword())
		    .ifPresent(SecureString::clear);
	    Optional.ofNullable(oracleRequestInstanceDto.getOracleInstanceCredentials().getRmanCredentials().getRmanPassword())
		    .ifPresent(SecureString::clear);
	}
    }
    
    /**
     * Interface method of DAR for making the single workload API call 
     * to validate the instance credentials
     * @param oracleRequestInstanceDto - Dto containing the credentials
     * @return - returns the success/fail status along with the NBErrString
     * @throws OracleGenericException - throws exception for other workload errors
     */
    public OracleCredsValidationResponseDto validateInstanceCreds(OracleRequestInstanceDto oracleRequestInstanceDto)
            throws OracleGenericException {
        // Unlike validateInstance, failures here come back as a FAILED status carrying the raw
        // "NBErrString" text instead of an exception. Passwords are cleared right after the DAO
        // call, before the result is read.
        Map<String, String> resultMap = dao
                .validateInstance(OracleInstancePropertiesConverter.convertInstancestoProps(oracleRequestInstanceDto), null);

	clearPassword(oracleRequestInstanceDto);
        int statusCode = Integer.parseInt(resultMap.get("statusCode"));
        String msg = resultMap.get("NBErrString");

        LOGGER.debug("validateInstanceCreds :: The status code is " + statusCode);

        if (statusCode == 0)
            return new OracleCredsValidationResponseDto(GenericStatusEnum.SUCCESS, msg);
        else
            return new OracleCredsValidationResponseDto(GenericStatusEnum.FAILED, msg);
    }
    
    /**
     * Modifies the existing instances. The request comes as a json object, and
     * supports both OracleRequestInstance and OracleRACInstance data types of
     * requests
     * 
     * @param oracleInstanceDto
     *            Request body
     * @param skipValidation
     *            If true, does not validate the credentials
     * @param verifier
     *            The verifier sent by the client
     * @param instanceID
     *            Primary key of the instance
     * @return The new update verifier
     * @throws InvalidInputException
     *             Invalid input passed to this API
     * @throws OracleGenericException
     *             Generic DAR API exception
     * @throws JsonProcessingException
     *             When conversion to json request fails
     * @throws NotInRepositoryException
     *             When the instance does not exist
     * @throws VerifierMatchFailedException
     *             When the verifier does not match
     */
    public String modifyInstances(JsonNode oracleInstanceDto, boolean skipValidation, String verifier, Integer instanceID)
            throws InvalidInputException, OracleGenericException, JsonProcessingException, NotInRepositoryException,
            InstanceNotFoundException, VerifierMatchFailedException {

        OracleRequestInstanceDto oracleRequestInstanceDto = null;
        OracleRACDto oracleRACDto = null;
        
        JsonNode data = oracleInstanceDto.get("data");
        // The "type" value picks the DTO. The dispatch below matches only the exact values
        // "oracleRequestInstance" and "oracleRACInstance".
        String requestType = data.get("type").asText();

        try {
            if (requestType.equals("oracleRequestInstance")) {
                oracleRequestInstanceDto = objectMapper.readValue(oracleInstanceDto.toString(),
                        OracleRequestInstanceDto.class);
                
                OracleInstanceUtil.validateOracleDto(oracleRequestInstanceDto, OracleInstanceRequestMode.PATCH);
            }
            else {
                oracleRACDto = objectMapper.readValue(oracleInstanceDto.toString(), OracleRACDto.class);
                
                OracleInstanceUtil.validateOracleRACDto(oracleRACDto, OracleInstanceRequestMode.PATCH);
            }
            
        } catch (JsonMappingException e) {
            LOGGER.debug("Failed to parse the request body", e);
            throw new InvalidInputException(new LocalizedMessage(e.getLocalizedMessage()));
        }

        // The current record is fetched after the body is parsed and validated, and before any DAO
        // write. A missing instance throws NotInRepositoryException at this point, so nothing is
        // sent to DAR.
        OracleInstanceDto oracleSingleInstance = getSingleInstance(instanceID);

        // With a type that matches neither branch, the map stays empty and the parseInt below
        // fails on a null "statusCode".
        Map<String, String> resultMap = new HashMap<>();

        if (requestType.equals("oracleRequestInstance") && oracleRequestInstanceDto != null) {
            resultMap = modifyInstance(skipValidation, verifier, instanceID, oracleRequestInstanceDto, oracleSingleInstance);
        }
        else if (requestType.equals("oracleRACInstance") && oracleRACDto != null) {
            resultMap = modifyRacInstance(verifier, instanceID, oracleRACDto, oracleSingleInstance);
        }

        int statusCode = Integer.parseInt(resultMap.get("statusCode"));
        int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
        String[] args = Objects.nonNull(resultMap.get("VxulMsgParam")) ? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
                : null;
        final CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);

        LOGGER.debug("The status code is " + statusCode);

        // 1919 is a verifier mismatch, meaning a concurrent modification. 1921 means the instance
        // was not found. 1958 means wallet credentials were mixed with other credentials. On
        // success the new verifier is returned from "UpdateVerifier".
        switch (statusCode) {
            case 0:
                LOGGER.debug("The requested operation was successfully completed");
                return resultMap.get("UpdateVerifier");
            case 1919:
                LOGGER.debug("modifyInstance:: This instance or instance group was modified by another process, refresh before editing");
                throw new VerifierMatchFailedException(statusCode, msg);
            case 1921:
                LOGGER.debug("modifyInstance:: An instance with the instance ID " + instanceID + " does not exist");
                throw new InstanceNotFoundException(statusCode, msg);
            case 1958:
        	LOGGER.debug("Oracle wallet credential cannot be used along with operating or instance credentials.");
        	throw new InvalidInputException(statusCode, msg);
            default:
                LOGGER.debug("modifyInstance:: " + msg);
                throw new OracleGenericException(statusCode, msg);
        }

    }

    /**
     * PATCH semantics: the name, host and Oracle home fields left null in the request are filled
     * from the stored record, so the DAO always receives them. The RAC id is always taken from the
     * stored record.
     */
    private Map<String, String> modifyRacInstance(String verifier, Integer instanceID, OracleRACDto oracleRACDto, OracleInstanceDto oracleSingleInstance) throws OracleGenericException, InvalidInputException {
        
        if(oracleRACDto.getInstanceName() == null)
            oracleRACDto.setInstanceName(oracleSingleInstance.getInstanceName());
        
        if(oracleRACDto.getHostName() == null)
            oracleRACDto.setHostName(oracleSingleInstance.getHostName());
        
        if(oracleRACDto.getOracleHome() == null)
            oracleRACDto.setOracleHome(oracleSingleInstance.getOracleHome());
        
        validateInstanceStatePatch(oracleRACDto.getState());
        
        return dao.modifyRACInstance(OracleInstancePropertiesConverter.convertRACInstancestoProps(oracleRACDto),verifier, oracleSingleInstance.getoracleRACId(), instanceID);
    }

    /**
     * This fills missing identity fields from the stored record, then checks the state, then the
     * credential rule, then optionally DAR validation, and only then writes. Any failure before
     * the write leaves the stored instance untouched.
     */
    private Map<String, String> modifyInstance(boolean skipValidation, String verifier, Integer instanceID,
            OracleRequestInstanceDto oracleRequestInstanceDto, OracleInstanceDto oracleSingleInstance)
            throws InvalidInputException, OracleGenericException {
        if (oracleRequestInstanceDto.getInstanceName() == null)
            oracleRequestInstanceDto.setInstanceName(oracleSingleInstance.getInstanceName());

        if (oracleRequestInstanceDto.getHostName() == null)
            oracleRequestInstanceDto.setHostName(oracleSingleInstance.getHostName());

        if (oracleRequestInstanceDto.getOracleHome() == null)
            oracleRequestInstanceDto.setOracleHome(oracleSingleInstance.getOracleHome());
        
        //Validate instance state PATCH
        validateInstanceStatePatch(oracleRequestInstanceDto.getState());
        
        // This runs even when skipValidation is true. skipValidation only bypasses the DAR
        // round-trip below.
        validateCredentials(oracleSingleInstance, oracleRequestInstanceDto);
        
        if (skipValidation) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("modifyInstance:: Skipping validation of credentials");
            }
        }
        else {
            validateInstance(oracleRequestInstanceDto, instanceID);
        }

        Map<String, String> resultMap = dao
                .modifyInstance(OracleInstancePropertiesConverter.convertInstancestoProps(oracleRequestInstanceDto), verifier, instanceID);

        // As with add, passwords are cleared only after a normal return from the modify call.
        clearPassword(oracleRequestInstanceDto);

        return resultMap;
    }
 
    /**
     * A null state in a PATCH leaves the stored state unchanged. Only UNREGISTERED is rejected
     * with error 8961; every other state is passed through.
     */
    private void validateInstanceStatePatch(OracleRACDatabaseState state) throws InvalidInputException {
    	
    	if(Objects.isNull(state)) {
    		LOGGER.debug("Instance state is null return...");
    		return; // not provided in patch means do not update the state.
    	}
    	
    	if(state == OracleRACDatabaseState.UNREGISTERED) {
    		throw new InvalidInputException(8961,
    				new LocalizableMessage("config.error.workloads.oracle.invalid.state", new String [] {state.name()}));
    	}
    	
    }

    
    /**
     * Any non-null state on create is rejected with 8961, since the state is not set by the client
     * on POST.
     */
    private void validateInstanceStatePost(OracleRACDatabaseState state) throws InvalidInputException {
    	
    	if(Objects.nonNull(state)) {
    		// Client should not send the state in POST.
    		LOGGER.debug("While creating instance state cannot be provided");
    		throw new InvalidInputException(8961,
    				new LocalizableMessage("config.error.workloads.oracle.state.not.null"));
    	}
    }
    
    private void validateCredentials(OracleInstanceDto oracleSingleInstance,
            OracleRequestInstanceDto oracleRequestInstanceDto) throws InvalidInputException {
        // When the instance already has credentials and the update sends a credentials object, the
        // update must name at least one user or wallet path, or name an instance group. Otherwise
        // it is rejected with 8961.
        if (oracleSingleInstance.getCredentials() != null && oracleRequestInstanceDto.getOracleInstanceCredentials() != null) {
            if (!isCredentialProvidedInUpdate(oracleRequestInstanceDto) && !Optional.ofNullable(oracleRequestInstanceDto.getInstanceGroup())
                    .filter(StringUtils::isNotEmpty).isPresent())
                    throw new InvalidInputException(8961, 
                            new LocalizableMessage("config.error.workloads.oracle.instance.creds"));
        }

    }
    
    /**
     * True when any of the Unix user, Oracle user, RMAN user or wallet path is non-empty. All four
     * credential sub-objects must be non-null, or this throws NullPointerException.
     */
    private boolean isCredentialProvidedInUpdate(OracleRequestInstanceDto oracleRequestInstanceDto) {
        return Optional.ofNullable(oracleRequestInstanceDto.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixUsername())
                .filter(StringUtils::isNotEmpty).isPresent()
                || Optional.ofNullable(oracleRequestInstanceDto.getOracleInstanceCredentials().getOracleCredentials().getOracleUsername())
                        .filter(StringUtils::isNotEmpty).isPresent()
                || Optional.ofNullable(oracleRequestInstanceDto.getOracleInstanceCredentials().getRmanCredentials().getRmanUsername())
                        .filter(StringUtils::isNotEmpty).isPresent()
                || Optional.ofNullable(oracleRequestInstanceDto.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletPath())
                        .filter(StringUtils::isNotEmpty).isPresent();
    }
    /**
     * API to add instance to a group.
     * @param instanceId instanceId of oracle instance to be modified
     * @param instanceGroupRequestDto Details of destination instance group as to which instance to be assigned to
     * @param validationFlag Validation flag for current credentials of oracle Instances
     * @param updateVerifier To validate if both the instance and instance group have been modified
     * @return returns response details containing current status of instance if updation to group is successful else the details of error.
     * @throws NotInRepositoryException The instance with instanceId or instance Group with id as ocInstanceGroupKey is invalid.
     * @throws VerifierMatchFailedException Instance or Instance Group verification failed.
     * @throws OracleGenericException Oracle related generic error.
     * @throws NBException Generic NB exception.
     */
    public List<InstanceGroupDto> addOracleInstanceToGroup(Integer instanceId, InstanceGroupDto instanceGroupRequestDto,
            Boolean validationFlag, String updateVerifier)
            throws NotInRepositoryException, NBException, OracleGenericException, VerifierMatchFailedException, OracleUnauthorizedException {
        OracleInstance instance = null;
        // Both the instance and the group must exist before DAR is called. Each lookup failure
        // raises NotInRepositoryException with its own message key.
        instance = dao.fetchSingleOracleInstance(instanceId).orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage(
        	"config.error.workloads.oracle.query.instance.failed", new String[] { instanceId.toString() })));

        OracleInstanceDto oracleInstanceDto = OracleInstancePropertiesConverter.convert(instance, OracleInstanceDto.class);
        // The client's verifier travels inside the instance DTO, so the DAO can detect a
        // concurrent change of the instance or group.
        oracleInstanceDto.setVerifier(updateVerifier);

        InstanceGroup instanceGroup = null;
        // The group key is a string in the request but must parse as an integer. A non-numeric key
        // throws NumberFormatException instead of NotInRepositoryException.
        instanceGroup = groupDao.getInstanceGroupById(Integer.parseInt(instanceGroupRequestDto.getOcInstanceGroupKey())).orElseThrow(
        	() -> new NotInRepositoryException(new LocalizableMessage("config.oracle.controller.InstanceGroupDesc",
                		new String[] { instanceGroupRequestDto.getOcInstanceGroupKey() })));
        final Set<OracleInstance> instances = instanceGroup.getOracleInstances();
        instanceGroup.setOracleInstances(null);
        InstanceGroupDto instanceGroupDto = converter.convert(instanceGroup, InstanceGroupDto.class);
        instanceGroup.setOracleInstances(instances);
        // The group reference sent to the DAO uses the stored key and name of the group, not the
        // values from the request.
        oracleInstanceDto.setInstanceGroup(
                new OracleInstanceGroupNameDto(instanceGroupDto.getOcInstanceGroupKey(), instanceGroupDto.getGroupName()));

        return dao.addInstanceToGroup(oracleInstanceDto,validationFlag,instanceId);
    }


}
