package com.cyvira.common.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

/**
 * Utilities for FIPS related operations
 * 
 */
public class FIPSUtils {

    private static final ILogger LOGGER = LoggerFactory.getLogger(FIPSUtils.class);

    // Key generation algorithm
    private static final String KEYPAIR_GENERATOR_ALGORITHM = "RSA";

    // Provider's default secure random algorithm
    public static final String SECURE_RANDOM_ALGORITHM = "DEFAULT";

    // FIPS security provider
    public static final String SECURITY_PROVIDER = "CCJ";

    // FIPS keystore type.
    public static final String FIPS_STORE_TYPE = "bcfks";

    // Is FIPS mode enabled
    private static final boolean FIPS_ENFORCED = Boolean
            .valueOf(System.getProperty("com.safelogic.cryptocomply.fips.approved_only"));

    private FIPSUtils() {
        throw new AssertionError("Utility class");
    }

    /**
     * Get secure random object from the FIPS security provider
     * 
     * @return secure random
     * 
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static SecureRandom getSecureRandom() throws NoSuchAlgorithmException, NoSuchProviderException {
        // Throws NoSuchProviderException when the CCJ provider has not been registered, so call
        // registerFIPSSecurityProvider first.
        return SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM, SECURITY_PROVIDER);
    }

    /**
     * Returns an RSA KeyPairGenerator from the FIPS security provider, or from the
     * registered security providers if the FIPS provider is not available.
     * 
     * @return key pair generator
     */
    public static KeyPairGenerator getKeyPairGenerator() throws NoSuchAlgorithmException {
        KeyPairGenerator keyPairGenerator;
        try {
            // Falls back to any registered provider offering RSA when CCJ is absent, so the key
            // generator then may not come from the FIPS provider.
            keyPairGenerator = KeyPairGenerator.getInstance(KEYPAIR_GENERATOR_ALGORITHM, SECURITY_PROVIDER);
        } catch (NoSuchProviderException shouldNeverHappen) {
            LOGGER.error(shouldNeverHappen);
            keyPairGenerator = KeyPairGenerator.getInstance(KEYPAIR_GENERATOR_ALGORITHM);
        }
        return keyPairGenerator;
    }

    /**
     * Registers the FIPS security provider if it is not registered yet.
     */
    public static void registerFIPSSecurityProvider() {
        // Checking first avoids adding a second instance; addProvider places the provider last in
        // preference order. The check and add are not atomic across threads.
        Provider provider = Security.getProvider(SECURITY_PROVIDER);
        if (provider == null) {
            Security.addProvider(new CryptoComplyFipsProvider("C:HYBRID;ENABLE{All};"));
        }
    }

    /**
     * Is FIPS Enforcement enabled
     * 
     * @return is fips enabled or not
     */
    public static boolean isFIPSEnforced() {
        return FIPS_ENFORCED;
    }

}
