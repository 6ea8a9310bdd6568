/*
 * Records audit messages by id, with or without placeholder values.
 */
package com.cyvira.config.mediaserver.audit;

public interface MediaServerAudit {

    void audit(int auditMessageId);

    void audit(Integer auditMessageId, String... placeholders);
}
