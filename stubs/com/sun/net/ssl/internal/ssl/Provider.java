/*
 * Stand-in for the JDK's old JSSE provider class, which Java 17 no longer has (its constructor took the crypto
 * provider to build TLS on, for FIPS mode). Hands on to BouncyCastle's JSSE provider, built in FIPS mode over the
 * given crypto provider.
 */
package com.sun.net.ssl.internal.ssl;

import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;

public final class Provider extends BouncyCastleJsseProvider {

    public Provider(java.security.Provider cryptoProvider) {
        // Its provider name is BouncyCastle's BCJSSE, not SunJSSE as with the JDK's class.
        super(true, cryptoProvider);
    }
}
