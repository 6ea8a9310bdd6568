/*
 * Wraps another CAPlugin and forwards each call to it unchanged, except CRL generation, which runs
 * only when a feature toggle is enabled. Signing and root-credential calls pass their arguments,
 * results and exceptions straight through, so callers see the wrapped plugin's behaviour.
 */
package com.cyvira.security.certificate.caadapter;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.security.certificate.beans.CertificateSigningDTO;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificate.crl.CrlData;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.exception.GenericCAException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.comm.struct.AtUserInfo;

@Component
public class FeatureToggleAwareCAPlugin implements CAPlugin {

    @Autowired
    private CAPlugin caPlugin;
    /**
     * Checked on every getCRL call rather than once at startup.
     */
    @Autowired
    private FeatureToggle featureToggle;

    @Override
    public String[] getRootCreds() throws GenericCAException {
        return caPlugin.getRootCreds();
    }

    @Override
    public String signCertificate(AtUserInfo userInfo, String csr, String subjectAltNames) throws GenericCAException {
        return caPlugin.signCertificate(userInfo, csr, subjectAltNames);
    }

    @Override
    public String signCertificate(CertificateSigningDTO certSignDto) throws GenericCAException {
        return caPlugin.signCertificate(certSignDto);
    }

    @Override
    public CrlData getCRL(List<CertificateInfo> revokedCertificates) throws GenericCAException {
        // Stays null when feature 1 is disabled. In that case the wrapped plugin is never called,
        // so getCRL callers must handle a null result.
        CrlData crlData = null;
        // CRL is only generated when feature 1 is enabled
        if (featureToggle.isFeatureEnabled(1)) {
            crlData = caPlugin.getCRL(revokedCertificates);
        }
        return crlData;
    }

    @Override
    public String signUserCertificate(UserCertificateSigningDto userCertSignDto) throws GenericCAException {
        return caPlugin.signUserCertificate(userCertSignDto);
    }

}
