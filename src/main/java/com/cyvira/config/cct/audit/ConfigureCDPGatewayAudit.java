package com.cyvira.config.cct.audit;

import com.cyvira.config.cct.model.EMMCctHost;

/**
 * Auditing interface for CDP gateway
 */

public interface ConfigureCDPGatewayAudit {

    /**
     *
     * @param host gateway host being configured
     * @param placeholder audit placeholder values
     */
    void auditConfigureCdpGatewayOperation(EMMCctHost host, String ... placeholder);

    /**
     *
     * @param host gateway host being unconfigured
     * @param placeholder audit placeholder values
     */
    void auditUnConfigureCdpGatewayOperation(EMMCctHost host, String ... placeholder);

}
