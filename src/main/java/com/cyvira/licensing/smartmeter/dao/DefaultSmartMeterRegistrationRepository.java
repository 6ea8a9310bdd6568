/*
 * Stores smart meter registration keys as a JSON file in the customer_registration directory under
 * the global var path. Saving first deletes a zero-length leftover file. If the file is then
 * missing, it is created and given permissions through FilePermissionsUtil, and finally it is
 * overwritten with Jackson. Reading deserializes the same file, logs failures, and rethrows them,
 * with a missing file reported separately.
 */
package com.cyvira.licensing.smartmeter.dao;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.util.FilePermissionsUtil;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.licensing.smartmeter.model.SmartMeterRegistration;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.springframework.stereotype.Component;

@Component
public class DefaultSmartMeterRegistrationRepository implements SmartMeterRegistrationRepository {

    private static final String SMART_METER_DIRECTORY = "customer_registration";
    private static final String SMART_METER_REGISTRATION_KEY_FILE = "veritas_customer_registration_key.json";
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSmartMeterRegistrationRepository.class);

    @Override
    public void saveSmartMeterRegistration(SmartMeterRegistration smartMeterRegistration) throws IOException {
        String who = "DefaultRegistrationKeyRepository::saveSmartMeterRegistration - ";
        String registrationKeyFilePath = getRegistrationKeyFilePath();
        LOGGER.info(who + "Saving registration keys to file: " + registrationKeyFilePath);
        File registrationKeyFile = new File(registrationKeyFilePath);
        // An empty file is deleted so that the next check recreates it with permissions set. If
        // deletion fails, the method carries on and writes into the existing empty file without
        // the permission step.
        if (registrationKeyFile.exists() && registrationKeyFile.length() == 0) {
            if (registrationKeyFile.delete()) {
                LOGGER.warn(who + "empty file: " + registrationKeyFilePath + " removed.");
            } else {
                LOGGER.error(who + "Unable to remove empty file: " + registrationKeyFilePath);
            }
        }
        // This is true after a successful empty-file removal as well as when no file existed.
        if (!registrationKeyFile.exists()) {
            registrationKeyFile = createRegistrationKeyFile(registrationKeyFile);
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // writeValue replaces the whole file content with the serialized registration.
            objectMapper.writeValue(registrationKeyFile, smartMeterRegistration);
        }
        catch (IOException ex) {
            LOGGER.error("Unable to write file: " + registrationKeyFilePath + ", Exception: " + ex.getMessage());
            throw ex;
        }
    }

    @Override
    public SmartMeterRegistration getSmartMeterRegistration() throws IOException {
        String who = "DefaultRegistrationKeyRepository::getSmartMeterRegistration - ";
        String registrationKeyFilePath = getRegistrationKeyFilePath();
        File registrationKeyFile = new File(registrationKeyFilePath);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            SmartMeterRegistration smartMeterRegistration =  objectMapper.readValue(registrationKeyFile, SmartMeterRegistration.class);
            return smartMeterRegistration;
        }
        catch (FileNotFoundException ex) {
            LOGGER.error(who + "Unable to find file " + registrationKeyFilePath + ", Exception: " + ex.getMessage());
            throw ex;
        }
        catch (IOException ex) {
            LOGGER.error(who + "Unable to read file " + registrationKeyFilePath + ", Exception: " + ex.getMessage());
            throw ex;
        }

    }

    private String getRegistrationKeyFilePath() {
        // With a var path of /v and '/' as separator, the result is /v/customer_registration/
        // followed by the key file name.
        StringBuilder filePath = new StringBuilder(NBSystemProperties.getVarGlobalPath());
        filePath.append(File.separator)
                .append(SMART_METER_DIRECTORY)
                .append(File.separator)
                .append(SMART_METER_REGISTRATION_KEY_FILE);
        return filePath.toString();
    }

    private File createRegistrationKeyFile(File registrationKeyFile) throws IOException {
        String who = "DefaultRegistrationKeyRepository::createRegistrationKeyFile - ";

        // createNewFile returns false if the file appeared between the caller's exists check and
        // here. The method logs this and still applies permissions.
        if (!registrationKeyFile.createNewFile()) {
            LOGGER.warn(who + "file already exists. Still attempting the permission change. ");
        }

        try {
            // Any failure deletes the file, so a later save does not find an existing file and
            // skip permission setting. The cause is then logged and rethrown as a checked
            // IOException naming the absolute path.
            FilePermissionsUtil.setPermissions(registrationKeyFile);
        } catch (Exception e) {
            if (!registrationKeyFile.delete()) {
                LOGGER.error(who + "Unable to cleanup the file. ");
            }
            LOGGER.error(e, e);
            throw new IOException(who + "Unable to set permission on the file: " + registrationKeyFile.getAbsolutePath());
        }

        return registrationKeyFile;
    }

}
