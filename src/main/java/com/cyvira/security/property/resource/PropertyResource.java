/*
 * Serves the security configuration over REST under /security: callers post new properties, read
 * current or default properties, read settings with their time-to-live, and trigger a reload of
 * those time-to-live values. Reads and writes go through PropertyService,
 * AuthorizationSubjectManager supplies the caller's principal, and AccessControl performs
 * namespace permission checks. Each GET on /properties and /settings has two versions chosen by
 * @VersionedResource: the variants up to 5.0 give callers without a principal a restricted answer,
 * while the 5.0 variants reject them and also demand a namespace permission. The principal test is
 * the same everywhere: a non-null context whose principal is non-null and non-empty.
 */
package com.cyvira.security.property.resource;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.common.NamespaceConstants;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.beans.SettingData;
import com.cyvira.security.property.beans.SettingsList;
import com.cyvira.security.property.constant.ConfigConstant;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.naming.InvalidNameException;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class is for configuring, setting default and getting settings from Security Configuration.
 */
@RestController
@RequestMapping("/security")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "SETTINGS" })
public class PropertyResource {

    // Shared by all instances; LOG_PREFIX below is the fully qualified class name plus a space and
    // starts every log message written here.
    private static final ILogger LOGGER = LoggerFactory.getLogger(PropertyResource.class);
    private static final String LOG_PREFIX = PropertyResource.class.getName() + " ";

    // Spring injects this package-private field; the one-argument constructor below sets it
    // directly instead.
    @Autowired
    PropertyService propertyService;

    // Spring uses this no-argument constructor when it builds the bean and then fills all three
    // @Autowired fields.
    public PropertyResource() {
    }

    /**
     * Constructor
     *
     * @param propertyService service handling the security properties
     */
    public PropertyResource(PropertyService propertyService) {
        // Only propertyService is set here; authorizationSubjectManager and accessControl are
        // filled only by field injection, so they stay null on an instance built this way outside
        // Spring.
        this.propertyService = propertyService;
    }

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    // Supplies the AccessControlClient instances that the 5.0 variants use for their permission
    // checks.
    @Autowired
    private AccessControl accessControl;

    /**
     * postSecurityProperties: Configure security properties by administrator.
     *
     * When the administrator saves a new security configuration, the following API call should be
     * made to store the configuration in the database: PostMapping “/security/properties” with
     * PropertyData values, consumes: application/json or vnd.cyvira+json
     *
     * @param propertyData settings
     *
     */
    @RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
    @PostMapping(value = "/properties", consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseStatus(HttpStatus.OK)
    public void postSecurityProperties(@RequestBody PropertyData propertyData) throws InvalidNameException {

        // The principal is read first and later turned into the audit identity that goes along
        // with the update.
        String principalName = authorizationSubjectManager.getPrincipal();

        LOGGER.info(LOG_PREFIX + "Entering- postSecurityProperties, URI: " + "/properties");

        // The stored properties are read before anything changes, because validateCacpivProperties
        // compares the incoming data against them.
        PropertyData existingPropertyData = propertyService.getProperties();
        // Both validations run before updateProperties, so any exception either one throws ends
        // the request with nothing stored.
        PropertyData.validateProperties(propertyData);

        PropertyData.validateCacpivProperties(propertyData, existingPropertyData);

        LOGGER.info(LOG_PREFIX + "Getting user information to audit security config operation." + principalName);
        // The identity starts with three empty strings and is then populated from the principal
        // name, which happens only after validation has passed.
        AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
        adtUsr.setAuditUserFromPrincipaleName(principalName); 
        // The new data and the audit identity go to the service together; the endpoint returns no
        // body, and @ResponseStatus gives status 200.
        propertyService.updateProperties(propertyData, adtUsr);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postSecurityProperties.");
    }

    /**
     * getSecurityProperties: Get security properties. Requests without a user token only get a
     * limited set of properties.
     *
     * @return PropertyData containing security properties
     *
     * @throws InterruptedException declared by this endpoint
     */
    @GetMapping(value = "/properties", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0", to = "5.0")
    public PropertyData getSecurityProperties() throws InterruptedException {

        LOGGER.info(LOG_PREFIX + "Entering- getSecurityProperties: " + "/properties");
        // Each branch below assigns this, so null comes back only if the service itself returns
        // null.
        PropertyData propertyData = null;

        // A request counts as user-authenticated only when the context exists and its principal is
        // non-null and non-empty; the checks are ordered so isEmpty is never called on null.
        NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();
        if ((authorizationContext != null) && (authorizationContext.getPrincipal() != null)
                && !authorizationContext.getPrincipal().isEmpty()) {
            LOGGER.info(LOG_PREFIX + "This is user authenticated request, sending all properties");
            propertyData = propertyService.getProperties();
        } else {
            LOGGER.info(LOG_PREFIX + "Request received without user token, sending limited properties");

            // Callers without a principal get a new PropertyData with only three fields set, each
            // read by its own key; every other field keeps whatever the PropertyData constructor
            // leaves.
            propertyData = new PropertyData();
        	propertyData.setExternalCaUsage(
                    propertyService.getPropertySettingForKey("EXTERNAL_CA_USAGE"));
        	propertyData.setAllowInsecureBackLevelHost(propertyService
                    .getPropertySettingForKey("ALLOW_INSECURE_BACK_LEVEL_HOST"));
        	propertyData.setCertificateAutoDeployLevel(
                    propertyService.getPropertySettingForKey("CERT_AUTO_DEPLOY_LEVEL"));
        }

        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecurityProperties.");
        return propertyData;
    }

    /**
     * getSecurityProperties_V5: Get all security properties. Requires a user token with view access.
     *
     * @return PropertyData containing security properties
     */
    @GetMapping(value = "/properties", produces = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "5.0")
    @RequiresNoOperation
    public PropertyData getSecurityProperties_V5() {

        LOGGER.info(LOG_PREFIX + "Entering- getSecurityProperties_V5: " + "/properties");

        // Unlike the pre-5.0 variant there is no restricted answer: no principal means
        // UnauthenticatedException, and a principal without VIEW on the security property
        // namespace means UnauthorizedException.
        NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();
        if ((authorizationContext != null) && (authorizationContext.getPrincipal() != null)
                && !authorizationContext.getPrincipal().isEmpty()) {

            // The client is obtained for the security property base namespace and is then asked
            // for VIEW on that same namespace.
            AccessControlClient accessControlClient = accessControl
                    .getAccessControlClient(NamespaceConstants.SECURITY_PROPERTY_BASE_NAMESPACE);
            if (accessControlClient.checkAccess(RootNamespaces.VIEW,
                    NamespaceConstants.SECURITY_PROPERTY_BASE_NAMESPACE)) {
                LOGGER.debug(LOG_PREFIX + "Authorization passed");
                // Callers who pass get the full property set, the same data the pre-5.0 variant
                // returns to any authenticated caller.
                PropertyData propertyData = propertyService.getProperties();
                LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecurityProperties_V5.");
                return propertyData;
            } else {
                LOGGER.error(LOG_PREFIX + "Authorization failed");
                throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
            }
        } else {
            LOGGER.error(LOG_PREFIX
                    + "No access token found for accessing URI, User token is required for this operation");
            throw new UnauthenticatedException("Access to perform the operation was denied");
        }
    }

    /**
     * getSecurityDefaultProperties: Fetch security default properties.
     *
     *
     * @return PropertyData containing default properties
     */
    @GetMapping(value = "/properties/default", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0")
    public PropertyData getSecurityDefaultProperties() {

        LOGGER.info(LOG_PREFIX + "Entering- getSecurityDefaultProperties: " + "/properties/default");
        // The method makes no principal or permission check of its own and passes the service's
        // defaults straight back.
        PropertyData propertyData = propertyService.getDefaultProperties();
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecurityDefaultProperties.");
        return propertyData;
    }

    /**
     * getSecuritySettingsWithTimeToLive: Fetch configuration key-value pairs and frequency, that acts as metadata
     * for the configuration.
     *
     * @param key settings
     * @return SettingsList containing security settings
     */
    @GetMapping(value = "/settings", produces = { "application/json", "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0", to = "5.0")
    public SettingsList getSecuritySettingsWithTimeToLive(@RequestParam(value = "key", required = false) String key)
            throws UnauthorizedException {

        LOGGER.info(LOG_PREFIX + "Entering- getSecuritySettingsWithTimeToLive: " + "/settings");

        NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();
        // This condition is the exact negation of the authenticated test used elsewhere, so only
        // callers without a usable principal enter the block.
        if ( (authorizationContext == null) || (authorizationContext.getPrincipal() == null) || authorizationContext.getPrincipal().isEmpty()) {
            LOGGER.info(LOG_PREFIX
                    + "Request received without certificate token. Only allowed keys are ALLOW_INSECURE_BACK_LEVEL_HOST and NB_KEYSIZE");
            
            // Anonymous callers must name one of two keys, compared case-sensitively: for example
            // key=NB_KEYSIZE passes, while key=nb_keysize, an empty key or no key at all throws
            // UnauthenticatedException.
            if ( ( key == null) || (key.isEmpty()) || (!(key.equals("ALLOW_INSECURE_BACK_LEVEL_HOST")) && !(key.equals("NB_KEYSIZE"))))
            {
                LOGGER.error(LOG_PREFIX + "Key value :" + key + " is not allowed without certificate token." );
                throw new UnauthenticatedException("Access to perform the operation was denied");
            }

        } 

        // Authenticated callers reach this point with any key, including null;
        // getSettingsWithTimeToLive decides what a null key returns.
        List<SettingData> settings;
        // Prepare list of key value pairs and time to live.
        settings = propertyService.getSettingsWithTimeToLive(key);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecuritySettingsWithTimeToLive.");
        // The service's list becomes the response body wrapped in SettingsList.
        return new SettingsList(settings);

    }

    /**
     * getSecuritySettingsWithTimeToLive_V5: Fetch configuration key-value pairs and frequency, that acts as metadata
     * for the configuration.
     *
     * @param key settings
     * @return SettingsList containing security settings
     */
    @GetMapping(value = "/settings", produces = { "application/json", "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "5.0")
    public SettingsList getSecuritySettingsWithTimeToLive_V5(@RequestParam(value = "key", required = false) String key)
            throws UnauthorizedException {

        // Both /settings variants map the same path and media types, so @VersionedResource alone
        // decides which one serves a request.
        LOGGER.info(LOG_PREFIX + "Entering- getSecuritySettingsWithTimeToLive_V5: " + "/settings");

        // This variant needs a principal and the settings-operations permission on the security
        // property base namespace, and it does not restrict the key, because anonymous callers are
        // refused before the key is looked at.
        NBUAuthorizationContext authorizationContext = authorizationSubjectManager.getAuthorizationContext();
        if ((authorizationContext != null) && (authorizationContext.getPrincipal() != null)
                && !authorizationContext.getPrincipal().isEmpty()) {
            AccessControlClient accessControlClient = accessControl
                    .getAccessControlClient(NamespaceConstants.SECURITY_PROPERTY_BASE_NAMESPACE);
            if (accessControlClient.checkAccess(NamespaceConstants.SECURITY_SETTINGS_OPERATIONS_NAMESPACE,NamespaceConstants.SECURITY_PROPERTY_BASE_NAMESPACE)) {
                LOGGER.debug(LOG_PREFIX + "Authorization passed");
                List<SettingData> settings;
                // Prepare list of key value pairs and time to live.
                
                settings = propertyService.getSettingsWithTimeToLive(key);
                LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecuritySettingsWithTimeToLive_V5.");
                return new SettingsList(settings);
            } else {
                LOGGER.error(LOG_PREFIX + "Authorization failed");
                throw new UnauthorizedException("The user does not have permission to perform the requested operation.");
            }
        } else {
            LOGGER.error(LOG_PREFIX + "Authentication error, user doesn't have privilage to access the information");
            throw new UnauthenticatedException("Access to perform the operation was denied");
        }
    }

    /**
     * RELOAD /security/settings/reloadconfig HTTP Req / HTTP Type GET reloadSettings.
     *
     *@return responseEntity with result of reloadconfig operation
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "SETTINGS", "RELOAD" })
    @GetMapping(value = "/settings/reloadconfig", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> reloadSettings() {

        LOGGER.info(LOG_PREFIX + "Entering- reloadSettings, URL is: " + "/settings/reloadconfig");
        // Reload the time to live values of the settings.
        if (!(ConfigConstant.setTimeToLiveValues())) {
            // A false result from setTimeToLiveValues becomes InvalidDataExeception carrying error
            // code 8721 and the IncorrectTTL message key, so the success response below is never
            // sent.
            throw new InvalidDataExeception(8721, 
            		new LocalizableMessage("security.error.properties.IncorrectTTL"));
        }

        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - reloadSettings.");
        // On success the body is a fixed text message with status 200 and carries none of the
        // reloaded values.
        return new ResponseEntity<>("Configuration successfully reloaded.", HttpStatus.OK);

    }

}
