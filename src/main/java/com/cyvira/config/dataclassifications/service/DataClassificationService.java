/*
 * Loads data classifications through the DAO and turns its checked NBDaoException into the
 * unchecked DataClassificationServiceException. Callers such as the controller therefore need no
 * catch block.
 */
package com.cyvira.config.dataclassifications.service;

import com.cyvira.config.dataclassifications.dao.DataClassificationDao;
import com.cyvira.config.dataclassifications.dto.DataClassificationDto;
import com.cyvira.config.dataclassifications.exception.DataClassificationServiceException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataClassificationService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DataClassificationService.class);

    @Autowired
    DataClassificationDao dataClassificationDao;

    public List<DataClassificationDto> getDataClassifications() {
        List<DataClassificationDto> dataClassifications = null;

        try {
            // The DAO result is returned as is, with no filtering or copying.
            dataClassifications = dataClassificationDao.getDataClassifications();
        } catch (NBDaoException e) {
            String errorMsg = "Failed to get the data classifications";
            LOGGER.error(errorMsg, e);
            // The DAO's error code is kept, so backend codes such as 9109 or 8612 reach the
            // caller. The DAO exception stays attached as the cause.
            throw new DataClassificationServiceException(e.getErrorCode(), errorMsg, e);
        }

        return dataClassifications;
    }
}
