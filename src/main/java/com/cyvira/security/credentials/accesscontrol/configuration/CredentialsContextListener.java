/*
 * Registers the security module's access-control services with the shared AccessControlFacade when
 * the web application starts. Thirteen services are registered one after another in a fixed order,
 * starting with the credentials configuration. Each call fetches the facade singleton again.
 * Nothing is undone when the context is destroyed.
 */
package com.cyvira.security.credentials.accesscontrol.configuration;

import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.security.apikeys.service.ApiKeyAccessControlService;
import com.cyvira.security.audit.service.AuditLogsAccessControlService;
import com.cyvira.security.cacertificate.service.UserCertificateAccessControlService;
import com.cyvira.security.certificate.service.CertificateAccessControlService;
import com.cyvira.security.certificate.service.ExternalCertAccessControlService;
import com.cyvira.security.certificateauthorities.service.NbcaAccessControlService;
import com.cyvira.security.kms.service.KmsAccessControlService;
import com.cyvira.security.passphraseconstraints.service.PassConsAccessControlService;
import com.cyvira.security.property.service.PropertyAccessControlService;
import com.cyvira.security.sso.service.IdpAccessControlService;
import com.cyvira.security.token.service.TokenAccessControlService;
import com.cyvira.security.trustversions.service.TrustVersionsAccessControlService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CredentialsContextListener implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce)  {
        // Credentials comes first, ahead of every other security service, certificates included.
        AccessControlFacade.getInstance().registerService(new CredentialsAccessControlConfiguration());
        // security's other services; |SECURITY|CERTIFICATE-MANAGEMENT| (certificates) before the ones under it
        AccessControlFacade.getInstance().registerService(new CertificateAccessControlService());
        // No call is guarded, so an exception from any registration leaves the services after it
        // unregistered and propagates out of contextInitialized.
        AccessControlFacade.getInstance().registerService(new ExternalCertAccessControlService());
        AccessControlFacade.getInstance().registerService(new TokenAccessControlService());
        AccessControlFacade.getInstance().registerService(new NbcaAccessControlService());
        AccessControlFacade.getInstance().registerService(new UserCertificateAccessControlService());
        AccessControlFacade.getInstance().registerService(new ApiKeyAccessControlService());
        AccessControlFacade.getInstance().registerService(new AuditLogsAccessControlService());
        AccessControlFacade.getInstance().registerService(new PassConsAccessControlService());
        AccessControlFacade.getInstance().registerService(new PropertyAccessControlService());
        AccessControlFacade.getInstance().registerService(new KmsAccessControlService());
        AccessControlFacade.getInstance().registerService(new IdpAccessControlService());
        // A new service is added with a line in this sequence, and its position decides when it is
        // registered relative to the others.
        AccessControlFacade.getInstance().registerService(new TrustVersionsAccessControlService());
    }

    /**
     * Left empty, so this listener unregisters nothing at shutdown.
     */
    @Override
    public void contextDestroyed(ServletContextEvent sce)  {

    }
}
