/*
 * Renews the web service's credentials in a fixed sequence and reports the combined outcome.
 * nbCertRenewTaskService asks the factory for an NBCertRenew for each certificate type in turn:
 * web service user, NBAC, SAML when its directory exists, then Tomcat. It runs each renewal and
 * combines the four results into one boolean, running configureCerts for SAML and Tomcat where
 * needed. A Tomcat failure raises a critical event through sendRenewStatus, and a
 * migration-initiated run records its results in WebConfMigrationStatusManager. runConfigureCerts
 * reruns only the Tomcat configureCerts step, and both public entry points are synchronized on the
 * same instance, so they never overlap.
 */
package com.cyvira.security.common;

import com.cyvira.common.util.FileUtils;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventLogHelperService;
import com.cyvira.jacorb.util.JacorbUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.cyvira.security.certificateauthorities.common.WebConfMigrationStatusManager;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;

@Component
public class NBCertRenewService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertRenewService.class);
    private static final String LOG_PREFIX = (NBCertRenewService.class.getName() + " ");
    // Certificate Authority usage types
    private static final int ECA_MODE = 2;
    /**
     * System property read by getCAUsageFromConfig; a value equal to ECA_MODE limits Tomcat
     * handling to the trust-store update.
     */
    private static final String SETTING_CAUSAGE = "causage.secSetting";
    @Autowired
    private EventLogHelperService eventLogHelperService;

    /**
     * Selects the message key, severity and priority in sendRenewStatus; only FAILED can carry a
     * days-to-expiration attribute.
     */
    enum RenewStatus {
        SUCCESS,
        FAILED
    };

    @Autowired
    private NBCertRenewFactory nbCertRenewFactory;

    public NBCertRenewService() {
    }

    /**
     * Returns true only when all four result flags are true. initiatedType is passed to every
     * renewal call and, when it equals the migration id, also drives the status updates at the
     * end. Each step catches and logs its own exceptions, so one failing certificate does not stop
     * the later ones.
     */
    public synchronized boolean nbCertRenewTaskService(final int initiatedType) {

        // This identity and broker are used only for the web service user certificate; the other
        // three types are located by directory and credential path.
        final AtDomainInfo domainInfo = new AtDomainInfo("NBU_HOSTS", "vx");
        final AtUserInfo userInfo = new AtUserInfo(domainInfo, "nbwebsvc", "");
        final AtBrokerInfo brokerInfo = new AtBrokerInfo("localhost!1556!nbatd", 1556);

        // do not modify any one of below operation related booleans out side of the try block
        boolean nbwebsvcUserCertRenewResult = false;
        boolean nbcaCertRenewResult = false;
        boolean tomcatCertRenewResult = false;
        // SAML starts as true so that a host without a SAML directory does not fail the overall
        // result; it is reset to false once SAML is found to be configured.
        boolean samlCertRenewResult = true;

        // renew nbwebsvc user credentials
        try {
            final NBCertRenew nbwebsvcUserCert = getNBCertRenewWebSvc(NBUtil.getCertDataDirectory(), userInfo, brokerInfo, WebServiceCertType.NBWEBSVCUSER_CERT);
            if (null != nbwebsvcUserCert) {
                nbwebsvcUserCert.renewCredentials(initiatedType);
                nbwebsvcUserCertRenewResult = true;
            } else
                LOGGER.error(LOG_PREFIX + "failed to create NBCertRenew object for renewing nbwebsvc user creds");
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to renew nbwebsvc user credentials", e);
        }


        // renew service credentials for NBCA
        try {
            final NBCertRenew nbacCert = getNBCertRenew(getCertDir(), getCredsPath(), WebServiceCertType.NBAC_CERT);
            if (null != nbacCert) {
                nbacCert.renewCredentials(initiatedType);
                nbcaCertRenewResult = true;
            } else {
                LOGGER.error(LOG_PREFIX + "failed to create NBCertRenew object for renewing web service NBAC credentials");
            }
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to renew web service NBAC credentials", e);
        }

        // renew service credentials for SAML
        final String samlCredsPath = getSAMLCredsPath();
        final String samlCertDir = getSAMLCertDir();
        // When the SAML certificate directory is absent, the whole SAML step is skipped and
        // samlCertRenewResult stays true.
        boolean samlConfigured = directoryPathExistsNoException(samlCertDir);
        if (samlConfigured) {
            samlCertRenewResult = false;

            try {
                final NBCertRenew nbsamlCert = getNBCertRenew(samlCertDir, samlCredsPath, WebServiceCertType.SAML_CERT);
                if (null != nbsamlCert) {
                    // A false return means no renewal was needed, which counts as success for
                    // the SAML result.
                    final boolean certRenewed = nbsamlCert.renewCredentials(initiatedType);
                    if (certRenewed) {
                        LOGGER.debug(LOG_PREFIX + "SAML credentials renewed.");

                        // After a renewal, configureCerts runs with the SAML keystore operation,
                        // and only a zero status marks SAML as succeeded.
                        final int retVal = nbsamlCert.configureCerts(ConfigureCertsOpsType.RUN_UPDATE_SAML_KS.getId());

                        if (0 == retVal)
                            samlCertRenewResult = true;
                        else
                            LOGGER.error(LOG_PREFIX + "configureCerts execution failed with status: [" + retVal + "].");
                    } else {
                        LOGGER.debug(LOG_PREFIX + "Skipping renewal of SAML certificate.");
                        samlCertRenewResult = true;
                    }
                } else {
                    LOGGER.error(LOG_PREFIX + "Failed to create NBCertRenew object for renewing SAML credentials.");
                }
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "Failed to renew SAML credentials.", e);
            }
        } // end of samlConfigured

        // renew service credentials for TOMCAT
        NBCertRenew tomcatCert = null;
        try {
            tomcatCert = getNBCertRenew(getTomcatCertDir(), getTomcatCredsPath(), WebServiceCertType.TOMCAT_CERT);
            if (null != tomcatCert) {
                // Starts at 0, so a renewal that was not needed, which skips configureCerts, still
                // counts as success.
                int retVal = 0;
                /*
                 * If ECA_ONLY_MODE : just execute configureCerts script with RUN_UPDATE_TRUST_STORE_OPS operation
                 * If ECA_ONLY_MODE is NOT configured: renew the certificate and, if renewed, execute configureCerts script
                 */
                if (ECA_MODE == getCAUsageFromConfig()) {
                    // ECA only mode is configured, execute configureCerts script
                    LOGGER.debug(LOG_PREFIX + "ECA only mode is configured, executing configureCerts script.");
                    retVal = tomcatCert.configureCerts(ConfigureCertsOpsType.RUN_UPDATE_TRUST_STORE_OPS.getId());
                } else {
                    final boolean certRenewed = tomcatCert.renewCredentialsWithCSR(initiatedType);
                    if (certRenewed) {
                        LOGGER.debug(LOG_PREFIX + "Tomcat credentials renewed, running configureCerts.");
                        // Execution of configureCerts script is required
                        retVal = tomcatCert.configureCerts(ConfigureCertsOpsType.RUN_ALL.getId());
                    }
                }
                if (0 == retVal)
                    tomcatCertRenewResult = true;
                else
                    LOGGER.error(LOG_PREFIX + "configureCerts execution failed with status: [" + retVal + "].");
            } else
                LOGGER.error(LOG_PREFIX + "failed to create NBCertRenew object for renewing TOMCAT credentials");
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to renew TOMCAT credentials", e);
        }

        // Only a Tomcat failure raises an event. daysRemaning stays -1 when the NBCertRenew could
        // not be created, and sendRenewStatus then leaves out the expiration attribute.
        if (!tomcatCertRenewResult) {
            // send a failure event
            int daysRemaning = -1;
            if (tomcatCert != null) {
                // get remaining days to expire
                daysRemaning = tomcatCert.getTomcatCertDaysToExpiry();
            }
            sendRenewStatus(RenewStatus.FAILED, daysRemaning);
        }

        // Example: with SAML not configured (true), NBAC renewal throwing (false) and Tomcat
        // succeeding, the result is still false.
        final boolean renewResult = ((nbwebsvcUserCertRenewResult && nbcaCertRenewResult) && (tomcatCertRenewResult && samlCertRenewResult));
        // Status keys are written only for migration-initiated runs; time-initiated runs just
        // return the result.
        if (RenewOpsInitiatedType.INITIATED_BY_MIGRATION.getId() == initiatedType) {
            WebConfMigrationStatusManager migrationWebConfStatus = getWebConfMigrationStatusManagerObj();
            // On full success both migration flags are set to 0; on failure only
            // certificate.renew.required is set to 1, and configureCerts.execution.required keeps
            // its previous value.
            if (renewResult) { // update web config status values
                LOGGER.info(LOG_PREFIX + "all certificates(nbwebsvc/nbca/tomcat/SAML) renewed successfully.");
                migrationWebConfStatus.setWebConfMigrationValue("certificate.renew.required", 0);
                migrationWebConfStatus.setWebConfMigrationValue("configureCerts.execution.required", 0);

                // create/renew the host certificates
                if (tomcatCert != null) {
                    // Host certificate renewal runs only after every other renewal has succeeded;
                    // a non-zero status is logged but does not change renewResult.
                    final long retVal = tomcatCert.renewHostCertificates();
                    if(retVal == 0L) {
                        LOGGER.debug(LOG_PREFIX + "Renewed certificate(s) successfully.");
                    }
                    else
                    {
                        LOGGER.error(LOG_PREFIX + " Failed to renew certificates.");
                        LOGGER.info(LOG_PREFIX + " Certificate(s) will be renewed in next 24 hours.");
                    }
                }
            } else {
                LOGGER.error(LOG_PREFIX + "Failed to renew certificates.");
                migrationWebConfStatus.setWebConfMigrationValue("certificate.renew.required", 1);
            }
        }
        return renewResult;
    }

    /**
     * Runs the Tomcat configureCerts step alone, using the trust-store operation when CA usage
     * equals ECA_MODE and RUN_ALL otherwise. Returns true and clears
     * configureCerts.execution.required only on a zero status.
     */
    public synchronized boolean runConfigureCerts() {
        // execute configureCerts for the Tomcat certificate
        try {
            final NBCertRenew configCert = getNBCertRenew(getTomcatCertDir(), getTomcatCredsPath(), WebServiceCertType.TOMCAT_CERT);

            if (null != configCert) {

                int retVal;

                if (ECA_MODE == getCAUsageFromConfig()) {
                    retVal = configCert.configureCerts(ConfigureCertsOpsType.RUN_UPDATE_TRUST_STORE_OPS.getId());
                } else {
                    retVal = configCert.configureCerts(ConfigureCertsOpsType.RUN_ALL.getId());
                }

                // A non-zero status returns here, before any write to
                // configureCerts.execution.required, so that value is left as it was.
                if (retVal != 0) {
                    LOGGER.debug(LOG_PREFIX + "failure in exection of configureCerts script,"
                            + " status: [" + retVal + "].");
                    return false;
                }

                getWebConfMigrationStatusManagerObj().setWebConfMigrationValue("configureCerts.execution.required", 0);
                return true;
            }
            // Reached when the factory returned null; control falls through to set the flag to 1,
            // as it does after an exception.
            LOGGER.error(LOG_PREFIX + "failed to create NBCertRenew object for executing configureCerts.");
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occured, failed to execute configureCerts script, ", e);
        }
        // execute configureCerts failed, set status value to 1
        getWebConfMigrationStatusManagerObj().setWebConfMigrationValue("configureCerts.execution.required", 1);
        return false;
    }

    public String getLoggingName() {
        return NBCertRenewService.class.getSimpleName();
    }


     /**
      * Each call to these factory wrappers builds a new NBCertRenew, so no renewal object is kept
      * between runs.
      */
     NBCertRenew getNBCertRenewWebSvc(String dataDir, AtUserInfo usr, AtBrokerInfo broker, WebServiceCertType certType) {
        return nbCertRenewFactory.createNBCertRenew(dataDir, usr, broker, certType);
    }

    NBCertRenew getNBCertRenew(String dataDir, String credsPath, WebServiceCertType certType) {
        return nbCertRenewFactory.createNBCertRenew(dataDir, credsPath, certType);
    }


    /**
     * Paths come from JacorbUtil at call time; the NBAC type uses the general cert store and creds
     * path.
     */
    String getCertDir() {
        return JacorbUtil.getCertStore();
    }

    String getTomcatCertDir() {
        return JacorbUtil.getTomcatCertDataDirectory();
    }

    String getTomcatCredsPath() {
        return JacorbUtil.getTomcatCredsPath();
    }

    String getCredsPath() {
        return JacorbUtil.getCredsPath();
    }

    String getSAMLCertDir() {
        return JacorbUtil.getSAMLCertDataDirectory();
    }

    String getSAMLCredsPath() {
        return JacorbUtil.getSAMLCredsPath();
    }

    boolean directoryPathExistsNoException(String directoryPathString) {
        return FileUtils.directoryPathExistsNoException(directoryPathString);
    }

    /**
     * Creates a new manager on each call, so this class holds no manager between calls.
     */
    WebConfMigrationStatusManager getWebConfMigrationStatusManagerObj() {
        return new WebConfMigrationStatusManager();
    }

    /**
     * A missing property gives 0, and "2" gives 2, which matches ECA_MODE. A non-numeric value
     * makes Integer.parseInt throw NumberFormatException, which the callers' catch blocks turn
     * into a Tomcat failure or a failed runConfigureCerts.
     */
    int getCAUsageFromConfig() {
        final String caUsageStr = System.getProperty(SETTING_CAUSAGE);
        final int caUsage = (null == caUsageStr) ? 0 : Integer.parseInt(caUsageStr);
        LOGGER.debug("CA usage value from properties: " + caUsage);
        return caUsage;
    }

    /**
     * Prepares and sends an event notification on the
     * status of Tomcat renewal process.
     *
     * @param status            status type of renewal; fail or success
     * @param daysToExpiry      number of days for tomcat certificate expiry
     */
    public void sendRenewStatus(RenewStatus status, int daysToExpiry) {
        // fill the details of the event to be sent
        Map<String, String> extendedAttr = new HashMap<>();
        String messageKey;
        NotificationSeverityEnum severity;
        NotificationPriorityEnum priority;
        // Example: FAILED with daysToExpiry 5 sends the critical key, CRITICAL severity, HIGH
        // priority and daysToExpiration "5"; with -1 the attribute map stays empty.
        if (status == RenewStatus.FAILED) {
            messageKey = "eventlog.vrts.nbu.service.TomcatCredentialStatus.critical";
            severity = NotificationSeverityEnum.CRITICAL;
            priority = NotificationPriorityEnum.HIGH;
            if (daysToExpiry >= 0)
                extendedAttr.put("daysToExpiration", String.valueOf(daysToExpiry));
        } else {
            messageKey = "eventlog.vrts.nbu.service.TomcatCredentialStatus.info";
            severity = NotificationSeverityEnum.INFO;
            priority = NotificationPriorityEnum.LOW;
        }
        // The event carries the master server name and UUID from EventLogHelperService and is sent
        // as a single-element list.
        EventsRequestDto.EventsRequestDtoBuilder  builder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto("CyviRa", "Service", "TomcatCredentialStatus", messageKey, eventLogHelperService.getMasterServerName(), eventLogHelperService.getMasterServerUUID());
        EventsRequestDto event = builder.withExtendedAttributes(extendedAttr).withPriority(priority).withSeverity(severity).build();
        eventLogHelperService.sendNotifications(Collections.singletonList(event));
    }
}
