/*
 * Generates a random UUID once, when Tomcat first loads this listener class. It publishes the UUID
 * as the PAF_KEY system property for other code in the same JVM; lifecycle events themselves are
 * ignored.
 */
package com.cyvira.startuplistener;

import java.util.UUID;

import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class PafRegistrationTokenInitializer implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(PafRegistrationTokenInitializer.class);

    static {

        UUID uuid = UUID.randomUUID();

        String pafRegistrationToken = uuid.toString();
        System.setProperty("PAF_KEY", pafRegistrationToken);

        // Only the fact that the key was set is logged, never its value.
        LOG.debug("PafRegistrationTokenInitializer: set PAF_KEY");
    }

    @Override
    public void lifecycleEvent(LifecycleEvent lifecycleEvent) {
        // Do nothing.
    }
}
