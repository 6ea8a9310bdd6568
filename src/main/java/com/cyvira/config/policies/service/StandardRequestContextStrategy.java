package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.PolicyDto;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Request context strategy for Standard
 */
@Component
@Qualifier("standardRequestBean")
public class StandardRequestContextStrategy extends CommonRequestContextStrategy
{
    /**
     * Standard hosts may not start with "-". The end-character set is left empty, so no end
     * character is rejected.
     */
    static final Collection<String> INVALID_START_CHARS;
    private static final Collection <String> INVALID_END_CHARS;
    static {
        Set<String> tmpStartChars = new HashSet<>();
        tmpStartChars.add("-");
        INVALID_START_CHARS = Collections.unmodifiableCollection(tmpStartChars);

        Set<String> tmpEndChars = new HashSet<>();
        INVALID_END_CHARS = Collections.unmodifiableCollection(tmpEndChars);
    }

    /**
     * Ensures a snapshot method is given when snapshot backup is enabled; throws exception if validation fails.
     */
    @Override
    protected void postValidateDto(PolicyDto policyDto) throws BadRequestException {
        // The snapshot-method rule applies to standard policies but not to VMware ones, because
        // the VMware strategy does not override this hook.
        PolicyValidationUtils.validateSnapshotMethod(policyDto);
    }

    /**
     * Perform the validation of clients on dto
     * @param policyDto 
     * @throws BadRequestException
     */
    @Override
    protected void postValidateDtoClients(PolicyDto policyDto) throws BadRequestException {
        PolicyValidationUtils.validateStandardHostnames(policyDto,INVALID_START_CHARS,INVALID_END_CHARS);
    }
    
}
