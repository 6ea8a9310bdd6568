/*
 * Builds NBCertRenew objects and passes each one the same injected CA plugin, renewal audit and
 * NBSL helper.
 */
package com.cyvira.security.common;

import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.certificate.caadapter.CAPlugin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.comm.struct.AtBrokerInfo;
import vrts.vss.sdk.at.comm.struct.AtUserInfo;

@Component
public class NBCertRenewFactory {
    @Autowired
    private CAPlugin caPlugin;

    @Autowired
    private NBCertRenewalAudit certRenewalAudit;

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Overload for a certificate identified by an AT user and broker; NBCertRenewService uses it
     * for the web service user certificate.
     */
    public NBCertRenew createNBCertRenew(final String dataDir, final AtUserInfo userInfo, final AtBrokerInfo brokerInfo, final WebServiceCertType certType) {
        return new NBCertRenew(dataDir, userInfo, brokerInfo, certType, caPlugin, certRenewalAudit, nbslUtil);
    }

    /**
     * Overload for a certificate located by a credential path instead of a user identity.
     */
    public NBCertRenew createNBCertRenew(final String dataDir, final String credentialPath, final WebServiceCertType certType) {
        return new NBCertRenew(dataDir, credentialPath, certType, caPlugin, certRenewalAudit, nbslUtil);
    }
}
