package com.cyvira.recovery.managers.oracle;

import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.domain.RecoveryRequest;
import com.cyvira.recovery.dto.oracle.OracleAlternateRecoveryOptions;
import com.cyvira.recovery.dto.oracle.OracleRecoveryObject;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.utils.ClientVersion;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.OracleRecoveryPointDto;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Responsible for validating Oracle recovery requests.
 */
@Component
public class OracleRecoveryValidator {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleRecoveryValidator.class);

    /**
     * Client version utility.
     */
    @Autowired
    private ClientVersion clientVersion;

    /**
     * Validates the recovery request and ensures it is valid.
     *
     * @param recoveryRequest Recovery request that needs to be validated.
     *
     * @throws InvalidInputException
     */
    public void validateInitialRecoveryRequest(
            RecoveryRequest recoveryRequest)
            throws InvalidInputException {
        final String who = ":validateInitialRecoveryRequest() - ";

        // Codes 9902 and 9905 separate a missing request from a wrong type. Null attributes are
        // reported with the same code as a null request.
        if (recoveryRequest == null) {
            LOGGER.error(who + "Recovery request is not specified");
            throw new InvalidInputException(9902,
                    "No recovery request specified"); // This exception code handles null requests
        }

        final String recoveryRequestType = recoveryRequest.getType();
        // The type must be exactly "recoveryRequest"; the comparison is case-sensitive, and null
        // fails.
        if (!"recoveryRequest".equals(recoveryRequestType)) {
            LOGGER.error(who + "Recovery request type is invalid");
            throw new InvalidInputException(9905);
        }

        // Both Java null and a JSON null node count as missing attributes, since the caller
        // converts them into OracleRecovery next.
        if (recoveryRequest.getAttributes() == null || recoveryRequest.getAttributes().isNull()) {
            LOGGER.error(who + "Recovery request is empty");
            throw new InvalidInputException(9902,
                    "No recovery request specified");
        }
    }

    /**
     * Validates a given Oracle recovery object.
     *
     * @param recoveryObject
     * @throws InvalidInputException
     */
    public void validateRecoveryObject(
            final OracleRecoveryObject recoveryObject)
            throws InvalidInputException {
        // Ensure every parameter is specified in the recovery object
        doesObjectExist(recoveryObject.getCredentials(), "credentials");
        // All three credential fields are required. A blank value, meaning empty or whitespace
        // only, is rejected the same way as null.
        isNullOrBlank(recoveryObject.getCredentials().getDomain(), "domain");
        isNullOrBlank(recoveryObject.getCredentials().getUserName(), "userName");
        isNullOrBlank(recoveryObject.getCredentials().getPassword(), "password");
    }

    /**
     * Validates given Oracle alternate recovery options.
     *
     * @param alternateRecoveryOptions
     * @throws InvalidInputException
     */
    public void validateAlternateRecoveryOptions(
            final OracleAlternateRecoveryOptions alternateRecoveryOptions)
            throws InvalidInputException {
        // Ensure every parameter is specified in the alternate recovery options
        doesObjectExist(alternateRecoveryOptions, "alternateRecoveryOptions");
        // The checks run in order and stop at the first failure, so only one missing field is
        // reported per request.
        isNullOrBlank(alternateRecoveryOptions.getDatabaseName(), "databaseName");
        isNullOrBlank(alternateRecoveryOptions.getOracleHome(), "oracleHome");
        isNullOrBlank(alternateRecoveryOptions.getOracleSID(), "oracleSID");
    }

    /**
     * Ensures that the target host runs compatible NBU version.
     *
     * @param targetHost Client hostname.
     *
     * @throws InvalidInputException
     */
    public void validateNBUVersion(
            String targetHost)
            throws InvalidInputException {
        String who = ":validateNBUVersion() - ";
        int nbuVersion = 0;
        try {
            // A host unknown to CyviRa is only logged. nbuVersion stays 0 and the version check
            // below is skipped.
            nbuVersion = clientVersion.getClientVersion(targetHost);
        } catch (HostNameDoesNotExistServiceException e) {
            LOGGER.error(who + "Host: " + targetHost + " does not exist for CyviRa");
        }

        LOGGER.info(who + "Host NBU Version: " + nbuVersion);
        if (nbuVersion != 0) {
            // Versions appear to be encoded as integers, where 910000 corresponds to the "9.1"
            // shown in the error. Any lower non-zero version is rejected.
            if (nbuVersion < 910000) {
                throw new InvalidInputException(7472, "Client Version", new LocalizableMessage("recovery.error.IncompatibleClientVersion", new String[] {"9.1"}));
            }
        }
    }

    /**
     * Validates a given oracle recovery point DTO to ensure it is a valid backup.
     *
     * @param recoveryPointDto
     * @throws InvalidInputException
     */
    public void validateRecoveryPointDto(
            final BaseRecoveryPointDto recoveryPointDto)
            throws InvalidInputException {
        // The cast throws ClassCastException if the extended attributes are not Oracle ones,
        // before the null check runs.
        OracleRecoveryPointDto oracleRecoveryPointDto = (OracleRecoveryPointDto) recoveryPointDto.getExtendedAttributes();
        doesObjectExist(oracleRecoveryPointDto, "recoveryPoint");
        isNullOrBlank(oracleRecoveryPointDto.getBackupName(), "backupName");
    }

    /**
     * Sanity check to ensure a given string is not null or blank.
     *
     * @param name      Name of property being checked.
     * @param toCheck   String to ensure is not null or blank.
     * @throws          InvalidInputException if string is null or empty.
     */
    private void isNullOrBlank(
            String toCheck,
            String name)
            throws InvalidInputException {
        String who = " - isNullOrBlank() ";
        if (StringUtils.isBlank(toCheck)) {
            LOGGER.debug(who + name + " must be specified.");
            // This method and doesObjectExist both use code 9926 with the property name, so the
            // client message names the missing field.
            throw new InvalidInputException(9926, name,
                    new LocalizableMessage("recovery.error.param.UnspecifiedValue", new String[] {name}));
        }
    }

    /**
     * Sanity check to ensure a given object is not null.
     *
     * @param name      Name of property being checked.
     * @param object    Object to ensure is not null.
     * @throws          InvalidInputException if object is null.
     */
    private void doesObjectExist(
            Object object,
            String name)
            throws InvalidInputException {
        String who = " - doesObjectExist() ";

        if (Objects.isNull(object)) {
            LOGGER.debug(who + name + " must be specified.");
            throw new InvalidInputException(9926, name,
                    new LocalizableMessage("recovery.error.param.UnspecifiedValue", new String[] {name}));
        }
    }
}
