package com.cyvira.nbars;

import Symantec.NetBackup.NBARS.DARSMgmt;
import Symantec.NetBackup.NBARS.DARSMgmtHelper;

import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBConnectionException;
import com.cyvira.nbars.exception.NBException;

import java.util.Properties;

import org.springframework.stereotype.Component;

/**
 * This class provides {@link DARSMgmt} service instance for local host.
 *
 */
@Component
@SuppressWarnings({"PMD.GuardLogStatementJavaUtil",
    "PMD.AvoidPrintStackTrace",
    "PMD.AvoidDuplicateLiterals",
    "PMD.AvoidThrowingRawExceptionTypes",
    "PMD.SystemPrintln"})
public class NBARSUtil implements NBARSInterface {
    // Keeps one cached DARSMgmt reference to the local nbars service and reconnects when that
    // reference goes stale.
    private static final ILogger LOGGER = LoggerFactory.getLogger(NBARSUtil.class);

    private static final String SUBJECT_NBARS = "nbars";
    private static final String EXTENSION_NBARS = "DARSManagement";
    private static final String SERVER = "localhost";

    private DARSMgmt nbarsServerInstance;
    private ServiceConnector nbarsService;

    /**
     * This method provides a {@link DARSMgmt} service instance using {@link ServiceConnector}.
     * Host on which this service instance is asked is the local machine on which this process is running.
     *
     */
    @Override
    public synchronized DARSMgmt getNbarsServer() throws NBException {
        final String who = "getNbarsServer() : ";

        //Cleanup the old one if any
        attemptCleanup();

        //If the instance is not available, then create and return one.
        if ( null == nbarsServerInstance) {
            LOGGER.info(who + "Establishing connection with nbars on host : " + SERVER);
            org.omg.CORBA.Object objRef = null;
            NBACInfo nbacInfo = null;

            // Register the JWT token interceptor for the local host connection
            Properties jwtInterceptorProperties = new Properties();
            // This key is the standard property prefix that registers an ORB initializer. It must
            // be set before connectToServer for the interceptor to apply.
            jwtInterceptorProperties.setProperty("org.omg.PortableInterceptor.ORBInitializerClass." +
                            "JWTTokenInfoInterceptor", "com.cyvira.security.interceptor.JWTTokenInfoInitializer");

            try {
                nbacInfo = new NBACInfo();
                // The value types must be registered with the connector so NBARS values can be
                // unmarshalled into the local Impl classes.
                nbarsService = new ServiceConnector(SERVER, SUBJECT_NBARS, EXTENSION_NBARS, null, nbacInfo, ValueTypeRegistration.getValuetypesToRegister());
                nbarsService.setOrbProperties(jwtInterceptorProperties);
                objRef = (org.omg.CORBA.Object) nbarsService.connectToServer();
                if (objRef == null) {
                    throw new NBConnectionException(who + "Cannot connect to nbars, objRef is NULL");
                }
            } catch (Exception e) {
                LOGGER.error("Error connecting to nbars.", e);
                reset();
                throw new NBException("Error connecting to nbars.");
            }

            DARSMgmt serverRef = DARSMgmtHelper.narrow(objRef);

            if (serverRef == null) {
                LOGGER.error(who + "nbars server reference is NULL.");
                throw new NBException("nbars server reference is NULL.");
            }

            LOGGER.debug("Successfully connected to nbars.");
            nbarsServerInstance = serverRef;
        }
        //return the instance
        return nbarsServerInstance;
    }

    // A reference that reports itself as non-existent, or that throws while being probed, is
    // reset. The next connect then builds a new ORB.
    private synchronized void attemptCleanup() {
        // If there exists an old instance of nbarsService connector object, then cleanup
        // these old objects
        if (nbarsServerInstance != null) {
            LOGGER.debug("Attempting to cleanup any previous stale instance..");
            try {
                // If connection is no longer established, then _non_existent() call shall throw
                // some exception
                boolean shouldReset = nbarsServerInstance._non_existent();

                if (shouldReset) {
                    //Cleanup if the service connection connection exists
                    reset();
                }
            }  catch(Exception exception) {
                // This shall be thrown if the service connection doesn't exist
                LOGGER.error("Resetting due to exception :" + exception);
                // Cleanup if the service connection connection exists
                reset();
            }
        }
    }

    // Shuts down the old ORB and clears both fields together. If the connector is already null,
    // the cached reference is left as it is.
    private synchronized void reset() {
        if (nbarsService != null) {
            LOGGER.debug("Cleaning up the old nbars service connector ..");
            nbarsService.shutdownORBInstance();
            nbarsService = null;
            nbarsServerInstance = null;
        } else {
            LOGGER.debug("Nothing to cleanup. No old instance of nbars service connector found.");
        }
    }
}
