/*
 * Builds audit records for domain creation and deletion and passes them to DomainAuditPortal. Each
 * method reads the current principal and its type from AuthorizationSubjectManager. It passes them
 * to the shared builder with a record code (709 for create, 717 for delete) and two arguments: the
 * domain name and the LDAP schema type value. The record then goes to auditConfigRecord. Any
 * exception is logged and swallowed, so an audit failure never reaches the caller of the domain
 * operation.
 */
package com.cyvira.security.domains.audit;

import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.domains.dto.DomainResourceDto;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DomainAuditorImpl implements DomainAuditor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DomainAuditorImpl.class);

    /**
     * A single static builder shared by every instance and call.
     */
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    private AuthorizationSubjectManager authorizationSubjectManager;
    private DomainAuditPortal auditPortal;

    @Autowired
    public DomainAuditorImpl(final AuthorizationSubjectManager authorizationSubjectManager,
            final DomainAuditPortal auditPortal) {
        this.auditPortal = auditPortal;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    /**
     * Auditing for create domain operation
     * @param domainResource DomainResourceDto for creating the domain
     */
    @Override
    public void auditCreateDomain(DomainResourceDto domainResource) {
        try {
            String originatorId = authorizationSubjectManager.getPrincipal();
            PrincipalType principalType = authorizationSubjectManager.getPrincipalType();

            // The argument order is domain name, then schema type value. A null ldapDomain or
            // schemaType throws NullPointerException here; the catch below logs it and no record
            // is written.
            final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                    originatorId,
                    principalType,
                    709,
                    new String[] {
                            domainResource.getDomainName(),
                            domainResource.getLdapDomain().getSchemaType().getValue()
                    });

            auditPortal.auditConfigRecord(war);

        } catch (Exception e) {
            // Catching Exception keeps audit problems from failing the create operation itself.
            LOGGER.error("Unable to perform auditing for create domain operation: ", e);
        }
    }

    /**
     * Auditing for delete domain operation
     * @param domainDetailsResponse DomainResourceDto for deleting the domain
     */
    @Override
    public void auditDeleteDomain(DomainResourceDto domainDetailsResponse) {
        try {
            String originatorId = authorizationSubjectManager.getPrincipal();
            PrincipalType principalType = authorizationSubjectManager.getPrincipalType();

            // Same shape as the create record, but with code 717. The same null rules for
            // ldapDomain and schemaType apply.
            final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(
                    originatorId,
                    principalType,
                    717,
                    new String[] {
                            domainDetailsResponse.getDomainName(),
                            domainDetailsResponse.getLdapDomain().getSchemaType().getValue()

                    });
            auditPortal.auditConfigRecord(war);

        } catch (Exception e) {
            LOGGER.error("Unable to perform auditing for delete domain operation: ", e);
        }
    }
}
