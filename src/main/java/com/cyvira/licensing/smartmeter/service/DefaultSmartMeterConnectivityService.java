/*
 * Reads the smart meter connectivity record through the repository and converts it to a DTO for
 * the caller. Every failure, whether reading, parsing, mapping or converting, is logged and never
 * thrown. In that case the caller gets a fallback DTO whose connectivity alert flag is false.
 */
package com.cyvira.licensing.smartmeter.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.cyvira.licensing.converter.Converter;
import com.cyvira.licensing.smartmeter.dao.SmartMeterConnectivityRepository;
import com.cyvira.licensing.smartmeter.dto.SmartMeterConnectivityDto;
import com.cyvira.licensing.smartmeter.model.SmartMeterConnectivity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultSmartMeterConnectivityService implements SmartMeterConnectivityService {

    /**
     * Used only to build log messages; the repository decides which file is actually read.
     */
    private static final String SMART_METER_CONNECTIVITY_FILE = "upload_nb-usagereporting.json";
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSmartMeterService.class);

    @Autowired
    private Converter smartMeterConnectivityObjectConverter;

    @Autowired
    private SmartMeterConnectivityRepository connectivityRepository;

    @Override
    public SmartMeterConnectivityDto getSmartMeterConnectivityDto() {
        // Fallback result, returned only when the try block fails before its return.
        SmartMeterConnectivityDto smartMeterConnectivityDto = new SmartMeterConnectivityDto();
        try {
            SmartMeterConnectivity smartMeterConnectivity = connectivityRepository.getSmartMeterConnectivity();
            return smartMeterConnectivityObjectConverter.convert(smartMeterConnectivity, SmartMeterConnectivityDto.class);
        } catch (FileNotFoundException e) {
            LOGGER.error("File " + SMART_METER_CONNECTIVITY_FILE +" not found.");
        } catch (JsonParseException jpEx) {
            LOGGER.error("File " + SMART_METER_CONNECTIVITY_FILE +" contains invalid JSON.");
        } catch (JsonMappingException jmEx) {
            LOGGER.error("JSON " + SMART_METER_CONNECTIVITY_FILE +" cannot be mapped to destination class.");
        } catch (IOException ioEx) {
            LOGGER.error("There is a problem reading " + SMART_METER_CONNECTIVITY_FILE + " due to " + ioEx.getMessage());
        } catch (Exception ex) {
            LOGGER.error("Error occurred while getting telemetry alert due to " + ex.getMessage());
        }
        // A failed read counts as "no alert needed", not as an error reported to the caller.
        smartMeterConnectivityDto.setIsConnectivityAlertNeeded(false);
        return smartMeterConnectivityDto;
    }
}
