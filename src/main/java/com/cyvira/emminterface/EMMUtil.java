/*
 * Caches one CORBA Server reference to EMM on localhost, together with the ServiceConnector that
 * produced it. Each getEmmServerInstance call first probes the cached reference. If the reference
 * is gone or the probe throws, it shuts down the connector's ORB and clears both fields; it then
 * reconnects only when no reference remains. Every method is synchronized on the instance, so
 * probing, reconnecting and resetting never overlap between callers.
 */
package com.cyvira.emminterface;

import Veritas.EMM.Server;
import Veritas.EMM.ServerHelper;

import com.cyvira.emminterface.exception.NBConnectionException;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * Helper class to establish a connection with EMM.
 */
@Component
public class EMMUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(EMMUtil.class);

    // The following is the subject name and extension name of the EMM interface to be used
    private static final String SUBJECT_EMM = "EMM";
    private static final String EXTENSION_EMM = "EMMServer";

    // EMM is reached on the local host.
    private static final String SERVER = "localhost";
    /**
     * Set only after a successful connect and narrow; whenever it is non-null, emmService is
     * non-null as well, because reset clears both together.
     */
    private Server emmServerInstance;
    private ServiceConnector emmService;

    /**
     * Either returns a non-null reference, cached or newly made, or throws NBException.
     */
    public synchronized Server getEmmServerInstance() throws NBException {
        // Establish connection
        getEmmServer();
        return emmServerInstance;
    }

    private synchronized Server getEmmServer() throws NBException {
        String who = "getEmmServer() : ";
        // Runs before the null check, so a dead cached reference is dropped and replaced within
        // the same call.
        attemptCleanup();
        if (null == emmServerInstance) {
            // establish a connection with EMM
            LOGGER.error(who + "Establishing connection with EMM on host : " + SERVER);

            org.omg.CORBA.Object objRef = null;
            NBACInfo nbacInfo = null;
            Properties jwtInterceptorProperties = new Properties();
            // These properties are handed to the connector through setOrbProperties before
            // connectToServer is called.
            jwtInterceptorProperties.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.JWTTokenInfoInterceptor",
                    "com.cyvira.security.interceptor.JWTTokenInfoInitializer");

            try {
                nbacInfo = new NBACInfo();
                emmService = new ServiceConnector(SERVER, SUBJECT_EMM,
                        EXTENSION_EMM, null, nbacInfo, null);

                emmService.setOrbProperties(jwtInterceptorProperties);

                objRef = (org.omg.CORBA.Object) emmService.connectToServer();

                if (objRef == null) {
                    // Thrown inside the try, so the catch below replaces it: the caller gets
                    // NBException with the message Error connecting to EMM., not this code 25.
                    throw new NBConnectionException(25, "getEmmServer() : Cannot connect to EMM, objRef is NULL");
                }
            } catch (Exception e) {
                LOGGER.error("Error connecting to EMM.", e);
                // Shuts down the ORB of the connector created above, so a failed attempt leaves
                // both fields null for the next call.
                reset();
                throw new NBException("Error connecting to EMM.");
            }
            // narrow the obj reference to a Server
            Server serverRef = ServerHelper.narrow(objRef);
            if (serverRef == null) {
                LOGGER.error(who + "EMM server reference is NULL.");
                reset();
                throw new NBException("EMM server reference is NULL.");
            }
            LOGGER.debug("Successfully connected to EMM.");
            // set EMM instance
            emmServerInstance = serverRef;
        }

        return emmServerInstance;
    }

    private synchronized void attemptCleanup() {
        if (emmServerInstance != null) {
            LOGGER.debug("Attempting to cleanup any previous stale instance..");
            try {
                // _non_existent is the standard CORBA probe; it contacts the remote side and
                // returns true when the referenced object no longer exists.
                boolean shouldReset = emmServerInstance._non_existent();
                if (shouldReset) {
                    reset();
                }
            } catch (Exception exception) {
                // Any failure of the probe, such as an unreachable ORB, is treated like a dead
                // reference, so the next step reconnects.
                LOGGER.error("Resetting due to exception :" + exception);
                // At this state, we couldn't verify if the service is reachable via orb.
                reset();
            }
        }
    }

    /**
     * When emmService is null, emmServerInstance is already null, so skipping the clear loses
     * nothing.
     */
    private synchronized void reset() {
        if (emmService != null) {
            LOGGER.debug("Cleaning up the old EMM service connector ..");
            emmService.shutdownORBInstance();
            emmService = null;
            emmServerInstance = null;
        } else {
            LOGGER.debug("Nothing to cleanup. No old instance of EMM service connector found.");
        }
    }
}
