package com.cyvira.security.certificate.service;

import Symantec.NetBackup.SL.ClientMgmt.HostType;

import com.cyvira.common.web.exception.PrecheckErrorDetails;
import com.cyvira.config.hosts.datatables.HostRenewalStatus;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.audit.CertificateAudit;
import com.cyvira.security.certificate.beans.CACertData;
import com.cyvira.security.certificate.beans.CACertDetails;
import com.cyvira.security.certificate.beans.CACertDetailsWrapper;
import com.cyvira.security.certificate.beans.CACertDto;
import com.cyvira.security.certificate.beans.CertificateData;
import com.cyvira.security.certificate.beans.CertificateSigningDTO;
import com.cyvira.security.certificate.beans.CertificateState;
import com.cyvira.security.certificate.beans.HostDbInfo;
import com.cyvira.security.certificate.beans.HostDbInfoResponse;
import com.cyvira.security.certificate.beans.MasterServerInfo;
import com.cyvira.security.certificate.beans.NBCACertDetailsWrapper;
import com.cyvira.security.certificate.beans.NBCACertDto;
import com.cyvira.security.certificate.beans.ResponseCertificateInfo;
import com.cyvira.security.certificate.beans.ResponseTelemetry;
import com.cyvira.security.certificate.beans.UserCertificateResponseDto;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificate.beans.WebRootCertDetailsWrapper;
import com.cyvira.security.certificate.caadapter.CAPlugin;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.certificate.constant.CertVersion;
import com.cyvira.security.certificate.crl.CRLManager;
import com.cyvira.security.certificate.crl.exception.CRLUnavailableException;
import com.cyvira.security.certificate.dao.repository.CertificateRepository;
import com.cyvira.security.certificate.dao.repository.NbcaDetailsRepository;
import com.cyvira.security.certificate.dao.repository.TrustVersionDetailsRepository;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.dao.table.TrustVersionDetails;
import com.cyvira.security.certificate.exception.CertificateSecurityException;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.certificate.hostdbclient.HostDBFactory;
import com.cyvira.security.certificate.util.CertCommonUtil;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.certificate.util.NbcaMigrationOperation;
import com.cyvira.security.certificate.util.NbcaMigrationStatus;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.security.certificate.util.X509CertificateData;
import com.cyvira.security.certificateauthorities.service.NbcaDBUpdate;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.GetMasterServerInfoException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.LogoutException;
import com.cyvira.security.hosts.dataaccess.HostRenewalStatusRepositoryv1;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.constant.ConfigConstant;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.token.dao.table.CertificateToken;
import com.cyvira.security.token.service.TokenService;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;

import vrts.vss.sdk.at.comm.struct.AtMigrationStatus;

/**
 * (Implementation of @see CertificateService)
 * <p>
 * This class provides the implementation for certificate service methods.
 * (@see CertificateService)
 */
@Service
public class CertificateServiceImpl implements CertificateService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateServiceImpl.class);
    private static final String LOG_PREFIX = CertificateServiceImpl.class.getName() + " ";
    /**
     * Sentinel host name: generateCertificate compares it case-insensitively, and on a match
     * handleHostNameAsNULL replaces it with the name recorded for the registration token's host
     * ID.
     */
    private static final String NULL_STRING = "*NULL*";
    /**
     * Audit user name for issuance and precheck requests, which carry no authenticated user; the
     * claimed host name, peer IP and OS type fill the rest of the identity.
     */
    private static final String DEFAULT_USER_IDENTITY = "<anonymous>";
    /**
     * Action labels put on each CA entry by getCACertsWithTrustAction: ADD for CAs the caller
     * should trust and REMOVE for decommissioned ones.
     */
    private static final String ADD = "ADD";
    private static final String REMOVE = "REMOVE";
    /**
     * Version placed in the master server record when the host database returns none, so a master
     * record that was found never reaches getMasterServerInfo with a null or empty version.
     */
    public static final String UNKNOWN_NBU_VERSION = "Unknown";

    /**
     * Receives the audit events; the numeric codes passed to it tell precheck outcomes (dry run)
     * apart from real failures and successes.
     */
    @Autowired
    private CertificateAudit certificateAudit;

    /**
     * Signs host and user certificates and supplies the CA certificate list that
     * getRootCredentialsEx returns.
     */
    @Autowired
    private CAPlugin caPlugin;

    /**
     * A new HostDB client is created per operation; preCheckCertificateRequest stores its client
     * in the request context so that the later issuance steps reuse it.
     */
    @Autowired
    private HostDBFactory hostDBFactory;

    @Autowired
    private CertUtil certUtil;

    @Autowired
    private TokenService tokenService;

    @Autowired
    private CertificateRepository certificateRepository;

    @Autowired
    private NbcaDetailsRepository nbcaDetailsRepository;

    @Autowired
    private TrustVersionDetailsRepository trustVersionDetailsRepository;

    @Autowired
    private PropertyService propertyService;

    /**
     * Used after each revocation pass to log the host out by UUID.
     */
    @Autowired
    public LogoutService hostLogoutService;

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Holds state shared across requests: the per-host lock objects and the cached master host ID.
     * setCertCommonUtil can replace it.
     */
    @Autowired
    private CertCommonUtil certCommonUtil;

    /**
     * Supplies the current CRL as PEM, which every issuance needs and returns with the
     * certificate, and is notified through onRevoke after each revocation pass.
     */
    @Autowired
    private CRLManager defaultCrlManager;

    /**
     * Per-instance cache used only for the master server name; getMasterServerName fills it on
     * first use under the instance lock. getMasterServerInfo builds a fresh MasterServerInfo and
     * never returns this object.
     */
    private MasterServerInfo masterServer = new MasterServerInfo();

    /**
     * Consulted by getRenewRequired, and only when a CA migration is reported.
     */
    @Autowired
    private HostRenewalStatusRepositoryv1 hostRenewalStatusRepository;

    /**
     * Supplies the migration summary holding the root credential, the key size reported by
     * getMasterServerInfo, and the fallback trust setup in getCACertsWithTrustAction.
     */
    @Autowired
    private VxATPlugin vxATPlugin;

    /**
     * Bootstraps the trust version tables when getCACertsWithTrustAction finds them empty.
     */
    @Autowired
    private NbcaDBUpdate nbcaDBUpdate;

    /**
     * Fetches the details of root certificate authority
     *
     * @return - @see CACertData, DTO object holding the root certificate as CA
     *         certificate and web root certificate.
     * @throws GenericCAException
     *             - If no CA certificate is found or it cannot be parsed.
     */
    @Override
    public CACertData getRootCredentials() throws GenericCAException {
        // The root credential comes from the migration summary, not from caPlugin, and the same
        // PEM string becomes both the single CA entry and the web root certificate. Parsing it
        // through X509CertificateData serves as validation: a malformed string raises 5958
        // carrying the parser's message, and a null or empty one raises 5958 with the absent
        // message.
        LOGGER.entering("getRootCredentials: Calling plugin method to get certificate.");
        CACertData caCertData = new CACertData();
        AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
        String credString = atMigrationStatus.getRootCred();

        if (credString != null && !credString.isEmpty()) {
            try {
                X509CertificateData x509CertData = new X509CertificateData();
                x509CertData.setDataFromCertificate(credString);
                LOGGER.debug("CA Certificate subject is: " + x509CertData.getSubjectOU());
                // A subject OU containing the default local domain name only triggers a warning;
                // the credential is still returned.
                if (x509CertData.getSubjectOU().contains("localhost.localdomain")) {
                    LOGGER.warn(LOG_PREFIX + "CA Certificate subject is not in recomended state.");
                }
                caCertData.setCaCert(new String[] { credString });
                caCertData.setWebRootCert(credString);
                LOGGER.exiting("GetRootCredentials, Done with CA certificate operation.");
            } catch (UnsupportedEncodingException | CertificateException e) {
                LOGGER.error(LOG_PREFIX + "Failed to parse CA certificate. exception: " + e.getMessage(), e);
                throw new GenericCAException(5958,
                        new LocalizableMessage("security.error.cacertificate.CAParseFailed",
                        new String[] { String.valueOf(e.getMessage()) }));
            }
        } else {
            LOGGER.error(LOG_PREFIX + "No CA certificate found.");
            throw new GenericCAException(5958, new LocalizableMessage("security.error.cacertificate.CAAbsent"));
        }
        return caCertData;
    }

    /**
     * Fetches the CA certificates from the CA plugin together with the web root
     * certificate.
     *
     * @return - @see CACertData, DTO object holding the CA certificates and the
     *         web root certificate.
     * @throws GenericCAException
     *             - If no CA certificate is found or it cannot be parsed.
     */
    @Override
    public CACertData getRootCredentialsEx() throws GenericCAException {
        // Unlike getRootCredentials, the CA list comes from caPlugin.getRootCreds and may hold
        // several certificates, while the web root certificate is still the migration summary
        // credential. The null-or-empty check applies to the plugin list; the summary credential
        // is parsed inside the try, so its parse failure maps to 5958.
        LOGGER.entering("getRootCredentials: Calling plugin method to get certificate.");
        CACertData caCertData = new CACertData();
        String[] caCredStrings = caPlugin.getRootCreds();

        if (caCredStrings != null && caCredStrings.length != 0) {
            try {
                AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
                String credString = atMigrationStatus.getRootCred();
                X509CertificateData x509CertData = new X509CertificateData();
                x509CertData.setDataFromCertificate(credString);
                LOGGER.debug("CA Certificate subject is: " + x509CertData.getSubjectOU());
                if (x509CertData.getSubjectOU().contains("localhost.localdomain")) {
                    LOGGER.warn(LOG_PREFIX + "CA Certificate subject is not in recomended state.");
                }
                caCertData.setCaCert(caCredStrings);
                caCertData.setWebRootCert(credString);
                LOGGER.exiting("GetRootCredentials, Done with CA certificate operation.");
            } catch (UnsupportedEncodingException | CertificateException e) {
                LOGGER.error(LOG_PREFIX + "Failed to parse CA certificate. exception: " + e.getMessage(), e);
                throw new GenericCAException(5958,
                        new LocalizableMessage("security.error.cacertificate.CAParseFailed",
                        new String[] { String.valueOf(e.getMessage()) }));
            }
        } else {
            LOGGER.error(LOG_PREFIX + "No CA certificate found.");
            throw new GenericCAException(5958, new LocalizableMessage("security.error.cacertificate.CAAbsent"));
        }
        return caCertData;
    }

    /**
     * Entry point for issuance: it fills the context from the HTTP request and passes it to
     * generateCertificate with the dry-run flag cleared, so validation failures are thrown and
     * audited as real failures. The peer IP comes from the IP_ADDRESS header; a missing header
     * becomes an empty string and takes part in the peer IP check as is. The OS type is the
     * server's default domain type string, not a value sent by the peer.
     */
    @Override
    public CertificateData processingCertificateRequest(CertificateRequestContext certReqCtx, HttpServletRequest request) {

        // Fetching IP Address
        String peerIPAddress = request.getHeader("IP_ADDRESS");
        // Fetching OS Type
        String peerOSType = OSUtils.getDefaultDomainTypeString();

        LOGGER.debug("Received  Peer IP address:" + peerIPAddress + ", Peer OS-Type: " + peerOSType);

        // Setting data usinging JavaBean
        AuditUserIdentity adtUsr = null;
        certReqCtx.setIsDryRun(false);
        certReqCtx.setPeerIP(peerIPAddress == null ? StringUtils.EMPTY : peerIPAddress);

        // Setting Audit User
        LOGGER.debug("Setting audit user identity for generate certificate operation for host: " + certReqCtx.getHostName());
        // The identity starts empty and is then set with the fixed anonymous user, the claimed
        // host name and the peer IP, so audit records written during validation name the
        // requesting host.
        adtUsr =  new AuditUserIdentity(StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY);
        adtUsr.setAuditUserIdentity(DEFAULT_USER_IDENTITY, certReqCtx.getHostName(), certReqCtx.getPeerIP(), peerOSType);
        certReqCtx.setUserIdentity(adtUsr);

        CertificateData certData = generateCertificate(certReqCtx);

        // A null result becomes GenericException 5908 naming the host, so callers never receive
        // null.
        if (certData == null) {
            throw new GenericException(5908, new LocalizableMessage("security.error.certificate.CertDataNull",
                    new String[] { String.valueOf(certReqCtx.getHostName()) }));
        }
        return certData;
    }

    /**
     * Runs the issuance validation chain with isDryRun set, which makes validators write precheck
     * audit codes and skip the revocations a real request would perform. Only
     * InvalidDataExeception is turned into a result; others, such as an unknown token (5909) or a
     * missing CRL, propagate. The NBCA property is checked first so a disabled CA fails with 8728
     * before any request data is read. Unlike generateCertificate, this path does not resolve the
     * *NULL* sentinel.
     */
    @Override
    public PrecheckErrorDetails processingPreCheck(CertificateRequestContext certReqCtx, HttpServletRequest request) {
        // Fetching NBCA use property from property DB
        if (!propertyService.getProperties().isNBCAEnabled()) {
            LOGGER.error("Use of NetBackup CA is not allowed.");
            throw new CertificateSecurityException(8728);

        }
        // Fetching IP Address
        String peerIPAddress = request.getHeader("IP_ADDRESS");
        // Fetching OS Type
        String peerOSType = OSUtils.getDefaultDomainTypeString();

        LOGGER.debug("Received Peer IP address:" + peerIPAddress + ", Peer OS Type: " + peerOSType);

        // Setting data usinging JavaBean
        certReqCtx.setPeerIP(peerIPAddress == null ? StringUtils.EMPTY : peerIPAddress);

        // Setting Audit User
        AuditUserIdentity adtUsr =  new AuditUserIdentity(StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY);
        adtUsr.setAuditUserIdentity(DEFAULT_USER_IDENTITY, certReqCtx.getHostName(), certReqCtx.getPeerIP(), peerOSType);
        certReqCtx.setUserIdentity(adtUsr);
        certReqCtx.setIsDryRun(true);
        PrecheckErrorDetails precheckErrorDetails = null;

        try {
            preCheckCertificateRequest(certReqCtx);
        } catch (InvalidDataExeception e) {
            LOGGER.error(LOG_PREFIX + "Caught InvalidDataException." + e);
            precheckErrorDetails = new PrecheckErrorDetails(e.getErrorCode(), e.getMessage());
            // Codes are mapped to the token the client should use next: 5940 and 5989, raised when
            // a reissue is required (5989 when the host name no longer matches), map to Reissue;
            // 5946 (no token while auto deployment is off), 5955 (unknown host) and 5954 (peer IP
            // mismatch) map to Issue. Any other code leaves the token type unset.
            if (e.getErrorCode() == 5940 || e.getErrorCode() == 5989) {
                precheckErrorDetails.setTokenType("Reissue");
            } else if (e.getErrorCode() == 5946 || e.getErrorCode() == 5955 || e.getErrorCode() == 5954) {
                precheckErrorDetails.setTokenType("Issue");
            }
            return precheckErrorDetails;
        }
        // Code 0 tells the caller that every check in the chain passed.
        precheckErrorDetails = new PrecheckErrorDetails(0, "getCertificate precheck is successful.");
        return precheckErrorDetails;
    }

    /**
     * Checks that NBCA is enabled, resolves the *NULL* sentinel, then runs precheck and issuance.
     * When a certificate already exists for the host name, both steps run while holding the lock
     * object certCommonUtil returns for that record's host ID, so requests obtaining the same
     * object run one at a time; a host with no record is not serialized. The existing record is
     * looked up before locking, by the name as given or as resolved from the token.
     */
    private CertificateData generateCertificate(CertificateRequestContext certReqCtx) throws GenericCAException, CRLUnavailableException {
        LOGGER.entering(LOG_PREFIX + " generateCertificate.");

        // Fetching NBCA use property from property DB
        if (!propertyService.getProperties().isNBCAEnabled()) {
            LOGGER.error("Use of NetBackup CA is not allowed.");
            throw new CertificateSecurityException(8728);
        }

        // The sentinel must be replaced before anything else reads the host name, because the
        // record lookup below and every validator key on it.
        if (certReqCtx.getHostName().equalsIgnoreCase(NULL_STRING)) {
            handleHostNameAsNULL(certReqCtx);
        }

        CertificateInfo cert = getLatestCertificateRecordByHostName(certReqCtx.getHostName());

        /*
         * If certificate does exist for the requested host name, we will synchronize
         * that particular host ID, else no need to synchronize and continue with signing
         * for the certificate
         */
        if (cert != null) {
            Object lock = certCommonUtil.getLockHostID(cert.getHostId());
            synchronized (lock) {
                LOGGER.info(LOG_PREFIX + " Certificate exists for host, Hence synchronizing getcertificate request with hostid:" + cert.getHostId());
                preCheckCertificateRequest(certReqCtx);
                return generateCertificateEx(certReqCtx);
            }
        } else {
            LOGGER.info(LOG_PREFIX + "Certificate does not exist for host, Hence no need to synchronize this request, Host:" + certReqCtx.getHostName());
            preCheckCertificateRequest(certReqCtx);
            return generateCertificateEx(certReqCtx);
        }
    }

    /**
     * Resolves the real host name for a request that sent the *NULL* sentinel by following the
     * registration token to its host ID and that ID to a host database record, whose name becomes
     * both the host name and the only alias. Any path that cannot complete the chain (no token, a
     * token lookup returning null, a blank host ID, no host record) leaves hostNameChanged false
     * and ends in InvalidDataExeception 5910.
     */
    private void handleHostNameAsNULL(CertificateRequestContext certReqCtx) {
        boolean hostNameChanged = false;
        LOGGER.info(LOG_PREFIX + "Retrieve host name from token since *NULL* is specified in hostname");
        if (certReqCtx.getRegistrationToken() != null && !certReqCtx.getRegistrationToken().isEmpty()) {
            LOGGER.info(LOG_PREFIX + "Token value is specified looking up token details");
            CertificateToken token = tokenService.getTokenByValue(certReqCtx.getRegistrationToken());
            if (token != null) {
                String uuid = token.getHostId();
                if (uuid != null && !uuid.isEmpty()) {
                    LOGGER.info(LOG_PREFIX + "Fetching host record based on host ID:" + uuid);
                    HostDB client = hostDBFactory.create();
                    HostDbInfo hostInfo = client.getHostByHostId(uuid);
                    if (hostInfo != null) {
                        LOGGER.info(LOG_PREFIX + "Replacing hostData::hostname with certificate host name:" + hostInfo.getHostName());
                        hostNameChanged = true;
                        certReqCtx.setHostName(hostInfo.getHostName());
                        String[] alias = { hostInfo.getHostName() };
                        certReqCtx.setHostAlias(alias);
                    }
                } else {
                    LOGGER.error(LOG_PREFIX + " uuid is empty, host: " + certReqCtx);
                }
            }
        } else {
            LOGGER.error(LOG_PREFIX + " Token is not provided, host: " + certReqCtx);
        }

        if (!hostNameChanged) {
            throw new InvalidDataExeception(5910, new LocalizableMessage("security.error.certificate.dissociate.NoHostName"));
        }
    }

    /**
     * Validation chain shared by real requests and dry runs, and its order matters. Token details
     * must be loaded before the token-dependent checks. The host database lookup feeds
     * validateRecoveryCertRequest, which may rename the request and switch on auto reissue, and
     * then validateHostMappings, which sets the host ID; only after that can the latest
     * certificate for the host ID be compared. Peer IP and known-host results are computed early
     * but enforced near the end, where a supplied token can waive them.
     */
    private void preCheckCertificateRequest(CertificateRequestContext requestContext) throws CRLUnavailableException {

        String hostName = requestContext.getHostName();
        LOGGER.entering("Performing Precheck before generating certificate for host: " + hostName);

        // add hostname in placeHolder
        List<String> placeHolderList = new ArrayList<>();
        // The list starts with the host name; validateRequestWithToken appends the token name, and
        // the audit calls in this chain pass the list as message arguments.
        placeHolderList.add(hostName);
        requestContext.setPlaceHolderList(placeHolderList);

        // initialize with default values
        requestContext.setPerformAutoReissue(propertyService.getProperties().isAutoReissueDeployEnable());

        // Fails the whole request with CRLUnavailableException 5982 when no CRL is available,
        // before any token or host lookup.
        getCRLData(requestContext);

        populateTokenDetails(requestContext);

        validatePeerIPAndKnownHostCheck(requestContext);

        LOGGER.info(LOG_PREFIX + "Validating if the host has already issued certificate earlier, host:" + hostName);
        // Create instance of hostDB for further requirement
        HostDB client = hostDBFactory.create();
        requestContext.setClient(client);
        HostDbInfoResponse hostDBDetails = null;

        /*
         * Discover if a host with the same name exists in the host DB
         */
        try {
            // Any host database error is logged and swallowed, leaving hostDBDetails null; the
            // next two validators then treat the host as absent from the host database.
            hostDBDetails = requestContext.getClient().getHostDetails(hostName);
        } catch (Exception ex) {
            LOGGER.error(LOG_PREFIX + "Failed to get host details for " + requestContext.getHostName(), ex);
        }

        validateRecoveryCertRequest(requestContext, hostDBDetails);

        validateHostMappings(requestContext, hostDBDetails);

        // Fetch certificate record for the hostID
        CertificateInfo dbHostCertificate = null;
        // A host ID is known here only if validateHostMappings matched the name or
        // validateRecoveryCertRequest took it from a flagged record; a new host has none and skips
        // the certificate comparison.
        if (requestContext.getHostId() != null) {
            LOGGER.info(LOG_PREFIX + "Requesting certificate for host with hostID : " + requestContext.getHostId());
            dbHostCertificate = getLatestCertificateRecordByHostUUID(requestContext.getHostId());
        }

        if (dbHostCertificate != null) {
            validateExistingCertificateRecords(requestContext, dbHostCertificate);
        } else if (!requestContext.isHostPresentInMappingDB()) {
            LOGGER.debug(" Fresh install: Given host's entry doesn't exist in certificate DB, host: " + hostName);
            if (!requestContext.isHostIdToken()) {
                validateIfHostWithPrefixExist(requestContext);
            }
        }

        // check if the token is being used
        if (requestContext.getToken() == null) {
            LOGGER.info(LOG_PREFIX + "No token has been sent for the request, host: " + hostName);
            validateTokenLessRequest(requestContext);
        } else {
            validateRequestWithToken(requestContext, dbHostCertificate);
        }

        // Auto reissue overrides the token type chosen above with 6 and, outside a dry run,
        // revokes the host's active certificates with reason 4 before signing, so the new
        // certificate replaces them. A dry run never revokes.
        if (requestContext.getPerformAutoReissue()) {
            requestContext.setCertTokenType(6);
            if (!requestContext.getIsDryRun()) {
                revokeCertificateByHostUUIDForReissue(requestContext, 0L, CertificateAudit.AuditReason.CERT_AUTO_REISSUE);
            }
        }

        // Check that the host name matches the peer IP address
        validateCertHostName(requestContext);

        // perform known host check
        performIsknownHostCheck(requestContext);

        // Reaching this point means every check passed; only a dry run records a success audit
        // (1050) here, because a real request audits success after issuance in
        // auditCertificateSuccess.
        LOGGER.info(LOG_PREFIX + "Successfully perform Precheck operation for generating Certificate.");
        // audit success only for dry run
        if (requestContext.getIsDryRun()) {
            LOGGER.info(LOG_PREFIX + "Auditing for successful certificate precheck operation, Host Name:" + requestContext.getHostName()
                    + ", Audit user: " + requestContext.getUserIdentity());
            certificateAudit.auditCertificatePrecheckOperation(1050, requestContext.getPlaceHolderList(), requestContext
                    .getUserIdentity());
        }
    }

    /**
     * A null or empty PEM fails with 5982; otherwise the PEM is kept in the context and later
     * returned by addCrlDataToCert together with the signed certificate.
     */
    private void getCRLData(CertificateRequestContext requestContext) {
        // initialize CRL data, get the latest CRL data
        String pemCrl = defaultCrlManager.getCrlPem();
        if (pemCrl == null || pemCrl.length() == 0) {
            throw new CRLUnavailableException(5982);
        } else {
            requestContext.setPemCrl(pemCrl);
        }
    }

    /**
     * Matches the requested name against the host database records returned for it, ignoring case;
     * with several matches the last one's UUID wins, and a host ID already set by
     * validateRecoveryCertRequest also counts. No match means the name changed for a known host,
     * which needs a host ID (reissue) token. Example: record {a.example, U1}, request b.example
     * without token: hostId stays null, hostNameChanged becomes true, and failReissueToken throws
     * 5989, which processingPreCheck reports as Reissue.
     */
    private void validateHostMappings(CertificateRequestContext requestContext, HostDbInfoResponse hostDBDetails) {
        if (hostDBDetails != null && hostDBDetails.getHosts() != null && !hostDBDetails.getHosts().isEmpty()) {
            for (HostDbInfo host : hostDBDetails.getHosts()) {
                if (host.getHostName().equalsIgnoreCase(requestContext.getHostName())) {
                    requestContext.setHostId(host.getUuid());
                }
            }
            /*
             * Check if the host name did not match with the primary name of the host ID
             * then we will reissue with precheck
             */
            if (requestContext.getHostId() == null) {
                LOGGER.info(LOG_PREFIX + "Hostname did not match with any existing primary name : " + requestContext.getHostName());
                requestContext.setCertToBeReissue(true);
                requestContext.setHostNameChanged(true);
                // If reissue token is not specified then fail the request
                if (requestContext.isHostIdToken()) {
                    LOGGER.info(LOG_PREFIX + "Specified token is for reissue for hostID : " + requestContext.getTokenHostId());
                    // Validate for the token host id, it should match
                    for (HostDbInfo host : hostDBDetails.getHosts()) {
                        if (requestContext.getTokenHostId().equalsIgnoreCase(host.getUuid())) {
                            requestContext.setHostId(host.getUuid());
                        }
                    }
                    if (requestContext.getHostId() == null) {
                        auditFailHostNameNotApproved(requestContext);
                        throw new EntityDoesnotExistException(5988);
                    }
                } else {
                    // The two branches differ only in logging; failReissueToken always throws, so
                    // without a host ID token an unmatched name is refused even with auto reissue
                    // on, since the host ID cannot be determined.
                    if (requestContext.getPerformAutoReissue()) {
                        LOGGER.error(LOG_PREFIX +
                                "Hostname did not match with any existing primary name "
                                + "even if autoReissue is enabled can not determine hostId. ");
                    } else {
                        LOGGER.error(LOG_PREFIX +
                                "Hostname did not match with any existing primary name "
                                + "and reissue token is not specified : " + requestContext.getHostName());
                    }
                    failReissueToken(requestContext);
                }
            }
            // Set only after every check above passed; it tells preCheckCertificateRequest that
            // the host is in the host database, which skips the prefix check.
            requestContext.setIsHostPresentInMappingDB(true);
        } else {
            LOGGER.info(LOG_PREFIX + "Host requesting certificate for first time: " + requestContext.getHostName());
        }
    }

    /**
     * Decides from the host's latest certificate whether the request must be a reissue, only by
     * setting certToBeReissue; the token checks that follow act on the flag. An active record
     * (state 1) needs a reissue only when the CSR's public key differs from the stored one, so a
     * retry with the same key stays a plain issuance. Any other state needs a reissue unless the
     * record was decoupled through decoupleHost.
     */
    private void validateExistingCertificateRecords(CertificateRequestContext requestContext, CertificateInfo dbHostCertificate) {
        String hostName = requestContext.getHostName();
        LOGGER.info(LOG_PREFIX + " " + hostName + " host had already issued certificate earlier, validating further.");

        /*
         * If the certificate for host ID is in active state and the incoming public
         * key differs from the stored one, a reissue is needed.
         */
        if (dbHostCertificate.getState().intValue() == 1) {
            LOGGER.info(LOG_PREFIX + "Certificate is already in ACTIVE state for given host verifying public Key, host: " + hostName);
            if (!certUtil.comparePublicKeyWithCSR(requestContext.getCsr(), dbHostCertificate.getPublicKey())) {
                LOGGER.info(
                        LOG_PREFIX +
                        " Certificate is in ACTIVE state and request is with different public key, should use reissue, host: "
                        + hostName);
                requestContext.setCertToBeReissue(true);
            }
        } else {
            /*
             * If the existing certificate is in decoupled state, the host can request
             * the certificate without reissue.
             */
            if (dbHostCertificate.isDecoupled()) {
                LOGGER.info(
                        LOG_PREFIX +
                        "Certificate is in Revoke state but host is decoupled "
                        + "so continue with default deployment, host: " + hostName);
            } else {
                LOGGER.info(LOG_PREFIX + "Certificate is in Revoke state should use reissue, host: " + hostName);
                requestContext.setCertToBeReissue(true);
            }
        }
    }

    /*
     * Fail with a reissue token error if a host with the given name prefix
     * already exists in the host DB.
     */
    private void validateIfHostWithPrefixExist(CertificateRequestContext requestContext) {
        // A client is created here if the context has none, since certCommonUtil needs one for the
        // lookup. A positive result marks the request as a renamed-host reissue, so
        // failReissueToken throws 5989.
        String hostName = requestContext.getHostName();
        if (requestContext.getClient() == null) {
            HostDB client = hostDBFactory.create();
            requestContext.setClient(client);
        }

        Boolean isValid = certCommonUtil.isHostWithPrefixExist(hostName, requestContext.getClient());
        if (isValid) {
            LOGGER.info(LOG_PREFIX + "Reissue token is mandatory as a certificate is already issued " + "to the host: [" + hostName + "].");
            requestContext.setCertToBeReissue(true);
            requestContext.setHostNameChanged(true);
            failReissueToken(requestContext);
        }
    }

    /**
     * Handles a tokenless request. With auto deployment on, it passes with token type 0 unless a
     * reissue is required and auto reissue is off, which throws 5940. With auto deployment off, a
     * failure audit is always written (1046 on a dry run, 1025 otherwise), even when auto reissue
     * then lets the request through; without auto reissue it throws 5946, or 5940 when a reissue
     * was required. In the auto reissue case preCheckCertificateRequest later sets token type 6.
     */
    private void validateTokenLessRequest(CertificateRequestContext requestContext) {
        String hostName = requestContext.getHostName();
        if (propertyService.getProperties().isAutoCertDeployEnable()) {
            /*
             * Auto deployment is enabled, so a certificate can be issued without token.
             */
            if (requestContext.isCertToBeReissue()) {
                /*
                 * SCENARIO: Reissue is mandatory and auto reissue is not enabled
                 */
                if (!requestContext.getPerformAutoReissue()) {
                    LOGGER.error(LOG_PREFIX + "Request needs reissue token but token specified is not for reissue, host: " + requestContext);
                    if (requestContext.getIsDryRun()) {
                        LOGGER.error(LOG_PREFIX + "Auditing for certificate precheck operation, needs reissue token, Audit user: "
                                + requestContext.getUserIdentity());
                        certificateAudit.auditCertificatePrecheckOperation(1045, requestContext
                                .getPlaceHolderList(), requestContext.getUserIdentity());
                    } else {
                        LOGGER.error(LOG_PREFIX + "Auditing for certificate failure operation, needs reissue token, Audit user: " + requestContext
                                .getUserIdentity());
                        certificateAudit.auditCertificateFailOperation(1024, requestContext.getPlaceHolderList(), requestContext
                                .getUserIdentity());
                    }
                    throw new InvalidDataExeception(5940, new LocalizableMessage("security.error.certificate.NotAReissueToken"));
                }
                LOGGER.info(LOG_PREFIX + "Reissue is mandatory but auto reissue flag is enabled, " + "hence allowing request without token, host: " + hostName);
            }

            requestContext.setCertTokenType(0);
        } else {
            /*
             * SCENARIO: Auto deployment is disabled, a token is required unless auto
             * reissue is enabled
             */
            LOGGER.error(
                    LOG_PREFIX + "Auto certificate deployment is not enabled for this host and no token is specified, host: "
                    + requestContext);
            if (requestContext.getIsDryRun()) {
                LOGGER.error(LOG_PREFIX + "Auditing for certificate precheck operation, auto deployment is disabled, Audit user: "
                        + requestContext.getUserIdentity());
                certificateAudit.auditCertificatePrecheckOperation(1046, requestContext.getPlaceHolderList(),
                        requestContext.getUserIdentity());
            } else {
                LOGGER.error(LOG_PREFIX + "Auditing for certificate failure operation, auto deployment is disabled, Audit user: " + requestContext
                        .getUserIdentity());
                certificateAudit.auditCertificateFailOperation(1025, requestContext.getPlaceHolderList(), requestContext.getUserIdentity());
            }
            if (!requestContext.getPerformAutoReissue()) {
                int errorCode = 5946;
                LocalizableMessage errorMsg = new LocalizableMessage("security.error.certifictae.autoredploy.TokenReq");
                if (requestContext.isCertToBeReissue()) {
                    errorCode = 5940;
                    errorMsg = new LocalizableMessage("security.error.certificate.autoredploy.ReissueTokenReq");
                }
                throw new InvalidDataExeception(errorCode, errorMsg);
            } else {
                LOGGER.info(LOG_PREFIX + "Token is mandatory but auto reissue flag is enabled, " + "hence allowing request without token, host: " + hostName);
            }
        }
    }

    /**
     * Validates a supplied token. isValid returns 0 for a usable token, and any other value is
     * thrown as the error code itself. A host ID (reissue) token binds the request to the token's
     * host ID with token type 3; any other token gives type 2 when its allowed count exceeds 1 and
     * type 1 otherwise, so an allowed count of 5 gives 2 and of 1 gives 1. A host flagged for auto
     * reissue ends with type 6 either way.
     */
    private void validateRequestWithToken(CertificateRequestContext requestContext, CertificateInfo dbHostCertificate) {
        String hostName = requestContext.getHostName();

        // Appended so the audit messages below and after issuance can name the token; the list
        // already exists because preCheckCertificateRequest created it.
        requestContext.getPlaceHolderList().add(requestContext.getToken().getTokenName());
        // check if the token is in valid state
        int retval = requestContext.getToken().isValid();
        if (retval != 0) {
            LOGGER.error(LOG_PREFIX + "Token specified is not valid, host: " + requestContext);
            if (!requestContext.getIsDryRun()) {
                LOGGER.error(LOG_PREFIX + "Auditing for certificate failure operation, token is not valid, Audit user: " + requestContext
                        .getUserIdentity());
                certificateAudit.auditCertificateFailOperation(1026, requestContext.getPlaceHolderList(),
                        requestContext.getUserIdentity());
            }
            throw new InvalidDataExeception(retval, new LocalizableMessage("security.error.certificate.InvaidToken"));
        }
        LOGGER.info(LOG_PREFIX + "Token specified is in valid state, host: " + hostName);
        if (requestContext.isHostIdToken()) {
            LOGGER.info(LOG_PREFIX + "Token specified is Host ID based token, host: " + hostName);
            // If the host already holds a certificate under a host ID other than the token's, the
            // token belongs to another host and is refused with 5921.
            if (dbHostCertificate != null && !dbHostCertificate.getHostId().equalsIgnoreCase(requestContext.getTokenHostId())) {
                LOGGER.error(LOG_PREFIX + "Token specified is not associated with requesting host, " + "host in request: " + requestContext
                        + ", exists certificate for host: " + dbHostCertificate);
                if (!requestContext.getIsDryRun()) {
                    LOGGER.error(LOG_PREFIX + "Auditing for certificate failure operation, token is not valid, Audit user: " + requestContext
                            .getUserIdentity());
                    certificateAudit.auditCertificateFailOperation(1027, requestContext.getPlaceHolderList(),
                            requestContext.getUserIdentity());
                }
                throw new InvalidDataExeception(5921, new LocalizableMessage("security.error.certificate.token.HostIdMismatch"));
            }
            requestContext.setHostId(requestContext.getTokenHostId());
            LOGGER.info(LOG_PREFIX + "Setting REINSTALL-REISSUE scenario, host: " + hostName);
            requestContext.setCertTokenType(3);

            // update details based on host ID to perform validation of hostname and post
            // auditing
            LOGGER.info(LOG_PREFIX + "Fetching certificate record based on host ID " + "to perform some validation, host: " + hostName);
            // Re-read by the token's host ID, because the earlier lookup used the host ID matched
            // by name, which may be absent or different.
            dbHostCertificate = getLatestCertificateRecordByHostUUID(requestContext.getTokenHostId());

            if (dbHostCertificate != null) {
                // Update the host name
                LOGGER.info(LOG_PREFIX + "Token is created for existing host: " + dbHostCertificate.getHostName());
                if (!requestContext.getHostName().equalsIgnoreCase(dbHostCertificate.getHostName())) {
                    LOGGER.info(LOG_PREFIX + "Hostname specified is different than database entry. " + "Updating hostname to:" + requestContext
                            .getHostName());
                    // A host ID token may bring a new host name only when that host's latest
                    // certificate is revoked (state 2); the new name is then written to the host
                    // database after signing. Renaming a host whose certificate is not revoked
                    // fails with 5965.
                    if (dbHostCertificate.getState().intValue() == 2) {
                        requestContext.setHostNameChanged(true);
                        LOGGER.debug("Host Name change is true.");
                    } else {
                        LOGGER.error(LOG_PREFIX + "Hostname [" + dbHostCertificate.getHostName() + "] is changing to [" + requestContext
                                .getHostName() + " for host ID [" + requestContext.getHostId() + "] and existing certificate is not in revoked state.");
                        throw new InvalidDataExeception(5965, new LocalizableMessage("security.error.certificate.hostNameChange.CertNotRevoked"));
                    }
                }
            } else {
                LOGGER.error(LOG_PREFIX + "HostID for the token is not known to the server. " + "Internal error occurred.");
            }
            /*
             * Revoke all certificates as it is for reinstalling, but it is not a scenario
             * of reinstall when dry run is true
             */
            if (!requestContext.getIsDryRun()) {
                // Outside a dry run the host's active certificates are revoked before the new one
                // is signed. With reason CERT_CREATE_REISSUE_TOKEN, revokeCertificateByHostUUID
                // does not fail when nothing is left to revoke.
                revokeCertificateByHostUUIDForReissue(requestContext, 0L, CertificateAudit.AuditReason.CERT_CREATE_REISSUE_TOKEN);
            }
        } else {
            if (requestContext.isCertToBeReissue()) {
                if (requestContext.getPerformAutoReissue()) {
                    LOGGER.info(LOG_PREFIX + "Reissue token is mandatory as a certificate is already issued to this host "
                            + "but auto reissue is set hence proceeding with request ");
                } else {
                    failReissueToken(requestContext);
                }
            }
            requestContext.setCertTokenType(requestContext.getToken().getAllowedCount().longValue() > 1L ? 2 : 1);
        }

        if (requestContext.getHostForAutoReissue()) {
            requestContext.setCertTokenType(6);
        }
    }

    /**
     * Checks the host DB records of the requested host name for the auto reissue
     * flag. If a record has it set, the request proceeds as auto reissue with that
     * record's host ID and host name.
     *
     * @param requestContext the request context
     * @param hostDBDetails  hostdb host records
     */
    private void validateRecoveryCertRequest(CertificateRequestContext requestContext, HostDbInfoResponse hostDBDetails) {
        // A host ID token takes precedence, so the flag is not consulted then, and a null
        // hostDBDetails means the lookup failed or found nothing. For each record carrying the
        // auto reissue flag, the request adopts that UUID and, if the name differs even only in
        // case, that host name, and switches on performAutoReissue and hostForAutoReissue. A
        // second flagged record fails with 5990 through failRecoveryCertRequest. The local
        // hostName keeps the name as requested, so later comparisons here use the original.
        LOGGER.debug("Entering validateRecoveryCertRequest");
        String hostName = requestContext.getHostName();
        if (requestContext.isHostIdToken()) {
            LOGGER.debug("Request is accompanied by reissue token, skipping autoreissue validation for host :" + hostName);
            return;
        }

        if (hostDBDetails == null) {
            LOGGER.debug("No record exists with hostname :" + hostName);
            return;
        }
        Boolean recordFound = false;
        for (HostDbInfo host : hostDBDetails.getHosts()) {
            if (host.getAutoReissue()) {
                LOGGER.info(LOG_PREFIX + "Auto reissue is enabled for the host: " + hostName + " with hostid : " + host.getUuid());
                if (recordFound) {
                    CyviRaMessage msg = new LocalizableMessage("security.error.certificate.recovery.Multiple", new String[] { String.valueOf(hostName) });
                    failRecoveryCertRequest(5990, msg, requestContext);
                }
                requestContext.setHostId(host.getUuid());
                if (!host.getHostName().equals(hostName)) {
                    LOGGER.info("Changing the requester hostname " + "from : " + hostName + " to : " + host.getHostName());
                    requestContext.setHostName(host.getHostName());
                }
                requestContext.setPerformAutoReissue(true);
                requestContext.setHostForAutoReissue(true);
                recordFound = true;
            }
        }
        if (!recordFound) {
            LOGGER.debug("No record exists with hostname for reissue:" + hostName);
        }
        LOGGER.debug("Exiting validateRecoveryCertRequest");
    }

    /**
     * Always throws CertificateSecurityException with the given code and message. Only codes 5991
     * and 5990 write an audit, 1037 and 1038 respectively, using the host name as originally
     * requested; the audit is written whether or not the request is a dry run.
     */
    private void failRecoveryCertRequest(int errorCode, CyviRaMessage msg, CertificateRequestContext requestContext) {
        LOGGER.error(LOG_PREFIX + msg);
        List<String> placeHolderList = new ArrayList<>();
        placeHolderList.add(requestContext.getHostNameInRequest());
        if (errorCode == 5991) {
            certificateAudit.auditCertificateFailOperation(1037, placeHolderList, requestContext.getUserIdentity());
        } else if (errorCode == 5990) {
            certificateAudit.auditCertificateFailOperation(1038, placeHolderList, requestContext.getUserIdentity());
        }
        throw new CertificateSecurityException(errorCode, msg);
    }

    /**
     * Stores the peer IP and known-host results in the context for validateCertHostName and
     * performIsknownHostCheck to enforce later. A token of type 3, which the log names
     * MASTER_INSTALL_TOKEN, skips both lookups: the host is taken as valid, known and of server
     * type. Otherwise either result may be null after a failed NBSL lookup, which the enforcing
     * methods treat apart from false.
     */
    private void validatePeerIPAndKnownHostCheck(CertificateRequestContext requestContext) {
        LOGGER.debug("Entering validatePeerIPAndKnownHostCheck.");

        if (requestContext.getIsTokenSpecified() && requestContext.getTokenType() == 3) {
            LOGGER.debug(LOG_PREFIX + "MASTER_INSTALL_TOKEN is provided." + requestContext.getTokenType());
            requestContext.setIsPeerIPValid(true);
            requestContext.setIsKnownHost(true);
            requestContext.setHostType(HostType.HT_SERVER);
            LOGGER.debug(LOG_PREFIX + "Setting hostType to: " + requestContext.getHostType());
        } else {
            LOGGER.debug(LOG_PREFIX + "calling isPeerIPValid for host:" + requestContext.getHostName());
            requestContext.setIsPeerIPValid(isPeerIPValid(requestContext));
            LOGGER.info(LOG_PREFIX + " Validation of hostname was successful.");

            LOGGER.debug(LOG_PREFIX + "calling isKnownHost for host:" + requestContext.getHostName());
            requestContext.setIsKnownHost(isKnownHost(requestContext));
        }
        LOGGER.debug("Exiting validatePeerIPAndKnownHostCheck.");
    }

    /**
     * Signs and records the certificate once precheck has passed. A host without a host ID is
     * first added to the host database so the certificate carries one, and the first master
     * request seeds the cached master host ID. The auto reissue reset and host rename run before
     * the record is saved, so if either throws no record is stored; the token use and success
     * audit come after saving, and the audit reads the saved record back by host name.
     */
    private CertificateData generateCertificateEx(CertificateRequestContext requestContext) {
        String hostName = requestContext.getHostName();
        LOGGER.entering("Generating certificate for host: " + hostName);

        CertificateInfo emmCertificate = null;
        CertificateData certData = null;
        try {
            emmCertificate = new CertificateInfo();
            // The token type chosen during validation is stored with the record, where
            // getSecurityTelemetryinfo later counts it.
            emmCertificate.setTokenType(requestContext.getCertTokenType());

            // The token value is recorded only when a token object was loaded during precheck.
            if (requestContext.getToken() != null) {
                emmCertificate.setTokenValue(requestContext.getRegistrationToken());
            }

            // certCommonUtil decides whether the request comes from the master server and records
            // that in the context; only non-master requests ensure the cached master host ID is
            // loaded from the host database.
            certCommonUtil.validateIfMasterRequest(requestContext, certificateAudit);

            if (!requestContext.getIsMasterRequest()) {
                if (requestContext.getClient() == null) {
                    // Create instance of hostDB for further requirement
                    HostDB client = hostDBFactory.create();
                    requestContext.setClient(client);
                }

                certCommonUtil.fetchMasterHostId(requestContext.getClient());
            }

            // New hosts receive their host ID from the host database here, before signing.
            if (requestContext.getHostId() == null) {
                LOGGER.info(LOG_PREFIX + "Adding host in host DB.");
                requestContext.setHostId(requestContext.getClient().addHost(requestContext.getHostName()));
                LOGGER.info(LOG_PREFIX + "HostDB returned host ID: " + requestContext.getHostId());
            }

            // A master request made while no master host ID is cached makes this host's ID the
            // master host ID.
            if (certCommonUtil.getMasterHostId() == null && requestContext.getIsMasterRequest()) {
                certCommonUtil.setMasterHostId(requestContext.getHostId());
            }
            emmCertificate.setCertVersion(CertVersion.CURRENT);
            requestContext.setHostId(requestContext.getHostId());
            LOGGER.debug("Signing certificate request, host: " + hostName);
            certData = signCertificate(requestContext);
            LOGGER.debug("Successfully signed certificate request, host: " + hostName);

            // Store certificate information
            X509CertificateData x509CertData = new X509CertificateData();
            // The signed PEM is parsed back so the stored record is filled from the certificate
            // itself; state 1 marks it active.
            x509CertData.setDataFromCertificate(certData.getCertificate());

            // populate the db certificate object
            emmCertificate.setEMMCertificateFromX509Certificate(x509CertData);
            emmCertificate.setHostName(hostName);
            emmCertificate.setState(1);

            LOGGER.debug("Populate the db certificate object: " + emmCertificate);
        } catch (CertificateException | UnsupportedEncodingException e) {
            LOGGER.info(LOG_PREFIX + "Exception occurred " + e);
            LOGGER.error(LOG_PREFIX + "Certificate Exception::" + e.getMessage());
            throw new GenericCAException(5908, "Certificate Exception::" + e.getMessage());
        }
        // Host type stays 0 when the known-host lookup failed, because isKnownHost cleared the
        // type to null before trying.
        if (requestContext.getHostType() != null) {
            emmCertificate.setHostType(requestContext.getHostType().value());
        } else {
            emmCertificate.setHostType(0);
        }

        // Reset the host's auto reissue flag if it was set
        updateHostReissueIfNeeded(requestContext);

        // Name change in hostDB
        updateHostNameInHostDBIfNeeded(requestContext);

        // Store issued database entry into the table
        saveCertificateRecord(emmCertificate);

        updateTokenIfNeeded(requestContext);

        auditCertificateSuccess(requestContext);

        LOGGER.exiting("SUCCESS: certificate genearated, host: " + hostName);
        // The CRL sent back is the one read at the start of precheck, not a fresh copy; the master
        // host ID is the cached value after the steps above.
        certData = addCrlDataToCert(requestContext.getPemCrl(), certData);
        certData.setMasterHostId(certCommonUtil.getMasterHostId());

        return certData;
    }

    /**
     * Writes the new host name for the host ID when validation flagged a name change. A missing or
     * unapproved mapping becomes 5988, and a name already held by another host is rethrown with
     * its own error code; both are audited with code 1006 and a reason text, before the
     * certificate record is saved.
     */
    private void updateHostNameInHostDBIfNeeded(CertificateRequestContext requestContext) {
        String hostName = requestContext.getHostName();
        if (requestContext.isHostNameChanged()) {
            LOGGER.debug("Updating hostDB with new hostname, host: " + hostName);
            try {
                requestContext.getClient().updateHostDetails(hostName, requestContext.getHostId());
            } catch (EntityDoesnotExistException ex) {
                LOGGER.error(ex);
                LOGGER.error(LOG_PREFIX + "Certificate operation failed for host: [" + requestContext.getHostName() + "], "
                        + "Either the host ID to host name mapping was not found or it was not approved.");
                certificateAudit.auditCertificateFailOperationWithReason(1006,
                        requestContext.getPlaceHolderList(), requestContext.getUserIdentity(),
                        "Either the host ID to host name mapping was not found or it was not approved.");
                throw new EntityDoesnotExistException(5988);

            } catch (EntityAlreadyExistsException ex) {
                LOGGER.error(ex);
                LOGGER.error(LOG_PREFIX + "Certificate operation failed for host: [" + hostName + "], "
                        + "as certificate is already issued to another host with the given host name.");
                certificateAudit.auditCertificateFailOperationWithReason(1006,
                        requestContext.getPlaceHolderList(), requestContext.getUserIdentity(),
                        "A certificate is already issued to another host with the given host name " + hostName + ".");
                throw new EntityAlreadyExistsException(ex.getErrorCode());
            }
        }
    }

    /**
     * Records the token use against the host, then reads the token again so the context holds the
     * used count after this use, which auditCertificateSuccess reports beside the earlier count.
     */
    private void updateTokenIfNeeded(CertificateRequestContext requestContext) {
        if (requestContext.getIsTokenSpecified()) {
            LOGGER.debug("Reducing the count of token by 1 after issuing the certificate, host: " + requestContext.getHostName());
            tokenService.useToken(requestContext.getRegistrationToken(), requestContext.getHostName(), requestContext.getHostId());
            requestContext.setTokenUpdatedUsedCount(tokenService.getTokenByValue(requestContext.getRegistrationToken()).getUsedCount());
            LOGGER.debug("After reduction updated count is: " + requestContext.getTokenUpdatedUsedCount() + ", host: " + requestContext.getHostName());
        }
    }

    /**
     * Audits the issuance from the latest stored record for the host name, which is the one just
     * saved. Tokenless requests are audited with no token name and zero counts; token requests
     * with the token name and its used counts before and after; a token of type 3 is not audited
     * here, which the log ties to master server installation. A missing record only logs.
     */
    private void auditCertificateSuccess(CertificateRequestContext requestContext) {
        CertificateInfo emmCertificate = getLatestCertificateRecordByHostName(requestContext.getHostName());
        if (!requestContext.getIsTokenSpecified()) {
            LOGGER.info(LOG_PREFIX + "Auditing for certificate operation, token not specified, Audit user: " + requestContext.getUserIdentity() + ", host: "
                    + requestContext.getHostName());
            if (emmCertificate != null) {
                certificateAudit.auditCertificateCreateOperation(emmCertificate, false, null, 0L, 0L, requestContext
                        .getIsPeerIPValid(), requestContext.getUserIdentity());
            } else {
                LOGGER.debug(LOG_PREFIX + "EMM Certificate is null");
            }
        } else if (requestContext.getTokenType() != 3) {
            LOGGER.info(LOG_PREFIX + "Auditing for certificate operation, token specified, Audit user: " + requestContext.getUserIdentity() + ", host: "
                    + requestContext.getHostName());
            if (emmCertificate != null) {
                certificateAudit.auditCertificateCreateOperation(emmCertificate, true,
                        tokenService.getTokenByValue(requestContext.getRegistrationToken()).getTokenName(), requestContext
                                .getTokenUsedCount(), requestContext.getTokenUpdatedUsedCount(), requestContext
                                .getIsPeerIPValid(), requestContext.getUserIdentity());

            } else {
                LOGGER.debug(LOG_PREFIX + "EMM Certificate is null.");
            }
        } else {
            LOGGER.info(LOG_PREFIX + "Skipping the auditing for certificate operation " + "as it is for master server during installation.");
        }
    }

    /**
     * Clears the host database auto reissue flag once a flagged host has its certificate, so
     * validateRecoveryCertRequest stops treating it as a recovery. A GenericException from the
     * host database is audited as 1039 and rethrown as 5992, before the record is saved.
     */
    private void updateHostReissueIfNeeded(CertificateRequestContext requestContext) {
        /*
         * On successful issuance of the certificate, if we have earlier set
         * the host flag as autoReissue, we can now reset this flag
         */
        if (requestContext.getHostForAutoReissue()) {
            try {
                requestContext.getClient().resetAutoReissue(requestContext.getHostId());
            } catch (GenericException e) {
                String msg = "Unable to update the host information for host:" + requestContext.getHostId() + ".";
                LOGGER.error(msg);
                LOGGER.error(e);

                certificateAudit.auditCertificateFailOperationWithReason(1039, requestContext
                        .getPlaceHolderList(),
                        requestContext.getUserIdentity(), msg);
                throw new GenericException(5992, new LocalizableMessage("security.error.certificate.host.UpdateFailed",
                        new String[] { String.valueOf(requestContext.getHostId()) }));
            }
        }
    }

    /**
     * Writes 1049 as a precheck audit on a dry run and 1044 as a failure audit otherwise; the
     * caller does the throwing. renewCertificate reuses it after forcing isDryRun to false.
     */
    private void auditFailHostNameNotApproved(CertificateRequestContext requestContext) {
        LOGGER.error(LOG_PREFIX + "Auditing for certificate precheck operation, " + "requested certificate using shared name, Audit user: " + requestContext
                .getUserIdentity());
        if (requestContext.getIsDryRun()) {
            certificateAudit.auditCertificatePrecheckOperation(1049, requestContext.getPlaceHolderList(),
                    requestContext.getUserIdentity());
        } else {
            certificateAudit.auditCertificateFailOperation(1044, requestContext.getPlaceHolderList(), requestContext
                    .getUserIdentity());
        }
    }

    /**
     * Always throws InvalidDataExeception, so callers use it as the final step when a reissue
     * token is required. The audit code follows the dry-run flag (1045 or 1024), and the error
     * code follows the name-change flag: 5989 if the host name changed, 5940 otherwise.
     */
    private void failReissueToken(CertificateRequestContext requestContext) {

        LOGGER.error(LOG_PREFIX + "Request needs reissue token, host: " + requestContext.getHostName());
        if (requestContext.getIsDryRun()) {
            LOGGER.error(LOG_PREFIX +
                    "Auditing for certificate precheck operation, needs reissue token, "
                    + "Audit user: " + requestContext.getUserIdentity());
            certificateAudit.auditCertificatePrecheckOperation(1045, requestContext.getPlaceHolderList(),
                    requestContext.getUserIdentity());
        } else {
            LOGGER.error(LOG_PREFIX
                    + "Auditing for certificate failure operation, needs reissue token, "
                    + "Audit user: " + requestContext.getUserIdentity());
            certificateAudit.auditCertificateFailOperation(1024, requestContext.getPlaceHolderList(),
                    requestContext.getUserIdentity());
        }
        LOGGER.debug(LOG_PREFIX + "Value of isHostNameChange: [" + requestContext.isHostNameChanged()
                + "], hostId: " + requestContext.getHostId());

        int errorCode;
        if (requestContext.isHostNameChanged()) {
            errorCode = 5989;
        } else {
            errorCode = 5940;
        }

        throw new InvalidDataExeception(errorCode);
    }

    /**
     * Replaces the helper, including its per-host locks and cached master host ID, for every later
     * call on this instance.
     */
    public void setCertCommonUtil(CertCommonUtil certCommonUtil) {
        this.certCommonUtil = certCommonUtil;
    }

    /**
     * Enforces the peer IP result stored by validatePeerIPAndKnownHostCheck; a supplied token
     * waives both kinds of failure. false without a token is audited (1047 on a dry run, 1033
     * otherwise) and thrown as 5954 with host list and IP as arguments. null means the NBSL lookup
     * failed: without a token a GenericException is thrown, with one it is only logged.
     */
    private void validateCertHostName(CertificateRequestContext requestContext) {
        LOGGER.entering("Validating host Name: " + requestContext.getHostName());
        String peerIP = requestContext.getPeerIP();
        String[] hostList = {requestContext.getHostName()};
        boolean shouldThrow = !requestContext.getIsTokenSpecified();
        LOGGER.debug("Should throw exception: " + shouldThrow);

        if (requestContext.getIsPeerIPValid() != null) {
            if (requestContext.getIsPeerIPValid() == false) {
                LOGGER.error(LOG_PREFIX + "Any Host names from Host list: ["
                        + Arrays.toString(hostList)
                        + "], does not match with peerIP address: " + peerIP);
                if (shouldThrow) {
                    List<String> placeHolderList = new ArrayList<>();
                    placeHolderList.add(requestContext.getHostName());
                    placeHolderList.add(peerIP);
                    if (requestContext.getIsDryRun()) {
                        LOGGER.error(LOG_PREFIX +
                                "Auditing for certificate precheck operation under peer ip validation check,"
                                + " Host Name: " + requestContext.getHostName() + ", Audit user: " + requestContext.getUserIdentity());
                        certificateAudit.auditCertificatePrecheckOperation(1047,
                                placeHolderList, requestContext.getUserIdentity());
                    } else {
                        LOGGER.error(LOG_PREFIX +
                                "Auditing for failure of certificate operation under peer ip validation check,"
                                + " Host Name: "
                                + requestContext.getHostName() + ", Audit user: " + requestContext.getUserIdentity());
                        certificateAudit.auditCertificateFailOperation(1033,
                                placeHolderList, requestContext.getUserIdentity());
                    }
                    LOGGER.error(LOG_PREFIX + "Throwing exception as any Host names from Host list: ["
                            + Arrays.toString(hostList) + "] does not match with peerIP address: " + peerIP);
                    throw new InvalidDataExeception(5954,
                            new LocalizableMessage("security.error.certificate.PeerIpMisMatch",
                                    new String[]{String.valueOf(
                                            Arrays.toString(hostList)), String.valueOf(peerIP)}));
                }
            } else {
                LOGGER.debug("Peer IP is valid.");
            }
        } else {
            LOGGER.error(LOG_PREFIX + "NBSLException had occurred as part of isValidHostInHost for host: " + requestContext);
            if (shouldThrow) {
                throw new GenericException(
                        new LocalizableMessage("security.error.certificate.NBSLException"));
            } else {
                LOGGER.error(LOG_PREFIX + "Swallowing NBSL exception in case of auditing only.");
            }
        }
    }

    /**
     * Asks certCommonUtil whether the peer IP belongs to the requested host name and returns its
     * answer unchanged. An NBSLException is logged and becomes a null result instead of an
     * exception, leaving the decision to validateCertHostName.
     */
    private Boolean isPeerIPValid(CertificateRequestContext certReqCtx) {
        LOGGER.entering("isPeerIPValid : Validating host Name: " + certReqCtx.getHostName());
        Boolean isPeerIPValid = null;
        String peerIP = certReqCtx.getPeerIP();
        String[] hostList = {certReqCtx.getHostName()};
        boolean shouldThrow = !certReqCtx.getIsTokenSpecified();
        LOGGER.debug("Should throw exception: " + shouldThrow);

        try {
            LOGGER.debug("Invoking securityNbslUtil isValidHostInHostList with peerIP: " + peerIP
                    + " and Host name list : [" + Arrays.toString(hostList) + "]");
            isPeerIPValid = certCommonUtil.isValidHostInHostList(peerIP, hostList);
            if (isPeerIPValid == false) {
                LOGGER.error(LOG_PREFIX + "Any Host names from Host list: ["
                        + Arrays.toString(hostList)
                        + "], does not match with peerIP address: " + peerIP);
            } else {
                LOGGER.debug("Peer IP is valid.");
            }
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil isValidHostInHostList for host: " + certReqCtx + ", Exception: " + e);
            LOGGER.error(LOG_PREFIX + "Swallowing NBSL exception here and will be called as part of Peer hostName validation.");
        }
        return isPeerIPValid;
    }

    /**
     * Enforces the known-host result only when isKnownHostCheckRequired says so, that is at the
     * known-host deployment level without a token. An unknown host is then audited (1048 on a dry
     * run, 1034 otherwise) and refused with 5955, and a null result from a failed lookup throws a
     * GenericException. When the check is not required, an unknown host passes.
     */
    private void performIsknownHostCheck(CertificateRequestContext requestContext) {
        LOGGER.entering("Performing known host check for host: " + requestContext.getHostName());
        boolean shouldThrow = isKnownHostCheckRequired(requestContext.getRegistrationToken());
        LOGGER.debug("Should throw exception: " + shouldThrow);
        if (requestContext.getIsKnownHost() != null) {
            if (requestContext.getIsKnownHost() == false) {
                LOGGER.error(LOG_PREFIX + "Host name: " + requestContext.getHostName() + " , is not recognizable by Master Server");

                if (shouldThrow) {
                    List<String> placeHolderList = new ArrayList<>();
                    placeHolderList.add(requestContext.getHostName());
                    if (requestContext.getIsDryRun()) {
                        LOGGER.error(LOG_PREFIX +
                                "Auditing for certificate precheck operation as not known host, "
                                + "Host Name: " + requestContext.getHostName() + ", Audit user: " + requestContext.getUserIdentity());

                        certificateAudit.auditCertificatePrecheckOperation(1048, placeHolderList,
                                requestContext.getUserIdentity());
                    } else {
                        LOGGER.error(LOG_PREFIX
                                + "Auditing for failure of certificate operation under known host check, "
                                + "Host Name: " + requestContext.getHostName() + ", Audit user: " + requestContext.getUserIdentity());
                        certificateAudit.auditCertificateFailOperation(1034, placeHolderList, requestContext
                                .getUserIdentity());
                    }
                    LOGGER.error(LOG_PREFIX
                            + "Host " + requestContext + " is not recognizable by MasterServer, "
                            + "hence throwing an exception");
                    throw new InvalidDataExeception(5955,
                            new LocalizableMessage("security.error.certificate.hostName.UnknownToMaster"));
                }
            }
        } else {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil checkHostType for host: " + requestContext);
            if (shouldThrow) {
                throw new GenericException("NBSLException had occurred as part of isKnownHost");
            } else {
                LOGGER.error(LOG_PREFIX + "Swallowing NBSL exception in case of auditing only.");
            }
        }
    }

    /**
     * The host type is cleared first so a failed lookup leaves null in the context, which
     * generateCertificateEx stores as host type 0. A host is known when NBSL reports any type
     * other than HT_UNKNOWN; an NBSLException yields null rather than false.
     */
    private Boolean isKnownHost(CertificateRequestContext certReqCtx) {
        LOGGER.entering("isKnownHost : Performing known host check for host: " + certReqCtx.getHostName());
        Boolean isKnownHost = null;
        certReqCtx.setHostType(null);
        try {
            LOGGER.info(LOG_PREFIX + "Invoking securityNbslUtil for host: " + certReqCtx.getHostName());
            HostType hostType = getHostType(certReqCtx.getHostName());
            LOGGER.info(LOG_PREFIX + "HostType of host " + certReqCtx.getHostName() + " is: " + hostType);
            certReqCtx.setHostType(hostType);
            isKnownHost = !(hostType.equals(HostType.HT_UNKNOWN));
            if (isKnownHost == false) {
                LOGGER.error(LOG_PREFIX + "Host name: " + certReqCtx.getHostName() + " , is not recognizable by Master Server");
            }
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil checkHostType for host: " + certReqCtx + ", Exception: " + e);
            LOGGER.error(LOG_PREFIX + "Swallowing NBSL exception in case of auditing only.");
        }
        return isKnownHost;
    }

    /**
     * Logs and rethrows NBSL failures; each caller decides whether to fall back to host type 0.
     */
    private HostType getHostType(String hostName) {
        try {
            return nbslUtil.checkHostType(hostName);
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil checkHostType for host: " + hostName + ", Exception: " + e);
            throw e;
        }
    }

    /** Cache nbsl master server name */
    private synchronized String getMasterServerName() {
        // The name is fetched from NBSL only while the cached value is null, and the method is
        // synchronized so concurrent first calls fetch once. An NBSLException is rethrown with
        // nothing cached, so the next call tries again.
        try {
            if (masterServer.getServerName() == null) {
                LOGGER.debug("getMasterServerName:: Fetching from nbsl.");
                masterServer.setServerName(nbslUtil.getClusterOrClientName());
            }
            LOGGER.debug("getMasterServerName:: MasterServer Name : [" + masterServer.getServerName() + "].");
            return masterServer.getServerName();
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "NBSLException occurred in NBSLUtil getClusterOrClientName" + ", Exception: " + e);
            throw e;
        }
    }

    /**
     * Example: at level ENABLED_KNOWN_HOST with a null or empty token the check is required; any
     * token, or any other level, lets an unknown host through.
     */
    private boolean isKnownHostCheckRequired(String registrationToken) {
        PropertyData property = propertyService.getProperties();
        LOGGER.debug("Values of deployment level: " + property.getCertificateAutoDeployLevel());
        if (property.getCertificateAutoDeployLevel() == PropertyConstant.CertAutoDeployLevelValue.ENABLED_KNOWN_HOST.intValue() && (registrationToken == null || registrationToken
                .isEmpty())) {
            LOGGER.info(LOG_PREFIX + "Known host check is required.");
            return true;
        }
        LOGGER.info(LOG_PREFIX + "Known host check is not required.");
        return false;
    }

    /**
     * The signing DTO is built from the whole context, so everything validation set there must
     * already be final; the returned host ID is the one carried in that DTO. A CA failure is
     * logged with the context and rethrown as a new GenericCAException keeping its code and
     * message.
     */
    private CertificateData signCertificate(CertificateRequestContext requestContext) {
        LOGGER.info(LOG_PREFIX + "Signing certificate for host: " + requestContext.getHostName());
        try {
            CertificateData certData = new CertificateData();
            CertificateSigningDTO certSignDto = new CertificateSigningDTO(requestContext);
            String cert = caPlugin.signCertificate(certSignDto);
            certData.setCertificate(cert);
            certData.setHostId(certSignDto.getHostId());
            LOGGER.info(LOG_PREFIX + "Success: signing certificate for host: " + requestContext.getHostName());
            return certData;
        } catch (GenericCAException e) {
            LOGGER.error(LOG_PREFIX
                    + "Error occurred while trying to sign Certificate for host: " + requestContext
                    + ", error code: " + e.getErrorCode() + ", Exception: " + e.getMessage(), e);
            throw new GenericCAException(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * Fills the given object in place and returns it: the CRL PEM, plus the auto deployment level
     * read from the properties at this moment as the security level.
     */
    private CertificateData addCrlDataToCert(String crl, CertificateData certData) {

        PropertyData propertyData = propertyService.getProperties();
        int securityLevel = propertyData.getCertificateAutoDeployLevel();
        certData.setCrl(crl);
        certData.setSecurityLevel(securityLevel);

        return certData;
    }

    /**
     * Entry point for renewal by serial number. Any failure reading the peer header or OS type
     * becomes InvalidDataExeception with code 1. The audit identity uses the context's host ID as
     * its user value, where issuance uses the anonymous user, and is passed to renewCertificate
     * instead of being stored in the context.
     */
    @Override
    public CertificateData processingCertificateRenewRequest(long serialNumber, CertificateRequestContext renewReqCtx, HttpServletRequest request) {
        // Fetching IP Address and OS Type
        String peerIPAddress;
        String peerOSType;
        try {
            peerIPAddress = request.getHeader("IP_ADDRESS");
            peerOSType = OSUtils.getDefaultDomainTypeString();
        } catch (Exception e) {
            throw new InvalidDataExeception(1,
                    new LocalizableMessage("security.error.certificate.generic.PeerInfo"));
        }
        LOGGER.debug("Received Peer IP address:" + peerIPAddress + ", Peer OS Type: " + peerOSType);

        // Setting data usinging JavaBean
        renewReqCtx.setPeerIP(peerIPAddress == null ? StringUtils.EMPTY : peerIPAddress);

        LOGGER.debug("Setting audit user identity for renew certificate operation for host: " + renewReqCtx.getHostName());
        // Setting Audit User
        AuditUserIdentity adtUsr = new AuditUserIdentity(StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY);
        adtUsr.setAuditUserIdentity(renewReqCtx.getHostId(), renewReqCtx.getHostName(), renewReqCtx.getPeerIP(), peerOSType);
        CertificateData certData = renewCertificate(serialNumber, renewReqCtx, adtUsr);

        if (certData == null) {
            LOGGER.error(LOG_PREFIX + "Failed to get renewed certificate for host: " + renewReqCtx.getHostName() + ", CertificateData: " + certData);
            throw new GenericException(5908, new LocalizableMessage("security.error.certificate.renew.GetData"));
        }

        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - Certificate renewed for Host: " + renewReqCtx.getHostName() + " and Host ID: " + certData.getHostId());
        return certData;
    }

    /**
     * Renews an active certificate while holding the lock certCommonUtil gives for the requester's
     * host ID. The stored record must exist (5963, audit 1029) and be in state 1 (5929, audit
     * 1030). If the requested name differs from the record's, the host database is renamed first
     * and hostNameUpdated remembers it, so each later failure path writes the old name back before
     * throwing. The renewal is a new row with state 1 and token type 4; the old certificate is not
     * revoked here.
     */
    private CertificateData renewCertificate(long serialNumber, CertificateRequestContext renewReqCtx, AuditUserIdentity userIdentity) {

        Object lock = certCommonUtil.getLockHostID(renewReqCtx.getHostId());
        synchronized (lock) {
            String hexSerial = CertificateInfo.getHexStringFromLong(serialNumber);
            LOGGER.entering("Renewing Certificate of serial no: " + hexSerial);

            List<String> placeHolderList = new ArrayList<>();
            placeHolderList.add(renewReqCtx.getHostName());
            boolean hostNameUpdated = false;
            CertificateData certData = null;
            CertificateInfo certificateRec = getCertificate(serialNumber);
            if (certificateRec == null) {
                LOGGER.error(LOG_PREFIX + "Renew operation failed as certificate entry doesn't exist, Sr No: " + hexSerial);
                placeHolderList.add(hexSerial);
                LOGGER.error(LOG_PREFIX + "Auditing for failure of renew operation, Sr. No: " + hexSerial + ", Audit User: " + userIdentity);

                certificateAudit.auditCertificateFailOperation(1029, placeHolderList, userIdentity);
                throw new EntityDoesnotExistException(5963, new LocalizableMessage("security.error.certificate.serialNo.DoesNotExist",
                        new String[] { String.valueOf(hexSerial) }));
            }
            if (!certificateRec.getState().equals(1)) {
                LOGGER.error(LOG_PREFIX + "Certificate for serial no " + hexSerial + " is not in Active state ( "
                        + certificateRec.getState() + " ) so that it can not be renewed. ");
                placeHolderList.add(hexSerial);
                LOGGER.error(LOG_PREFIX + "Auditing for failure of renew operation, Sr. No: " + hexSerial + ", Audit User: " + userIdentity);

                certificateAudit.auditCertificateFailOperation(1030, placeHolderList, userIdentity);
                throw new InvalidDataExeception(5929, new LocalizableMessage("security.error.certificate.state.NotActive"));
            }
            // Create instance of hostDB for further requirement
            HostDB client = hostDBFactory.create();

            // Rename failures map to 5988 when the mapping is missing or unapproved (audited as
            // 1044 through auditFailHostNameNotApproved), to the original code when another host
            // holds the name (audit 1007), and to 5904 for anything else.
            if (!certificateRec.getHostName().equalsIgnoreCase(renewReqCtx.getHostName())) {
                try {
                    client.updateHostDetails(renewReqCtx.getHostName(), renewReqCtx.getHostId());
                    hostNameUpdated = true;
                } catch (EntityDoesnotExistException ex) {
                    LOGGER.error(LOG_PREFIX + "Failed to update host details for " + renewReqCtx.getHostName()
                            + " either UUID or HostName not matched "
                            + ex.getMessage(), ex);
                    LOGGER.error(LOG_PREFIX + "Auditing for failure of renew operation, Sr. No: " + hexSerial + ", Audit User: " + userIdentity);
                    renewReqCtx.setPlaceHolderList(placeHolderList);
                    renewReqCtx.setUserIdentity(userIdentity);
                    renewReqCtx.setIsDryRun(false);
                    auditFailHostNameNotApproved(renewReqCtx);
                    throw new EntityDoesnotExistException(5988);
                } catch (EntityAlreadyExistsException ex) {
                    LOGGER.error(ex);
                    LOGGER.error(LOG_PREFIX + "Certificate renew operation failed for host:["
                            + renewReqCtx.getHostName() + " as certificate is already issued to another host "
                            + "with the given host name, Audit user: " + userIdentity);
                    certificateAudit.auditCertificateFailOperationWithReason(1007, placeHolderList, userIdentity,
                            "A certificate is already issued to another host with the given host name " + renewReqCtx.getHostName() + ".");
                    throw new EntityAlreadyExistsException(ex.getErrorCode());
                } catch (Exception ex) {
                    LOGGER.error(LOG_PREFIX + "Failed to update host details, " + ex.getMessage(), ex);
                    throw new GenericException(5904, ex.getMessage());
                }

            }
            CertificateInfo renewCert = new CertificateInfo();
            try {
                String recUUID = certificateRec.getHostId();

                // provided host ID and host ID of the certificate record should match
                if (renewReqCtx.getHostId() == null || renewReqCtx.getHostId().equalsIgnoreCase(recUUID)) {
                    renewReqCtx.setHostId(recUUID);
                    certData = signCertificate(renewReqCtx);
                    // Store certificate information
                    X509CertificateData x509CertData = new X509CertificateData();
                    x509CertData.setDataFromCertificate(certData.getCertificate());
                    renewCert.setCertVersion(CertVersion.CURRENT);
                    renewCert.setEMMCertificateFromX509Certificate(x509CertData);
                    renewCert.setHostName(renewReqCtx.getHostName());
                    renewCert.setState(1);
                    // Set the correct token type, 4 is for Renew
                    renewCert.setTokenType(4);

                    // A record stored with host type 0 gets a fresh lookup, so renewal can fill in
                    // a type unknown at issue time; a lookup failure keeps 0. Otherwise the old
                    // record's type is copied.
                    if (certificateRec.getHostType().intValue() == 0) {
                        LOGGER.debug("Discovering Host type for renew operation for host: [" + renewCert.getHostName() + "].");
                        try {
                            renewCert.setHostType(getHostType(renewCert.getHostName()).value());
                        } catch (NBSLException e) {
                            LOGGER.error("Exception occurred during host type discovery, hence setting to UNKNOWN_HOST, host: [" + renewCert.getHostName()
                                    + "], Exception: " + e);
                            renewCert.setHostType(0);
                        }
                    } else {
                        renewCert.setHostType(certificateRec.getHostType());
                    }
                    // The master host ID is resolved once under the instance lock by looking up
                    // the master server's name in the host database; a missing or empty UUID
                    // throws 5987, which then passes through the catches below that restore the
                    // name.
                    synchronized (this) {
                        if (certCommonUtil.getMasterHostId() == null) {
                            HostDbInfo hostDbInfo = client.getHostsByHostName(certCommonUtil.getMasterServerName());
                            if (hostDbInfo == null || hostDbInfo.getUuid() == null || hostDbInfo.getUuid().isEmpty()) {
                                throw new EntityDoesnotExistException(5987);
                            }
                            certCommonUtil.setMasterHostId(hostDbInfo.getUuid());
                        }
                        certData.setMasterHostId(certCommonUtil.getMasterHostId());
                    }
                    saveCertificateRecord(renewCert);
                } else {
                    LOGGER.error(LOG_PREFIX + "Requesters host information: " + renewReqCtx + ", serial no: " + hexSerial
                            + " and exist certificate record is: " + certificateRec);
                    throw new CertificateSecurityException(5930, new LocalizableMessage(
                            "security.error.certificate.renew.HostIdMismatch"));
                }
            } catch (CertificateException e) {
                if (hostNameUpdated) {
                    client.updateHostDetails(certificateRec.getHostName(), renewReqCtx.getHostId());
                }
                certificateAudit.auditCertificateFailOperation(1007, placeHolderList, userIdentity);
                LOGGER.error(LOG_PREFIX + "Requesters host information: " + renewReqCtx + ", serial no: " + hexSerial
                        + " and exist certificate record is: " + certificateRec + "Certificate Exception: " + e);
                throw new GenericCAException(5908, "Certificate Exception:" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
                if (hostNameUpdated) {
                    client.updateHostDetails(certificateRec.getHostName(), renewReqCtx.getHostId());
                }
                certificateAudit.auditCertificateFailOperation(1007, placeHolderList, userIdentity);
                LOGGER.error(LOG_PREFIX + "Requesters host information: " + renewReqCtx + ", serial no: " + hexSerial
                        + " and exist certificate record is: " + certificateRec + "Exception: " + e);
                throw new GenericCAException(5908, "Exception::" + e.getMessage());
            } catch (CertificateSecurityException ex) {
                if (hostNameUpdated) {
                    client.updateHostDetails(certificateRec.getHostName(), renewReqCtx.getHostId());
                }
                LOGGER.error(LOG_PREFIX + "Requesters host information: " + renewReqCtx + ", serial no: " + hexSerial
                        + " and exist certificate record is: " + certificateRec, ex);

                certificateAudit.auditCertificateFailOperation(1007, placeHolderList, userIdentity);
                throw new CertificateSecurityException(5930, new LocalizableMessage(
                        "security.error.certificate.renew.HostIdMismatch"));
            } catch (Exception ex) {
                if (hostNameUpdated) {
                    client.updateHostDetails(certificateRec.getHostName(), renewReqCtx.getHostId());
                }
                certificateAudit.auditCertificateFailOperation(1007, placeHolderList, userIdentity);
                LOGGER.error(LOG_PREFIX + "Failed to renew certificate " + ex.getMessage());
                throw new GenericException(5904, ex.getMessage());
            }
            LOGGER.debug("Auditing for renew operation, Sr. No: " + hexSerial + ", Audit User: " + userIdentity);
            // Success is audited with both the old and the new record, after the new one is saved.
            certificateAudit.auditCertificateRenewOperation(certificateRec, renewCert, userIdentity);
            LOGGER.exiting("Renewing Certificate of serial no: " + hexSerial + " with new serial no: " + renewCert.getSerialNumber());
            return certData;
        }
    }

    /**
     * Looks up the certificate only to find its host; revokeCertificateByHostUUID then revokes
     * every active, unexpired certificate of that host, and the serial number is passed on only
     * for the audit. Example: host with S1 and S2, both active and unexpired; revoking S1 revokes
     * both. An unknown serial is audited as 1031 and fails with 5963.
     */
    @Override
    public void revokeCertificateBySerialNumber(long serialNo, CertificateState certState, AuditUserIdentity userIdentity) {
        String hexSerial = CertificateInfo.getHexStringFromLong(serialNo);
        LOGGER.entering("revokeCertificateBySerialNumber, Sr No: " + hexSerial);

        CertificateInfo certRec = getCertificate(serialNo);
        List<String> placeHolderList = new ArrayList<>();
        placeHolderList.add(hexSerial);
        if (certRec == null) {
            LOGGER.error(LOG_PREFIX + "Revoke operation failed as certificate entry doesn't exist, Sr No: " + hexSerial);
            LOGGER.error(
                    LOG_PREFIX + "Auditing for failure of revoke operation, Sr. No: " + hexSerial + ", Audit User: " + userIdentity);
            certificateAudit.auditCertificateFailOperation(1031, placeHolderList, userIdentity);
            throw new EntityDoesnotExistException(5963, new LocalizableMessage("security.error.certificate.serialNo.DoesNotExist",
                    new String[] { String.valueOf(hexSerial) }));
        }

        revokeCertificateByHostUUID(certRec.getHostId(), certState, serialNo, CertificateAudit.AuditReason.CERT_REVOKE_SERIAL_NO, userIdentity);
        LOGGER.exiting("revokeCertificateBySerialNumber, Sr No: " + hexSerial);
    }

    /**
     * Revokes with reason 4, the reason the telemetry counts as superseded, ahead of a reissue. A
     * host ID without certificate records (EntityDoesnotExistException) or with nothing left to
     * revoke (5972) is only logged, so issuance continues; other InvalidDataExeception codes
     * propagate.
     */
    private void revokeCertificateByHostUUIDForReissue(CertificateRequestContext requestContext, long serialNo, CertificateAudit.AuditReason auditReason) {
        CertificateState certState = new CertificateState();
        certState.setRevocationReason(4);
        LOGGER.debug(" Revoking existing certificates for the host ID : " + requestContext.getHostId() + ", host: " + requestContext.getHostNameInRequest());
        try {
            revokeCertificateByHostUUID(requestContext.getHostId(), certState, serialNo, auditReason, requestContext.getUserIdentity());
        } catch (EntityDoesnotExistException exNoEntity) {
            LOGGER.info(LOG_PREFIX + "No certificates exists for hostID : " + requestContext.getHostId() + ", host: " + requestContext.getHostNameInRequest());
        } catch (InvalidDataExeception exInvalidData) {
            if (exInvalidData.getErrorCode() == 5972) {
                LOGGER.info(LOG_PREFIX + "No certificates exists for hostID : " + requestContext.getHostId() + ", host: " + requestContext
                        .getHostNameInRequest() + " which can be revoked.");
            } else {
                throw exInvalidData;
            }
        }
        LOGGER.info(LOG_PREFIX + "Done with revoking existing certificates for the host ID : " + requestContext.getHostId() + ", host: " + requestContext
                .getHostNameInRequest());
    }

    /**
     * Runs under the lock certCommonUtil gives for the host UUID. The host must have at least one
     * certificate record (else audit 1020 and 5941); then every record of the host in state 1
     * whose notAfter lies after now moves to state 2 with the given reason. Prior states and
     * reasons are collected in parallel lists, 0 standing for no reason, for the revoke audit.
     * After a successful pass the host is logged out and the CRL manager notified, even when
     * CERT_CREATE_REISSUE_TOKEN found nothing to revoke.
     */
    @Override
    public void revokeCertificateByHostUUID(String hostUUID, CertificateState certState, long serialNo, CertificateAudit.AuditReason auditReason,
            AuditUserIdentity userIdentity) {

        Object lock = certCommonUtil.getLockHostUUID(hostUUID);
        synchronized (lock) {

            LOGGER.entering("revokeCertificateByHostID, Host ID: " + hostUUID);

            if (!isUUIDExisting(hostUUID)) {
                List<String> placeHolderList = new ArrayList<>();
                placeHolderList.add(hostUUID);
                LOGGER.error(LOG_PREFIX + "Revoke Opearation failed as No host exists with Host ID: " + hostUUID);
                LOGGER.error(LOG_PREFIX + "Auditing for failure of revoke operation, Host ID: " + hostUUID + ", Audit User: " + userIdentity);
                certificateAudit.auditCertificateFailOperation(1020, placeHolderList, userIdentity);
                throw new EntityDoesnotExistException(5941, new LocalizableMessage("security.error.token.host.DoesNotExists"));
            }
            long timeInMillisCurrent = System.currentTimeMillis();
            // Example: records A (state 1, notAfter tomorrow), B (state 1, already expired) and C
            // (state 2); only A is returned and revoked, so saveList holds one entry.
            Iterable<CertificateInfo> certItr = certificateRepository.findByHostIdAndStateAndNotAfterGreaterThan(hostUUID, 1,
                    timeInMillisCurrent);

            // hold certificates to be revoked
            List<CertificateInfo> saveList = new ArrayList<>();
            List<Integer> saveStateList = new ArrayList<>();
            List<Integer> saveRevocationList = new ArrayList<>();
            if (certItr != null) {
                for (CertificateInfo certificate : certItr) {
                    if (null != certificate.getState()) {
                        saveStateList.add(certificate.getState());
                    }
                    if (null != certificate.getRevocationReason()) {
                        saveRevocationList.add(certificate.getRevocationReason());
                    } else {
                        saveRevocationList.add(Integer.valueOf(0));
                    }
                    certificate.setState(2);
                    certificate.setRevocationReason(certState.getRevocationReason());
                    saveList.add(certificate);
                }
                LOGGER.debug("Size of revoked list: " + saveList.size());
                // Will fail this request when none of issued certificate can be revoked,
                // exclude this scenario of re-install which will reissue with token base
                if (saveList.isEmpty() && auditReason != CertificateAudit.AuditReason.CERT_CREATE_REISSUE_TOKEN) {
                    throw new InvalidDataExeception(5972, new LocalizableMessage("security.error.certificate.alreadyRevoked", new String[] { String.valueOf(hostUUID) }));
                }
                if (!saveList.isEmpty()) {
                    // Save in database. This will set all certificates of the given host to revoked mode
                    saveCertificateRecordList(saveList);
                    // Auditing revoked certificates
                    LOGGER.debug("Auditing for revoke operation, Host ID: " + hostUUID + ", Audit User: " + userIdentity);
                    certificateAudit.auditCertificateRevokeOperation(saveList, saveStateList, saveRevocationList, serialNo, auditReason, userIdentity);
                }
            }

            // invalidate the tokens of host in tokenDB,beacause certificate state is going to revoke
            invalidateCertificateTokens(hostUUID);
            // The CRL manager is notified only after the records are saved and the host is logged
            // out.
            defaultCrlManager.onRevoke();
            LOGGER.exiting("revokeCertificateByHostID, Host ID: " + hostUUID);
        }
    }

    /**
     * Logs the host out by UUID after its certificates are revoked; a LogoutException propagates
     * to the revoke caller.
     */
    private void invalidateCertificateTokens(String hostUUID) throws LogoutException {
        LOGGER.info(LOG_PREFIX + "Invalidating certificate tokens.");
        hostLogoutService.logoutHostByUUID(hostUUID);
    }

    /**
     * Rebuilds a missing certificate record from an encoded certificate; if the serial already has
     * a record, it is returned unchanged. Otherwise the host name is the first SAN entry of type
     * 2, the DNS name in X.509 GeneralName numbering, and the record is stored active with token
     * type 5, which the telemetry reports as auto recreated; the host database entry is recreated
     * under the certificate's host ID first. Being synchronized, two calls cannot both find the
     * same serial missing.
     */
    @Override
    public synchronized CertificateInfo addCertificateRecord(byte[] encodedCert) {
        LOGGER.entering("Adding missing Certificate Record.");
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(encodedCert));

            // Collect data from X509 Certificate
            X509CertificateData x509CertData = new X509CertificateData();
            x509CertData.setDataFromCertificate(cert);
            CertificateInfo certificateInfo = getCertificate(x509CertData.getSerialNumber());

            if (null == certificateInfo) {
                LOGGER.debug("Cert DB doesn't have records of Sr No: " + x509CertData.getSerialNumber());
                certificateInfo = new CertificateInfo();
                certificateInfo.setEMMCertificateFromX509Certificate(x509CertData);

                // Set Host Name from certificate Subject Alternative Name
                Collection<List<?>> collection = cert.getSubjectAlternativeNames();
                String hostName = null;
                if (collection != null) {
                    for (List<?> listAlternateNames : collection) {
                        // getSubjectAlternativeNames returns each entry as a two-element list of
                        // type and value; the type is compared as text.
                        if (0 == (listAlternateNames.get(0).toString()).compareTo("2")) {
                            hostName = listAlternateNames.get(1).toString();
                            break;
                        }
                    }
                }
                if (hostName == null) {
                    LOGGER.error(LOG_PREFIX + "No host name found in certificate, serial No. - " + certificateInfo.getSerialNumber());
                    // A certificate without a DNS name cannot be tied to a host, so nothing is
                    // written to either database.
                    throw new GenericException("No host name found in certificate, serial No. - " + certificateInfo.getSerialNumber());
                }
                certificateInfo.setHostName(hostName);
                try {
                    certificateInfo.setHostType(getHostType(hostName).value());
                } catch (NBSLException e) {
                    LOGGER.warn("Exception occurred during host type discovery, hence setting to UNKNOWN_HOST, host: [" + hostName + "], Exception: " + e);
                    certificateInfo.setHostType(0);
                }
                certificateInfo.setTokenType(5);
                certificateInfo.setState(1);
                certificateInfo.setCertVersion(CertUtil.determineCertVersion(cert));

                LOGGER.debug("Requesting HostDB to add missing entry: " + certificateInfo);
                // Create instance of hostDB for further requirement
                HostDB client = hostDBFactory.create();
                // Recreate the host entry on hostDB
                client.recreateHostEntry(certificateInfo.getHostId(), hostName);

                LOGGER.debug("Storing missing entry into cert DB for host: " + certificateInfo.getHostName());
                saveCertificateRecord(certificateInfo);

                LOGGER.debug("Auditing for adding missing entry into cert DB: " + certificateInfo);
                certificateAudit.auditMissingCertRecEntryOperation(certificateInfo);
                LOGGER.debug(" Cert DB record added, Sr No : " + certificateInfo.getSerialNumber());
            } else {
                LOGGER.warn("Cert DB record exists, Sr No: " + certificateInfo.getSerialNumber());
            }
            return certificateInfo;
        } catch (CertificateException e) {
            LOGGER.error(LOG_PREFIX + " CertificateException exception : " + e);
            throw new GenericException(e.toString());
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(LOG_PREFIX + " UnsupportedEncodingException exception : " + e);
            throw new GenericException(e.toString());
        }
    }

    /**
     * Marks revoked records as decoupled, which lets validateExistingCertificateRecords accept a
     * later request without reissue. Records are matched by name ignoring case (none fails with
     * 5963); the latest, by largest notAfter, must be revoked (else 5966), and only revoked
     * records sharing its host ID change. Example: A (U1, revoked), B (U1, revoked, already
     * decoupled), C (U2): only A is saved.
     */
    @Override
    public void decoupleHost(String hostName, AuditUserIdentity userIdentity) {

        List<CertificateInfo> certList = getCertificateRecordByHostName(hostName);
        if (certList.isEmpty()) {
            LOGGER.error(LOG_PREFIX + "No certificate record exists for host name: " + hostName);
            throw new EntityDoesnotExistException(5963, new LocalizableMessage("security.error.certificate.host.DoesNotExist",
                    new String[] { String.valueOf(hostName) }));
        }
        CertificateInfo latestCert = getLatest(certList);
        if (latestCert == null) {
            LOGGER.error(LOG_PREFIX + "Unable to get the latest certificate from the certificate list");
            throw new EntityDoesnotExistException(5963, new LocalizableMessage("security.error.certificate.CertFetchFailed"));
        }

        String hostID = latestCert.getHostId();
        if (!latestCert.isRevoked()) {
            LOGGER.error(LOG_PREFIX + "Certificate: " + latestCert + " is not in revoked state");
            throw new GenericException(5966, new LocalizableMessage("security.error.certificate.NotRevoked", new String[] { String.valueOf(hostID) }));
        }

        List<CertificateInfo> saveList = new ArrayList<>();
        for (CertificateInfo certificate : certList) {
            if (certificate.getHostId().equals(hostID) && certificate.isRevoked()) {
                LOGGER.debug("Marking entry with Sr No." + latestCert.getSerialNumberInHexString() + "With host ID " + hostID + "As decoupled.");
                if (!certificate.isDecoupled()) {
                    certificate.setAsDecoupled();
                    saveList.add(certificate);
                }
            }
        }
        saveCertificateRecordList(saveList);

        LOGGER.debug("auditing decouple operation, hostName: " + hostName + ", Host ID: " + hostID + ", Audit user: " + userIdentity);
        certificateAudit.auditCertificateDecoupleOperation(hostName, hostID, userIdentity);
        LOGGER.info(LOG_PREFIX + "auditing done for decouple token.");
    }

    /**
     * Gathers counts for telemetry. Per-type certificate counts are queried only when the
     * certificate table is non-empty, and token maximum and average only when tokens exist,
     * leaving those fields unset otherwise. Token type codes are counted as the logs label them: 4
     * renewed, 3 reissued, 5 auto recreated, 1 single-use and 2 multi-use tokens; state 2 counts
     * revoked and reason 4 superseded. Transaction errors are rethrown with their type kept,
     * anything else as GenericException.
     */
    @Override
    public ResponseTelemetry getSecurityTelemetryinfo() {

        LOGGER.info(LOG_PREFIX + "fetching security telemetry information.");
        try {
            ResponseTelemetry resTelm = new ResponseTelemetry();
            PropertyData secConfig = propertyService.getProperties();
            LOGGER.info(LOG_PREFIX + "Fetched security config settings: [" + secConfig + "]");
            resTelm.setSecConfig(secConfig);
            Integer globalSettingsTtlValueInMin = ConfigConstant.settingTimeToLiveMin;
            resTelm.setGlobalSettingsTtlValueInMin(globalSettingsTtlValueInMin);
            LOGGER.info(LOG_PREFIX + "TTL value for global security settings in minutes is: " + globalSettingsTtlValueInMin);
            // Fetch Total certificate count
            Long certificateCount = certificateRepository.count();
            LOGGER.info(LOG_PREFIX + "fetched total certificate count: [" + certificateCount + "]");
            resTelm.setCertificateCount(certificateCount);
            if (certificateCount != 0) {
                // Fetch unique Host Count
                Long uniqueHostCount =  certificateRepository.countUniqueHostsInCertDB();
                LOGGER.info(LOG_PREFIX + "Fetched unique host count, registered with certificate DB: [" + uniqueHostCount + "]");
                resTelm.setUniqueHostCount(uniqueHostCount);
                // Fetch Renewed Certificate Count
                Long certRenewedCount = certificateRepository.countByTokenType(4);
                LOGGER.info(LOG_PREFIX + "Fetched renewed certificate count: [" + certRenewedCount + "]");
                resTelm.setCertRenewedCount(certRenewedCount);
                // Fetch Re-issued Certificate Count
                Long certReissuedCount = certificateRepository.countByTokenType(3);
                LOGGER.info(LOG_PREFIX + "Fetched reissued certificate count: [" + certReissuedCount + "]");
                resTelm.setCertReissuedCount(certReissuedCount);
                // Fetch Certificate revoked count
                Long certRevokedCount = certificateRepository.countByState(2);
                LOGGER.info(LOG_PREFIX + "Fetched revoked certificate count: [" + certRevokedCount + "]");
                resTelm.setCertRevokedCount(certRevokedCount);
                // Fetch Certificate revoked Superseded reason count
                Long certRevokedSuperseded = certificateRepository.countByRevocationReason(4);
                LOGGER.info(LOG_PREFIX + "Fetched revoked certificates count with SUPERSEDED reason: [" + certRevokedSuperseded
                        + "]");
                resTelm.setCertRevokedSuperseded(certRevokedSuperseded);
                // Fetch Certificate auto recreated count as part of catalog recovery scenario
                Long certAutoRecreated = certificateRepository.countByTokenType(5);
                LOGGER.info(LOG_PREFIX + "Fetched certificates count which are auto created (Catalog Recovery scenario): [" + certAutoRecreated + "]");
                resTelm.setCertAutoRecreated(certAutoRecreated);
                // Fetch Certificate deployed with any token
                Long certDeployedWithToken = certificateRepository.countByTokenValueIsNotNull();
                LOGGER.info(LOG_PREFIX + "Fetched certificates count which are deployed using token: [" + certDeployedWithToken + "]");
                resTelm.setCertDeployedWithToken(certDeployedWithToken);

                // Fetch Certificate deployed with single use token
                Long certDeployedSingleUseToken = certificateRepository.countByTokenType(1);
                LOGGER.info(LOG_PREFIX + "Fetched certificates count which are deployed using single token: [" + certDeployedSingleUseToken + "]");
                resTelm.setCertDeployedSingleUseToken(certDeployedSingleUseToken);
                // Fetch Certificate deployed with multi use token
                Long certDeployedMultiUseToken = certificateRepository.countByTokenType(2);
                LOGGER.info(LOG_PREFIX + "Fetched certificates count which are deployed using multiuse token: [" + certDeployedMultiUseToken + "]");
                resTelm.setCertDeployedMultiUseToken(certDeployedMultiUseToken);
            }

            // Fetch total token count
            Long tokenCount = tokenService.getTotalTokenCount();
            LOGGER.info(LOG_PREFIX + "Fetched total token count: [" + tokenCount + "]");
            resTelm.setTokenCount(tokenCount);
            if (tokenCount != 0) {
                // Fetch token Max value set for token allowed count
                Long tokenUseCountMax = tokenService.findMaxAllowedCountValue();
                LOGGER.info(LOG_PREFIX + "Fetched maximum allowed count value from token DB: [" + tokenUseCountMax + "]");
                resTelm.setTokenUseCountMax(tokenUseCountMax);
                // Fetch token average value set for token allowed count
                Long tokenUseCountAvg = tokenService.findAverageTokenAllowedCount();
                LOGGER.info(LOG_PREFIX + "Fetched average allowed count value from token DB: [" + tokenUseCountAvg + "]");
                resTelm.setTokenUseCountAvg(tokenUseCountAvg);
            }
            return resTelm;
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity, " + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity, "
                    + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out, " + e);
            throw new TransactionTimedOutException("Database exception occurred, time out, " + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred during collecting telemetry information, " + e);
            throw new GenericException("Unknown exception occurred during collecting telemetry information, "
                    + e.getMessage());
        }
    }

    /**
     * Looks in the certificate repository, not the host database, so a host ID exists here only if
     * a certificate was ever recorded for it; case is ignored. Database errors are rethrown as in
     * the other lookups.
     */
    @Override
    public boolean isUUIDExisting(String hostUUID) {
        Optional<CertificateInfo> certificateInfo;
        try {
            LOGGER.debug("Searching certificate for Host ID: " + hostUUID);
            certificateInfo = certificateRepository.findFirstByHostIdIgnoreCase(hostUUID);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        if (certificateInfo.isPresent()) {
            LOGGER.debug("Certificate record exists for Host ID: " + hostUUID);
        } else {
            LOGGER.debug("No certificate record exists for Host ID: " + hostUUID);
        }
        return certificateInfo.isPresent();
    }

    /**
     * Unlike getCertificate, an unknown serial is an error (5963), so the returned state always
     * comes from a stored record.
     */
    @Override
    public int getCertificateState(long serialNumber) {
        String hexSerialNo = CertificateInfo.getHexStringFromLong(serialNumber);
        CertificateInfo cert = getCertificate(serialNumber);
        if (cert == null) {
            LOGGER.error(LOG_PREFIX + "Certificate entry does not exist for serial number: " + hexSerialNo);
            throw new EntityDoesnotExistException(5963, new LocalizableMessage("security.error.certificate.serialNo.DoesNotExist",
                    new String[] { String.valueOf(hexSerialNo) }));
        }
        LOGGER.debug("Certificate state of serial number " + hexSerialNo + " is " + cert.getState());
        return cert.getState();
    }

    /**
     * Returns only serial numbers, in repository order; a state with no records yields an empty
     * list rather than null.
     */
    @Override
    public List<Long> getCertListForState(int certState) {
        Iterable<CertificateInfo> certItr;
        List<Long> certList = new ArrayList<>();
        try {
            LOGGER.debug("Searching certificate entry by state: " + certState);
            certItr = certificateRepository.findByState(certState);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        if (certItr == null) {
            LOGGER.debug("No certificate record exists for state: " + certState);
        } else {
            LOGGER.debug("Preparing a list to serial number.");
            for (CertificateInfo certificate : certItr) {
                certList.add(certificate.getSerialNumber());
            }
        }
        LOGGER.debug("Total records of state " + certState + " is " + certList.size() + ".");
        return certList;
    }

    /**
     * current selects the latest record per unique host ID through a repository query; false
     * returns every record, revoked and expired ones included. Each record is copied into a
     * response DTO, and the method is synchronized on this instance.
     */
    @Override
    public synchronized List<ResponseCertificateInfo> getCertificateList(boolean current) {
        Iterable<CertificateInfo> certItr;
        if (current == false) {
            LOGGER.debug(LOG_PREFIX + "Getting all certificate so calling findAll");
            certItr = certificateRepository.findAll();
        } else {
            LOGGER.debug(LOG_PREFIX + "Getting only current certificate so calling findAllLatestUniqueHostIDByQuery");
            certItr = certificateRepository.findAllLatestUniqueHostIDByQuery();
        }
        List<ResponseCertificateInfo> certReturnList = new ArrayList<>();
        if (certItr != null) {
            LOGGER.debug("Preparing certificate list, current value: " + current);
            for (CertificateInfo certificate : certItr) {
                ResponseCertificateInfo resCertificate = new ResponseCertificateInfo();
                // Set individual values of certificate to response certificate DTO object
                resCertificate.setResponseCertificateInfo(certificate);
                certReturnList.add(resCertificate);
            }
        }
        LOGGER.debug("Found <" + certReturnList.size() + "> entries.");
        return certReturnList;
    }

    /**
     * Returns null for an unknown serial, leaving callers to decide whether that is an error.
     * Database failures are logged and rethrown: transaction errors keep their type, anything else
     * becomes GenericException.
     */
    @Override
    public CertificateInfo getCertificate(long serialNumber) {
        String hexSerialNo = CertificateInfo.getHexStringFromLong(serialNumber);
        CertificateInfo certificateRec;
        try {
            LOGGER.debug("Searching certificate of serial number: " + hexSerialNo);
            certificateRec = certificateRepository.findBySerialNumber(serialNumber);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        if (certificateRec == null) {
            LOGGER.debug("No certificate record exists with serial number: " + hexSerialNo);
        }

        LOGGER.debug("Certificate with serial number: " + certificateRec);
        return certificateRec;
    }

    /**
     * Returns every record for the name, ignoring case; decoupleHost tests the result with
     * isEmpty.
     */
    private List<CertificateInfo> getCertificateRecordByHostName(String hostName) {
        List<CertificateInfo> emmCertificateList;
        try {
            LOGGER.debug("searching certificate for host : " + hostName);
            emmCertificateList = certificateRepository.findByHostNameIgnoreCase(hostName);
            LOGGER.debug("Found <" + emmCertificateList.size() + "> entries for host :" + hostName);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        if (emmCertificateList.isEmpty()) {
            LOGGER.debug("No certificate record exists for host: " + hostName);
        }
        return emmCertificateList;
    }

    /**
     * get Latest certificate information from DB
     *
     * @param - hostname: string
     * @return - latest CertificateInfo record, or null if none exists
     */
    private CertificateInfo getLatestCertificateRecordByHostName(String hostName) {
        // The repository query chooses the latest record, matching the host name ignoring case;
        // generateCertificate and auditCertificateSuccess both rely on this lookup.
        CertificateInfo emmCertificateRecord;

        try {
            LOGGER.debug("searching certificate for host : " + hostName);
            emmCertificateRecord = certificateRepository.findLatestByHostNameIgnoreCase(hostName);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        if (emmCertificateRecord == null) {
            LOGGER.debug("No certificate record exists for host: " + hostName);
            return null;
        }
        LOGGER.debug("Found <" + emmCertificateRecord.toString() + "> entries for host :" + hostName);
        return emmCertificateRecord;
    }

    /**
     * Same as the host-name variant but keyed on the host ID; used by precheck once the host ID is
     * known and again after a host ID token.
     */
    private CertificateInfo getLatestCertificateRecordByHostUUID(String hostUUID) {
        CertificateInfo emmCertificateRecord = null;
        try {
            LOGGER.debug("searching certificate for host : " + hostUUID);
            emmCertificateRecord = certificateRepository.findLatestByHostId(hostUUID);
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        if (emmCertificateRecord == null) {
            return null;
        }
        LOGGER.debug("Found CertificateRecord: " + emmCertificateRecord.toString());
        return emmCertificateRecord;
    }

    /**
     * Picks the record with the largest notAfter; with equal values the earlier list entry wins
     * because the comparison is strict. An empty list returns null.
     */
    private CertificateInfo getLatest(List<CertificateInfo> emmCertificateList) {

        LOGGER.debug("Finding latest certificate from " + emmCertificateList.size() + " certificate records.");
        CertificateInfo latestCert = null;

        for (CertificateInfo certificate : emmCertificateList) {
            if (latestCert == null) {
                latestCert = certificate;
            } else if (latestCert.getNotAfter() < certificate.getNotAfter()) {
                latestCert = certificate;
            }
        }
        LOGGER.debug("Latest certificate record is: " + latestCert);
        return latestCert;
    }

    /**
     * Saves one record and rethrows database errors with a fixed message prefix, keeping integrity
     * and transaction exception types so callers can tell them apart.
     */
    private void saveCertificateRecord(CertificateInfo emmCertificate) {
        try {
            LOGGER.info(LOG_PREFIX + "SaveCertificateRecordList: storing certificate of serial number: " + emmCertificate
                    .getSerialNumberInHexString());
            certificateRepository.save(emmCertificate);
        } catch (DataIntegrityViolationException e) {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException(
                    "constraint violation exception occurred in database." + e.getMessage());
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * An empty list is a no-op, so the revoke and decouple paths may pass one without checking.
     */
    private void saveCertificateRecordList(List<CertificateInfo> saveList) {
        if (!saveList.isEmpty()) {
            LOGGER.info(LOG_PREFIX + "SaveCertificateRecordList: storing " + saveList.size() + " records");
            try {
                certificateRepository.saveAll(saveList);
            } catch (DataIntegrityViolationException e) {
                LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
                throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
            } catch (CannotCreateTransactionException e) {
                LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
                throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e.getMessage());
            } catch (TransactionTimedOutException e) {
                LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
                throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
            } catch (Exception e) {
                LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
                throw new GenericException("Unknown exception occurred." + e.getMessage());
            }
        }
    }

    /**
     * Marks the request as token-based when a non-empty token string was sent, and loads the token
     * and its type into the context. An unknown token is audited as 1032 outside a dry run and
     * refused with 5909; database errors keep their type, and any other error becomes
     * GenericException.
     */
    private void populateTokenDetails(CertificateRequestContext requestContext) {
        try {
            // check if this is a token based request
            requestContext.setIsTokenSpecified(requestContext.getRegistrationToken() != null && !requestContext.getRegistrationToken().isEmpty());
            if (requestContext.getIsTokenSpecified()) {
                LOGGER.info(LOG_PREFIX + "Token value is specified looking up token details, host: " + requestContext.getHostName());
                CertificateToken token = tokenService.getTokenByValue(requestContext.getRegistrationToken());
                requestContext.setTokenType(token.getTokenType());
                requestContext.setToken(token);
            }
        } catch (EntityDoesnotExistException e) {
            LOGGER.error(LOG_PREFIX + " No token exists for specific token Value, host: " + requestContext.getHostName(), e);
            if (!requestContext.getIsDryRun()) {
                LOGGER.error(LOG_PREFIX + "Auditing for certificate failure operation, " + "No token exists, Audit user: " + requestContext.getUserIdentity());
                certificateAudit.auditCertificateFailOperation(1032, requestContext.getPlaceHolderList(), requestContext
                        .getUserIdentity());
            }
            throw new EntityDoesnotExistException(5909, new LocalizableMessage("security.error.certificate.token.DoesNotExist"));
        } catch (CannotCreateTransactionException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity, host: " + requestContext.getHostName() + ", Exception: " + e);
            throw new CannotCreateTransactionException("Database exception occurred, check database connectivity." + e
                    .getMessage());
        } catch (TransactionTimedOutException e) {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out, host: " + requestContext.getHostName() + ", Exception: " + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred, host: " + requestContext.getHostName() + ", Exception: " + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Defaults to non-install mode, so host database and appliance data are collected.
     */
    @Override
    public MasterServerInfo getMasterServerInfo(boolean flagIgnoreError) {
        LOGGER.info(LOG_PREFIX + "Entering getMasterServerInfo.");
        return getMasterServerInfo(flagIgnoreError, false);
    }

    /**
     * Builds a new MasterServerInfo from four sources; install mode skips the host database and
     * the appliance port. Each setter catches its own error and, when flagIgnoreError is true,
     * only logs it, so the result may be partly filled. With the flag false the first error ends
     * the call: an NBSLException becomes GetMasterServerInfoException 8740 and anything else is
     * rethrown.
     */
    @Override
    public MasterServerInfo getMasterServerInfo(boolean flagIgnoreError, boolean flagInstallMode) {
        LOGGER.info(LOG_PREFIX + "Entering getMasterServerInfo.");
        try {

            MasterServerInfo serverInfo = new MasterServerInfo();
            if (Boolean.TRUE.equals(flagInstallMode)) {
                LOGGER.info(LOG_PREFIX + "InstallMode: bypassing setHostDBData.");
            } else {
                setHostDBData(serverInfo, flagIgnoreError);
            }
            setPropertyData(serverInfo, flagIgnoreError);
            setKeySizeData(serverInfo, flagIgnoreError);

            if (Boolean.TRUE.equals(flagInstallMode)) {
                LOGGER.info(LOG_PREFIX + "InstallMode: bypassing setApplianceData.");
            } else {
                setApplianceData(serverInfo, flagIgnoreError);
            }
            return serverInfo;
        } catch (NBSLException e) {
            LOGGER.error(LOG_PREFIX + "error occurred while fetching Master server information: " + e.getMessage());
            throw new GetMasterServerInfoException(8740);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occurred while fetching Master server information: " + e);
            throw e;
        }
    }

    /**
     * Copies version, name and UUID from the master server's host database record; a lookup error,
     * including 8700 for a missing UUID, is handled as the ignore flag says.
     */
    private void setHostDBData(MasterServerInfo serverInfo, boolean flagIgnoreError) {
        HostDbInfo masterInfo;
        try {
            // Fetching nbu version and master server data from hostDB
            masterInfo = getMasterServerHostDBInfo();
            serverInfo.setNbuVersion(masterInfo.getNbuVersion());
            serverInfo.setServerName(masterInfo.getHostName());
            serverInfo.setMasterHostId(masterInfo.getUuid());

        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + " error occurred while fetching Master server details from hostdb: " + e.getMessage());
            if (!flagIgnoreError) {
                throw e;
            } else {
                LOGGER.error(LOG_PREFIX + " Ignoring error occurred while fetching Master server details from hostdb");
            }
        }
    }

    /**
     * Copies the external CA usage, SSO and CAC/PIV settings from the property store.
     */
    private void setPropertyData(MasterServerInfo serverInfo, boolean flagIgnoreError) {
        PropertyData propertyData;
        try {
            propertyData = propertyService.getProperties();
            serverInfo.setExternalCaUsage(propertyData.getExternalCaUsage());
            serverInfo.setSsoEnabled(propertyData.getSsoEnabled());
            serverInfo.setCacpivEnabled(propertyData.getCacpivEnabled());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + " error occurred while fetching setting from property DB: " + e.getMessage());
            if (!flagIgnoreError) {
                throw e;
            } else {
                LOGGER.error(LOG_PREFIX + " Ignoring error occurred while fetching setting from property DB");
            }
        }
    }

    /**
     * The key size comes from vxATPlugin, the same plugin that reports migration status.
     */
    private void setKeySizeData(MasterServerInfo serverInfo, boolean flagIgnoreError) {
        try {
            int keySize = vxATPlugin.getNBKeysize();
            LOGGER.info(LOG_PREFIX + "Setting key size as " + keySize);
            serverInfo.setNbuKeySize(keySize);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + " error occurred while fetching NBU KeySize: " + e.getMessage());
            if (!flagIgnoreError) {
                throw e;
            } else {
                LOGGER.error(LOG_PREFIX + " Ignoring error occurred while fetching NBU KeySize");
            }
        }
    }

    /**
     * The connector port is set only in appliance mode; otherwise it stays unset without error.
     */
    private void setApplianceData(MasterServerInfo serverInfo, boolean flagIgnoreError) {
        try {
            if (nbslUtil.isApplianceMode()) {
                serverInfo.setCacpivConnectorPort(nbslUtil.getWebuiPortForAppliance());
            }
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + " error occurred while fetching CAC/PIV connector port: " + e.getMessage());
            if (!flagIgnoreError) {
                throw e;
            } else {
                LOGGER.error(LOG_PREFIX + " Ignoring error occurred while fetching CAC/PIV connector port");
            }
        }
        LOGGER.info(LOG_PREFIX + "Exiting getMasterServerInfo");
    }

    /** Returns the database information on the master server */
    private HostDbInfo getMasterServerHostDBInfo() {
        // Looks up the master server by its cached name. A record without a UUID counts as missing
        // and fails with 8700; a blank version is replaced by UNKNOWN_NBU_VERSION on the returned
        // object.
        HostDbInfo masterInfo;
        // Create instance of hostDB
        HostDB client = hostDBFactory.create();
        String masterServer = getMasterServerName();
        masterInfo = client.getHostsByHostName(masterServer);
        if (masterInfo == null || (masterInfo.getUuid() == null) || masterInfo.getUuid().isEmpty()) {
            LOGGER.error(LOG_PREFIX + "Failed to get id from host database for master server: " + masterServer);
            throw new GenericException(8700);
        } else {
            if (masterInfo.getNbuVersion() == null || masterInfo.getNbuVersion().isEmpty()) {
                LOGGER.info(LOG_PREFIX + "Failed to get version from host database for master server: " + masterServer);
                // Setting default nbu version value
                masterInfo.setNbuVersion(UNKNOWN_NBU_VERSION);
            } else {
                LOGGER.info(LOG_PREFIX + "Received version for master server: " + masterServer);
            }
        }
        return masterInfo;
    }

    /**
     * Unlike isUUIDExisting, this asks the host database, so a host without any certificate can
     * still exist; a record without a UUID counts as absent.
     */
    @Override
    public boolean doesHostIdExists(String hostUUID) {
        LOGGER.info(LOG_PREFIX + "Fetching host Details for host Id [" + hostUUID + "].");
        HostDB client = hostDBFactory.create();
        HostDbInfo hostInfo = client.getHostByHostId(hostUUID);
        return (hostInfo != null && hostInfo.getUuid() != null);
    }

    /**
     * Describes the credential from getRootCredentials, whose CA list holds the same single
     * certificate as the web root entry, so both parts of the DTO describe one certificate. Each
     * PEM is parsed to X509 and summarized by populateCACertDetails; parse or digest failures
     * become GenericCAException.
     */
    @Override
    public CACertDto getCACertDetails() {
        CACertData caCertData = getRootCredentials();
        if (caCertData.getCACert() != null && caCertData.getCACert().length != 0) {
            CACertDto caCertDto = new CACertDto();
            try {
                CACertDetails webRootCertDetails = new CACertDetails();
                X509Certificate x509WebRootCert = certUtil.getX509Certificate(caCertData.getWebRootCert());
                populateCACertDetails(webRootCertDetails, x509WebRootCert);
                WebRootCertDetailsWrapper webRootCertDetailsWrapper = new WebRootCertDetailsWrapper();
                webRootCertDetailsWrapper.setWebRootCert(caCertData.getWebRootCert());
                webRootCertDetailsWrapper.setWebRootCertDetails(webRootCertDetails);
                caCertDto.setWebRootCertificateData(new WebRootCertDetailsWrapper[] { webRootCertDetailsWrapper });
                List<CACertDetailsWrapper> caCertWrapperList = new ArrayList<>();
                for (String caCert : caCertData.getCACert()) {
                    X509Certificate x509CACert = certUtil.getX509Certificate(caCert);
                    CACertDetails caCertDetails = new CACertDetails();
                    populateCACertDetails(caCertDetails, x509CACert);
                    CACertDetailsWrapper x509CaCertDetailsWrapper = new CACertDetailsWrapper();
                    x509CaCertDetailsWrapper.setCaCert(caCert);
                    x509CaCertDetailsWrapper.setCaCertDetails(caCertDetails);
                    caCertWrapperList.add(x509CaCertDetailsWrapper);
                }
                caCertDto.setCaCertificateData(caCertWrapperList.toArray(new CACertDetailsWrapper[caCertWrapperList
                        .size()]));
                return caCertDto;
            } catch (CertificateException | NoSuchAlgorithmException e) {
                LOGGER.error(LOG_PREFIX + "Unknown exception occurred. Exception: " + e);
                throw new GenericCAException("Unknown exception occurred." + e.getMessage());
            }
        } else {
            LOGGER.error(LOG_PREFIX + "No CA certificate found.");
            throw new GenericCAException(5958, "No CA certificate found.");
        }
    }

    /**
     * Returns the web root certificate plus CA certificates tagged ADD or REMOVE, with the trust
     * version they belong to. Normally the newest trust version by created time is used, with its
     * active CAs as ADD followed by decommissioned CAs as REMOVE. If the trust table is empty a
     * bootstrap is tried; if that throws or still yields no version, the CAs come straight from
     * vxATPlugin.setupTrust, all tagged ADD, with an empty trust version.
     */
    @Override
    public NBCACertDto getCACertsWithTrustAction() {
        LOGGER.entering("Get latest TrustVersion and it's mapping CAs for trust propagation.");
        TrustVersionDetails trustVersionDetails = null;
        try {
            NBCACertDto nbcaCertDto = new NBCACertDto();
            CACertData caCertData = getRootCredentialsEx();
            if (caCertData.getCACert() == null || caCertData.getCACert().length == 0) {
                LOGGER.error(LOG_PREFIX + "No CA certificate found.");
                throw new GenericCAException(5958, new LocalizableMessage("security.error.cacertificate.CAAbsent"));
            }
            CACertDetails webRootCertDetails = new CACertDetails();
            X509Certificate x509WebRootCert = certUtil.getX509Certificate(caCertData.getWebRootCert());
            populateCACertDetails(webRootCertDetails, x509WebRootCert);
            WebRootCertDetailsWrapper webRootCertDetailsWrapper = new WebRootCertDetailsWrapper();
            webRootCertDetailsWrapper.setWebRootCert(caCertData.getWebRootCert());
            webRootCertDetailsWrapper.setWebRootCertDetails(webRootCertDetails);
            nbcaCertDto.setWebRootCertificateData(new WebRootCertDetailsWrapper[] { webRootCertDetailsWrapper });
            List<NBCACertDetailsWrapper> nbcaCertWrapperList = new ArrayList<>();
            List<NbcaDetails> nbcaDetailsAddList, nbcaDetailsRemoveList;

            // count() rather than a null result decides whether to bootstrap, so an empty table
            // always triggers the bootstrap attempt.
            if (trustVersionDetailsRepository.count() != 0) {
                // Get latest TrustVersion
                trustVersionDetails = trustVersionDetailsRepository.findTopByOrderByCreatedDateTimeDesc();
            } else {
                try {
                    // setupTrustDBUpdate fills the trust tables; the re-read must then find a
                    // version, or the fallback below is used.
                    nbcaDBUpdate.setupTrustDBUpdate(NbcaMigrationOperation.BOOTSTRAP);
                    trustVersionDetails = trustVersionDetailsRepository.findTopByOrderByCreatedDateTimeDesc();
                    if (trustVersionDetails == null) {
                        LOGGER.debug(LOG_PREFIX + "No trust version found in DB");
                        throw new GenericCAException("No trust version found in DB");
                    }
                } catch (Exception e) {
                    LOGGER.debug(LOG_PREFIX + "Unable to update Migration DB, " + e);
                    // Fall back to fetching the CAs through the AT plugin
                    String[] caCertString = vxATPlugin.setupTrust("localhost!1556!nbatd",
                            String.valueOf(1556));
                    // In the fallback the plugin's certificate strings are converted to
                    // NbcaDetails and returned at once, without consulting the repositories.
                    Set<NbcaDetails> nbcaDetailsAddList1 = CertCommonUtil.getnbcaDetailsSetFromCertArray(caCertString);
                    for (NbcaDetails nbcaDetails : nbcaDetailsAddList1) {
                        populateNBCAWrapperList(nbcaCertWrapperList, nbcaDetails, ADD);
                    }
                    // Setting trustVersion as empty string since unable to get trust version
                    nbcaCertDto.setTrustVersion(StringUtils.EMPTY);
                    LOGGER.debug(LOG_PREFIX + "Setting trustversion blank");
                    nbcaCertDto.setNbcaCertificateData(nbcaCertWrapperList.toArray(new NBCACertDetailsWrapper[nbcaCertWrapperList
                            .size()]));
                    LOGGER.exiting("Returning nbcaCertDto = " + nbcaCertDto);
                    return nbcaCertDto;
                }
            }
            nbcaCertDto.setTrustVersion(trustVersionDetails.getTrustVersion());
            // Find CA's to add
            LOGGER.info(LOG_PREFIX + "Find CA's to add to list");
            nbcaDetailsAddList = nbcaDetailsRepository.findActiveCAsForLatestTrustVersion();

            for (NbcaDetails nbcaDetails : nbcaDetailsAddList) {
                populateNBCAWrapperList(nbcaCertWrapperList, nbcaDetails, ADD);
            }

            // Find CA's to remove
            LOGGER.info(LOG_PREFIX + "Find CA's to remove from list");
            // REMOVE entries are appended after every ADD entry, so the array lists additions
            // first.
            nbcaDetailsRemoveList = nbcaDetailsRepository.findByState(NbcaState.DECOMMISSIONED);

            for (NbcaDetails nbcaDetails : nbcaDetailsRemoveList) {
                populateNBCAWrapperList(nbcaCertWrapperList, nbcaDetails, REMOVE);
            }

            nbcaCertDto.setNbcaCertificateData(nbcaCertWrapperList.toArray(new NBCACertDetailsWrapper[nbcaCertWrapperList.size()]));
            LOGGER.exiting("Returning nbcaCertDto = " + nbcaCertDto);
            return nbcaCertDto;
        } catch (CertificateException | NoSuchAlgorithmException e) {
            LOGGER.error(LOG_PREFIX + "CertificateException occurred. Exception: " + e);
            throw new GenericCAException("CertificateException occurred." + e.getMessage());
        }
    }

    /**
     * Builds the wrapper from stored CA fields instead of parsing the certificate, so the details
     * match what the repository holds; notBefore and notAfter are read as milliseconds since the
     * epoch, as new Date(long) expects.
     */
    private void populateNBCAWrapperList(List<NBCACertDetailsWrapper> nbcaCertWrapperList, NbcaDetails nbcaDetails, String action)
            throws CertificateException, NoSuchAlgorithmException {
        NBCACertDetailsWrapper nbcaWrapper = new NBCACertDetailsWrapper();
        CACertDetails caCertDetails = new CACertDetails();
        caCertDetails.setFingerprint(nbcaDetails.getFingerprint());
        caCertDetails.setSha256Fingerprint(nbcaDetails.getSha256Fingerprint());
        caCertDetails.setSerialNumber(nbcaDetails.getSerialNumber());
        caCertDetails.setSubjectCN(nbcaDetails.getSubjectCN());
        caCertDetails.setSubjectOU(nbcaDetails.getSubjectOU());
        caCertDetails.setSubjectName(nbcaDetails.getSubjectName());
        Date notBefore = new Date(nbcaDetails.getNotBefore());
        caCertDetails.setNotBefore(notBefore);
        Date notAfter = new Date(nbcaDetails.getNotAfter());
        caCertDetails.setNotAfter(notAfter);
        nbcaWrapper.setCaCertDetails(caCertDetails);
        nbcaWrapper.setCaCertAction(action);
        nbcaWrapper.setCaCert(nbcaDetails.getCertificate());
        nbcaCertWrapperList.add(nbcaWrapper);
    }

    /**
     * Summarizes a parsed certificate: colon-separated SHA-1 and SHA-256 fingerprints, serial
     * number, validity dates, public key and name fields, with CN, OU and O taken from the subject
     * by populateSubjectDetails.
     */
    private void populateCACertDetails(CACertDetails certDetails, X509Certificate x509Cert)
            throws CertificateEncodingException, NoSuchAlgorithmException {
        certDetails.setFingerprint(CertUtil.getSHAFingerprintColonSeparated(x509Cert, "SHA-1"));
        certDetails.setSha256Fingerprint(CertUtil.getSHAFingerprintColonSeparated(x509Cert, "SHA-256"));
        certDetails.setSerialNumber(x509Cert.getSerialNumber().longValue());
        certDetails.setNotAfter(x509Cert.getNotAfter());
        certDetails.setNotBefore(x509Cert.getNotBefore());
        certDetails.setPublicKey(certUtil.getPublicKey(x509Cert));
        certDetails.setSubjectName(x509Cert.getIssuerX500Principal().getName());
        populateSubjectDetails(certDetails, x509Cert);
    }

    /**
     * Splits the subject DN at commas and keeps the trimmed text after CN=, OU= and O=; a later
     * token of the same kind overwrites an earlier one. Example: CN=alpha, OU=beta, O=gamma gives
     * CN alpha, OU beta and O gamma.
     */
    private void populateSubjectDetails(CACertDetails certDetails, X509Certificate x509Certificate) {
        String tempSubject;
        // Split the subject DN on commas and pick the CN, OU and O values
        String subjectDN = x509Certificate.getSubjectDN().toString();
        StringTokenizer rawData = new StringTokenizer(subjectDN, ",");

        while (rawData.countTokens() != 0) {
            String strToken;
            strToken = rawData.nextToken();
            if (strToken.contains("CN=")) {
                tempSubject = strToken.replace("CN=", "");
                certDetails.setSubjectCN(tempSubject.trim());
                LOGGER.debug("populateSubjectDetails: SubjectCN: " + tempSubject.trim());
            }
            if (strToken.contains("OU=")) {
                tempSubject = strToken.replace("OU=", "");
                certDetails.setSubjectOU(tempSubject.trim());
                LOGGER.debug("populateSubjectDetails: SubjectOU: " + tempSubject.trim());
            }
            if (strToken.contains("O=")) {
                tempSubject = strToken.replace("O=", "");
                certDetails.setSubjectO(tempSubject.trim());
                LOGGER.debug("populateSubjectDetails: SubjectO: " + tempSubject.trim());
            }
        }
    }

    /**
     * Returns the version of the newest trust record by created time. With none stored it returns
     * tmpTrustVersion from an object that is built but never saved, so repeated calls give the
     * same placeholder until a real version exists.
     */
    @Override
    public String getLatestTrustVersion() {
        LOGGER.entering("Get latest TrustVersion.");
        TrustVersionDetails trustVersionDetails = trustVersionDetailsRepository.findTopByOrderByCreatedDateTimeDesc();
        // Fall back to a temporary trust version when none is stored
        if (trustVersionDetails == null) {
            trustVersionDetails = new TrustVersionDetails();
            trustVersionDetails.setTrustVersion("tmpTrustVersion");
            trustVersionDetails.setOperation(1);
        }
        LOGGER.exiting("Returning latest TrustVersion = " + trustVersionDetails.getTrustVersion());
        return trustVersionDetails.getTrustVersion();
    }

    /**
     * Renewal is flagged only while a migration is reported: then a host without a renewal status
     * record gets 1 and a host with one gets its stored value. With no migration, or when the
     * lookup throws, the result is 0. Example: migration reported, no record for host H, result 1.
     */
    @Override
    public long getRenewRequired(String hostId) {
        HostRenewalStatus hostrenewalStatus;
        LOGGER.entering("getRenewRequired(): Get RenewRequired for Host ID .");
        long renewId = 0L;
        try {
            AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
            if (atMigrationStatus.getMigrationStatus() != NbcaMigrationStatus.NO_MIGRATION.getId()) {
                hostrenewalStatus = hostRenewalStatusRepository.findByHostID(hostId);
                // No renewal status record for the host means renewal is required
                if (hostrenewalStatus == null) {
                    renewId = 1L;
                    hostrenewalStatus = new HostRenewalStatus();
                    hostrenewalStatus.setRenewRequired(renewId);
                }
            } else {
                hostrenewalStatus = new HostRenewalStatus();
                hostrenewalStatus.setRenewRequired(renewId);
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to get migration status." + e.getMessage());
            hostrenewalStatus = new HostRenewalStatus();
            hostrenewalStatus.setRenewRequired(renewId);
        }
        LOGGER.exiting("getRenewRequired(): RenewRequired = " + hostrenewalStatus.getRenewRequired());
        return hostrenewalStatus.getRenewRequired();
    }

    /**
     * Signs a user CSR through caPlugin and returns the PEM with the subject's OU, O and CN and a
     * broker name taken from the issuer. Only CertificateException is converted, into
     * GenericCAException; other errors from the plugin propagate.
     */
    @Override
    public UserCertificateResponseDto processUserCertificateSigningRequest(UserCertificateSigningDto userCertInfo,
            HttpServletRequest request) {
        try {
            LOGGER.entering("processingUserCertificateRequest() Get user certificate using CSR");
            String certificate = caPlugin.signUserCertificate(userCertInfo);

            //Extract Issuer and Subject details from signed user certificate and set it in response.
            X509Certificate x509Cert = certUtil.getX509Certificate(certificate);

            //get values of O=, OU= and CN= from subjectDN of signed certificate
            LOGGER.debug("Extracting OU=, O= and CN= from subject of signed user certificate.");
            Map<String, String> subjectDetails = getIssuerDetails(x509Cert.getSubjectDN().toString());

            //extract OU= value from issuer
            LOGGER.debug("Extracting OU= from issuer of signed user certificate.");
            // The broker name is the issuer OU text after the first @, as
            // StringUtils.substringAfter returns it: alpha@beta gives beta, an OU without @ gives
            // an empty string, and a missing OU gives null.
            String brokerName = StringUtils.substringAfter(getIssuerDetails(x509Cert.getIssuerDN().toString())
                    .get("OU="), "@");

            return new UserCertificateResponseDto(brokerName, 1556L, certificate,
                    subjectDetails.get("OU="), subjectDetails.get("O="),
                    subjectDetails.get("CN="));
        } catch (CertificateException e) {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred. Exception: " + e);
            throw new GenericCAException(new LocalizableMessage("security.user.cert.unknown.exp") + ": " + e.getMessage());
        }
    }

    /**
     * Same parsing as populateSubjectDetails, but returned as a map keyed by the literal prefixes
     * CN=, OU= and O=; later tokens of a kind overwrite earlier ones and absent kinds have no key.
     * Used for both subject and issuer DNs.
     */
    private Map<String, String> getIssuerDetails(String strDN) {
        String tempSubject;
        Map<String, String> details = new HashMap<>();
        // Split the DN on commas and pick the CN, OU and O values
        StringTokenizer rawData = new StringTokenizer(strDN, ",");

        while (rawData.countTokens() != 0) {
            String strToken;
            strToken = rawData.nextToken();
            if (strToken.contains("CN=")) {
                tempSubject = strToken.replace("CN=", StringUtils.EMPTY);
                details.put("CN=", tempSubject.trim());
                LOGGER.debug("getDetails(): SubjectCN: " + tempSubject.trim());
            }
            if (strToken.contains("OU=")) {
                tempSubject = strToken.replace("OU=", StringUtils.EMPTY);
                details.put("OU=", tempSubject.trim());
                LOGGER.debug("getDetails(): SubjectOU: " + tempSubject.trim());
            }
            if (strToken.contains("O=")) {
                tempSubject = strToken.replace("O=", StringUtils.EMPTY);
                details.put("O=", tempSubject.trim());
                LOGGER.debug("getDetails(): SubjectO: " + tempSubject.trim());
            }
        }
        return details;
    }
}
