/*
 * Writes audit records for credential operations through a WebAuditPortal created with the
 * category "Credentials". A caller passes a message code and changed values to
 * auditCredentialsOperation. That method reads the current principal and its type, builds a record
 * and hands it to auditConfigRecord. Certificate principals are recorded with a host name found by
 * looking up the principal as a host UUID. auditSuccess is empty here, and CredentialsAudit
 * overrides it.
 */
package com.cyvira.config.credentials.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.config.credentials.model.OpsEnumType;
import com.cyvira.config.servers.dao.HostDbDao;
import com.cyvira.config.servers.dto.EmmHostDto;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * This Class setup Audit for operations on the Credentials
 */
@Service
public class CoreAuditCredential extends WebAuditPortal {
    /**
     * A single static builder is shared by every instance and every call, because it is built once
     * when the class loads.
     */
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private HostDbDao hostDbDao;

    public CoreAuditCredential() {
        super("Credentials");
    }

    /**
     * ExceptionListener also calls this method for credential-schema failure codes, so those
     * failures are written through this "Credentials" instance as well.
     */
    protected void auditCredentialsOperation(int messageCode, String... changedValue) {
        String principal = authorizationSubjectManager.getPrincipal();
        PrincipalType principalType = authorizationSubjectManager.getPrincipalType();
        WAuditRecord war = buildAuditRecord(principal, messageCode, principalType, changedValue);
        auditConfigRecord(war);
    }

    /**
     * A CERTIFICATE principal takes the certificate builder and needs a host-name lookup. Every
     * other principal type, null included, goes through the user-placeholder builder.
     */
    protected WAuditRecord buildAuditRecord(String principal, int messageCode, PrincipalType principalType, String... changedValue) {
        if (principalType == PrincipalType.CERTIFICATE) {
            return WAR_RECORD_BUILDER.buildAuditRecordWithCert(principal, messageCode, getHostName(principal), changedValue);
        }
        return WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(principal, principalType, messageCode, changedValue);
    }

    /**
     * The principal string is used as the host UUID, and the IntraWebappJwt system property is
     * passed as the DAO's second argument on every lookup.
     */
    public String getHostName(String principal) {
        EmmHostDto hostDto = hostDbDao.getHostDtoFromUuid(principal, System.getProperty("IntraWebappJwt"));
        return hostDto.getHostName();
    }

    /**
     *  This method is override to audit success opeartion
     *  @param opsEnumType
     *  @param value
     */
    public void auditSuccess(OpsEnumType opsEnumType, String value) {}

}
