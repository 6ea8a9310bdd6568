/*
 * Declares audit calls for creating, updating and deleting api-key records, each given the owner
 * identity, acting user identity and key tag; the update call also receives the request, stored
 * record and new expiry.
 */
package com.cyvira.security.apikeys.audit;

import com.cyvira.security.apikeys.dao.table.ApiKey;
import com.cyvira.security.apikeys.dto.ApiKeyUpdateReqDto;
import com.cyvira.security.audit.util.AuditUserIdentity;

import java.util.Date;

public interface ApiKeyAudit {
    void auditUpdateApiKeyRecord(AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity, String apiKeyTag,
            ApiKeyUpdateReqDto apiKeyUpdateReqDto, ApiKey storedRecord, Date updatedExpiry, boolean recordUpdationAttempted);

    void auditCreateApiKeyRecord(AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity, String apiKeyTag);

    void auditDeleteApiKeyRecord(AuditUserIdentity ownerIdentity, AuditUserIdentity userIdentity, String apiKeyTag);
}
