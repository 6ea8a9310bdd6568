/*
 * Builds a broker request URL once in the constructor and writes it back into the shared
 * AuthMethod, which each getData call then uses to fetch credentials. getData first checks that
 * certificate parameters exist and resolves the proxy through CredCommon.populateHttpProxy. It
 * then sends GET requests through CredJob up to retryCount times, sleeping sleepInterval ms after
 * each non-OK reply. An OK body is accepted only if its JSON holds Credentials with AccessKeyId,
 * SecretAccessKey and SessionToken, and it is then stored with the status in a CredData. Every
 * failure reaches the caller as a CredException.
 */
package com.cyvira.credmgmt.capservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.credmgmt.common.CredCommon;
import com.cyvira.credmgmt.common.CredConstant;
import com.cyvira.credmgmt.common.CredData;
import com.cyvira.credmgmt.common.CredJob;
import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.credmgmt.util.AuthMethod;
import com.cyvira.credmgmt.util.AuthMethodParam;
import com.cyvira.credmgmt.util.HttpProxy;
import com.cyvira.credmgmt.util.ProxyDetails;
import com.cyvira.credmgmt.util.UrlParam;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/*
 * This class implements interface CredCommon
 */
public class CredCAP implements CredCommon {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CredCAP.class);
    private AuthMethod authMethod;
    private ProxyDetails proxyDetails;
    private String cipherList;
    /**
     * Total number of GET attempts, not extra retries: the loop counts it down to zero, so 3 gives
     * at most three requests. A value of 0 sends none, which leaves response null and ends in the
     * no-response CredException.
     */
    private int retryCount = 3;
    /**
     * Milliseconds passed to Thread.sleep after every non-OK attempt, the last one included, so
     * three failed attempts take at least 15 seconds before getData gives up.
     */
    private int sleepInterval = 5000;

    public CredCAP(AuthMethod aAuthMethod, ProxyDetails mProxyDetails, String mCipherList) {
        this.authMethod = aAuthMethod;
        this.proxyDetails = mProxyDetails;
        this.cipherList = mCipherList;

        // The URL is rebuilt from the broker endpoint, not from the stored broker URL, so a second
        // instance on the same AuthMethod overwrites the URL instead of appending to it. Example:
        // endpoint host/base becomes host/base/, then host/base/api/v1/credentials/. An endpoint
        // already ending in api/v1/credentials only gains the slash.
        String brokerUrl = this.authMethod.getBrokerEndpoint();

        if (!StringUtils.endsWith(brokerUrl, CredConstant.URL_SEPARATOR)) {
            brokerUrl += CredConstant.URL_SEPARATOR;
        }

        if (!StringUtils.endsWith(brokerUrl, "api/v1/credentials/")) {
            brokerUrl += "api/v1/credentials/";
        }

        // The check above guarantees a trailing slash, so this always removes exactly one
        // character, and the query string is then appended straight after credentials.
        brokerUrl = brokerUrl.substring(0, brokerUrl.length() - 1);//as we need / only if parameters are added

        this.authMethod.setBrokerUrl(brokerUrl);

        // The first parameter is joined with ? and every later one with &, so two entries give
        // ...credentials?a=1&b=2 in the map's iteration order.
        boolean bFirstEntry = true;
        UrlParam urlParamObj;
        Map<String, UrlParam> urlMap = this.authMethod.getUrlParams();

        for (Iterator<Map.Entry<String, UrlParam>> itr = urlMap.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry<String, UrlParam> entry = itr.next();

            urlParamObj = entry.getValue();

            this.authMethod.setUrlParams(entry.getKey(), entry.getValue());

            if (bFirstEntry) {
                this.authMethod.setBrokerUrl(this.authMethod.getBrokerUrl() + CredConstant.URL_QUERY_PARAM);
                bFirstEntry = false;
            } else
                this.authMethod.setBrokerUrl(this.authMethod.getBrokerUrl() + CredConstant.URL_FIELD_SEPARATOR);

            // The name written into the URL comes from the UrlParam itself, not from the map key.
            this.authMethod.setBrokerUrl(this.authMethod.getBrokerUrl() + urlParamObj.getParamName());

            this.authMethod.setBrokerUrl(this.authMethod.getBrokerUrl() + CredConstant.URL_FIELD_VALUE + urlParamObj.getParamValue());
        }
    }

    public AuthMethod getmAuthMethod() {
        return authMethod;
    }

    public void setmAuthMethod(AuthMethod mAuthMethod) {
        this.authMethod = mAuthMethod;
    }

    public ProxyDetails getmProxyDetails() {
        return proxyDetails;
    }

    public void setmProxyDetails(ProxyDetails mProxyDetails) {
        this.proxyDetails = mProxyDetails;
    }

    public String getmCipherList() {
        return cipherList;
    }

    public void setmCipherList(String mCipherList) {
        this.cipherList = mCipherList;
    }

    public static CredCAP getInstance(AuthMethod mAuthMethod, ProxyDetails mProxyDetails, String mCipherList) {
        return new CredCAP(mAuthMethod, mProxyDetails, mCipherList);
    }

    @Override
    public CredData getData() {
        CredData credData = null;
        try {
            // Runs before any request, so missing certificate settings fail without touching the
            // network.
            validateAuthParams(this.getmAuthMethod().getAuthParams());

            credData = new CredData();
            HttpProxy httpProxyInfo = populateHttpProxy(proxyDetails);

            ResponseEntity<String> response = null;
            // A non-OK attempt leaves response set to that reply, so after the loop response is
            // null only if CredJob returned null; an exhausted run of non-OK replies raises a
            // CredException.
            for (int retryCnt = retryCount; retryCnt != 0; retryCnt--) {

                response = CredJob.getJob(this.getmAuthMethod(),
                        httpProxyInfo, this.getmCipherList(), String.class);
                if (response != null && response.getStatusCodeValue() == HttpStatus.OK.value()) {
                    // A 200 reply whose body lacks the credential fields fails at once with no
                    // further attempts. Only non-OK replies are retried, including the 400 that
                    // CredJob builds when a request throws.
                    if (!parseJsonCred(response.getBody()))
                        throw new CredException(
                                "Error received from CAP server, please check your CAP parameters.");

                    credData.setResponseData(response.getBody());
                    credData.setHttpCode(response.getStatusCodeValue());
                    break;
                } else {
                    Thread.sleep(sleepInterval);
                    LOGGER.debug("Retrying connecting to the CAP server");
                }
            }
            if (response == null) {
                LOGGER.error("Failed to get the response from the CAP server");
                throw new CredException(
                        "No response received from CAP server, please check connectivity or CAP parameters.");
            } else if (response.getStatusCodeValue() != HttpStatus.OK.value()) {
                LOGGER.error("CAP server returned status " + response.getStatusCodeValue());
                throw new CredException(
                        "Error received from CAP server, status " + response.getStatusCodeValue());
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CredException(ex.getMessage(), ex);
        }
        return credData;
    }

    /**
     * Passes when at least one of the three certificate keys is present, and their values are not
     * inspected. A null map throws NullPointerException, which getData rewraps.
     */
    private void validateAuthParams(Map<String, AuthMethodParam> authParams) {
        if (!authParams.containsKey(CredConstant.CERT_FILENAME)
                && !authParams.containsKey(CredConstant.CERT_PRIVATEKEY)
                && !authParams.containsKey(CredConstant.CERT_PASSPHRASE)) {
            throw new CredException("Insufficient authentication parameters");
        }
    }

    /**
     * JsonNode.path never returns null, so an absent Credentials object turns each nested lookup
     * into a missing node and one check covers every level. A field present with a JSON null value
     * is not missing and passes. Parse errors return false instead of throwing.
     */
    private boolean parseJsonCred(String aJsonCred) {
        ObjectMapper objMapper = new ObjectMapper();
        try {
            JsonNode rootNode = objMapper.readTree(aJsonCred);

            JsonNode credential = rootNode.path("Credentials");
            JsonNode awsAccessKey = credential.path("AccessKeyId");
            JsonNode awsSecretAccessKey = credential.path("SecretAccessKey");
            JsonNode sessionKey = credential.path("SessionToken");

            if (credential.isMissingNode() || awsAccessKey.isMissingNode()
                    || awsSecretAccessKey.isMissingNode() || sessionKey.isMissingNode()) {
                LOGGER.error("Invalid JSON response received from CAP Server, please check your request XML");
                return false;
            }

        } catch (IOException ex) {
            LOGGER.error("Error occurred while parsing json response from CAP Server", ex);
            return false;
        }
        return true;
    }

}
