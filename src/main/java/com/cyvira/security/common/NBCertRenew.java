package com.cyvira.security.common;

import com.cyvira.jacorb.client.VxATPrincipal;
import com.cyvira.jacorb.util.JacorbUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceAtLogger;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.caadapter.CAPlugin;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.config.CertRenewLogListener;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;

import vrts.vss.sdk.at.comm.struct.AtAttribute;
import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtCredential;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtKeyPairStatus;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;
import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

/**
 * <h1>NBCertRenew</h1>
 * The Class NBCertRenew used for certificate auto renew feature.
 *
 */
public class NBCertRenew {

    /**
     * Marker for an uninitialized VxAT handle or return value.
     */
    private static final int NO_INIT = -1;
    
    /** VxAT version (6.2) used when initializing the VxAT library. */
    public static final int VXAT_MAJOR_VERSION = 6;
    public static final int VXAT_MINOR_VERSION = 2;

    /**
     * One day in milliseconds (24 * 60 * 60 * 1000). Integer division by this truncates toward
     * zero, so 200 days and 23 hours left counts as 200 days.
     */
    public static final int MILLISECONDS_PER_DAY = 86400000;

    public static final String CERT_RENEWAL_AUDIT_USERNAME = "system";

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertRenew.class);
    private static final String LOG_PREFIX = NBCertRenew.class.getName() + " ";

    /**
     * Certificates due to expire within 180 days or less qualify for rollover.
     */
    public static final int DAYS_TO_EXPIRE = 180;
    
    //LOG_CACHE contains static instance of LogCache.
    public static final LogCache LOG_CACHE = LogCache.getInstance();

    private String dataDir = null;
    private final int eatDoNotIgnoreDataDir = 1;
    private final int eatDoNotSuffixUserName = 1;
    private AtUserInfo userInfo = null;
    private AtBrokerInfo brokerInfo = null;
    /**
     * This stays -1 until renewCredentialsWithCSR computes the days left for a timed renewal.
     */
    private int tomcatCertDaysToExpiry = -1;
    private Authenticator authenticator = null;
    /**
     * NO_INIT marks that no VxAT session is open. init() replaces it and terminate() restores it.
     */
    private long atHandle = NO_INIT;
    private static final String ERR_BAD_CRED_STR =
            "bad credentials, creds are not of \"vx\" domain type";
    private static final String ERR_TOMCAT_CERT_STR =
            "Failed to renew Tomcat certificate";
    private CredDetails credsDetails = null;
    private String credsExportPath = null;
    private NBSLUtil nbslUtil = null;

    private WebServiceCertType certType;
    private CAPlugin caPlugin;
    private NBCertRenewalAudit certRenewalAudit;

    /**
     * <h3>NBCertRenew CONSTRUCTOR</h3>
     * <p>
     *
     * @param dataDir         path to VxAT data dir.
     * @param userInfo        user details
     * @param brokerInfo      details of broker to connect
     * @param certType        required to pass the necessary certificate type to audit.
     * @param caPlugin        required to sign the certificate.
     * @param certRenewalAudit the nb cert renew audit
     * @param nbslUtil the nb SL util
     */
    public NBCertRenew(final String dataDir, final AtUserInfo userInfo, final AtBrokerInfo brokerInfo,
            final WebServiceCertType certType, final CAPlugin caPlugin, final NBCertRenewalAudit certRenewalAudit,
            final NBSLUtil nbslUtil) {
        this.dataDir = dataDir;
        this.userInfo = userInfo;
        this.brokerInfo = brokerInfo;
        this.certType = certType;
        this.caPlugin = caPlugin;
        this.certRenewalAudit = certRenewalAudit;
        this.nbslUtil = nbslUtil;
    }

    /**
     * NBCertRenew CONSTRUCTOR
     * Creates a new object of NBCertRenew
     * 
     * @param dataDir
     * @param credsPath: Data location where old credential is present which needs to be renewed;
     *                   the renewed credential is stored at the same location
     * @param certType the cert type
     * @param caPlugin the ca plugin
     * @param certRenewalAudit the cert renewal audit
     * @param nbslUtil the nbsl util
     */
    public NBCertRenew(final String dataDir, final String credsPath, final WebServiceCertType certType,
            final CAPlugin caPlugin, final NBCertRenewalAudit certRenewalAudit, final NBSLUtil nbslUtil) {
        this.dataDir = dataDir;
        this.credsExportPath = credsPath;
        credsDetails = new CredDetails(credsPath);
        // This constructor takes user and broker details from the credentials file. They stay null
        // if that file cannot be loaded.
        this.userInfo = credsDetails.userInfo;
        this.brokerInfo = credsDetails.brokerInfo;
        this.certType = certType;
        this.caPlugin = caPlugin;
        this.certRenewalAudit = certRenewalAudit;
        this.nbslUtil = nbslUtil;
    }

    /**
     * <h3>NBCertRenew CONSTRUCTOR</h3>
     * <p>
     *
     * @param dataDir         path to VxAT data dir.
     * @param credsPath       Existing credentials
     * @param credsExportPath Path where new credentials should be saved
     */
    public NBCertRenew(final String dataDir, final String credsPath,
            final String credsExportPath) {
        this.dataDir = dataDir;
        // Unlike the other constructors, this one sets no CA plugin, audit object or NBSL utility.
        // renewCredentialsWithCSR and logToErrorLog need them set first, for example through
        // setNBSLUtil.
        this.credsExportPath = credsExportPath;
        credsDetails = new CredDetails(credsPath);
        this.userInfo = credsDetails.userInfo;
        this.brokerInfo = credsDetails.brokerInfo;
    }

    /**
     * <h3>getTomcatCertDaysToExpiry</h3>
     * <p>
     *
     * @return number of days left to Tomcat CERT expiry.
     */
    public int getTomcatCertDaysToExpiry() {
        return tomcatCertDaysToExpiry;
    }

    /**
     * renewCredentials() is used for renewing credentials.
     * Uses the user and broker details to fetch the current credentials
     * and asks VxAT to renew them.
     *
     * @param initiatedType the initiated type
     * @return true, if the credentials were renewed.
     * @throws Exception the exception
     */
    public boolean renewCredentials(final int initiatedType) throws Exception {
        AtCredential creds = null;

        int daysToExpiry = 0;
        boolean certRenewed = false;
        boolean renewCreds = true;

        try {
            init();
            String[] allCreds = authenticator.vrtsAtGetCredentials(this.atHandle, userInfo, brokerInfo);
            if (null == allCreds || allCreds.length == 0) {
                LOGGER.error(LOG_PREFIX + "no credentials found to renew");
                throw new VRTSAtException(24598, "no credentials found");
            }
            // Only the first credential returned by VxAT is checked and renewed.
            String crds = allCreds[0];
            if (null == crds || crds.isEmpty()) {
                LOGGER.error(LOG_PREFIX + "Found null or empty credentials for renew");
                throw new VRTSAtException(24598,
                        "Found null or empty credentials for renew");
            }

            //extract certificate data
            creds = authenticator.vrtsAtExtractCredentialInfo(this.atHandle, crds);
            if (null == creds) {
                LOGGER.error(LOG_PREFIX + "vrtsAtExtractCredentialInfo() failed");
                throw new Exception("vrtsAtExtractCredentialInfo() failed to extract credentials details");
            }

            // Only credentials of the "vx" domain type are renewed. Any other type is rejected
            // before renewal or the expiry check.
            if (!"vx".equals(creds.getUserInfo().getDomainInfo().getDomainType())) {
                LOGGER.error(LOG_PREFIX + ERR_BAD_CRED_STR);
                throw new Exception(ERR_BAD_CRED_STR);
            }

            if (RenewOpsInitiatedType.INITIATED_BY_TIME.getId() == initiatedType) {
                TimeUnit compareTimeUnit = TimeUnit.MILLISECONDS;
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy 'GMT'", Locale.ENGLISH);
                // The expiry text must match "MMM dd HH:mm:ss yyyy GMT" in English month names,
                // for example "Jan 05 10:00:00 2030 GMT". Any other form throws ParseException,
                // which is logged and rethrown.
                final long diffInMs = dateFormat.parse(creds.getExpireTime()).getTime()
                        - new Date().getTime();
                // getting number of days to expiry.
                daysToExpiry = (int) (diffInMs / MILLISECONDS_PER_DAY);
                //check whether the certificate is near to expiry or already expired
                //if certificate expiry is further than DAYS_TO_EXPIRE days, renewal is skipped
                if (diffInMs > compareTimeUnit.convert(DAYS_TO_EXPIRE, TimeUnit.DAYS)) {
                    renewCreds = false;
                    LOGGER.debug(LOG_PREFIX + "No need to renew credentials for " + creds.getIssuedTo()
                            + ", expiry = " + dateFormat.parse(creds.getExpireTime())
                            + ", days_to_expire = " + daysToExpiry);
                }
            }

            if (renewCreds) {
                LOGGER.debug(LOG_PREFIX + "Renewing credentials for " + creds.getIssuedTo());
                String newCreds = authenticator.vrtsAtCredentialRenew(this.atHandle, userInfo, brokerInfo);
                if (null == newCreds || newCreds.isEmpty()) {
                    LOGGER.error(LOG_PREFIX + "renewed credentials found null or empty");
                    throw new VRTSAtException(24592,
                            "vrtsAtCredentialRenew() failed");
                }
                LOGGER.debug(LOG_PREFIX + "credentials renewed successfully, saving on disk for "
                        + creds.getIssuedTo());

                if (null != this.credsDetails) {
                    try {
                        this.credsDetails.saveCreds(this.credsExportPath, newCreds);
                    } catch (IOException e) {
                        LOGGER.error(LOG_PREFIX + "failed to export renewed credentials", e);
                        throw e;
                    }
                }
                logToErrorLog("Successfully renewed certificate for this data directory: "
                        + this.dataDir, NBSLUtil.LogSeverity.INFO);
                certRenewed = true;
            }

        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "caught VRTSAtException exception, failed to renew credentials,"
                    + " error = " + e.getErrorId(), e);
            // A failure is audited only for timed renewals and only after the credential details
            // were extracted, because the audit needs them. Errors before extraction are just
            // logged and rethrown.
            if (creds != null && RenewOpsInitiatedType.INITIATED_BY_TIME.getId() == initiatedType) {

                AuditUserIdentity userIdentity = new AuditUserIdentity(
                        CERT_RENEWAL_AUDIT_USERNAME, InetAddress.getLocalHost().getCanonicalHostName(),
                        userInfo.getDomainInfo().getDomainType());
                this.certRenewalAudit.auditWebServerCertificatesRenewalFailureOperation(creds, daysToExpiry,
                        userIdentity, certType);
            }
            throw e;
        } catch (ParseException e) {
            LOGGER.error(LOG_PREFIX + "failed to parse expiry date", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to renew credentials", e);
            throw e;
        } finally {
            // This runs on every path, including early failures in init(). terminate() does
            // nothing while the handle is still NO_INIT.
            terminate();
        }

        return certRenewed;
    }

    /**
     * Renews the credentials by generating a CSR and getting it signed by the CA plugin.
     *
     * @param initiatedType the initiated type
     * @return true, if the credentials were renewed.
     * @throws Exception the exception
     */
    public boolean renewCredentialsWithCSR(final int initiatedType) throws Exception {
        AtCredential creds = null;
        boolean certRenewed = false;
        boolean renewCreds = true;

        try {
            init();
            String[] allCreds = authenticator.vrtsAtGetCredentials(this.atHandle, userInfo, brokerInfo);
            if (null == allCreds || allCreds.length == 0) {
                LOGGER.error(LOG_PREFIX + "no credentials found to renew");
                throw new VRTSAtException(24598, "no credentials found");
            }
            String crds = allCreds[0];
            if (null == crds || crds.isEmpty()) {
                LOGGER.error(LOG_PREFIX + "Found null or empty credentials for renew");
                throw new VRTSAtException(24598, "Found null or empty credentials for renew");
            }

            //extract certificate data
            creds = authenticator.vrtsAtExtractCredentialInfo(this.atHandle, crds);
            if (null == creds) {
                LOGGER.error(LOG_PREFIX + "vrtsAtExtractCredentialInfo() failed");
                throw new Exception("vrtsAtExtractCredentialInfo() failed to extract credentials details");
            }

            if (!"vx".equals(creds.getUserInfo().getDomainInfo().getDomainType())) {
                LOGGER.error(LOG_PREFIX + ERR_BAD_CRED_STR);
                throw new Exception(ERR_BAD_CRED_STR);
            }

            if (RenewOpsInitiatedType.INITIATED_BY_TIME.getId() == initiatedType) {
                TimeUnit compareTimeUnit = TimeUnit.MILLISECONDS;

                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss yyyy 'GMT'", Locale.ENGLISH);

                final long diffInMs = dateFormat.parse(creds.getExpireTime()).getTime()
                        - new Date().getTime();
                // getting number of days to expiry. This is to be passed for audit.
                this.tomcatCertDaysToExpiry = (int) (diffInMs / MILLISECONDS_PER_DAY);
                //check whether the certificate is near to expiry or already expired
                //if certificate expiry is further than DAYS_TO_EXPIRE days, renewal is skipped
                if (diffInMs > compareTimeUnit.convert(DAYS_TO_EXPIRE, TimeUnit.DAYS)) {
                    renewCreds = false;
                    LOGGER.debug(LOG_PREFIX + "No need to renew credentials for " + creds.getIssuedTo()
                            + ", expiry = " + dateFormat.parse(creds.getExpireTime()) + " "
                            + ", days_to_expire = " + this.tomcatCertDaysToExpiry);
                }
            }

            if (renewCreds) {
                LOGGER.debug(LOG_PREFIX + "Renewing credentials for " + creds.getIssuedTo());
                // The old credential string is passed on because its key size is reused and VxAT
                // replaces it with the signed one.
                certRenewed = renewCredentialsWithCSROps(crds);
            }

        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "caught VRTSAtException exception, failed to renew credentials,"
                    + " error = " + e.getErrorId(), e);
            if (creds != null && RenewOpsInitiatedType.INITIATED_BY_TIME.getId() == initiatedType) {

                AuditUserIdentity userIdentity = new AuditUserIdentity(CERT_RENEWAL_AUDIT_USERNAME,
                        InetAddress.getLocalHost().getCanonicalHostName(), userInfo.getDomainInfo().getDomainType());
                this.certRenewalAudit.auditWebServerCertificatesRenewalFailureOperation(creds,
                        this.tomcatCertDaysToExpiry, userIdentity, certType);
            }
            throw e;
        } catch (ParseException e) {
            LOGGER.error(LOG_PREFIX + "failed to parse expiry date", e);
            throw e;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to renew credentials", e);
            throw e;
        } finally {
            terminate();
        }
        return certRenewed;
    }

    /**
     * Calls configureCerts script to populate database with
     * renewed certificate details
     *
     * @param operationType the operation type
     * @return the exit value of this process
     * @throws Exception the exception
     */
    public int configureCerts(final int operationType) throws Exception {
        // The script name has no extension, and the platform branches below decide how it is
        // launched. On Windows it runs through "cmd /C".
        final String cmd = getWmcScriptsLocation() + getFileSeparator() + "configureCerts";
        final String updateTrustStoreArgs = "-update_trust_store";
        final String skipIsActiveCheck = "-skip_isactive_check";
        final String updateSAMLKS = "-update_saml_ks";
        int retVal = NO_INIT;
        try {
            Process proc = null;
            if (isWindows()) {
                if (operationType == ConfigureCertsOpsType.RUN_UPDATE_TRUST_STORE_OPS.getId()) {
                    LOGGER.debug(LOG_PREFIX + "Executing command: " + cmd + " " + updateTrustStoreArgs + " "
                            + skipIsActiveCheck);
                    // Both flags are passed as two separate arguments.
                    proc = makeProcess("cmd", "/C", cmd, updateTrustStoreArgs, skipIsActiveCheck);
                } else if (operationType == ConfigureCertsOpsType.RUN_UPDATE_SAML_KS.getId()) {
                    LOGGER.debug(LOG_PREFIX + "Executing command: " + cmd + " " + updateSAMLKS);
                    proc = makeProcess("cmd", "/C", cmd, updateSAMLKS);
                } else {
                    LOGGER.debug(LOG_PREFIX + "Executing command: " + cmd + " " + skipIsActiveCheck);
                    proc = makeProcess("cmd", "/C", cmd, skipIsActiveCheck);
                }
            } else {
                if (operationType == ConfigureCertsOpsType.RUN_UPDATE_TRUST_STORE_OPS.getId()) {
                    LOGGER.debug(LOG_PREFIX + "Executing command: " + cmd + " " + updateTrustStoreArgs + " "
                            + skipIsActiveCheck);
                    proc = makeProcess(cmd, updateTrustStoreArgs, skipIsActiveCheck);
                } else if (operationType == ConfigureCertsOpsType.RUN_UPDATE_SAML_KS.getId()) {
                    LOGGER.debug(LOG_PREFIX + "Executing command: " + cmd + " " + updateSAMLKS);
                    proc = makeProcess(cmd, updateSAMLKS);
                } else {
                    LOGGER.debug(LOG_PREFIX + "Executing command: " + cmd + " " + skipIsActiveCheck);
                    proc = makeProcess(cmd, skipIsActiveCheck);
                }
            }

            if (proc != null) {
                // The method reads the script's output to its end, then waits for it to exit.
                // stderr is merged into this stream by makeProcess.
                BufferedReader cmdOutput = new BufferedReader(
                        new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8));
                String line = null;

                while ((line = cmdOutput.readLine()) != null) {
                    LOGGER.debug(LOG_PREFIX + "output from configureCerts script: " + line);
                }
                proc.waitFor();

                // Only exit status 0 counts as success. Any other status, or no process at all, is
                // logged as CRITICAL below.
                if (0 == proc.exitValue()) {
                    logToErrorLog("Successfully renewed certificate and imported into keystore",
                            NBSLUtil.LogSeverity.INFO);
                    LOGGER.debug(LOG_PREFIX + "Successfully renewed certificate and imported into keystore");
                }

                LOGGER.debug(LOG_PREFIX + "configureCerts script exit status : " + proc.exitValue());
                retVal = proc.exitValue();
            }
            if (null == proc || retVal != 0) {
                logToErrorLog("Error importing new certificate to keystore", NBSLUtil.LogSeverity.CRITICAL);
            }
        } catch (IOException | InterruptedException e) {
            LOGGER.error(LOG_PREFIX + "exception occured, failed to execute configureCerts script", e);
            logToErrorLog("Failed to import Tomcat certificate to keystore", NBSLUtil.LogSeverity.CRITICAL);
            throw e;
        }
        // This returns NO_INIT (-1) when no process was started, otherwise the script's exit
        // status.
        return retVal;
    }

    /**
     * Checks if is windows.
     *
     * @return true, if is windows
     */
    public boolean isWindows() {
        // This assumes the "os.name" property is set. Any name starting with "Windows" selects the
        // cmd-based launch.
        return System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * Sets the NBSLUtil object
     */
    public void setNBSLUtil(final NBSLUtil newNbslUtil) {
        this.nbslUtil = newNbslUtil;
        // Every later NBSL error-log entry from this instance is tagged with the "Security"
        // context.
        this.nbslUtil.setContext("Security");
    }

    /**
     * initialize authenticator object, VxAT lib handle.
     *
     * @throws VRTSAtException the VRTS at exception
     */
    private void init() throws VRTSAtException {
        authenticator = Authenticator.getAuthenticator();
        if (null != authenticator) {
            try {
                AtVersionInfo atVersion = new AtVersionInfo(VXAT_MAJOR_VERSION, VXAT_MINOR_VERSION);
                LOGGER.debug(LOG_PREFIX + "Setting vxsslcmd path : " + PathConfig.VXSSLCMD_CLI_PATH);
                // The data dir is used as is (eatDoNotIgnoreDataDir = 1) and the user name is not
                // suffixed (eatDoNotSuffixUserName = 1). vxsslcmd is taken from PathConfig.
                AtProfile atProfile = new AtProfile(System.getProperty("vrtsat.home"),
                        this.dataDir, null, null, eatDoNotIgnoreDataDir, eatDoNotSuffixUserName, 0, 0,
                        PathConfig.VXSSLCMD_CLI_PATH);
                atHandle = authenticator.vrtsAtInit(atVersion, atProfile);
            } catch (VRTSAtException e) {
                LOGGER.error(LOG_PREFIX + "vrtsAtInit() failed", e);
                throw e;
            }
            // enable AT client side logging
            enableAtClientLogging();
        } else {
            LOGGER.error(LOG_PREFIX + "Authenticator.getAuthenticator() failed");
            // NO_INIT (-1) is used as the error id when no authenticator is available.
            throw new VRTSAtException(NO_INIT, "Authenticator.getAuthenticator() failed");
        }
    }

    /**
     * function to terminate VxAT lib handle.
     * This function must be called after the init() function.
     */
    private void terminate() {
        // The handle is reset to NO_INIT and the authenticator cleared even when vrtsAtTerminate
        // fails, so a second call is a no-op.
        if (this.atHandle != NO_INIT) {
            try {
                authenticator.vrtsAtTerminate(this.atHandle);
            } catch (VRTSAtException e) {
                LOGGER.error(LOG_PREFIX + "vrtsAtTerminate() failed", e);
            }
            atHandle = NO_INIT;
            authenticator = null;
        }
    }

    /**
     * enable AT client side logging. AT client logs are written to the webservice logger.
     */
    private void enableAtClientLogging() {
        try {
            AtAttribute[] arrayList = new AtAttribute[] {
                    new AtAttribute("SetCallBack", 1),
                    new AtAttribute("LogLevel", 4) };
            IAtLogger atLogger = new WebServiceAtLogger(LOGGER);
            LOGGER.debug("setting callback for AT client logs with LogLevel 4");
            authenticator.vrtsAtSetLogAttribsEx(this.atHandle, arrayList, atLogger);
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "failed to enable AT client logging", e);
        }
    }

    /**
     * Adds the logs for cert renewal errors in error log
     * @param msg
     * @param severity
     */
    private void logToErrorLog(String msg, NBSLUtil.LogSeverity severity) {
        try {
            // While the cache holds entries, new messages are queued behind them so the error log
            // keeps their order. A message goes straight to NBSL only if the cache refuses it.
            if (LOG_CACHE.getCacheSize() > 0) {
                if (LOG_CACHE.addInLogCache(msg, severity)) {
                    return;
                }
            }            
            nbslUtil.logToErrorLog(msg, severity);
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "Failed to pass Cert renew logs." +
                    " Hence saving logs in LogCache", e);

            // When NBSL cannot be reached, the message is cached and a purge scheduler is started
            // to deliver it later. If the cache also refuses it, the NBSL failure is propagated to
            // the caller.
            if (LOG_CACHE.addInLogCache(msg, severity)) {
                LOGGER.debug(LOG_PREFIX + "start scheduler to purge logs from " +
                                "LOG_CACHE.");
                //Creates object of CertRenewLogListener to purge log cache.
                //Its calls its method contextInitialized() which starts
                //scheduler to purge Log Cache.
                CertRenewLogListener purgeLogCache = getCertRenewLogListenerObj();
                purgeLogCache.contextInitialized();
            } else {
                throw e;
            }
        }
    }

    /**
     * Creates the CertRenewLogListener.
     * 
     * @return object of CertRenewLogListener
     */
    public CertRenewLogListener getCertRenewLogListenerObj() {
        return new CertRenewLogListener();
    }

    /**
     * The Class CredDetails is used for loading credentials from a file,
     * and is required to save renewed credentials to disk.
     */
    private class CredDetails {
        public AtDomainInfo domainInfo = null;
        public AtUserInfo userInfo = null;
        public AtBrokerInfo brokerInfo = null;
        public String subjectAltNames = null;

        /** The Constant MAX_FILE_LOCK_TRIES. */
        public static final int MAX_FILE_LOCK_TRIES = 5;

        /**
         * Instantiates a new creds info.
         *
         * @param credsPath path to the credentials file
         */
        public CredDetails(String credsPath) {
            // If the identity cannot be loaded or has no VxAT principal, every field stays null.
            // The renew methods then pass null user and broker details to VxAT.
            Subject sub = JacorbUtil.loadVxSSIdentity(credsPath);
            if (null != sub) {
                VxATPrincipal vxp = JacorbUtil.getVxATPrincipalFromSubject(sub);
                if (null != vxp) {
                    domainInfo = new AtDomainInfo(
                            vxp.getDomainName(), vxp.getDomainType());
                    userInfo = new AtUserInfo(domainInfo, vxp.getName(), "");
                    brokerInfo = new AtBrokerInfo(vxp.getBrokerName(), vxp.getBrokerPort());
                    subjectAltNames = vxp.getSubjectAltNames();
                }
            }
        }

        /**
         * Require to save the newly issued credentials to disk.
         * Requires the path of the credentials on disk, and the credentials
         * which needs to be saved at the location.
         *
         * @param credsPath   path of the credentials on disk.
         * @param credentials credentials which needs to be saved on disk.
         * @throws IOException Signals that an I/O exception has occurred.
         */
        public void saveCreds(String credsPath, final String credentials)
                throws IOException {
            // A null or empty export path turns saving into a no-op, so renewal can succeed
            // without touching any file.
            if (null == credsPath || credsPath.isEmpty()) {
                return;
            }

            LOGGER.debug("writing credentials into file " + credsPath);
            FileOutputStream file = null;
            FileChannel channel = null;
            FileLock lock = null;

            try {
                file = new FileOutputStream(new File(credsPath), true);
                channel = file.getChannel();
                int tries = 0;
                //try to get exclusive lock on the file.
                do {
                    try {
                        ++tries;
                        lock = channel.lock(0, Long.MAX_VALUE, false);
                    } catch (Exception e) {
                        LOGGER.error(LOG_PREFIX + "exception caught while trying to acquire exclusive lock", e);
                        lock = null;
                    }
                } while (null == lock && tries < MAX_FILE_LOCK_TRIES);

                // Without the lock nothing is written. The stream and channel are closed here, and
                // the finally block closes them again, which is harmless for already closed
                // streams.
                if (null == lock) {
                    channel.close();
                    file.close();
                    LOGGER.error(LOG_PREFIX + "failed to acquire write lock on file");
                    throw new IOException("failed to acquire write lock on file");
                }
                channel.truncate(0);

                StringBuilder contents = new StringBuilder();

                // The identity block is one line of the form
                // broker:port:domainType:domainName:user, for example "host1:1556:vx:dom:svc". It
                // is written only when both user and broker details were loaded.
                if (null != userInfo && null != brokerInfo) {
                    contents.append("-----IDENTITY BEGIN-----").append("\n");

                    contents.append(brokerInfo.getBrokerName()).append(":");
                    contents.append(brokerInfo.getPort()).append(":");
                    contents.append(userInfo.getDomainInfo().getDomainType()).append(":");
                    contents.append(userInfo.getDomainInfo().getDomainName()).append(":");
                    contents.append(userInfo.getUserName()).append("\n");

                    contents.append("-----IDENTITY END-----").append("\n");
                }

                // The SAN block is written only when the loaded identity carried subject
                // alternative names. The renewed credential text follows last.
                if (null != subjectAltNames && !subjectAltNames.isEmpty()) {
                    contents.append("-----SAN BEGIN-----").append("\n");
                    contents.append(subjectAltNames).append("\n");
                    contents.append("-----SAN END-----").append("\n");
                }

                if (null != credentials && !credentials.isEmpty()) {
                    contents = contents.append(credentials);
                }

                if (null != file && null != contents && !contents.toString().isEmpty()) {
                    file.write(contents.toString().getBytes(StandardCharsets.UTF_8));
                }
                LOGGER.debug("credentials written into file " + credsPath);
            } catch (IOException e) {
                LOGGER.error(LOG_PREFIX + "failed to write credentials into file : " + e.getMessage());
                throw e;
            } finally {
                if (null != lock) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage());
                    }
                }

                if (null != channel) {
                    try {
                        channel.close();
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage());
                    }
                }

                if (null != file) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Gets the file separator.
     * 
     * @return the file separator
     */
    String getFileSeparator() {
        return File.separator;
    }

    /**
     * Make process.
     *
     * @param command the command
     * @return the process
     * @throws IOException 
     */
    Process makeProcess(final String... command) throws IOException {
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        // stderr is merged into stdout so configureCerts can log both through one reader.
        processBuilder.redirectErrorStream(true);
        return processBuilder.start();
    }

    /**
     * Gets WMC scripts location.
     * 
     * @return WMC scripts location
     */
    String getWmcScriptsLocation() {
        return NBUtil.getWmcScriptsLocation();
    }

    /**
     * Renew credentials with CSR.
     *
     * @param creds the creds
     * @return true, if successful
     * @throws Exception the exception
     */
    private boolean renewCredentialsWithCSROps(String creds) throws Exception {
        boolean certRenewed = false;
        /**
         * Following are the steps followed for the operation.
         * 1) Get key pair (private key (not to be shared) and public key).
         * 2) Generate CSR using private & public key.
         * 3) Get certificate signed from CA.
         * 4) Save signed certificate in credential file.
         */
        LOGGER.debug("renewing credentials");
        String csr = null;
        AtKeyPairStatus atKeyPairStatus = null;
        String privateKey = null;
        String publicKey = null;
        
        //Step 1 : start 
        try {
            LOGGER.debug(LOG_PREFIX + "getting key size of the credentials");
            int keySize = authenticator.vrtsAtGetCredentialKeysize(this.atHandle, creds);
            LOGGER.debug(LOG_PREFIX + "returned key size from nbatd is: " + keySize);

            // A key size below 1 means VxAT failed and renewal stops. Sizes from 1 to 2047 only
            // produce a warning and renewal continues with the same size.
            if (keySize < 1) {
                LOGGER.error(LOG_PREFIX + "failed to get the valid key size from nbatd.");
                logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
                throw new VRTSAtException(24769, "vrtsAtGetCredentialKeysize() failed");
            } else if (keySize < 2048) {
                LOGGER.warn(LOG_PREFIX + "CyviRa recommends using certificates key size of at least"
                                + " 2048 bit long.");
            }
            
            // The new key pair uses the same key size as the existing credential, so renewal never
            // changes the key length.
            atKeyPairStatus = authenticator.vrtsAtGetKeyPairExEx(this.atHandle, keySize, 0);
            if (null == atKeyPairStatus) {
                LOGGER.error(LOG_PREFIX + "failed to get the key pair from VxAT.");
                logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
                throw new VRTSAtException(24592, "vrtsAtGetKeyPairExEx() failed");
            }

            privateKey = atKeyPairStatus.getPrivateKey();
            publicKey = atKeyPairStatus.getPublicKey();
            if (null == privateKey || null == publicKey) {
                LOGGER.error(LOG_PREFIX + "failed to get the key pair from VxAT.");
                logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
                throw new VRTSAtException(24592, "vrtsAtGetKeyPairExEx() failed");
            }

            if (1 == atKeyPairStatus.getKeysFipsStatus()) {
                LOGGER.debug("Key generated for renew credential was generated in FIPS mode.");
            } else {
                LOGGER.debug("Key generated for renew credential was generated in non-FIPS mode.");
            }
            
          //step -2 generating csr
            csr = CertUtil.getCSR(userInfo.getUserName(), publicKey, privateKey);

        } catch (Exception csrIdenKeyEx) {
            LOGGER.error(LOG_PREFIX + "failed to generate CSR", csrIdenKeyEx);
            logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
            throw csrIdenKeyEx;
        } 
        
        
        /*
         *  Step 3: start - signing certificate.
         */
        String newCreds = null;
        try {
            String san = "";
            // With the constructor that takes user and broker details there are no loaded details,
            // so the CA is asked to sign with an empty SAN string.
            if (null != this.credsDetails) {
                san = this.credsDetails.subjectAltNames;
            }            
            newCreds = this.caPlugin.signCertificate(userInfo, csr, san);
        } catch (Exception caSignAlgoEx) {
            LOGGER.error(LOG_PREFIX + "failed to sign certificate", caSignAlgoEx);
            logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
            throw caSignAlgoEx;
        }
        
        if (null == newCreds || newCreds.isEmpty()) {
            LOGGER.error(LOG_PREFIX + "renewed credentials found null or empty");
            logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
            throw new VRTSAtException(24592, "signCertificate() failed");
        }
        // step 3: end
        
        LOGGER.debug("credentials renewed successfully, saving on disk");
        try {
            //step4 
            int status = authenticator.vrtsAtSetCredentials(this.atHandle, userInfo, brokerInfo,
                    newCreds, creds);

            if (0 != status) {
                LOGGER.error(LOG_PREFIX + "vrtsAtSetCredentials() failed to export renewed credentials");
                logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
                throw new Exception("vrtsAtSetCredentials() failed, error = " + status);
            }

            // The copy at credsExportPath is written only when the instance was built from a
            // credentials file.
            if (null != this.credsDetails) {
                try {
                    this.credsDetails.saveCreds(this.credsExportPath, newCreds);
                } catch (IOException e) {
                    LOGGER.error(LOG_PREFIX + "failed to export renewed credentials", e);
                    logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
                    throw e;
                }
            }

            logToErrorLog("Successfully renewed Tomcat certificate", NBSLUtil.LogSeverity.INFO);
            LOGGER.debug(LOG_PREFIX + "Successfully renewed Tomcat certificate");
            certRenewed = true;
            return certRenewed;
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "failed to save credentials", e);
            logToErrorLog(ERR_TOMCAT_CERT_STR, NBSLUtil.LogSeverity.CRITICAL);
            throw e;
        }
    }

    /**
     * Invoke nbslUtil.renewHostCertificates() to renew the host's certificates
     */
    public long renewHostCertificates() {
        // -1 is returned when the NBSL call throws. The exception is only logged, never
        // propagated.
        long retVal = -1;
        try {
            retVal = this.nbslUtil.renewHostCertificates();
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to renew the host's certificates: ", e);
        }

        return retVal;
    }
}
