/*
 * ORB initializer that, in post_init, adds one JWTTokenInfoInterceptor to the ORB's client request
 * interceptors. pre_init does nothing, so registration happens only once the ORB's own setup has
 * run.
 */
package com.cyvira.security.interceptor;

import com.cyvira.jacorb.client.PortalObjectServiceCorbaImpl;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.omg.CORBA.LocalObject;
import org.omg.PortableInterceptor.ORBInitInfo;
import org.omg.PortableInterceptor.ORBInitInfoPackage.DuplicateName;
import org.omg.PortableInterceptor.ORBInitializer;

/**
 * Registers the JWT client request interceptor with the ORB.
 *
 */
public class JWTTokenInfoInitializer extends LocalObject implements ORBInitializer {

    private static final long serialVersionUID = 1L;
    private static final ILogger LOGGER = LoggerFactory.getLogger(JWTTokenInfoInitializer.class);
    @Override
    public void pre_init(ORBInitInfo info) {
        // do nothing
    }

    @Override
    public void post_init(ORBInitInfo info) {
        String who = ":post_init() -  ";
        // The server name is read once, here, and handed to the interceptor. Later changes seen
        // through CORBA_SERVER do not reach an interceptor that is already registered.
        String serverName = PortalObjectServiceCorbaImpl.CORBA_SERVER.get();
        try {
            info.add_client_request_interceptor(new JWTTokenInfoInterceptor(serverName));
            LOGGER.debug(who + "Initialization and registration of JWTTokenInfoInitializer " +
                    "Interceptor completed.");
        } catch (DuplicateName e) {
            LOGGER.error("JWTTokenInfoInitializer already added to ORB.");
        }
    }
}
