/*
 * Gets a CORBA JobManager reference for the job manager service on localhost and asks it to
 * refresh its DTE cache. refreshJmCacheForDTE calls getJMMgr, which connects through
 * ServiceConnector, narrows the returned object and stores it in the jobManager field so later
 * calls reuse it. Both methods are synchronized on the instance, so the lazy connect and the
 * refresh run one at a time. Connect failures and nonzero server status reach the caller as
 * JMServerException.
 */
package com.cyvira.jm;

import Veritas.NetBackup.JM.JobManager;
import Veritas.NetBackup.JM.JobManagerHelper;

import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.jm.exception.JMServerException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.security.auth.Subject;

public class JMUtil {
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(JMUtil.class);
    private static final String LOG_PREFIX = JMUtil.class.getName() + " ";
    private static final String JM_SERVICE_ERROR = "Unable to get NBJM connection. Service may be down";

    /**
     * Returns the stored reference when set; otherwise it connects, narrows and stores the result,
     * so the connect happens once per instance. Each failure path throws error code 25.
     */
    private synchronized JobManager getJMMgr() throws JMServerException {
        String who = "getJMMgr() - ";
        String subjectJM = "nbjm";
        String server = "localhost";
        String serviceName = "JM";

        Subject subject = null;
        ServiceConnector jmService = null;
        org.omg.CORBA.Object objRef = null;

        NBACInfo nbacInfo = null;
        if (null != jobManager) {
            LOGGER.debug(LOG_PREFIX + who
                    + "Returning existing connection to nbjm on host : "
                    + server);
            return jobManager;
        }
        LOGGER.debug(LOG_PREFIX + who
                + "Connecting to nbjm on host : "
                + server);
        try {
            nbacInfo = new NBACInfo();
            jmService = new ServiceConnector(server, subjectJM, serviceName,
                    subject, nbacInfo, null);
            objRef = (org.omg.CORBA.Object) jmService.connectToServer();
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + who + "Caught exception : "
                    + e + ".");
            throw new JMServerException(
                    25,
                    "cannot connect on socket",
                    JMUtil.JM_SERVICE_ERROR);
        }

        if (objRef == null) {
            LOGGER.error(LOG_PREFIX + "Unable to get NBJM connection. Service may be down");
            throw new JMServerException(
                    25,
                    "cannot connect on socket",
                    JMUtil.JM_SERVICE_ERROR);
        }

        // The field is assigned before the null check, so if narrow yields null the field stays
        // null and the next call tries to connect again.
        jobManager = JobManagerHelper.narrow(objRef);
        if (null == jobManager) {
            throw new JMServerException(
                    25,
                    "cannot connect on socket",
                    JMUtil.JM_SERVICE_ERROR);
        }

        return jobManager;
    }

    public synchronized void refreshJmCacheForDTE() throws JMServerException {
        String who = "refreshJmCacheForDTE() - ";
        try {
            LOGGER.debug(LOG_PREFIX + who
                    + "Refreshing jm cache for DTE :");
            int retVal = getJMMgr().refreshDteCache();
            // Zero means success; any other status becomes the exception's error code, so a return
            // of 5 throws JMServerException(5).
            if (retVal != 0) {
                LOGGER.debug(LOG_PREFIX + who
                        + "Failed to refresh jm cache for DTE :" + retVal + ".");
                throw new JMServerException(retVal);
            }
        } catch (JMServerException e) {
            LOGGER.error(LOG_PREFIX + who
                    + "Failed to refresh jm cache for DTE with exception: " + e+ ".");
            throw e;
        }
    }

    /**
     * Set lazily by getJMMgr and read only inside synchronized methods.
     */
    private JobManager jobManager;
}
