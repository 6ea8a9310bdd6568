package com.cyvira.config.agentlesshosts.audit;

/**
 * Audit interface
 */
public interface IAgentlessHostsAudit {
    /**
     * Audit logging
     * @param auditMsgId
     */
    void audit(int auditMsgId);
    
    /**
     * Audit with message parameters
     * @param auditMessageId
     * @param placeholders
     */
    void audit(Integer auditMessageId, String... placeholders);
}
