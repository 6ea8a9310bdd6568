/*
 * Supplies the CertificateIssuer base class with the truststore location, password and store type,
 * pointing it at a BCFKS file in the CyviRa truststore directory that is opened with the shared
 * keystore password.
 */
package com.cyvira.webapp.gateway.rest.common;

import com.cyvira.webapp.gateway.service.security.SecurityConfigConstants;

import java.io.File;

import org.springframework.stereotype.Component;

@Component
public class CyviRaCertIssuer extends CertificateIssuer {
    @Override
    public String getTrustStorePath() {
        // Truststore file inside the CyviRa truststore directory; its format has to match
        // getStoreType.
        return SecurityConfigConstants.NB_TRUST_STORE_PATH + File.separator + "nbwebservice.bcfks";
    }

    @Override
    public String getTrustStorePwd() {
        return SecurityConfigConstants.KEYSTORE_PWD;
    }

    /**
     * Package-private override; the returned type name has to agree with the ".bcfks" file named
     * above.
     */
    @Override
    String getStoreType() {
        return "bcfks";
    }
}
