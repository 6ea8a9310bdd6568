/*
 * Flushes buffered certificate-renewal log records to the error log as a scheduled pool task, then
 * cancels its own schedule once a flush completes. The run method fills its autowired field and
 * hands the injected NBSLUtil to the shared cache's purge. Only after that purge returns does it
 * cancel the future held by CertRenewLogListener. Any exception is logged and the schedule is left
 * active, so a later run can try again.
 */
package com.cyvira.security.certificateauthorities.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.common.NBCertRenew;
import com.cyvira.security.config.CertRenewLogListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * This class will purge cache logs.
 *
 */
@Component("certRenewLogTask")
public class CertRenewLogTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertRenewLogTask.class);

    private static final String LOG_PREFIX = CertRenewLogTask.class.getName() + " ";

    @Autowired
    private NBSLUtil nbslUtil;

    @Override
    public void run() {

        // Fills the autowired fields from the current web application context before use, because
        // purgeLogCache needs nbslUtil.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        LOGGER.debug(LOG_PREFIX + "Purging certificate renewal logs from Buffer");
        try {
            NBCertRenew.LOG_CACHE.purgeLogCache(nbslUtil);
            LOGGER.debug(LOG_PREFIX + "Successfully purged logs.");

            // Placed inside the try, so cancellation happens only after a purge that threw
            // nothing.
            cancelSchedulerTask();
        }
        catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occurred while purging logs from buffer., " + e);

        }
    }

    @Override
    public String getLoggingName() {
        return CertRenewLogTask.class.getSimpleName();
    }

    /**
     * Cancels the running scheduler task
     */
    private void cancelSchedulerTask() {
        // Cancels the listener's future with interruption allowed; the isDone check that follows
        // reports whether the cancel took effect, since a cancelled future reports done.
        CertRenewLogListener.getScheduledFutureTask().cancel(true);
        if (CertRenewLogListener.getScheduledFutureTask().isDone())
            LOGGER.debug(LOG_PREFIX + "successfully cancelled the scheduler.");
        else
            LOGGER.debug(LOG_PREFIX + "unable to cancel the scheduler task.");
    }
}
