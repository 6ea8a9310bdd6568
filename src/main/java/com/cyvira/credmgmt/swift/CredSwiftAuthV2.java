/*
 * Obtains a Swift object-store access token through a version-2 style identity request. getData
 * checks that authentication parameters are present, builds proxy settings and calls getToken,
 * which reads the user, key and tenant parameters, builds a JSON body in buildAuthPayLoad and
 * posts it through CredJob.executeJob. An HTTP 200 response with a non-empty body is parsed by
 * parseJsonResp into a SwiftAuthCredData holding the token id and the public URL of each
 * object-store endpoint, keyed by region. Any exception raised along this path is logged and
 * rethrown from getData as a CredException.
 */
package com.cyvira.credmgmt.swift;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 
 * Implementation class for Swift Auth V2 type Identity
 *
 */
public class CredSwiftAuthV2 implements CredCommon {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CredSwiftAuthV2.class);
    
    private AuthMethod authMethod;
    private ProxyDetails proxyDetails;
    /**
     * Not read here; it is passed unchanged to CredJob.executeJob with each request.
     */
    private String cipherList;
    
    public CredSwiftAuthV2(AuthMethod aAuthMethod, ProxyDetails aProxyDetails, String aCipherList) {
        this.authMethod = aAuthMethod;
        this.proxyDetails = aProxyDetails;
        this.cipherList = aCipherList;
    }
    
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
    
    /**
     * Equivalent to calling the constructor; no instance is cached or shared.
     */
    public static CredSwiftAuthV2 getInstance(AuthMethod aAuthmethod, ProxyDetails aProxyDetails, String cipherList) {
        return new CredSwiftAuthV2(aAuthmethod, aProxyDetails, cipherList);
    }
    
    @Override
    public SwiftAuthCredData getData() {
        SwiftAuthCredData credObj = null;
         
        try {
            // Runs before any network call, so a map with none of the expected keys fails without
            // contacting the provider.
            validateAuthParams(authMethod.getAuthParams());
            HttpProxy httpProxyInfo = populateHttpProxy(proxyDetails);
            
            credObj = getToken(this.getAuthMethod(), httpProxyInfo);
            // getToken returns null for a null response, any status other than 200, or an empty
            // body, so all three end here.
            if (credObj == null) {
                throw new CredException("Error while fetching access token, check the authentication parameters.");
            }
        } catch(Exception ex) {
            // This catch also receives the CredException thrown just above, so the message reaches
            // the caller once, wrapped with its original as the cause.
            LOGGER.error(ex.getMessage(), ex);
            throw new CredException(ex.getMessage(), ex);
        }

        return credObj;
    }
    
    private void validateAuthParams(Map<String, AuthMethodParam> authParams) {
        // The check fails only when all five keys are absent; for example, a map holding just
        // CertPathCA passes, and getToken then reads UserName, AccessKey, TenantType and
        // TenantValue directly.
        if (!authParams.containsKey("UserName") && !authParams.containsKey("AccessKey")
                && !authParams.containsKey("CertPathCA") && !authParams.containsKey("TenantType")
                && !authParams.containsKey("TenantValue") ) {
            throw new CredException("Insufficient authentication parameters");
        }
    }
    
    private SwiftAuthCredData getToken(AuthMethod aAuthMethod, HttpProxy httpProxyInfo) {
        SwiftAuthCredData credObj = null;

        Map<String, AuthMethodParam> authParams = aAuthMethod.getAuthParams();
        String user = authParams.get("UserName").getAuthMethodValue();
        String accessKey = authParams.get("AccessKey").getAuthMethodValue();
        String tenantType = authParams.get("TenantType").getAuthMethodValue();
        String tenant = authParams.get("TenantValue").getAuthMethodValue();
        
        String payLoad = buildAuthPayLoad(user, accessKey, tenantType, tenant);
        
        HttpHeaders aHttpHeader = new HttpHeaders();
        aHttpHeader.set("Content-Type", MediaType.APPLICATION_JSON_VALUE);
        aHttpHeader.set("Accept", MediaType.APPLICATION_JSON_VALUE);
        
        // The body is read as a String so parseJsonResp can walk it as a JSON tree.
        ResponseEntity<String> response = CredJob.executeJob(aAuthMethod, httpProxyInfo, cipherList,
                HttpMethod.POST, aHttpHeader, payLoad, String.class);

        if ((response != null) && (HttpStatus.OK.value() == response.getStatusCodeValue())
                && !response.getBody().isEmpty()) {
            credObj = parseJsonResp(response.getBody());
            // Only a 200 reaches this line, so the recorded code is always 200.
            credObj.setHttpCode(response.getStatusCodeValue());
        } 

        return credObj;
    }
    
    
    // "access": {
    //    "token": {
    //        "expires": "2012-02-05T00:00:00",
    //        "id": "ab12cd45ef"
    //    },
    //    "serviceCatalog": [
    //       {
    //          "name": "Cloud Files",
    //          "type": "object-store",
    //          "endpoints": [
    //              {
    //                  "publicURL": "https://dfw.files.example/v1.0/1111111",
    //                  "internalURL": "https://snet-dfw.files.example/v1.0/1111111",
    //                  "region": "DFW",
    //                  "tenantId": "1111111"
    //              }
    //          ]
    //      }
    //      .
    //      .
    //      . 
    private SwiftAuthCredData parseJsonResp(String aJsonResp) {
        String excpMsg = null;
        SwiftAuthCredData credObj = new SwiftAuthCredData();
        ObjectMapper objMapper = new ObjectMapper();

        try {
            JsonNode rootNode = objMapper.readTree(aJsonResp);

            // path returns a missing node rather than null, so an absent access or token element
            // gives an empty token text and an empty catalog loop instead of an exception.
            JsonNode accessElem = rootNode.path("access");
            JsonNode jsToken = accessElem.path("token");
            JsonNode serviceCatalog = accessElem.path("serviceCatalog");
            JsonNode jsId = jsToken.path("id");
            
            credObj.setAccessToken(jsId.asText());
      
            for (JsonNode jsonNode : serviceCatalog) {
                JsonNode jsCatalogElemType = jsonNode.path("type");
                String serviceName = jsCatalogElemType.asText();
                
                // A substring match, so a type such as object-store-v2 is also accepted.
                if (serviceName.contains("object-store")) {
                    JsonNode jsEndpointElemArr = jsonNode.path("endpoints");
                    parseStorageRegionUrl(jsEndpointElemArr, credObj);
                } 
            }

            return credObj;
        
        } catch (IOException e) {
            // The response body may carry the access token, so it is not logged.
            excpMsg = "Failed to parse Json response from Provider";
            LOGGER.error(excpMsg);
            // The parser's own message is appended, but the response body is not.
            throw new CredException(excpMsg + "\nException: " + e.getMessage());
        }
    }

    private void parseStorageRegionUrl(JsonNode jsEndpointElemArr, SwiftAuthCredData credObj) {
        // A missing or empty endpoints element adds no regions.
        if (!jsEndpointElemArr.isMissingNode() && (jsEndpointElemArr.size() > 0)) {
            for (JsonNode jsonNode : jsEndpointElemArr) {

                JsonNode jsPublicURL = jsonNode.path("publicURL");
                JsonNode jsRegion = jsonNode.path("region");

                String publicUrl = jsPublicURL.asText();
                String swiftRegion = jsRegion.asText();

                // Called once per endpoint, so a catalog with two object-store endpoints in DFW
                // and ORD records both region entries.
                credObj.setStorageRegionUrl(swiftRegion, publicUrl);
            }
        }
    }
    
    private String buildAuthPayLoad(String user, String accessKey, String tenantType, String tenant) {
        String strAuthElm = null;
        ObjectMapper objectMapper = new ObjectMapper();

        ObjectNode identityElem = objectMapper.createObjectNode();

        // Matching ignores case, so "tenant name" selects tenantName. With user u, key k and
        // tenant t the result is
        // {"auth":{"tenantName":"t","passwordCredentials":{"username":"u","password":"k"}}}.
        if (tenantType.equalsIgnoreCase("Tenant Name")) {
            identityElem.put("tenantName", tenant);

        } else if (tenantType.equalsIgnoreCase("Tenant Id")) {
            identityElem.put("tenantId", tenant);
        } else {
            // Only the two tenant types are accepted; any other value stops the request before it
            // is sent.
            throw new CredException("Invalid Tenant Type :" + tenant);
        }

        ObjectNode userElem = objectMapper.createObjectNode();
        userElem.put("username", user);
        userElem.put("password", accessKey);

        // Added after the tenant field, so tenantName or tenantId comes first inside auth.
        identityElem.set("passwordCredentials", userElem);

        ObjectNode authElem = objectMapper.createObjectNode();

        authElem.set("auth", identityElem);

        try {
            strAuthElm = objectMapper.writeValueAsString(authElem);

        } catch (IOException e) {
            throw new CredException("Failed to create request json");
        }

        return strAuthElm;
    }

}
