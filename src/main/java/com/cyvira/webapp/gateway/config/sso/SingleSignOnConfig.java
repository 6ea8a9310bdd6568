/*
 * Builds the pac4j single sign-on configuration from the cluster or client name and the SAML
 * client's configuration.
 */
package com.cyvira.webapp.gateway.config.sso;

import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.webapp.gateway.config.sso.clients.SamlClient;

import org.pac4j.core.client.Client;
import org.pac4j.core.client.Clients;
import org.pac4j.core.config.Config;
import org.pac4j.core.util.CommonHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SingleSignOnConfig {

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private SamlClient samlClient;

    /**
     * Reads the server name again on each call and returns a new Config each time.
     */
    public Config getSSOConfig() throws InvalidDataExeception {

        String nbuMasterServerName = nbslUtil.getClusterOrClientName();
        // If no name is available, this check fails before any callback URL is built.
        CommonHelper.assertNotNull("nbuMasterServerName", nbuMasterServerName);
        // Joins the HTTPS scheme, the server name and the SSO callback path.
        String callbackUrl = SingleSignOnConstants.HTTPS + nbuMasterServerName + SingleSignOnConstants.CYVIRA_SSO_CALLBACK_URI;
        final Clients clients = new Clients(callbackUrl, (Client) samlClient.getClientConfiguration());
        return new Config(clients);
    }
}
