/*
 * Reads and writes the smart meter registration through the registration repository, converting
 * between model objects and DTOs with the injected converter. The registration holds a list of
 * customer accounts and one active account. There are two save paths: one replaces the whole
 * registration, the other replaces only the active account. Both check that the active account
 * identifier is among the registered accounts, stamp the created-by, updated-by and seconds
 * timestamp fields, write through the repository, and then audit success (2609 or 2611) or failure
 * (2610 or 2612). Read failures become SmartMeterServiceException with code 227, 13 or 130, and
 * write failures use code 14.
 */
package com.cyvira.licensing.smartmeter.service;

import com.cyvira.licensing.audit.LicensingAudit;
import com.cyvira.licensing.converter.Converter;
import com.cyvira.licensing.exception.BadRequestException;
import com.cyvira.licensing.exception.SmartMeterServiceException;
import com.cyvira.licensing.smartmeter.dao.SmartMeterRegistrationRepository;
import com.cyvira.licensing.smartmeter.dto.ActiveAccountInformationDto;
import com.cyvira.licensing.smartmeter.dto.ActiveKeyDto;
import com.cyvira.licensing.smartmeter.dto.SmartMeterRegistrationDto;
import com.cyvira.licensing.smartmeter.model.ActiveAccountInformation;
import com.cyvira.licensing.smartmeter.model.CustomerAccountInformation;
import com.cyvira.licensing.smartmeter.model.SelectionType;
import com.cyvira.licensing.smartmeter.model.SmartMeterRegistration;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultSmartMeterService implements SmartMeterService {

    /**
     * Value stamped into the created-by and updated-by fields of the active account.
     */
    private static final String NBU_STR = "NBU";

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSmartMeterService.class);

    @Autowired
    private Converter smartMeterObjectConverter;

    @Autowired
    private LicensingAudit licensingAudit;

    @Autowired
    private SmartMeterRegistrationRepository registrationKeyRepository;

    /**
     * The catch order matters: FileNotFoundException (227) is a subclass of IOException (13).
     * Anything else, such as a converter failure, maps to 130.
     */
    @Override
    public SmartMeterRegistrationDto getSmartMeterRegistrationDto() {
        try {
            SmartMeterRegistration smartMeterRegistration = registrationKeyRepository.getSmartMeterRegistration();
            return smartMeterObjectConverter.convert(smartMeterRegistration, SmartMeterRegistrationDto.class);
        } catch (FileNotFoundException fileNotFound) {
            throw new SmartMeterServiceException("Registration file not found",
                    fileNotFound, 227);
        } catch (IOException ioEx) {
            throw new SmartMeterServiceException("Failed to read the registration file, probably due to permission ",
                    ioEx, 13);
        } catch (Exception ex) {
            throw new SmartMeterServiceException("Failed to read the content of the registration file",
                    ex, 130);
        }
    }

    /**
     * The success audit runs only after the write returns. BadRequestException and
     * SmartMeterServiceException are rethrown unchanged after the failure audit, so callers can
     * tell a validation error from an I/O error. Any other exception is wrapped with code 14.
     */
    @Override
    public void saveSmartMeterRegistrationDto(SmartMeterRegistrationDto smartMeterRegistrationDto) {
        try {
            saveSmartMeterRegistrationNoAudit(smartMeterRegistrationDto);
            licensingAudit.audit(2609,
                    getAuditParams(smartMeterRegistrationDto));
        } catch (SmartMeterServiceException smartEx) {
            licensingAudit.audit(2610,
                    getAuditParams(smartMeterRegistrationDto));
            throw smartEx;
        } catch (BadRequestException badEx) {
            licensingAudit.audit(2610,
                    getAuditParams(smartMeterRegistrationDto));
            throw badEx;
        } catch (Exception ex) {
            licensingAudit.audit(2610,
                    getAuditParams(smartMeterRegistrationDto));
            throw new SmartMeterServiceException("Failed to write the registration keys",
                    ex, 14);
        }
    }

    @Override
    public ActiveKeyDto getActiveKeyDto() {
        try {
            SmartMeterRegistration smartMeterRegistration = registrationKeyRepository.getSmartMeterRegistration();
            return smartMeterObjectConverter.convert(smartMeterRegistration.getActiveAccountInformation(), ActiveKeyDto.class);
        } catch (FileNotFoundException fileNotFound) {
            throw new SmartMeterServiceException("Registration file not found",
                    fileNotFound, 227);
        } catch (IOException ioEx) {
            throw new SmartMeterServiceException("Failed to read the registration file, probably due to permission ",
                    ioEx, 13);
        } catch (Exception ex) {
            throw new SmartMeterServiceException("Failed to read the content of the registration file",
                    ex, 130);
        }
    }

    @Override
    public void saveActiveKeyDto(ActiveKeyDto activeKeyDto) {
        try {
            saveActiveAccountInformationNoAudit(activeKeyDto);
            licensingAudit.audit(2611,
                    getAuditParams(activeKeyDto));
        } catch (SmartMeterServiceException smartEx) {
            licensingAudit.audit(2612,
                    getAuditParams(activeKeyDto));
            throw smartEx;
        } catch (BadRequestException badEx) {
            licensingAudit.audit(2612,
                    getAuditParams(activeKeyDto));
            throw badEx;
        } catch (Exception ex) {
            licensingAudit.audit(2612,
                    getAuditParams(activeKeyDto));
            throw new SmartMeterServiceException("Failed to write the Active Keys",
                    ex, 14);
        }
    }

    /**
     * Builds two audit parameters: the identifier, or "NONE" when it is null or empty, and then
     * the selection type name. For example, identifier "" with type USER gives ["NONE", "USER"].
     */
    private List<String> getAuditParams(ActiveKeyDto activeKeyDto) {
        List<String> params = new ArrayList<>();
        if (!StringUtils.isEmpty(activeKeyDto.getCustomerIdentifierValue())) {
            params.add(activeKeyDto.getCustomerIdentifierValue());
        } else {
            params.add("NONE");
        }
        params.add(activeKeyDto.getSelectionType().name());
        return params;
    }

    /**
     * Same two parameters as the ActiveKeyDto overload, taken from the DTO's active account
     * information.
     */
    private List<String> getAuditParams(SmartMeterRegistrationDto smartMeterRegistrationDto) {
        ActiveAccountInformationDto activeAccountInformation =
                smartMeterRegistrationDto.getActiveAccountInformation();
        List<String> params = new ArrayList<>();
        if (!StringUtils.isEmpty(activeAccountInformation.getCustomerIdentifierValue())) {
            params.add(activeAccountInformation.getCustomerIdentifierValue());
        } else {
            params.add("NONE");
        }
        params.add(activeAccountInformation.getSelectionType().name());
        return params;
    }

    /**
     * True when any registered account's identifier equals the given value. equals is called on
     * the argument, so it must not be null; accounts with a null identifier simply don't match.
     */
    private boolean isCustomerIdValueInRegistrationKey(String customerIdentifierValue,
                                                       SmartMeterRegistration smartMeterRegistration) {

        CustomerAccountInformation customerAccount = smartMeterRegistration.getCustomerAccountInformation()
                .stream()
                .filter(customer -> customerIdentifierValue.equals(customer.getCustomerIdentifierValue()))
                .findAny()
                .orElse(null);

        return (customerAccount != null);
    }

    /**
     * Get the existing registration keys into SmartMeterRegistration object
     * Validate the properties of the ActiveKeyDto object and update the existing registration object with new one
     * Save the SmartMeterRegistration object with updated active key into registration file
     * @param activeKeyDto the active key to set
     */
    private synchronized void saveActiveAccountInformationNoAudit(ActiveKeyDto activeKeyDto) {

        // Prefix for log lines from this method.
        final String who = "DefaultSmartMeterService::saveActiveAccountInformationNoAudit - ";
        final SmartMeterRegistration smartMeterRegistration;

        // Reads the stored registration first, so a missing or unreadable file fails with a
        // SmartMeterServiceException before anything is written.
        smartMeterRegistration = getExistingSmartMeterRegistration();
        // The identifier is checked against the accounts already stored, because this path cannot
        // add new accounts.
        if (!isCustomerIdValueInRegistrationKey(
                activeKeyDto.getCustomerIdentifierValue(), smartMeterRegistration)) {
            LOGGER.error(who + "Invalid active account customer identifier value specified");
            throw new BadRequestException("Invalid active account customer identifier value specified");
        }

        // The stored active account's selection type (TEMP or not) decides whether created-by is
        // stamped.
        ActiveAccountInformation updatedActiveAccountInformation =
                getUpdatedActiveAccountInformation(activeKeyDto, isSelectionTypeTemp(smartMeterRegistration));

        // Only the active account is replaced; the stored customer account list is written back as
        // read.
        smartMeterRegistration.setActiveAccountInformation(updatedActiveAccountInformation);

        saveCustomerRegistrationKey(smartMeterRegistration);

        return;
    }


    /**
     * Builds a new object instead of editing the stored one. When the stored type is not TEMP,
     * created-by stays unset here.
     */
    private ActiveAccountInformation getUpdatedActiveAccountInformation(
            ActiveKeyDto activeKeyDto, boolean isExistingSelectionTypeTemp) {

        ActiveAccountInformation activeAccountInformation = new ActiveAccountInformation();

        if (isExistingSelectionTypeTemp) {
            activeAccountInformation.setCustomerIdentifierDocumentCreatedBy(NBU_STR);
        }

        activeAccountInformation.setCustomerIdentifierValue(activeKeyDto.getCustomerIdentifierValue());
        activeAccountInformation.setCustomerIdentifierDocumentUpdatedBy(NBU_STR);
        activeAccountInformation.setCustomerIdentifierDocumentTimestamp(getCurrentTimeStampSeconds());

        // Maps the DTO selection type to the model enum constant by constant. Any other value
        // falls to default and leaves the selection type unset.
        switch (activeKeyDto.getSelectionType()) {
            case USER:
                activeAccountInformation.setSelectionType(SelectionType.USER);
                break;
            case SMART_METER:
                activeAccountInformation.setSelectionType(SelectionType.SMART_METER);
                break;
            case TEMP:
                activeAccountInformation.setSelectionType(SelectionType.TEMP);
                break;
            default:
                break;
        }

        return activeAccountInformation;
    }

    /**
     * Same error-to-code mapping as the public getters, but it returns the model without
     * converting it.
     */
    private SmartMeterRegistration getExistingSmartMeterRegistration() {
        try {
            SmartMeterRegistration smartMeterRegistration = registrationKeyRepository.getSmartMeterRegistration();
            return smartMeterRegistration;
        } catch (FileNotFoundException fileNotFound) {

            throw new SmartMeterServiceException("Registration file not found",
                    fileNotFound, 227);
        } catch (IOException ioEx) {
            throw new SmartMeterServiceException("Failed to read the registration file, probably due to permission ",
                    ioEx, 13);
        } catch (Exception ex) {
            throw new SmartMeterServiceException("Failed to read the content of the registration file",
                    ex, 130);
        }
    }

    /**
     * Checks there have actually been some registration keys specified - if not the request is rejected
     * as a bad request. Then checks that the active account is one of the specified keys and saves
     * the registration.
     * This should prevent any possible null pointer in the subsequent step
     *
     * @param smartMeterRegistrationDto - the parameters passed in from the REST endpoint
     * @throws BadRequestException if no keys are specified or the active account is not among them
     */
    private synchronized void saveSmartMeterRegistrationNoAudit(SmartMeterRegistrationDto smartMeterRegistrationDto) {

        // Prefix for log lines from this method.
        final String who = "DefaultSmartMeterService::saveSmartMeterRegistrationNoAudit - ";
        final SmartMeterRegistration smartMeterRegistration;

        // An empty account list is rejected before conversion. The list itself must be non-null.
        if (smartMeterRegistrationDto.getCustomerAccountInformation().isEmpty()) {
            LOGGER.error(who + "No registration keys specified");
            throw new BadRequestException("No registration keys specified");
        }

        // The active account is validated against the converted account list, not against the
        // stored file.
        smartMeterRegistration = smartMeterObjectConverter.convert(
                smartMeterRegistrationDto, SmartMeterRegistration.class);

        if (!isCustomerIdValueInRegistrationKey(
                smartMeterRegistrationDto.getActiveAccountInformation().getCustomerIdentifierValue(), smartMeterRegistration)) {
            LOGGER.error(who + "Invalid active account customer identifier value specified");
            throw new BadRequestException("Invalid active account customer identifier value specified");
        }

        // Stamps the active account differently depending on whether a registration already
        // exists.
        SmartMeterRegistration updatedSmartMeterRegistration = getUpdatedSmartMeterRegistration(smartMeterRegistration);
        saveCustomerRegistrationKey(updatedSmartMeterRegistration);

        return;
    }

    /**
     * Any repository failure is wrapped with code 14. The public save methods then audit it as a
     * failure and rethrow it unchanged.
     */
    private void saveCustomerRegistrationKey(SmartMeterRegistration updatedSmartMeterRegistration) {
        try {
            registrationKeyRepository.saveSmartMeterRegistration(updatedSmartMeterRegistration);
        } catch (Exception ex) {
            LOGGER.error("file write failed");
            throw new SmartMeterServiceException("file write failed",
                    ex, 14);
        }

    }


    /**
     * Checks whether the registration keys already exist
     * and prepares the new registration for an update or a create accordingly
     *
     * @param newSmartMeterRegistration the registration to be saved
     * @return the registration with its active account information stamped
     */
    private SmartMeterRegistration getUpdatedSmartMeterRegistration(SmartMeterRegistration newSmartMeterRegistration) {

        // Stays null when the read fails.
        SmartMeterRegistration existingRegistration = null;

        try {
            existingRegistration = getExistingSmartMeterRegistration();
        } catch (Exception e) {
            LOGGER.error("Can't read existing registration keys: " + e.getMessage());
        }

        if (null != existingRegistration) {
            return getSmartMeterRegistrationForUpdate(newSmartMeterRegistration, isSelectionTypeTemp(existingRegistration));
        } else {
            return getSmartMeterRegistrationForCreate(newSmartMeterRegistration);
        }
    }

    /**
     * Modifies the incoming active account in place. created-by is overwritten only when the
     * stored type was TEMP; otherwise it keeps whatever the incoming data carried.
     */
    private SmartMeterRegistration getSmartMeterRegistrationForUpdate(SmartMeterRegistration smartMeterRegistration,
                                                                      boolean isExistingSelectionTypeTemp) {

        ActiveAccountInformation activeAccountInformation = smartMeterRegistration.getActiveAccountInformation();

        if (isExistingSelectionTypeTemp) {
            activeAccountInformation.setCustomerIdentifierDocumentCreatedBy(NBU_STR);
        }

        activeAccountInformation.setCustomerIdentifierDocumentUpdatedBy(NBU_STR);
        activeAccountInformation.setCustomerIdentifierDocumentTimestamp(getCurrentTimeStampSeconds());
        smartMeterRegistration.setActiveAccountInformation(activeAccountInformation);

        return smartMeterRegistration;
    }

    /**
     * On create, created-by, updated-by and the timestamp are all stamped. The null check leaves a
     * registration without an active account unchanged.
     */
    private SmartMeterRegistration getSmartMeterRegistrationForCreate(SmartMeterRegistration smartMeterRegistration) {
        if (isValidSmartMeterRegistration(smartMeterRegistration)) {
            ActiveAccountInformation activeAccountInformation = smartMeterRegistration.getActiveAccountInformation();
            activeAccountInformation.setCustomerIdentifierDocumentCreatedBy(NBU_STR);
            activeAccountInformation.setCustomerIdentifierDocumentUpdatedBy(NBU_STR);
            activeAccountInformation.setCustomerIdentifierDocumentTimestamp(getCurrentTimeStampSeconds());
            smartMeterRegistration.setActiveAccountInformation(activeAccountInformation);
        }
        return smartMeterRegistration;
    }

    /**
     * Requires the active account and its selection type to be non-null, since both are
     * dereferenced.
     */
    private boolean isSelectionTypeTemp(SmartMeterRegistration smartMeterRegistration) {
        return smartMeterRegistration.getActiveAccountInformation().getSelectionType().equals(SelectionType.TEMP);
    }

    private boolean isValidSmartMeterRegistration(SmartMeterRegistration accountRegistration) {
        return (accountRegistration != null && accountRegistration.getActiveAccountInformation() != null);
    }

    /**
     * Converts epoch milliseconds to seconds by integer division, which truncates; for example,
     * 12999 ms becomes 12.
     */
    private Long getCurrentTimeStampSeconds() {
        Date date = new Date();
        return date.getTime() /1000;
    }

}
