package com.cyvira.jacorb.client;

import com.cyvira.jacorb.util.JacorbUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.util.Properties;

import javax.security.auth.Subject;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.InvalidPolicies;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.Policy;
import org.omg.CORBA.PolicyError;
import org.omg.CORBA.PolicyManager;
import org.omg.CORBA.PolicyManagerHelper;
import org.omg.CORBA.SetOverrideType;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TIMEOUT;
import org.omg.TimeBase.TimeTHelper;
import org.omg.VxSSIOP.IdentityPolicyValue;
import org.omg.VxSSIOP.IdentityPolicyValueHelper;
import org.omg.VxSSIOP.VxSSSecService_t;

/**
 * This class instantiates CORBA connections to remote ORBs via a PBX extension. Also, connections
 * can be secured over VxSSIOP protocol if necessary.
 *
 */
public class PortalObjectServiceCorbaImpl {

    /** {@link ILogger} implementation */
    private static final ILogger LOGGER = LoggerFactory.getLogger(PortalObjectServiceCorbaImpl.class);
    /**
     * Prefixed to every log message so lines from this class can be found.
     */
    private static final String LOG_PREFIX = PortalObjectServiceCorbaImpl.class.getName() + " ";

    private static final String CORBALOC_PREFIX = "corbaloc:";
    private static final String VXSSLOC_PREFIX = CORBALOC_PREFIX + "vxssiop:";
    private static final String PBXLOC_PREFIX = CORBALOC_PREFIX + "pbxiop:";
    private static final String SECSVC_SUFFIX = "_secsvc";
    private static final int DEFAULT_PBX_PORT = 1556;
    private static final int NUMBER_OF_RETRIES = 5;
    private static final int RETRY_INTERVAL = 1000;
    private static final String VXSS_INTEGRITY = "Integrity";
    private static final String VXSS_INTEGRITYANDCONFIDENTIALITY = "IntegrityAndConfidentiality";
    private static final int VXSS_VAL_INTEGRITY = 2;
    private static final int VXSS_VAL_INTEGRITYANDCONFIDENTIALITY = 6;
    /**
     * Chosen by this instance's secure constructor, so its identity policies match its ORB options.
     */
    private VxSSSecService_t vxssServiceType = VxSSSecService_t.VERIFY_ENCRYPT;
    /**
     * Default connect wait in milliseconds, used by the two-argument connectToRemoteObject.
     */
    private static long corbaConnectTimeout = 20000;
    /**
     * Default reply timeout of 300000 ms, which is five minutes.
     */
    private static long corbaReadTimeout = 300000L;

    /** Thread local storage of server we are talking too. */
    public static final ThreadLocal<String> CORBA_SERVER = new InheritableThreadLocal<String>();

    /**
     * Converts milliseconds to the 100-nanosecond units of TimeBase. For example, 300000 ms
     * becomes 3,000,000,000 units.
     */
    private static final long MILLI_2_100NANO = 10000L;// 100nanoseconds /
                                                       // milliSecond

    private final Subject subject;
    private final String serverName;
    private final NBACInfo nbacInfo;
    private final ORB orb;

    /**
     * Constructor
     *
     * @param nbacInfo NBACInfo
     * @param subject Subject
     * @param serverName server name
     * @param orbCustomProperties ORB properties
     */
    public PortalObjectServiceCorbaImpl(final NBACInfo nbacInfo, final Subject subject, final String serverName, final Properties orbCustomProperties) {
        final String who = "PortalObjectServiceCorbaImpl() : ";
        LOGGER.debug(LOG_PREFIX + who + "Create new PortalObjectServiceCorbaImpl...");

        this.nbacInfo = nbacInfo;
        this.subject = subject;
        this.serverName = serverName;
        // This is inheritable, so threads started afterwards by the constructing thread see this
        // server name. Other threads do not.
        CORBA_SERVER.set(serverName);

        Properties properties = this.createCommonConnectionProperties();
        if (orbCustomProperties != null) {
            LOGGER.debug(LOG_PREFIX + who + "Adding orbCustomProperties of logging interceptor: [" + orbCustomProperties + "].");
            // Custom properties are added after the common ones, so they can override any common
            // key. The secure and insecure sets are added later still and win over both.
            properties.putAll(orbCustomProperties);
        }

        // The principal is checked here and again on every connect. If the subject gains or loses
        // a principal after construction, the ORB transport and the corbaloc scheme can disagree.
        if (null == subject || JacorbUtil.getVxATPrincipalFromSubject(subject) == null) {
            //Adding insecure connection properties when subject is null or cert is not present.
            properties.putAll(this.createInsecureConnectionProperties());
        } else {
            //Adding secure connection properties when cert is present.
            this.initializeVxSSServiceType();
            properties.putAll(this.createSecureConnectionProperties());
        }

        // The ORB is created once per instance. Call shutdownORB to release its threads.
        this.orb = ORB.init((String[]) null, properties);
        LOGGER.debug(LOG_PREFIX + who + "ORB initialized");
    }

    /**
     * Shutdown ORB if instance contains one. Orb will shutdown all its threads.
     */
    public void shutdownORB() {
        if (orb != null) {
            orb.shutdown(true);
        } else {
            LOGGER.debug("Nothing to cleanup. No ORB instance found alive.");
        }
    }

    /**
     *
     * @return Our instance of the jacorb ORB for use with the ConnectionManager
     */
    public org.jacorb.orb.ORB getJacorb() {
        // This cast holds only because ORBClass is set to the JacORB ORB in the common properties.
        return (org.jacorb.orb.ORB) orb;
    }

    /**
     * Creates CORBA connection to the remote ORB at PBX extension that is provided via
     * <code>context</code> parameter, with default timeout values.
     *
     * @param context
     *            PBX extension name used to create connection
     * @param name
     *            Object Id
     * @return The remote object instance
     * @throws SystemException
     *             For any errors
     */
    public Object connectToRemoteObject(final Object context, final String name) throws SystemException {
        return this.connectToRemoteObject(context, name, corbaConnectTimeout, corbaReadTimeout);
    }

    /**
     * Creates CORBA connection to the remote ORB at PBX extension that is provided via
     * <code>context</code> parameter. If a VxCL subject is also present, then a VxSSIOP connection
     * will be made.
     *
     * @param context
     *            PBX extension name used to create connection
     * @param name
     *            Object Id
     * @param connectTimeOut
     *            The timeOut in milliseconds to wait for an object instance.
     * @param replyToutMillis
     *            Timeout on the reply in milliseconds; 0 or less sets no timeout.
     * @return The remote object instance
     * @throws SystemException
     *             For any errors
     */
    private Object connectToRemoteObject(final Object context, final String name, final long connectTimeOut,
            final long replyToutMillis) throws SystemException {
        final String who = "connectToRemoteObject() : ";
        org.omg.CORBA.Object objRef = null;
        String extension = null;
        VxATPrincipal principal = null;

        if (context instanceof String) {
            extension = (String) context;
            // create objRef from corbaloc
            if (null != this.subject && JacorbUtil.getVxATPrincipalFromSubject(this.subject) != null) {
                LOGGER.debug(LOG_PREFIX + who + "Using secure connection.");
                principal = JacorbUtil.getVxATPrincipalFromSubject(this.subject);
                objRef = this.createSecureObjectRef(extension, name, principal);
            } else {
                LOGGER.debug(LOG_PREFIX + who + "Using insecure connection.");
                objRef = this.createInsecureObjectRef(extension, name);
            }

            // This adds a process-wide ORB policy override on every call, so the last reply
            // timeout set applies to all later requests on this ORB.
            this.setOrbConnectTimeout(replyToutMillis);
            // A non-positive connect timeout becomes 0, so the probe below runs exactly once.
            long timeOut = connectTimeOut > 0 ? connectTimeOut : 0;
            // The timeout becomes an absolute deadline in epoch milliseconds.
            timeOut = System.currentTimeMillis() + timeOut;

            // note to self: careful about the objRef being null
            boolean objRefOK = false;
            boolean lastExceptionFinal = false;
            SystemException lastException = null;
            if (objRef != null) {
                do {
                    try {
                        LOGGER.debug(LOG_PREFIX + who + "Initialising object reference.");
                        // _non_existent() makes a real round trip, which is what makes the
                        // connection. A reply of true ends with objRef reset to null, not with an
                        // exception.
                        objRefOK = !objRef._non_existent();
                        // Cleared on success so an earlier failed attempt is not rethrown.
                        lastException = null;
                        LOGGER.debug(LOG_PREFIX + who + "object reference initialized:" + objRefOK);
                    } catch (final SystemException e) {
                        lastException = e;
                        if (lastException instanceof NO_PERMISSION) {
                            // NO_PERMISSION will not change on retry, so the loop stops at once.
                            lastExceptionFinal = true;
                        }
                        try {
                            // This pause of 1000 ms is also the interval for jacorb.retries. An
                            // interrupt is swallowed, so the thread's interrupt flag is lost.
                            Thread.sleep(RETRY_INTERVAL);
                        } catch (InterruptedException ie) {
                        }
                    }
                } while ((timeOut > System.currentTimeMillis()) && ! objRefOK && ! lastExceptionFinal);
            }

            if (lastException != null) {
                if (lastException instanceof TIMEOUT) {
                    LOGGER.error(LOG_PREFIX + who + "Timed out connecting to " + extension + ".");
                } else if (lastException instanceof NO_PERMISSION) {
                    LOGGER.error(LOG_PREFIX + who + "No permission exception");
                } else {
                    LOGGER.error(LOG_PREFIX + who + "Could not connect to " + extension + ": " + lastException.getClass() + ":"
                            + lastException.getMessage());
                }
                // Only the last failure is thrown, which is the one that ended the loop.
                throw lastException;
            }

            if (!objRefOK) {
                // The caller gets null when the object reports that it does not exist. Check for
                // null before use.
                objRef = null;
            }
        } else if (context != null) {
            throw new IllegalArgumentException("Cannot connect to remote object: Unknown context format.  Expecting PBX extension.");
        } else {
            throw new NullPointerException("Cannot connect to remote object: Context cannot be null");
        }

        return objRef;
    }
    

    /**
     * initialize
     */
    private void initializeVxSSServiceType() {
        final String vxssiopServiceTypeStr = this.getVxSSIOPServiceTypeValues();
        if (VXSS_INTEGRITY.equalsIgnoreCase(vxssiopServiceTypeStr)) {
            // Any other string leaves the default unchanged.
            vxssServiceType = VxSSSecService_t.ENCRYPT_NONE;
        } else if (VXSS_INTEGRITYANDCONFIDENTIALITY.equalsIgnoreCase(vxssiopServiceTypeStr)) {
            vxssServiceType = VxSSSecService_t.VERIFY_ENCRYPT;
        }
    }

    /**
     * Gets the specified vxss service type values
     *
     * @return String containing the Suported or Required types
     */
    private String getVxSSIOPServiceTypeValues() {
        return this.nbacInfo.getVxssServiceType();
    }

    /**
     * Gets the value to be used for property vxssiop.client.supported_options
     *
     * @return String containing the Supported and Required types
     */
    private String getVxSSIOPClientSupportedPropertyValue() {
        // Supported and required options are built from the same rule: 2 for integrity only,
        // otherwise 6.
        int value = VXSS_VAL_INTEGRITYANDCONFIDENTIALITY;
        if (vxssServiceType == VxSSSecService_t.ENCRYPT_NONE) {
            value = VXSS_VAL_INTEGRITY;
        }
        return String.valueOf(value);
    }

    /**
     * Gets the specified vxss service type
     *
     * @return the service type
     */
    private VxSSSecService_t getVxSSServiceType() {
        return vxssServiceType;
    }

    /**
     * Gets the value to be used for property vxssiop.client.required_options
     *
     * @return String containing the Required type
     */
    private String getVxSSIOPClientRequiredPropertyValue() {
        int value = VXSS_VAL_INTEGRITYANDCONFIDENTIALITY;
        if (vxssServiceType == VxSSSecService_t.ENCRYPT_NONE) {
            value = VXSS_VAL_INTEGRITY;
        }
        return String.valueOf(value);
    }

    /**
     * Creates a CORBA object reference from an identity principal and an object id.
     *
     * @param extension
     *            PBX extension name. Used to lookup CORBA reference from the ORB in the PBX.
     * @param name
     *            now used as object_id, used to specify an object reference on the server. Must
     *            match whatever the server is configured to handle.
     * @param principal
     *            Identity principal object, used to populate the PBX identity policy.
     * @return CORBA object, ready to connect to the server.
     */
    private org.omg.CORBA.Object createSecureObjectRef(final String extension, final String name, final VxATPrincipal principal) {
        final String who = "createSecureObjectRef() : ";
        // instantiate object reference
        final org.omg.CORBA.Object objRef;
        final StringBuffer corbalocBuffer = new StringBuffer();
        // Builds a string such as corbaloc:vxssiop:[host]:1556:ext_secsvc/name. The brackets allow
        // IPv6 literals as the host.
        corbalocBuffer.append(VXSSLOC_PREFIX).append("[").append(this.getServerName()).append("]").append(":").append(this.getPBXPort())
                .append(":").append(extension)
                .append(SECSVC_SUFFIX).append("/").append(name);
        final String corbaloc = corbalocBuffer.toString();
        LOGGER.debug(LOG_PREFIX + who + "Using Corbaloc: " + corbaloc);

        objRef = this.orb.string_to_object(corbaloc);
        if (objRef != null) {
            LOGGER.debug(LOG_PREFIX + who + "Got objRef, setting the IdentityPolicy");
            final Policy[] policyList = new Policy[1];
            policyList[0] = this.createIdentityPolicy(principal);
            // _set_policy_override returns a new reference and leaves objRef unchanged, so the
            // returned copy is the one that carries the identity policy.
            return objRef._set_policy_override(policyList, SetOverrideType.SET_OVERRIDE);
        }
        return null;
    }

    /**
     * Creates a CORBA object reference from a PBX extension number and an object id.
     *
     * @param extension PBX extension name. Used to lookup CORBA reference from the ORB in the PBX.
     *
     * @param name now used as object_id, used to specify an object reference on the server. Must match whatever the server is configured to handle.
     *
     * @return CORBA object, ready to connect to the server.
     */
    private org.omg.CORBA.Object createInsecureObjectRef(final String extension, final String name) {
        final StringBuffer corbalocBuffer = new StringBuffer();
        corbalocBuffer.append(PBXLOC_PREFIX).append("[").append(this.getServerName()).append("]").append(":").append(this.getPBXPort())
            .append(":").append(extension).append("/").append(name);
        final String corbaloc = corbalocBuffer.toString();
        LOGGER.debug(LOG_PREFIX + "createInsecureObjectRef () : Using Corbaloc: " + corbaloc);

        org.omg.CORBA.Object objRef;
        try {
            objRef = this.orb.string_to_object(corbaloc);
        } catch (final BAD_PARAM e) {
            // No PBX transport in this ORB (a machine without the PBX): the server objects are
            // the in-process ones the helpers' narrow hands back, so a local reference stands for
            // the remote one.
            LOGGER.warn(LOG_PREFIX + "createInsecureObjectRef () : No transport for " + corbaloc + ", using a local reference.");
            objRef = new LocalServiceReference(corbaloc);
        }
        return objRef;
    }

    /**
     * Reference to a server object that lives in this process; it answers _non_existent locally.
     */
    private static final class LocalServiceReference extends LocalObject {
        private final String corbaloc;

        LocalServiceReference(final String corbaloc) {
            this.corbaloc = corbaloc;
        }

        @Override
        public String toString() {
            return corbaloc;
        }
    }

    /**
     * Creates initial ORB properties that will define the ORB use the VxSSIOP transport
     * and be essentially secure.
     *
     * @return ORB properties for VxSSIOP connections.
     */
    private Properties createSecureConnectionProperties() {
        final String who = "createSecureConnectionProperties() : ";
        LOGGER.debug(LOG_PREFIX + who + "Setting secure connection properties..");
        final Properties props = new Properties();
        // set NBAC specific options iff not null.
        final String atHomedir = this.nbacInfo.getEatHomeDir();
        // A blank directory is left unset, so the transport falls back to its own default.
        if (atHomedir != null && !atHomedir.trim().equals("")) {
            props.setProperty("vxssiop.vrtsat_home", atHomedir);
        }
        final String atDatadir = this.nbacInfo.getEatDataDir();
        if (atDatadir != null && !atDatadir.trim().equals("")) {
            props.setProperty("vxssiop.vrtsat_datadir", atDatadir);
            // These data-directory flags are set only together with the data dir.
            props.setProperty("vxssiop.vrtsat_donot_ignore_data_dir", "1");
            props.setProperty("vxssiop.vrtsat_donot_suffix_username", "1");
            props.setProperty("vxssiop.vrtsat_use_root_data_dir", "0");
            props.setProperty("vxssiop.vrtsat_set_handle_read_only", "0");
            props.setProperty("vxssiop.vrtsat_vxsslcmd", PathConfig.VXSSLCMD_CLI_PATH);
        }

        // Both the transport factory and the initializer must be registered for vxssiop corbaloc
        // strings to resolve.
        props.setProperty("jacorb.transport.factories", "com.ociweb.vxssiop2.VxSSIOPFactories");
        props.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.ForwardInit", "com.ociweb.vxssiop2.VxSSIOPInitializer");
        props.setProperty("vxssiop.support_vxss", "on");
        props.setProperty("vxssiop.session_id_string_only", "NBUSSLSessionIDStr");
        props.setProperty("vxssiop.client.supported_options",
                this.getVxSSIOPClientSupportedPropertyValue());
        props.setProperty("vxssiop.client.required_options",
                this.getVxSSIOPClientRequiredPropertyValue());
        props.setProperty("vxssiop.client.try_all_ips", "true");

        return props;
    }

    /**
     * Creates initial ORB properties for PBX insecure calls
     *
     * @return Supplies initial ORB Properties to connect to the PBX service.
     */
    private Properties createInsecureConnectionProperties() {
        final String who = "createInsecureConnectionProperties() : ";
        LOGGER.debug(LOG_PREFIX + who + "Setting insecure connection properties..");
        final Properties props = new Properties();

        props.setProperty("jacorb.transport.factories", "com.ociweb.pbxiop2.PBXIOPFactories");
        props.setProperty("pbxiop.client.try_all_ips", "true");

        return props;
    }

    /**
     * Creates initial ORB properties that are common to both secure and insecure connections.
     *
     * @return Supplies initial ORB Properties to connect to any service.
     */
    private Properties createCommonConnectionProperties() {
        final String who = "createCommonConnectionProperties() : ";
        LOGGER.debug(LOG_PREFIX + who + "Setting common connection properties..");
        final Properties props = new Properties();

        // Sets GIOP 1.2.
        props.setProperty("jacorb.giop_minor_version", "2");
        props.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        props.setProperty("org.omg.PortableInterceptor.ORBInitializerClass.standard_init",
                "org.jacorb.orb.standardInterceptors.IORInterceptorInitializer");

        // These are JacORB's own retries, made inside each request. They multiply with the
        // _non_existent loop in connectToRemoteObject.
        props.setProperty("jacorb.retries", String.valueOf(NUMBER_OF_RETRIES));
        props.setProperty("jacorb.retry_interval", String.valueOf(RETRY_INTERVAL));
        props.setProperty("jacorb.codeset", "on");
        props.setProperty("jacorb.native_char_codeset", "UTF8");

        props.setProperty("jacorb.log.default.log_pattern",
                "[%.23{time:dd-MM-yyyy HH:mm:ss:SSS}] %.20{category}:%.7{priority}: %{message}\\n%{throwable}");
        props.setProperty("jacorb.orb.print_version", "on");
        props.setProperty("jacorb.log.default.verbosity", "3");
        return props;

    }

    /**
     *
     * @return PBX port as a string, currently not overridable by client property setting.
     */
    private String getPBXPort() {
        return String.valueOf(DEFAULT_PBX_PORT);
    }

    /**
     * Create and populate a VxSSIOP identity policy from the specified principal
     *
     * @param principal
     *            Identity principal object used for creating the identity policy
     * @return PBX identity policy element
     */
    private Policy createIdentityPolicy(final VxATPrincipal principal) {
        final String who = "createIdentityPolicy() : ";

        final IdentityPolicyValue identityPolicy = new IdentityPolicyValue();
        identityPolicy.user_name = principal.getName();
        identityPolicy.domain_name = principal.getDomainName();
        identityPolicy.domain_type = principal.getDomainType();
        identityPolicy.broker_host = principal.getBrokerName();
        identityPolicy.broker_port = principal.getBrokerPort();
        identityPolicy.service_type = this.getVxSSServiceType();
        LOGGER.debug(LOG_PREFIX + who + "identityPolicy service_type set to : " + identityPolicy.service_type.value() + ".");

        // The Any comes from this ORB so create_policy accepts it.
        final Any policyAny = this.orb.create_any();
        IdentityPolicyValueHelper.insert(policyAny, identityPolicy);

        Policy policy = null;
        try {
            // VxSSIOP client identity policy type
            policy = this.orb.create_policy(1329809673, policyAny);
        } catch (final PolicyError e) {
        }

        return policy;
    }

    /**
     * Setup the ORB connection timeout with all other properties.
     * @param timeoutMillis The CORBA timeout value in milliseconds.
     * NOTE: ONLY IN HERE IF VALUE is > 0 milliseconds.
     */
    private void setOrbConnectTimeout(final long timeoutMillis) {
        final String who = "setOrbConnectTimeout() : ";
        if ( timeoutMillis > 0) {
            LOGGER.debug(LOG_PREFIX + who + "Setting timeout to: " + timeoutMillis + "ms.");
            //CORBA wants 100nano seconds
            final long corbaTimeout = timeoutMillis * MILLI_2_100NANO;
            final Any timeout = this.orb.create_any();
            TimeTHelper.insert(timeout, corbaTimeout);

            try {
                // Policy type 32 is the CORBA Messaging RelativeRoundtripTimeoutPolicy, which
                // bounds the whole request and reply time.
                final Policy TIMEOUT = this.orb.create_policy(32, timeout);
                final PolicyManager manager = PolicyManagerHelper.narrow(this.orb.resolve_initial_references("ORBPolicyManager"));
                // ADD_OVERRIDE merges with the ORB-wide policies, so an earlier timeout override
                // of the same type is replaced and the others are kept.
                manager.set_policy_overrides(new Policy[] { TIMEOUT }, SetOverrideType.ADD_OVERRIDE);
            } catch (final PolicyError e) {
            } catch (final InvalidName e) {
            } catch (final InvalidPolicies e) {
            } catch (final SystemException e) {
            }
        } else {
            LOGGER.debug(LOG_PREFIX + who + "No timeout set");
        }
    }

    /**
     * @return The server name to which the portal is trying to talk to. This can be hostname,
     *         IP-address, FQDN.
     */
    private String getServerName() {
        return this.serverName;
    }
    
}
