/*
 * Keeps the table that binds externally signed certificates to host IDs and drives enrollment
 * against it. A property read through isCommonNameECAIdentity decides, on each call, whether
 * records are found by the certificate's common name or by a subject name normalized with
 * X500Principal. Enrollment first runs a CRL check. enrollCertificate then resolves the host ID,
 * validates the request and returns early on a dry run. Otherwise, under a per-host-ID or
 * per-subject lock, it adds the host to the host DB if needed and saves the record. The validators
 * share state only through the CertificateRequestContext, so their order matters, and most
 * rejections audit a dry-run or real-run code before throwing.
 */
package com.cyvira.security.certificate.service;

import com.cyvira.common.ConnectToServiceManager;
import com.cyvira.common.exception.CRLCheckFailedException;
import com.cyvira.common.util.CRLCheckUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.audit.CertificateAudit;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.beans.CertEnrollmentResponseDto;
import com.cyvira.security.certificate.beans.ECACertificateReturnData;
import com.cyvira.security.certificate.beans.ExternalCertDto;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryRequest;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryResponse;
import com.cyvira.security.certificate.beans.HostDbInfo;
import com.cyvira.security.certificate.beans.HostDbInfoResponse;
import com.cyvira.security.certificate.crl.exception.CRLException;
import com.cyvira.security.certificate.crl.exception.CRLUnavailableException;
import com.cyvira.security.certificate.dao.repositorycache.IExternalCertRepositoryCacheLayer;
import com.cyvira.security.certificate.dao.table.ExternalCertInfo;
import com.cyvira.security.certificate.exception.CertificateIDDoesNotExistException;
import com.cyvira.security.certificate.exception.CertificateSecurityException;
import com.cyvira.security.certificate.exception.SubjectNameFormatException;
import com.cyvira.security.certificate.hostdbclient.HostDB;
import com.cyvira.security.certificate.hostdbclient.HostDBFactory;
import com.cyvira.security.certificate.util.CertCommonUtil;
import com.cyvira.security.certificate.util.CertUtil;
import com.cyvira.security.certificate.util.RequestUtils;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.property.service.PropertyService;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.naming.InvalidNameException;
import javax.security.auth.x500.X500Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose injected collaborators hold all shared state; this class itself keeps only the
 * static keyword map, which is filled once at class load and afterwards only read.
 */
@Service
public class ExternalCertServiceImpl implements ExternalCertService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ExternalCertServiceImpl.class);
    /**
     * Fully qualified class name plus a space, prepended to most log messages; some debug and
     * error lines in validation, SAN mapping, saving and CRL checking are logged without it.
     */
    private static final String LOG_PREFIX = ExternalCertServiceImpl.class.getName() + " ";
    /**
     * Extra attribute keywords, each mapped to a dotted OID string, handed to the
     * X500Principal(String, Map) constructor so subject names that spell these attributes by
     * keyword can be parsed. Subject names written by createExternalCertToHostIdMapping and
     * updateSubjectAndResetExternalCertInfo, and those queried by findExternalCertBySubjectName,
     * all pass through this map and X500Principal.toString, so the written and queried strings
     * take the same form.
     */
    private static final Map<String, String> CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP = new HashMap();

    /**
     * Runs once when the class loads, before any instance method can parse a subject name with the
     * map.
     */
    static
    {
        // Additional attribute keywords accepted when parsing subject names
        CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP.put("GENERATIONQUALIFIER", "2.5.4.44");

        // Supporting Title and other additional attributes in subject names
        CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP.put("TITLE", "2.5.4.12");
        CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP.put("GN", "2.5.4.42");
        CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP.put("SN", "2.5.4.4");

        CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP.put("PSEUDONYM", "2.5.4.65");
    }

    /**
     * Records success and failure audit events; failure calls take a numeric code, and each
     * rejection below picks one code for a dry run and another for a real enrollment.
     */
    @Autowired
    private CertificateAudit certificateAudit;

    /**
     * Cache-backed access to the external certificate table; every read, save, update and delete
     * in this class goes through it, including the common-name to host ID lookups.
     */
    @Autowired
    private IExternalCertRepositoryCacheLayer externalCertRepositoryCacheLayer;

    /**
     * Supplies per-key lock objects, master-request validation, the host-prefix check and the
     * master host and server IDs used in enrollment responses.
     */
    @Autowired
    private CertCommonUtil certCommonUtil;

    /**
     * Invalidates a host's tokens after its mapping is deleted or reset; its failures are only
     * logged by logoutHostByUUID.
     */
    @Autowired
    private LogoutService hostLogoutService;

    /**
     * Creates HostDB clients; this class calls create() anew for each lookup and stores the
     * enrollment client on the request context, where later steps reuse it.
     */
    @Autowired
    private HostDBFactory hostDBFactory;

    /**
     * Extracts subject, issuer, serial number, fingerprint and validity dates from an
     * X509Certificate in updateECACertificateData.
     */
    @Autowired
    private RequestUtils reqUtil;

    /**
     * Runs the revocation check over the request's certificate chain.
     */
    @Autowired
    private CRLCheckUtil crlCheckUtil;

    /**
     * Source of the external-certificate identity setting read by isCommonNameECAIdentity.
     */
    @Autowired
    private PropertyService propertyService;

    /**
     * Derives a common name from a subject name string for the common-name lookups.
     */
    @Autowired
    private CertUtil certUtil;

    /**
     * Runs once after injection. Only in common-name mode does it ask the repository layer to
     * enable and fill the common-name cache. A failure there is logged and swallowed, so the bean
     * still starts, but the common-name lookups used across this class may then not work.
     * Exceptions from isCommonNameECAIdentity itself are outside the try and propagate.
     */
    @PostConstruct
    public void populateCommonNameToHostIdCache() throws InvalidNameException, InterruptedException
    {
        if(isCommonNameECAIdentity())
        {
            LOGGER.debug(LOG_PREFIX + "Populating Common name (CN) cache from database.");
            try
            {
                externalCertRepositoryCacheLayer.enableCommonNameCache(true);
            }
            catch (Exception e)
            {
                LOGGER.error(LOG_PREFIX + "Failed to populate cache, some of the service function wil not " + "work properly. "
                        + "Exception:" + e.toString());
            }
        }
    }

    /**
     * Returns at most one record when a subject name is given and the whole table otherwise. It
     * runs in a read-only READ_COMMITTED transaction that joins any caller transaction. A null or
     * empty subject name counts as no filter, so it returns all records rather than none.
     */
    @Override
    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    public List<ExternalCertInfo> getExternalCertInfo(CertDto certDto)
            throws InvalidNameException, InterruptedException 
    {
        LOGGER.info(LOG_PREFIX + "Entering getExternalCertInfo, certDto: [" + certDto + "].");
        List<ExternalCertInfo> externalCertInfo;

        //To check whether any filter is given or not.
        if (certDto.getSubjectName() != null && !certDto.getSubjectName().isEmpty())
        {
        	// In common-name mode only the CN that certUtil extracts is compared, so two subjects
        	// that differ in other attributes but share a CN resolve to the same record.
        	if(isCommonNameECAIdentity()) 
        	{
        		String commonName = certUtil.getCommonNamefromSubjectName(certDto.getSubjectName());
        		externalCertInfo = findExternalCertByCommonName(commonName);
        	}
        	else
        	{
                // Subject mode normalizes the given name before querying; a malformed name
                // surfaces as SubjectNameFormatException.
                externalCertInfo = findExternalCertBySubjectName(certDto.getSubjectName());
        	}
        	
            // In common-name mode duplicates have already thrown GenericException inside
            // findExternalCertByCommonName, so this 5904 check acts on subject mode; zero or one
            // record passes through unchanged.
            validateCertResponse(externalCertInfo);
        }
        else
        {
            // No count check here, since the unfiltered list may hold any number of records.
            externalCertInfo = externalCertRepositoryCacheLayer.findAllExternalCertsRecords();
        }

        LOGGER.info(LOG_PREFIX + "Exiting getExternalCertInfo, record size: [" + externalCertInfo.size() + "]");
        return externalCertInfo;
    }

    /**
     * Wraps the ID in a CertDto and reuses getExternalCertInfo, so the identity-mode rules and
     * duplicate checks of that method apply here too. The first record of the result is wrapped
     * for the caller; an empty result throws EntityDoesnotExistException 5998.
     */
    @Override
    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED,  rollbackFor = Exception.class)
    public ECACertificateReturnData getExternalCertByCertificateId(String certificateId)
        throws EntityDoesnotExistException, InvalidNameException, InterruptedException
    {
        LOGGER.info(LOG_PREFIX + "Entering getExternalCertByCertificateId, certifictae Id: [" + certificateId + "].");
        CertDto certDto = new CertDto(certificateId, null);
        List<ExternalCertInfo> externalCert = getExternalCertInfo(certDto);
        if(externalCert == null || externalCert.isEmpty())			
        	throw new EntityDoesnotExistException(5998);
        
        return new ECACertificateReturnData(externalCert.get(0));
        
    }

    /**
     * Method to enroll an externally signed certificate
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     * @return {@link CertEnrollmentResponseDto} which is returned to API layer
     */
    @Override
    public CertEnrollmentResponseDto enrollCertificateService(CertificateRequestContext certRequestCtx)
            throws InterruptedException
    {
        // Persistence happens inside enrollCertificate; the SAN mappings and the success audit run
        // only after it returns without throwing.
        LOGGER.info(LOG_PREFIX + "Entering enrollCertificateService, host: [" + certRequestCtx.getHostName() + "].");

        // The revocation check runs first, so a revoked or uncheckable certificate is audited and
        // rejected before any table lookup, host DB call or lock. A missing or empty chain skips
        // the check.
        validatingCertificateRevocationStatus(certRequestCtx);

        CertEnrollmentResponseDto certResponse = enrollCertificate(certRequestCtx);

        // Mappings and success audit only for actual enrollment, not for a dry run
        if (!certRequestCtx.getIsDryRun())
        {
            // addSANasMappings logs and swallows its own errors, so a mapping failure leaves the
            // saved enrollment in place and the success audit still runs.
            addSANasMappings(certRequestCtx);
            auditCertificateEnrollmentSuccess(certRequestCtx);
        }

        LOGGER.info(LOG_PREFIX + "Exiting enrollCertificateService, host: [" + certRequestCtx.getHostName() + "].");
        return certResponse;

    }

    /**
     * This method enrolls an externally signed certificate
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     * @return {@link CertEnrollmentResponseDto} which is returned to API layer
     */
    @Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    public CertEnrollmentResponseDto enrollCertificate(CertificateRequestContext certRequestCtx)
            throws InterruptedException
    {
        // Resolves which host the certificate belongs to and validates the request against the
        // host DB and the external certificate table. Unless it is a dry run, it then writes the
        // record under a lock. A dry run returns the empty pre-check response right after
        // validation, so no lock is taken, no host is added and nothing is saved.
        LOGGER.info(LOG_PREFIX + "Entering enrollCertificate (Save), host: [" + certRequestCtx.getHostName() + "].");

        CertEnrollmentResponseDto certResponse = null;

        // Must run before the branch: it stores on the context the host ID of any existing record
        // for this certificate and rejects more than one matching record.
        populateHostIdFromExternalCertDB(certRequestCtx);

        // Two paths. Either the request itself carries a host ID, which is checked only for a
        // mismatch, or the host ID must be worked out from the host DB by host name and from the
        // external certificate table.
        if (certRequestCtx.isHostIdBasedOnRequest())
        {
            validateAuthorizedHostIdEnrollRequest(certRequestCtx);
            if (certRequestCtx.getIsDryRun())
            {
                LOGGER.debug(LOG_PREFIX + "Returning success for enrollment precheck operation");
                return getEnrollCertificatePreCheckSuccessResponse();
            }
            LOGGER.debug(LOG_PREFIX + "Taking lock for host Id: [" + certRequestCtx.getHostIdBasedOnRequest() + "].");
            // certCommonUtil hands out the lock object for this host ID. Synchronizing on it makes
            // concurrent enrollments for that ID inside this JVM run performCertificateEnrollment
            // one at a time, provided equal IDs map to the same object.
            Object lock = this.certCommonUtil.getLockHostID(certRequestCtx.getHostIdBasedOnRequest());
            synchronized (lock)
            {
                certResponse = performCertificateEnrollment(certRequestCtx);
            }

        }
        else
        {
            validateUnAuthorizedHostIdEnrollRequest(certRequestCtx);
            if (certRequestCtx.getIsDryRun())
            {
                LOGGER.debug(LOG_PREFIX + "Returning success for enrollment precheck operation");
                return getEnrollCertificatePreCheckSuccessResponse();
            }
            LOGGER.debug(LOG_PREFIX + "Taking lock on subejct name : [ " + certRequestCtx.getExternalCert().getSubjectName() + " ].");
            // No host ID may exist yet on this path, so the lock is keyed by the certificate's
            // subject name. Two requests for the same new subject then run their host DB add and
            // record save one after the other within this JVM, provided equal names map to the
            // same object.
            Object lock = this.certCommonUtil.getLockSubjectName(certRequestCtx.getExternalCert().getSubjectName());
            synchronized(lock) {
                certResponse = performCertificateEnrollment(certRequestCtx);
            }
        }

        LOGGER.info(LOG_PREFIX + "Exiting enrollCertificate (Save), host: [" + certRequestCtx.getHostName() + "].");
        return certResponse;
    }

    /**
     * Method to populate host id from external certificate database
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private void populateHostIdFromExternalCertDB(CertificateRequestContext certRequestCtx) throws InterruptedException
    {
        LOGGER.info(LOG_PREFIX + "populateHostIdFromExternalCertDB : Populating host ID from external "
                + "certificate Database for host: [" + certRequestCtx.getHostName() + "]." );
        //Find records if subject name is already present in the database, if got no records, then this a enrolement request for new host.
        List<ExternalCertInfo> externalCertRecords = null;
        // Common-name mode looks up by the certificate's CN as held on the context; subject mode
        // normalizes the subject name first.
        if(isCommonNameECAIdentity())
        {
        	externalCertRecords = findExternalCertByCommonName(certRequestCtx.getExternalCert().getCommonName());
        }
        else {
        	externalCertRecords = findExternalCertBySubjectName(certRequestCtx.getExternalCert().getSubjectName());
        }
        
        // In subject mode two or more matching records abort with 5904; in common-name mode
        // findExternalCertByCommonName has already thrown for that case. Neither writes an audit
        // record.
        validateCertResponse(externalCertRecords);
        
        if (externalCertRecords != null && !externalCertRecords.isEmpty()) {
            // The first, and after the check above the only, record supplies the host ID; when
            // none match, the context's value is left as it was.
            certRequestCtx.setHostIdFromExternalCertDB(externalCertRecords.get(0).getHostId());
            LOGGER.debug(LOG_PREFIX + "Host Id found from external certificate record via subect name lookup, ["
                    + certRequestCtx.getHostIdFromExternalCertDB() + "].");
        }
    }

    /**
     * Method to validate the total count of external certificate records with subject name present in the request
     *
     * @param externalCert
     */

    private void validateCertResponse(List<ExternalCertInfo> externalCert)
    {
        //Validating the certificate record count.
        if (externalCert != null && !externalCert.isEmpty() && externalCert.size() > 1)
        {
            // Null, empty and single-record lists pass; a size of two or more logs the whole list
            // and throws InvalidDataExeception 5904.
            LOGGER.error(LOG_PREFIX + "More than one record exists in database with requested subject name and issuer name." + externalCert);
            throw new InvalidDataExeception(5904);
        }
    }

    /**
     * Returns whatever the repository holds for the normalized subject name. Exceptions are
     * translated in catch order. The three Spring transaction and data exceptions are rethrown as
     * new instances of the same type carrying only the message text, so callers can still match on
     * type while the original exception survives only in the log.
     */
    @Transactional(readOnly = true,  isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    private List<ExternalCertInfo> findExternalCertBySubjectName(
            String subjectName) 
    {
        List<ExternalCertInfo> resultList = null;

        try {
            // X500Principal throws IllegalArgumentException on a malformed name, which the catch
            // below turns into SubjectNameFormatException. Its toString form is the query key, so
            // two spellings that parse to the same principal string find the same record.
            X500Principal subjectNameUniquefmt = new X500Principal(subjectName, CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP);
            LOGGER.info(LOG_PREFIX + "Querying for host information with subject name = " + subjectNameUniquefmt.toString());
            resultList = externalCertRepositoryCacheLayer.findBySubjectName(subjectNameUniquefmt.toString());
        }
        catch (DataIntegrityViolationException e)
        {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        }
        catch (CannotCreateTransactionException e)
        {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException(
                    "Database exception occurred, check database connectivity." + e.getMessage());
        }
        catch (TransactionTimedOutException e)
        {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            // This catch must stay ahead of the catch of Exception. The SubjectNameFormatException
            // thrown here is not caught by that later clause, since a catch clause does not handle
            // exceptions thrown from a sibling catch.
            LOGGER.error(LOG_PREFIX + "Subject name is not in proper format." + e);
            LOGGER.error(LOG_PREFIX + e.getMessage());
            throw new SubjectNameFormatException();
        }
        catch (Exception e)
        {
            // Anything else, including unchecked repository errors, becomes a GenericException
            // carrying only the message text.
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }

        return resultList;
    }
    
    /**
     * Package-private lookup by common name with no normalization of the name. The duplicate check
     * applies only while common-name mode is on; in subject mode the list is returned as is,
     * whatever its size. Example: two records with CN web1 in common-name mode log an error and
     * throw GenericException instead of returning two entries.
     */
    List<ExternalCertInfo> findExternalCertByCommonName(String commonName) throws InterruptedException
    {
        List<ExternalCertInfo> resultList = externalCertRepositoryCacheLayer.findExternalCertByCommonName(commonName);
        if(isCommonNameECAIdentity() && resultList.size() > 1)
        	 {
        		LOGGER.error(LOG_PREFIX + "Found more than one record for common name ["+ commonName +"].");
        	 	throw new GenericException("Found more than one record for common name [" + commonName  + "].");
        	 }
        return resultList;
    }

    /**
     * Validates Host ID enroll request for a host, it audits response in all cases
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private void validateAuthorizedHostIdEnrollRequest(CertificateRequestContext certRequestCtx)
    {
        // Used when the request carries a host ID. A mismatch is audited with the host name and
        // subject name as placeholders (1066 on a dry run, 1052 otherwise) and then rejected with
        // 5995. Otherwise the request's host ID becomes the one enrollment uses.
        LOGGER.info(LOG_PREFIX + "Entering validateAutherizedHostIdEnrollRequest: for host: [" + certRequestCtx.getHostName() + "].");
        List<String> placeHolderList;
        if (certRequestCtx.isMismatchInHostIds())
        {
            LOGGER.error(LOG_PREFIX + "Host Ids mismatch, i.e. The host ID that is associated with the certificate"
                    + " to be enrolled is assigned to another host, ["
                    + certRequestCtx + "].");
            placeHolderList = new ArrayList<>();
            placeHolderList.add(certRequestCtx.getHostName());
            placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
            if (certRequestCtx.getIsDryRun())
            {
                // Audit failure for enrollment precheck operation
                certificateAudit.auditCertificateFailOperationWithReason(
                        1066,
                        placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                );
            }
            else
            {
                certificateAudit.auditCertificateFailOperationWithReason(
                        1052,
                        placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                );
            }
            throw new InvalidDataExeception(5995);
        }
        else
        {
            // Setting the host ID for other downstream processing
            certRequestCtx.setHostId(certRequestCtx.getHostIdBasedOnRequest());
            // Runs only after the host ID is set on the context, and receives the audit bean so
            // its own rejections can be audited.
            this.certCommonUtil.validateIfMasterRequest(
				certRequestCtx, 
				this.certificateAudit
			);	
            LOGGER.info(LOG_PREFIX + "Exiting validateAutherizedHostIdEnrollRequest: for host: [" + certRequestCtx.getHostName() + "].");
        }
    }

    /**
     * Method to validate unauthorized host ID enroll request for a host
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private void validateUnAuthorizedHostIdEnrollRequest(CertificateRequestContext certRequestCtx)
            throws InterruptedException
    {
        // Used when the request carries no host ID. The two lookups must run first and in this
        // order: the host DB lookup sets the client, the presence flag and any host ID found by
        // primary name, and the external certificate check then uses that host ID. The outcome
        // depends on whether the host is in the host DB, whether a primary name matched and
        // whether the host name is part of the certificate.
        final String hostName = certRequestCtx.getHostName();
        LOGGER.info(LOG_PREFIX + "validateUnAutherizedHostIdEnrollRequest : Validating enrollment certificate "
                + "request for host: [" + hostName + "].");

        List<String> placeHolderList;

        validatingHostsExistenceInMappingDB(certRequestCtx);

        validatingRecordExistenceInExternalCertDB(certRequestCtx);

        // Host known in the host DB: a primary-name match is needed and the host name must also be
        // in the certificate. Without a match the request fails with 8754 when the name is in the
        // certificate and 8755 when it is not; a match without the name in the certificate fails
        // with 8753.
        if (certRequestCtx.isHostPresentInMappingDB())
        {
            if (certRequestCtx.getHostId() == null || certRequestCtx.getHostId().isEmpty())
            {
                // Host name is not matching with any of the host name primary name
                placeHolderList = new ArrayList<>();
                placeHolderList.add(certRequestCtx.getHostName());
                placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());

                // Dry-run and real-run audits use different codes: 1068/1056 in this branch,
                // 1069/1059 in the else branch.
                if (certRequestCtx.getIsHostNamePartOfCertificate())
                {
                    LOGGER.error(LOG_PREFIX + "Host name doesn't exist as a primary name but host name is a "
                            + "part of certificate, request context: [" + certRequestCtx + "].");

                    if (certRequestCtx.getIsDryRun())
                    {
                        // Audit failure for enrollment precheck operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1068,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    else
                    {
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1056,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    throw new InvalidDataExeception(8754);
                }
                else
                {
                    LOGGER.error(LOG_PREFIX + "Host name doesn't exist as a primary name and host name is not a "
                            + "part of certificate, request context: [" + certRequestCtx + "].");

                    if (certRequestCtx.getIsDryRun())
                    {
                        // Audit failure for enrollment precheck operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1069,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    else
                    {
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1059,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    throw new InvalidDataExeception(8755);
                }
            }
            else
            {
                // A primary-name match together with the host name in the certificate is the only
                // passing case for a host already in the host DB.
                if (certRequestCtx.getIsHostNamePartOfCertificate())
                {
                    LOGGER.debug(LOG_PREFIX + "Host name exists as a primary name and host name is also a "
                            + "part of certificate, host: [" + hostName + "].");
                }
                else
                {
                    LOGGER.error(LOG_PREFIX + "Host name exists as a primary name and host name is not a "
                            + "part of certificate, request context: [" + certRequestCtx + "].");
                    // Host Name matches with primary name but the certificate doesn't have a host name as a part of it
                    placeHolderList = new ArrayList<>();
                    placeHolderList.add(certRequestCtx.getHostName());
                    placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
                    if (certRequestCtx.getIsDryRun())
                    {
                        // Audit failure for enrollment precheck operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1067,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    else
                    {
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1053,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    throw new InvalidDataExeception(8753);
                }
            }
        }
        else
        {
            // Host not in the host DB, so this is a first enrollment. The client is normally
            // already on the context from validatingHostsExistenceInMappingDB; a new one is
            // created only when it is missing.
            if (certRequestCtx.getClient() == null)
            {
                //creating client
                HostDB client = hostDBFactory.create();
                certRequestCtx.setClient(client);
            }
            // Reject the host if it already exists in host DB with a prefix
            if (certCommonUtil.isHostWithPrefixExist(hostName, certRequestCtx.getClient()))
            {
                LOGGER.error(LOG_PREFIX + "Prefix Check: Host " + hostName + " is already exists in hostdb with prefix. ");
                placeHolderList = new ArrayList<>();
                placeHolderList.add(certRequestCtx.getHostName());
                placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
                if (certRequestCtx.getIsDryRun())
                {
                    // Audit failure for enrollment precheck operation
                    certificateAudit.auditCertificateFailOperationWithReason(
                        1074,
                        placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason());
                }
                else
                {
                certificateAudit.auditCertificateFailOperationWithReason(
                        1075,
                        placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                );
                }
                throw new InvalidDataExeception(8763);
            }

            LOGGER.debug("Fresh install: Given host's entry doesn't exist in host DB, host: [" + hostName + "].");

            // Try to validate, if the host is going to enroll for first time into Cyvira and the host name is a part of certificate
            if (certRequestCtx.getIsHostNamePartOfCertificate())
            {
                LOGGER.debug("Host is first time enrolling with CyviRa and host name is a part of certificate, host: [" + hostName + "].");
            }
            else
            {
                // Pick the common name, this will be used as primary name for the host
                if (certRequestCtx.getExternalCert().getCommonName() == null
                        || certRequestCtx.getExternalCert().getCommonName().isEmpty())
                {
                    LOGGER.error(LOG_PREFIX + "CN is not present in certificate, request context: [" + certRequestCtx + "].");
                    placeHolderList = new ArrayList<>();
                    placeHolderList.add(certRequestCtx.getHostName());
                    placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());

                    if (certRequestCtx.getIsDryRun())
                    {
                        // Audit failure for enrollment precheck operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1083,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    else
                    {
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1082,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    throw new InvalidDataExeception(8766);
                }
                else
                {
                    LOGGER.warn(LOG_PREFIX + "Using common name: [" + certRequestCtx.getExternalCert().getCommonName() + "], as primary name instead "
                            + "of host name: [" + hostName + "].");
                    // Overwrites the context's host name, so addHost, the success audit and later
                    // logs use the CN. Example: request host h1 with certificate CN server-a
                    // enrolls as server-a. The local hostName keeps the requested name for the
                    // exit log.
                    certRequestCtx.setHostName(certRequestCtx.getExternalCert().getCommonName());
                }

            }
        }

        // Reached on both passing branches, after the host ID and host name on the context are
        // final.
        this.certCommonUtil.validateIfMasterRequest(
            certRequestCtx, 
            this.certificateAudit
        );

        LOGGER.info(LOG_PREFIX + "validateUnAutherizedHostIdEnrollRequest : Exiting, host: [" + hostName + "].");
    }

    /**
     * Checks the provided hostname existence in the host mapping database
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private void validatingHostsExistenceInMappingDB(CertificateRequestContext certRequestCtx)
    {
        // Creates a fresh client and stores it on the context, replacing any earlier one; this
        // client is the one later used to add the host. Any failure of the host-details call
        // becomes GenericException 8700, with the cause only logged.
        final String hostName = certRequestCtx.getHostName();

        LOGGER.info(LOG_PREFIX + "validatingHostsExistenceInHostDB : Validating if the host has already enrolled "
                + "certificate, host: [" + hostName + "].");
        // creating client
        HostDB client = hostDBFactory.create();
        certRequestCtx.setClient(client);
        HostDbInfoResponse hostDBDetails = null;
        try
        {
            hostDBDetails = certRequestCtx.getClient().getHostDetails(hostName);
        }
        catch (Exception ex)
        {
            LOGGER.error(LOG_PREFIX + "Failed to get host details for host: [" + hostName + "].", ex);
            throw new GenericException(8700);
        }

        // A null response, a null host list and an empty list all mean the host is unknown, so no
        // host ID is set and the first-enrollment path follows.
        if (hostDBDetails == null || hostDBDetails.getHosts() == null || hostDBDetails.getHosts().isEmpty())
        {
            certRequestCtx.setIsHostPresentInMappingDB(false);
            LOGGER.debug(LOG_PREFIX + "Host doesn't have record in mapping DB: [" + hostName + "].");
        }
        else
        {
            LOGGER.info(LOG_PREFIX + "Host [" + hostName + "] exists in hosts database.");
            certRequestCtx.setIsHostPresentInMappingDB(true);

            for (HostDbInfo host : hostDBDetails.getHosts())
            {
                // Matching ignores case and the loop does not stop at the first hit, so with
                // several matching entries the last one's UUID wins. Example: request name NODE1
                // matches an entry node1.
                if (host.getHostName().equalsIgnoreCase(certRequestCtx.getHostName()))
                {
                    certRequestCtx.setHostId(host.getUuid());
                    LOGGER.debug(LOG_PREFIX + "Host Id set from primary name match, " + "[" + certRequestCtx.getHostId() + "].");
                }
            }

            // Entries were returned but none matched by name, so the context is flagged for
            // reissue and host name change; the caller then rejects the request with 8754 or 8755.
            if (certRequestCtx.getHostId() == null)
            {
                LOGGER.info(LOG_PREFIX + "Host name did not match with any existing primary name: [" + hostName + "].");
                certRequestCtx.setCertToBeReissue(true);
                certRequestCtx.setHostNameChanged(true);
            }
        }
        LOGGER.info(LOG_PREFIX + "validatingHostsExistenceInHostDB : Exiting, host: [" + hostName + "].");
    }

    /**
     * Returns true only when the configured identity field equals the COMMON_NAME constant. It
     * first reads the full property set; if that throws, it falls back to a single-key lookup,
     * whose own exceptions are not caught and reach the caller. Nothing is cached, so each call
     * queries propertyService anew and a changed setting takes effect on the next call.
     */
    private boolean isCommonNameECAIdentity() throws InterruptedException
    {
        try
        {
            if (propertyService.getProperties().getExternalCertificateIdentityField() != PropertyConstant.ExternalCertificateIdentityFieldValue.COMMON_NAME
                .intValue())
            {
                return false;
            }
        }
        catch (Exception e)
        {
            LOGGER.debug(LOG_PREFIX + "Exception occurred while checking security properties. Looking for just the" + "required external cert unique"
                    + " identity setting");
            
            if (propertyService.getPropertySettingForKey("EXTERNAL_CERTIFICATE_IDENTITY") != PropertyConstant.ExternalCertificateIdentityFieldValue.COMMON_NAME
                .intValue())
            {
                return false;
            }
        }

        return true;
    }

    /**
     *
     * Searches for given host ID or subject name is present in external cert DB or not If found then set either host Id not changed or subject name not
     * changed
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private void validatingRecordExistenceInExternalCertDB(CertificateRequestContext certRequestCtx) throws InterruptedException
    {
        // Checks the certificate against the record already held for the host ID found by primary
        // name. With no host ID this is a new host or a host name change and nothing is checked,
        // because extCertRecords stays null and the later block is skipped.
        List<ExternalCertInfo> extCertRecords = null;

        List<String> placeHolderList;

        LOGGER.info(LOG_PREFIX + "validatingRecordExistenceInExternalCertDB: Checking cert record via hostID: ["
                + certRequestCtx.getHostName() + "].");

        if (certRequestCtx.getHostId() != null && !certRequestCtx.getHostId().isEmpty())
        {
                    extCertRecords = externalCertRepositoryCacheLayer.findByHostId(certRequestCtx.getHostId());
    
                    // A known host with no record yet must carry its host name in the certificate.
                    // Otherwise the request audits 1067 or 1053 and is rejected with 8753, the
                    // same codes used when a primary-name host lacks its name in the certificate.
                    if ((extCertRecords == null || extCertRecords.isEmpty()) && (false == certRequestCtx.getIsHostNamePartOfCertificate()))
                    {
                        LOGGER.error(LOG_PREFIX + "Host is first time migrating from NBCA to ECA, Needs JWT or "
                                + "manual association of subject with existing host Id or add host name in the "
                                + "subject alternative names of the certificate, ReqCtx: [" + certRequestCtx + "]."
                        );
    
                        placeHolderList = new ArrayList<>();
                        placeHolderList.add(certRequestCtx.getHostName());
                        placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
                    
    					if (certRequestCtx.getIsDryRun())
    					{
    						// Audit failure for enrollment precheck operation
    						certificateAudit
    								.auditCertificateFailOperationWithReason(
    											1067,
    											placeHolderList, 
    											certRequestCtx.getUserIdentity(),
    											certRequestCtx.getAuditReason()
    											);
    					}
    					else
    					{
    						certificateAudit.auditCertificateFailOperationWithReason(
    												1053,
    												placeHolderList, 
    												certRequestCtx.getUserIdentity(),
    												certRequestCtx.getAuditReason());
    					}
                        throw new InvalidDataExeception(8753);
                    }
        }
        else
        {
            // The case of host name change or host migration
            LOGGER.info(LOG_PREFIX + "It is either case of new host or host name change for host: [" + certRequestCtx.getHostName() + "].");
        }

        // Only the first record is compared.
        if (extCertRecords != null && !extCertRecords.isEmpty())
        {
            boolean subjectNameChanged = true;
            // Subject mode compares stored and presented subject names ignoring case. Example:
            // stored CN=a, O=x and presented cn=A, o=X count as unchanged; CN=a, O=y counts as
            // changed.
            if (false == isCommonNameECAIdentity()) 
            {
                 if (extCertRecords.get(0).getSubjectName().equalsIgnoreCase(certRequestCtx.getExternalCert().getSubjectName())) {
                    subjectNameChanged = false;
                 }
            }
            else 
            {
            	// Common-name mode asks which host owns the presented CN. No owner gives 8796 and
            	// another host gives 8797, both without an audit record. Only when the CN belongs
            	// to this same host is the subject treated as unchanged.
            	String hostId = externalCertRepositoryCacheLayer.getHostIdForCommonName(certRequestCtx.getExternalCert().getCommonName());
            	if(null == hostId) {
            		String oldSubjectName =  extCertRecords.get(0).getSubjectName();
            		LOGGER.error(LOG_PREFIX + "ECA Enrolllment failed, as ECA certificate data not present in DB for commonname : " 
            				+ certRequestCtx.getExternalCert().getCommonName() + ", Host ID :" 
            						+ certRequestCtx.getHostId() + "is associated with subject :" + oldSubjectName);
            		throw new InvalidDataExeception(8796);	
            	}
            	else if(!hostId.equals(certRequestCtx.getHostId()))  {
            		   LOGGER.error(LOG_PREFIX + "ECA Enrolllment for hostId : " + certRequestCtx.getHostId() + " failed, ECA certificate with " 
                        + " common name : " + certRequestCtx.getExternalCert().getCommonName() + " is associated with diffrent host with hostID : " +hostId);
            		   throw new InvalidDataExeception(8797);
            	}    			
            	subjectNameChanged = false;
            }
            // The flag is stored before any throw, so the context reflects it even when the
            // request is rejected.
            certRequestCtx.setSubjectNameChanged(subjectNameChanged);
            // A changed subject for a host that already has a record is audited (1070 on a dry
            // run, 1060 otherwise) and rejected with 8756.
            if (subjectNameChanged)
            {
                LOGGER.error(LOG_PREFIX + "Subject name is changing for host, ReqCtx: [" + certRequestCtx + "].");
                
                placeHolderList = new ArrayList<>();
                placeHolderList.add(certRequestCtx.getHostName());
                placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
                if (certRequestCtx.getIsDryRun())
                {
                    // Audit failure for enrollment precheck operation
                    certificateAudit.auditCertificateFailOperationWithReason(
                            1070,
                            placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                    );
                }
                else
                {
                    certificateAudit.auditCertificateFailOperationWithReason(
                            1060,
                            placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                    );
                }
                throw new InvalidDataExeception(8756);
            }
        }
        else
        {
            LOGGER.info(LOG_PREFIX + "Subject name is not changing for host: [" + certRequestCtx.getHostName() + "].");
        }
    }

    /**
     * Method to do certificate enrollment
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private CertEnrollmentResponseDto performCertificateEnrollment(CertificateRequestContext certRequestCtx)
    {

        // Called only under the enrollment lock and only for real runs. Order matters: the host is
        // added first so the context holds a host ID, the master host ID may then be recorded, and
        // only then is the record built from the context and saved.
        LOGGER.info(LOG_PREFIX + "performCertificateEnrollment: Entering, host: [ " + certRequestCtx.getHostName() + "].");

        if(!certRequestCtx.getIsMasterRequest())
            this.certCommonUtil.getMasterServerId(this.hostDBFactory);
        // If host is not in host DB, then add it
        if (certRequestCtx.getHostId() == null || certRequestCtx.getHostId().isEmpty())
        {
            LOGGER.info(LOG_PREFIX + "Adding host in host DB, [" + certRequestCtx.getHostName() + "].");
            // Uses the client set during validation; this path is only reached after
            // validateUnAuthorizedHostIdEnrollRequest set it.
            certRequestCtx.setHostId(certRequestCtx.getClient().addHost(certRequestCtx.getHostName()));
            LOGGER.info(LOG_PREFIX + "HostDB returned host ID: " + certRequestCtx.getHostId());
        }

        // The first master request seen while no master host ID is recorded stores its host ID;
        // later ones leave it unchanged.
        if(certCommonUtil.getMasterHostId() == null && certRequestCtx.getIsMasterRequest()) {
            certCommonUtil.setMasterHostId(certRequestCtx.getHostId());
        }

        // Built from the context after the host ID is final, so the record holds the ID the host
        // DB returned or the one validated earlier.
        ExternalCertInfo certRecord = new ExternalCertInfo(certRequestCtx);

        // Reuse the existing certificate key if the host already has a record
        Long certKey = checkHostIdExistenceInECADB(certRecord.getHostId());
        // Null when the host has no record yet.
        certRecord.setCertificateKey(certKey);

        saveExternalCertRecords(certRecord);

        LOGGER.info(LOG_PREFIX + "performCertificateEnrollment: Exiting, host: [ " + certRequestCtx.getHostName() + "].");

        return getEnrollCertificateResponse(certRequestCtx);
    }

    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    private Long checkHostIdExistenceInECADB(String hostId)
    {
        // Returns the first record's certificate key for the host ID, or null when there is none.
        // createExternalCertToHostIdMapping also treats a non-null result as proof that the host
        // already has a record.
        List<ExternalCertInfo> externalCerts = externalCertRepositoryCacheLayer.findByHostId(hostId);
        if(externalCerts != null && !externalCerts.isEmpty())
            return externalCerts.get(0).getCertificateKey();
        return null;
    }

    /**
     * Adds the subject alternative names of the certificate as mappings of the host
     *
     */
    private void addSANasMappings(CertificateRequestContext certRequestCtx)
    {
        // Runs only after a real enrollment. A missing client is created here, and the host ID on
        // the context is the one validated earlier or returned by addHost.
        if (certRequestCtx.getClient() == null)
        {
            //creating client
            HostDB client = hostDBFactory.create();
            certRequestCtx.setClient(client);
        }

        try
        {
            // Add SANs as mapping in host DB.
            String[] altNames = certRequestCtx.getExternalCert().getSubjectAltName();
            // A null or empty SAN array skips the host DB call.
            if (altNames != null && altNames.length > 0)
            {
                certRequestCtx.getClient().addMappings(altNames, certRequestCtx.getHostId(), certRequestCtx.getUserIdentity());
            }
            else
            {
                LOGGER.debug("Skipping add mappings becuase of empty SAN in certificate");
            }
        }
        catch (Exception e)
        {
            // Every failure, including client errors, is logged and dropped; the enrollment
            // already saved stays, and the caller goes on to audit success.
            LOGGER.error(LOG_PREFIX + "failed to add mappings for hostid:" + certRequestCtx.getHostId() + e);
        }
    }

    /**
     * Method to save the host's records into external certificate table
     *
     * @param extCert ExternalCertInfo instance
     */
    @Transactional(readOnly = false, isolation = Isolation.SERIALIZABLE, rollbackFor = Exception.class)
    private void saveExternalCertRecords(ExternalCertInfo extCert)
    {
        // Same translation as findExternalCertBySubjectName: Spring data and transaction
        // exceptions are rethrown as new instances of their type with message text only, and
        // anything else becomes GenericException.
        try
        {
            LOGGER.debug("Saving external certificate record into external cert DB: [" + extCert + "].");
            externalCertRepositoryCacheLayer.save(extCert);
        }
        catch (DataIntegrityViolationException e)
        {
            LOGGER.error(LOG_PREFIX + "constraint violation exception occurred in database." + e);
            throw new DataIntegrityViolationException("constraint violation exception occurred in database." + e.getMessage());
        }
        catch (CannotCreateTransactionException e)
        {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, check database connectivity." + e);
            throw new CannotCreateTransactionException(
                    "Database exception occurred, check database connectivity." + e.getMessage());
        }
        catch (TransactionTimedOutException e)
        {
            LOGGER.error(LOG_PREFIX + "Database exception occurred, time out." + e);
            throw new TransactionTimedOutException("Database exception occurred, time out." + e.getMessage());
        }
        catch (Exception e)
        {
            LOGGER.error(LOG_PREFIX + "Unknown exception occurred." + e);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
    }

    /**
     * Method to generate a response for pre check operation
     *
     */
    private CertEnrollmentResponseDto getEnrollCertificatePreCheckSuccessResponse()
    {
        // Dry-run response: both IDs are empty strings because nothing was created or looked up
        // for it.
        LOGGER.info(LOG_PREFIX + "getEnrollCertificatePreCheckSuccessResponse: Entering.");

        CertEnrollmentResponseDto certRegRes = new CertEnrollmentResponseDto();
        certRegRes.setHostId("");
        certRegRes.setMasterHostId("");

        LOGGER.debug(LOG_PREFIX + "External Certificate returning response: [ " + certRegRes + " ].");

        return certRegRes;
    }

    /**
     * Method to generate CertEnrollmentResponseDto instance that would be returned to API layer
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     * @return {@link CertEnrollmentResponseDto} which is returned to API layer
     */
    private CertEnrollmentResponseDto getEnrollCertificateResponse(CertificateRequestContext certRequestCtx)
    {
        // Returns the host ID fixed during enrollment and the master server ID obtained from
        // certCommonUtil with the host DB factory.
        LOGGER.info(LOG_PREFIX + "getEnrollCertificateResponse: Entering, host: [ " + certRequestCtx.getHostName() + "].");

        CertEnrollmentResponseDto certRegRes = new CertEnrollmentResponseDto();
        certRegRes.setHostId(certRequestCtx.getHostId());
        certRegRes.setMasterHostId(certCommonUtil.getMasterServerId(this.hostDBFactory));
        LOGGER.debug(LOG_PREFIX + "Exiting: External Certificate returning response: [ " + certRegRes + " ].");

        return certRegRes;
    }

    private void auditCertificateEnrollmentSuccess(CertificateRequestContext certRequestCtx)
    {
        // Audits with the context's host name, which by now may be the certificate's CN rather
        // than the requested name.
        LOGGER.info(LOG_PREFIX + "auditCeritificateEnrollmentSuccess : Entering, Audit user: "
                + certRequestCtx.getUserIdentity() + ", host: " + certRequestCtx.getHostName());
        certificateAudit.auditCertificateEnrollmentOperation(certRequestCtx.getHostName(), certRequestCtx.getHostId(),
                certRequestCtx.getExternalCert(), certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason());
        LOGGER.info(LOG_PREFIX + "auditCeritificateEnrollmentSuccess : Exiting,host: [" + certRequestCtx.getHostName() + "].");
    }

    /**
     * Method to validate the revocation status of the certificate
     *
     * @param certRequestCtx {@link CertificateRequestContext} instance that carries the parameters those are needed to process a certificate enrollment
     *                       request
     */
    private void validatingCertificateRevocationStatus(CertificateRequestContext certRequestCtx)
    {
        // Skips the check when the chain is null or empty. Failures are audited with the host name
        // and subject name as placeholders, using different dry-run and real-run codes, and then
        // mapped to an exception. Other runtime exceptions from the check propagate without an
        // audit record.
        LOGGER.info(LOG_PREFIX + "Entering validatingCertificateRevocationStatus , host: [" + certRequestCtx.getHostName() + "].");
        if (certRequestCtx.getCertChain() != null && certRequestCtx.getCertChain().length != 0)
        {
            try
            {
                crlCheckUtil.validateCertificateFromCRL(certRequestCtx.getCertChain());
            }
            catch (CRLCheckFailedException e)
            {

                LOGGER.error("CRL check failed for certificate [" +
                                    Arrays.toString(certRequestCtx.getCertChain()) +
                                    "] with error code, [" +
                                    String.valueOf(e.getErrorCode()) +
                                    "], message: ["+ e.getErrorMessage() + "]." , e);

                List<String> placeHolderList = new ArrayList<>();
                placeHolderList.add(certRequestCtx.getHostName());
                placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
                // Code 9318 from the check is audited with the request's own reason (1076 on a dry
                // run, 1071 otherwise) and becomes CertificateSecurityException 8761.
                if(e.getErrorCode() == 9318)
                {
                    if (certRequestCtx.getIsDryRun())
                    {
                        // Audit failure for enrollment precheck operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1076,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason()
                        );
                    }
                    else
                    {
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1071,
                                placeHolderList, certRequestCtx.getUserIdentity(), certRequestCtx.getAuditReason());
                    }

                    throw new CertificateSecurityException(8761);
                }
                else
                {
                    // Any other check code is audited with the check's error message as the
                    // reason, 1078 on a dry run and 1077 otherwise.
                    if (certRequestCtx.getIsDryRun())
                    {
                        // Audit failure for precheck operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1078,
                                placeHolderList, certRequestCtx.getUserIdentity(), e.getErrorMessage()
                        );
                    }
                    else
                    {
                        // Audit failure for enrollment operation
                        certificateAudit.auditCertificateFailOperationWithReason(
                                1077,
                                placeHolderList, certRequestCtx.getUserIdentity(), e.getErrorMessage()
                        );
                    }

                    // Maps the check code: 5982 gives CRLUnavailableException 9339 keeping the
                    // cause, 9314 gives CRLException 9338, and any other code gives CRLException
                    // 9340. Example: a real run failing with 9314 audits 1077 and then throws
                    // CRLException 9338.
                    if(e.getErrorCode() == 5982)
                        throw new CRLUnavailableException(9339,e);
                    else if(e.getErrorCode() == 9314)
                        throw new CRLException(9338);
                    else
                        throw new CRLException(9340);
                }
            }
            catch (IOException | ConnectToServiceManager.CantConnectViaVNETDException | CertificateEncodingException  e)
            {

                // I/O, connection and encoding failures mean the list could not be checked at all;
                // they audit 1078 or 1077 with a fixed reason and end as CRLException 9340.
                LOGGER.error("Exception occurred validatingCertificateRevocationStatus, Exception: ["
                        + e + "].");
                List<String> placeHolderList = new ArrayList<>();
                placeHolderList.add(certRequestCtx.getHostName());
                placeHolderList.add(certRequestCtx.getExternalCert().getSubjectName());
                if (certRequestCtx.getIsDryRun())
                {
                    // Audit failure for precheck operation
                    certificateAudit.auditCertificateFailOperationWithReason(
                            1078,
                                placeHolderList,
                                certRequestCtx.getUserIdentity(),
                                    "Unable to check CRL, either it is unavailable or not configured.");
                }
                else
                {
                    // Audit failure for enrollment operation
                    certificateAudit.auditCertificateFailOperationWithReason(
                            1077,
                                    placeHolderList,
                                        certRequestCtx.getUserIdentity(),
                                            "Unable to check CRL, either it is unavailable or not configured.");
                }
                throw new CRLException(9340);
            }

            LOGGER.info("CRL check passed for given certificate.");
        }
    }

    /**
     * This method deletes external cert mapping
     *
     * @param subjectName X.509 Subject name of the Certificate
     */
    @Override
    public void deleteExternalCaHostCertToHostIdMapping(String subjectName, AuditUserIdentity userIdentity)
            throws  CertificateIDDoesNotExistException, InvalidNameException, InterruptedException
    {
        // Looks up the record first, so an unknown subject throws
        // CertificateIDDoesNotExistException before any delete or audit. A failed delete is
        // audited with 1063 and rethrown as GenericException. Success is audited with 1062, after
        // which the host's tokens are invalidated, a step whose failure is only logged.
        LOGGER.info(LOG_PREFIX + "Delete external CA cert mapping, Subject Name: ["+subjectName+"].");
        ExternalCertInfo externalCert = getExternalCertBySubjectName(subjectName);

        try
        {
           externalCertRepositoryCacheLayer.delete(externalCert);
        }
        catch (Exception e)
        {
            LOGGER.error(LOG_PREFIX + "exception occurred while deleting external cert mapping: " + e);
            certificateAudit.auditDeleteExternalCACertOperation(1063,
                    externalCert, userIdentity);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        certificateAudit.auditDeleteExternalCACertOperation(1062,
                externalCert, userIdentity);
        // Uses the host ID held by the record object read before the delete.
        logoutHostByUUID(externalCert.getHostId());
    }

    @Transactional(readOnly = true, isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    private ExternalCertInfo getExternalCertBySubjectName(
            String subjectName) throws CertificateIDDoesNotExistException, InvalidNameException, InterruptedException
    {
        // Never returns null: it returns the first matching record and throws
        // CertificateIDDoesNotExistException on an empty or null result. In common-name mode the
        // name is parsed with X500Principal's default keywords only, not the extra keyword map,
        // before the CN is taken from its string form. A name that fails to parse throws
        // IllegalArgumentException from that constructor.
        LOGGER.info(LOG_PREFIX + "getExternalCertBySubjectName");
        List<ExternalCertInfo> externalCerts = null;
        if(isCommonNameECAIdentity()) {
            String commonName = certUtil.getCommonNamefromSubjectName((new X500Principal(subjectName)).toString());
            externalCerts = findExternalCertByCommonName(commonName);
        }
        else 
        {
            externalCerts = findExternalCertBySubjectName(subjectName);
        }
        if(externalCerts != null && !externalCerts.isEmpty())
            return externalCerts.get(0);
        LOGGER.info(LOG_PREFIX + "No external certificates are associated with the specified subject.");
        throw new CertificateIDDoesNotExistException();
    }

    /**
     * This method updates subject name and resets all other external cert fields except host Id and cert key
     *
     * @param subjectName X.509 Subject name of the Certificate
     */
    @Override
    public void resetExternalCertificateDetails(String subjectName, AuditUserIdentity userIdentity, ExternalCertDto externalCertDto)
            throws CertificateIDDoesNotExistException, InvalidNameException, InterruptedException
    {
        // Finds the record by the old subject name and builds a replacement that keeps its
        // certificate key and host ID. The stored row, located by the old subject name, is then
        // updated. A data integrity failure is audited with 1065 and reported as
        // EntityAlreadyExistsException 8730, and any other failure is audited with 1065 and
        // becomes GenericException. Success audits 1064 with the old and new records and then
        // invalidates the host's tokens.
        LOGGER.info(LOG_PREFIX + "Update subject and reset other fields of external certificate, " +
                "Subject Name: ["+subjectName+"].");
        ExternalCertInfo externalCert = getExternalCertBySubjectName(subjectName);

        // A malformed new subject name throws SubjectNameFormatException here, before the try, so
        // that case writes no audit record.
        ExternalCertInfo updatedExternalCert = updateSubjectAndResetExternalCertInfo(externalCert, externalCertDto.getSubjectName());
        try {
        	externalCertRepositoryCacheLayer.updateECACertData(updatedExternalCert, subjectName);
            LOGGER.info(LOG_PREFIX + "Updated subject and reset other fields of external certificate, " +
                    "Subject Name: ["+subjectName+"].");
        }
        catch (DataIntegrityViolationException ex)
        {
            LOGGER.error(LOG_PREFIX + "DataIntegrityViolationException occurred while updating external cert mapping: " + ex);
            certificateAudit.auditExternalCertResetOperation(1065,
                    externalCert, updatedExternalCert, userIdentity);
            throw new EntityAlreadyExistsException(8730);
        }
        catch (Exception e)
        {
            LOGGER.error(LOG_PREFIX + "exception occurred while updating external cert mapping: " + e);
            certificateAudit.auditExternalCertResetOperation(1065,
                    externalCert, updatedExternalCert, userIdentity);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        certificateAudit.auditExternalCertResetOperation(1064,
                externalCert, updatedExternalCert, userIdentity);
        logoutHostByUUID(updatedExternalCert.getHostId());
    }

    /**
     * Token invalidation is best effort: any exception is logged and not rethrown, so delete and
     * reset still complete when logout fails.
     */
    private void logoutHostByUUID(String uuid)
    {
        //Invalidate host cert tokens
        try
        {
            hostLogoutService.logoutHostByUUID(uuid);
        }
        catch (Exception e)
        {
            LOGGER.error(LOG_PREFIX + " exception occurred while invalidating cert tokens : " + e);
        }
    }

    private ExternalCertInfo updateSubjectAndResetExternalCertInfo(ExternalCertInfo oldExternalCert, String newSubjectName)
    {
        // Builds a new object instead of changing the old one, so the audit can show both. Only
        // the certificate key and host ID carry over. The subject is normalized with the extra
        // keyword map, issuer, fingerprint and serial number become empty strings, and both
        // validity dates become null.
        try
        {
            ExternalCertInfo newExternalCert = new ExternalCertInfo();
            newExternalCert.setCertificateKey(oldExternalCert.getCertificateKey());
            newExternalCert.setHostId(oldExternalCert.getHostId());
            newExternalCert.setSubjectName((new X500Principal(newSubjectName, CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP)).toString());
            newExternalCert.setIssuerName("");
            newExternalCert.setFingerprint("");
            newExternalCert.setSerialNumber("");
            newExternalCert.setNotAfter(null);
            newExternalCert.setNotBefore(null);
            return newExternalCert;
        }
        catch (IllegalArgumentException e)
        {
            LOGGER.error(LOG_PREFIX + "Subject name is not in proper format." + e);
            throw new SubjectNameFormatException();
        }

    }
	
	/**
	 * Copies a presented certificate's details into the record found for it; a null certificate
	 * only logs and returns. The record is found by the certificate's CN or subject name,
	 * depending on the identity mode, and a missing record throws GenericException. Its host ID
	 * and certificate key then select the row refreshed with the details extracted by reqUtil.
	 * Each stage logs and rethrows its exception unchanged.
	 */
	@Override
    @Transactional(readOnly=true, isolation= Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    public void updateECACertificateData(X509Certificate cert) throws Exception
    {
		String hostId = null;
		Long certificateKey = null;
		CertDto certInfo = null;
        if(null == cert)
        {
        	LOGGER.error("Certificate could not be null.");
        	return;
        }
        
        try 
		{
			// Uses the certificate's own X500Principal string, not a string reparsed with the
			// extra keyword map.
			String subject = cert.getSubjectX500Principal().toString();
			List<ExternalCertInfo> ecaCertData = null;
			if(isCommonNameECAIdentity()) {
				// Proceeding to update cache layer if record found in DB for input certificate
				String commonName = certUtil.getCommonNamefromSubjectName(subject);
	            ecaCertData = findExternalCertByCommonName(commonName);
				if(ecaCertData == null || ecaCertData.isEmpty())
				{
				   LOGGER.error(LOG_PREFIX + "ECA certificate data not present in DB with commonName name: " + commonName);
				   throw new GenericException("ECA certificate data not present in DB with commonName name: " + commonName);
				}
			}
			else 
			{
				ecaCertData = findExternalCertBySubjectName(subject);
				if(ecaCertData == null || ecaCertData.isEmpty())
				{
				   LOGGER.error(LOG_PREFIX + "ECA certificate data not present in DB with subject name: " + subject);
				   throw new GenericException("ECA certificate data not present in DB with subject name: " + subject);
				}
			}
			// The first record supplies the host ID and key that identify the row to refresh.
			hostId = ecaCertData.get(0).getHostId();
			certificateKey = ecaCertData.get(0).getCertificateKey();
		}
		catch (Exception e)
		{
			LOGGER.error(LOG_PREFIX + "Exception occured, could not update ECA cert table data.");
			throw e;
		}
		
		try 
		{
		  //extracting certificate details like subject name, issuer name, serial_number, fingerprint, from x509 certificate cert 
		  certInfo = reqUtil.getCertificateDetails(cert);
		}
		catch (Exception e)
		{
			LOGGER.error(LOG_PREFIX + "exception occured: ",e);
			LOGGER.error(LOG_PREFIX + "Unable to fetch information from certificate");
			throw e;
		}
		
        try
        {
            LOGGER.info(LOG_PREFIX + "Updating ECA certificate table data for certificate key: " + certificateKey);
        	externalCertRepositoryCacheLayer.refreshECADataForHost(hostId, certInfo.getSubjectName(), certInfo.getIssuerName(), 
           		certInfo.getSerialNumber(), certInfo.getFingerprint(), certInfo.getNotBefore(), certInfo.getNotAfter(), certificateKey);
        	
        }
	    catch (Exception e)
	    {
        	LOGGER.error(LOG_PREFIX + "exception occurred while updating ECA cert table data: ", e);
		    throw e;
	    }  
        
	}

    @Override
    public ExternalCertificateEntryResponse createExternalCertToHostIdMapping(
            ExternalCertificateEntryRequest certificateEntryRequest,
            AuditUserIdentity userIdentity) throws InvalidNameException, InterruptedException {

        // Checks run in order and each can reject: an existing record for the subject (8732), a
        // host ID unknown to the host DB (8720), a host ID that already has a record (8733), then
        // a malformed subject name. The EntityAlreadyExistsException thrown inside this try also
        // reaches the generic catch, which logs it and rethrows it unchanged. Only
        // CertificateIDDoesNotExistException, meaning the subject is free, lets the method
        // continue.
        try {
            ExternalCertInfo externalCertInfo = getExternalCertBySubjectName(certificateEntryRequest.getSubjectName());
            if (null != externalCertInfo) {
            throw new EntityAlreadyExistsException(8732);
            }
        } catch (CertificateIDDoesNotExistException e) {
            LOGGER.debug(LOG_PREFIX + "No Record exists with the provided subjectName" + certificateEntryRequest.getSubjectName());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Exception occurred while finding External cert record for subject name" + certificateEntryRequest.getSubjectName());
            throw e;
        }
        // Checked against the host DB, not the external certificate table.
        if (!isHostUUIDExist(certificateEntryRequest.getHostId())) {
        throw new EntityDoesnotExistException(8720);
        }
        // A non-null key means the host ID is already bound to some subject.
        Long nextCertKeyVal = checkHostIdExistenceInECADB(certificateEntryRequest.getHostId());
        if (null != nextCertKeyVal)
        throw new EntityAlreadyExistsException(8733);
        
        String subjectName = null;
        try {
            subjectName = (new X500Principal(certificateEntryRequest.getSubjectName(),
                    CERT_SUBJECT_ATTRIBUTE_TYPE_KEYWORDMAP)).toString();
        } catch (IllegalArgumentException e) {
        LOGGER.error(LOG_PREFIX + "Subject name is not in proper format." + e);
        throw new SubjectNameFormatException();
        }
        // Stored with the normalized subject, empty issuer, serial and fingerprint, and null
        // dates, the same blank shape that the reset produces.
        ExternalCertInfo certInfoToBeSaved = new ExternalCertInfo(certificateEntryRequest.getHostId(),
                subjectName,
                "",
                "",
                "",
                null,
                null);
        
        ExternalCertInfo savedExternalCertInfo = null;
        try {
            // Success audits 1072 with the saved entity; a save failure audits 1073 with the
            // unsaved one and becomes GenericException.
            savedExternalCertInfo = externalCertRepositoryCacheLayer.save(certInfoToBeSaved);
            certificateAudit.auditExternalCertMappingEntryOperation(1072, savedExternalCertInfo, userIdentity);
        } catch (Exception e) {
            certificateAudit.auditExternalCertMappingEntryOperation(1073, certInfoToBeSaved, userIdentity);
            throw new GenericException("Unknown exception occurred." + e.getMessage());
        }
        
        // Built from the saved entity, so createOn is whatever the repository save returned.
        return new ExternalCertificateEntryResponse(savedExternalCertInfo.getHostId(), savedExternalCertInfo.getSubjectName(), savedExternalCertInfo.getCreateOn());
    }
    
    /**
     * function to check the if given hostId is present in the host DB
     *
     */
    private boolean isHostUUIDExist(String hostUUID)
    {
        // Creates its own client; a host counts as existing only when the lookup returns an entry
        // with a non-null host name.
        boolean isHostUUIDExist = false;
        HostDB hostDBInstance = hostDBFactory.create();
        HostDbInfo dbInfo = hostDBInstance.getHostByHostId(hostUUID);
        
        if (null != dbInfo && null != dbInfo.getHostName())
        {
            isHostUUIDExist = true;
        }

        return isHostUUIDExist;
    }

    @Override
    @Transactional(readOnly=true, isolation= Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    public String getExternalCertSubjectName(String uuid)
    {
		// Returns the subject name of the first record for the host ID, or an empty string when
		// the result is null or empty.
		List<ExternalCertInfo> ecaInfo = externalCertRepositoryCacheLayer.findByHostId(uuid);
		if (null != ecaInfo && !ecaInfo.isEmpty())
		{
			return ecaInfo.iterator().next().getSubjectName();
		} 
		return "";
    }
}
