package com.cyvira.security.config;

import com.cyvira.keypairmanager.KeypairManager;
import com.cyvira.keypairmanager.SavedJwtKeypairManager;
import com.cyvira.keypairmanager.SimpleJwtKeypairManager;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.rbac.at.identity.DefaultPrincipalResponseConverter;
import com.cyvira.security.rbac.at.identity.PrincipalResponseConverter;
import com.cyvira.security.rbac.jwt.JwtTokenBuilder;
import com.cyvira.security.rbac.jwt.TokenBuilder;
import com.cyvira.security.rbac.jwt.parse.JwtTokenParser;
import com.cyvira.security.rbac.jwt.parse.TokenParser;
import com.cyvira.webapp.gateway.dao.AdminUserDao;
import com.cyvira.webapp.gateway.service.security.ATAuthenticator;
import com.cyvira.webapp.gateway.service.security.DefaultAuthenticator;
import com.cyvira.webapp.gateway.service.security.IAuthenticator;
import com.cyvira.webapp.gateway.service.security.LoginInfoAuthenticator;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * The beans of the security part that are plain classes, not components: the sign-in
 * authenticators, the CA plugin, the JWT builder and parser over the saved JWT key pair, the key
 * pair managers the part asks for by name, and the thread pools its listeners ask for by name.
 */
@Configuration
public class SecurityBeansConfiguration {

    @Bean
    public IAuthenticator authenticator() {
        return new DefaultAuthenticator();
    }

    /**
     * The AT authenticator is a singleton of its own; its admin user DAO is not autowired.
     */
    @Bean
    public LoginInfoAuthenticator loginInfoAuthenticator(AdminUserDao adminUserDao) {
        // The shared instance gets its DAO here, so every caller of getInstance sees the DAO set
        // by this bean.
        ATAuthenticator atAuthenticator = ATAuthenticator.getInstance();
        atAuthenticator.setAdminUserDao(adminUserDao);
        return atAuthenticator;
    }

    @Bean
    public PrincipalResponseConverter principalResponseConverter() {
        return new DefaultPrincipalResponseConverter();
    }

    /**
     * Named as the CAPlugin fields that use it are, so they resolve to it.
     */
    @Bean(initMethod = "init", destroyMethod = "cleanup")
    public VxATPlugin caPlugin() {
        return new VxATPlugin();
    }

    /**
     * The key pair that signs and checks the JWTs, kept under the install path; the one given to
     * key pair users that name none.
     */
    @Primary
    @Bean
    public KeypairManager keyPairManager() throws IOException, GeneralSecurityException {
        // tokenBuilder and tokenParser read the same instance, so a token signed with its private
        // key checks against its public key.
        return SavedJwtKeypairManager.getInstance();
    }

    /**
     * It is not primary, so it is injected only where a field asks for this bean name.
     */
    @Bean(name = "SimpleJwtKeypairManager", initMethod = "init")
    public KeypairManager simpleJwtKeypairManager() {
        return new SimpleJwtKeypairManager();
    }

    @Bean
    public TokenBuilder tokenBuilder() throws IOException, GeneralSecurityException {
        // The key is read once, when the bean is made, and the builder keeps that key rather than
        // the manager.
        return new JwtTokenBuilder(SavedJwtKeypairManager.getInstance().getPrivateKey());
    }

    @Bean
    public TokenParser tokenParser() throws IOException, GeneralSecurityException {
        return new JwtTokenParser(SavedJwtKeypairManager.getInstance().getPublicKey());
    }

    /**
     * Listeners look this pool up by its bean name. The pool carries the same name and has one
     * thread.
     */
    @Bean(name = "STP-EKMS-CREDS-EXPIRY-CHECK")
    public ScheduledThreadPool ekmsCredsExpiryCheckThreadPool() {
        return new ScheduledThreadPool(1, "STP-EKMS-CREDS-EXPIRY-CHECK", false);
    }

    @Bean(name = "STP-CERT-CLEAN-EXPIRED")
    public ScheduledThreadPool certCleanExpiredThreadPool() {
        return new ScheduledThreadPool(1, "STP-CERT-CLEAN-EXPIRED", false);
    }
}
