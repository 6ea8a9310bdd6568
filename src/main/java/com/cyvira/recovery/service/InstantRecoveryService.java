package com.cyvira.recovery.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dao.IInstantRecoveryDao;
import com.cyvira.recovery.dto.InstantRecoveryResourceDto;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service facade for the instant-recovery lifecycle of activate, deactivate, complete, reactivate
 * and list. Every method delegates directly to the DAO with the workload string as given.
 */
@Service
public class InstantRecoveryService {

    @Autowired
    private IInstantRecoveryDao instantRecoveryDao;

    /**
     * This method executes the instant recovery operation workload based upon the request that was
     * passed
     * 
     * @param recoveryRequest request object containing attributes for the instant recovery job
     * @param workload the type of workload you would like to instantly recover
     * @return response object
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     * @throws IOException IOException
     * @throws DARSCorbaConnectionException DARSCorbaConnectionException
     */
    public JsonNode activateInstantRecovery(final JsonNode recoveryRequest,
                                              final String workload)
            throws NBDaoException, JwtException, EntityNotFoundException, IOException,
                   CyviRaLocalizableException, DARSCorbaConnectionException {
        // The returned node is the input that getLocationString expects for building the response
        // location.
        return instantRecoveryDao.activateInstantRecovery(recoveryRequest, workload);
    }

    /**
     * This method deactivate the instant recovery resource
     * 
     * @param instantRecoveryId instantRecoveryId
     * @param workload the type of workload you would like to instantly recover
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     * @throws IOException IOException
     */
    public void deactivateInstantRecovery(final String instantRecoveryId,
                                          final String workload)
            throws NBDaoException, JwtException, EntityNotFoundException, IOException, CyviRaLocalizableException {
        // No return value; failure is signalled only through the declared exceptions.
        instantRecoveryDao.deactivateInstantRecovery(instantRecoveryId, workload);
    }


     /**
     * This method complete the instant recovery operation resource
     * 
     * @param instantRecoveryId instantRecoveryId
     * @param workload the type of workload you would like to instantly recover
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     * @throws IOException IOException
     */
    public void completeInstantRecovery(final String instantRecoveryId,
                            final String workload)
            throws NBDaoException, JwtException, EntityNotFoundException, IOException, CyviRaLocalizableException {
        instantRecoveryDao.completeInstantRecovery(instantRecoveryId, workload);
    }

    /**
     * Reactivates an existing instant-recovery resource identified by its ID for the given
     * workload. Delegates to the DAO with the same exception contract as deactivate and complete.
     */
    public void reactivateInstantRecovery(final String instantRecoveryId,
            final String workload)
throws NBDaoException, JwtException, EntityNotFoundException, IOException, CyviRaLocalizableException {
instantRecoveryDao.reactivateInstantRecovery(instantRecoveryId, workload);
}

    /**
     * Parses location string from response object
     *
     * @param recoveryResponseNode JSON object containing responds from activate instant recovery job
     * @param workload workload type
     * @return The location string for an instant recovery operation
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     */
    public String getLocationString(final JsonNode recoveryResponseNode,
                                    final String workload) throws  CyviRaLocalizableException {
        // Location parsing is workload-specific, so the workload passed in must match the one used
        // at activation.
        return  instantRecoveryDao.getLocationString(recoveryResponseNode, workload);
    }

    /**
     * This method fetch all the instant recovery job
     * @param workload workload type
     * @return List<InstantRecoveryResourceDto>
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws JwtException JwtException
     * @throws NBDaoException NBDaoException
     * @throws CyviRaLocalizableException CyviRaLocalizableException
     */
    public List<InstantRecoveryResourceDto> fetchAll(String workload)
            throws EntityNotFoundException, JwtException, NBDaoException, CyviRaLocalizableException {
        // Returns the resources the DAO reports for this workload.
        return instantRecoveryDao.fetchAll(workload);
    }
}
