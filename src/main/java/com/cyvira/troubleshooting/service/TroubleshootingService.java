package com.cyvira.troubleshooting.service;

import com.cyvira.troubleshooting.dao.TroubleshootingDao;
import com.cyvira.troubleshooting.dto.NBStatusCodeDto;
import com.cyvira.troubleshooting.exception.StatusCodeNotFoundException;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class represents the service of Troubleshooting operations
 */
@Service
public class TroubleshootingService {
    /**
     * TroubleshootingDao object
     */
    private TroubleshootingDao dao;

    /**
     * Initialize beans
     * @param dao TroubleshootingDao object
     */
    @Autowired
    public TroubleshootingService(TroubleshootingDao dao) {
        this.dao = dao;
    }
    
    /**
     * Gets CyviRa status code info
     * @param statusCode status code
     * @param locale locale of the requested localized information
     * @return status code info
     * @throws StatusCodeNotFoundException thrown Exception
     */
    public NBStatusCodeDto getNBStatusCodeInfo(long statusCode, Locale locale) throws StatusCodeNotFoundException {
        // The status code is set before the lookup, but if the lookup throws, no partial DTO is
        // returned.
        NBStatusCodeDto info = new NBStatusCodeDto();
        info.setStatusCode(statusCode);
        // Throws StatusCodeNotFoundException when no message exists for the code in the given
        // locale; the exception passes through untouched to the controller advice.
        info.setStatusMessage(dao.getLocalizedStatusMessage(statusCode, locale));
        return info;
    }
}
