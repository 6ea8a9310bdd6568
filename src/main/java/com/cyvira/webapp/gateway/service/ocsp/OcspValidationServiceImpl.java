/*
 * Checks a client certificate's revocation status with an OCSP responder and audits failed checks.
 * The issuer comes from the caller or a certificate store, and the responder URI from
 * configuration or from the certificate. A signed request goes out with a five-second timeout, and
 * the reply's signature is checked. The entry for the requested certificate is found, stale
 * answers are rejected, and the status is mapped. Only GOOD is returned; revoked and unknown are
 * audited as event 1409 and then thrown. The last outcome is kept in a shared instance field that
 * createAuditRecord reads as a placeholder.
 */
package com.cyvira.webapp.gateway.service.ocsp;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.rest.common.CacPivIssuer;
import com.cyvira.webapp.gateway.service.security.UserAuthenticationService;

import java.io.IOException;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcspValidationServiceImpl extends UserAuthenticationService implements OcspValidationService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(OcspValidationServiceImpl.class);

    @Autowired
    private IAuditService auditService;

    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private CacPivIssuer cacPivIssuer;

    /**
     * Cached cluster or host name for audit records, fetched on first use.
     */
    private String masterHostName;
    /**
     * Text of the most recent outcome on this shared instance, read when an audit record is built.
     */
    private String ocspStatus;
    /**
     * Guards writes to ocspStatus, together with the audit that reads it.
     */
    private final Object ocspStatusLock = new Object();

    @Override
    public OcspStatus getCertificateStatus(X509Certificate x509Cert, X509Certificate issuerCert,
            PropertyData propertyData, AuthenticationData authenticationData)
            throws OcspValidationException, CertificateException, IOException, OCSPException {

        // A null issuer is looked up in the store; a store failure becomes an
        // OcspValidationException.
        if (issuerCert == null) {
            issuerCert = getIssuerCertFromStore(x509Cert);
        }

        URI ocspUri = null;

        // A configured URI wins unless it equals the NOT_DEFINED constant or is empty; only then
        // is the certificate's own responder address used.
        if (!propertyData.getCacpivOcspUri().equals(PropertyConstant.CacpivOcspUriValue.NOT_DEFINED)
                && !propertyData.getCacpivOcspUri().equals("")) {
            LOGGER.info("OCSP URI used for revocation check is : " + propertyData.getCacpivOcspUri());
            ocspUri = URI.create(propertyData.getCacpivOcspUri());
        } else {
            // OCSP URI from certificate
            ocspUri = OcspUtils.ocspUri(x509Cert);
            LOGGER.info("OCSP URI is used from certificate");
        }

        // URI.create never returns null, so this is reached only when the certificate names no
        // responder.
        if (ocspUri == null) {
            LOGGER.error("The CA/certificate doesn't have an OCSP responder");
            throw new OcspValidationException("gateway.ocsp.url.null");
        }

        OCSPReq request = new OcspRequestBuilder().certificate(x509Cert).issuer(issuerCert).build();

        OCSPResp response = OcspUtils.request(ocspUri, request, 5L, TimeUnit.SECONDS);

        // A reply without a usable response object counts as a failed check, not as an unknown
        // status.
        BasicOCSPResp basicResponse = (BasicOCSPResp) response.getResponseObject();

        if (basicResponse == null) {
            throw new OcspValidationException("gateway.ocsp.revocation.status.failed");
        }

        // No status is trusted until the signature checks out; this throws if neither the issuer
        // nor a delegated responder signed the reply.
        verifyResponseSignature(basicResponse, issuerCert);

        // The request names one certificate, so its first entry is the ID to match; entries for
        // other IDs are ignored, and no match fails the check.
        CertificateID requestedId = request.getRequestList()[0].getCertID();
        SingleResp first = null;
        for (SingleResp singleResp : basicResponse.getResponses()) {
            if (requestedId.equals(singleResp.getCertID())) {
                first = singleResp;
                break;
            }
        }

        if (first == null) {
            throw new OcspValidationException("gateway.ocsp.revocation.status.failed");
        }

        // A missing nextUpdate is accepted, but one already past is stale, so a reply valid only
        // until yesterday fails the check.
        Date nextUpdate = first.getNextUpdate();
        if (nextUpdate != null && nextUpdate.before(new Date())) {
            throw new OcspValidationException("gateway.ocsp.revocation.status.failed");
        }

        CertificateStatus status = first.getCertStatus();

        // BouncyCastle's GOOD constant is null, so identity comparison is the test; any other
        // non-revoked status, such as UnknownStatus, falls to the last branch.
        if (CertificateStatus.GOOD == status) {
            LOGGER.debug("Certificate Revocation Status: GOOD");
            // Stored on the instance so createAuditRecord can add it as a placeholder; this is
            // shared across calls on the singleton service, so writes and audit reads hold a lock.
            synchronized (ocspStatusLock) {
                ocspStatus = OcspStatus.GOOD.toString();
            }
            return OcspStatus.GOOD;
        } else if (status instanceof RevokedStatus) {
            LOGGER.debug("Certificate Revocation Status: REVOKED");
            synchronized (ocspStatusLock) {
                ocspStatus = OcspStatus.REVOKED.toString();
                // Auditing inside the lock makes the record's placeholder show the status just
                // written, not one from a concurrent call.
                auditLoginFailure(authenticationData, 1409);
            }
            // A revoked certificate surfaces as an exception, so callers never receive REVOKED or
            // UNKNOWN as a return value.
            throw new OcspValidationException("gateway.ocsp.revocation.status.revoked");
        } else {
            LOGGER.debug("Certificate Revocation Status: UNKNOWN");
            synchronized (ocspStatusLock) {
                ocspStatus = OcspStatus.UNKNOWN.toString();
                auditLoginFailure(authenticationData, 1409);
            }
            throw new OcspValidationException("gateway.ocsp.revocation.status.unknown");
        }
    }

    /**
     * Accepts the reply if the issuer's key verifies it. Otherwise each embedded certificate can
     * be the signer only if it has the OCSPSigning extended key usage, was signed by the issuer
     * and is currently valid; certificates failing these tests are skipped. The method returns on
     * the first valid signature. Library errors are logged and end, like no match, in the same
     * failed-check exception.
     */
    private void verifyResponseSignature(BasicOCSPResp basicResponse, X509Certificate issuerCert)
            throws OcspValidationException {
        try {
            JcaContentVerifierProviderBuilder verifierBuilder = new JcaContentVerifierProviderBuilder();
            if (basicResponse.isSignatureValid(verifierBuilder.build(issuerCert.getPublicKey()))) {
                return;
            }
            X509CertificateHolder[] certs = basicResponse.getCerts();
            if (certs != null) {
                JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
                for (X509CertificateHolder holder : certs) {
                    X509Certificate responderCert;
                    try {
                        responderCert = converter.getCertificate(holder);
                        List<String> extKeyUsage = responderCert.getExtendedKeyUsage();
                        if (extKeyUsage == null || !extKeyUsage.contains(KeyPurposeId.id_kp_OCSPSigning.getId())) {
                            continue;
                        }
                        responderCert.verify(issuerCert.getPublicKey());
                        responderCert.checkValidity();
                    } catch (GeneralSecurityException e) {
                        continue;
                    }
                    if (basicResponse.isSignatureValid(verifierBuilder.build(responderCert.getPublicKey()))) {
                        return;
                    }
                }
            }
        } catch (OperatorCreationException | OCSPException e) {
            LOGGER.error("Unable to verify the OCSP response signature.", e);
        }
        throw new OcspValidationException("gateway.ocsp.revocation.status.failed");
    }

    /**
     * The service exception's message becomes the message key of the thrown exception.
     */
    private X509Certificate getIssuerCertFromStore(X509Certificate userCert) throws OcspValidationException {
        X509Certificate issuerCert = null;

        try {
            issuerCert = cacPivIssuer.getIssuerCertFromStore(userCert);
        } catch (ServiceException se) {
            throw new OcspValidationException(se.getMessage());
        }

        return issuerCert;
    }

    @Override
    protected AuthenticationData generateLoginSuccessAuditAuthData(AuthenticationData authData, String username,
            String domainname, String domaintype) {
        return null;
    }

    @Override
    protected AuthenticationData generateLoginFailureAuditAuthData(AuthenticationData authData, String username,
            String domainname, String domaintype) {
        return null;
    }

    @Override
    protected void auditLoginSuccess(AuthenticationData authenticationData, Principal user,
            UserInfoResponse userInfoResponse) {
        // The cast requires LoginInfoAuthenticationData; any other type throws ClassCastException.
        LoginInfo loginInfo = ((LoginInfoAuthenticationData) authenticationData).getLoginInfo();
        createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getRemoteHost(),
                loginInfo.getDomainType(), 1408);
    }

    @Override
    protected void auditLoginFailure(AuthenticationData authData, int eventId) {
        // getCertificateStatus passes 1409 here, so the record is written as a failed login.
        LoginInfo loginInfo = ((LoginInfoAuthenticationData) authData).getLoginInfo();
        createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getRemoteHost(),
                loginInfo.getDomainType(), eventId);
    }

    /**
     * Placeholders are added in a fixed order, user name then last OCSP status. The host name is
     * fetched once and cached. If fetching it fails, the field stays null, the record is still
     * written, and the next call tries again.
     */
    private void createAuditRecord(String userName, String domainname, String remoteHost, String domaintype,
            int eventId) {
        IAuditInfo auditInfo = getAuditService().getAuditInfo(userName, domainname, domaintype, eventId);
        auditInfo.addPlaceHolder(userName);
        auditInfo.addPlaceHolder(ocspStatus);
        if (masterHostName == null || masterHostName.isEmpty()) {
            try {
                masterHostName = nbslUtil.getClusterOrHostName();
            } catch (NBSLException e) {
                LOGGER.error("Unable to get access information.", e);
            }
        }
        addAccessInfo(auditInfo, remoteHost);
        getAuditService().createAuditRecord(auditInfo);
    }

    /**
     * Adds login access details only for message 1408 or 1409, which set status 1 and 0. For
     * example, 1409 adds five name-values with status 0; any other message ID leaves the record
     * unchanged.
     */
    void addAccessInfo(IAuditInfo auditInfo, String remoteHost) {
        int loginStatus = -1;

        // 1408: login succeeded, 1409: login failed
        if (auditInfo.getMessageId() == 1408) {
            loginStatus = 1;
        } else if (auditInfo.getMessageId() == 1409) {
            loginStatus = 0;
        }

        if (loginStatus == -1) {
            return;
        }

        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ACCESSED_FROM, 2);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ORIGINAL_HOST, remoteHost);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_IN_TO_HOST, masterHostName);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_IN_TO_HOST_TYPE, 2);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_STATUS, loginStatus);
    }

    private IAuditService getAuditService() {
        return this.auditService;
    }
}
