/*
 * Wraps calls to the NBSL CORBA service in one Spring component. The typical method takes the
 * lazily built HostSession, fetches a manager, narrows one of its query, modify or control facets,
 * makes a single remote call, and releases the references in finally. Some methods call the
 * HostSessionFactory directly, and those must call getHostSession first because that call is what
 * builds the factory. NBSLOpException is rewrapped as NBSLException, and other CORBA
 * SystemExceptions become NBSLException code 25. OBJECT_NOT_EXIST is treated as a possibly stale
 * session: pingHostSessionResetIfRequired pings and drops the cached objects if the ping fails,
 * the method calls itself once, and the OBJECT_NOT_EXIST overload of handleSystemException uses
 * isRetryOf to throw if that retry fails again.
 */
package com.cyvira.nbsl;

import Symantec.NetBackup.DL.DiskService.DbMode;
import Symantec.NetBackup.DL.DiskService.DiskGroup;
import Symantec.NetBackup.DL.DiskService.DiskGroupInfo;
import Symantec.NetBackup.DL.DiskService.DiskVolume;
import Symantec.NetBackup.DL.DiskService.Property;
import Symantec.NetBackup.DL.DiskService.StorageServer;
import Symantec.NetBackup.DL.DiskService.StorageServerConfigItem;
import Symantec.NetBackup.DL.DiskService.StorageServerInfo;
import Symantec.NetBackup.SL.ApplianceMgmt.ApplianceControlFacet;
import Symantec.NetBackup.SL.ApplianceMgmt.ApplianceControlFacetHelper;
import Symantec.NetBackup.SL.ApplianceMgmt.ApplianceManager;
import Symantec.NetBackup.SL.ClientMgmt.ClientManager;
import Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacet;
import Symantec.NetBackup.SL.ClientMgmt.ClientQueryFacetHelper;
import Symantec.NetBackup.SL.ClientMgmt.HostType;
import Symantec.NetBackup.SL.CloudMgmt.CloudManager;
import Symantec.NetBackup.SL.CloudMgmt.CloudQueryFacet;
import Symantec.NetBackup.SL.CloudMgmt.CloudQueryFacetHelper;
import Symantec.NetBackup.SL.CloudMgmt.SRKeyValuePair;
import Symantec.NetBackup.SL.ComparisionOperatorType;
import Symantec.NetBackup.SL.ControlFacet;
import Symantec.NetBackup.SL.DeviceMgmt.DeviceManager;
import Symantec.NetBackup.SL.DeviceMgmt.DriveQueryFacet;
import Symantec.NetBackup.SL.DeviceMgmt.DriveQueryFacetHelper;
import Symantec.NetBackup.SL.DeviceMgmt.HostInfo;
import Symantec.NetBackup.SL.DeviceMgmt.NdmpModifiableFacet;
import Symantec.NetBackup.SL.DeviceMgmt.NdmpModifiableFacetHelper;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceControlFacet;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceControlFacetHelper;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceManager;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceModifiableFacet;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceModifiableFacetHelper;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceQueryFacet;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskServiceQueryFacetHelper;
import Symantec.NetBackup.SL.DiskServiceMgmt.DiskVolumeCreationInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.InterDomainManager;
import Symantec.NetBackup.SL.InterDomainMgmt.InterDomainQueryFacet;
import Symantec.NetBackup.SL.InterDomainMgmt.InterDomainQueryFacetHelper;
import Symantec.NetBackup.SL.InterDomainMgmt.ReplicationTargetInfo;
import Symantec.NetBackup.SL.InterDomainMgmt.STORAGE_SERVER_TYPE;
import Symantec.NetBackup.SL.InterDomainMgmt.TargetInfo;
import Symantec.NetBackup.SL.JobMgmt.JobManager;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcControlFacet;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcControlFacetHelper;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcModifiableFacet;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcModifiableFacetHelper;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcQueryFacet;
import Symantec.NetBackup.SL.KMS.KeyMgmtSvcQueryFacetHelper;
import Symantec.NetBackup.SL.LicMgmt.LicKeyWithTypeInfo;
import Symantec.NetBackup.SL.LicMgmt.LicQueryFacet;
import Symantec.NetBackup.SL.LicMgmt.LicQueryFacetHelper;
import Symantec.NetBackup.SL.LicMgmt.LicenseManager;
import Symantec.NetBackup.SL.ModifiableFacet;
import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.NCFMgmt.FailedReason;
import Symantec.NetBackup.SL.NCFMgmt.FailedReasonHolder;
import Symantec.NetBackup.SL.NCFMgmt.NCFManager;
import Symantec.NetBackup.SL.NCFMgmt.URIFacet;
import Symantec.NetBackup.SL.NCFMgmt.URIFacetHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyControlFacetHelper;
import Symantec.NetBackup.SL.PolicyMgmt.PolicyManager;
import Symantec.NetBackup.SL.PwdEncMgmt.PwdEncManager;
import Symantec.NetBackup.SL.PwdEncMgmt.PwdEncQueryFacet;
import Symantec.NetBackup.SL.PwdEncMgmt.PwdEncQueryFacetHelper;
import Symantec.NetBackup.SL.QueryableFacet;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitGroupInfo;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitInfo;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitManager;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitModifiableFacet;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitModifiableFacetHelper;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitQueryFacet;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitQueryFacetHelper;
import Symantec.NetBackup.SL.ServiceManagerEx;
import Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfo;
import Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceManager;
import Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceQueryFacet;
import Symantec.NetBackup.SL.StorageServiceMgmt.StorageServiceQueryFacetHelper;
import Symantec.NetBackup.SL.TMS.TrustMgmtControlFacet;
import Symantec.NetBackup.SL.TMS.TrustMgmtControlFacetHelper;
import Symantec.NetBackup.SL.TMS.TrustMgmtMgr;
import Symantec.NetBackup.SL.TMS.TrustMgmtModifiableFacet;
import Symantec.NetBackup.SL.TMS.TrustMgmtModifiableFacetHelper;
import Symantec.NetBackup.SL.TMS.TrustMgmtQueryFacet;
import Symantec.NetBackup.SL.TMS.TrustMgmtQueryFacetHelper;
import Symantec.NetBackup.SL.UserMgmt.UserInfo;
import Symantec.NetBackup.SL.VMServerMgmt.VMVirtualServerCredStatus;
import Symantec.NetBackup.TL.Framework.ExpansionAttribute;

import Veritas.NetBackup.ActionFailedException;
import Veritas.NetBackup.HostSession;
import Veritas.NetBackup.HostSessionFactory;
import Veritas.NetBackup.HostSessionFactoryHelper;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.DiskGroupImpl;
import com.cyvira.nbsl.valuetypes.PropertyImpl;
import com.cyvira.nbsl.valuetypes.SourcePropertiesImpl;
import com.cyvira.nbsl.valuetypes.StorageServerConfigItemImpl;
import com.cyvira.nbsl.valuetypes.TrustMgmtInfoImpl;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;

import org.jacorb.orb.policies.RelativeRoundtripTimeoutPolicy;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.LongHolder;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.Policy;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.StringSeqHolder;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.springframework.stereotype.Component;

/**
 * NBSLUtil is a wrapper class for NetBackup service layer.
 *
 */

// This class makes call to nbsl and resets the current HostSession
// as required. The host session is retrieved lazily
// upon the first nbsl call.
@Component
public class NBSLUtil implements SessionTokenAuthenticator
{
    /**
     * Logged and used as the NBSLException message when connectToServer hands back no object
     * reference, in which case no factory can be built.
     */
    private static final String NBSL_SERVICE_ERROR = "Unable to get NBSL host session: service may be down";

    /**
     * Property names for the two-slot property array that getNBDiskGroupInfo sends to identify a
     * disk pool: slot 0 carries this name with the master host, and slot 1 carries the server-type
     * name with the server type.
     */
    private static final String DSM_PROP_MASTER = "DSM::master";
    private static final String DSM_PROP_SERVERTYPE = "DSM::servertype";

    /**
     * Keys and the operation value for the two config items that deleteReplicationTarget builds:
     * one item named OPERATION_KEY with value DELETE_REPLICATION_OPERATION, and one named
     * REP_HOST_NAME holding the replication host.
     */
    public static final String OPERATION_KEY = "operation";
    public static final String DELETE_REPLICATION_OPERATION = "delete-replication";
    public static final String REP_HOST_NAME = "rephostname";
    public static final String AUTH_HEADER = "Authorization";

    // Long time out, 10 mins. Used when NBSL calls take longer time.
    private static final int NBSL_LONG_TIMEOUT_TEN_MINUTES = 10*60*1000;

    /**
     * Length of the DiskGroup.properties array in getNBDiskGroupInfo; the fill loop and the fixed
     * writes to indices 0 and 1 both rely on it being exactly 2.
     */
    private static final int DSM_PROP_NUMS = 2;

    /**
     * Cached session used for every manager lookup. It is null until the first getHostSession and
     * again after resetHostSessionObjects, and either state makes the next getHostSession build a
     * fresh one.
     */
    private HostSession hostSessionInst;
    /**
     * Cached factory that creates sessions and also answers direct calls such as isUserAdmin,
     * token validation and bp.conf lookups; it is built by getHostSessionFactory and cleared
     * together with the session.
     */
    private HostSessionFactory hsFactoryInst;
    /**
     * Connector created during the most recent factory build; a new one replaces it whenever the
     * factory is rebuilt after a reset.
     */
    private ServiceConnector nbslService;
    /**
     * Embedded in each new session name by getHostSession; if setContext was never called, string
     * concatenation writes the text null into that name.
     */
    private String context;

        private static final ILogger LOGGER = LoggerFactory.getLogger( NBSLUtil.class );

    // Max value for WEBUI port
    private static final int WEBUI_PORT_MAX = 65535;
    // Default value for WEBUI port
    private static final int VN_MUX_HTTPS_APPLIANCE_CACPIV_PORT = 13731;

    /**
     * Severity passed to logToErrorLog; getValue supplies the integer the job manager receives, so
     * INFO sends 4, WARN 8, ERROR 16 and CRITICAL 32.
     */
    public enum LogSeverity {
        INFO(4), WARN(8), ERROR(16), CRITICAL(32);

        private int value;

        private LogSeverity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * @return the value returned by NBSL renewHostCertificates for this host.
     */
    public long renewHostCertificates() {
        String who = "renewHostCertificates";

        // Replaced by the remote result on every normal return; both catch branches throw, so the
        // initial -1 is never returned.
        long hvResult = -1;
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl renewHostCertificates for this host");
            // OBJECT_NOT_EXIST has no branch of its own here, so a stale session lands in the
            // SystemException branch and fails with code 25, with no ping, reset or retry.
            cltMgr = getHostSession().getClientManager();
            clientQueryFacet = ClientQueryFacetHelper.narrow(cltMgr.aqueryFacet());
            hvResult = clientQueryFacet.renewHostCertificates();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL renewHostCertificates method failed with error: " +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (SystemException e) {
            // The static type is SystemException, so the general overload runs; it empties the
            // stack trace, so the cause attached to the NBSLException below keeps its message but
            // no frames.
            handleSystemException("renewHostCertificates", e);
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            // Released in reverse order of acquisition; the null checks cover a failure before
            // either reference was assigned, for example when getHostSession itself throws.
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }

        LOGGER.info("renewHostCertificates returned: " + hvResult);
        return hvResult;
    }

        /**
         * Check whether the user is (one of the default)admins or Operators or not
         */
        public boolean isUserAdmin(UserInfo user, String [] groups ) {
        String who = "isUserAdmin";

        // Overwritten by the factory's answer on every return path; the catch branches either
        // throw or return the retried result, so this initial true never reaches a caller.
        boolean result = true;

        try {
            LOGGER.debug("calling nbsl isUserAdmin for user:" + user.userName);
            // Called for its side effect: building the session also builds hsFactoryInst, which
            // the next line dereferences directly, so skipping this would leave the field null on
            // first use after a reset.
            getHostSession();
            result = hsFactoryInst.isUserAdmin(user, groups);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL isUserAdmin method for user:" + user.userName +
                " , failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            // On a first failure the OBJECT_NOT_EXIST overload only logs at debug level and
            // returns; if this frame is already the retry, it throws code 25 instead, so the
            // self-call below runs at most once.
            handleSystemException("isUserAdmin", e);
            // A successful ping keeps the cached session, so the retry reuses it; a failed ping
            // clears both the session and the factory, so the retry reconnects from scratch.
            pingHostSessionResetIfRequired();
            return  isUserAdmin(user, groups); // Retry once after reset
        }
        catch ( SystemException e) {
                // Any other CORBA failure still pings and resets if needed, so the next caller
                // reconnects, but this call gives up with code 25.
                handleSystemException("isUserAdmin", e);
                pingHostSessionResetIfRequired();
                throw new NBSLException( 25, "getHostSession failed", e );
        }

        LOGGER.info("isUserAdmin for user: " + user.userName + " returned result:" + result);
        return result;
    }

        /**
         * Follows the same flow as isUserAdmin but asks the factory the Java admin console variant
         * of the question, and the initial result is false instead of true; it is likewise never
         * returned unchanged.
         */
        public boolean isUserAdminForJavaAdminConsole(UserInfo user, String [] groups ) {
                String who = "isUserAdminForJavaAdminConsole";

                boolean result = false;

                try {
                        LOGGER.debug("calling nbsl isUserAdminForJavaAdminConsole for user:" + user.userName);
                        // Must run before the factory call for the same reason as in isUserAdmin:
                        // it is what guarantees hsFactoryInst is set.
                        getHostSession();
                        result = hsFactoryInst.isUserAdminForJavaAdminConsole(user, groups);
                } catch (NBSLOpException e) {
                        LOGGER.error("NBSL isUserAdmin method for user:" + user.userName +
                                " , failed with error: " + e.getClass().getName() + ": ", e);
                        throw new NBSLException(e);
                } catch (OBJECT_NOT_EXIST e) {
                        // The string passed matches this method's name, which lets isRetryOf count
                        // its frames and stop a second retry.
                        handleSystemException("isUserAdminForJavaAdminConsole", e);
                        pingHostSessionResetIfRequired();
                        return  isUserAdminForJavaAdminConsole(user, groups); // Retry once after reset
                }
                catch ( SystemException e) {
                        handleSystemException("isUserAdminForJavaAdminConsole", e);
                        pingHostSessionResetIfRequired();
                        throw new NBSLException( 25, "getHostSession failed", e );
                }

                LOGGER.info("isUserAdminForJavaAdminConsole for user: " + user.userName + " returned result:" + result);
                return result;
        }

        /**
         * Returns the factory's integer status for hostName; -1 is only the initializer, since
         * success overwrites it and the catches either retry or throw.
         */
        public int fetchResilentNetworkStatus(String hostName){
        String who = "fetchResilentNetworkStatus";
        int resilentNetworkStatus = -1;

        try {
                // The isDebugEnabled guard avoids building the message string when debug logging
                // is off.
                if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("fetchResilentNetworkStatus -> " + "Calling NBSL getResilentNetworkStatus() for host:" + hostName);
                }
                getHostSession();
                resilentNetworkStatus = hsFactoryInst.getResilentNetworkStatus(hostName);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("fetchResilentNetworkStatus", e);
            pingHostSessionResetIfRequired();
            return fetchResilentNetworkStatus(hostName); // Retry once after reset
        }
        catch ( SystemException e) {
            // Unlike most general-failure branches, this one does not ping or reset, so a broken
            // session stays cached until another path resets it.
            handleSystemException("fetchResilentNetworkStatus", e);
            throw new NBSLException( 25, "getHostSession failed", e );
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("fetchResilentNetworkStatusfor host: " + hostName + " returned result:" + resilentNetworkStatus);
        }
        return resilentNetworkStatus;
    }

        /**
         * Reports appliance mode when the first entry of the appliance-mode key is non-empty and
         * not NOT_APPLIANCE; for example APPLIANCE gives true, while an empty string or
         * NOT_APPLIANCE gives false.
         */
        public boolean isApplianceMode() {

        boolean result = false;

        try {
            LOGGER.debug("calling nbsl isApplianceMode");
            // The true flag makes getApplianceSetting read the key as a list and return its first
            // entry; connection failures come back as NBSLException, which this method does not
            // catch.
            String bpApplianceMode = getApplianceSetting("CYVIRA_APPLIANCE_MODE", true);
            if (!bpApplianceMode.isEmpty() && !"NOT_APPLIANCE".equals(bpApplianceMode))
                result = true;
        } catch (NBSLOpException e) {
            // 227: EC_NONE_WERE_FOUND
            if (e.errRecSeq[0].errorCode == 227 ) {
                // A missing key is read as not an appliance, and any other remote error code is
                // rethrown wrapped; reading errRecSeq[0] assumes the exception carries at least
                // one error record.
                LOGGER.info("Swallowing " + "EC_NONE_WERE_FOUND exception and defaulting to result:" + result);
                return result;
            } else {
                throw new NBSLException(e);
            }
        }

        LOGGER.info("isApplianceMode returned result:" + result);
        return result;
    }

        /**
         * Reads MQ_BROKER_NAME as a single string; any NBSLOpException, including a missing key,
         * yields an empty string, while connection failures still surface as NBSLException from
         * getApplianceSetting.
         */
        public String getMqBrokerName(){
                String mqBrokerName = "";
        try {
            LOGGER.debug("calling nbsl getApplianceSetting to get MQ broker name...");
            mqBrokerName = getApplianceSetting("MQ_BROKER_NAME", false);
        } catch (NBSLOpException e) {
                mqBrokerName = "";
            LOGGER.info("Swallowing exception: " + e);
            return mqBrokerName;
        }

        return mqBrokerName;

    }

    /**
     * Checks if MsdpContainer entry is present in the registry for given server name
     * 
     * @param machineName
     * @return true if the entry is present
     */
    public boolean isMsdpContainerEntryPresentInRegistry(String machineName) {
        try {
            LOGGER.debug("Calling nbsl getApplianceSetting to check if msdp container "
                            + "entry is present in the registry for machine: " + machineName);

            // Every entry under MSDP_SERVER is compared case-insensitively, so a stored Host1
            // matches machineName host1; a null machineName never matches, because
            // equalsIgnoreCase(null) is false.
            String[] msdpServerList = getConfigListFromRegistry("MSDP_SERVER");
            for (String msdpServer : msdpServerList) {
                LOGGER.info("msdpServer is ::" + msdpServer);
                if (msdpServer.equalsIgnoreCase(machineName)) {
                    LOGGER.debug("Entry for machine [" + machineName + "] is present in the registry.");
                    return true; // Entry is present in registry
                }
            }
        } catch (NBSLOpException e) {
            // Any remote error, including a missing key, is reported as no entry, the same answer
            // as a list that contains no match.
            LOGGER.info("Swallowing exception: " + e);
            LOGGER.info("Entry for machine [" + machineName + "] is not present in the registry.");
            return false; // Entry is not present in registry
        }

        LOGGER.info("Entry for machine [" + machineName + "] is not present in the registry.");

        return false; // Entry is not present in registry
    }

    /**
     * Check if Mq Service is enabled or not
     *
     * @return Boolean MqService enablement status
     */
    public boolean isMqServiceEnabled(){
        try {
            LOGGER.debug("calling nbsl getApplianceSetting to check if MQ service is enabled...");
            // Only the first list entry is read; TRUE, YES or 1 in any letter case enable the
            // service, so yes gives true while 0 or ENABLED give false.
            String isMqServiceEnabled = getApplianceSetting("ENABLE_MQBROKER", true);

        if ("TRUE".equalsIgnoreCase(isMqServiceEnabled)||
            "YES".equalsIgnoreCase(isMqServiceEnabled) ||
            "1".equalsIgnoreCase(isMqServiceEnabled)){
        return true;
        }
        return false;

        } catch (NBSLOpException e) {
            // A remote error, including a missing key, falls back to disabled; NBSLException from
            // connection failures is not caught and reaches the caller.
            LOGGER.info("Swallowing exception: " + e +
                " and setting default to false.");
        }

        return false;
    }

        /**
     * Checks if Initiate Reverse Connection is enabled or not
     *
     * @return Boolean reverse connection status
     */
    public boolean isInitiateReverseConnection(){
        try {
            LOGGER.debug("calling nbsl getApplianceSetting to check if isInitiateReverseConnection is true...");
            // Read as a single string rather than as a list entry, then judged by the same TRUE,
            // YES or 1 rule that isMqServiceEnabled uses.
            String isInitiateReverseConnection = getApplianceSetting("INITIATE_REVERSE_CONNECTION", false);
            if ("TRUE".equalsIgnoreCase(isInitiateReverseConnection)||
                "YES".equalsIgnoreCase(isInitiateReverseConnection) ||
                "1".equalsIgnoreCase(isInitiateReverseConnection)){
                return true;
            }
            return false;

        } catch (NBSLOpException e) {
            LOGGER.info("Swallowing exception: " + e +
                " and setting default to false.");
        }

        return false;
    }

    /**
     * Authenticates the given session token by validating it as a
     * bpjava session token.
     * @param sessionToken
     * @return the user details of the validated token
     * @throws NBSLException
     */
    @Override
    public UserInfoResponse authenticate(String sessionToken) throws NBSLException
    {
        // Delegates entirely to the bpjava token check, so the admin flag and the auth domain in
        // the response come from that method.
        return validateBpjavaSessionToken(sessionToken);
    }

    /**
     * Validates the bpjava session token through NBSL and
     * retrieves the User details.
     * @param bpjavaSessionToken
     * @return the user details and admin status
     * @throws NBSLException
     */
    public UserInfoResponse validateBpjavaSessionToken(String bpjavaSessionToken) throws NBSLException
    {
                String who = "validateBpjavaSessionToken->";

        try {
            LOGGER.debug(who + "Invoking getHostSession NBSL");
            // Ensures hsFactoryInst exists; the token is checked by the factory itself rather than
            // through a session manager.
            getHostSession();

                        LOGGER.debug(who + "Calling NBSL validateBpjavaSessionToken");
                        // Out-parameter that the remote call fills with the admin flag, next to
                        // the UserInfo it returns.
                        BooleanHolder isUserAdmin = new BooleanHolder();

                        UserInfo user = hsFactoryInst.validateBpjavaSessionToken(bpjavaSessionToken,
                                                                                 isUserAdmin);
            // A null user becomes NBSLException code 227 with the message UserInfo not found, so
            // callers get an exception rather than a null response.
            if (user == null) {
                LOGGER.error(who + "Null UserInfo object returned from validateBpjavaSessionToken()");
                throw new NBSLException( 227,"UserInfo not found");
            }
            // Each pair of backslash characters becomes one, so a name returned with two
            // backslashes between domain and user leaves with one; a null userName would throw
            // NullPointerException here.
            user.userName = user.userName.replace("\\\\","\\");

            LOGGER.debug(who + "NBSL validateBpjavaSessionToken successful. UserInfo details retrieved -> UserName:" +
                         user.userName +
                         ", domainName:" + user.domainName +
                         ", isUserAdmin:" + isUserAdmin.value);
            // The domain name is kept both inside the wrapped UserInfo and as the response's auth
            // domain name.
            UserInfoResponse userInfoResponse = new UserInfoResponse(user, isUserAdmin.value);
            userInfoResponse.setAuthDomainName(user.domainName);
            return userInfoResponse;
        } catch (NBSLOpException e) {
            LOGGER.error(who + "NBSL validateBpjavaSessionToken failed with error:" +
                         e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("validateBpjavaSessionToken", e);
            LOGGER.error(who + "Resetting host session after SystemException");
            pingHostSessionResetIfRequired();
            // After the ping or reset, the whole validation runs again with the same token; a
            // second OBJECT_NOT_EXIST throws code 25 from handleSystemException.
            return  validateBpjavaSessionToken(bpjavaSessionToken); // Retry once after reset
        } catch ( SystemException e) {
            handleSystemException("validateBpjavaSessionToken", e);
            LOGGER.error(who + "Resetting host session after SystemException");
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "Unable to connect to NBSL: getHostSession failed", e );
        }
    }

    /**
     * Asks the client query facet how NBSL classifies hostName; HT_NONSERVER is only the initial
     * value, since success replaces it and every failure throws or retries.
     */
    public HostType checkHostType(String hostName) {
        String who = "checkHostType";
        HostType htResult = HostType.HT_NONSERVER;
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl checkHostType for host:" + hostName);
            cltMgr = getHostSession().getClientManager();
            clientQueryFacet = ClientQueryFacetHelper.narrow(cltMgr.aqueryFacet());
            // The facet is narrowed from the manager's generic aqueryFacet; both references are
            // released in finally, and the retry fetches fresh ones through a new session if a
            // reset happened.
            htResult = clientQueryFacet.checkHostType(hostName);
        }
        catch (NBSLOpException e) {
            LOGGER.error("NBSL checkHostType method for host:"+ hostName +
                "is failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("checkHostType", e);
            pingHostSessionResetIfRequired();
            return  checkHostType(hostName); // Retry once after reset
        }
        catch (SystemException e) {
            handleSystemException("checkHostType", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e );
        } finally {
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }

        LOGGER.info("checkHostType for hostname: " + hostName + " returned host type:" + htResult);
        return htResult;
    }

    /**
     * Lists hosts with their application-cluster details; the device manager is asked for query
     * facet 1, which is narrowed to DriveQueryFacet before the call.
     */
    public HostInfo[] populateHostInfoWithAppClusterList() {
        String who = "populateHostInfoWithAppClusterList";

        HostInfo[] hostInfo = null;
        DeviceManager devMgr = null;
        DriveQueryFacet deviceQueryFacet = null;

        try{
            LOGGER.debug("calling nbsl getHostWithClusterInfoList");
            devMgr = getHostSession().getDeviceManager();
            deviceQueryFacet = DriveQueryFacetHelper.narrow(devMgr.aqueryFacet(1));
            hostInfo = deviceQueryFacet.getHostWithClusterInfoList();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL populateAppClusterList method is failed with error: " +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("populateHostInfoWithAppClusterList", e);
            pingHostSessionResetIfRequired();
            LOGGER.error("Object does not exist.");
            return  populateHostInfoWithAppClusterList(); // Retry once after reset
        } catch(NBSLException e) {
            LOGGER.error("Exception:"+e.getMessage());
            throw e;
        } catch (SystemException e) {
            handleSystemException("populateHostInfoWithAppClusterList", e);
            // General CORBA failures here neither ping nor reset the session, unlike the
            // OBJECT_NOT_EXIST branch above.
            throw new NBSLException(25, "getHostInfo failed", e);
        } finally {
            if (Objects.nonNull(deviceQueryFacet)) {
                deviceQueryFacet._release();
            }
            if (Objects.nonNull(devMgr)) {
                devMgr._release();
            }
        }
        return hostInfo;
    }


    /**
     * Returns the version number NBSL reports for hostName as a long; 0 is only the initializer
     * and is replaced on success.
     */
    public long checkHostVersion(String hostName) {
        String who = "checkHostVersion";
        long hvResult = 0;
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        try {
           LOGGER.debug("calling nbsl checkHostVersion for host:" + hostName);
           cltMgr = getHostSession().getClientManager();
           clientQueryFacet = ClientQueryFacetHelper.
               narrow(cltMgr.aqueryFacet());

           hvResult = clientQueryFacet.checkHostVersion(hostName);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL checkHostVersion method for host:" + hostName +
                "is failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException( e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("checkHostVersion", e);
            pingHostSessionResetIfRequired();
            return  checkHostVersion(hostName); // Retry once after reset
        }
       catch (SystemException e) {
            handleSystemException("checkHostVersion", e);
            throw new NBSLException( 25, "getHostSession failed");
        } finally {
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }

       return hvResult;
    }

    /**
     * Same pattern as checkHostType, but calls checkServerHostType on the client query facet;
     * HT_NONSERVER is again only an initializer.
     */
    public HostType checkServerHostType(String hostName) {
        String who = "checkServerHostType";
        HostType htResult = HostType.HT_NONSERVER;
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl checkServerHostType for host:" + hostName);
            cltMgr = getHostSession().getClientManager();
            clientQueryFacet = ClientQueryFacetHelper.narrow(cltMgr.aqueryFacet());
            htResult = clientQueryFacet.checkServerHostType(hostName);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL checkServerHostType method for host: "+ hostName +
                " failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("checkServerHostType", e);
            pingHostSessionResetIfRequired();
            return  checkServerHostType(hostName); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("checkServerHostType", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }

        LOGGER.info("checkServerHostType for hostname: " + hostName + " returned host type:" + htResult);
        return htResult;
    }

    /**
     * Asks NBSL whether hostName belongs to hostList; the primitive result is boxed on return, and
     * the retry path also returns a boxed primitive, so the answer is never null.
     */
    public Boolean isValidHostInHostList(String hostName, String[] hostList) {
        String who = "isValidHostInHostList";
        boolean result = true;
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl isValidHostInHostList for hostname:" + hostName);
            cltMgr = getHostSession().getClientManager();
            clientQueryFacet = ClientQueryFacetHelper.narrow(cltMgr.aqueryFacet());
            result = clientQueryFacet.isHostBelongsToHostList(hostName, hostList);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL isValidHostInHostList method hostname:" + hostName +
                " is failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("isValidHostInHostList", e);
            pingHostSessionResetIfRequired();
            return  isValidHostInHostList(hostName, hostList); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("isValidHostInHostList", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e );
        } finally {
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }
        LOGGER.info("isValidHostInHostList for host:" + hostName + " returned result:" + result);
        return result;
    }

    /**
     * Passes the combined name and the flag to the factory, which fills two StringHolder
     * out-parameters; only the domain holder's value is returned, and the user-name holder is used
     * just for logging.
     */
    public String splitAndSanitizeUserDomainName(String userNameWithDomainName, short getActualDomainNameFlag) {
        String who = "splitAndSanitizeUserDomainName";
        LOGGER.debug("calling nbsl splitAndSanitizeUserDomainName for user:" + userNameWithDomainName);
        StringHolder userName = new StringHolder();
        StringHolder uniqueDomainName = new StringHolder();


        try {
            getHostSession();
            // hsFactoryInst is set by the getHostSession call just above; calling toString on a
            // holder value left null would throw NullPointerException in the log line that
            // follows.
            hsFactoryInst.splitAndSanitizeUserDomainName(userNameWithDomainName, userName,
                uniqueDomainName, getActualDomainNameFlag);
            LOGGER.debug("Sanitized username is:" + userName.value.toString() + " and domain Name is:" +
                uniqueDomainName.value.toString());
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL splitAndSanitizeUserDomainName failed with error: " + e.getClass().getName() +
                ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("splitAndSanitizeUserDomainName", e);
            pingHostSessionResetIfRequired();
            return  splitAndSanitizeUserDomainName(userNameWithDomainName, getActualDomainNameFlag); // Retry
            // once after reset
        } catch (SystemException e) {
            handleSystemException("splitAndSanitizeUserDomainName", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e );
        }
        return uniqueDomainName.value.toString();
    }

    /**
     * Reads the local cluster or host name from the factory through a StringHolder out-parameter
     * and returns its value.
     */
    public String getClusterOrHostName() {
        String who = "getClusterOrHostName";
        LOGGER.debug("calling nbsl getClusterOrHostName to get Host Name");
        StringHolder hostName = new StringHolder();

        try {
            getHostSession();
            hsFactoryInst.getClusterOrHostName(hostName);
            LOGGER.debug("Host name is :" + hostName.value.toString());

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getClusterOrHostName failed with error: " + e.getClass().getName() +
                ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getClusterOrHostName", e);
            pingHostSessionResetIfRequired();
            return  getClusterOrHostName(); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getClusterOrHostName", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e );
        }
        return hostName.value.toString();
    }

    /**
     * Returns the same kind of name as getClusterOrHostName, but takes it from the client query
     * facet of a session manager, which is why the references must be released in finally.
     */
    public String getClusterOrClientName() {
        String who = "getClusterOrClientName";
        LOGGER.debug("calling nbsl getClusterOrClientName to get Host Name");
        StringHolder hostName = new StringHolder();
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        try {
           cltMgr = getHostSession().getClientManager();
           clientQueryFacet = ClientQueryFacetHelper.narrow(cltMgr.aqueryFacet());
           clientQueryFacet.getClusterOrClientName(hostName);
           LOGGER.debug("Host name is :" + hostName.value.toString());

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getClusterOrClientName failed with error: "+
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getClusterOrClientName", e);
            pingHostSessionResetIfRequired();
            return getClusterOrClientName(); // Retry once after reset
        } catch ( SystemException e) {
            handleSystemException("getClusterOrClientName", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }
        return hostName.value.toString();
    }

    /**
     * Lists open storage servers through the disk service query facet and returns the array as
     * NBSL gives it, with no filtering.
     */
    public StorageServerInfo[] getOpenStorageServersList() {
        String who = "getOpenStorageServersList";
        StorageServerInfo[] storageServerInfo = null;
        DiskServiceManager dsmMgr= null;
        DiskServiceQueryFacet dsmQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl getOpenStorageServersList");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmQueryFacet = DiskServiceQueryFacetHelper.narrow(dsmMgr.aqueryFacet());
            storageServerInfo = dsmQueryFacet.getOpenStorageServersList();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getOpenStorageServersList failed with error: " +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch(OBJECT_NOT_EXIST e) {
            handleSystemException("getOpenStorageServersList", e);
            pingHostSessionResetIfRequired();
            return  getOpenStorageServersList(); // Retry once after reset
        }
        catch (SystemException e) {
            handleSystemException("getOpenStorageServersList", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
           if (Objects.nonNull(dsmQueryFacet)) {
               dsmQueryFacet._release();
           }
           if (Objects.nonNull(dsmMgr)) {
               dsmMgr._release();
           }
        }
        return storageServerInfo;
    }

    /**
     * Fetches the configuration items of one storage server through the disk service query facet.
     */
    public StorageServerConfigItem[] getStorageServerConfig(StorageServer storageServer) {

        String who = "getStorageServerConfig";
        StorageServerConfigItem[] storageConfigItems = null;
            DiskServiceManager dsmMgr= null;
            DiskServiceQueryFacet dsmQueryFacet = null;
            try {
                LOGGER.debug("calling nbsl getStorageServerConfig");
                dsmMgr = getHostSession().getDiskServiceManager();
                dsmQueryFacet = DiskServiceQueryFacetHelper.narrow(dsmMgr.aqueryFacet());
                storageConfigItems = dsmQueryFacet.getStorageServerConfig(storageServer);
            } catch (NBSLOpException e) {
                // Error code 16 skips the error log line but is still rethrown wrapped, so callers
                // see it like any other NBSL failure.
                if(e.errRecSeq[0].errorCode != 16)
                {
                   LOGGER.error("NBSL getStorageServerConfig failed with error: " + e.getLocalizedMessage() );
                }
                throw new NBSLException(e);
            } catch(OBJECT_NOT_EXIST e) {
                handleSystemException("getStorageServerConfig", e);
                pingHostSessionResetIfRequired();
                return  getStorageServerConfig(storageServer); // Retry once after reset
            } catch (SystemException e) {
                handleSystemException("getStorageServerConfig", e);
                pingHostSessionResetIfRequired();
                throw new NBSLException( 25, "getHostSession failed", e );
            } finally {
                if (Objects.nonNull(dsmQueryFacet)) {
                    dsmQueryFacet._release();
                }
                if (Objects.nonNull(dsmMgr)) {
                    dsmMgr._release();
                }
            }

            return storageConfigItems;
    }

    /**
     * The data class, unit name and retention level go into a SourcePropertiesImpl; only the
     * slpSeq field of the returned TargetInfo reaches the caller.
     */
    public String[] getImportSLPsForStuFromTargetMaster(String targetMaster, String dataClass,
        String stuName, int retentionLevel) {

        String who = "getImportSLPsForStuFromTargetMaster";
        InterDomainManager intDMgr = null;
        InterDomainQueryFacet intDQueryFacet = null;
        String[] importSLPs = null;

        try {
            LOGGER.debug("calling nbsl getImportSLPsFromStuFromTargetMaster");
            SourcePropertiesImpl sourceProperties = new SourcePropertiesImpl();
            sourceProperties.dataClassification = dataClass;
            sourceProperties.stuName = stuName;
            sourceProperties.retentionType = retentionLevel;

            intDMgr = getHostSession().getInterDomainManager();
            intDQueryFacet = InterDomainQueryFacetHelper.narrow(intDMgr.aqueryFacet());
            TargetInfo targetInfo = intDQueryFacet.getImportSLPsForStuFromTargetMaster(targetMaster,
                sourceProperties);
            // The other fields of TargetInfo are dropped; if NBSL returned no SLPs, this is
            // whatever sequence it sent, and Arrays.toString below prints null for a null array.
            importSLPs = targetInfo.slpSeq;
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getImportSLPsForStuFromTargetMaster failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getImportSLPsForStuFromTargetMaster", e);
            pingHostSessionResetIfRequired();
            return  getImportSLPsForStuFromTargetMaster(targetMaster, dataClass, stuName, retentionLevel); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getImportSLPsForStuFromTargetMaster", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
           if (Objects.nonNull(intDQueryFacet)) {
               intDQueryFacet._release();
           }
           if (Objects.nonNull(intDMgr)) {
               intDMgr._release();
           }
        }
        LOGGER.debug("getImportSLPsFromStuFromTargetMaster returned: " + Arrays.toString(importSLPs));
        return importSLPs;
    }

    /**
     * Returns all data classification entries from the storage service query facet; the debug line
     * uses Arrays.toString, which prints null rather than failing if nothing came back.
     */
    public DataClassificationInfo[] getDataClassificationList() {
        String who = "getDataClassificationList";
        DataClassificationInfo[] dataClassInfos = null;
        StorageServiceManager serviceMgr = null;
        StorageServiceQueryFacet serviceQueryFacet = null;

        try {
            LOGGER.debug("calling nbsl getDataClassificationList");
            serviceMgr = getHostSession().getStorageServiceManager();
            serviceQueryFacet = StorageServiceQueryFacetHelper.narrow(serviceMgr.aqueryFacet());
            dataClassInfos = serviceQueryFacet.getDataClassificationInfos();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getDataClassificationList failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);

        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("getDataClassificationList", oe);
            pingHostSessionResetIfRequired();
            return getDataClassificationList(); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getDataClassificationList", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(serviceQueryFacet)) {
                serviceQueryFacet._release();
            }
            if (Objects.nonNull(serviceMgr)) {
                serviceMgr._release();
            }
        }
        LOGGER.debug("getDataClassificationList returned: " +  Arrays.toString(dataClassInfos));
        return dataClassInfos;
    }

    /**
     * Returns every storage unit group through getAllStorageGroupInfo; the debug dump is guarded
     * so the array is not stringified when debug logging is off.
     */
    public StorageUnitGroupInfo[] getStorageUnitGroupInfoList() {
        String who = "getStorageUnitGroupInfoList";
        StorageUnitGroupInfo[] storageGroupListInfo = null;
        StorageUnitManager storageGroupMgr = null;
        StorageUnitQueryFacet storageGroupQF = null;

        try {
             LOGGER.debug("calling nbsl getStorageUnitGroupInfoList");
             storageGroupMgr =  getHostSession().getStorageUnitManager();
             storageGroupQF = StorageUnitQueryFacetHelper.narrow(storageGroupMgr.aqueryFacet());
             storageGroupListInfo = storageGroupQF.getAllStorageGroupInfo();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getStorageUnitGroupInfoList failed with error:", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("getStorageUnitGroupInfoList", oe);
            pingHostSessionResetIfRequired();
            return getStorageUnitGroupInfoList(); // Retry once after reset
        } catch (SystemException e) {
            // This general-failure branch has no ping or reset, so the cached session stays as it
            // is.
            handleSystemException("getStorageUnitGroupInfoList", e);
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
           if (Objects.nonNull(storageGroupQF)) {
               storageGroupQF._release();
           }
           if (Objects.nonNull(storageGroupMgr)) {
               storageGroupMgr._release();
           }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getStorageUnitGroupInfoList returned: " +  Arrays.toString(storageGroupListInfo));
        }

        return storageGroupListInfo;
    }

    /**
     * Lists every disk group known to NBSL through the disk service query facet.
     */
    public DiskGroupInfo[] getAllNBDiskGroupInfoList() {
        String who = "getAllNBDiskGroupInfoList";
        DiskGroupInfo[] diskGroupInfoList = null;
        DiskServiceManager diskServiceMgr = null;
        DiskServiceQueryFacet diskServiceQF = null;

        try {
            LOGGER.debug("calling nbsl getAllNBDiskGroupInfoList");
            diskServiceMgr = getHostSession().getDiskServiceManager();
            diskServiceQF  = DiskServiceQueryFacetHelper.narrow(diskServiceMgr.aqueryFacet());
            diskGroupInfoList = diskServiceQF.getAllNBDiskGroupInfoList();

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getAllNBDiskGroupInfoList failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("getAllNBDiskGroupInfoList", oe);
            pingHostSessionResetIfRequired();
            return getAllNBDiskGroupInfoList(); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getAllNBDiskGroupInfoList", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(diskServiceQF)) {
                diskServiceQF._release();
            }
            if (Objects.nonNull(diskServiceMgr)) {
                diskServiceMgr._release();
            }
        }
        // Reading length assumes a non-null array; a null from NBSL would throw
        // NullPointerException here, after the facets have already been released.
        LOGGER.debug("getAllNBDiskGroupInfoList returned: " + diskGroupInfoList.length + " items");
        return diskGroupInfoList;
    }

    /**
     * Looks up one disk pool by building a query DiskGroup whose name and objId are both the pool
     * name; for example pool p1 on host m1 of type t1 is sent as name p1, objId p1, DSM::master=m1
     * and DSM::servertype=t1.
     */
    public DiskGroupInfo getNBDiskGroupInfo(String hostName, String diskPoolName, String serverType) {
        String who = "getNBDiskGroupInfo";
        DiskGroupInfo diskGroupInfo = null;
        DiskServiceManager diskServiceMgr = null;
        DiskServiceQueryFacet diskServiceQF = null;

        try {
            LOGGER.debug("calling nbsl getNBDiskGroupInfo");
            diskServiceMgr = getHostSession().getDiskServiceManager();
            diskServiceQF  = DiskServiceQueryFacetHelper.narrow(diskServiceMgr.aqueryFacet());

            //create diskGroup object
            DiskGroup diskGroup = new DiskGroupImpl();
            diskGroup.name = diskPoolName;
            diskGroup.objId = diskPoolName;

            // Sequence fields are given empty arrays instead of null, because CORBA marshalling
            // cannot send a null sequence.
            diskGroup.properties = new Property[DSM_PROP_NUMS];
            diskGroup.expansion = new ExpansionAttribute[0];

            // Every property slot is created, each with its own empty expansion array, before the
            // named writes below; indexing an unfilled slot would hit null.
            for(int nIndex = 0; nIndex < DSM_PROP_NUMS; nIndex++) {
                diskGroup.properties[nIndex] = new PropertyImpl();
                diskGroup.properties[nIndex].expansion = new ExpansionAttribute[0];
            }
            diskGroup.properties[0].name = DSM_PROP_MASTER;
            diskGroup.properties[0].value = hostName;

            diskGroup.properties[1].name = DSM_PROP_SERVERTYPE;
            diskGroup.properties[1].value = serverType;


            //call nbsl
            diskGroupInfo = diskServiceQF.getNBDiskGroupInfo(diskGroup);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getNBDiskGroupInfo failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("getNBDiskGroupInfo", oe);
            pingHostSessionResetIfRequired();
            return getNBDiskGroupInfo(hostName, diskPoolName, serverType); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getNBDiskGroupInfo", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(diskServiceQF)) {
                diskServiceQF._release();
            }
            if (Objects.nonNull(diskServiceMgr)) {
                diskServiceMgr._release();
            }
        }
        LOGGER.debug("getNBDiskGroupInfo returned object with name: " + diskGroupInfo.name);
        return diskGroupInfo;
    }

    /**
     * Sends a changed disk group through the modify facet with refresh passed through unchanged,
     * and returns the group info NBSL reports back.
     */
    public DiskGroupInfo updateNBDiskGroup(DiskGroup diskGroup, Boolean refresh) {
        String who = "updateNBDiskGroup";
        DiskGroupInfo diskGroupInfo = null;
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl updateNBDiskGroup");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            diskGroupInfo = dsmModifyFacet.updateNBDiskGroup(diskGroup, refresh);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL updateNBDiskGroup failed with error:" + e.getLocalizedMessage());
            throw new NBSLException( e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("updateNBDiskGroup", oe);
            pingHostSessionResetIfRequired();
            return updateNBDiskGroup(diskGroup, refresh); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("updateNBDiskGroup", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }
        // Reading name assumes NBSL returned an object; a null here would throw
        // NullPointerException after finally has run.
        LOGGER.debug("updateNBDiskGroup returned object with name: " + diskGroupInfo.name);
        return diskGroupInfo;
    }

    /**
     * Attaches a storage server to a disk group; nothing is returned, so success is simply the
     * absence of an exception.
     */
    public void addStorageServerToDiskGroup(DiskGroup diskGroup, StorageServer storageServer) {
        String who = "addStorageServerToDiskGroup";
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl addStorageServerToDiskGroup");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            dsmModifyFacet.addStorageServer(diskGroup, storageServer);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL addStorageServerToDiskGroup  failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("addStorageServerToDiskGroup", oe);
            pingHostSessionResetIfRequired();
            // When the retry returns, control falls through this outer call's finally, which
            // releases any references it fetched, and then reaches the trailing return.
            addStorageServerToDiskGroup(diskGroup, storageServer); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("addStorageServerToDiskGroup", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }
        return;
    }

    /**
     * Mirror of addStorageServerToDiskGroup that calls deleteStorageServer with the same two
     * arguments and the same retry and release handling.
     */
    public void deleteStorageServerFromDiskGroup(DiskGroup diskGroup, StorageServer storageServer) {
        String who = "deleteStorageServerFromDiskGroup";
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl deleteStorageServerFromDiskGroup");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            dsmModifyFacet.deleteStorageServer(diskGroup, storageServer);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL deleteStorageServerFromDiskGroup failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("deleteStorageServerFromDiskGroup", oe);
            pingHostSessionResetIfRequired();
            deleteStorageServerFromDiskGroup(diskGroup, storageServer); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("deleteStorageServerFromDiskGroup", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }
        return;
    }

    /**
     * Returns every license key with its type from the license query facet.
     */
    public LicKeyWithTypeInfo[] getAllLicenseWithTypeInfo() {
        String who = "getAllLicenseWithTypeInfo";
        LicKeyWithTypeInfo[] licKeyInfos = null;
        LicenseManager licMgr = null;
        LicQueryFacet licQF = null;

        try {
            licMgr = getHostSession().getLicenseManager();
            licQF = LicQueryFacetHelper.narrow(licMgr.aqueryFacet());
            licKeyInfos = licQF.getAllLicWithTypeInfo();
            // Reading length assumes a non-null array from NBSL.
            LOGGER.error("returning license infos, count: " + licKeyInfos.length);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getAllLicenseWithTypeInfo failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("getAllLicenseWithTypeInfo", oe);
            pingHostSessionResetIfRequired();
            return getAllLicenseWithTypeInfo(); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getAllLicenseWithTypeInfo", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(licQF)) {
                licQF._release();
            }
            if (Objects.nonNull(licMgr)) {
                licMgr._release();
            }
        }
        return licKeyInfos;
    }

        /**
         * Writes message to the error log at the severity's integer value; the job manager takes
         * the call itself, so no facet is narrowed and only the manager is released.
         */
        public void logToErrorLog(String message, LogSeverity severity) {
        String who = "logToErrorLog";
        JobManager jobMgr = null;

        try {
            LOGGER.debug("calling nbsl logToErrorLog() to log:" + message + ", with severity:" + severity.getValue());
            jobMgr = getHostSession().getJobManager();
            jobMgr.logToErrorLog(message, severity.getValue());
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL logToErrorLog failed to log:" + message +
                ", error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("logToErrorLog", oe);
            pingHostSessionResetIfRequired();
            // The retried call logs its own success line, and the return stops this outer call
            // from logging a second one.
            logToErrorLog(message, severity);
            return;
        } catch (SystemException e) {
            handleSystemException("logToErrorLog", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(jobMgr)) {
                jobMgr._release();
            }
        }
        LOGGER.info("logToErrorLog successfuly logged:" + message);
    }

    /**
     * Checks a URI with the NBSL URI facet; an invalid one becomes a URISyntaxException whose
     * reason is the error code, a colon and a space, then the localized and additional messages
     * with no separator; for example code 5, bad  and scheme give 5: bad scheme.
     */
    public void validateURISyntax(String uri) throws
        URISyntaxException {
        String who = "validateURISyntax";
        NCFManager ncfManager = null;
        URIFacet uriFacet = null;
        try {
            ncfManager = getHostSession().getNCFManager();
            uriFacet = URIFacetHelper.narrow(ncfManager.getURIFacet());
            FailedReasonHolder failedReasonHolder = new FailedReasonHolder();
            // FailedReasonHolder is filled by the remote call only when it reports false, which is
            // the only case where it is read.
            boolean isValidURI = uriFacet.validateSyntax(uri, failedReasonHolder);
            if(!isValidURI)
            {
                FailedReason failedReason =  failedReasonHolder.value;
                LOGGER.debug("validateURISyntax: URI validation failed with the " +
                    "error code: " + failedReason.errorCode +
                    "," + failedReason.localizedMsg + " " +
                    failedReason.additionalMsg +
                    "," + failedReason.location);
                // URISyntaxException is neither NBSLOpException nor a SystemException, so none of
                // the catches below take it; it leaves the method after finally releases both
                // references.
                throw new URISyntaxException(uri,
                    failedReason.errorCode +
                    ": " + failedReason.localizedMsg + failedReason.additionalMsg );
            }

        } catch (NBSLOpException e) {
            LOGGER.error("Exception occurred in validateURISyntax: " +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("validateURISyntax", oe);
            pingHostSessionResetIfRequired();
            // A URISyntaxException from the retried call propagates out of this catch block to the
            // caller unchanged.
            validateURISyntax(uri);
            return;
        } catch (SystemException excp) {
            handleSystemException("validateURISyntax", excp);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "Unable to connect to NBSL.", excp);
        } finally {
            if (Objects.nonNull(uriFacet)) {
                uriFacet._release();
            }
            if (Objects.nonNull(ncfManager)) {
                ncfManager._release();
            }
        }
    }

    /**
     * Works in two steps with separate error handling: first the policy manager and its generic
     * control facet are fetched, then the facet is narrowed and asked to validateHyperVCredential
     * for hyperVname; only a status of OK, ignoring case, counts as valid.
     */
    public Boolean validateHyperVMachine(String hyperVname) {
        String who = "validateHyperVMachine";
        ControlFacet controlFacet = null;
        PolicyManager policyManager = null;

        try {
            policyManager = getHostSession().getPolicyManager();
            // If no policy manager comes back, controlFacet stays null and is passed as null to
            // the narrow in the second step.
            if (policyManager != null)
                controlFacet = policyManager.acontrolFacet();

        } catch (NBSLOpException e) {
            LOGGER.error("Exception occurred in validateHyperVMachine: " +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        }

        catch (SystemException excp) {
            // This step catches OBJECT_NOT_EXIST through the general SystemException branch, so
            // there is no retry, but the session is still pinged and reset if needed.
            handleSystemException("validateHyperVMachine", excp);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "Unable to connect to NBSL.", excp);
        }

        VMVirtualServerCredStatus status  = null;

        // The first block has no finally; both references are released by the finally of this
        // second block.
        try {

             status = PolicyControlFacetHelper.narrow(controlFacet).validateHyperVCredential(hyperVname);
        }
        catch (NBSLOpException e) {
            LOGGER.error("Exception occurred in validateHyperVMachine: " +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        }
        catch (NO_PERMISSION ne) {
            LOGGER.error("Exception occurred in validateHyperVMachine: " +
                ne.getClass().getName() + ": ", ne);
            throw new NBSLException(25, "Unable to connect to NBSL.", ne);
        }
        catch (TIMEOUT e) {
            LOGGER.error("Exception occurred in validateHyperVMachine: " +
                            e.getClass().getName() + ": ", e);
                    throw new NBSLException(25, "Unable to connect to NBSL.", e);
        }catch (SystemException e) {
        handleSystemException("validateHyperVMachine", e);
        throw new NBSLException(25, "Unable to connect to NBSL.", e);
        }
            finally {
                if (Objects.nonNull(controlFacet)) {
                    controlFacet._release();
                }
                if (Objects.nonNull(policyManager)) {
                    policyManager._release();
                }
        }
        // OK in any letter case, such as ok or Ok, gives true; any other text, including an empty
        // string, gives false.
        if (status.errString.equalsIgnoreCase("OK"))
        return true;
        else
        return false;

    }

    /**
     * Creates a disk group on one storage server with the given full DiskVolume objects in a
     * single remote call, and returns what NBSL reports.
     */
    public DiskGroupInfo createDiskGroupWithFullDiskVolume(DiskGroup diskGroup, StorageServer storageServer, DiskVolume[] diskVolumes) {
        String who = "createDiskGroupWithFullDiskVolume";
        DiskGroupInfo diskGroupInfo = null;
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl createDiskGroupWithFullDiskVolume");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            diskGroupInfo = dsmModifyFacet.createDiskGroupWithFullDiskVolume(diskGroup, storageServer, diskVolumes);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL createDiskGroup failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("createDiskGroupWithFullDiskVolume", oe);
            pingHostSessionResetIfRequired();
            return createDiskGroupWithFullDiskVolume(diskGroup, storageServer, diskVolumes);
        } catch (SystemException e) {
            handleSystemException("createDiskGroupWithFullDiskVolume", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }

        return diskGroupInfo;
    }

    /**
     * Creates a disk group across several storage servers and identifies the volumes by name
     * rather than passing DiskVolume objects.
     */
    public DiskGroupInfo createDiskGroupBySTServers(DiskGroup diskGroup, StorageServer[] storageServers, String[] diskVolumeNames) {
        String who = "createDiskGroupBySTServers";
        DiskGroupInfo diskGroupInfo = null;
        DiskServiceManager dsmMgr = null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl createDiskGroupBySTServers");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            diskGroupInfo = dsmModifyFacet.createDiskGroupBySTServers(diskGroup, storageServers, diskVolumeNames);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL createDiskGroupBySTServers failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("createDiskGroupBySTServers", oe);
            pingHostSessionResetIfRequired();
            return createDiskGroupBySTServers(diskGroup, storageServers, diskVolumeNames);
        } catch (SystemException e) {
            handleSystemException("createDiskGroupBySTServers", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }

        return diskGroupInfo;
    }

    /**
     * Adds a storage unit and returns the success flag from NBSL; status needs no initializer
     * because every path either assigns it from the remote call or leaves by a throw or a retried
     * return.
     */
    public Boolean addStorageUnitInfo(StorageUnitInfo storageUnitInfo ) {
        String who = "addStorageUnitInfo";
        StorageUnitManager stuMgr= null;
        StorageUnitModifiableFacet stuModifyFacet = null;
        Boolean status ;

        try {
            LOGGER.debug("calling nbsl addStorageUnitInfo");
            stuMgr = getHostSession().getStorageUnitManager();
            stuModifyFacet = StorageUnitModifiableFacetHelper.narrow(stuMgr.amodifyFacet());
            status = stuModifyFacet.addStorageUnitInfo(storageUnitInfo);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL addStorageUnitInfo failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("addStorageUnitInfo", oe);
            pingHostSessionResetIfRequired();
            return addStorageUnitInfo(storageUnitInfo);
        } catch (SystemException e) {
            handleSystemException("addStorageUnitInfo", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(stuModifyFacet)) {
                stuModifyFacet._release();
            }
            if (Objects.nonNull(stuMgr)) {
                stuMgr._release();
            }
        }

        return status;
    }

    /**
     * Wraps the single unit name in a one-element array because the remote delete takes a
     * sequence; the returned Boolean is NBSL's answer for that batch of one.
     */
    public Boolean deleteStorageUnitInfo(String storageUnitName ) {
        String who = "deleteStorageUnitInfo";
        Boolean status = false;
        String[] seqDeleteSTU  = new String[1];
        StorageUnitManager stuMgr= null;
        StorageUnitModifiableFacet stuModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl deleteStorageUnitInfo");
            stuMgr = getHostSession().getStorageUnitManager();
            stuModifyFacet = StorageUnitModifiableFacetHelper.narrow(stuMgr.amodifyFacet());
            // The slot is filled only after the facet is obtained, but because the array is local
            // and rebuilt on each call, a retry starts from a fresh array.
            seqDeleteSTU[0] = storageUnitName;
            status = stuModifyFacet.deleteStorageUnitInfo(seqDeleteSTU);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL deleteStorageUnitInfo failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("deleteStorageUnitInfo", oe);
            pingHostSessionResetIfRequired();
            return deleteStorageUnitInfo(storageUnitName);
        }  catch (SystemException e) {
            handleSystemException("deleteStorageUnitInfo", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(stuModifyFacet)) {
                stuModifyFacet._release();
            }
            if (Objects.nonNull(stuMgr)) {
                stuMgr._release();
            }
        }

        return status;
    }

    /**
     * Lists disk volumes for the given storage servers with a ten-minute round-trip timeout on
     * this one query facet.
     */
    public DiskVolume[] getDiskVolumeListBySTServers(StorageServer[] storageServers) {
        String who = "getDiskVolumeListBySTServers";
        DiskVolume[] diskVolumes = null;
        DiskServiceManager diskServiceMgr = null;
        DiskServiceQueryFacet diskServiceQF = null;

        try {
            LOGGER.debug("calling nbsl getDiskVolumeListBySTServers");
            diskServiceMgr = getHostSession().getDiskServiceManager();

            // Using setTimeout utility method to override the timeout of nbsl for this call.
            LOGGER.debug("fetching cloud volume can take time, incresing nbsl timout to 10 minute.");
            // _set_policy_override returns a new reference that carries the timeout, so the facet
            // is narrowed from that returned object; calls through other references keep the ORB's
            // default timeout.
            org.omg.CORBA.Object object = setTimeout(
                NBSL_LONG_TIMEOUT_TEN_MINUTES, diskServiceMgr.aqueryFacet());

            diskServiceQF  = DiskServiceQueryFacetHelper.narrow(object);
            diskVolumes = diskServiceQF.getDiskVolumeListBySTServers(storageServers);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getDiskVolumeListBySTServers failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("getDiskVolumeListBySTServers", oe);
            pingHostSessionResetIfRequired();
            return getDiskVolumeListBySTServers(storageServers); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("getDiskVolumeListBySTServers", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(diskServiceQF)) {
                diskServiceQF._release();
            }
            if (Objects.nonNull(diskServiceMgr)) {
                diskServiceMgr._release();
            }
        }
        // Reading length assumes a non-null result from NBSL.
        LOGGER.debug("getAllNBDiskGroupInfoList returned: " +  diskVolumes.length + " items");
        return diskVolumes;
    }

    /**
     * Creates a disk volume through createDiskVolumeEx, passing both the creation parameters and
     * the volume object, and returns the volume NBSL reports.
     */
    public DiskVolume createDiskVolume(DiskVolumeCreationInfo createInfo, DiskVolume diskVolume) {
        String who = "createDiskVolume";
        DiskVolume ret = null;
        DiskServiceManager diskServiceMgr = null;
        DiskServiceModifiableFacet diskServiceQF = null;

        try {
            LOGGER.debug("calling nbsl createDiskVolume");
            diskServiceMgr = getHostSession().getDiskServiceManager();
            diskServiceQF = DiskServiceModifiableFacetHelper.narrow(
                            diskServiceMgr.amodifyFacet());

            ret = diskServiceQF.createDiskVolumeEx(createInfo, diskVolume);
        } catch (NBSLOpException ex) {
            LOGGER.error("NBSL createDiskVolume failed with error:" + ex.getLocalizedMessage());
            throw new NBSLException(ex);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("createDiskVolume", oe);
            pingHostSessionResetIfRequired();
            return createDiskVolume(createInfo, diskVolume);
        } catch (SystemException ex) {
            handleSystemException("createDiskVolume", ex);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", ex);
        } finally {
            if (Objects.nonNull(diskServiceQF)) {
                diskServiceQF._release();
            }
            if (Objects.nonNull(diskServiceMgr)) {
                diskServiceMgr._release();
            }
        }

        return ret;
    }

    /**
     * Returns replication-target strings for one volume of one disk group directly from inside the
     * try; finally still releases both references before the value reaches the caller.
     */
    public String[] getReplicationTargetInfoForSpecificDiskVolumeFromDB(DiskVolume diskVolume, DiskGroup diskGroup) {

        String who = "getReplicationTargetInfoForSpecificDiskVolumeFromDB";
        DiskServiceManager dsmMgr= null;
        DiskServiceQueryFacet dsmQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl getReplicationTargetInfoForSpecificDiskVolumeFromDB");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmQueryFacet = DiskServiceQueryFacetHelper.narrow(dsmMgr.aqueryFacet());
            return dsmQueryFacet.getReplicationTargetInfoForSpecificDiskVolumeFromDB(diskVolume, diskGroup);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getReplicationTargetInfoForSpecificDiskVolumeFromDB failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            // Unlike its neighbours, this branch does not retry: after the debug log and the ping
            // or reset, it throws code 25, so only a later call uses any new session.
            handleSystemException("getReplicationTargetInfoForSpecificDiskVolumeFromDB", oe);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "Object does not exist", oe);
        } catch (SystemException e) {
            handleSystemException("getReplicationTargetInfoForSpecificDiskVolumeFromDB", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmQueryFacet)) {
                dsmQueryFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }
    }

    /**
     * Creates a cloud bucket for the given storage servers and returns it as a DiskVolume.
     */
    public DiskVolume createCloudBucket(String cloudBucketName, StorageServer[] storageServers) {
        String who = "createCloudBucket";
        DiskVolume ret = null;
        DiskServiceManager diskServiceMgr = null;
        DiskServiceModifiableFacet diskServiceQF = null;

        try {
            LOGGER.debug("calling nbsl createCloudBucket");
            diskServiceMgr = getHostSession().getDiskServiceManager();
            diskServiceQF  = DiskServiceModifiableFacetHelper.narrow(diskServiceMgr.amodifyFacet());
            ret = diskServiceQF.createCloudBucketForSTS(cloudBucketName, storageServers);

        } catch(NBSLOpException  e) {
                LOGGER.error("NBSL createCloudBucketForSTS failed with error:" + e.getLocalizedMessage());
                throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe){
                handleSystemException("createCloudBucket", oe);
                pingHostSessionResetIfRequired();
                return createCloudBucket(cloudBucketName, storageServers); // Retry once after reset
        } catch (SystemException e) {
                handleSystemException("createCloudBucket", e);
                pingHostSessionResetIfRequired();
                throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(diskServiceQF)) {
                diskServiceQF._release();
            }
            if (Objects.nonNull(diskServiceMgr)) {
                diskServiceMgr._release();
            }
        }
        return ret;
    }

    /**
     * A null session means a reset has already happened, so there is nothing to test. Otherwise a
     * ping that throws drops both cached objects, and a ping that succeeds keeps them. The method
     * is synchronized with the getters, so a reset cannot interleave with building a new session.
     */
    synchronized void pingHostSessionResetIfRequired() {
        if (hostSessionInst == null) {
             LOGGER.error("Host session already reset..returning");
             return;
        }

        try {
            LOGGER.error("Performing ping..before final reset");

            // Any Exception, not only a CORBA one, counts as a failed ping and triggers the reset.
            hostSessionInst.ping();
        } catch (Exception e) {
            // performs reset of current host session object
            LOGGER.error("Ping failed with exception, now performing reset: " +
                e.getClass().getName() + ": ", e);
            resetHostSessionObjects();
            return;
        }

        // Ping successful, hence reset not required
        LOGGER.error("Ping successful, hence reset not required");
    }

    /**
     * Clears the factory as well as the session, so the next getHostSession reconnects through
     * getHostSessionFactory instead of asking a possibly dead factory for a session.
     */
    private synchronized void resetHostSessionObjects() {
        hostSessionInst = null;
        hsFactoryInst = null;
    }

    /**
     * Returns the cached session or creates one, building the factory first if needed; the session
     * name is localhost_WEB_, the context, an underscore and the current millisecond time, so
     * context ui at time 12345 gives localhost_WEB_ui_12345, and every rebuild gets a new name.
     */
    public synchronized HostSession getHostSession() {
        String who = "getHostSession";

        if (null == hostSessionInst) {
            LOGGER.error( who + "->Null host session");
            String hostName = "localhost";
            LOGGER.error(who + "->Establishing connection with NBSL on host :" + hostName);
            try {
                // Runs while holding this object's lock; getHostSessionFactory is synchronized on
                // the same object, and Java locks are reentrant, so the nested call does not
                // block.
                hostSessionInst = getHostSessionFactory().getHostSession(hostName + "_WEB_"
                                                                             + context + "_" + System.currentTimeMillis(), "en_US");
            } catch (ActionFailedException e) {
                LOGGER.error(who + "->Got action failed exception: " + e.getClass().getName() + ": ",e );
                throw new NBSLException(e);
            } catch (SystemException e) {
                handleSystemException(who, e);
                throw e;
            }
        }

        return hostSessionInst;
    }

    /**
     * Builds the factory once per reset cycle: it registers two portable-interceptor initializers
     * through ORB properties, connects to the HSFactory object of the nbsl service on localhost
     * with a null Subject, and narrows the reference it gets back.
     */
    private synchronized HostSessionFactory getHostSessionFactory() {
        String who = "getHostSessionFactory->";

        if (null == hsFactoryInst) {
            Subject subject = null;
            NBACInfo nbacInfo = new NBACInfo();
            String hostName = "localhost";

            // ORB properties for the interceptors.
            Properties nbslInterceptorProperties = new Properties();

            // Hooking NBSL logging context interceptor.
            LOGGER.debug(who + " hooking NBSL LoggingContextInitializer/Interceptor.");
            // A property named org.omg.PortableInterceptor.ORBInitializerClass plus a suffix is
            // the standard CORBA way to register an ORBInitializer; the value names the
            // initializer class, and the two entries differ only by suffix so neither overwrites
            // the other.
            nbslInterceptorProperties.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.NBSLLoggingContextInterceptor",
                "com.cyvira.nbsl.NBSLLoggingContextInitializer");

            // Hooking JWTTokenInfoInterceptor.
            LOGGER.debug(who +" hooking JWTTokenInfoInitializer/Interceptor.");
            nbslInterceptorProperties.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.JWTTokenInfoInterceptor",
                "com.cyvira.security.interceptor.JWTTokenInfoInitializer");

            LOGGER.debug(who +"connecting to nbsl..on host:"+hostName);
            // The valuetypes to register come from ValueTypeRegistration, and the interceptor
            // properties are attached to the connector before connectToServer is called.
            nbslService = new ServiceConnector(hostName, "nbsl", "HSFactory", subject,
                nbacInfo, ValueTypeRegistration.getValuetypesToRegister());

            // Hook in NBSL logging context and JWTTokenInfo Interceptor.
            nbslService.setOrbProperties(nbslInterceptorProperties);
            org.omg.CORBA.Object objRef = (org.omg.CORBA.Object) nbslService.connectToServer();

            // When no reference comes back, hsFactoryInst stays null, so the next getHostSession
            // tries the whole connection again.
            if (objRef == null) {
                LOGGER.error(NBSL_SERVICE_ERROR);
                throw new NBSLException(25, NBSL_SERVICE_ERROR);
            }

            LOGGER.debug(who + "fetching hsFactory");
            HostSessionFactory hsFactory = HostSessionFactoryHelper.narrow(objRef);
            if (hsFactory == null) {
                throw new RuntimeException("getHostSessionFactory: NBSL host session reference is NULL.");
            }
            // The field is assigned only after both checks pass, so a half-built factory is never
            // cached.
            hsFactoryInst = hsFactory;
        }
        return hsFactoryInst;
    }

    /**
     * Registers a storage server through the modify facet and returns the object that NBSL stored.
     */
    public StorageServer createStorageServer(StorageServer storageServer) {
        String who = "createStorageServer";
        StorageServer retStorageServer = null;
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl createStorageServer");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            retStorageServer = dsmModifyFacet.createStorageServer(storageServer);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL createStorageServer failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("createStorageServer", oe);
            pingHostSessionResetIfRequired();
            return createStorageServer(storageServer); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("createStorageServer", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }

        return retStorageServer;
    }

    /**
     * Sends the storage server to updateStorageServerDBOnly and returns what NBSL reports; which
     * data is updated is decided on the remote side.
     */
    public StorageServer updateStorageServerDBOnly(StorageServer storageServer) {
        String who = "updateStorageServerDBOnly";
        StorageServer retStorageServer = null;
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl updateStorageServerDBOnly");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            retStorageServer = dsmModifyFacet.updateStorageServerDBOnly(storageServer);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL updateStorageServerDBOnly failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("updateStorageServerDBOnly", oe);
            pingHostSessionResetIfRequired();
            return updateStorageServerDBOnly(storageServer); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("updateStorageServerDBOnly", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }
        return retStorageServer;
    }

    /**
     * Passes the storage server, user id, already encrypted password, key and connected media
     * server to NBSL unchanged; nothing here encrypts or checks them.
     */
    public void addSTSCredential(StorageServer storageServer, String userID, String encryptedPassword, String key, String connectedMediaServer) {
        String who = "addSTSCredential";
        DiskServiceManager dsmMgr = null;
        DiskServiceModifiableFacet mfDSM = null;

        try {
            LOGGER.debug("calling nbsl addSTSCredential");
            dsmMgr = getHostSession().getDiskServiceManager();
            mfDSM = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet()) ;
            mfDSM.addSTSCredential(storageServer, userID, encryptedPassword, key, connectedMediaServer);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL addSTSCredential failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("addSTSCredential", oe);
            pingHostSessionResetIfRequired();
            addSTSCredential(storageServer, userID, encryptedPassword, key, connectedMediaServer); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("addSTSCredential", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(mfDSM)) {
                mfDSM._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }
    }

    /**
     * Deletes a disk group, passing the DbMode straight through to the modify facet.
     */
    public void deleteDiskGroup(DiskGroup diskGroup, DbMode mode) {

        String who = "deleteDiskGroup";
        DiskServiceManager diskServiceMgr = null;
        DiskServiceModifiableFacet diskServiceModifiableQF = null;

        try {
            LOGGER.debug("calling nbsl deleteDiskGroup");
            diskServiceMgr = getHostSession().getDiskServiceManager();
            diskServiceModifiableQF  = DiskServiceModifiableFacetHelper.narrow(diskServiceMgr.amodifyFacet());

            diskServiceModifiableQF.deleteDiskGroup(diskGroup, mode);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL deleteDiskGroup failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("deleteDiskGroup", oe);
            pingHostSessionResetIfRequired();
            // The explicit return skips the success debug line below, which the retried call has
            // already written.
            deleteDiskGroup(diskGroup, mode);
            return;
        } catch (SystemException e) {
            handleSystemException("deleteDiskGroup", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(diskServiceModifiableQF)) {
                diskServiceModifiableQF._release();
            }
            if (Objects.nonNull(diskServiceMgr)) {
                diskServiceMgr._release();
            }
        }

        LOGGER.debug("deleteDiskGroup returned ");
    }

    /**
     * Writes configuration items for a storage server and returns the items NBSL reports back,
     * which are not necessarily the same array that was passed in.
     */
    public StorageServerConfigItem[] setStorageServerConfig(StorageServer storageServer, StorageServerConfigItem[] storageConfigItems) {

        String who = "setStorageServerConfig";
        StorageServerConfigItem[] retStorageConfigItems = null;
        DiskServiceManager dsmMgr = null;
        DiskServiceModifiableFacet mfDSM = null;

        try {
            LOGGER.debug("calling nbsl setStorageServerConfig");
            dsmMgr = getHostSession().getDiskServiceManager();
            mfDSM = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            retStorageConfigItems = mfDSM.setStorageServerConfig(storageServer, storageConfigItems);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL setStorageServerConfig failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("setStorageServerConfig", oe);
            pingHostSessionResetIfRequired();
            return setStorageServerConfig(storageServer, storageConfigItems); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("setStorageServerConfig", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(mfDSM)) {
                mfDSM._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }

        return retStorageConfigItems;
    }

    /**
     * Removes a storage server through the modify facet; a retried OBJECT_NOT_EXIST returns early,
     * and finally releases this outer call's references.
     */
    public void  removeStorageServer(StorageServer storageServer) {

        String who = "removeStorageServer";
        DiskServiceManager dsmMgr= null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl removeStorageServer");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            dsmModifyFacet.removeStorageServer(storageServer);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL removeStorageServer failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("removeStorageServer", oe);
            pingHostSessionResetIfRequired();
            removeStorageServer(storageServer);
            return;
        }  catch (SystemException e) {
            handleSystemException("removeStorageServer", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }

        return;
    }

    // Package-private setter to inject a host session.
    void setHostSession(HostSession session) {
        // Replaces the cached session without touching the factory; methods that dereference
        // hsFactoryInst directly still need the factory, which getHostSession builds only when the
        // session is null.
        hostSessionInst = session;
    }

    // Package-private setter to inject a host session factory.
    void setHostSessionFactory(HostSessionFactory hostSessFactory) {
        // Replaces the cached factory; a later reset clears it again, and the next getHostSession
        // then connects and builds a new one.
        hsFactoryInst = hostSessFactory;
    }

    // The context becomes part of the NBSL host session name
    public void setContext(String context) {
        LOGGER.debug("Setting context as:" + context);
        this.context = context;
    }

        /**
         * @param cacpivEnabled
         * @param cacertpath Path of cert file
         * @param domainname Domain name provided in the input.
         * @return result of the NBSL configCacPiv call
         */
        public boolean configCacPiv(int cacpivEnabled, String cacertpath,
                                                                String domainname,String ocspURI,
                                                                String certmappingAttr,
                                                                int portNum,
                                                                boolean ispropupdate,
                                                                String cacpivMSADCNMappingAttribute,
                                                                String cacpivMSADUPNMappingAttribute,
                                                                String cacpivLDAPCNMappingAttribute,
                                                                String cacpivLDAPUPNMappingAttribute,
                                                                String domainType) {
        // Passes every CAC/PIV setting to the appliance control facet in one call; none of the
        // parameters are checked here, and the boolean returned is NBSL's result.
        String who = "configCacPiv";
        boolean result= false;
        ApplianceManager appMgr = null;
        ApplianceControlFacet applianceControlFacet = null;
        try {
            LOGGER.debug("calling nbsl configureCacPiv");
            getHostSession();
            appMgr = getHostSession().getApplianceManager();
            applianceControlFacet = ApplianceControlFacetHelper.narrow(appMgr.acontrolFacet());
            result = applianceControlFacet.configCacPiv(cacpivEnabled, cacertpath,
                domainname,ocspURI,certmappingAttr, portNum,ispropupdate,cacpivMSADCNMappingAttribute,cacpivMSADUPNMappingAttribute,cacpivLDAPCNMappingAttribute,cacpivLDAPUPNMappingAttribute,domainType);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL configureCacPiv failed with error: " + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            // This branch returns false after the ping or reset instead of retrying, so callers
            // get the same value as a remote false.
            handleSystemException("configCacPiv", e);
            pingHostSessionResetIfRequired();
            return false;
        }
        catch ( SystemException e) {
             handleSystemException("configCacPiv", e);
             pingHostSessionResetIfRequired();
             throw new NBSLException( 25, "getHostSession failed", e );
        } finally {
            if (Objects.nonNull(applianceControlFacet)) {
                applianceControlFacet._release();
            }
            if (Objects.nonNull(appMgr)) {
                appMgr._release();
            }
        }

        return result;
    }

        /**
         * Fetches the public encryption key through NBSL
         * @return byte [] - publickey bytes
         */
        public byte [] getEncryptionPublicKey(){

                // Returns the public key bytes exactly as the password-encryption query facet
                // delivers them.
                byte [] publicKeyBytes = null;
        String who = "getEncryptionPublicKey";
        LOGGER.debug("From NBSLUtil.java, " + who + ": Calling NBSL function getEncryptionPublicKey");
        PwdEncManager pwdEncManager = null;
        PwdEncQueryFacet pswdEncQueryFacet = null;
        try {
            pwdEncManager = getHostSession().getPwdEncManager();
            pswdEncQueryFacet = PwdEncQueryFacetHelper.narrow(pwdEncManager.aqueryFacet());
            publicKeyBytes = pswdEncQueryFacet.getPublicEncryptionKey();
        } catch (NBSLOpException e) {
            LOGGER.error("getEncryptionPublicKey failed with error: " + e.getMessage() );
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            // who equals the method name, which isRetryOf needs in order to count this method's
            // frames and stop a second retry.
            handleSystemException(who, e);
            pingHostSessionResetIfRequired();
            return getEncryptionPublicKey();
        } catch (SystemException excp) {
            handleSystemException(who, excp);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "Unable to connect to Password Encryption manager.", excp);
        } finally {
            if (Objects.nonNull(pswdEncQueryFacet)) {
                pswdEncQueryFacet._release();
            }
            if (Objects.nonNull(pwdEncManager)) {
                pwdEncManager._release();
            }
        }

                return publicKeyBytes;
    }

        /**
         * validates the cloudStroage cipher list provided by the user. Cipher list
         * should contain cipher suites separated by colon ( : )
         * @param cipherList
         * @return boolean - valid or invalid cipher list.
         */
        public boolean validateCipherList(String cipherList){

                // Validation is done entirely by the cloud query facet; the string is passed
                // unchanged and its boolean is returned as it is.
                boolean isValid = false;
        String who = "validateCipherList";
        LOGGER.debug("From NBSLUtil.java, " + who + ": Calling NBSL function validateCipherList");
        CloudManager cloudManager = null;
        CloudQueryFacet cloudManagerQueryFacet = null;
        try {
            cloudManager = getHostSession().getCloudManager();
            cloudManagerQueryFacet = CloudQueryFacetHelper.narrow(cloudManager.aqueryFacet());
            isValid = cloudManagerQueryFacet.validateCipherList(cipherList);
        } catch (NBSLOpException e) {
            LOGGER.error("validateCipherList failed with error: " + e.getMessage() );
            throw new NBSLException(e );
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException(who, e);
            pingHostSessionResetIfRequired();
            return validateCipherList(cipherList);
        } catch (SystemException excp) {
            handleSystemException(who, excp);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "Unable to connect to Cloud manager.", excp);
        } finally {
            if (Objects.nonNull(cloudManagerQueryFacet)) {
                cloudManagerQueryFacet._release();
            }
            if (Objects.nonNull(cloudManager)) {
                cloudManager._release();
            }
        }
        return isValid;
    }

    /**
     * Call NBSL to determine the cloud store version.
     *
     * @return version, or null if NBSL reports an error.
     */
    public String getCloudStoreVersion() {
        // Only NBSLOpException is caught here, and it leads to a null return; CORBA
        // SystemExceptions, including OBJECT_NOT_EXIST, are not caught and reach the caller with
        // no ping, reset or retry.
        String cloudStoreVersion = null;
        String who = "getCloudStoreVersion";
        CloudManager cloudManager = null;
        CloudQueryFacet cloudManagerQueryFacet = null;
        LOGGER.debug("From NBSLUtil.java , " + who + ": Calling NBSL function getCloudStoreVersion");
        try {
            cloudManager = getHostSession().getCloudManager();
            cloudManagerQueryFacet = CloudQueryFacetHelper.narrow(cloudManager.aqueryFacet());
            cloudStoreVersion = cloudManagerQueryFacet.getCloudStoreVersion();
        } catch (NBSLOpException e) {
            LOGGER.error("General exception thrown " + e.getMessage() );
        } finally {
            if (Objects.nonNull(cloudManagerQueryFacet)) {
                cloudManagerQueryFacet._release();
            }
            if (Objects.nonNull(cloudManager)) {
                cloudManager._release();
            }
        }
        return cloudStoreVersion;
    }

    /***************************************************/
    /*************** KMS related api's *****************/
    /***************************************************/


    /*
     * KMS Manager related api's
     */
    public KeyMgmtSvcControlFacet getKeyMgmtSvcControlFacet() {
        // Returns the narrowed KMS control facet without releasing it, so the caller holds that
        // reference; a retry after reset builds a fresh one through the new session.
        String who = "getKeyMgmtSvcControlFacet";
        ControlFacet controlFacet = null;

        try {
            controlFacet = getHostSession().getKMSManager().acontrolFacet();
            return KeyMgmtSvcControlFacetHelper.narrow(controlFacet);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSLOpException in getKeyMgmtSvcControlFacet: " + e.getLocalizedMessage() );
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getKeyMgmtSvcControlFacet", e);
            pingHostSessionResetIfRequired();
            return getKeyMgmtSvcControlFacet();
        } catch (SystemException excp) {
            handleSystemException("getKeyMgmtSvcControlFacet", excp);
            throw new NBSLException(25, "Unable to connect to KMS manager/get KeyMgmtSvcControlFacet.", excp);
        }
    }


    /**
     * Hands back the session's ServiceManagerEx for the media-server queries below; NO_PERMISSION
     * and OBJECT_NOT_EXIST subclass SystemException, so Java requires them to be caught before it.
     */
    public ServiceManagerEx getServiceManagerEx() {
        String who = "getServiceManagerEx";
        try {
                        return  getHostSession().getServiceManagerEx();
        } catch (NO_PERMISSION e) {
            LOGGER.error("getServiceManagerEx :  NO_PERMISSION"+ e.getMessage() );
                        throw new NBSLException(25, "Unable to connect in getServiceManagerEx.", e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getServiceManagerEx", e);
            pingHostSessionResetIfRequired();
            return getServiceManagerEx();
        } catch (NBSLOpException e) {
                        LOGGER.error("Failed in getServiceManagerEx"+ e.getMessage());
                        throw new NBSLException(e);
        } catch (SystemException e) {
        handleSystemException("getServiceManagerEx", e);
                throw new NBSLException(25, "Unable to connect in getServiceManagerEx.", e);
         }
    }

    /*
     * KMS Service manager query api's
     */
    public KeyMgmtSvcQueryFacet getKeyMgmtSvcQueryFacet() {
        // Returns the KMS query facet unreleased for the caller to use; OBJECT_NOT_EXIST is
        // retried once, and other CORBA failures throw code 25 without resetting the session.
        String who = "getKeyMgmtSvcQueryFacet";
        try {
            QueryableFacet queryFacet = getHostSession().getKMSManager().aqueryFacet();
            return KeyMgmtSvcQueryFacetHelper.narrow(queryFacet);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getKeyMgmtSvcQueryFacet failed:" +
                e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch(OBJECT_NOT_EXIST e) {
            handleSystemException("getKeyMgmtSvcQueryFacet", e);
            pingHostSessionResetIfRequired();
            return getKeyMgmtSvcQueryFacet();
        } catch (SystemException excp) {
            handleSystemException("getKeyMgmtSvcQueryFacet", excp);
            throw new NBSLException(25, "Unable to connect in getKeyMgmtSvcQueryFacet.", excp);
        }
    }

    /*
     * KMS Service manager Modification api's
     */
        public KeyMgmtSvcModifiableFacet getKeyMgmtSvcModifiableFacet() {
                // Same handling as getKeyMgmtSvcQueryFacet, but returns the KMS modifiable facet.
                String who = "getKeyMgmtSvcModifiableFacet";
                ModifiableFacet modifyFacet = null;
                try {
                        modifyFacet = getHostSession().getKMSManager().amodifyFacet();
                        return KeyMgmtSvcModifiableFacetHelper.narrow(modifyFacet);

                } catch (NBSLOpException e) {
                        LOGGER.error("NBSL getKeyMgmtSvcModifiableFacet failed:" +
                                e.getClass().getName() + ": ", e);
                        throw new NBSLException(e);
                } catch(OBJECT_NOT_EXIST e) {
                        handleSystemException("getKeyMgmtSvcModifiableFacet", e);
                        pingHostSessionResetIfRequired();
                        return getKeyMgmtSvcModifiableFacet();
                } catch (SystemException excp) {
                        handleSystemException("getKeyMgmtSvcModifiableFacet", excp);
                        throw new NBSLException(25, "Unable to connect in getKeyMgmtSvcModifiableFacet.", excp);
                }
        }



    /*
     * KMS related api's end
     */


        public Long getMediaServerVersion(String mediaServerName) {
        String who = "getMediaServerVersion";
        try {
                        // The version comes back through a LongHolder out-parameter preset to 0
                        // and is boxed on return.
                        LongHolder version = new LongHolder(0);
                        // OBJECT_NOT_EXIST raised while fetching the manager is retried inside
                        // getServiceManagerEx, but one raised by this remote call falls into the
                        // SystemException branch below and is not retried.
                        getServiceManagerEx().getMediaServerVersion(mediaServerName,version);

                        return version.value;
        } catch (NO_PERMISSION e) {
            LOGGER.error("getMediaServerVersion :  NO_PERMISSION"+ e.getMessage() );
                        throw  new NBSLException(25, "Unable to get Media Server Version.", e);
        } catch (SystemException e) {
                        handleSystemException("getMediaServerVersion", e);
                        throw new NBSLException(25, "Unable to get Media Server Version.", e);
                }
                catch (NBSLOpException e) {
                        LOGGER.error("Exception occurred in getMediaServerVersion"+ e.getMessage());
                        throw new NBSLException(e);
        }
    }


        public int getWebuiPortForAppliance() {

                // The result is NB_WEBUI_PORT when it parses to a value from 1 to 65534, and 13731
                // otherwise; for example 8443 gives 8443, while 0, 65535 or a negative value give
                // 13731.
                int webuiPort =  VN_MUX_HTTPS_APPLIANCE_CACPIV_PORT; //Default WEBUI port
        try {
            LOGGER.debug("calling nbsl getWebuiPortForAppliance");

            // A non-numeric or null setting makes parseInt throw NumberFormatException, which no
            // catch here handles, so it reaches the caller.
            int port = Integer.parseInt(getApplianceSetting("NB_WEBUI_PORT", false));
            if (port > 0 && port < WEBUI_PORT_MAX )
                 webuiPort = port;
        } catch (NBSLOpException e) {
            // 227: EC_NONE_WERE_FOUND
            if (e.errRecSeq[0].errorCode == 227 ) {
                LOGGER.info("Swallowing " + "EC_NONE_WERE_FOUND exception and defaulting to webuiPort:" + webuiPort);
                // A missing key keeps the default port; any other NBSL error code is rethrown
                // wrapped.
                return webuiPort;
            } else {
                throw new NBSLException(e);
            }
        }


        LOGGER.info("getWebuiPortForAppliance returned result:" + webuiPort);
        return webuiPort;

    }

        /**
         * Lists media servers whose version compares to version under opType; intValue keeps only
         * the low 32 bits of the Long, and a null version throws NullPointerException before any
         * remote call.
         */
        public String[] getMediaServerWithVersion(ComparisionOperatorType opType, Long version) {
        String who = "getMediaServerWithVersion";

        try {
                        LOGGER.debug("getMediaServerWithVersion called with version " + version + " and Comparision Operation Type " + opType );
                        return getServiceManagerEx().getMediaServersAtVersion(opType,version.intValue());

        } catch (NO_PERMISSION e) {
                        LOGGER.error("getMediaServerWithVersion :  NO_PERMISSION"+ e.getMessage() );
                        throw  new NBSLException(25, "Unable to get Media Servers with Version.", e);
         } catch (SystemException e) {
                 handleSystemException("getMediaServerWithVersion", e);
                 throw new NBSLException(25, "Unable to get Media Server Version.", e);
         }
                catch (NBSLOpException e) {
                        LOGGER.error("Exception occurred in getMediaServerWithVersion"+ e.getMessage());
                        throw new NBSLException(e);
         }
    }


        public Set<String> getCloudMediaServers() {
        String who = "getCloudMediaServers";

        try {
                        LOGGER.debug("getCloudMediaServers called");
                        // The names are lower-cased into a set, so names that differ only in case
                        // collapse: MS1 and ms1 give the single entry ms1; the set is sized from
                        // the array length up front.
                        String [] medias = getServiceManagerEx().getCloudMediaServers();
                        Set<String> setMedias = new HashSet<String>(medias.length);
                        for (int index = 0; index < medias.length; ++index)
                            setMedias.add(medias[index].toLowerCase());
                        return setMedias;

                } catch (NO_PERMISSION e) {
                        LOGGER.error("getCloudMediaServers :  NO_PERMISSION" + e.getMessage());
                        // Both CORBA branches attach the localizable message key
                        // config.error.media-server.FailedCloudMediaServerInfo alongside the plain
                        // English text.
                        throw new NBSLException(25, new LocalizableMessage(
                            "config.error.media-server.FailedCloudMediaServerInfo"), "Failed to call nbsl with current permission." , e);
                 } catch (SystemException e) {
                         handleSystemException("getCloudMediaServers", e);
                         throw new NBSLException(25,new LocalizableMessage(
                            "config.error.media-server.FailedCloudMediaServerInfo"), "System error occured." , e);
                 }
                catch (NBSLOpException e) {
                        LOGGER.error("NBSLOpException occurred in getCloudMediaServers"+ e.getMessage());
                        throw new NBSLException(e);
        }
    }


        /**
         * Shared reader for bp.conf keys: a list-valued key returns only its first entry, and a
         * plain key returns its single string. NBSLOpException is logged (at info for code 227, at
         * error otherwise) and rethrown for the caller to interpret, OBJECT_NOT_EXIST is retried
         * once, and other CORBA failures become code 25.
         */
        private String getApplianceSetting(String key,
        boolean isPresentInBPCONFStructure) throws NBSLOpException {
        String who = "getApplianceSetting";

        try {
            LOGGER.debug("calling nbsl getApplianceSetting");
            // Needed before the hsFactoryInst calls below, because only getHostSession builds the
            // factory.
            getHostSession();

                        if (isPresentInBPCONFStructure)
                        {
                                StringSeqHolder bpConfValue = new StringSeqHolder();
                                hsFactoryInst.getBPConfStringEntries(key,bpConfValue);
                                // An empty entry list would throw ArrayIndexOutOfBoundsException
                                // here rather than an NBSL error.
                                return bpConfValue.value[0];
                        }
                        else
                        {
                                StringHolder bpConfValue = new StringHolder();
                                hsFactoryInst.getBPConfString(key,bpConfValue);
                                return bpConfValue.value;
                        }

        } catch (NBSLOpException e) {
            if (e.errRecSeq[0].errorCode == 227 ) {
                LOGGER.info("BPConf key " + key + " not found in bp.conf");
            } else {
                LOGGER.error("Exception occurred in getApplianceSetting: " +
                    e.getClass().getName() + ": ", e);
            }
            // The original NBSLOpException is rethrown, not wrapped, so callers can still read
            // errRecSeq to tell code 227 from other failures.
            throw e;
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getApplianceSetting", e);
            pingHostSessionResetIfRequired();
            return getApplianceSetting(key,isPresentInBPCONFStructure);
        } catch (SystemException e) {
        handleSystemException("getApplianceSetting", e);
        pingHostSessionResetIfRequired();
        throw new NBSLException(25, "getHostSession failed", e);
        }
    }


        /**
         * Same handling as the list branch of getApplianceSetting, but returns every entry of the
         * key so callers can scan the whole list.
         */
        private String[] getConfigListFromRegistry(String key) throws NBSLOpException {
                String who = "getConfigListFromRegistry";

                try {
                        LOGGER.debug("calling getConfigListFromRegistry");
                        getHostSession();

                        StringSeqHolder bpConfValue = new StringSeqHolder();
                        hsFactoryInst.getBPConfStringEntries(key,bpConfValue);
                        return bpConfValue.value;

                } catch (NBSLOpException e) {
                        if (e.errRecSeq[0].errorCode == 227 ) {
                                LOGGER.info("BPConf key " + key + " not found in bp.conf");
                        } else {
                                LOGGER.error("Exception occurred in getConfigListFromRegistry: " +
                                        e.getClass().getName() + ": ", e);
                        }
                        throw e;
                } catch (OBJECT_NOT_EXIST e) {
                        handleSystemException("getConfigListFromRegistry", e);
                        pingHostSessionResetIfRequired();
                        return getConfigListFromRegistry(key);
                } catch (SystemException e) {
                        handleSystemException("getConfigListFromRegistry", e);
                        pingHostSessionResetIfRequired();
                        throw new NBSLException(25, "getHostSession failed", e);
                }
        }

        public void upNBDG(DiskGroup diskGroup) {
        String who = "upNBDG";
        // The facet is fetched outside the try, so failures inside getDSMControlFacet are handled
        // there rather than here; a retry fetches a new facet through the current session.
        DiskServiceControlFacet controlFacet = getDSMControlFacet();
        try {
            controlFacet.upDiskGroup(diskGroup);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL upNBDG failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("upNBDG", oe);
            pingHostSessionResetIfRequired();
            upNBDG(diskGroup);
        } catch (SystemException e) {
            handleSystemException("upNBDG", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        }
    }

        public void downNBDG(DiskGroup diskGroup) {
        String who = "downNBDG";
        // Mirror of upNBDG that calls downDiskGroup, with the same fetch, retry and error
        // handling.
        DiskServiceControlFacet controlFacet = getDSMControlFacet();
        try {
            controlFacet.downDiskGroup(diskGroup);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL downNBDG failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("downNBDG", oe);
            pingHostSessionResetIfRequired();
            downNBDG(diskGroup);
        } catch (SystemException e) {
            handleSystemException("downNBDG", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        }
    }

    /**
     * Fetches the disk service control facet and narrows it for upNBDG and downNBDG.
     */
    private DiskServiceControlFacet getDSMControlFacet() {
        String who = "getDSMControlFacet";
        ControlFacet controlFacet = null;

        try {
            controlFacet = getHostSession().getDiskServiceManager().acontrolFacet();
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getDSMControlFacet failed with error:" + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (SystemException e) {
            // A SystemException is logged and triggers a ping or reset without being rethrown;
            // control then reaches the narrow with controlFacet still null.
            handleSystemException("getDSMControlFacet", e);
            pingHostSessionResetIfRequired();
        }
        return DiskServiceControlFacetHelper.narrow(controlFacet);
    }

    /**
     * Asks the target master for its replication targets of the given storage server type, through
     * the inter-domain query facet.
     */
    public ReplicationTargetInfo[] getReplicationTargetInfoFromTargetMaster(String targetMaster, STORAGE_SERVER_TYPE stsType) {
        String who = "getReplicationTargetInfoFromTargetMaster";

        ReplicationTargetInfo[] repTarInfoSeq = null;
        InterDomainManager intDMgr = null;
        InterDomainQueryFacet intDQueryFacet = null;
        try {
            LOGGER.debug("calling nbsl getReplicationTargetInfoFromTargetMaster");
            intDMgr = getHostSession().getInterDomainManager();
            intDQueryFacet = InterDomainQueryFacetHelper.narrow(intDMgr.aqueryFacet());
            repTarInfoSeq = intDQueryFacet.getReplicationTargetInfoFromTargetMaster(targetMaster, stsType);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getReplicationTargetInfoFromTargetMaster failed, error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch(OBJECT_NOT_EXIST oe) {
            handleSystemException("getReplicationTargetInfoFromTargetMaster", oe);
            pingHostSessionResetIfRequired();
            return getReplicationTargetInfoFromTargetMaster(targetMaster, stsType); // Retry once after reset
        } catch (SystemException se) {
            handleSystemException("getReplicationTargetInfoFromTargetMaster", se);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", se);
        } finally {
            if (Objects.nonNull(intDQueryFacet)) {
                intDQueryFacet._release();
            }
            if (Objects.nonNull(intDMgr)) {
                intDMgr._release();
            }
        }
        return repTarInfoSeq;
    }

    /*
     * Add Replication Target to the Storage Server :
     * @param storageServer : Storage Server on which the replicaton target is added.
     * @param storageServerConfigItemSeq : config items describing the replication target.
     */
    public StorageServerConfigItem[] addReplicationTarget(StorageServer storageServer, StorageServerConfigItem[] storageServerConfigItemSeq) {
        String who = "addReplicationTarget";
        // The config items describe the target to add; the items NBSL sends back are returned
        // unchanged.
        StorageServerConfigItem[] retStorageServerConfigItemSeq = null;
        DiskServiceManager dsmMgr = null;
        DiskServiceModifiableFacet dsmModifyFacet = null;

        try {
            LOGGER.debug("calling nbsl addReplicationTarget");
            dsmMgr = getHostSession().getDiskServiceManager();
            dsmModifyFacet = DiskServiceModifiableFacetHelper.narrow(dsmMgr.amodifyFacet());
            retStorageServerConfigItemSeq = dsmModifyFacet.addReplicationTarget(storageServer, storageServerConfigItemSeq);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL addReplicationTarget failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("addReplicationTarget", oe);
            pingHostSessionResetIfRequired();
            return addReplicationTarget(storageServer, storageServerConfigItemSeq); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("addReplicationTarget", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(dsmModifyFacet)) {
                dsmModifyFacet._release();
            }
            if (Objects.nonNull(dsmMgr)) {
                dsmMgr._release();
            }
        }

        return retStorageServerConfigItemSeq;
    }

    /**
     * Lists the supported regions for a storage server and type as key/value pairs from the cloud
     * query facet.
     */
    public SRKeyValuePair[] fetchSupportedRegions(String storageServerName , String stype){
        String who = "fetchSupportedRegions";
        SRKeyValuePair[] regionInfoList = null;
        CloudManager cloudManager = null;
        CloudQueryFacet cloudManagerQueryFacet = null;

        try {
            LOGGER.debug("calling nbsl getAllSupportedRegions");
            cloudManager = getHostSession().getCloudManager();
            cloudManagerQueryFacet  = CloudQueryFacetHelper.narrow(cloudManager.aqueryFacet());
            regionInfoList  = cloudManagerQueryFacet.getAllSupportedRegions(storageServerName, stype);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getAllSupportedRegions failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("fetchSupportedRegions", oe);
            pingHostSessionResetIfRequired();
            return fetchSupportedRegions(storageServerName , stype);
        } catch (SystemException e) {
            handleSystemException("fetchSupportedRegions", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        }  finally {
            if (Objects.nonNull(cloudManagerQueryFacet)) {
                cloudManagerQueryFacet._release();
            }
            if (Objects.nonNull(cloudManager)) {
                cloudManager._release();
            }
        }
        return regionInfoList ;
    }

    public void deleteReplicationTarget(StorageServer storageServer, String replicationTarget) {

        String who = "deleteReplicationTarget";
        // The deletion is encoded as two config items rather than as a dedicated argument; target
        // rep1, for example, is sent as operation=delete-replication and rephostname=rep1, each
        // item with cdtype 0 and empty property and expansion arrays.
        StorageServerConfigItem[] storageServerConfigItemSeq = new StorageServerConfigItem[2];

        storageServerConfigItemSeq[0] = new StorageServerConfigItemImpl();
        storageServerConfigItemSeq[0].name = OPERATION_KEY;
        storageServerConfigItemSeq[0].value = DELETE_REPLICATION_OPERATION;
        storageServerConfigItemSeq[0].cdtype = 0;
        // Empty arrays rather than null, because CORBA cannot marshal a null sequence.
        storageServerConfigItemSeq[0].properties = new PropertyImpl[0];
        storageServerConfigItemSeq[0].expansion = new ExpansionAttribute[0];

        storageServerConfigItemSeq[1] = new StorageServerConfigItemImpl();
        storageServerConfigItemSeq[1].name = REP_HOST_NAME;
        storageServerConfigItemSeq[1].value = replicationTarget;
        storageServerConfigItemSeq[1].cdtype = 0;
        storageServerConfigItemSeq[1].properties = new PropertyImpl[0];
        storageServerConfigItemSeq[1].expansion = new ExpansionAttribute[0];

        // The items are built before the session is touched; a retry goes through this method
        // again and rebuilds them from the same arguments.
        try {
            LOGGER.debug("calling nbsl deleteReplicationTarget");
            DiskServiceManager dsmMgr = getHostSession().getDiskServiceManager();
            DiskServiceModifiableFacet dsmModifyFacet = DiskServiceModifiableFacetHelper.
                narrow(dsmMgr.amodifyFacet());
            dsmModifyFacet.deleteReplicationTarget(storageServer,storageServerConfigItemSeq);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL deleteReplicationTarget failed with error: " + e.getLocalizedMessage());
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST oe) {
            handleSystemException("deleteReplicationTarget", oe);
            pingHostSessionResetIfRequired();
            deleteReplicationTarget(storageServer, replicationTarget); // Retry once after reset
        } catch (SystemException e) {
            handleSystemException("deleteReplicationTarget", e);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", e);
        }
        return;
    }

    /*
     * Adds a trust on trusted master.
     * @param trustInfo holds the trusted master details.
     */
    public void createTrust(TrustMgmtInfoImpl trustInfo){
        // Adds a trust entry for trustInfo's master through the trust manager's modify facet;
        // OBJECT_NOT_EXIST is retried once, and the retried call writes its own success log.
        String who = "createTrust";

        try {
            LOGGER.debug("calling nbsl createTrust");
            TrustMgmtMgr trustMgr = getHostSession().getTrustManager();
            TrustMgmtModifiableFacet mfTrust = TrustMgmtModifiableFacetHelper.narrow(trustMgr.amodifyFacet());
            mfTrust.addTrust(trustInfo);

        } catch (NBSLOpException e) {
            LOGGER.error("NBSL createTrust failed with error:" + e.getClass().getName() + ": ",e );
            throw new NBSLException(e);

        } catch ( OBJECT_NOT_EXIST e) {
            handleSystemException("createTrust",e);
            pingHostSessionResetIfRequired();
            createTrust(trustInfo);
            return;
        } catch (SystemException e) {
            handleSystemException("createTrust",e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        }
        LOGGER.debug("create trusted master success for master :" + trustInfo.trustedMasterServerName);
        return;
    }

        /*
         * Updates a trust on trusted master.
         * @param trustInfo holds the trusted master details.
         */
        public void updateTrust(TrustMgmtInfoImpl trustInfo){
            // Same call shape and error handling as createTrust, but invokes updateTrust on the
            // modify facet.
            String who = "updateTrust";

            try {
                LOGGER.debug("calling nbsl updateTrust");
                TrustMgmtMgr trustMgr = getHostSession().getTrustManager();
                TrustMgmtModifiableFacet mfTrust = TrustMgmtModifiableFacetHelper.narrow(trustMgr.amodifyFacet());
                mfTrust.updateTrust(trustInfo);

            } catch (NBSLOpException e) {
                LOGGER.error("NBSL createTrust failed with error:" + e.getClass().getName() + ": ",e );
                throw new NBSLException(e);

            } catch ( OBJECT_NOT_EXIST e) {
                handleSystemException("updateTrust",e);
                pingHostSessionResetIfRequired();
                updateTrust(trustInfo);
                return;
            } catch (SystemException e) {
                handleSystemException("updateTrust",e);
                pingHostSessionResetIfRequired();
                throw new NBSLException( 25, "getHostSession failed", e);
                        }
            LOGGER.debug("create trusted master success for master :" + trustInfo.trustedMasterServerName);
            return;
    }

    /**
     * Removes the trust with the named master through the trust control facet, releasing both
     * references in finally.
     */
    public void deleteTrust(String trustedMasterServerName) {
        String who = "deleteTrust";
        TrustMgmtMgr trustMgr = null;
        TrustMgmtControlFacet cfTrust = null;
        try {
            LOGGER.debug("calling nbsl deleteTrust");
            trustMgr = getHostSession().getTrustManager();
            cfTrust = TrustMgmtControlFacetHelper.narrow(trustMgr.acontrolFacet());
            cfTrust.removeTrust(trustedMasterServerName);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL createTrust failed with error:" + e.getClass().getName() + ": ",e );
            throw new NBSLException(e);
        } catch ( OBJECT_NOT_EXIST e) {
            handleSystemException("deleteTrust",e);
            pingHostSessionResetIfRequired();
            deleteTrust(trustedMasterServerName);
            return;
        } catch (SystemException e) {
            handleSystemException("deleteTrust",e);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", e);
        } finally {
            if (Objects.nonNull(cfTrust)) {
                cfTrust._release();
            }
            if (Objects.nonNull(trustMgr)) {
                trustMgr._release();
            }
        }
        LOGGER.debug("create trusted master success for master :" + trustedMasterServerName );
        return;
    }

    /*
     * Check if each remote master is ready for secure communication.
     */
        public boolean isRemoteMasterPostSecureComm(String remoteMaster){
            // Returns the trust query facet's answer for remoteMaster directly from inside the
            // try; finally still releases the facet and the manager first.
            String who = "isRemoteMasterPostSecureComm";
            TrustMgmtMgr trustMgr = null;
            TrustMgmtQueryFacet qfTrust = null;
        try {
                        LOGGER.debug("calling nbsl isMasterPostSecureComm");
                        trustMgr = getHostSession().getTrustManager();
                        qfTrust = TrustMgmtQueryFacetHelper.narrow(trustMgr.aqueryFacet());
                        return qfTrust.isRemoteMasterPostSecureComm(remoteMaster);

           } catch (NBSLOpException e) {
                        LOGGER.error("NBSL isMasterPostSecureComm failed with error:" + e.getClass().getName() + ": ",e );
                        throw new NBSLException(e);

           } catch ( OBJECT_NOT_EXIST e) {
                        handleSystemException("isRemoteMasterPostSecureComm",e);
                        pingHostSessionResetIfRequired();
                        return isRemoteMasterPostSecureComm(remoteMaster);
                } catch (SystemException e) {
                        handleSystemException("isRemoteMasterPostSecureComm",e);
                        pingHostSessionResetIfRequired();
                        throw new NBSLException( 25, "getHostSession failed", e);
                } finally {
                    if (Objects.nonNull(qfTrust)) {
                        qfTrust._release();
                    }
                    if (Objects.nonNull(trustMgr)) {
                        trustMgr._release();
                    }
                }
        }

    /*
     * Get remote trust version of remote master.
     */
        public String getCACertAPIVersion(String remoteMaster){
            // Returns the CA certificate API version string that the trust query facet reports for
            // remoteMaster, with the same retry and release handling as
            // isRemoteMasterPostSecureComm.
            String who = "getCACertAPIVersion";
            TrustMgmtMgr trustMgr = null;
            TrustMgmtQueryFacet qfTrust = null;
                try {
                                LOGGER.debug("calling nbsl getCACertAPIVersion");
                                trustMgr = getHostSession().getTrustManager();
                                qfTrust = TrustMgmtQueryFacetHelper.narrow(trustMgr.aqueryFacet());
                                return qfTrust.getCACertAPIVersion(remoteMaster);

             } catch (NBSLOpException e) {
                        LOGGER.error("NBSL getCACertAPIVersion failed with error:" + e.getClass().getName() + ": ",e );
                        throw new NBSLException(e);

            } catch ( OBJECT_NOT_EXIST e) {
                            handleSystemException("getCACertAPIVersion",e);
                            pingHostSessionResetIfRequired();
                            return getCACertAPIVersion(remoteMaster);
                } catch (SystemException e) {
                            handleSystemException("getCACertAPIVersion",e);
                            pingHostSessionResetIfRequired();
                            throw new NBSLException( 25, "getHostSession failed", e);
                } finally {
                    if (Objects.nonNull(qfTrust)) {
                        qfTrust._release();
                    }
                    if (Objects.nonNull(trustMgr)) {
                        trustMgr._release();
                    }
                }
    }

    /**
     * Asks NBSL to verify an NDMP host from the given media server; the device manager's modify
     * facet 3 is narrowed to NdmpModifiableFacet for this call.
     */
    public void verifyNdmpHost(String mediaServerName, String ndmpHostName){
        String who = "verifyNdmpHost";
        DeviceManager devMgr = null;
        NdmpModifiableFacet ndmpModifiableFacet = null;
        try {
            LOGGER.debug("calling nbsl verifyNdmpHost");
            devMgr = getHostSession().getDeviceManager();
            ndmpModifiableFacet = NdmpModifiableFacetHelper.narrow(devMgr.amodifyFacet(3));
            ndmpModifiableFacet.verifyNdmpHost(mediaServerName, ndmpHostName);
        } catch (NBSLOpException nbex) {
            LOGGER.error("NBSL verifyNdmpHost failed with error:" + nbex.getClass().getName() + ": ", nbex);
            throw new NBSLException(nbex);
        } catch ( OBJECT_NOT_EXIST e) {
            handleSystemException("verifyNdmpHost", e);
            pingHostSessionResetIfRequired();
            verifyNdmpHost(mediaServerName, ndmpHostName);
            return;
        } catch (SystemException se) {
            handleSystemException("verifyNdmpHost", se);
            pingHostSessionResetIfRequired();
            throw new NBSLException( 25, "getHostSession failed", se);
        } finally {
            if (Objects.nonNull(ndmpModifiableFacet)) {
                ndmpModifiableFacet._release();
            }
            if (Objects.nonNull(devMgr)) {
                devMgr._release();
            }
        }
    }

    public StringSeqHolder getHostNameAliases(String ndmpHostName){
         String who = "getHostNameAliases";
        ClientManager cltMgr = null;
        ClientQueryFacet clientQueryFacet = null;
        // The holder itself is returned, so callers read aliasSeq.value; a new holder is created
        // on every call, including the retry.
        StringSeqHolder aliasSeq = new StringSeqHolder();
        try {
           LOGGER.debug("calling nbsl getHostNameAliases");
           cltMgr = getHostSession().getClientManager();
           clientQueryFacet = ClientQueryFacetHelper.narrow(cltMgr.aqueryFacet());
           clientQueryFacet.getHostNameAliases(ndmpHostName, aliasSeq);
        } catch (NBSLOpException e) {
            LOGGER.error("NBSL getHostNameAliases failed with error:" + e.getClass().getName() + ": ", e);
            throw new NBSLException(e);
        } catch (OBJECT_NOT_EXIST e) {
            handleSystemException("getHostNameAliases", e);
            pingHostSessionResetIfRequired();
            return getHostNameAliases(ndmpHostName);
        } catch (SystemException excp) {
            handleSystemException("getHostNameAliases", excp);
            pingHostSessionResetIfRequired();
            throw new NBSLException(25, "getHostSession failed", excp);
        } finally {
            if (Objects.nonNull(clientQueryFacet)) {
                clientQueryFacet._release();
            }
            if (Objects.nonNull(cltMgr)) {
                cltMgr._release();
            }
        }
        return aliasSeq;
    }

    /**
     * Checks if App proxy entry is present in the registry for given server name
     * 
     * @param machineName
     * @return true if the entry is present
     */
    public boolean isAppProxyServerEntryPresentInRegistry(String machineName) {
        try {
            LOGGER.debug("Calling nbsl to check if app proxy server entry is present "
                + "in the registry for machine: " + machineName);

            // Same lookup as isMsdpContainerEntryPresentInRegistry, but over the APP_PROXY_SERVER
            // entries; remote errors and an absent match both give false.
            String[] appProxyServerList = getConfigListFromRegistry("APP_PROXY_SERVER");
            for (String appProxyServer : appProxyServerList) {
                LOGGER.info("appProxyServer is ::" + appProxyServer);
                if (appProxyServer.equalsIgnoreCase(machineName)) {
                    LOGGER.debug("Entry for machine [" + machineName + "] is present in the registry.");
                    return true; // Entry is present in registry
                }
            }
        } catch (NBSLOpException e) {
            LOGGER.info("Swallowing exception: " + e);
            LOGGER.info("Entry for machine [" + machineName + "] is not present in the registry.");
            return false; // Entry is not present in registry
        }

        LOGGER.info("Entry for machine [" + machineName + "] is not present in the registry.");

        return false; // Entry is not present in registry
    }

            /**
             * Asks the factory to generate certificates, passing optionString through unchanged;
             * the session must be fetched first because that is what builds hsFactoryInst.
             */
            public void generateSamlCertificates(String optionString) {
            String who = "generateSamlCertificates->";

            try {
                getHostSession();
                LOGGER.debug(who + "Before Invoking generateSamlCertificate CORBA method....");
                hsFactoryInst.generateSamlCertificate(optionString);
                LOGGER.debug(who + "After generateSamlCertificate method execution");
            } catch (NBSLOpException e) {
                LOGGER.error(who + "Throwing NBSLException " + e );
                throw new NBSLException(e);
            } catch (OBJECT_NOT_EXIST e) {
                handleSystemException("generateSamlCertificates", e);
                LOGGER.error(who + "Resetting host session after SystemException");
                // OBJECT_NOT_EXIST checks or resets the session, and then the generation runs
                // again.
                pingHostSessionResetIfRequired();
                generateSamlCertificates(optionString); // Retry once after reset
            }
            catch ( SystemException e) {
                handleSystemException("generateSamlCertificates", e);
                LOGGER.error(who + "Resetting host session after SystemException");
                pingHostSessionResetIfRequired();
                throw new NBSLException( 25, "Unable to connect to NBSL: getHostSession failed", e );
            }
        }

    /**
     * General SystemException overload: it empties the exception's stack trace and logs its string
     * form; the same object often becomes the cause of an NBSLException, which then carries no
     * frames.
     */
    private void handleSystemException(String functionName, SystemException e) {
        e.setStackTrace(new StackTraceElement[0]);
        LOGGER.error("Exception occurred in:" + functionName + ":" + e);
    }

    /**
     * Java picks this overload when the static type is OBJECT_NOT_EXIST. On the first failure it
     * only logs at debug level, because the caller retries after this call, and it leaves the
     * stack trace in place. If the failure comes from the retry itself, it throws instead.
     */
    private void handleSystemException(String functionName, OBJECT_NOT_EXIST e) {
        // For example, checkHostType fails and this sees one checkHostType frame, so it returns;
        // the retried checkHostType fails again, two frames now exist, and the exception thrown
        // here passes up through the outer call's catch block, because a catch block does not
        // catch its own throw.
        if (isRetryOf(functionName)) {
            LOGGER.error("Exception occurred in:" + functionName + " after retry:" + e);
            throw new NBSLException(25, "getHostSession failed", e);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("IGNORABLE Exception occurred in:" + functionName + " retrying once more... " +
                e.getLocalizedMessage());
        }
    }

    /**
     * Counts the stack frames of this class whose method name equals functionName; more than one
     * means the current call is a self-call made by a retry. Matching is by method name alone, so
     * each caller must pass its own exact method name.
     */
    private boolean isRetryOf(String functionName) {
        int depth = 0;
        // The frame for Thread.getStackTrace belongs to another class, and handleSystemException
        // has a different name, so neither affects the count.
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (NBSLUtil.class.getName().equals(frame.getClassName())
                && functionName.equals(frame.getMethodName())) {
                depth++;
            }
        }
        return depth > 1;
    }

   /**
    * Utility method to override the timeout of nbsl for calls that take
    * a long time to respond.
    * @param longTimeout, time-out value to be set
    * @param facet, object on which timeout should be set.
    * @return , returns the facet, on which new timeout value is set.
    */
    private org.omg.CORBA.Object setTimeout(long longTimeout, org.omg.CORBA.Object facet ) {

        LOGGER.debug("setTimeout: " + longTimeout);

        // Milliseconds times 10000 gives 100-nanosecond units, so the ten-minute 600000 ms becomes
        // 6000000000; longTimeout is a long, so the product does not overflow as int arithmetic
        // would.
        long corbaTimeout = longTimeout * 10000; // corba timeout in units of 100ns
        // Pseudo 'Timeout' control (setting the object relative roundtrip timeout Policy)
        Policy policy = new RelativeRoundtripTimeoutPolicy(corbaTimeout);

        if (facet != null) {
            LOGGER.debug("setting timeout value: " + longTimeout);
            // ADD_OVERRIDE merges this policy into the reference's existing overrides; the
            // original facet reference is left unchanged, so callers must use the one returned
            // here.
            return facet._set_policy_override (new Policy [] {policy},
                               SetOverrideType.ADD_OVERRIDE);
        }
        // A null facet comes back as null with no policy applied.
        return facet;
    }
}
