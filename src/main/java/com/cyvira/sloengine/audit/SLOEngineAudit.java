package com.cyvira.sloengine.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.ServiceContext;

import java.util.List;

/**
 * This interface defines methods for auditing SLO Engine operations.
 */
public interface SLOEngineAudit {
    /**
     * Audits non policy related SLO Engine operations.
     *
     * @param ctx The service context containing request information.
     * @param operation The type of operation being audited.
     * @param oldSlo The old Service Level Objective object.
     * @param newSlo The new Service Level Objective object.
     * @param sloName The name of the Service Level Objective.
     * @param subscriptionId The subscription ID associated with the operation.
     * @param oldSlpNames List of old Service Level Policy names.
     * @param newSlpNames List of new Service Level Policy names.
     * @throws AuditConnectException If there's an error connecting to the auditing service.
     * @throws AuditFailedException If the audit operation fails.
     */
    void auditSLOEngineOperation(ServiceContext ctx, int operation, SLO oldSlo, SLO newSlo, String sloName, String subscriptionId, List<String> oldSlpNames, List<String> newSlpNames)
            throws AuditConnectException, AuditFailedException;

    /**
     * Audits Operations on SLOs from building protection plans.
     *
     * @param ctx The service context containing request information.
     * @param operation The type of operation being audited.
     * @param policyName The name of the policy associated with the SLO.
     * @param publishedSlo The published Service Level Objective.
     * @param sloSlpNames List of Service Level Policy names associated with the SLO.
     * @throws AuditConnectException If there's an error connecting to the auditing service.
     * @throws AuditFailedException If the audit operation fails.
     */
    void auditSloFromPolicyOperation(ServiceContext ctx, int operation, String policyName, SLO publishedSlo, List<String> sloSlpNames)
            throws AuditConnectException, AuditFailedException;

    /**
     * Audits Operations on subscriptions from building protection plans.
     *
     * @param ctx The service context containing request information.
     * @param operation The type of operation being audited.
     * @param policyName The name of the policy being updated.
     * @param subscriptionId The subscription ID associated with the protection plan.
     * @param sloName The name of the Service Level Objective.
     * @throws AuditConnectException If there's an error connecting to the auditing service.
     * @throws AuditFailedException If the audit operation fails.
     */
    void auditUpdatePolicyOperation(ServiceContext ctx, int operation, String policyName, String subscriptionId, String sloName)
            throws AuditConnectException, AuditFailedException;
}
