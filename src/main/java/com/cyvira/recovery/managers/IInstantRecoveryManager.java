/*
 * Operations on an instant recovery addressed by image id, plus a query that returns instant
 * recovery information as text; RecoveryManagerFactory.getInstantRecoveryManager picks the
 * implementation from the workload type and accepts only VMware.
 */
package com.cyvira.recovery.managers;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;

public interface IInstantRecoveryManager {

    void deactivateInstantRecovery(String imageId) throws EntityNotFoundException, JwtException,  NBException, NBDaoException, InvalidInputException;
    void completeInstantRecovery(String imageID) throws EntityNotFoundException, JwtException, NBException, NBDaoException, InvalidInputException;
    void reactivateInstantRecovery(String imageID) throws EntityNotFoundException, JwtException, NBException, NBDaoException, InvalidInputException;
    /**
     * Unlike the other operations, takes no image id.
     */
    String getInstantRecoveryInfo() throws EntityNotFoundException, JwtException,  NBException, NBDaoException, InvalidInputException;
}
