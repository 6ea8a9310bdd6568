/*
 * Stand-in for the outside FIPS crypto provider (no registry serves it): a JCA provider under the
 * name the project asks for ("CCJ") that hands every service on to BouncyCastle's provider.
 */
package com.safelogic.cryptocomply.jcajce.provider;

import java.security.Provider;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CryptoComplyFipsProvider extends Provider {
    private static final long serialVersionUID = 1L;

    /** The configuration string (e.g. "C:HYBRID;ENABLE{All};") selects modes of the original; BouncyCastle has one. */
    public CryptoComplyFipsProvider(String config) {
        super("CCJ", "1.0", "FIPS provider stand-in on BouncyCastle");
        for (Map.Entry<Object, Object> entry : new BouncyCastleProvider().entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
