/*
 * Reads the smart meter connectivity status from a JSON file under telemetry/status in the global
 * var directory, and maps it into SmartMeterConnectivity with Jackson. The path is rebuilt from
 * NBSystemProperties on every call, so it follows that setting at read time. A missing file and
 * any other read or parse failure are logged with different messages and rethrown unchanged.
 */
package com.cyvira.licensing.smartmeter.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.licensing.smartmeter.model.SmartMeterConnectivity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.springframework.stereotype.Component;

/**
 * Default repository implementation for smart meter connectivity
 */
@Component
public class DefaultSmartMeterConnectivityRepository implements SmartMeterConnectivityRepository {

    private static final String TELEMETRY_DIRECTORY = "telemetry";
    private static final String STATUS_DIRECTORY = "status";
    private static final String SMART_METER_CONNECTIVITY_FILE = "upload-nb-usagereporting.json";
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSmartMeterConnectivityRepository.class);


    /**
     * Gets the nb usage reporting file
     * @return upload nb usage json file object.
     */
    @Override
    public SmartMeterConnectivity getSmartMeterConnectivity() throws IOException {
        String uploadNBUsageFilePath = getNBUsageFilePath();
        File uploadNBUsageFile = new File(uploadNBUsageFilePath);
        // A fresh mapper is created per call, so no mapper state is shared between requests.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            SmartMeterConnectivity smartMeterConnectivity = objectMapper.readValue(uploadNBUsageFile, SmartMeterConnectivity.class);
            return smartMeterConnectivity;
        }
        catch (FileNotFoundException ex) {
            LOGGER.error("Unable to find file " + uploadNBUsageFilePath + ", Exception: " + ex.getMessage());
            throw ex;
        }
        catch (IOException ex) {
            LOGGER.error("Unable to read file " + uploadNBUsageFilePath + ", Exception: " + ex.getMessage());
            throw ex;
        }
    }

    private String getNBUsageFilePath() {
        // With a var path of /v and '/' as separator, the result is
        // /v/telemetry/status/upload-nb-usagereporting.json.
        StringBuilder filePath = new StringBuilder(NBSystemProperties.getVarGlobalPath());
        filePath.append(File.separator)
                .append(TELEMETRY_DIRECTORY)
                .append(File.separator)
                .append(STATUS_DIRECTORY)
                .append(File.separator)
                .append(SMART_METER_CONNECTIVITY_FILE);
        return filePath.toString();
    }
}
