/*
 * Registers NBSLLoggingContextInterceptor as a client request interceptor during ORB
 * post-initialization, so that outgoing CORBA requests pass through it. pre_init does nothing.
 */
package com.cyvira.nbsl;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;

/**
 * At the ORB startup, add our logging context client interceptor to the ORB.
 *
 */
public class NBSLLoggingContextInitializer extends LocalObject implements ORBInitializer {
    private static final long serialVersionUID = 1L;
    private static final ILogger LOGGER        = LoggerFactory.getLogger(NBSLLoggingContextInitializer.class);

    @Override
    public void pre_init(ORBInitInfo info) {
    }

    @Override
    public void post_init(ORBInitInfo info) {
        try {
            info.add_client_request_interceptor(new NBSLLoggingContextInterceptor());
            LOGGER.debug("Initialization and registration of NBSLLoggingContextInitializer completed.");
        } catch (DuplicateName e) {
            LOGGER.error("NBSLLoggingContextInitializer already added to ORB." + e);
        }
    }

}
