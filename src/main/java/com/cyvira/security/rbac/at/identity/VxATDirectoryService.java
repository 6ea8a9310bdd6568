/*
 * Wraps an injected Authenticator in a Spring service that validates users and groups and manages
 * LDAP domains, always against the broker named by BROKER on port 1556. init only fetches the
 * Authenticator from the factory. getHandle opens the native handle on first use, and cleanup
 * closes it at shutdown or finalization. Each public operation builds domain, user or group, and
 * broker info objects, calls setupTrust, then makes one library call through getHandle; the LDAP
 * domain operations first fetch a credential string for the nbwebsvc user in the NBU_HOSTS domain.
 * The fields authenticator, handle and running hold state shared by every call.
 */
package com.cyvira.security.rbac.at.identity;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceAtLogger;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.rbac.at.adapter.ATAdapterException;
import com.cyvira.security.rbac.at.adapter.AtAdapterAuthenticatorFactory;
import com.cyvira.security.rbac.at.adapter.AtToNBErrorMapping;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import vrts.vss.sdk.at.comm.struct.AtAttribute;
import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtGroupInfo;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtRootTrustHandlingInfo;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;
import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

@Service
public class VxATDirectoryService implements DirectoryServicesPlugin, PrincipalValidator {
    /**
     * Prepended to error messages so each one starts with the fully qualified class name and a
     * space.
     */
    private static final String LOG_PREFIX = VxATDirectoryService.class.getName() + " ";
    private static final String ERROR_STACK = "Error stack : ";
    private static final String UNKNOWN_ERROR = "Unknown error occurred while trying to obtain handle.";
    /**
     * Broker name used for every AtBrokerInfo and every setupTrust call in this class; callers
     * always pair it with the literal port 1556.
     */
    private static final String BROKER = "localhost!1556!nbatd";
    private static final ILogger LOGGER = LoggerFactory.getLogger(VxATDirectoryService.class);

    // AT Specific
    private Authenticator authenticator;
    /**
     * -1 means no handle is open. getHandle treats -1 as the signal to call vrtsAtInit; init, a
     * failed vrtsAtInit and a completed cleanup all put it back to -1.
     */
    private long handle;
    /**
     * Becomes true only after vrtsAtInit returns a handle; cleanup reads it to decide whether
     * there is anything to terminate.
     */
    private boolean running;

    /**
     * Supplies the Authenticator in init; nothing else in this class reads the factory.
     */
    @Autowired
    private AtAdapterAuthenticatorFactory authenticatorFactory;
    /**
     * Turns the library's principal and group details into the PrincipalValidationResponse
     * returned by the validate*Principal methods.
     */
    @Autowired
    private PrincipalResponseConverter principalResponseConverter;

    /**
     * Routes the AT client logs through this service's logger.
     */
    private void setAtClientLogging() {

        LOGGER.entering("Setting AT client logging.");

        try {
            // Both attributes go to the library in one vrtsAtSetLogAttribsEx call, so the array
            // length must match the number of entries filled in.
            AtAttribute[] logAttribs = new AtAttribute[2];
            logAttribs[0] = new AtAttribute("SetCallBack", 1);

            // Set the AT client log level.
            logAttribs[1] = new AtAttribute("LogLevel", 4);

            // Create the logger class object.
            IAtLogger atLogger = new WebServiceAtLogger(LOGGER);

            LOGGER.info("Setting callback for AT client logs with highest logging level");
            // This runs only from initHandle, after the handle field is assigned, so getHandle
            // returns that handle here and does not re-enter initHandle.
            this.authenticator.vrtsAtSetLogAttribsEx(this.getHandle(), logAttribs, atLogger);
        } catch (VRTSAtException e) {
            // A failure here is only logged; initHandle still finishes and the handle stays
            // usable, just without the log callback.
            LOGGER.error(LOG_PREFIX + "Error occurred while trying set AT log attributes." + e.getErrorId() + ": "
                    + e.toString());
        }
    }

    @PostConstruct
    protected void init() {
        LOGGER.entering("init(): Initializing authenticator.");

        // No native call happens at startup, so broker or library problems first appear on the
        // first operation instead of failing bean creation.
        this.authenticator = this.authenticatorFactory.getAuthenticator();
        this.handle = -1;

        // AT handle is obtained when needed [Lazy].

        LOGGER.exiting("init(): SUCCESS");
    }

    /**
     * Every library call gets its handle through this lazy accessor. The first call, or the first
     * call after a failed init or a completed cleanup, triggers initHandle; any exception from
     * initHandle propagates to the operation that asked for the handle.
     */
    private long getHandle() {
        if (-1 == this.handle) {
            this.initHandle();
        }

        return this.handle;
    }

    private void initHandle() throws ATAdapterException {
        LOGGER.entering("initHandle(): Initializing handle.");

        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Obtaining VxAT handle");
            }
            // The vrtsat.home system property and NBUtil.getCertDataDirectory() are the same two
            // directories passed to AtProfile below.
            LOGGER.debug("Setting EAT_HOME_DIR is: " + System.getProperty("vrtsat.home")
                    + " and EAT_DATA_DIR is: " + NBUtil.getCertDataDirectory());

            // The field is assigned only if vrtsAtInit returns normally; on an exception it keeps
            // the value it had, which is -1 when reached through getHandle.
            this.handle = this.authenticator.vrtsAtInit(
                    new AtVersionInfo(6, 2),
                    new AtProfile(System.getProperty("vrtsat.home"), NBUtil.getCertDataDirectory(),
                            null, null, 1, 1,
                            0, 0,
                            PathConfig.VXSSLCMD_CLI_PATH));

            // Set before setAtClientLogging, so if a runtime exception comes out of logging setup,
            // the handle is already recorded and cleanup will still terminate it.
            this.running = true;
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Successfully Obtained VxAT handle");
            }
            this.setAtClientLogging();
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Error occurred while trying to obtain handle." +
                    e.getErrorId() + ": " +
                    e.getErrorMessage());
            LOGGER.error(LOG_PREFIX + ERROR_STACK + e.toString());
            // The authenticator is kept on an AT init failure and the handle stays -1, so a later
            // call retries vrtsAtInit. The generic Exception branch below leaves it in place.
            this.handle = -1;
            // The library's decimal error code is translated into an NB error constant through
            // AtToNBErrorMapping, and the library message is kept.
            throw new ATAdapterException(AtToNBErrorMapping.getErrorConstantsFromAtCode(e.getDecError()),
                    e.getErrorMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + UNKNOWN_ERROR + e.getMessage());
            LOGGER.error(LOG_PREFIX + ERROR_STACK + e.toString());
            // Any other exception is wrapped with only its message and gets no error-code mapping.
            throw new ATAdapterException("Unknown error occurred: " + e.getMessage());
        }
        LOGGER.exiting("initHandle(): SUCCESS");
    }

    @PreDestroy
    protected void cleanup() throws ATAdapterException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Entering cleanup().");
        }

        if (this.running) {
            LOGGER.debug("VxAT handle is acquired, hence closing it now.");
            try {
                // While running is true the handle field still holds the value returned by
                // vrtsAtInit, so getHandle returns it here without opening a new handle.
                this.authenticator.vrtsAtTerminate(this.getHandle());
            } catch (VRTSAtException e) {
                LOGGER.error(LOG_PREFIX + "Error occurred while trying to terminate handle." +
                        e.getErrorId() + ": " +
                        e.getErrorMessage());
                LOGGER.error(LOG_PREFIX + ERROR_STACK + e.toString());
                throw new ATAdapterException(
                        "Operation failed with " + e.getErrorId() + " and message " + e.getErrorMessage());
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + UNKNOWN_ERROR + e.getMessage());
                LOGGER.error(LOG_PREFIX + ERROR_STACK + e.toString());
                throw new ATAdapterException("Unknown error occurred: " + e.getMessage());
            }
            // The reset happens only after vrtsAtTerminate returns normally; an exception above
            // skips it.
            this.running = false;
            this.authenticator = null;
            this.handle = -1;
        } else {
            LOGGER.debug("VxAT handle is not acquired, No need to cleanup.");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs after super.finalize; because of the running check, this does nothing beyond
        // logging when cleanup already ran at shutdown.
        this.cleanup();
    }

    /**
     * Make a setup trust JNI call to Authenticator library.
     * 
     * The port falls back to 1556 when the given value is not a number.
     * 
     * security level is set as 0.
     * 
     * The trust info carries no root hash.
     * 
     * @param brokerName
     * @param brokerPort
     * @throws ATAdapterException
     */
    private void setupTrust(String brokerName, String brokerPort) throws ATAdapterException {

        LOGGER.entering("SetupTrust().");

        // Worked example: "1556" parses to 1556, and "abc" throws NumberFormatException and leaves
        // 1556. Every caller in this class passes String.valueOf(1556), so the port here is always
        // 1556.
        int port = 1556;
        try {
            port = Integer.parseInt(brokerPort);
        } catch (NumberFormatException e) {
            // nothing to do. Use the default port address.
            LOGGER.warn("invalid port value [" + brokerPort + "] specified, setting to default :" + port);
        }
        LOGGER.debug("Broker Info : port - " + port + ", brokerName : " + brokerName);
        // This broker info is built separately from the one each caller builds for its own library
        // call, though both use the same name and port.
        AtBrokerInfo brokerInfo = this.createBrokerInfo(brokerName, port);
        int securityLevel = 0;
        LOGGER.debug("Setting security level to : " + securityLevel);

        // Built by createRootTrustHandlingInfo with no root hash, a count of 0 and trust type 3.
        AtRootTrustHandlingInfo trustInfo = this.createRootTrustHandlingInfo();

        try {
            LOGGER.debug("Calling vrtsAtSetupTrustEx, broker Name: " + brokerInfo.getBrokerName());
            // Every public operation repeats this trust setup before its main library call; on the
            // first operation, getHandle here is what opens the handle.
            this.authenticator.vrtsAtSetupTrustEx(this.getHandle(), brokerInfo, securityLevel, trustInfo);
            LOGGER.debug("successfully done with vrtsAtSetupTrustEx.");
        } catch (VRTSAtException e) {
            // The trust info may have a null hash array, so the root hash is read only when the
            // count shows an entry.
            LOGGER.error(LOG_PREFIX + "Trust Info, Root Hash: "
                    + (trustInfo.getCount() > 0
                            ? DatatypeConverter.printBase64Binary(trustInfo.getRootHash(0)) : "") + ", Count: "
                    + trustInfo.getCount());
            LOGGER.error(LOG_PREFIX + "Broker Info, name: " + brokerInfo.getBrokerName() + ", Port: "
                    + brokerInfo.getPort());
            LOGGER.error(LOG_PREFIX + "Error occurred while trying to setuptrust." +
                    e.getErrorId() + ": " +
                    e.toString());
            // The error code goes through the same AtToNBErrorMapping translation as in
            // initHandle.
            throw new ATAdapterException(AtToNBErrorMapping.getErrorConstantsFromAtCode(e.getDecError()),
                    e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Trust Info, Root Hash: "
                    + (trustInfo.getCount() > 0
                            ? DatatypeConverter.printBase64Binary(trustInfo.getRootHash(0)) : "") + ", Count: "
                    + trustInfo.getCount());
            LOGGER.error(LOG_PREFIX + "Broker Info, name: " + brokerInfo.getBrokerName() + ", Port: "
                    + brokerInfo.getPort());
            LOGGER.error(LOG_PREFIX + UNKNOWN_ERROR + e.toString());
            // Other exceptions are rewrapped with only their message, after the same trust and
            // broker diagnostics are logged.
            throw new ATAdapterException("Unknown error occurred: " + e.getMessage());
        }
    }

    /**
     * The create* helpers replace null text arguments with "" before building library structs, so
     * the library is never given a null name; for example createDomainInfo(null, "vx") yields
     * domain "" with type "vx".
     */
    private AtDomainInfo createDomainInfo(String domainName, String domainType) {
        domainName = (null == domainName) ? "" : domainName;
        domainType = (null == domainType) ? "" : domainType;
        LOGGER.debug("createDomainInfo, domainName: " + domainName + ", DomainType:" + domainType);
        return new AtDomainInfo(domainName, domainType);
    }

    private AtUserInfo createUserInfo(AtDomainInfo domainInfo, String userName, char[] password) {
        userName = (null == userName) ? "" : userName;
        // A null password becomes ""; validateUserPrincipal and validateUserPrincipalSc pass null,
        // so their user info carries an empty password.
        String pass = (null == password) ? "" : new String(password);
        LOGGER.debug("createUserInfo, UserName: " + userName + ", Domain Name: " + domainInfo.getDomainName());
        return new AtUserInfo(domainInfo, userName, pass);
    }

    private AtGroupInfo createGroupInfo(AtDomainInfo domainInfo, String groupName) {
        groupName = (null == groupName) ? "" : groupName;
        LOGGER.debug("createGroupInfo, UserName: " + groupName + ", Domain Name: " + domainInfo.getDomainName());
        // domainInfo must be non-null, since its name is read for the debug line above.
        return new AtGroupInfo(domainInfo, groupName);
    }

    private AtBrokerInfo createBrokerInfo(String brokerName, int brokerPort) {
        brokerName = (null == brokerName) ? "" : brokerName;
        LOGGER.debug("createBrokerInfo, brokerName: " + brokerName + ", brokerPort: " + brokerPort);
        // The port is passed through without a range check.
        return new AtBrokerInfo(brokerName, brokerPort);
    }

    private AtRootTrustHandlingInfo createRootTrustHandlingInfo() {
        byte hash[][] = null;
        int count = 0;
        int trustType = 3;
        // Each call returns a new object with a null hash array, count 0 and trust type 3.
        return new AtRootTrustHandlingInfo(hash, count, trustType);
    }

    /**
     * @return Standard broker name string : localhost!1556!nbatd
     */
    private String getBrokerName() {
        // The only broker name this class uses; every broker info and trust setup reads it from
        // here.
        return BROKER;
    }

    @Override
    public AtPrincipalDetails validatePrincipal(String domainName, String domainType, String userName, char[] password)
            throws InvalidIdentityException {
        LOGGER.entering("validatePrincipal");
        AtPrincipalDetails atPrincipalDetails = null;
        try {
            LOGGER.debug("Creating AtDomainInfo object.");
            AtDomainInfo domainInfo = this.createDomainInfo(domainName, domainType);
            LOGGER.debug("Creating userInfo object for user: " + userName);
            AtUserInfo userInfo = this.createUserInfo(domainInfo, userName, password);
            LOGGER.debug("Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug("Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            LOGGER.debug("Calling vrtsAtValidatePrincipalEx.");
            // atPrincipalDetails is assigned only here, so the method returns a value only after
            // this call succeeds; every failure path throws instead.
            atPrincipalDetails = this.authenticator.vrtsAtValidatePrincipalEx(this.getHandle(), userInfo, brokerInfo);
            LOGGER.info("validatePrincipal ended successfully.");
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Failed to validate the principal user: " +
                    userName + ", domain name: " + domainName +
                    ", domain type: " + domainType +
                    ", error: " + e.getErrorMessage()
                    + "(" + e.getErrorId() + ")");
            String user = buildPrincipalNameWithDomain(userName, domainName);
            String[] tokens = null;
            String localHostDomainName = null;
            try {
                // Only the first dot-separated label of the local host's canonical name is kept,
                // for example "srv1" from "srv1.lab.local"; a name with no dots is kept whole.
                tokens = InetAddress.getLocalHost().getCanonicalHostName().split("\\.");
                // split drops trailing empty strings, so a name made only of dots gives an empty
                // array and localHostDomainName stays null.
                localHostDomainName = ArrayUtils.isNotEmpty(tokens) ? tokens[0] : localHostDomainName;
            } catch (UnknownHostException unknownHostException) {
                // A failed lookup leaves localHostDomainName null, which makes
                // getValidationFailedErrorMessage return the generic key.
                LOGGER.error(LOG_PREFIX + "Failed to get the local host canonical name");
            }
            String messageKey = getValidationFailedErrorMessage(domainName, domainType, localHostDomainName);
            // 8021 is passed as the numeric code, together with the chosen key and the domain\name
            // string.
            throw new InvalidIdentityException(8021, messageKey, user);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX +
                    "Unknown exception occurred while validating the identity of principal user: " + userName
                    + " with domain name: " + domainName + " and having domain type: " + domainType, e);
            String user = buildPrincipalNameWithDomain(userName, domainName);
            throw new InvalidIdentityException(8021, "nbuauthzn.error.user.FailedToValidate",
                    user);
        }
        return atPrincipalDetails;
    }

    /**
     * Returns the LDAP-specific key only when domainType equals the NT value ignoring case, the
     * host label is known, domainName is non-empty, and domainName differs from the host label
     * ignoring case. Example: type NT, domain "corp", host label "srv1" gives
     * FailedToValidateLDAPUser. Domain "SRV1" against host label "srv1", or a blank type, gives
     * FailedToValidate.
     */
    private String getValidationFailedErrorMessage(String domainName, String domainType, String localHostDomainName) {

        if (StringUtils.isBlank(domainType)) {
            return "nbuauthzn.error.user.FailedToValidate";
        }

        // The domain type is compared ignoring case with
        // IdentityTypeUtils.IdentityDomainType.NT.value().
        if (!(domainType.equalsIgnoreCase(IdentityTypeUtils.IdentityDomainType.NT.value()))
                || null == localHostDomainName
                || StringUtils.isEmpty(domainName)) {
            return "nbuauthzn.error.user.FailedToValidate";
        }

        if (!domainName.equalsIgnoreCase(localHostDomainName)) {
            return "nbuauthzn.error.user.FailedToValidateLDAPUser";
        }

        return "nbuauthzn.error.user.FailedToValidate";
    }

    @Override
    public AtPrincipalDetails validatePrincipalSc(String domainName, String domainType, String userName,
            char[] password, String searchFilter) throws InvalidIdentityException {
        LOGGER.entering("validatePrincipalSc");

        AtPrincipalDetails atPrincipalDetails = null;

        try {
            LOGGER.debug("Creating AtDomainInfo object.");
            AtDomainInfo domainInfo = this.createDomainInfo(domainName, domainType);
            LOGGER.debug("Creating userInfo object for user: " + userName);
            AtUserInfo userInfo = this.createUserInfo(domainInfo, userName, password);
            LOGGER.debug("Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug("Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            LOGGER.debug("Calling vrtsAtValidatePrincipalSc.");
            atPrincipalDetails = this.authenticator.vrtsAtValidatePrincipalSc(this.getHandle(), userInfo, brokerInfo,
                    searchFilter);
            LOGGER.info("validatePrincipalSc ended successfully.");
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Failed to validate the principal user: " +
                    userName + " with domain name: " + domainName +
                    " and having domain type: " + domainType +
                    " with search filter as: " + searchFilter, e);
            String user = buildPrincipalNameWithDomain(userName, domainName);
            throw new InvalidIdentityException("nbuauthzn.error.user.FailedToValidate", user);
        } catch (Exception e) {
            LOGGER.error(
                    LOG_PREFIX +
                            "Unknown exception occurred while validating the identity of principal user: "
                            + userName + " with domain name: " + domainName +
                            " and having domain type: " + domainType +
                            " with search filter as: " + searchFilter, e);
            throw new InvalidIdentityException(e.toString());
        }
        return atPrincipalDetails;
    }

    @Override
    public AtGroupDetails validateGroup(String domainName, String domainType, String groupName)
            throws InvalidIdentityException {
        LOGGER.entering("validateGroup");
        AtGroupDetails atGroupDetails = null;
        try {
            LOGGER.debug("Creating AtDomainInfo object.");
            AtDomainInfo domainInfo = this.createDomainInfo(domainName, domainType);
            LOGGER.debug("Creating groupInfo object for group: " + groupName);
            AtGroupInfo groupInfo = this.createGroupInfo(domainInfo, groupName);
            LOGGER.debug("Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug("Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            LOGGER.debug("Calling vrtsAtValidateGroupEx.");
            atGroupDetails = this.authenticator.vrtsAtValidateGroupEx(this.getHandle(), groupInfo, brokerInfo);
            LOGGER.info("validateGroup ended successfully.");
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Failed to validate the group: " +
                    groupName + ", domain name: " + domainName +
                    ", domain type: " + domainType +
                    ", error: " + e.getErrorMessage()
                    + "(" + e.getErrorId() + ")");
            LOGGER.appAndError(LOG_PREFIX + "VxAT failed to validate the group, "
                    + e.getErrorMessage() + "," + " error = " + e.getErrorId(), e);
            String group = buildPrincipalNameWithDomain(groupName, domainName);
            throw new InvalidIdentityException("nbuauthzn.error.group.FailedToValidate", group);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception when validating the identity of group: " +
                    groupName + ", domain name: " + domainName +
                    ", domain type: " + domainType, e);
            String group = buildPrincipalNameWithDomain(groupName, domainName);
            throw new InvalidIdentityException("nbuauthzn.error.group.FailedToValidate", group);
        }
        return atGroupDetails;
    }

    @Override
    public PrincipalValidationResponse validateUserPrincipal(Principal principal) {
        String domainType = principal.getDomainType();
        AtPrincipalDetails atResponse = validatePrincipal(principal.getDomain(), domainType,
                principal.getPrincipalName(), null);
        return principalResponseConverter.convert(principal, atResponse);
    }

    @Override
    public PrincipalValidationResponse validateUserPrincipalSc(Principal principal, String searchFilter) {
        String domainType = principal.getDomainType();
        AtPrincipalDetails atResponse = validatePrincipalSc(principal.getDomain(), domainType,
                principal.getPrincipalName(), null, searchFilter);
        return principalResponseConverter.convert(principal, atResponse);
    }

    @Override
    public PrincipalValidationResponse validateGroupPrincipal(Principal principal) throws InvalidIdentityException {
        AtGroupDetails atResponse = validateGroup(
                principal.getDomain(),
                principal.getDomainType(),
                principal.getPrincipalName());
        return principalResponseConverter.convert(principal, atResponse);
    }

    @Override
    public boolean principalIdentityMatches(Principal principal, PrincipalValidationResponse atResponse) {
        Validate.isTrue(principal != null,
                "Principal can not be null when comparing identities");
        Validate.isTrue(atResponse != null,
                "Principal Validation Response can not be null when comparing identities");
        if (principal.getAtId() != null && atResponse.getAtId() != null) {
            return principal.getAtId().getPrincipalId().equals(atResponse.getAtId().getAtPrincipalId());
        }
        return false;
    }

    /**
     * Make a JNI call to add domain via vrtsAtAddLdapDomain.
     * 
     * @param domainInfoJson
     * 
     * @throws VRTSAtException
     */
    @Override
    public void addLDAPDomain(String domainInfoJson) throws VRTSAtException {
        LOGGER.info(LOG_PREFIX + ":addLDAPDomain() - " + ": Making JNI call to add domain.");
        try {
            LOGGER.debug(LOG_PREFIX + "Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug(LOG_PREFIX + "Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            // A new credential is fetched on every call, for the nbwebsvc user in domain NBU_HOSTS
            // of type "vx"; the same lookup appears in every LDAP domain operation.
            String webUserCred = getCertUserCredential(createDomainInfo("NBU_HOSTS",
                    "vx"),
                    brokerInfo);
            this.authenticator.vrtsAtAddLdapDomain(this.getHandle(), brokerInfo, webUserCred,
                    domainInfoJson);

        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "VxAT failed to add LDAP domain, "
                    + e.getErrorMessage() + "," + " error = " + e.getErrorId(), e);
            throw e;
        }
        LOGGER.info(LOG_PREFIX + ":addLDAPDomain() - " + ": Exiting with successful JNI call to add domain.");
    }

    /**
     * Make a JNI call to delete domain via vrtsAtDeleteLdapDomain.
     * 
     * @param domainName
     *            domain name to be deleted.
     * 
     * @throws VRTSAtException
     */
    @Override
    public void deleteLDAPDomain(String domainName) throws VRTSAtException {
        LOGGER.info(LOG_PREFIX + ":deleteLDAPDomain() - " + ": Making JNI call to delete domain.");
        try {
            LOGGER.debug(LOG_PREFIX + "Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug(LOG_PREFIX + "Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            String webUserCred = getCertUserCredential(createDomainInfo("NBU_HOSTS",
                    "vx"),
                    brokerInfo);
            // For domain a"b this sends {"domainName":"a\"b"}. escapeJsonValue returns null for a
            // null name, and string concatenation turns that into the text null inside the quotes.
            String validInputJSON = "{\"domainName\":\"" + escapeJsonValue(domainName) + "\"}";
            this.authenticator.vrtsAtDeleteLdapDomain(this.getHandle(), brokerInfo, webUserCred,
                    validInputJSON);

        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "VxAT failed to delete LDAP domain, "
                    + e.getErrorMessage() + "," + " error = " + e.getErrorId(), e);
            throw e;
        }
    }

    /**
     * Make a JNI call to get domain(s) list via vrtsAtListLdapDomain.
     * 
     * 
     * @return String containing the details of the domain.
     * @throws VRTSAtException
     */
    @Override
    public String listLDAPDomains() throws VRTSAtException {
        LOGGER.info(LOG_PREFIX + ":listLDAPDomains() - " + ": Making JNI call to get domains.");
        try {
            LOGGER.debug(LOG_PREFIX + "Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug(LOG_PREFIX + "Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            String webUserCred = getCertUserCredential(createDomainInfo("NBU_HOSTS",
                    "vx"),
                    brokerInfo);
            // Always sends the literal "*" as the domain name; listLDAPDomainsWithKey sends an
            // escaped caller value to the same library call instead.
            String validInputJSON = "{\"domainName\":\"" + "*" + "\"}";
            LOGGER.debug(LOG_PREFIX + "Calling vrtsAtListLdapDomain.");
            String domainInfoList = this.authenticator.vrtsAtListLdapDomain(this.getHandle(), brokerInfo, webUserCred,
                    validInputJSON);
            return domainInfoList;

        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "VxAT failed to list LDAP domains, "
                    + e.getErrorMessage() + "," + " error = " + e.getErrorId(), e);
            throw e;
        }
    }

    @Override
    public String listLDAPDomainsWithKey(String domainName) throws VRTSAtException {
        LOGGER.info(LOG_PREFIX + "listLDAPDomainsWithKey() - " + ": Making JNI call to get domain.");
        try {
            LOGGER.debug(LOG_PREFIX + "Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug(LOG_PREFIX + "Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            String webUserCred = getCertUserCredential(createDomainInfo("NBU_HOSTS",
                    "vx"),
                    brokerInfo);
            String validInputJSON = "{\"domainName\":\"" + escapeJsonValue(domainName) + "\"}";
            LOGGER.debug(LOG_PREFIX + "Calling vrtsAtListLdapDomain.");
            String domainInfoList = this.authenticator.vrtsAtListLdapDomain(this.getHandle(), brokerInfo, webUserCred,
                    validInputJSON);
            return domainInfoList;
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Failed to list LDAP domains.", e);
            throw e;
        }
    }

    /**
     * Make a JNI call to test domain connectivity via vrtsAtTestLdapDomain call.
     * 
     * @param testConnectionRequest
     *            - JSON containing domain details.
     * 
     * @throws VRTSAtException
     */
    @Override
    public void testConnectionToDomainServer(String testConnectionRequest) throws VRTSAtException {
        LOGGER.info(
                LOG_PREFIX + ":testConnectionToDomainServer() - " + ": Making JNI call to test domain connectivity.");
        try {
            LOGGER.debug(LOG_PREFIX + "Creating brokerInfo object.");
            AtBrokerInfo brokerInfo = this.createBrokerInfo(this.getBrokerName(), 1556);
            LOGGER.debug(LOG_PREFIX + "Setting up trust with VxAT.");
            this.setupTrust(this.getBrokerName(), String.valueOf(1556));
            String webUserCred = getCertUserCredential(createDomainInfo("NBU_HOSTS",
                    "vx"),
                    brokerInfo);
            this.authenticator.vrtsAtTestLdapDomain(this.getHandle(), brokerInfo, webUserCred,
                    testConnectionRequest);

        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Domain connectivity test failed, "
                    + e.getErrorMessage() + "," + " error = " + e.getErrorId(), e);
            throw e;
        }
        LOGGER.info(LOG_PREFIX + ":testConnectionToDomainServer() - " +
                ": Exiting with successful JNI call to test domain" +
                " connectivity.");
    }

    /*
     * Make a JNI call via vrtsAtGetCredentials to get AT user credentials.
     * 
     * @return returns AT user credentials string.
     * 
     * @throws ATAdapterException
     */
    private String getCertUserCredential(AtDomainInfo domainInfo, AtBrokerInfo bInfo) throws ATAdapterException {
        LOGGER.entering("getCertUserCredential");
        AtUserInfo uInfo = this.createUserInfo(domainInfo,
                "nbwebsvc",
                "".toCharArray());
        String credString = null;
        LOGGER.debug("Loading certificate from cert store for AT user: " + "nbwebsvc");
        try {
            String[] str = this.authenticator.vrtsAtGetCredentials(this.getHandle(), uInfo, bInfo);
            if (str != null)
                credString = str[0];
        } catch (VRTSAtException e) {
            LOGGER.error(LOG_PREFIX + "Domain Info, Domain Name: " + domainInfo.getDomainName()
            + ", Domain Type: " + domainInfo.getDomainType());
            LOGGER.error(LOG_PREFIX + "Broker Info, name: " + bInfo.getBrokerName() + ", Port: " + bInfo.getPort());
            LOGGER.error(LOG_PREFIX + "Error occurred while trying to get credentials for AT user " +
                    "nbwebsvc" + ". " +
                    e.toString());
            throw new ATAdapterException("Get user credentials operation failed with " +
                    e.getErrorId() + " and message " + e.getErrorMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Domain Info, Domain Name: " + domainInfo.getDomainName()
            + ", Domain Type: " + domainInfo.getDomainType());
            LOGGER.error(LOG_PREFIX + "Broker Info, name: " + bInfo.getBrokerName() + ", Port: " + bInfo.getPort());
            LOGGER.error(LOG_PREFIX + "Unknown error occurred while trying to obtain At user credentials." +
                    e.toString());
            throw new ATAdapterException(
                    "Unknown error occurred while trying to obtain At user credentials: " + e.getMessage());
        }
        // Handles a null result or a null first element, so callers never receive a null
        // credential.
        if (credString == null) {
            LOGGER.error(LOG_PREFIX + "Domain Info, Domain Name: " + domainInfo.getDomainName()
            + ", Domain Type: " + domainInfo.getDomainType());
            LOGGER.error(LOG_PREFIX + "Broker Info, name: " + bInfo.getBrokerName() + ", Port: " + bInfo.getPort());
            LOGGER.error(LOG_PREFIX + "CredString is null, Failed to get credentials for Certificate user.");
            throw new ATAdapterException("Failed to get credentials for Certificate user.");
        }
        LOGGER.info(LOG_PREFIX + "AT webSeervice user credential obtained successfully, cred length: "
                + credString.length());
        return credString;
    }

    // Escapes backslashes and quotes so the value stays a single JSON string.
    private String escapeJsonValue(String value) {
        // replaceEach makes a single pass, so the backslashes it inserts are not escaped again:
        // x\y becomes x\\y and a"b becomes a\"b.
        return StringUtils.replaceEach(value, new String[] {"\\", "\""}, new String[] {"\\\\", "\\\""});
    }

    /**
     * Returns domain\principal when domainName is non-empty; otherwise it returns principalName as
     * is, which may be null.
     */
    private String buildPrincipalNameWithDomain(String principalName, String domainName) {
        String user;
        if (domainName != null && !domainName.isEmpty()) {
            user = new StringBuilder().append(domainName)
                    .append("\\")
                    .append(principalName)
                    .toString();
        } else {
            user = principalName;
        }
        return user;
    }
}
