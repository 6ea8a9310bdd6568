package com.cyvira.security.domains.audit;

import com.cyvira.security.domains.dto.DomainResourceDto;

/**
 * Records audit entries for domain create and delete operations.
 */
public interface DomainAuditor {

    /**
     * Auditing for create domain operation
     * @param domainDetailsResponse DomainResourceDto for creating the domain
     */
    void auditCreateDomain(DomainResourceDto domainDetailsResponse);

    /**
     * Auditing for delete domain operation
     * @param domainDetailsResponse DomainResourceDto for deleting the domain
     */
    void auditDeleteDomain(DomainResourceDto domainDetailsResponse);
}
