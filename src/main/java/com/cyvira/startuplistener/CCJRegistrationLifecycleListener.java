/*
 * Installs a FIPS-oriented cryptography provider when Tomcat loads this listener class. All the
 * work is in the static initializer, which runs once when the class is initialized rather than on
 * any lifecycle event. It reads the approved-only system property and puts the CCJ provider first
 * in the JCA provider list. In approved-only mode it rebuilds SunJSSE on top of that provider. It
 * then logs the resulting provider list and probes the active mode with a digest lookup.
 */
package com.cyvira.startuplistener;

import com.safelogic.cryptocomply.jcajce.provider.CryptoComplyFipsProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class CCJRegistrationLifecycleListener implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(CCJRegistrationLifecycleListener.class);
    /**
     * Configuration string passed unchanged to the provider constructor.
     */
    private static final String CCJ_CONFIG = "C:HYBRID;ENABLE{All};";

    static {
        
        boolean fipsMode = false;
        String strFipsModeSystemProperty = System.getProperty("com.safelogic.cryptocomply.fips.approved_only");
        if (null != strFipsModeSystemProperty && !strFipsModeSystemProperty.isEmpty()) {
            // Only a case-insensitive "true" enables FIPS mode; null, empty or any other value
            // leaves it false.
            fipsMode = "true".equalsIgnoreCase(strFipsModeSystemProperty);
        }
        
        // Insert CCJ to the top position at java.security
        Provider ccj = new CryptoComplyFipsProvider(CCJ_CONFIG);
        // Position 1 makes this provider the first one consulted by every getInstance lookup that
        // names no provider.
        Security.insertProviderAt(ccj, 1);

        // Activate SunJSSE when requested
        if ( fipsMode ) {
            // The flag is published as 1 in FIPS mode and 4 otherwise, for any code that reads it
            // later in this JVM.
            System.setProperty("vrtsat.fips.flag","1");
            LOG.info("FIPS mode enforced. Reconfiguring SunJSSE.");
            
            // SunJSSE is removed and re-created around ccj; addProvider appends the new instance
            // at the end of the provider list.
            Security.removeProvider("SunJSSE");
            Provider sunJSSE = new com.sun.net.ssl.internal.ssl.Provider(ccj);
            Security.addProvider(sunJSSE);
        }
        else
        {
            System.setProperty("vrtsat.fips.flag","4");
        }

        //List all providers
        Provider[] providers = Security.getProviders();
        if (providers != null && providers.length > 0) {
            for (int i = 0; i < providers.length; i++) {
                LOG.info("Added provider: " + providers[i].getName() + " Info: " + providers[i].getInfo());
            }
        }
        
        // getInstance throws NoSuchAlgorithmException when no registered provider offers TIGER,
        // which is read as approved-only mode; the outcome only affects logging.
        try {
            // Check fips mode by calling non fips algorithm
            MessageDigest.getInstance("TIGER");
            LOG.info("<Verification> FIPS mode verification - The nbwmc service is running in non-FIPS mode");
        } catch (NoSuchAlgorithmException e) {
            LOG.info("<Verification> FIPS mode verification -  The nbwmc service is running in FIPS approved mode");
        }
    }

    /**
     * Events are ignored because provider setup already happened when the class was loaded.
     */
    @Override
    public void lifecycleEvent(LifecycleEvent lifecycleEvent) {
        // do-nothing implementation of the interface
    }
}
