package com.cyvira.config.messagequeue.audit;

import com.cyvira.config.messagequeue.beans.ResourceAuthorizationData;

/**
 * Audits message queue broker authentication and authorization failures.
 */
public interface MQAudit {
    /**
     * Audit the Message queue operation
     */
    public void auditMQBrokerAuthFail(int msgId, String user);

    /**
     * Audit the Message queue operation
     */
    public void auditMQBrokerAuthorizationFail(ResourceAuthorizationData resourceAuthorizationData);
}
