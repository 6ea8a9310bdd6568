/*
 * Authenticates login requests against an authentication SDK through one process-wide instance,
 * whose constructor opens an SDK handle, routes SDK logging into the application log and sets up
 * trust with a local broker. authenticate sends each request down one of three paths: API key
 * logins (behind a feature toggle), user-certificate logins checked by a directory lookup, and
 * password logins sent to the broker with a possible fallback domain. Each path turns the accepted
 * identity into a UserInfo, collects group names, and asks the admin DAO whether the user is an
 * administrator, returning a UserInfoResponse. The SDK handle, the broker info and the
 * authenticator object are shared by every call; cleanup releases the handle.
 */
package com.cyvira.webapp.gateway.service.security;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.logging.util.WebServiceAtLogger;
import com.cyvira.nbsl.AuthModeEnumWrapper;
import com.cyvira.nbsl.valuetypes.UserInfoImpl;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.paths.PathConfig;
import com.cyvira.security.apikey.exception.ApiKeyValidationException;
import com.cyvira.security.apikey.model.ApiKey;
import com.cyvira.security.apikey.service.ApiKeyValidator;
import com.cyvira.security.apikey.service.ApiKeyValidatorFactory;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.Constants;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.at.identity.DirectoryServicesPlugin;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.at.identity.UserCertPrincipalValidationResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.sso.service.SamlUtils;
import com.cyvira.webapp.gateway.dao.AdminUserDao;
import com.cyvira.webapp.gateway.rest.common.LdapDomainDetails;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;

import vrts.vss.sdk.at.comm.struct.AtAttribute;
import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtCredential;
import vrts.vss.sdk.at.comm.struct.AtDomainInfo;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.comm.struct.AtProfile;
import vrts.vss.sdk.at.comm.struct.AtRootTrustHandlingInfo;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;
import vrts.vss.sdk.at.comm.struct.AtVersionInfo;
import vrts.vss.sdk.at.exception.VRTSAtException;
import vrts.vss.sdk.at.lib.core.Authenticator;
import vrts.vss.sdk.at.lib.core.logging.IAtLogger;

/**
 * This class is used to authenticate {@code LoginInfo}. This implementation
 * uses VxAT.
 */
public class ATAuthenticator implements LoginInfoAuthenticator {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ATAuthenticator.class);

    /**
     * The class name plus a space, put in front of error messages so they can be traced to this
     * class.
     */
    private static final String LOG_PREFIX = ATAuthenticator.class.getName() + " ";

    /**
     * Read only in authenticate, where feature id 1 decides whether the API key route is offered.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Built eagerly in the static block. Any exception from the constructor becomes an
     * ExceptionInInitializerError at class initialisation, so the class cannot be used at all if
     * the SDK handle or trust setup fails.
     */
    private static final ATAuthenticator INSTANCE;

    static {
        try {
            INSTANCE = new ATAuthenticator();
        } 
        catch (final Exception e) {
            // raising a critical Error to acknowledge the unchecked behavior
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * SDK entry point obtained in the constructor and used with handle for every SDK call. It is
     * set to null when initialisation fails or when cleanup succeeds.
     */
    private Authenticator authenticator;

    /**
     * Validates certificate-login principals by a chosen search attribute.
     */
    @Autowired
    private PrincipalValidator atPrincipalValidator;

    /**
     * Used in two places: it returns LDAP domain details as JSON for certificate logins, and it
     * validates principals for non-SAML API key logins.
     */
    @Autowired
    private DirectoryServicesPlugin directoryServicesPlugin;

    /**
     * Source of the certificate-mapping properties, which are read again on every certificate
     * validation.
     */
    @Autowired
    PropertyService propertyService;

    /**
     * Picks a validator from the key text itself, so the key passed here and the one verified are
     * the same string.
     */
    @Autowired
    private ApiKeyValidatorFactory apiKeyValidatorFactory;

    /**
     * Handles principal validation when the API key owner's domain type is SAML.
     */
    @Autowired
    private SamlUtils samlUtils;

    // VxAT handle
    private long handle;

    // indicates whether this class acquired a handle successfully or not
    private boolean running;

    // AT broker info
    private AtBrokerInfo atBrokerInfo;

    /**
     * Not autowired; only setAdminUserDao fills it. Every successful authentication path calls it
     * to decide admin status, so the setter must run before any authentication.
     */
    private AdminUserDao adminUserDao;

    /**
     * Private constructor for singleton pattern.
     * 
     * @throws Exception
     */
    private ATAuthenticator() throws Exception {
        LOGGER.entering("ATAuthenticator(): Initializing VxAT and get handle.");
        // On a fresh object running is still false, so this call only logs; it would terminate a
        // handle only if one were already held.
        cleanup();

        try {
            authenticator = Authenticator.getAuthenticator();
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Obtaining VxAT handle");
            }

            LOGGER.debug("Setting EAT_HOME_DIR is: " + System.getProperty("vrtsat.home")
                    + " and EAT_DATA_DIR is: " + Constants.VRTSAT_DATA_DIRECTORY);

            // The version info and the profile (home directory from the vrtsat.home system
            // property, data directory, CLI path and the given numeric settings) are passed as-is.
            // The returned handle is stored and used by every later SDK call.
            AtVersionInfo atVersionInfo = new AtVersionInfo(6, 2);
            handle = authenticator.vrtsAtInit(atVersionInfo,
                    new AtProfile(System.getProperty("vrtsat.home"),
                            Constants.VRTSAT_DATA_DIRECTORY, null, null, 1,
                            1, 0,
                            0,
                            PathConfig.VXSSLCMD_CLI_PATH));

            // Set only after init returns, so cleanup terminates a handle only when one was
            // actually obtained.
            running = true;

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Successfully Obtained VxAT handle");
            }

            // Failures inside setAtClientLogging are logged and swallowed, so logging setup never
            // aborts construction.
            setAtClientLogging();

        } catch (VRTSAtException e) {
            // SDK errors are reported with their error id and message, the authenticator is
            // dropped, and a plain Exception carrying the id and message is thrown to the static
            // initializer.
            LOGGER.error(LOG_PREFIX + "Error occurred while trying to obtain handle."
                    + e.getErrorId() + ": " + e.getErrorMessage());
            LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
            authenticator = null;
            throw new Exception("Operation failed with error id: " + e.getErrorId()
                    + "and message: " + e.getErrorMessage());
        } 
		catch (Exception e) {
            LOGGER.error(
                    LOG_PREFIX + "Unknown error occurred while trying to obtain handle." + e.getMessage());
            LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
            authenticator = null;
            throw new Exception("Unknown error occurred: " + e.getMessage());
        }

        // Built after the try block, so trust setup runs only once a handle exists; a
        // VRTSAtException from setupTrust leaves the constructor unwrapped and fails class
        // initialisation.
        atBrokerInfo = new AtBrokerInfo("localhost!1556!nbatd", 0);
        setupTrust(handle, atBrokerInfo);
        LOGGER.exiting("ATAuthenticator(): SUCCESS");
    }

    /**
     * Gets the single instance of ATAuthenticator.
     * 
     */
    public static ATAuthenticator getInstance() {
        // No lazy creation or locking is needed, because the JVM runs class initialisation once
        // and thread-safely before this can return.
        return INSTANCE;
    }

    /**
     * AT Client SDK uses it own logging method so set set callback
     */
    private void setAtClientLogging() {
        try {
            // Two attributes are passed: one turning on the callback and one setting the log
            // level, with the numeric values as given.
            AtAttribute[] logAttribs = new AtAttribute[2];
            logAttribs[0] = new AtAttribute("SetCallBack", 1);
            logAttribs[1] = new AtAttribute("LogLevel", 4);
            // Wraps this class's logger, so SDK messages end up in the same log as the web
            // service's own messages.
            final IAtLogger atLogger = new WebServiceAtLogger(LOGGER);
            LOGGER.info("Setting callback for AT client logs with highest logging level");
            authenticator.vrtsAtSetLogAttribsEx(handle, logAttribs, atLogger);
        } catch (final VRTSAtException e) {
            LOGGER.error("Error occurred while trying to set AT log attributes."
                    + e.getErrorId() + ": " + e.toString());
        }
    }

    /**
     * Cleans up resources - releases the vxAT handle obtained
     * 
     */
    private void cleanup() throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Entering cleanup().");
        }

        // Guards on running so the SDK is asked to terminate only a handle this object acquired.
        if (running) {
            LOGGER.debug("VxAT handle is acquired, hence closing it now.");
            try {
                // If termination throws, the method rethrows before the resets below, so running,
                // authenticator and handle stay as they were and a later cleanup can try again.
                authenticator.vrtsAtTerminate(handle);
            } catch (VRTSAtException e) {
                LOGGER.error(LOG_PREFIX + "Error occurred while trying to terminate handle."
                        + e.getErrorId() + ": " + e.getErrorMessage());
                LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
                throw new Exception("Operation failed with " + e.getErrorId() + " and message "
                        + e.getErrorMessage());
            } 
			catch (Exception e) {
                LOGGER.error(
                        LOG_PREFIX + "Unknown error occurred while trying to obtain handle." + e.getMessage());
                LOGGER.error(LOG_PREFIX + "Error stack : " + e.toString());
                throw new Exception("Unknown error occurred: " + e.getMessage());
            }
            // Reset only after a successful terminate; handle -1 marks that no handle is held.
            running = false;
            authenticator = null;
            handle = -1;
        } else {
            LOGGER.debug("VxAT handle is not acquired, No need to cleanup.");
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Exiting cleanup().");
        }
    }

    /**
     * Validates the user login information using ATApi.
     */
    @Override
    public UserInfoResponse authenticate(LoginInfo loginInfo) throws VRTSAtException, AuthenticationException {
        // The API key route needs feature 1 on, domain type "vx" and domain name "vrts.apikey",
        // both compared case-insensitively. Both getters must return non-null here, since
        // equalsIgnoreCase is called on them.
        if(featureToggle.isFeatureEnabled(1)){
            if (loginInfo.getDomainType().equalsIgnoreCase("vx") &&
                loginInfo.getDomainName().equalsIgnoreCase("vrts.apikey")) {
                return authenticateAPIKeyInfo(loginInfo);
            }
        }
        // The certificate flag is checked before the password path, so a certificate login never
        // reaches the broker password call.
        if(loginInfo.isuserCertAuthenticationSet()){
           return  authenticateUserCertlogin(loginInfo);
        }
       return  authenticateUserInfo(loginInfo);
    }

    private UserInfoResponse authenticateUserInfo(LoginInfo inputLoginInfo) throws VRTSAtException {
        // Number of broker calls allowed. It is raised to two only when the domain type is LDAP
        // and the user did not choose it.
        int loginAttempts = 1;
        String certificate = null;
        AtDomainInfo atDomainInfo = null;
        AtUserInfo atUserInfo = null;
        // All later changes (fallback domain type, user and domain names) go to this new
        // LoginInfo, which also feeds toUserInfo and the auth domain name.
        final LoginInfo loginInfo = new LoginInfo(inputLoginInfo);
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(loginInfo);
        }
        
        if (loginInfo.getDomainType().equalsIgnoreCase(
                IdentityTypeUtils.IdentityDomainType.LDAP.value())) {
            if (!loginInfo.isDomainTypeSetByUser()) {
                loginAttempts = 2;
            }
        }

        LOGGER.debug("Creating AtDomainInfo object.");
        atDomainInfo = createDomainInfo(loginInfo.getDomainName(), loginInfo.getDomainType());

        LOGGER.debug("Creating userInfo object for user: " + loginInfo.getUserName());
        atUserInfo = new AtUserInfo(atDomainInfo, loginInfo.getUserName(),
                loginInfo.getPassword());

        // Saves the requested domain name before any fallback overwrites the domain name.
        loginInfo.setOriginalDomainName(loginInfo.getDomainName());
        while (loginAttempts > 0) {
            try {
                // Decremented before the call, so in the catch block a value above zero means one
                // more attempt remains. Example: inferred LDAP starts at 2; the first call sets it
                // to 1, and a failure there falls back; the second call sets it to 0, and a
                // failure there is rethrown.
                loginAttempts--;

                // The returned certificate string is kept after the loop to extract the user's
                // groups.
                certificate = authenticator.vrtsAtWebAuthenticateEx(handle, atUserInfo, atBrokerInfo);
                // A null or empty certificate goes on to the next pass with unchanged credentials.
                // If no attempts remain, the loop ends with that certificate value.
                if(certificate == null || certificate.isEmpty())
                {
                	continue;
                }
                
                LOGGER.debug("Successfully authenticated with the login information");
                break;
            } catch (final VRTSAtException atException) {
                LOGGER.error(LOG_PREFIX + "Failed to authenticate: " + loginInfo.getUserName());
                if (loginAttempts > 0) {
                    // The fallback domain type comes from the operating system default, not from
                    // the request.
                    final String domainType = OSUtils.getDefaultDomainTypeString();
                    // For the unixpwd fallback the domain name is empty and the user info is
                    // rebuilt from the original user name. The original user name is then replaced
                    // by the current user name.
                    if (IdentityTypeUtils.IdentityDomainType.UNIXPWD.value().equalsIgnoreCase(domainType)) {
                        atDomainInfo = createDomainInfo("", domainType);
                        atUserInfo = createUserInfo(atDomainInfo, loginInfo.getOriginalUserName(),
                                loginInfo.getPassword());
                        loginInfo.setOriginalUserName(loginInfo.getUserName());
                    } else {
                        // For any other default type the requested domain name is kept and only
                        // the type changes.
                        atDomainInfo = createDomainInfo(loginInfo.getDomainName(), domainType);
                    }

                    // These updates mirror the retried domain into loginInfo, so the UserInfo and
                    // auth domain name built after the loop describe the domain of the final
                    // attempt.
                    atUserInfo.setDomainInfo(atDomainInfo);
                    loginInfo.updateDomainType(domainType);
                    loginInfo.setUserName(atUserInfo.getUserName());
                    loginInfo.setDomainName(atDomainInfo.getDomainName());
                    if(LOGGER.isDebugEnabled()){
                        LOGGER.debug("Setting the loginInfo correctly for validate call to refer"+loginInfo.getUserName()
                                +"domainName:"+loginInfo.getDomainName());
                    }
                } else {
                    // With no attempts left, the SDK exception reaches the caller unchanged.
                    throw atException;
                }
            }

        }

        UserInfo userInfo = toUserInfo(loginInfo);
        // Groups come from the credential inside the broker-issued certificate, not from a
        // directory lookup.
        List<String> userGroups = getUserGroups(certificate);
        UserInfoResponse userInfoResponse = new UserInfoResponse(userInfo,
                adminUserDao.isAdminUser(userInfo, userGroups), userGroups);

        userInfoResponse.setAuthDomainName(loginInfo.getDomainName()); // this was set in LoginInfo as per authentication result
        return userInfoResponse;
        
    }


    /**
     * Looks up the LDAP domain, validates the principal by the mapped search attribute, and
     * rejects a null result with error 24587. The response also carries the validation result and
     * the certificate flag for the caller.
     */
    public UserInfoResponse authenticateUserCertlogin(final LoginInfo loginInfo) throws VRTSAtException {

        LdapDomainDetails ldapDomainObj = getADDomainInfo(loginInfo);
        PrincipalValidationResponse atResponse = validateUserCertificateWithAD(loginInfo, ldapDomainObj);
        if(null == atResponse) {
            LOGGER.error(LOG_PREFIX + "Failed to validate user:" + loginInfo.getUserName() + " as atResponse is NULL ");
            throw new VRTSAtException(24587,
                    "User validation failed as responce null");
        }
        LOGGER.debug("Successfully validated with the certificate information");
        UserInfo userInfo = toUserInfo(loginInfo);
        // Group names are the principal names of the validation responses in the result's group
        // list, in list order.
        List<String> usrGrps = getUserGroups(atResponse.getGroups());

        // Logins started from the Java GUI use a separate admin check, so admin status there can
        // differ from web logins for the same user and groups.
        if(loginInfo.isJavaGUIAuthentication()) {
            LOGGER.debug("Java GUI iniated login, checking for user isAdmin in auth.conf or EA");
            return new UserCertPrincipalValidationResponse(userInfo, adminUserDao.isAdminUserForJavaAdminConsole(userInfo, usrGrps), usrGrps,atResponse,loginInfo.isuserCertAuthenticationSet());
        }

        return new UserCertPrincipalValidationResponse(userInfo, adminUserDao.isAdminUser(userInfo, usrGrps), usrGrps,atResponse,loginInfo.isuserCertAuthenticationSet());

    }

    /**
     * Asks the plugin for the domain's details as JSON and maps them onto LdapDomainDetails with
     * Jackson. Any failure, from the lookup or from parsing, becomes VRTSAtException 24587 with
     * the cause's message.
     */
    private LdapDomainDetails getADDomainInfo(final LoginInfo loginInfo) throws VRTSAtException {

        LdapDomainDetails ldapDomainObj;
        try {
            String domainInfoJson  =  directoryServicesPlugin.listLDAPDomainsWithKey(loginInfo.getDomainName());
            LOGGER.debug(LOG_PREFIX + "listLDAPDomainsWithKey() returned:"+domainInfoJson);
            ObjectMapper readmapper = new ObjectMapper();
            ldapDomainObj = readmapper.readValue(domainInfoJson, LdapDomainDetails.class);
            LOGGER.info(LOG_PREFIX + "LDAP domain details: " + ldapDomainObj);
        } catch (Exception atException) {
            LOGGER.error(LOG_PREFIX + "vrtsAtListLdapDomain() failed ", atException);
            throw new VRTSAtException(24587,
                    "User validation failed. " + atException.getMessage());
        }

        return ldapDomainObj;
    }


    /**
     * Picks the search attribute. Schema "msad" or user attribute "sAMAccountName" uses the MSAD
     * CN or UPN property; schema "rfc2307" or attribute "uid" uses the LDAP CN or UPN property;
     * any other domain uses its own user attribute. Example: schema "rfc2307" with mapping
     * property 1 searches by the LDAP UPN property.
     */
    private PrincipalValidationResponse validateUserCertificateWithAD(final LoginInfo loginInfo, LdapDomainDetails ldapDomainObj) throws VRTSAtException {

        PrincipalValidationResponse atResponse = null;
        PropertyData propertyData = propertyService.getProperties();

        try {
            User userSearchInfo = new User(loginInfo.getUserName(),loginInfo.getDomainName(),loginInfo.getDomainType());

            // Both getters must be non-null. The MSAD test runs first, so a domain matching both
            // tests is treated as MSAD.
            if (ldapDomainObj.getschemaType().equalsIgnoreCase("msad")
                   || ldapDomainObj.getuserAttribute().equalsIgnoreCase("sAMAccountName") ) {

                // mapping attribute 0 is CN, 1 is UPN
                if (propertyData.getCacpivCertMappingAttribute() == 0) {
                    LOGGER.info(LOG_PREFIX + "Validating user with MSAD domain schema type with search attriute:"
                                    + propertyData.getCacpivMSADCNMappingAttribute());
                    atResponse = atPrincipalValidator.validateUserPrincipalSc(userSearchInfo,
                            propertyData.getCacpivMSADCNMappingAttribute());
                } else if(propertyData.getCacpivCertMappingAttribute() == 1) {
                    LOGGER.info(LOG_PREFIX + "Validating user with MSAD domain schema type with search attriute:"
                                    + propertyData.getCacpivMSADUPNMappingAttribute());
                    atResponse = atPrincipalValidator.validateUserPrincipalSc(userSearchInfo,
                            propertyData.getCacpivMSADUPNMappingAttribute());
                }
            } else if (ldapDomainObj.getschemaType().equalsIgnoreCase("rfc2307")
                    || ldapDomainObj.getuserAttribute().equalsIgnoreCase("uid")) {

                if (propertyData.getCacpivCertMappingAttribute() == 0) {
                    LOGGER.info(LOG_PREFIX + "Validating user with RFC2307 domain schema type with search attriute:"
                            + propertyData.getCacpivLDAPCNMappingAttribute());
                    atResponse = atPrincipalValidator.validateUserPrincipalSc(userSearchInfo,
                            propertyData.getCacpivLDAPCNMappingAttribute());
                }
                else if(propertyData.getCacpivCertMappingAttribute() == 1) {
                    LOGGER.info(LOG_PREFIX + "Validating user with RFC2307 domain schema type with search attriute:"
                                    + propertyData.getCacpivLDAPUPNMappingAttribute());
                    atResponse = atPrincipalValidator.validateUserPrincipalSc(userSearchInfo,
                            propertyData.getCacpivLDAPUPNMappingAttribute());
                }
            } else{
                LOGGER.info(LOG_PREFIX + "Validating user with domain schema type other than MSAD and RFC2307 with search attriute :"
                        + ldapDomainObj.getuserAttribute());
                atResponse = atPrincipalValidator.validateUserPrincipalSc(userSearchInfo,
                        ldapDomainObj.getuserAttribute());
            }

        } catch (InvalidIdentityException atException) {
            LOGGER.error(LOG_PREFIX + "Failed to validate: " + loginInfo.getUserName());
            throw new VRTSAtException(24587,
                    "User validation failed. " + atException.getMessage());
        }

        return atResponse;

    }

    /**
     * Unlike the password path, this works on the caller's LoginInfo, so the caller sees the key
     * owner's name, domain and type after a successful call.
     */
    private UserInfoResponse authenticateAPIKeyInfo(LoginInfo loginInfo) throws AuthenticationException{

        AtPrincipalDetails atResponse = null;
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(loginInfo);
        }
        final ApiKey apiKeyEntity;
        try {
            ApiKeyValidator apiKeyValidator = apiKeyValidatorFactory
                    .getAPIKeyValidator(loginInfo.getPassword());
            // Any validator failure or IllegalArgumentException, including one raised while
            // choosing a validator, becomes the same 401 response with code 160.
            apiKeyEntity = apiKeyValidator.verify(loginInfo.getPassword());
        } catch (final ApiKeyValidationException | IllegalArgumentException apikeyValExp) {
            LOGGER.error("ApiKey validation failed. Exception: ", apikeyValExp);
            throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(),
                    160,
                    "authentication failed");

        }
            // The requested user name must equal the key owner's name, ignoring case; otherwise
            // the login is rejected with the same generic 401.
            if (!loginInfo.getUserName().equalsIgnoreCase(apiKeyEntity.getUserName())) {
                LOGGER.error("Username does not match");
                throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(),
                        160,
                        "authentication failed");
            }
            // Replaces the supplied name with the owner's stored casing, and the domain fields
            // with the owner's, before principal validation.
            loginInfo.setUserName(apiKeyEntity.getUserName());
            loginInfo.setDomainName(apiKeyEntity.getUserDomain());
            loginInfo.setDomainType(apiKeyEntity.getUserDomainType());

            // SAML owners are checked through the SAML helper; every other domain type goes to the
            // directory plugin with no password.
            if(loginInfo.getDomainType().equalsIgnoreCase("SAML")){
                atResponse = samlUtils.validatePrincipal(loginInfo);
            }else {
                try {
                   atResponse = directoryServicesPlugin.validatePrincipal(loginInfo.getDomainName(), loginInfo.getDomainType(),
                        loginInfo.getUserName(), null);
                }catch(InvalidIdentityException invalidIDExp){
                    LOGGER.error("VRTSat Exception received. Exception: ", invalidIDExp);
                    throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(),
                            160,
                            "authentication failed");
                }
            }
            // Accepts only a non-null response whose lock flag is zero or negative.
            if (null != atResponse && atResponse.isUserLocked() <= 0 ) {

                LOGGER.debug("Successfully validated user with the API Key");
                UserInfo userInfo = toUserInfo(loginInfo);
                List<String> usrGrps = getUserGroups(atResponse);
                UserInfoResponse userInfoResponse = new UserInfoResponse(userInfo,
                        adminUserDao.isAdminUser(userInfo, usrGrps), usrGrps);
                userInfoResponse.setAuthDomainName(loginInfo.getDomainName());
                return userInfoResponse;
            } else {
                // Logs only the locked case; a null response is rejected with the same 401 but no
                // log entry.
                if(null != atResponse && atResponse.isUserLocked() > 0) {
                    LOGGER.error("User [" + loginInfo.getUserName() + "] is locked or in disable state with flag value: ["
                            + atResponse.isUserLocked() + "]");
                }

                throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(),
                        160,
                        "authentication failed");
            }


    }


    /**
     * Creates AtDomainInfo with parameters.
     * 
     * @param domainName
     * @param domainType
     * @return the created AtDomainInfo
     */
    private AtDomainInfo createDomainInfo(final String domainName, final String domainType) {
        LOGGER.debug("createDomainInfo, domainName: " + domainName + ", DomainType:" + domainType);
        return new AtDomainInfo(domainName, domainType);
    }

    private AtUserInfo createUserInfo(final AtDomainInfo domainInfo, final String userName,
            final String password) {
        LOGGER.debug("createUserInfo, domainName: " + domainInfo.getDomainName() + ", UserName:"
                + userName);
        return new AtUserInfo(domainInfo, userName, password);
    }

    /**
     * Fills a UserInfoImpl from the login. The auth type comes from the domain type, and the
     * domain falls back to the server name when the login has none.
     */
    private UserInfo toUserInfo(LoginInfo loginInfo) {

        UserInfoImpl user = new UserInfoImpl();

        user.userName = loginInfo.getUserName();
        // Example: a "unixpwd" login, or one with a null or empty domain name, gets the master
        // server name, or "localhost" if that lookup fails.
        if ("unixpwd".equalsIgnoreCase(loginInfo.getDomainType())
                || null == loginInfo.getDomainName() || loginInfo.getDomainName().isEmpty()) {

            user.domainName = getDomainName();
        } else {
            user.domainName = loginInfo.getDomainName();
        }
        user.authType = AuthModeEnumWrapper.getAuthMode(loginInfo.getDomainType());

        return user;
    }

    
    /**
     * Retrieve the list of groups that the user belongs to
     * 
     * @param atResponse
     *            - the principal details returned by validation
     * @return the list of groups that the user belongs to
     */
    private List<String> getUserGroups(AtPrincipalDetails atResponse) {
        // Always returns a new modifiable ArrayList, which is empty for a null response or when
        // there are no groups.
        final List<String> usrGrps = new ArrayList<>();
        if (null == atResponse) {
            LOGGER.info("VxAT response is null, returning groups as empty list.");
            return usrGrps;
        }

        String[] grpNames = atResponse.getGroupInfo();

        if (null == grpNames || 0 == grpNames.length) {
            LOGGER.info("User group is null or has no group association.");
            return usrGrps;
        }

        usrGrps.addAll(Arrays.asList(grpNames));

        return usrGrps;
    }

    
    /**
     * Retrieve the list of groups that the user belongs to
     * 
     * @param list
     *            - the validation responses of the user's groups
     * @return the list of groups that the user belongs to
     */
    private List<String> getUserGroups(final List<PrincipalValidationResponse> list) {
        // Null or empty input gives an empty modifiable list.
        final List<String> userGroups = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (final PrincipalValidationResponse prinValidationResponse : list) {
                userGroups.add(prinValidationResponse.getPrincipalName());
            }
        }
        return userGroups;
    }

    /**
     * Retrieves the master server name to be used as domain name. If it fails
     * to get it, localhost is used as domain.
     */
    private String getDomainName() {
        // Only UnknownHostException is caught; it is logged at debug level and the name
        // "localhost" is used instead.
        String domainName;
        try {
            domainName = NBUtil.getMasterServerName();
        } catch (final UnknownHostException e) {
            LOGGER.debug("failed to get master server name, using localhost as domain name", e);
            domainName = "localhost";
        }
        return domainName;
    }
    
    /**
     * Retrieves the list of groups the user credentials(certificate) carries
     * 
     * @param certificate
     * @return List<String>
     * @throws VRTSAtException
     */
    public List<String> getUserGroups(final String certificate) throws VRTSAtException {
    	
    	// Starts as an empty ArrayList. When groups exist it is replaced by Arrays.asList, a
    	// fixed-size view, so callers must not add to or remove from the result.
    	List<String> userGroups = new ArrayList<>();
        // Needs a live handle from the constructor. Errors from extracting the certificate reach
        // the caller as VRTSAtException.
        final AtCredential atCredential = authenticator
                .vrtsAtExtractCredentialInfo(handle, certificate);
        if (atCredential != null) {
            final String[] groups = atCredential.getGroups();
            if ((groups != null) && (groups.length > 0)) {
                userGroups = Arrays.asList(groups);
            }
        }
        return userGroups;
    }

    public List<String>  getUserGroupsUserCert(final String[] groups){

        // Same result as the certificate variant without an SDK call: a fixed-size view when
        // groups are present, otherwise an empty modifiable list.
        List<String> userGroups = new ArrayList<>();

        if (groups != null && groups.length > 0) {
            userGroups = Arrays.asList(groups);
        }

        return userGroups;
    }

    /**
     * Must be called before authenticate, since each successful path queries this DAO.
     */
    public void setAdminUserDao(final AdminUserDao adminUserDao) {
        this.adminUserDao = adminUserDao;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the SDK handle when the object is finalised; a failing terminate propagates out
        // of finalize.
        cleanup();
    }

    /**
     * Uses the handle and broker info built in the constructor, with the root-trust settings from
     * createRootTrustHandlingInfo.
     */
    private void setupTrust(final long handle, final AtBrokerInfo brokerInfo) throws VRTSAtException {
        LOGGER.info("Setting up the trust with AT broker.");
        final AtRootTrustHandlingInfo trustInfo = createRootTrustHandlingInfo();
        authenticator.vrtsAtSetupTrustEx(handle, brokerInfo, 0, trustInfo);
    }

    private AtRootTrustHandlingInfo createRootTrustHandlingInfo() {
        // Root hash is null with a count of zero, so no hashes are passed; the trust type value is
        // used as given.
        final byte[][] rootHash = null;
        final int count = 0;
        final int trustType = 3;
        return new AtRootTrustHandlingInfo(rootHash, count, trustType);
    }
}
