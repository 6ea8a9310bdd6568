/*
 * Resolves the identity behind an SSO callback and mints temporary tokens. getUserProfile asks the
 * pac4j clients from SingleSignOnConfig for the single client matching the request, then reads
 * that client's credentials and user profile. generateTempToken returns a fresh transient API key
 * string. The two methods share no state.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.apikey.model.TransientApiKey;
import com.cyvira.security.apikey.service.TransientApiKeyGenerator;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnConfig;

import java.util.List;
import java.util.Optional;

import org.pac4j.core.client.Client;
import org.pac4j.core.client.Clients;
import org.pac4j.core.client.finder.ClientFinder;
import org.pac4j.core.client.finder.DefaultCallbackClientFinder;
import org.pac4j.core.config.Config;
import org.pac4j.core.context.JEEContext;
import org.pac4j.core.credentials.Credentials;
import org.pac4j.core.profile.CommonProfile;
import org.pac4j.core.profile.UserProfile;
import org.pac4j.core.util.CommonHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SingleSignOnCallbackService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SingleSignOnCallbackService.class);

    @Autowired
    private SingleSignOnConfig singleSignOnConfig;

    /**
     * Passed to the finder as the default client name; nothing in this class ever sets it.
     */
    private String defaultClient = null;

    /**
     * Created once and reused for every call.
     */
    private ClientFinder clientFinder = new DefaultCallbackClientFinder();

    /**
     * A missing config or clients object makes the assertions throw before the try. Every later
     * problem, including finding no client or several, is logged and yields null, so callers must
     * check for null.
     */
    public CommonProfile getUserProfile(JEEContext context) throws InvalidDataExeception {
        Config config = singleSignOnConfig.getSSOConfig();
        CommonHelper.assertNotNull("config", config);
        Clients clients = config.getClients();
        CommonHelper.assertNotNull("clients", clients);
        try {
            final List<Client<? extends Credentials>> foundClients = clientFinder.find(clients, context, defaultClient);
            // Exactly one client must match; zero matches and several matches both end in the
            // error branch.
            if (foundClients != null && foundClients.size() == 1) {
                Client foundClient = foundClients.get(0);

                Optional<Credentials> credentials = foundClient.getCredentials(context);
                // These checks pass for an empty Optional, so absent credentials or an absent
                // profile go on as null, and the method can return null without logging an error.
                CommonHelper.assertNotNull("credentials", credentials);
                Optional<UserProfile> userProfile = foundClient.getUserProfile(credentials.orElse(null), context);
                CommonHelper.assertNotNull("profile", userProfile);
                // The cast assumes the client produces a CommonProfile; any other profile type
                // throws ClassCastException, which the catch below logs.
                return (CommonProfile) userProfile.orElse(null);
            }
            else {
                LOGGER.error("SSO client not found. Please ensure that SSO configuration defaults to at least one sso client");
            }
        }
        catch(Exception e) {
            LOGGER.error("Exception in sso callback service: " + e);
        }

        return null;
    }
    
    public String generateTempToken() {
    	 // A new generator is made on every call, and only the key string of the generated
    	 // TransientApiKey is returned.
    	 TransientApiKeyGenerator transientApiKeyGenerator = new TransientApiKeyGenerator();
         TransientApiKey transientApiKey = (TransientApiKey) transientApiKeyGenerator.generate();
         return transientApiKey.getApiKey();
    }
}
