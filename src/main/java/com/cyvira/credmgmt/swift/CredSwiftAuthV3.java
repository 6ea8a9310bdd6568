package com.cyvira.credmgmt.swift;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.credmgmt.common.CredCommon;
import com.cyvira.credmgmt.common.CredJob;
import com.cyvira.credmgmt.common.SwiftAuthCredData;
import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.credmgmt.util.AuthMethod;
import com.cyvira.credmgmt.util.AuthMethodParam;
import com.cyvira.credmgmt.util.HttpProxy;
import com.cyvira.credmgmt.util.ProxyDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Implementation Class for Swift Auth V3 type Identity
 */
public class CredSwiftAuthV3 implements CredCommon {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CredSwiftAuthV3.class);

    private AuthMethod authMethod;
    private ProxyDetails proxyDetails;
    private String cipherList;

    public AuthMethod getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(AuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    public ProxyDetails getProxyDetails() {
        return proxyDetails;
    }

    public void setProxyDetails(ProxyDetails proxyDetails) {
        this.proxyDetails = proxyDetails;
    }

    public CredSwiftAuthV3(AuthMethod aAuthMethod, ProxyDetails aProxyDetails, String aCipherList) {
        this.authMethod = aAuthMethod;
        this.proxyDetails = aProxyDetails;
        this.cipherList = aCipherList;
    }

    /**
     * Factory method for creating CredSwiftAuthV3 Object
     * 
     * @param aAuthmethod AuthMethod Object
     * @param aProxyDetails ProxyDetails Object
     * @param cipherList
     * @return Instance of CredSwiftAuthV3 class
     */
    public static CredSwiftAuthV3 getInstance(AuthMethod aAuthmethod, ProxyDetails aProxyDetails, String cipherList) {
        return new CredSwiftAuthV3(aAuthmethod, aProxyDetails, cipherList);
    }

    @Override
    public SwiftAuthCredData getData() {
        String exceptMsg = null;
        String identityVersion = null;
        SwiftAuthCredData credObj = null;

        try {
            validateAuthConfig();

            HttpProxy httpProxyInfo = populateHttpProxy(proxyDetails);

            // If the identity version could not be retrieved, fall back to an empty string.
            identityVersion = getIdentityVersion(this.getAuthMethod(), httpProxyInfo);
            // An empty version makes parseRegionNode read the "region" tag, because
            // "v3.2".compareTo("") is positive.
            if (identityVersion == null) {
                identityVersion = "";
            }

            credObj = getToken(this.getAuthMethod(), httpProxyInfo, identityVersion);
            if (credObj == null) {
                exceptMsg = "Error while fetching access token, check the authentication parameters.";
                throw new CredException(exceptMsg);
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CredException(ex.getMessage(), ex);
        }

        return credObj;
    }

    /**
     * Validate authentication parameters
     */
    private void validateAuthConfig() {
        Map<String, AuthMethodParam> authParams = authMethod.getAuthParams();

        // Any single one of these keys is enough to get past this check; missing ones only show up
        // later as null lookups.
        if (authParams.containsKey("UserValue") || authParams.containsKey("UserType")
                || authParams.containsKey("AccessKey") || authParams.containsKey("ProjectType")
                || authParams.containsKey("ProjectValue")) {

            // Domain parameters are required when the user or project is given by name.
            if ("name".equalsIgnoreCase(authParams.get("UserType").getAuthMethodValue())
                    && !authParams.containsKey("UserDomainType") && !authMethod.getAuthParams().containsKey("UserDomainValue")) {
                throw new CredException("Insufficient user domain paramters");
            } else if ("name".equalsIgnoreCase(authParams.get("ProjectType").getAuthMethodValue())
                    && !authParams.containsKey("ProjectDomainType") && !authParams.containsKey("ProjectDomainValue")) {
                throw new CredException("Insufficient project domain paramters");
            }
        } else {
            throw new CredException("Insufficient authentication parameters");
        }
    }

    /**
     * Helper function to get Identity V3 Api version
     * 
     * @param oAuthMethod AuthMethod Object
     * @param httpProxyInfo HttpProxy Object
     * @return Version of identity V3 api
     */
    private String getIdentityVersion(AuthMethod oAuthMethod, HttpProxy httpProxyInfo) {
        String identityVersion = null;
        // The lookup uses a copy, so changing its broker URL leaves the configured token endpoint
        // untouched.
        AuthMethod interMedAuthMethod = new AuthMethod(oAuthMethod);

        // Default sets to v3 endpoint return extract base idenitity and redirect to v3
        String url = interMedAuthMethod.getBrokerUrl();
        // A URL without a scheme separator returns null, and getData then treats it as an empty
        // version.
        int nPos = url.indexOf("://");
        if (nPos == -1) {
            LOGGER.error("Failed to get base identity url: " + url);
            return identityVersion;
        }

        // endpoint in the form of http[s]://<host>:5000/v3.0.
        nPos += "://".length();
        String baseUrl = url.substring(0, nPos);
        baseUrl += url.substring(nPos, url.indexOf("/", nPos));
        baseUrl += "/v3/";

        interMedAuthMethod.setBrokerUrl(baseUrl);

        HttpHeaders aHttpHeader = new HttpHeaders();
        aHttpHeader.set("Content-Type", MediaType.APPLICATION_JSON_VALUE);
        aHttpHeader.set("Accept", MediaType.APPLICATION_JSON_VALUE);
        ResponseEntity<String> response = CredJob.executeJob(interMedAuthMethod, httpProxyInfo, cipherList,
                HttpMethod.GET, aHttpHeader, null, String.class);

        // Any failure other than a thrown exception leaves the version null.
        if ((response != null) && (HttpStatus.OK.value() == response.getStatusCodeValue())
                && !response.getBody().isEmpty()) {
            identityVersion = parseIdentityVersionResp(response.getBody());
        }

        LOGGER.debug("Identity API version : " + identityVersion);
        return identityVersion;
    }

    /**
     * Helper function to build payload for V3 security token get
     * 
     * @return String Object
     */
    private String payLoad() {
        String strAuthElm = null;
        ObjectMapper objectMapper = new ObjectMapper();

        ObjectNode authCreds = objectMapper.createObjectNode();
        // UserType holds the key (name or id) under which the user value is sent.
        authCreds.put(getAuthMethod().getAuthParams().get("UserType").getAuthMethodValue(),
                getAuthMethod().getAuthParams().get("UserValue").getAuthMethodValue());
        authCreds.put("password", getAuthMethod().getAuthParams().get("AccessKey").getAuthMethodValue());

        // The user domain is only added when the user is given by name.
        if ("name".equals(getAuthMethod().getAuthParams().get("UserType").getAuthMethodValue())) {
            ObjectNode idElement = objectMapper.createObjectNode();
            idElement.put(authMethod.getAuthParams().get("UserDomainType").getAuthMethodValue(),
                    authMethod.getAuthParams().get("UserDomainValue").getAuthMethodValue());
            authCreds.set("domain", idElement);
        }

        ObjectNode userElement = objectMapper.createObjectNode();
        userElement.set("user", authCreds);

        ArrayNode methodArr = objectMapper.createArrayNode();
        methodArr.add("password");

        // Add the identity portion
        ObjectNode identityValue = objectMapper.createObjectNode();
        identityValue.set("methods", methodArr);
        // The body is
        // {"auth":{"identity":{"methods":["password"],"password":{"user":{...}}},"scope":{"project":{...}}}}.
        identityValue.set("password", userElement);

        ObjectNode scopeAuthCreds = objectMapper.createObjectNode();
        // ProjectType holds the key (name or id) under which the project value is sent.
        scopeAuthCreds.put(authMethod.getAuthParams().get("ProjectType").getAuthMethodValue(),
                getAuthMethod().getAuthParams().get("ProjectValue").getAuthMethodValue());

        // The project domain is only added when the project is given by name.
        if ("name".equals(authMethod.getAuthParams().get("ProjectType").getAuthMethodValue())) {
            ObjectNode scopeIdElem = objectMapper.createObjectNode();
            scopeIdElem.put(authMethod.getAuthParams().get("ProjectDomainType").getAuthMethodValue(),
                    authMethod.getAuthParams().get("ProjectDomainValue").getAuthMethodValue());
            scopeAuthCreds.set("domain", scopeIdElem);
        }

        ObjectNode projectElem = objectMapper.createObjectNode();
        projectElem.set("project", scopeAuthCreds);

        ObjectNode authElem = objectMapper.createObjectNode();
        authElem.set("identity", identityValue);
        authElem.set("scope", projectElem);

        ObjectNode authRoot = objectMapper.createObjectNode();
        authRoot.set("auth", authElem);

        try {
            strAuthElm = objectMapper.writeValueAsString(authRoot);

        } catch (IOException e) {
            throw new CredException("Failed to create request json");
        }

        return strAuthElm;
    }

    /**
     * Helper function get Swift V3 identity token
     * 
     * @param aAuthMethod AuthMethod Object
     * @param httpProxyInfo HttpProxy Object
     * @param identityVersion between identity API V3.0 and V3.2 endpoint differs
     * @return SwiftAuthCredData Object
     */
    private SwiftAuthCredData getToken(AuthMethod aAuthMethod, HttpProxy httpProxyInfo, String identityVersion) {

        SwiftAuthCredData credObj = null;
        HttpHeaders aHttpHeader = new HttpHeaders();
        aHttpHeader.set("Content-Type", MediaType.APPLICATION_JSON_VALUE);
        aHttpHeader.set("Accept", MediaType.APPLICATION_JSON_VALUE);

        String payLoad = payLoad();
        ResponseEntity<String> response = CredJob.executeJob(aAuthMethod, httpProxyInfo, cipherList, HttpMethod.POST,
                aHttpHeader, payLoad, String.class);

        // Token creation counts as successful only on HTTP 201 Created, unlike the 200 expected by
        // V2.
        if ((response != null) && (HttpStatus.CREATED.value() == response.getStatusCodeValue())
                && !response.getBody().isEmpty()) {
            credObj = parseJsonResp(response.getBody(), identityVersion);
            credObj.setHttpCode(response.getStatusCodeValue());
        }

        return credObj;
    }

    /**
     * Helper function to parse json response
     * 
     * @param aJsonResp response String from server
     * @param identityVersion Version of identity API
     * @return SwiftAuthCredData Object
     */
    private SwiftAuthCredData parseJsonResp(String aJsonResp, String identityVersion) {
        ObjectMapper objMapper = new ObjectMapper();
        SwiftAuthCredData credObj = new SwiftAuthCredData();

        String exceptMsg = "";
        try {
            JsonNode rootNode = objMapper.readTree(aJsonResp);
            JsonNode jsToken = rootNode.path("token");
            JsonNode jsServiceCatalog = jsToken.path("catalog");

            // A missing token.catalog yields no region URLs rather than an error.
            for (JsonNode jsonNode : jsServiceCatalog) {
                JsonNode jsCatalogElemType = jsonNode.path("type");
                String serviceName = jsCatalogElemType.asText();

                if (serviceName.contains("object-store")) {
                    JsonNode jsEndpointElemArr = jsonNode.path("endpoints");
                    parseEndpointNode(jsEndpointElemArr, identityVersion, credObj);
                }
            }
            return credObj;
        } catch (IOException e) {
            // The response body may carry token data, so it is not logged.
            exceptMsg = "Failed to parse Json response from Provider";
            LOGGER.error(exceptMsg);
            throw new CredException(exceptMsg + "\nException: " + e.getMessage());
        }
    }

    /**
     * Helper function to parse endpoints section of service catalog section
     * 
     * @param jsEndpointElemArr Json Endpoint element and inner array elements
     * @param identityVersion Version of identity API
     * @param credObj SwiftAuthCredData Object
     */
    private void parseEndpointNode(JsonNode jsEndpointElemArr, String identityVersion, SwiftAuthCredData credObj) {
        String swiftRegion = "";
        String publicUrl = "";

        if (!jsEndpointElemArr.isMissingNode() && (jsEndpointElemArr.size() > 0)) {
            for (JsonNode jsonNode : jsEndpointElemArr) {
                JsonNode jsInterface = jsonNode.path("interface");

                // Every public endpoint is stored against its region.
                boolean publicfound = jsInterface.isTextual() && jsInterface.asText().contains("public");
                if (publicfound) {
                    JsonNode jsPublicURL = jsonNode.path("url");
                    publicUrl = jsPublicURL.asText();

                    swiftRegion = parseRegionNode(jsonNode, identityVersion);
                    // The region can come back empty when the chosen tag is absent and the version
                    // is not "NOT_AVAILABLE".
                    if (StringUtils.isEmpty(swiftRegion)) {
                        // An empty region is not accepted.
                        throw new CredException("Failed to parse Json response from provider's authentication ");
                    }
                    credObj.setStorageRegionUrl(swiftRegion, publicUrl);
                }
            }
        }
    }

    /**
     * Helper function for parsing between the two sub tags specified in JSON region
     * node. The tag used depends on the identity version.
     * 
     * @param aJsonNode Json Node Object
     * @param v3Version Version of identity API
     * @return swiftRegion String value
     */
    private String parseRegionNode(JsonNode aJsonNode, String v3Version) {
        String regionTag = "";
        String excptMsg = "";
        String swiftRegion = null;

        // V3.2 leverage the region_id tag over region; though both are populated only one
        // is valid version to the version of Identity endpoint API.
        if (("NOT_AVAILABLE".equals(v3Version)) || isOlderThanV32(v3Version)) {
            regionTag = "region";
        } else {
            regionTag = "region_id";
        }

        JsonNode jsRegion = aJsonNode.path(regionTag);

        // Only the "NOT_AVAILABLE" version falls back from "region" to "region_id"; for other
        // versions a missing tag yields an empty string.
        if (jsRegion.isMissingNode() && "NOT_AVAILABLE".equals(v3Version)) {
            // If Version API is not available ; region/region_id both are supported check
            // and fail gracefully
            regionTag = "region_id";
            jsRegion = aJsonNode.path(regionTag);

            if (jsRegion.isMissingNode()) {
                excptMsg = "Failed to parse Json response from provider's authentication service";
                excptMsg += "\nFailed to parse JSON tag: " + regionTag;

                LOGGER.error(excptMsg);
                throw new CredException(excptMsg);
            }
        }

        swiftRegion = jsRegion.asText();

        return swiftRegion;
    }

    /**
     * Helper function to check whether an identity version is older than v3.2,
     * comparing major and minor numbers numerically when they can be read.
     * 
     * @param version Version of identity API
     * @return true if the version is older than v3.2
     */
    private static boolean isOlderThanV32(String version) {
        String[] parts = version.startsWith("v") ? version.substring(1).split("\\.") : null;
        try {
            if (parts != null && parts.length >= 2) {
                int major = Integer.parseInt(parts[0]);
                int minor = Integer.parseInt(parts[1]);
                return major < 3 || (major == 3 && minor < 2);
            }
        } catch (NumberFormatException e) {
            // Not in the v<major>.<minor> form; use the plain string comparison below.
        }
        return "v3.2".compareTo(version) > 0;
    }

    /**
     * Helper function to parse identity version api response
     * 
     * @param aJsonResp Response from identity version Get.
     * @return identityVersion
     */
    private String parseIdentityVersionResp(String aJsonResp) {
        String identityVersion = null;
        ObjectMapper objMapper = new ObjectMapper();

        // This message includes the raw response body and is logged if parsing fails.
        String exceptMsg = "Failed to extract identity version : " + aJsonResp;
        try {
            JsonNode rootNode = objMapper.readTree(aJsonResp);

            JsonNode jsVersion = rootNode.path("version");
            JsonNode jsId = jsVersion.path("id");

            // A missing version.id throws a CredException, which is not caught here; it propagates
            // out, and getData aborts instead of falling back to an empty version.
            if (jsId.isMissingNode()) {
                throw new CredException("Error while fetching V3 identity version information.");
            }
            identityVersion = jsId.asText();

            return identityVersion;
        } catch (IOException ex) {
            LOGGER.error(exceptMsg, ex);
            throw new CredException("Error occurred while parsing V3 Identity Response");
        }
    }
}
