/*
 * Performs Oracle instance-group reads through a repository and writes through back-end service
 * objects. Add, modify and validate first convert the persist DTO to OracleInstanceGroupProperties
 * with the injected Converter, then call the back end. An ActionFailedException is rethrown as
 * OracleGenericException carrying the first event's localized message. In add, modify and
 * validate, an NBException is also rethrown as OracleGenericException. Delete instead reads a
 * status code and message id from the returned map and picks an exception type from the status
 * code.
 */
package com.cyvira.config.oracle.dao;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.config.exception.InstanceGroupDeleteFailedException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.dto.InstanceGroupPersistDto;
import com.cyvira.config.oracle.model.InstanceGroup;
import com.cyvira.config.oracle.repository.InstanceGroupRepository;
import com.cyvira.config.oracle.util.OracleErrorMessageHelper;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.AutoInstanceRegistrationProperties;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.oracle.OracleInstanceGroup;
import com.cyvira.nbars.oracle.OracleInstanceGroupProperties;
import com.cyvira.nbars.oracle.OracleInstances;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.web.converter.Converter;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

/**
 * Models the interactions with the back-end services that are used to perform various operation on the Oracle
 * Instance Group resources.
 *
 */
@Component
public class InstanceGroupDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(InstanceGroupDao.class);
    
    /**
     * Reads from storage; the three fields below it are the converter and the back-end services
     * used for writes. All are set once by the constructor.
     */
    private InstanceGroupRepository instanceGroupRepository;
    private Converter converter;
    private OracleInstanceGroup oracleInstanceGroup;
    private OracleInstances oracleInstances;

    /**
     * @param instanceGroupRepository
     * @param oracleInstanceGroup
     * @param oracleInstances
     * @param converter
     */
    @Autowired
    public InstanceGroupDao(InstanceGroupRepository instanceGroupRepository,
	    OracleInstanceGroup oracleInstanceGroup,
	    OracleInstances oracleInstances, Converter converter) {
	this.instanceGroupRepository = instanceGroupRepository;
	this.oracleInstanceGroup = oracleInstanceGroup;
	this.oracleInstances = oracleInstances;
	this.converter = converter;
    }

    /**
     * Query the system to get the details of instance groups
     */
    public Page<InstanceGroup> getInstancesGroups(String whereClause, List<Object> parameterList,
	    LimitOffsetPageRequest pageRequest) {

	// Passes the where clause, its parameters and the page request to the repository unchanged.
	return instanceGroupRepository.findAllWhere(whereClause, parameterList, pageRequest);
    }

    /**
     * Query the system to get the details of an instance group based on id
     */
    public Optional<InstanceGroup> getInstanceGroupById(Integer instanceGroupId) {

	// Returns an empty Optional when no group has this id.
	return instanceGroupRepository.findById(instanceGroupId);
    }

    /**
     * Add an instance group
     * 
     * @param instanceGroupPersistDto
     * @return result of adding the oracle instance group Map<String, String>
     * @throws OracleGenericException 
     */
    public Map<String, String> addOracleInstanceGroup(InstanceGroupPersistDto instanceGroupPersistDto) throws OracleGenericException {
	try {
	    return oracleInstanceGroup.darsAddInstanceGroup(converter.convert(instanceGroupPersistDto, OracleInstanceGroupProperties.class));
	} catch (ActionFailedException e) {
	    LOGGER.error(e, e);
	    // Only the first event in eventSeq supplies the message; any later events are not
	    // reported.
	    throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
	} catch (NBException e) {
	    throw new OracleGenericException(e.getLocalizedMessage());
	}
    }

    /**
     * Modify an instance group
     * 
     * @param instanceGroupPersistDto
     * @param instanceGroupId
     * @param inputVerifier
     * @return Map<String, String>
     * @throws OracleGenericException 
     * @throws InvalidInputException 
     */
    public Map<String, String> modifyOracleInstanceGroup(InstanceGroupPersistDto instanceGroupPersistDto,
	     String instanceGroupId, String inputVerifier) throws OracleGenericException, InvalidInputException {
	try {
	    // The id and verifier are passed through as strings without checks here; the back end
	    // receives them as given.
	    return oracleInstanceGroup.darsModifyInstanceGroup(converter.convert(instanceGroupPersistDto, OracleInstanceGroupProperties.class), instanceGroupId, inputVerifier);
	} catch (ActionFailedException e) {
	    LOGGER.error(e, e);
	    throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
	} catch (NBException e) {
	    throw new OracleGenericException(e.getLocalizedMessage());
	}
    }

    /**
     * This method will delete a specific oracle instance group.
     * @param instanceGroupId
     * @param instanceGroupName 
     * @param updateVerifier 
     * @throws VerifierMatchFailedException
     * @throws OracleGenericException
     * @throws InstanceGroupDeleteFailedException 
     * @throws NBException 
     */
    public void deleteOracleInstanceGroup(Integer instanceGroupId, String instanceGroupName, String updateVerifier)
	    throws VerifierMatchFailedException, OracleGenericException, InstanceGroupDeleteFailedException, NBException {

	Map<String,String> resultMap = null;
	try {

	    // Only ActionFailedException is caught; an NBException from this call propagates to the
	    // caller as declared.
	    resultMap = oracleInstanceGroup.darsDeleteOracleInstanceGroup(instanceGroupId, instanceGroupName, updateVerifier);
	} catch (ActionFailedException e) {
	    LOGGER.error("deleteOracleInstanceGroup failed.");
	    throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
	}

	// statusCode and VxulMsgId must both be present as integer strings, otherwise Integer.parseInt
	// throws NumberFormatException.
	int returnStatus = Integer.parseInt(resultMap.get("statusCode"));
	int msgID = Integer.parseInt(resultMap.get("VxulMsgId"));
	// The pattern escapes the '<', so it matches the literal text <ParamSeparator>:
	// "a<ParamSeparator>b" gives ["a", "b"], and an absent value gives null arguments.
	String[] args = Objects.nonNull(resultMap.get("VxulMsgParam"))
		? resultMap.get("VxulMsgParam").split("\\<ParamSeparator>")
		: null;

	// The message is resolved before the status is checked, even when the delete succeeded.
	CyviRaMessage msg = OracleErrorMessageHelper.getErrorDetails(msgID, args);
	// Status 0 returns normally. Status 1915 raises InstanceGroupDeleteFailedException, 1919
	// raises VerifierMatchFailedException, and any other status raises OracleGenericException,
	// each carrying the status code and the resolved message.
	if (returnStatus == 0) {
	    LOGGER.debug("deleteOracleInstanceGroup success.");
	} else if (returnStatus == 1915) {
	    throw new InstanceGroupDeleteFailedException(returnStatus, msg);
	} else if (returnStatus == 1919) {
	    throw new VerifierMatchFailedException(returnStatus, msg);
	} else {
	    throw new OracleGenericException(returnStatus, msg);
	}
    }

    /**
     * Fetches the auto instance registration settings from the Oracle instances service. An
     * ActionFailedException becomes OracleGenericException; an NBException propagates unchanged.
     */
    public AutoInstanceRegistrationProperties fetchAutoInstanceRegistration() throws NBException, OracleGenericException {
	AutoInstanceRegistrationProperties autoInstanceRegistrationProps = null;
	try {
	    autoInstanceRegistrationProps =  oracleInstances.darsAutoInstanceRegistration(); 
	}
	catch(ActionFailedException e) {
	    LOGGER.error("fetchAutoInstanceRegistration failed.");
	    throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
	}
	LOGGER.debug("fetchAutoInstanceRegistration success.");
	return autoInstanceRegistrationProps;
    }

    /**
     * Validate all instance credentials in an oracle instance group
     * @param instanceGroupPersistDto JSON data sent in request body
     * @param instanceGroupId Instance group id
     */
    public MultiValueMap<String, String> validateAllCredentials(InstanceGroupPersistDto instanceGroupPersistDto,
            String instanceGroupId) throws OracleGenericException {
    	try {
			// Returns the back end's result map as is; a key in a MultiValueMap can hold several
			// values.
			return oracleInstanceGroup.darsValidateGroupCredentials(converter.convert(instanceGroupPersistDto, OracleInstanceGroupProperties.class), instanceGroupId);
		} catch (ActionFailedException e) {
			LOGGER.error(e, e);
    	    throw new OracleGenericException(e.eventSeq[0].localizedMsg.message);
		} catch (NBException e) {
			 throw new OracleGenericException(e.getLocalizedMessage());
		}
    }
}
