/*
 * Reads host and host-mapping counts from the repositories and publishes each one as a gauge under
 * the com.cyvira.config.hosts prefix through the shared HostTelemetryListener instance. run()
 * first injects the repository fields from the current Spring context and then calls
 * collectTelemData(). When the host table is empty, collectTelemData() only writes a debug line
 * and sends no gauges. Database connection failures and timeouts are logged as errors apart from
 * any other exception, and no exception escapes run().
 */
package com.cyvira.config.hosts.util;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.config.HostTelemetryListener;
import com.cyvira.config.hosts.constants.ConfigConstant;
import com.cyvira.config.hosts.datataccess.HostAliasRepository;
import com.cyvira.config.hosts.datataccess.HostsRepository;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Periodic task that reports host and host-mapping counts as telemetry gauges under the
 * com.cyvira.config.hosts prefix.
 */
@Component
public class HostTelemetryTask implements INbuTask {
    private static ILogger logger = LoggerFactory.getLogger(HostTelemetryTask.class);
    /**
     * Prepended to every log message so that lines from this task can be told apart.
     */
    private static String logprefix = HostTelemetryTask.class.getName() + " ";
    
    /**
     * These fields can still be null until run() calls processInjectionBasedOnCurrentContext,
     * which fills them from the current web application context even when the instance was not
     * created by Spring.
     */
    @Autowired
    private HostsRepository hostRepository;
    @Autowired
    private HostAliasRepository hostAliasRepository;    

    @Override
    public String getLoggingName() {
        return HostTelemetryTask.class.getSimpleName();
    }

    @Override
    public void run() {
        // Must come before collectTelemData(), which dereferences both repositories.
        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        logger.debug(logprefix + "Fetching hostMapping mgmt telemetry information...");

        try {
            collectTelemData();
            logger.debug(logprefix + "Successfully collected telemetry data");
        } catch (CannotCreateTransactionException e) {

            // A failure to open a transaction is reported as a connectivity problem rather than as
            // a generic error.
            logger.error(logprefix
                    + "Database exception occurred, check database connectivity, " + e);
        } catch (TransactionTimedOutException e) {
            logger.error(logprefix + "Database exception occurred, time out, " + e);
        } catch (Exception e) {
            // This catch-all is placed after the two narrower Spring transaction exceptions. Any
            // other failure is logged at error level with its text, and the exception object is
            // then logged again at info level.
            logger.error(logprefix
                    + "Unknown exception occurred during collecting telemetry information, " + e);

            logger.info(e);
        }
    }
    
    private void collectTelemData () throws CannotCreateTransactionException, TransactionTimedOutException, Exception {
        // count() returns a long that is widened to Double for the gauge API. For example, 0 hosts
        // skips every metric below, while 12 hosts reports 12.0.
        Double numberOfHosts = (double)hostRepository.count();
        if (numberOfHosts > 0) {
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts", "numberOfHosts", numberOfHosts);
            logger.debug(logprefix + "Total number of Hosts are: " + numberOfHosts);

            // Counts every row in the alias table, so mappings shared by several hosts add one per
            // row.
            Double numberOfHostMappings = (double)hostAliasRepository.count();
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts", "numberOfHostMappings", numberOfHostMappings);
            logger.debug(logprefix + "Total number of HostMappings are: " + numberOfHostMappings);

            // The repository returns a Double directly, so no cast is needed, unlike the two
            // count() calls.
            Double numberOfSecureHosts = hostRepository.countByIsSecureEnabled(true);
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts", "numberOfSecureHosts",
                numberOfSecureHosts);
            logger.debug(logprefix + "Total number of Secure Hosts are: " + numberOfSecureHosts);

            // Reports the largest number of mapped host names held by any single host, computed by
            // the repository query.
            Double maxHostMappingsForAHost = hostAliasRepository.countMaxHostMappingsForAHost();
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts", "maxHostMappingsForAHost",
                maxHostMappingsForAHost);
            logger.debug(logprefix + "Maximum number of mappedHostNames for any host is: " + maxHostMappingsForAHost);

            Double maxNumberOfHostsHavingSharedHostMapping = hostAliasRepository.countMaxSharedHostMappingCount();
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts",
                "maxNumberOfHostsHavingSharedHostMapping",
                maxNumberOfHostsHavingSharedHostMapping);
            logger.debug(logprefix + "Maximum number of hosts a mapping shared with is: "
                    + maxNumberOfHostsHavingSharedHostMapping);

            // The four origin gauges all use countByOrigin and differ only in the origin constant
            // and the metric name.
            Double numberOfMappingsAddedDuringCertDeployment = hostAliasRepository.countByOrigin(Constants.CERTIFICATE_DISCOVERY);
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts",
                "numberOfMappingsAddedDuringCertDeployment", numberOfMappingsAddedDuringCertDeployment);
            logger.debug(logprefix + "Number of hosMappings added during certificate deployment are: "
                    + numberOfMappingsAddedDuringCertDeployment);

            Double numberOfMappingsAddedByUser = hostAliasRepository.countByOrigin(Constants.USER_ADDED);
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts",
                "numberOfMappingsAddedByUser", numberOfMappingsAddedByUser);
            logger.debug(logprefix + "Number of hostMappings added by user are: "
                    + numberOfMappingsAddedByUser);

            Double numberOfMappingsDiscoveredByHost = hostAliasRepository.countByOrigin(Constants.HOST_DISCOVERY);
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts",
                "numberOfMappingsDiscoveredByHost", numberOfMappingsDiscoveredByHost);
            logger.debug(logprefix + "Number of hostMappings discovered by host are: "
                    + numberOfMappingsDiscoveredByHost);

            Double numberOfMappingsAddedDuringCommunication = hostAliasRepository.countByOrigin(Constants.COMMUNICATION_DISCOVERY);
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts",
                "numberOfMappingsAddedDuringCommunication",
                numberOfMappingsAddedDuringCommunication);

            logger.debug(logprefix + "Number of hostMappings added during communication are: "
                    + numberOfMappingsAddedDuringCommunication);

            // The TTL values come from ConfigConstant, not from the database, yet they are
            // reported only when at least one host exists; intValue() followed by the cast
            // produces the Double the gauge needs.
            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts", "continueTTLValueInMin",
                (double) ConfigConstant.getContinueTTLValue().intValue());

            logger.debug(logprefix + "TTL value to continue connection (in minutes) is: "
                    + ConfigConstant.getContinueTTLValue());

            HostTelemetryListener.HOST_TELEMETRY_INSTANCE.gauge("com.cyvira.config.hosts", "dropTTLValueInMin",
                (double) ConfigConstant.getDropTTLValue().intValue());

            logger.debug(logprefix + "TTL value to drop connection (in minutes) is: "
                + ConfigConstant.getDropTTLValue());            
            
        } else {
            // With zero hosts, no gauge is sent at all, including the TTL gauges.
            logger.debug(logprefix + "Total number of Hosts are: " + numberOfHosts);
        }
    }
}
