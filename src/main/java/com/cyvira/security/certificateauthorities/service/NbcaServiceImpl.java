package com.cyvira.security.certificateauthorities.service;

import com.cyvira.common.security.PrincipalType;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.caadapter.VxATPlugin;
import com.cyvira.security.certificate.crl.exception.CRLPkixUnavailableException;
import com.cyvira.security.certificate.dao.repository.NbcaDetailsRepository;
import com.cyvira.security.certificate.dao.repository.TrustVersionDetailsRepository;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.dao.table.NbcaDetails;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.certificate.hostdbclient.HostDBFactory;
import com.cyvira.security.certificate.service.CRLService;
import com.cyvira.security.certificate.util.NbcaMigrationOperation;
import com.cyvira.security.certificate.util.NbcaMigrationStatus;
import com.cyvira.security.certificate.util.NbcaState;
import com.cyvira.security.certificate.util.X509CertificateData;
import com.cyvira.security.certificateauthorities.audit.NbcaMigrationAudit;
import com.cyvira.security.certificateauthorities.dto.NbcaCertDetails;
import com.cyvira.security.certificateauthorities.dto.NbcaGetCAResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigrationSummaryResponseDto;
import com.cyvira.security.certificateauthorities.exception.NbcaActivateTrustPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaActivationException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundInNbException;
import com.cyvira.security.certificateauthorities.exception.NbcaCompleteRenewalPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecomCAInvalidStateException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecommissionException;
import com.cyvira.security.certificateauthorities.exception.NbcaGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateAfterActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateCAMigrationException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostInitiateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationNotInProgressException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostActiGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostCompltGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostInitGetMigrationSummaryException;
import com.cyvira.security.common.NBCertRenewService;
import com.cyvira.security.common.RenewOpsInitiatedType;
import com.cyvira.security.config.NBCertRenewByMigrationListener;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.hosts.dataaccess.HostRenewalStatusRepositoryv1;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

import vrts.vss.sdk.at.comm.struct.AtMigrationStatus;

@Service
public class NbcaServiceImpl implements NbcaService {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(NbcaServiceImpl.class);

    private static final String LOG_PREFIX = NbcaServiceImpl.class.getName()
            + " ";

    @Autowired
    private AuthorizationSubjectManager shiroSubjectManager;

    @Autowired
    private NbcaMigrationAudit nbcaMigrationAudit;

    @Autowired
    private NbcaDetailsRepository nbcaDetailsRepository;

    @Autowired
    private TrustVersionDetailsRepository trustVersionDetailsRepository;

    @Autowired
    private HostDBFactory hostDBFactory;

    @Autowired
    private VxATPlugin vxATPlugin;

    @Autowired
    private NbcaDBUpdate nbcaDBUpdate;
    
    @Autowired
    private NBCertRenewService nbCertRenewService;

    @Autowired
    private HostRenewalStatusRepositoryv1 hostRenewalStatusRepository;

    @Autowired
    private CRLService crlServiceImpl;

    /**
     * Get required details of all NBCAs from NBDB
     *
     * @param filterQuery
     * @param pageRequest
     * @return
     * @throws NBExpressionVisitException
     */
    @Override
    public Page<NbcaGetCAResponseDto> getCAList(String filterQuery, LimitOffsetPageRequest pageRequest)
            throws NBExpressionVisitException {
        String who = "getCAList: ";
        LOGGER.entering("NBCA Migration: Get CA List");
        LOGGER.debug(LOG_PREFIX + who + filterQuery);
        LOGGER.debug(LOG_PREFIX + who + pageRequest);

        List<NbcaGetCAResponseDto> responseDtoList = new ArrayList<>();

        Page<NbcaDetails> result = null;
        // A null or whitespace-only filter lists all records and is not parsed. Otherwise the
        // parsed where clause and its parameters go to the repository together with the page
        // request.
        if (filterQuery != null && !filterQuery.trim().isEmpty()) {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(NbcaDetails.class);
            SqlExpression sqlWhere = sqlQueryFilter.getFilterFor(filterQuery);
            LOGGER.debug(LOG_PREFIX + "Where clause: " + sqlWhere.getWhereClause());
            LOGGER.debug(LOG_PREFIX + "Where clause param: " + sqlWhere.getParameters());
            result = nbcaDetailsRepository.findAllWhere(sqlWhere.getWhereClause(),
                    sqlWhere.getParameters(), pageRequest);
        } else {
            result = nbcaDetailsRepository.findAllWhere(null, null, pageRequest);
        }

        List<NbcaDetails> nbcaDetailsList = result.getContent();

        for (NbcaDetails nbcaDetails : nbcaDetailsList) {
            NbcaGetCAResponseDto responseDto = new NbcaGetCAResponseDto();
            NbcaCertDetails caCertDetails = new NbcaCertDetails();
            populateNbcaCertDetails(nbcaDetails, caCertDetails);
            responseDto.setNbcaCertDetails(caCertDetails);
            responseDto.setIdentity(nbcaDetails.getFingerprint());
            responseDtoList.add(responseDto);
        }

        LOGGER.exiting(LOG_PREFIX + who + responseDtoList);
        // The total count comes from the repository page, not the mapped list, so paging counts
        // stay correct.
        return new PageImpl<>(responseDtoList, pageRequest, result.getTotalElements());
    }

    /**
     * This function takes the certificate fingerprint as input and returns the
     * NbcaGetCAResponseDto which includes the NBCA certificate details along with the
     * certificate fingerprint. It finds SHA-256 or SHA-1 fingerprint of the NBCA
     * certificate to get the certificate details from NBDB.
     *
     * @param fingerprint Either SHA-256 or SHA-1 value of the NBCA certificate
     *            fingerprint
     * @return NbcaGetCAResponseDto that has NBCA certificate details along with
     *         fingerprint
     */
    @Override
    public NbcaGetCAResponseDto getCAWithFingerprint(String fingerprint) {
        LOGGER.entering("NBCA Migration: Get CA with fingerprint");
        NbcaGetCAResponseDto responseDto = null;
        NbcaDetails nbcaDetails = null;

        // A length of 59 matches a colon-separated SHA-1 fingerprint: 20 bytes give 40 hex digits
        // plus 19 colons. Any other length is looked up as a SHA-256 fingerprint, so a malformed
        // value just finds no record and the method returns null. A null fingerprint throws here
        // before any lookup.
        if (fingerprint.length() == 59) {
            nbcaDetails = nbcaDetailsRepository
                    .findByFingerprint(fingerprint);
        } else {
            nbcaDetails = nbcaDetailsRepository
                    .findBySha256Fingerprint(fingerprint);
        }

        if (nbcaDetails != null) {
            responseDto = new NbcaGetCAResponseDto();

            NbcaCertDetails nbcaCertDetails = new NbcaCertDetails();
            populateNbcaCertDetails(nbcaDetails, nbcaCertDetails);
            responseDto.setNbcaCertDetails(nbcaCertDetails);
            // The identity is taken from the SHA-1 fingerprint field, whichever fingerprint form
            // was used for the lookup.
            responseDto.setIdentity(nbcaCertDetails.getFingerprint());
            LOGGER.exiting(responseDto);
        }
        else {
            LOGGER.exiting("No NBCA record found in DB for fingerprint:"
                    + fingerprint);
        }
        return responseDto;
    }

    private void populateNbcaCertDetails(NbcaDetails nbcaDetails,
            NbcaCertDetails nbcaCertDetails) {
        nbcaCertDetails.setFingerprint(nbcaDetails.getFingerprint());
        nbcaCertDetails.setSha256Fingerprint(nbcaDetails.getSha256Fingerprint());
        // The numeric serial number is shown as a hex string.
        nbcaCertDetails.setSerialNumber(
                CertificateInfo.getHexStringFromLong(nbcaDetails.getSerialNumber()));
        nbcaCertDetails.setSubjectCN(nbcaDetails.getSubjectCN());
        nbcaCertDetails.setSubjectOU(nbcaDetails.getSubjectOU());
        nbcaCertDetails.setSubjectName(nbcaDetails.getSubjectName());
        nbcaCertDetails.setKeySize(nbcaDetails.getKeySize());
        nbcaCertDetails.setState(nbcaDetails.getState());

        // Stored validity times are epoch milliseconds, converted to java.sql.Date values. A null
        // notBefore or notAfter throws here.
        Date notBefore = new Date(nbcaDetails.getNotBefore().longValue());
        nbcaCertDetails.setNotBefore(notBefore);

        Date notAfter = new Date(nbcaDetails.getNotAfter().longValue());
        nbcaCertDetails.setNotAfter(notAfter);
    }

    /**
     * This function initiates the CyviRa CA migration. This operation cannot
     * succeed once a new CA has been activated. The X.509 certificate of the newly
     * generated key is used to register the CA in NBDB. To check whether the operation
     * was successful, the CA migration status is checked with the help of VxAT.
     *
     * @param requestDto which has the new key size.
     * @param auditReasonHeader
     * @return This function returns the certificate details of the new CA in the form an
     *         object of NbcaInitiateCAMigrationResponseDto class
     * @throws NbcaInitiateCAMigrationException
     * @throws NbcaInitiateAfterActivateException
     * @throws NbcaInvalidStatePostInitiateException
     * @throws NbcaPostInitGetMigrationSummaryException
     * @throws NbcaGetMigrationSummaryException
     */
    @Override
    public synchronized NbcaInitiateCAMigrationResponseDto initiateCAMigration(
            NbcaInitiateCAMigrationRequestDto requestDto, final String auditReasonHeader)
            throws NbcaInitiateCAMigrationException, NbcaInitiateAfterActivateException,
            NbcaInvalidStatePostInitiateException, NbcaPostInitGetMigrationSummaryException,
            NbcaGetMigrationSummaryException {
        LOGGER.entering("NBCA Migration: Initiate CA Migration");

        /*** 1) Check if migration can be initiated ***/
        // Fetch the current migration status
        AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
        // Without a summary from nbatd, nothing is changed and the call fails at once.
        if (null == atMigrationStatus) {
            LOGGER.error(LOG_PREFIX + "Unable to fetch NBCA migration summary from nbatd");
            throw new NbcaGetMigrationSummaryException();
        }

        // If one NBCA is already activated, then don't allow re-initiation
        if (atMigrationStatus.getMigrationStatus() == NbcaMigrationStatus.ACTIVATED.getId()) {
            LOGGER.exiting(LOG_PREFIX
                    + "The current NBCA is in activated state, hence a new migration cannot be initiated");
            throw new NbcaInitiateAfterActivateException();
        }

        AuditUserIdentity userIdentity = new AuditUserIdentity();
        // Set the user for audit record
        userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());

        // Initiate NBCA migration
        NbcaInitiateCAMigrationResponseDto newCA = new NbcaInitiateCAMigrationResponseDto();
        // A null certificate from VxAT means initiation failed. A failure audit is written with
        // the requested key size before throwing.
        String caCert = vxATPlugin.initiateCAMigration(requestDto.getKeySize());
        if (caCert == null) {
            LOGGER.error(LOG_PREFIX + "VxAT is unable to successfully initiate CA migration");

            // Failure audit
            nbcaMigrationAudit.auditNbcaMigrationInitiateCAMigrationFailure(userIdentity,
                    requestDto.getKeySize(), auditReasonHeader);
            throw new NbcaInitiateCAMigrationException(requestDto.getKeySize());
        }

        X509CertificateData x509cert = new X509CertificateData();
        try {
            x509cert.setDataFromCertificate(caCert);
        } catch (UnsupportedEncodingException | CertificateException e) {
            LOGGER.error(LOG_PREFIX + "Failed to parse CA certificate. exception: "
                    + e.getMessage(), e);
            // A certificate returned by VxAT that cannot be parsed ends the call with
            // GenericCAException code 5958. No audit record is written for this failure, and the
            // database has not yet been changed.
            throw new GenericCAException(5958,
                    new LocalizableMessage("security.error.cacertificate.CAParseFailed",
                            new String[] { String.valueOf(e.getMessage()) }));
        }

        // Update DB
        NbcaMigrationOperation operation;
        // A principal of type CERTIFICATE records the migration as automatic, and any other
        // principal records it as manual. The chosen operation drives the trust database update
        // that follows.
        if (shiroSubjectManager.getPrincipalType() == PrincipalType.CERTIFICATE) {
            operation = NbcaMigrationOperation.AUTO_INITIATE_MIGRATION;
        }
        else {
            operation = NbcaMigrationOperation.MANUAL_INITIATE_MIGRATION;
        }
        // This trust database update runs after VxAT has produced the new CA certificate and it
        // has parsed. A failure at either step leaves the database untouched.
        nbcaDBUpdate.setupTrustDBUpdate(operation);

        newCA.setCertDetails(x509cert, NbcaState.ACTIVE);

        // completed DB transaction successfully, clear the hostRenewalStatus table
        hostRenewalStatusRepository.deleteAll();

        //start cert renew operation
        boolean renewStatus = nbCertRenewService.nbCertRenewTaskService(RenewOpsInitiatedType.INITIATED_BY_MIGRATION.getId());
        LOGGER.debug(LOG_PREFIX + "renew certificate task status is: " + renewStatus);
        if(!renewStatus)
        {
            LOGGER.debug(LOG_PREFIX + "renew operation failed, start scheduler for certificate renew operation.");
            NBCertRenewByMigrationListener certRenewInvoker = getNBCertRenewByMigrationListenerObj();
            LOGGER.debug(LOG_PREFIX + "starting the scheduler...");
            certRenewInvoker.contextInitialized();
        }
        else
        {
            LOGGER.debug(LOG_PREFIX + "successfully renewed nbwesvc/nbca/tomcat certificate.");
        }

        /*** Verify if migration is initiated successfully ***/
        // Fetch the current migration status
        atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
        if (null == atMigrationStatus) {
            LOGGER.error(LOG_PREFIX + "Unable to fetch NBCA migration summary from nbatd");
            throw new NbcaPostInitGetMigrationSummaryException();
        }

        // If migration state is not INITIATED next, then fail the operation
        if (atMigrationStatus.getMigrationStatus() != NbcaMigrationStatus.INITIATED.getId()) {
            String atMigrationStatusStr = NbcaMigrationStatus
                    .fromId(atMigrationStatus.getMigrationStatus()).getName();
            LOGGER.error(LOG_PREFIX + "Expected NBCA Migration Status = " + NbcaMigrationStatus.INITIATED.getName()
                    + " but actual Migration Status = " + atMigrationStatusStr);
            throw new NbcaInvalidStatePostInitiateException();
        }

        // Add audit
        nbcaMigrationAudit.auditNbcaMigrationInitiateCAMigration(userIdentity,
                requestDto.getKeySize(), auditReasonHeader, newCA.getNbcaCertDetails());

        LOGGER.exiting(newCA);
        return newCA;
    }

    /**
     * This function activates the recently initiated CA migration. For this to be done,
     * all the hosts need to be running with the trustVersion specified during the
     * migration initiation. Else this operation will fail and the error message will have
     * the information about the number of such host nodes that are not yet upgraded.
     *
     * @param auditReasonHeader
     * @param force
     * @throws NbcaActivationException
     * @throws NbcaInvalidStatePreActivateException
     * @throws NbcaInvalidStatePostActivateException
     * @throws NbcaPostActiGetMigrationSummaryException
     * @throws NbcaGetMigrationSummaryException
     * @throws NbcaMigrationNotInProgressException
     * @throws NbcaActivateTrustPendingException
     */
    @Override
    public synchronized void activateNewCA(final String auditReasonHeader, final boolean force)
            throws NbcaActivationException, NbcaInvalidStatePreActivateException,
            NbcaInvalidStatePostActivateException, NbcaPostActiGetMigrationSummaryException,
            NbcaGetMigrationSummaryException, NbcaMigrationNotInProgressException,
            NbcaActivateTrustPendingException {
        NbcaMigrationSummaryResponseDto nbcaMigrSumRespDtoPre = null;
        try {
            // Both lookup failures, including a root CA missing from CyviRa DB, are reported to
            // the caller as one summary failure.
            nbcaMigrSumRespDtoPre = getNbcaMigrationSummary();
        }
        catch (NbcaCANotFoundInNbException | NbcaGetMigrationSummaryException e) {
            LOGGER.error("Exception occured while fetching Migration summary");
            throw new NbcaGetMigrationSummaryException();
        }

        // If migration summary is not fetched, then fail the operation
        if (null == nbcaMigrSumRespDtoPre) {
            LOGGER.error("Unable to fetch Migration summary");
            throw new NbcaGetMigrationSummaryException();
        }

        // If current migration status is not INITIATED state, then don't allow to
        // activate
        if (nbcaMigrSumRespDtoPre.getCaMigrationStatus() != NbcaMigrationStatus.INITIATED) {
            LOGGER.error(LOG_PREFIX + "Current migration status is "
                    + nbcaMigrSumRespDtoPre.getCaMigrationStatus().getName());
            LOGGER.error(LOG_PREFIX + "Cannot proceed with activation of New CA");
            throw new NbcaInvalidStatePreActivateException();
        }

        // If there are any hosts whose trust version has not been updated to
        // latest
        if (!force) {
            // Count the hosts whose trust version hasn't been updated to latest
            int pendingHostCount = getHostsPendingTrustPropagation().size();

            if (pendingHostCount != 0) {
                LOGGER.error(LOG_PREFIX + "There are " + pendingHostCount
                        + " in the domain with pending trustversion propogation");
                throw new NbcaActivateTrustPendingException(pendingHostCount);
            }
        }

        // This reads the CA record before activation, because after activation the summary points
        // at a different root CA. Both the before and after records go into the success audit.
        NbcaDetails nbcaDetailsPreActv = nbcaDetailsRepository
                .findByFingerprint(nbcaMigrSumRespDtoPre.getFingerprint());
        AuditUserIdentity userIdentity = new AuditUserIdentity();
        // Set the user for audit record
        userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());

        // A false result from VxAT is audited as a failure and throws before the CRL, renewal or
        // database steps run.
        if (!vxATPlugin.activateCAMigration()) {
            LOGGER.error(LOG_PREFIX + "VxAT is unable to successfully activate CA migration");
            nbcaMigrationAudit.auditNbcaMigrationActivateNewCAFailure(userIdentity,
                    auditReasonHeader);
            throw new NbcaActivationException();
        }
        LOGGER.debug(LOG_PREFIX + "Activation of new CA is successful");       
        // To Get/Generate the new CRL.
        try {
            crlServiceImpl.getCRL(true);
        } catch (CRLPkixUnavailableException e) {
            LOGGER.error(LOG_PREFIX + "Exception occured: ", e);
        }

        // completed DB transaction successfully, clear the hostRenewalStatus table
        hostRenewalStatusRepository.deleteAll();

        //start cert renew operation
        boolean renewStatus = nbCertRenewService.nbCertRenewTaskService(RenewOpsInitiatedType.INITIATED_BY_MIGRATION.getId());
        LOGGER.debug(LOG_PREFIX + "renew certificate task status is: " + renewStatus);
        if(!renewStatus)
        {
            LOGGER.debug(LOG_PREFIX + "renew operation failed, start scheduler for certificate renew operation.");
            NBCertRenewByMigrationListener certRenewInvoker = getNBCertRenewByMigrationListenerObj();
            LOGGER.debug(LOG_PREFIX + "starting the scheduler...");
            certRenewInvoker.contextInitialized();
        }
        else
        {
            LOGGER.debug(LOG_PREFIX + "successfully renewed nbwesvc/nbca/tomcat certificate.");
        }

        /*** Verify if migration is activated successfully ***/
        NbcaMigrationSummaryResponseDto nbcaMigrSumRespDtoPost = null;
        try {
            // The summary is read again after activation. Its fingerprint gives the new active CA
            // record for the audit, and its status must be ACTIVATED.
            nbcaMigrSumRespDtoPost = getNbcaMigrationSummary();
        }
        catch (NbcaCANotFoundInNbException | NbcaGetMigrationSummaryException e) {
            LOGGER.error("Exception occured while fetching Migration summary");
            throw new NbcaPostActiGetMigrationSummaryException();
        }

        if (null == nbcaMigrSumRespDtoPost) {
            LOGGER.error(LOG_PREFIX + "Unable to fetch Migration summary");
            throw new NbcaPostActiGetMigrationSummaryException();
        }

        NbcaDetails nbcaDetailsPostActv = nbcaDetailsRepository
                .findByFingerprint(nbcaMigrSumRespDtoPost.getFingerprint());
        // If migration state is not ACTIVATED next, then fail the operation
        if (nbcaMigrSumRespDtoPost.getCaMigrationStatus() != NbcaMigrationStatus.ACTIVATED) {
            LOGGER.error(LOG_PREFIX + "ActivateCA failed." + "Expected Migration Status is: "
                    + NbcaMigrationStatus.ACTIVATED.getName() + ", Actual Migration Status is: "
                    + nbcaMigrSumRespDtoPost.getCaMigrationStatus().getName());
            throw new NbcaInvalidStatePostActivateException();
        }

        nbcaMigrationAudit.auditNbcaMigrationActivateNewCA(userIdentity, auditReasonHeader,
                nbcaDetailsPreActv, nbcaDetailsPostActv);
    }

    /**
     * This function is to make last call to Nbatd to complete the NBCA migration
     *
     * @param auditReasonHeader
     * @param force
     * @throws NbcaMigrationCompleteException
     * @throws NbcaMigrationNotInProgressException
     * @throws NbcaInvalidStatePreCompleteException
     * @throws NbcaInvalidStatePostCompleteException
     * @throws NbcaGetMigrationSummaryException
     * @throws NbcaPostCompltGetMigrationSummaryException
     * @throws NbcaCompleteRenewalPendingException
     */
    @Override
    public synchronized void migrationComplete(final String auditReasonHeader, final boolean force)
            throws NbcaMigrationCompleteException, NbcaMigrationNotInProgressException,
            NbcaInvalidStatePreCompleteException, NbcaInvalidStatePostCompleteException,
            NbcaGetMigrationSummaryException, NbcaPostCompltGetMigrationSummaryException,
            NbcaCompleteRenewalPendingException {
        // Fetch the current migration status
        AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();

        if (null == atMigrationStatus) {
            LOGGER.error(LOG_PREFIX + "Unable to fetch NBCA migration summary from nbatd");
            throw new NbcaGetMigrationSummaryException();
        }

        // If migration state is not activated, then fail the operation
        if (atMigrationStatus.getMigrationStatus() != NbcaMigrationStatus.ACTIVATED
                .getId()) {
            String atMigrationStatusStr = NbcaMigrationStatus
                    .fromId(atMigrationStatus.getMigrationStatus()).getName();
            LOGGER.exiting(LOG_PREFIX + "Cannot complete the NBCA migration as the expected migration state = "
                    + NbcaMigrationStatus.ACTIVATED.getName() + ", but the actual migration state = "
                    + atMigrationStatusStr);

            throw new NbcaInvalidStatePreCompleteException();
        }

        // If one or more hosts are pending for a renewal operation
        if (!force) {
            HostDB client = hostDBFactory.create();

            int hostsPendingRenewal = client.getHostsPendingRenewalCount();
            // Check if the pending hosts are there for renewal operations
            if (hostsPendingRenewal != 0) {
                LOGGER.error(LOG_PREFIX + "There are " + hostsPendingRenewal
                        + " hosts pending renewal");
                throw new NbcaCompleteRenewalPendingException(hostsPendingRenewal);
            }
        }

        AuditUserIdentity userIdentity = new AuditUserIdentity();
        // Set the user for audit record
        userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());

        // The VxAT completion runs before configureCerts and before the trust database update. If
        // VxAT fails, neither of those runs.
        if (!vxATPlugin.completeCAMigration()) {
            LOGGER.error(LOG_PREFIX + "VxAT is unable to complete the NBCA migration.");
            nbcaMigrationAudit.auditNbcaMigrationCompleteFailure(userIdentity, auditReasonHeader);
            throw new NbcaMigrationCompleteException();
        }
        LOGGER.debug(LOG_PREFIX + "Activation of new CA is successful");

        // Start configureCerts execution operation
        boolean configCertsStatus = nbCertRenewService.runConfigureCerts();
        LOGGER.debug((LOG_PREFIX + "configureCerts execution task status is: " + configCertsStatus));
        if(!configCertsStatus)
        {
            LOGGER.debug(LOG_PREFIX + "configureCerts execution operation failed, start scheduler for certificate renew operation.");
            NBCertRenewByMigrationListener configureCertsInvoker = getNBCertRenewByMigrationListenerObj();
            LOGGER.debug(LOG_PREFIX + "starting the scheduler...");
            configureCertsInvoker.contextInitialized();
        }
        else
        {
            LOGGER.debug(LOG_PREFIX + "successfully executed configureCerts script.");
        }

        // Update trustdb for the completed CA migration.
        nbcaDBUpdate.setupTrustDBUpdate(NbcaMigrationOperation.MIGRATION_COMPLETE);

        /*** Verify if migration is completed successfully ***/
        atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();

        if (null == atMigrationStatus) {
            LOGGER.error(LOG_PREFIX + "Unable to fetch NBCA migration summary from nbatd");
            throw new NbcaPostCompltGetMigrationSummaryException();
        }

        // If migration state is not in proper state, then fail the operation
        if (atMigrationStatus.getMigrationStatus() != NbcaMigrationStatus.NO_MIGRATION
                .getId()) {
            String atMigrationStatusStr = NbcaMigrationStatus
                    .fromId(atMigrationStatus.getMigrationStatus()).getName();
            LOGGER.exiting(LOG_PREFIX + "NBCA migration not completed successfully. "
                    + "Expected NBCA Migration Status at the end of migration complete = "
                    + NbcaMigrationStatus.NO_MIGRATION.getName()
                    + ", but the actual migration state = " + atMigrationStatusStr);
            throw new NbcaInvalidStatePostCompleteException();
        }

        nbcaMigrationAudit.auditNbcaMigrationComplete(userIdentity, auditReasonHeader);
    }

    /**
     * This function is responsible for the decommissioning of the CA being passed as
     * input to the function. Only a CA in the abandoned state can be decommissioned.
     * The database is updated first; in the next step, it tries to deregister the CA
     * from the VxAT key database.
     *
     * @param fingerprint Fingerprint of the CA to be decommissioned
     * @param auditReasonHeader
     * @throws NbcaDecommissionException
     * @throws NbcaCANotFoundException
     * @throws NbcaDecomCAInvalidStateException
     */
    @Override
    public synchronized void decommissionCA(String fingerprint,
            final String auditReasonHeader)
            throws NbcaDecommissionException, NbcaCANotFoundException,
            NbcaDecomCAInvalidStateException {
        NbcaDetails nbcaDetails = null;
        // Same length rule as getCAWithFingerprint: 59 characters is 20 SHA-1 bytes as hex with 19
        // colons between them. Every other length is treated as SHA-256, and an unknown value ends
        // in NbcaCANotFoundException below.
        if (fingerprint.length() == 59) { // To check the fingerprint provided is SHA-256
                                          // or SHA-1
            nbcaDetails = nbcaDetailsRepository.findByFingerprint(fingerprint);
        } else {
            nbcaDetails = nbcaDetailsRepository.findBySha256Fingerprint(fingerprint);
        }
        if (nbcaDetails == null) {
            LOGGER.error(LOG_PREFIX + "CA not found with fingerprint " + fingerprint);
            throw new NbcaCANotFoundException(fingerprint);
        }

        NbcaState caState = nbcaDetails.getState();
        // Only an ABANDONED CA can be decommissioned, so ACTIVE CAs and CAs in any other state are
        // rejected before anything changes.
        if (!(caState.equals(NbcaState.ABANDONED))) {
            LOGGER.error(LOG_PREFIX + "CA with fingerprint " + fingerprint
                    + " found with inappropriate current state "
                    + caState.getName() + " to proceed for decommissioning");
            throw new NbcaDecomCAInvalidStateException(fingerprint, caState.getName());
        }

        // The audit user is resolved from the current principal before the database change, so
        // both success and failure audits carry it.
        AuditUserIdentity userIdentity = new AuditUserIdentity();
        // Set the user for audit record
        userIdentity.setAuditUserFromPrincipaleName(shiroSubjectManager.getPrincipal());

        // The database is updated before VxAT deregistration. Only a database failure aborts the
        // decommission, with a failure audit and NbcaDecommissionException; the wrapped cause is
        // kept.
        try {
            nbcaDBUpdate.decommissionDBUpdate(nbcaDetails);
        } catch (Exception e) {
            LOGGER.error(
                    LOG_PREFIX + "Error while performing database update for decommissioning",
                    e);
            nbcaMigrationAudit.auditNbcaDecommissionCAFailure(userIdentity, fingerprint,
                    auditReasonHeader);
            throw new NbcaDecommissionException(fingerprint, e);
        }
        LOGGER.debug(LOG_PREFIX + "Specified NBCA is decommissioned successfully");

        // After successful database operation and if VxAT fails to deregister the key
        // from key database or key database does not has the entry then no need to throw
        // an exception.
        String caCertificate = nbcaDetails.getCertificate();
        // A false result here is only logged. The CA is already decommissioned in the database,
        // and the success audit below is still written.
        if (!vxATPlugin.decommissionCA(caCertificate)) {
            LOGGER.error(LOG_PREFIX + "VxAT is unable to decommission/deregister a CA");
        }

        nbcaMigrationAudit.auditNbcaDecommissionCA(userIdentity, fingerprint,
                auditReasonHeader);
    }

    /**
     * This function is responsible for obtaining the details of hosts whose trust version
     * has not been updated to the latest version. It finds the latest trustVersions
     * starting from the last initiated trustVersion and finds the hosts that are not in
     * these trustVersions.
     *
     * @return This function returns a list of NbcaGetHostsPendingTrustPropagation object
     *         which has the details about the hosts with its corresponding trust version
     *         details.
     */
    @Override
    public List<NbcaGetHostsPendingTrustPropagation> getHostsPendingTrustPropagation() {
        boolean isMigration = false;
        List<NbcaGetHostsPendingTrustPropagation> hostsPendingTrustPropagation =
                new ArrayList<>();

        // The migration state is read before the trust version query. An empty trust version list
        // is acceptable only when no migration is running.
        if (isNBCAMigrating()) {
            isMigration = true;
        }

        /*** Find the latest trustVersions ***/
        List<String> trustVersionDetails = trustVersionDetailsRepository
                .findAllLatestTrustVersionFromLastInitiatedVersion();

        // An empty list while a migration is in progress means the trust version data is
        // inconsistent, so a GenericException is thrown instead of reporting zero pending hosts.
        if (trustVersionDetails.isEmpty()) { // Returns empty list when no CA migration in
                                             // progress
            if (isMigration) {
                // This is to check the trustVersion hashes list cannot be empty when
                // migration in progress.
                LOGGER.error(LOG_PREFIX + "CA Migration is in progress, trustVersion list of last"
                        + " initiated trustVersion to latest trustVersion must not emtpy.");
                throw new GenericException(new LocalizableMessage(
                        "security.error.nbca.NoLatestInitiateTrustVersionExist"));
            }

            return hostsPendingTrustPropagation; // returns empty host list;
        }

        /*** Find the hosts not in the latest trustVersions ***/
        HostDB client = hostDBFactory.create();
        // The result replaces the empty list created above and is returned as HostDB gives it.
        hostsPendingTrustPropagation = client
                .getHostsNotInLatestTrustVersion(trustVersionDetails);

        return hostsPendingTrustPropagation;
    }

    /**
     * This function requests for the NBCA migration with the help of VxAT and returns the
     * migration summary
     * 
     * @return This function returns the migration summary of the recently initiated CA
     *         migration in the form of NbcaMigrationSummaryResponseDto
     */
    @Override
    public NbcaMigrationSummaryResponseDto getNbcaMigrationSummary()
            throws NbcaCANotFoundInNbException, NbcaGetMigrationSummaryException {
        // Fetch the current migration status
        AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
        if (null == atMigrationStatus) {
            LOGGER.error(LOG_PREFIX + "Unable to fetch NBCA migration summary from nbatd");
            throw new NbcaGetMigrationSummaryException();
        }

        // The root credential from VxAT is matched against stored certificates ignoring case. The
        // matching record supplies the fingerprint for the summary.
        String certificate = atMigrationStatus.getRootCred();
        LOGGER.debug("Finding fingerprint in NBDB for CA: " + certificate);

        NbcaDetails nbcaDetails = nbcaDetailsRepository
                .findByCertificateIgnoreCase(certificate);
        // The root CA being retrieved through NBAT should exist in the NBDB
        if (null == nbcaDetails) {
            LOGGER.error(LOG_PREFIX + "Active CA does not exist in CyviRa DB");
            throw new NbcaCANotFoundInNbException();
        }

        return new NbcaMigrationSummaryResponseDto(nbcaDetails.getFingerprint(),
                NbcaMigrationStatus.fromId(atMigrationStatus.getMigrationStatus()),
                certificate);
    }

    /**
     * This function is to check whether CA migration is in progress or in no migration
     * state
     * 
     * @return This function returns true if migration is in progress and returns false if
     *         there is no migration
     */
    private boolean isNBCAMigrating() {
        AtMigrationStatus atMigrationStatus = vxATPlugin.getNbcaMigrationSummary();
        // Every status other than NO_MIGRATION counts as migrating, including INITIATED and
        // ACTIVATED.
        if (atMigrationStatus
                .getMigrationStatus() == NbcaMigrationStatus.NO_MIGRATION.getId()) {
            LOGGER.exiting(LOG_PREFIX + "CA Migration is not in progress.");
            return false;
        }
        LOGGER.exiting(LOG_PREFIX + "CA Migration is in progress.");
        return true;
    }
    
    /**
     * A new listener instance is created on each call, and each fallback path starts its own
     * scheduler.
     */
    public NBCertRenewByMigrationListener getNBCertRenewByMigrationListenerObj()
    {
        return new NBCertRenewByMigrationListener();
    }

}
