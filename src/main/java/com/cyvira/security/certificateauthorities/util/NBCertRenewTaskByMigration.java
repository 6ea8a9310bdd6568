/*
 * Runs the certificate renewal and configureCerts work that migration has flagged, and stops its
 * own schedule once nothing is left to do. Each run reads two flags from
 * WebConfMigrationStatusManager, "certificate.renew.required" and
 * "configureCerts.execution.required", and a nonzero flag triggers the matching NBCertRenewService
 * call. The future owned by NBCertRenewByMigrationListener is cancelled in two cases: when both
 * flags are zero at the start, or when every call that ran succeeded and both flags read zero
 * again afterwards. In any other case the schedule stays active for another run.
 */
package com.cyvira.security.certificateauthorities.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificateauthorities.common.WebConfMigrationStatusManager;
import com.cyvira.security.common.NBCertRenewService;
import com.cyvira.security.common.RenewOpsInitiatedType;
import com.cyvira.security.config.NBCertRenewByMigrationListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class will perform certificate renewal
 *
 */
@Component("certRenewOrConfigCertsTaskByMigration")
public class NBCertRenewTaskByMigration implements INbuTask {

    @Autowired
    private NBCertRenewService nbCertRenewService;


    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertRenewTaskByMigration.class);

    private static final String LOG_PREFIX = NBCertRenewTaskByMigration.class.getName() + ": ";

    @Override
    public void run() {

        // Both flags at zero means nothing is pending, so the task cancels itself without calling
        // the service at all.
        if ((WebConfMigrationStatusManager.getWebConfMigrationValue("certificate.renew.required")
                == 0) &&
                (WebConfMigrationStatusManager.getWebConfMigrationValue("configureCerts.execution.required")
                        == 0)) {
            LOGGER.debug(LOG_PREFIX + "Certificate renew/configureCerts execution not required, cancelling the future task.");
            cancelSchedulerTask();
            return;
        }

        // Both statuses start true, so an operation that was not needed cannot hold back
        // cancellation.
        boolean renewStatus = true;
        boolean configureCertsStatus = true;

        if (WebConfMigrationStatusManager.getWebConfMigrationValue("certificate.renew.required")
                != 0) {
            LOGGER.debug(LOG_PREFIX + "certificate renew operation initiated by migration.");
            // The migration-initiated enum id is passed so the service knows who started the
            // renewal.
            renewStatus = nbCertRenewService.nbCertRenewTaskService(RenewOpsInitiatedType.INITIATED_BY_MIGRATION.getId());
            LOGGER.debug(LOG_PREFIX + "certificate renew operation status : [" + renewStatus + "].");
        }

        if (WebConfMigrationStatusManager.getWebConfMigrationValue("configureCerts.execution.required")
                != 0) {
            LOGGER.debug(LOG_PREFIX + "configureCerts execution operation initiated.");
            // Runs whatever the renewal result was, because each flag is evaluated on its own.
            configureCertsStatus = nbCertRenewService.runConfigureCerts();
            LOGGER.debug(LOG_PREFIX + "configureCerts execution operation status : [" + configureCertsStatus + "].");
        }

        // Example: with the renew flag at 1 and the configureCerts flag at 0, only renewal runs;
        // if it returns true, status is true because configureCertsStatus kept its initial value.
        boolean status = (renewStatus && configureCertsStatus);

        // We cancel the scheduled task only if no additional flags added in between
        if (status && WebConfMigrationStatusManager.getWebConfMigrationValue("certificate.renew.required")
                == 0 &&
                (WebConfMigrationStatusManager.getWebConfMigrationValue("configureCerts.execution.required")
                        == 0)) {
            LOGGER.debug(LOG_PREFIX + "Certificate renew/configureCerts task was successful, cancelling the future task.");
            cancelSchedulerTask();
        }
    }

    @Override
    public String getLoggingName() {
        return NBCertRenewTaskByMigration.class.getSimpleName();
    }

    /**
     * Cancels the running scheduler task
     */
    private void cancelSchedulerTask() {
        // Cancels the listener's future with interruption allowed, then reads isDone to log
        // whether the cancel took effect.
        NBCertRenewByMigrationListener.getScheduledFutureTask().cancel(true);
        if (NBCertRenewByMigrationListener.getScheduledFutureTask().isDone())
            LOGGER.debug(LOG_PREFIX + "successfully cancelled the scheduler.");
        else
            LOGGER.debug(LOG_PREFIX + "unable to cancel the scheduler task.");
    }
}
