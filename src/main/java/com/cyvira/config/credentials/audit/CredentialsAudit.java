package com.cyvira.config.credentials.audit;

import com.cyvira.config.credentials.model.OpsEnumType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * This Class setup Audit for operations on the Credentials
 */
@Service
public class CredentialsAudit extends CoreAuditCredential {

    @Autowired
    private AuditCredentialsMessage auditCredentialsMessage;

    public CredentialsAudit() {
        super();
    }

    /**
     *  This method is override to audit success opeartion
     *  @param opsEnum
     *  @param value
     */
    @Override
    public void auditSuccess(OpsEnumType opsEnum, String value) {
        // VIEW and ACCESS map to -1 on success, and no audit record is written for -1.
        int messageCode = auditCredentialsMessage.getMessageCode(opsEnum, false, true);
        if (messageCode != -1) {
            auditCredentialsOperation(messageCode, value);
        }
    }

}
