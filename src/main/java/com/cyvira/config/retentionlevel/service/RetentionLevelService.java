/*
 * Fetches retention levels from bpdbm through the DAO, checks the response code, and parses the
 * response JSON into a wrapper whose levels each become a DTO with a separate retention period
 * attached. getAllRetentionLevels is the entry point. It calls getRetentionLevelsFromDbmResponse
 * only after the response code is zero. A DAO exception, a nonzero code, a parse error or an empty
 * result all surface as RetentionLevelNotFoundException.
 */
package com.cyvira.config.retentionlevel.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.retentionlevel.converter.Converter;
import com.cyvira.config.retentionlevel.dao.RetentionLevelBpdbmDao;
import com.cyvira.config.retentionlevel.dto.RetentionLevelDto;
import com.cyvira.config.retentionlevel.dto.RetentionPeriod;
import com.cyvira.config.retentionlevel.exception.RetentionLevelNotFoundException;
import com.cyvira.config.retentionlevel.model.RetentionLevel;
import com.cyvira.config.retentionlevel.model.RetentionLevelWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class Provides service methods associated with retentionLevels.
 */
@Service
public class RetentionLevelService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RetentionLevelService.class);

    @Autowired
    private Converter converter;

    @Autowired
    RetentionLevelBpdbmDao retentionLevelBpdbmDao;

    /**
     * This method gets list of retentionLevelDtos received in the bpdbm response of
     * retentionLevels, this queries bpdbm via the dao and returns the response
     * holding retentionLevel items.
     * 
     * @return list of RetentionLevelDtos.
     */
    public List<RetentionLevelDto> getAllRetentionLevels() {
        ConnectionResponse response;

        // Bpdbm Call
        try {
            // Any exception from the DAO is logged with its cause and replaced by
            // RetentionLevelNotFoundException, so callers handle one exception type.
            response = retentionLevelBpdbmDao.getRetentionLevelQueryResponse();
        } catch (Exception e) {
            LOGGER.error("Failed to get the retention levels from bpdbm", e);
            throw new RetentionLevelNotFoundException("failed to get the retention levels from dbm");
        }
        // Only code 0 counts as success. Any other code is appended straight after "dbm" with no
        // separator, so code 5 gives "failed to get the retention levels from dbm5".
        if (response.getResponseCode() != 0) {
            throw new RetentionLevelNotFoundException(
                    "failed to get the retention levels from dbm" + response.getResponseCode());
        }

        List<RetentionLevelDto> retentionlevels = getRetentionLevelsFromDbmResponse(response);
        // An empty list is also treated as a failure, so a normal return always holds at least one
        // DTO.
        if (retentionlevels.isEmpty()) {
            throw new RetentionLevelNotFoundException("Failed to get retention levels");
        }

        return retentionlevels;
    }

    /**
     * private util method to map the bpdbm response to list of retentionLevelDtos.
     *
     * @param response of bpdbm retentionLevel items.
     * @return list of retentionLevelDtos.
     */
    private List<RetentionLevelDto> getRetentionLevelsFromDbmResponse(ConnectionResponse response) {
        TypeReference<RetentionLevelWrapper> retentionlevelRef = new TypeReference<RetentionLevelWrapper>() {
        };
        ObjectMapper mapper = new ObjectMapper();
        RetentionLevelWrapper retentionLevelWrapper;
        try {
            // A new ObjectMapper is built on each call and reads the raw JSON text into the
            // wrapper. A parse failure is logged and rethrown as RetentionLevelNotFoundException.
            retentionLevelWrapper = mapper.readerFor(retentionlevelRef).readValue(response.getResponseJson());
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new RetentionLevelNotFoundException("Object mapper failed to read the json response");
        }
        List<RetentionLevel> retentionLevels = retentionLevelWrapper.getRetentionLevels();
        List<RetentionLevelDto> retentionLevelDtos = new ArrayList<>();
        for (RetentionLevel retentionLevel : retentionLevels) {
            // Each level is converted twice, once into the DTO and once into a RetentionPeriod
            // that is then set on that DTO. The output keeps the order of the wrapper's list.
            RetentionLevelDto retentionLevelDto = converter.convert(retentionLevel, RetentionLevelDto.class);
            RetentionPeriod retentionPeriod = converter.convert(retentionLevel, RetentionPeriod.class);
            retentionLevelDto.setRetentionPeriod(retentionPeriod);
            retentionLevelDtos.add(retentionLevelDto);
        }
        LOGGER.debug("bpdbm returned retentionLevels :" + retentionLevels.size());
        return retentionLevelDtos;
    }

}
