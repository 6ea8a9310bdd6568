/*
 * Reports two gauges about the CA under one metric namespace: the key size from VxATPlugin and the
 * number of trust-version records with operation 2. The run method injects its fields, calls
 * collectTelemData and logs failures by kind: transaction creation, transaction timeout, or
 * anything else. Nothing here cancels a schedule, so the gauges are reported again on every run.
 */
package com.cyvira.security.certificateauthorities.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.certificate.dao.repository.TrustVersionDetailsRepository;
import com.cyvira.security.config.NbcaMigrationTelemetryListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component
public class NbcaMigrationTelemetryTask implements INbuTask {
    private static ILogger logger = LoggerFactory.getLogger(NbcaMigrationTelemetryTask.class);

    private static String logprefix = NbcaMigrationTelemetryTask.class.getName() + " ";

    @Autowired
    private VxATPlugin vxATPlugin;

    @Autowired
    private TrustVersionDetailsRepository trustVersionDetailsRepository;

    @Override
    public void run() {
        // Fills both autowired fields from the current web application context before
        // collectTelemData uses them.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        logger.debug(logprefix + "Fetching Cyvira CA migration telemetry information...");
        try {
            collectTelemData();
            logger.debug(logprefix + "Successfully collected telemetry data");
        }
        catch (CannotCreateTransactionException e) {
            logger.error(logprefix + "Database exception occurred, check database connectivity, " + e);
        }
        catch (TransactionTimedOutException e) {
            logger.error(logprefix + "Database exception occurred, time out, " + e);
        }
        catch (Exception e) {
            logger.error(logprefix + "Unknown exception occurred during collecting telemetry information, " + e);
            logger.info(e);
        }
    }

    @Override
    public String getLoggingName() {
        return NbcaMigrationTelemetryTask.class.getSimpleName();
    }

    private void collectTelemData() throws CannotCreateTransactionException, TransactionTimedOutException, Exception {
        // Cast to double and boxed, because both gauges are given Double values.
        Double keySize = (double) vxATPlugin.getNBKeysize();
        // If getNBKeysize throws, the migration count is not reported either, since both gauges
        // are collected under the same try in run.
        NbcaMigrationTelemetryListener.migrationTelemetryInstance.gauge("com.cyvira.security.certificateauthorities", "keysize", keySize);
        logger.debug(logprefix + "Key size of Cyvira CA is: " + keySize);

        // operation 2 counts the CA migrations
        Double numberOfMigration = (double) trustVersionDetailsRepository.countByOperation(2);
        // Both gauges share the namespace string and differ only by metric name.
        NbcaMigrationTelemetryListener.migrationTelemetryInstance.gauge("com.cyvira.security.certificateauthorities", "migrationCount", numberOfMigration);
        logger.debug(logprefix + "Number of NBCA migration triggered maually is " + numberOfMigration);
    }
}
