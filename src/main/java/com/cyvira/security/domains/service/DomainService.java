package com.cyvira.security.domains.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.domains.dto.DomainResourceDto;
import com.cyvira.security.domains.dto.DomainValidateRequestDto;
import com.cyvira.security.domains.dto.DomainValidateResponseDto;
import com.cyvira.security.rbac.exception.ServiceException;

import java.util.List;

/**
 * Contract for registering, reading, deleting and validating LDAP/AD domains behind
 * DomainController.
 */
public interface DomainService {

    /**
     * Add provided domain (LDAP/AD)
     *
     * @param domainResourceDto
     * @param validate
     * @throws ServiceException
     */
    DomainResourceDto addDomain(DomainResourceDto domainResourceDto, boolean validate)
            throws ServiceException, InvalidInputException;

    /**
     * Retrieves all registered domains (LDAP/AD)
     *
     * @throws ServiceException
     */
    List<DomainResourceDto> getAllDomains() throws ServiceException, InvalidInputException;

    /**
     * Retrieves domain info for provided domain name
     *
     * @param domainName
     * @throws ServiceException
     */
    DomainResourceDto getDomainByName(String domainName) throws ServiceException, InvalidInputException;

    /**
     * Deletes domain info for provided domain name
     *
     * @param domainName
     * @throws ServiceException
     */
    void deleteDomainByName(String domainName) throws ServiceException, InvalidInputException;

    /**
     * Validate ldap domain credentials
     * @param domainValidateRequestDto
     * @throws InvalidInputException
     */
    DomainValidateResponseDto validateLdapDomain(DomainValidateRequestDto domainValidateRequestDto)
            throws InvalidInputException;
}
