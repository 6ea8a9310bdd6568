/*
 * VMware form of request validation. It checks the URI syntax of the first backup selection and
 * rejects snapshot-free backup while feature toggle 1 is off. It checks hostnames with stricter
 * end characters than the Standard strategy, and it fills in missing hardware and OS values on the
 * clients.
 */
package com.cyvira.config.policies.service;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.nbsl.NBSLUtil;

import java.net.URISyntaxException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Request context strategy for VMware
 */
@Component
@Qualifier("vmwareRequestBean")
public class VMwareRequestContextStrategy extends CommonRequestContextStrategy {

    /**
     * VMware names may not start with '-' and may not end with '-' or '.'. Example: "vm01." fails
     * and reports '.'.
     */
    static final Collection<String> INVALID_START_CHARS;
    static final Collection<String> INVALID_END_CHARS;

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private FeatureToggle featureToggle;

    static {
        Set<String> tmpStartChars = new HashSet<>();
        tmpStartChars.add("-");
        INVALID_START_CHARS = Collections.unmodifiableCollection(tmpStartChars);

        Set<String> tmpEndChars = new HashSet<>();
        tmpEndChars.add("-");
        tmpEndChars.add(".");
        INVALID_END_CHARS = Collections.unmodifiableCollection(tmpEndChars);
    }

    @Override
    public void validateDto(PolicyDto policyDto) throws BadRequestException {
        if (policyDto.getBackupSelections() != null && policyDto.getBackupSelections().getBackupSelections() != null
                && !policyDto.getBackupSelections().getBackupSelections().isEmpty()) {
            try {
                // Only the first selection is checked. A URISyntaxException becomes error 8961
                // carrying its reason text, and any other exception is wrapped in
                // PolicyServiceException.
                nbslUtil.validateURISyntax(policyDto.getBackupSelections().getBackupSelections().get(0));
            } catch (URISyntaxException e) {
                throw new BadRequestException(8961, new LocalizedMessage(e.getReason()));
            } catch ( Exception e) {
                throw new PolicyServiceException("Unexpected error in processing the request.", e);
            }
        }

        //Snapshot-free backup is only allowed when its feature is enabled.
        if (policyDto.getAttributes() != null && policyDto.getAttributes().getSnapshotFreeBackupInfo() != null
                && policyDto.getAttributes().getSnapshotFreeBackupInfo().getIsSnapshotFreeBackup() && (!featureToggle.isFeatureEnabled(1))){
                // The error is thrown only when snapshot-free backup is requested and the toggle
                // check returns false.
                throw new PolicyUnsupportedOperationException(16);
        }
    }

    @Override
    protected void postValidateDtoClients(PolicyDto policyDto) throws BadRequestException {
        //validate if client is present
        if (policyDto == null || policyDto.getClients() == null) {
            // A null policy or null client list skips the check; an empty list returns inside
            // validateStandardHostnames.
            return;
        }

        PolicyValidationUtils.validateStandardHostnames(policyDto, INVALID_START_CHARS, INVALID_END_CHARS);

    }

    /**
     * Prepares PolicyDto before further processing:
     * sets default values of clientDto properties if not present in request
     *
     * @param policyDto
     */
    @Override
    public void prepareDto(PolicyDto policyDto) {
        if (policyDto.getClients() == null) {
            return;
        }

        // Only null values are replaced; an empty hardware or OS string is kept as given.
        for(ClientDto clientDto : policyDto.getClients()){
            if(clientDto.getHardware() == null) {
                clientDto.setHardware("VMware");
            }

            if(clientDto.getOS() == null) {
                clientDto.setOS("Unknown");
            }
        }
    }
}
