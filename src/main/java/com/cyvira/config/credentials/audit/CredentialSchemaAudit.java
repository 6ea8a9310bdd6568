package com.cyvira.config.credentials.audit;

import com.cyvira.config.credentials.model.OpsEnumType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * This Class setup Audit for Create operations on the Credential schema
 */
@Service
public class CredentialSchemaAudit extends CoreAuditCredentialSchema {

    @Autowired
    private AuditCredentialSchemaMessage auditCredentialSchemaMessage;

    public CredentialSchemaAudit() {
        super();
    }

    /**
     *  This method is override to audit success opeartion
     *  @param opsEnum
     *  @param value
     */
    @Override
    public void auditSuccess(OpsEnumType opsEnum, String value) {
        // Schema codes ignore the operation, so every success is audited as 0xe1b.
        int messageCode = auditCredentialSchemaMessage.getMessageCode(opsEnum, false, true);
        auditCredentialSchemasOperation(messageCode, value);
    }
}
