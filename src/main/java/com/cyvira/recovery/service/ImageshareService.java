package com.cyvira.recovery.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.recovery.dao.IImageshareDao;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.spws.exception.MsdpxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Thin service layer that passes image-share requests to the DAO unchanged.
 */
@Service
public class ImageshareService {

    @Autowired
    private IImageshareDao imageshareDao;

    /**
     * This method executes the imageshare operation based upon the request that was
     * passed
     * 
     * @param recoveryRequest request object containing attributes for the recovery job
     * @param scenarioType scenario type
     * @return A response object from the imageshare operation
     * @throws NBException NBException
     * @throws NBDaoException NBDaoException
     * @throws JwtException JwtException
     * @throws EntityNotFoundException EntityNotFoundException
     * @throws InvalidInputException inputValidationExc
     * @throws MsdpxException MsdpxExc
     * @throws ImageshareException ImageshareExc
     */
    public JsonNode execute(final JsonNode recoveryRequest,
                            final String scenarioType)
            throws NBException, NBDaoException, JwtException, EntityNotFoundException, InvalidInputException,
                    MsdpxException, ImageshareException {
        // No validation or transformation happens here. The declared checked exceptions all come
        // from the DAO and are passed on to the caller.
        return imageshareDao.execute(recoveryRequest, scenarioType);
    }
}
