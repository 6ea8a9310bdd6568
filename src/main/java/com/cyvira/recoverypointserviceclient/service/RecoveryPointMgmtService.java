package com.cyvira.recoverypointserviceclient.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.recoverypointserviceclient.exception.DataAccessException;
import com.cyvira.recoverypointserviceclient.exception.EntityNotFoundException;

/**
 * interface defines mgmt operations on a recovery point
 *
 */
public interface RecoveryPointMgmtService {

    /**
     * Add an existing recovery point to specified asset.
     */
    boolean addRecoveryPoint(String assetId, String recoveryPointId) throws InvalidInputException, DataAccessException, EntityNotFoundException;

    /**
     * Remove an existing recovery point from specified asset
     */
    boolean removeRecoveryPoint(String assetId, Long recoveryPointId) throws InvalidInputException, DataAccessException;

}
