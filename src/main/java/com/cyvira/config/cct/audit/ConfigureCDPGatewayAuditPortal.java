package com.cyvira.config.cct.audit;

import com.cyvira.auditing.portal.WebAuditPortal;

import org.springframework.stereotype.Component;

/**
 * Audit Portal to use for auditing CDPGateway removal/configuration.
 *
 */
@Component("ConfigureCDPGatewayAuditPortal")
public class ConfigureCDPGatewayAuditPortal extends WebAuditPortal  {

    public ConfigureCDPGatewayAuditPortal() {
        // This name must match the Qualifier on the injected portal in
        // DefaultConfigureCDPGatewayAuditImpl.
        super("ConfigureCDPGatewayAuditPortal");
    }
}
