/*
 * Adds Hyper-V checks after the common policy validation. The first backup selection must pass a
 * URI syntax check, and a named Hyper-V server must pass machine validation, both through the
 * injected NBSLUtil.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.nbsl.NBSLUtil;

import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("hypervRequestBean")
public class HyperVRequestContextStrategy extends CommonRequestContextStrategy {

    @Autowired
    private NBSLUtil nbslUtil;

    @Override
    protected void postValidateDto(PolicyDto policyDto) throws BadRequestException {

        if (policyDto.getBackupSelections() != null &&
                policyDto.getBackupSelections().getBackupSelections() != null &&
                !policyDto.getBackupSelections().getBackupSelections().isEmpty()) {
            try {
                // Only the first selection is checked; later entries are not validated here.
                nbslUtil.validateURISyntax(policyDto.getBackupSelections().getBackupSelections().get(0));
            } catch (URISyntaxException e) {
                // A syntax failure becomes a client error carrying the parser's reason, while any
                // other failure is wrapped as a service error.
                throw new BadRequestException(8961, new LocalizedMessage(e.getReason()));
            } catch (Exception e) {
                throw new PolicyServiceException("Unexpected error in processing the request.", e);
            }
        }

        // A null server name skips the check; a failed machine validation gives error 8814.
        if (policyDto.getAttributes().getHypervServer() != null &&
                !nbslUtil.validateHyperVMachine(policyDto.getAttributes().getHypervServer())) {
            throw new BadRequestException(8814);
        }
    }
}
