/*
 * Records audit entries for MSDP server operations. The principal id and its type are read from
 * the authorization subject manager for the current call. They are combined with the operation
 * code and placeholder values into a web audit record. The record is passed to the portal bean
 * named MSDPServerAuditPortal.
 */
package com.cyvira.config.servers.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * This class is used for auditing operations.
 *
 */
@Service
public class DefaultMSDPServerAuditImpl implements MSDPServerAudit{
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultMSDPServerAuditImpl.class);
    /**
     * One builder instance is shared by every call of this bean.
     */
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();
    
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    
    @Autowired
    @Qualifier("MSDPServerAuditPortal")
    private WebAuditPortal auditPortal;

    @Override
    public void auditMSDPServerOperation(Integer operation, String... placeholders) {
        try {
            String originatorId = authorizationSubjectManager.getPrincipal();
            PrincipalType ptype = authorizationSubjectManager.getPrincipalType();
            WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype,
                    operation, placeholders);
            auditPortal.auditConfigRecord(war);
        } catch (Exception e) {
            // Any Exception from reading the principal, building the record or sending it is
            // logged and not rethrown, so an audit failure does not interrupt the audited
            // operation.
            LOGGER.error("Unable to perform auditing", e);
        }
    }
}
