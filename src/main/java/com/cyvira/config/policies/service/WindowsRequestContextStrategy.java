/*
 * Windows variant of the request-context strategy, registered under the qualifier
 * windowsRequestBean. It fills two hooks from the common strategy. One runs the snapshot-method
 * check on the policy DTO. The other passes this class's hostname character rules to the shared
 * hostname validation in PolicyValidationUtils.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.PolicyDto;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("windowsRequestBean")
public class WindowsRequestContextStrategy extends CommonRequestContextStrategy {

    /** Windows specific hostname restrictions.
     * A hostname must not start with a dash ("-"). <br>
     * No characters are rejected at the end of a hostname. <br>
     */
    static final Collection<String> INVALID_START_CHARS;
    /**
     * Left empty, so nothing is rejected at the end, but it is still passed with the start rules
     * to the same validation call.
     */
    private static final Collection<String> INVALID_END_CHARS;
    static {
        Set<String> tmpStartChars = new HashSet<>() ;
        tmpStartChars.add("-") ;
        // Only the unmodifiable view is kept and the HashSet goes out of scope here, so the rules
        // are fixed once the class is initialised.
        INVALID_START_CHARS = Collections.unmodifiableCollection(tmpStartChars) ;
        Set<String> tmpEndChars = new HashSet<>() ;
        INVALID_END_CHARS = Collections.unmodifiableCollection(tmpEndChars) ;
    }

    @Override
    protected void postValidateDto(PolicyDto policyDto) throws BadRequestException {
        PolicyValidationUtils.validateSnapshotMethod(policyDto);
    }

    @Override
    protected void postValidateDtoClients(PolicyDto policyDto) throws BadRequestException {
        // The start and end rule sets are passed in that order; swapping them would reject a
        // trailing dash instead of a leading one.
        PolicyValidationUtils.validateStandardHostnames(policyDto, INVALID_START_CHARS, INVALID_END_CHARS);

    }
}
