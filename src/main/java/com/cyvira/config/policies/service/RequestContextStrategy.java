package com.cyvira.config.policies.service;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.exception.service.InvalidInputException;

/**
 * Request context strategies (such as Standard and VMware) implement this interface.
 */
public interface RequestContextStrategy {

    /**
     * Validates PolicyDto.
     *
     * @param policyDto
     * @throws BadRequestException
     * @throws InvalidInputException
     */
    void validateDto(PolicyDto policyDto) throws BadRequestException, InvalidInputException;

    /**
     * Validates PolicyDto clients.
     *
     * @param policyDto
     * @throws BadRequestException
     */
    void validateDtoClients(PolicyDto policyDto) throws BadRequestException;

    /**
     * Prepares PolicyDto before further processing.
     *
     * @param policyDto
     */
    default void prepareDto(PolicyDto policyDto) {
        //do nothing
    }

}
