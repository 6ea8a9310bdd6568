/*
 * Turns a Swift credential JSON document into the "region:url#region:url" list of storage
 * endpoints for that account. parseJsonCredAndFillRequest reads the "auth" object into a
 * SwiftRequest, checking the identity version, URL, access key, version-specific identity fields
 * and optional proxy settings. getSwiftRegionsList then copies those values into a named-parameter
 * AuthMethod, asks CredFactory for a credential using the cipher list from the startup options,
 * and joins the region-to-URL map it returns. Parsing must run first, because the second step
 * relies on authVersion being one of the two accepted values and on proxyDetails being set. Any
 * failure reaches the caller as an InvalidInputException carrying CS_E_FAIL.
 */
package com.cyvira.cloud.swift.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.cloud.config.CloudStoreStartupOptions;
import com.cyvira.cloud.config.StartupOptions;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.utils.CsscStatusCode;
import com.cyvira.credmgmt.common.CredCommon;
import com.cyvira.credmgmt.common.CredFactory;
import com.cyvira.credmgmt.common.SwiftAuthCredData;
import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.credmgmt.util.AuthMethod;
import com.cyvira.credmgmt.util.AuthMethodParam;
import com.cyvira.credmgmt.util.ProxyAuth;
import com.cyvira.credmgmt.util.ProxyDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton whose only field is the injected startup options; per-request data stays in a
 * local SwiftRequest, so concurrent calls share no mutable state here.
 */
@Service
public class SwiftAliasService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(SwiftAliasService.class);

    /**
     * Per-request holder filled by parseJsonCredAndFillRequest; which fields are set depends on
     * authVersion: IDENTITY_V2 fills userName, tenantType and tenantValue, IDENTITY_V3 fills the
     * user, domain and project fields, and the fields of the other version stay null.
     */
    private static final class SwiftRequest
    {
        String authVersion;
        String authUrl;

        String userName;
        String userType;
        String userValue;

        /**
         * Required for both identity versions and always sent as the AccessKey parameter.
         */
        String accesskey;

        String tenantType;
        String tenantValue;

        String userDomainType;
        String userDomainVal;
        String projectDomainType;
        String projectDomainVal;
        String projectType;
        String projectVal;

        /**
         * Always non-null after parsing, either with explicit proxy values or with the no-proxy
         * defaults.
         */
        ProxyDetails proxyDetails;
    }

    /**
     * Used only to read the cipher list handed to CredFactory.
     */
    @Autowired
    private CloudStoreStartupOptions cloudStoreStartupOptions;

    /**
     * Get Swift regions list.
     * @param swiftRequestBody swift credentials in JSON map
     * @return swift regions
     * @throws InvalidInputException
     */
    public String getSwiftRegions(String swiftRequestBody)
    {
        String response = null;
        final String who = "getSwiftRegions: ";
        try
        {
            // Parsing runs before any credential work, so a missing or malformed field stops the
            // request without contacting the identity service.
            SwiftRequest swiftRequest = parseJsonCredAndFillRequest(swiftRequestBody);
            response = getSwiftRegionsList(swiftRequest);
            return response;
        }
        catch (Exception ex)
        {
            LOGGER.error(who + ex.getMessage());
            throw new InvalidInputException(CsscStatusCode.CS_E_FAIL.getCode(), ex.getMessage());
        }
    }
    
    /**
     * Get list of swift regions by communicating with openstack and fetching end points variable.
     * @param request swift credentials.
     * @return list of swift regions
     * @throws InvalidInputException
     */
    private String getSwiftRegionsList(final SwiftRequest request)
    {
        final String who = "getSwiftRegionsList: ";
        String replyData = null;
        AuthMethod authMethod = null;
        String authType = null;
        String errMsg = null;
        // Initialize the AuthMethod instance and put the credentials details
        try
        {
            authMethod = new AuthMethod();
            // compareTo returning 0 means an exact, case-sensitive match; parsing has already
            // rejected any other value, so the final else is reached only if this method is called
            // with a request that did not come from parseJsonCredAndFillRequest.
            if (request.authVersion.compareTo("IDENTITY_V2") == 0)
            {
                // authType is passed to createAuthMethod separately from the method name "V2.0"
                // set below, so the two must stay consistent.
                authType = "IDENTITY_V2";
                // Initialize and put UserName parameter
                AuthMethodParam authMethodParamUserName = new AuthMethodParam();
                // Each parameter's method name matches the key it is later registered under in
                // setAuthParams, for example "UserName" in both places.
                authMethodParamUserName.setAuthMethodname("UserName");
                authMethodParamUserName.setDisplayName("User Name");
                authMethodParamUserName.setAuthMethodValue(request.userName);
                // For Swift v2 we will always work in one version, so no need to send the version type and value as they are fixed.
                authMethod.setAuthMethodName("V2.0");
                // Initialize and put TenantType parameter
                AuthMethodParam authMethodParamTntType = new AuthMethodParam();
                authMethodParamTntType.setAuthMethodname("TenantType");
                authMethodParamTntType.setDisplayName("Tenant Type");
                authMethodParamTntType.setAuthMethodValue(request.tenantType);
                // Initialize and put TenantValue parameter
                AuthMethodParam authMethodParamTntValue = new AuthMethodParam();
                authMethodParamTntValue.setAuthMethodname("TenantValue");
                authMethodParamTntValue.setDisplayName("Tenant Value");
                authMethodParamTntValue.setAuthMethodValue(request.tenantValue);
                // Add the parameters in auth method
                authMethod.setAuthParams("UserName", authMethodParamUserName);
                authMethod.setAuthParams("TenantType", authMethodParamTntType);
                authMethod.setAuthParams("TenantValue", authMethodParamTntValue);
            }
            else if (request.authVersion.compareTo("IDENTITY_V3") == 0)
            {
                // The V3 branch sends eight identity parameters instead of the three used for V2,
                // each filled from the matching SwiftRequest field.
                authType = "IDENTITY_V3";
                // For Swift v3 we will always work in one version, so no need to send the version type and value as they are fixed.
                authMethod.setAuthMethodName("V3.0");
                // Initialize and put UserType parameter
                AuthMethodParam authMethodParamUserType = new AuthMethodParam();
                authMethodParamUserType.setAuthMethodname("UserType");
                authMethodParamUserType.setDisplayName("User Type");
                authMethodParamUserType.setAuthMethodValue(request.userType);
                // Initialize and put UserValue parameter
                AuthMethodParam authMethodParamUserValue = new AuthMethodParam();
                authMethodParamUserValue.setAuthMethodname("UserValue");
                authMethodParamUserValue.setDisplayName("User Value");
                authMethodParamUserValue.setAuthMethodValue(request.userValue);
                // Initialize and put UserDomainType parameter
                AuthMethodParam authMethodParamUsrDomainType = new AuthMethodParam();
                authMethodParamUsrDomainType.setAuthMethodname("UserDomainType");
                authMethodParamUsrDomainType.setDisplayName("User Domain Type");
                authMethodParamUsrDomainType.setAuthMethodValue(request.userDomainType);
                // Initialize and put UserDomainValue parameter
                AuthMethodParam authMethodParamUsrDomainVal = new AuthMethodParam();
                authMethodParamUsrDomainVal.setAuthMethodname("UserDomainValue");
                authMethodParamUsrDomainVal.setDisplayName("User Domain Value");
                authMethodParamUsrDomainVal.setAuthMethodValue(request.userDomainVal);
                // Initialize and put ProjectDomainType parameter
                AuthMethodParam authMethodParamProjectDomainType = new AuthMethodParam();
                authMethodParamProjectDomainType.setAuthMethodname("ProjectDomainType");
                authMethodParamProjectDomainType.setDisplayName("Project Domain Type");
                authMethodParamProjectDomainType.setAuthMethodValue(request.projectDomainType);
                // Initialize and put ProjectDomainValue parameter
                AuthMethodParam authMethodParamProjectDomainVal = new AuthMethodParam();
                authMethodParamProjectDomainVal.setAuthMethodname("ProjectDomainValue");
                authMethodParamProjectDomainVal.setDisplayName("Project Domain Value");
                authMethodParamProjectDomainVal.setAuthMethodValue(request.projectDomainVal);
                // Initialize and put ProjectType parameter
                AuthMethodParam authMethodParamProjectType = new AuthMethodParam();
                authMethodParamProjectType.setAuthMethodname("ProjectType");
                authMethodParamProjectType.setDisplayName("Project Type");
                authMethodParamProjectType.setAuthMethodValue(request.projectType);
                // Initialize and put ProjectValue parameter
                AuthMethodParam authMethodParamProjectVal = new AuthMethodParam();
                authMethodParamProjectVal.setAuthMethodname("ProjectValue");
                authMethodParamProjectVal.setDisplayName("Project Value");
                authMethodParamProjectVal.setAuthMethodValue(request.projectVal);
                // Set all V3 parameters in authMethod
                authMethod.setAuthParams("UserType", authMethodParamUserType);
                authMethod.setAuthParams("UserValue", authMethodParamUserValue);
                authMethod.setAuthParams("UserDomainType", authMethodParamUsrDomainType);
                authMethod.setAuthParams("UserDomainValue", authMethodParamUsrDomainVal);
                authMethod.setAuthParams("ProjectDomainType", authMethodParamProjectDomainType);
                authMethod.setAuthParams("ProjectDomainValue", authMethodParamProjectDomainVal);
                authMethod.setAuthParams("ProjectType", authMethodParamProjectType);
                authMethod.setAuthParams("ProjectValue", authMethodParamProjectVal);
            }
            else
            {
                // Thrown as CredException so the catch below turns it into InvalidInputException
                // with the version in the message.
                errMsg = "Unsupported openstack identity version used for authentication: ";
                errMsg += request.authVersion;
                throw new CredException(errMsg);
            }
            // Initialize and put AccessKey parameter
            AuthMethodParam authMethodParamAccessKey = new AuthMethodParam();
            authMethodParamAccessKey.setAuthMethodname("AccessKey");
            authMethodParamAccessKey.setDisplayName("Access Key");
            authMethodParamAccessKey.setAuthMethodValue(request.accesskey);
            authMethod.setAuthParams("AccessKey", authMethodParamAccessKey);
            // Get the authentication URL
            authMethod.setBrokerUrl(request.authUrl);
            CredFactory credFactory = CredFactory.getInstance();
            // A null factory is turned into a CredException so it is reported through the same
            // InvalidInputException path as other credential errors.
            if (null == credFactory)
            {
                errMsg = "Could not get Instance of CredFactory.";
                throw new CredException(errMsg);
            }
            // Get credentials
            String openSslCipherList = cloudStoreStartupOptions.getStartupOptionByKey(StartupOptions.CIPHER_LIST);
            
            // authType selects the credential kind, and the proxy details pass through unchanged,
            // including the "NONE" defaults when no proxy was given.
            CredCommon commCred = credFactory.createAuthMethod(authType, authMethod, request.proxyDetails, openSslCipherList);
            if (null == commCred)
            {
                errMsg = "Could not get credentials object for alias";
                throw new CredException(errMsg);
            }
            // A returned object of another data type fails this cast with a ClassCastException,
            // which the CredException catch here does not handle; getSwiftRegions catches it
            // instead.
            SwiftAuthCredData credData = (SwiftAuthCredData) commCred.getData();
            // Rejecting an empty map guarantees the loop below appends at least one entry, which
            // the deleteCharAt(0) after it relies on.
            if (credData == null 
                    || credData.getStorageRegionUrlMap().isEmpty())
            {
                errMsg = "Could not get credentials object for alias";
                throw new CredException(errMsg);
            }
            Map<String, String> swiftRegionUrlMap = credData.getStorageRegionUrlMap();
            // Region and endpoint pairs in the form region:endpoint, separated by '#'
            StringBuilder stringBuilder = new StringBuilder();
            // Entries follow the map's iteration order; for example {RegionOne=urlA,
            // RegionTwo=urlB} first builds "#RegionOne:urlA#RegionTwo:urlB".
            for (Map.Entry<String, String> itr : swiftRegionUrlMap.entrySet())
            {
                stringBuilder.append("#").append(itr.getKey()).append(":").append(itr.getValue());
            }
            // Drops the leading '#', so the example becomes "RegionOne:urlA#RegionTwo:urlB".
            stringBuilder.deleteCharAt(0);
            replyData = stringBuilder.toString();
        }
        catch(CredException e)
        {
            LOGGER.error(who + e.getMessage());
            throw new InvalidInputException(CsscStatusCode.CS_E_FAIL.getCode(), e.getMessage());
        }
        return replyData;
    }

    /**
     * Parse the Swift JSON and update the request object.
     * @param credData Swift request JSON
     * @return SwiftRequest object
     * @throws CredException if JSON parsing fails
     */
    private SwiftRequest parseJsonCredAndFillRequest(final String credData)
    {
        final String who = "parseJsonCredAndFillRequest: ";
        // Parse the JSON data
        SwiftRequest swiftRequest = new SwiftRequest();
        String eMsg = null, eFieldMissing = "JSON Field missing: ";
        // A new mapper is created on each call, so no parser state is shared between requests.
        ObjectMapper objMapper = new ObjectMapper();
        try
        {
            // Malformed JSON makes readTree throw an IOException, which the catch at the end of
            // this method turns into a CredException.
            JsonNode rootNode = objMapper.readTree(credData);
            // Get the authentication node from JSON
            JsonNode authNode = rootNode.path("auth");
            if (authNode.isMissingNode())
            {
                eMsg = who + "JSON load failure.";
                LOGGER.error(eMsg);
                throw new CredException(eMsg);
            }

            // Check for authentication version
            JsonNode authVersionNode = authNode.path("auth_version");
            if (authVersionNode.isMissingNode())
            {
                eMsg = who + eFieldMissing + "auth_version";
                LOGGER.error(eMsg);
                throw new CredException(eMsg);
            }
            // Supports only 1 version of v2.0 and v3.0 authentications.
            // Find the authentication version.
            String authVersion = authVersionNode.asText();
            // Exact, case-sensitive match: "identity_v2" or "IDENTITY_V2.0" is rejected here.
            if (authVersion.compareTo("IDENTITY_V2") != 0
                    && authVersion.compareTo("IDENTITY_V3") != 0)
            {
                eMsg = who + "Unsupported authentication version";
                LOGGER.error(eMsg);
                throw new CredException(eMsg);
            }
            // From this point authVersion holds one of the two accepted values, and
            // getSwiftRegionsList relies on that.
            swiftRequest.authVersion = authVersion;

            // Get the authentication url
            JsonNode authUrlNode = authNode.path("auth_url");
            if (authUrlNode.isMissingNode())
            {
                eMsg = who + eFieldMissing + "auth_url";
                LOGGER.error(eMsg);
                throw new CredException(eMsg);
            }
            swiftRequest.authUrl = authUrlNode.asText();

            // Get the password or access key
            JsonNode authAccessKey = authNode.path("accesskey");
            if (authAccessKey.isMissingNode())
            {
                eMsg = who + eFieldMissing + "accesskey";
                LOGGER.error(eMsg);
                throw new CredException(eMsg);
            }
            swiftRequest.accesskey = authAccessKey.asText();
                               
            // Read the optional proxy details
            JsonNode proxyType = authNode.path("proxy_type");
            JsonNode proxyIP = authNode.path("proxy_ip");
            JsonNode proxyPort = authNode.path("proxy_port");
            JsonNode proxyTunnel = authNode.path("proxy_tunnel");
            swiftRequest.proxyDetails = new ProxyDetails();
            String sProxyType = null;
            // There are three cases: proxy_type absent (the else branch further down), "NONE" or
            // empty (defaults), or any other value (proxy_ip and proxy_port required).
            if (!proxyType.isMissingNode())
            {
                // The raw value is stored first and then replaced by "NONE" when it is empty, so
                // an empty string and "NONE" end up the same.
                sProxyType = proxyType.asText();
                swiftRequest.proxyDetails.setProxyType(sProxyType);
                // If no proxy is used, fill in the default proxy details
                if (sProxyType.compareTo("NONE") == 0
                    || sProxyType.compareTo("") == 0)
                {
                    swiftRequest.proxyDetails.setProxyType("NONE");
                    swiftRequest.proxyDetails.setProxyIP("");
                    // These are the same port and tunnel defaults as the absent-proxy branch, so
                    // both no-proxy cases produce identical ProxyDetails.
                    swiftRequest.proxyDetails.setProxyPort(7000);
                    swiftRequest.proxyDetails.setProxyTunnel(2L);
                }
                else
                {
                    //Fetch the proxy server IP 
                    if (proxyIP.isMissingNode())
                    {
                        eMsg = who + eFieldMissing + "proxy_ip";
                        LOGGER.error(eMsg);
                        throw new CredException(eMsg);
                    }
                    // Only presence is checked; the IP text is passed on without format
                    // validation.
                    swiftRequest.proxyDetails.setProxyIP(proxyIP.asText());
                    //Fetch the proxy server port
                    if (proxyPort.isMissingNode())
                    {
                        eMsg = who + eFieldMissing + "proxy_port";
                        LOGGER.error(eMsg);
                        throw new CredException(eMsg);
                    }
                    // asInt parses numeric text, so "8080" gives 8080, while text that is not a
                    // number gives Jackson's default of 0 instead of an error.
                    swiftRequest.proxyDetails.setProxyPort(proxyPort.asInt());
                    // Get the proxy tunneling flag
                    if(!proxyTunnel.isMissingNode()){
                        swiftRequest.proxyDetails.setProxyTunnel(proxyTunnel.asLong());
                    }
                    // Proxy authentication details need not be mandatory, proxy may be without authentication details
                    // So we should proceed from this point and leave the proxy authentication part to the
                    // credentials management to decide whether it will check further proxy authentication details.
                    ProxyAuth proxyAuth = new ProxyAuth();
                    JsonNode proxyAuthType = authNode.path("proxy_authtype");
                    // With an auth type present, username and password are each optional and are
                    // copied only when their nodes exist.
                    if (!proxyAuthType.isMissingNode())
                    {
                        proxyAuth.setAuthType(proxyAuthType.asText());
                        JsonNode proxyAuthUserName = authNode.path("proxy_username");
                        if (!proxyAuthUserName.isMissingNode())
                        {
                            proxyAuth.setUserName(proxyAuthUserName.asText());
                        }
                        JsonNode proxyAuthPassword= authNode.path("proxy_password");
                        if (!proxyAuthPassword.isMissingNode())
                        {
                            proxyAuth.setPassword(proxyAuthPassword.asText());
                        }
                    }
                    else
                    {
                        // With no proxy_authtype the proxy is marked as using no authentication,
                        // so the credential layer still receives a non-null ProxyAuth.
                        proxyAuth.setAuthType("NONE");
                    }
                    // The ProxyAuth is stored under its own auth type, which is "NONE" when
                    // proxy_authtype was absent.
                    swiftRequest.proxyDetails.setproxyAuth(proxyAuth.getAuthType(), proxyAuth);
                }
            }
            else
            {
                // Reached when proxy_type is missing altogether; this produces the same defaults
                // as an explicit "NONE".
                swiftRequest.proxyDetails.setProxyType("NONE");
                swiftRequest.proxyDetails.setProxyPort(7000);
                swiftRequest.proxyDetails.setProxyIP("");
                swiftRequest.proxyDetails.setProxyTunnel(2L);
            }
            // Parse further for v2.0 and v3.0 authentication services
            if (swiftRequest.authVersion.compareTo("IDENTITY_V2") == 0)
            {
                // Fetch username
                JsonNode userName = authNode.path("username");
                if (userName.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "username";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                // V2 needs username, tenant_type and tenant_value, and the first missing one
                // aborts with its key name in the message.
                swiftRequest.userName = userName.asText();
                // Fetch tenant type
                JsonNode tenantType = authNode.path("tenant_type");
                if (tenantType.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "tenant_type";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.tenantType = tenantType.asText();
                // Fetch tenant value
                JsonNode tenantValue = authNode.path("tenant_value");
                if (tenantValue.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "tenant_value";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.tenantValue = tenantValue.asText();
            }
            // Parse further for v3.0 authentication service
            else if (swiftRequest.authVersion.compareTo("IDENTITY_V3") == 0)
            {
                // Fetch user type
                JsonNode userType = authNode.path("user_type");
                if (userType.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "user_type";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.userType = userType.asText();
                // Fetch user value
                JsonNode userVal = authNode.path("user_val");
                if (userVal.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "user_val";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.userValue = userVal.asText();
                // Fetch user domain type
                JsonNode userDomainType = authNode.path("user_domain_type");
                if (userDomainType.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "user_domain_type";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.userDomainType = userDomainType.asText();
                // Fetch user domain value
                JsonNode userDomainVal = authNode.path("user_domain_val");
                if (userDomainVal.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "user_domain_val";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.userDomainVal = userDomainVal.asText();
                // Fetch the project domain type
                JsonNode projectDomainType = authNode.path("project_domain_type");
                if (projectDomainType.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "project_domain_type";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.projectDomainType = projectDomainType.asText();
                // Fetch project domain value
                JsonNode projectDomainVal = authNode.path("project_domain_val");
                if (projectDomainVal.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "project_domain_val";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.projectDomainVal = projectDomainVal.asText();
                // Fetch the project type
                JsonNode projectType = authNode.path("project_type");
                if (projectType.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "project_type";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.projectType = projectType.asText();
                // Fetch project value
                JsonNode projectVal = authNode.path("project_val");
                if (projectVal.isMissingNode())
                {
                    eMsg = who + eFieldMissing + "project_val";
                    LOGGER.error(eMsg);
                    throw new CredException(eMsg);
                }
                swiftRequest.projectVal = projectVal.asText();
            }
        }
        catch(IOException e)
        {
            // The request JSON holds access keys and proxy passwords, so it is kept out of the message
            throw new CredException(who + "Error received from , please check your Swift parameters\nException :" + e.getMessage());
        }
        // On return, every field required by the chosen version, plus the URL, access key and
        // proxy details, has been set.
        return swiftRequest;
    }
}
