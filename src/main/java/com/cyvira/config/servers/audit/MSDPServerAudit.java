package com.cyvira.config.servers.audit;

/**
 * This interface encapsulates the operations of auditing in the respective application context.
 *
 */
public interface MSDPServerAudit {

    /**
     * This api is used for auditing any MSDP server related operations.<br>
     * The parameter accepts wildcards that need to be sent as part of audit details.<br>
     * System will dynamically replace placeholders with values provided in the parameter.
     * example:
     * <li>auditMSDPServerOperation(MSDPAuditConstants.ADD_MSDP_SERVER);
     * <li>auditMSDPServerOperation(MSDPAuditConstants.ADD_MSDP_SERVER,
     * "caCertHash");
     *
     *
     * @param operation the audited operation
     * @param placeholders values for the placeholders in the audit details
     */
    void auditMSDPServerOperation(Integer operation, String... placeholders);
}
