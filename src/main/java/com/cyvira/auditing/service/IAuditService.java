package com.cyvira.auditing.service;

import com.cyvira.auditing.beans.IAuditInfo;

/**
 * It captures method template that is required for audit operations.
 *
 */
public interface IAuditService {

    /**
     * Creates an audit information based on the below parameters.
     *
     * @param userName
     * @param domainName
     * @param domainType
     * @param messageId
     */
    public IAuditInfo getAuditInfo(String userName,
                                   String domainName,
                                   String domainType,
                                   int messageId);

    /**
     * Takes the info built by getAuditInfo, after its place holders and name-value pairs have been
     * added.
     */
    public void createAuditRecord(IAuditInfo iAuditInfo);
}
