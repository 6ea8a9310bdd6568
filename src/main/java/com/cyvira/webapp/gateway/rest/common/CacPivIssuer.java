/*
 * Supplies CertificateIssuer with the smart-card trust store: its path under the global var
 * directory, a password read from a key file, and the bcfks store type.
 */
package com.cyvira.webapp.gateway.rest.common;

import com.cyvira.common.util.FileUtils;
import com.cyvira.common.util.NBSystemProperties;
import com.cyvira.security.cacertificate.common.CaCertConstants;

import java.io.File;

import org.springframework.stereotype.Component;

@Component
public class CacPivIssuer extends CertificateIssuer {

    @Override
    public String getTrustStorePath() {
        String varGlobalPath = NBSystemProperties.getVarGlobalPath();
        return varGlobalPath + File.separator + CaCertConstants.SMARTCARD_TRUST_STORE_PATH_REL_VAR_GLOBAL +
                File.separator + "smartcardtruststore.bcfks";
    }

    @Override
    public String getTrustStorePwd() {
        // The password is the first entry FileUtils returns for smartcardjkskey under the
        // VAR_GLOBAL system property.
        return (String) FileUtils.getContents(System.getProperty("VAR_GLOBAL") + File.separator + "smartcardjkskey").toArray()[0];
    }

    @Override
    String getStoreType() {
        // KeyStore.getInstance must recognise this type, or loading fails and is wrapped in
        // ServiceException.
        return "bcfks" ;
    }
}
