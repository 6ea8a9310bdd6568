package com.cyvira.config.cct.audit;

import com.cyvira.auditing.portal.WebAuditPortal;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.util.WebAuditRecordBuilder;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.config.snapshotprovider.service.ConfigureHostedAppsService;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Implementation of ConfigureCDPGatewayAudit interface
 *
 */
@Service
public class DefaultConfigureCDPGatewayAuditImpl implements ConfigureCDPGatewayAudit {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultConfigureCDPGatewayAuditImpl.class);
    /**
     * The prefix carries the ConfigureHostedAppsService name, so log lines from this class show
     * that name, not this class's.
     */
    private static final String LOG_PREFIX = ConfigureHostedAppsService.class.getSimpleName() + ":";

    // Audit code for configuring a gateway
    private static final int CONFIGURE_GATEWAY = 2613;

    // Audit code for unconfiguring a gateway
    private static final int UNCONFIGURE_GATEWAY = 2614;

    //Instance of war builder
    private static final WebAuditRecordBuilder WAR_RECORD_BUILDER = new WebAuditRecordBuilder();

    // inject the AuthorizationSubjectManager to get the caller id
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    
    @Autowired
    @Qualifier("ConfigureCDPGatewayAuditPortal")
    private WebAuditPortal auditPortal;
    	
    /**
     * See parent for details on what this does
     * @param cctHostRequest
     * @param placeholders
     * @throws InvalidArgumentException
     */
    @Override  
    public void auditConfigureCdpGatewayOperation(final EMMCctHost cctHostRequest,
            final String ... placeholders) {
        final String who = LOG_PREFIX + "auditConfigureCdpGatewayOperation() - ";
        LOGGER.debug(who);
        // Only the first placeholder is used, so the caller must pass at least one. Extra ones are
        // ignored, and none gives an index exception that is not caught here.
        this.auditCdpGatewayConfigure(CONFIGURE_GATEWAY, cctHostRequest.getUuid(), placeholders[0]);
    }
    
    /**
     * See parent for details on what this does
     * @param cctHostRequest
     * @param placeholders
     * @throws InvalidArgumentException
     */
    @Override
    public void auditUnConfigureCdpGatewayOperation(final EMMCctHost cctHostRequest, 
                                final String ... placeholders) {
        // The method name logged here is the configure one, even though this method handles
        // unconfigure.
        final String who = LOG_PREFIX + "auditConfigureCdpGatewayOperation() - ";
        LOGGER.debug(who);
        this.auditCdpGatewayConfigure(UNCONFIGURE_GATEWAY, cctHostRequest.getUuid(), placeholders[0]);
    }
    
    /**
     * 
     * @param operation
     * @param placeholders  host uuid followed by the caller supplied placeholder
     * @throws InvalidArgumentException
     */
    private void auditCdpGatewayConfigure(Integer operation, final String ... placeholders) 
                 throws InvalidArgumentException {
        final String who = LOG_PREFIX + "auditCDPGatewayConfig() - ";
        // The codes are compile-time constants, so they work as case labels. The Integer is
        // unboxed for the switch, and a null code would throw.
        switch (operation)  {
            case CONFIGURE_GATEWAY:
                this.auditOperation(operation, placeholders[0], placeholders[1]);
                LOGGER.info(who + "Successfully audited CDP gateway configuration operation.");
                break;
            case UNCONFIGURE_GATEWAY:
                this.auditOperation(operation, placeholders[0], placeholders[1]);
                LOGGER.info(who + "Successfully audited CDP gateway unconfiguration operation.");
                break;
            default:
                LOGGER.info("Unsupported operation for auditing");
        }
    }

    /**
     * Performs the auditing for operation
     * @param operation, placeholders for data with user placeholder added
     */
    private void auditOperation(final Integer operation, final String ... placeholders) {
        try {
            final String originatorId = authorizationSubjectManager.getPrincipal();
            final PrincipalType ptype = authorizationSubjectManager.getPrincipalType();

            // The builder adds the user placeholder from the originator, so only the host uuid and
            // the caller value are passed in.
            final WAuditRecord war = WAR_RECORD_BUILDER.buildWebAuditRecordWithUserPlaceholder(originatorId, ptype,
                    operation, placeholders);
            auditPortal.auditConfigRecord(war);
        } catch (Exception e) {
            LOGGER.error("Unable to perform auditing", e);
        }
    }

    
}
