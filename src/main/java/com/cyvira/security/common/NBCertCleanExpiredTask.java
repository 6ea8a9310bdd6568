/*
 * Deletes expired certificate records and audits the deletions as one batch. The run method
 * injects the repository and audit beans, then cleanExpiredCertificates queries for candidates
 * using the current time. It deletes each candidate whose isExpired returns true and passes all
 * deleted records to CertificateAudit with the reason "automatic database cleanup". Exceptions
 * raised during cleanup are caught and logged inside that method.
 */
package com.cyvira.security.common;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.audit.CertificateAudit;
import com.cyvira.security.certificate.dao.repository.CertificateRepository;
import com.cyvira.security.certificate.dao.table.CertificateInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * This class is responsible for clearing expired certificate records.
 * Note: This is idempotent task.
 *
 */
@Component
public class NBCertCleanExpiredTask implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertCleanExpiredTask.class);

    @Autowired
    CertificateRepository certificateRepository;

    @Autowired
    CertificateAudit certificateAudit;

    @Override
    public void run() {

        SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);

        LOGGER.debug("cleaning expired certificate records");
        try {
            cleanExpiredCertificates();
            LOGGER.debug("expired certificate records deleted");
        }
        catch (Exception e) {
            LOGGER.error("failed to clean expired certificate records", e);
        }
    }

    @Override
    public String getLoggingName() {
        return NBCertCleanExpiredTask.class.getSimpleName();
    }

    /**
     * Clears expired certificate records
     * 
     * @throws Exception
     */
    private void cleanExpiredCertificates() throws Exception {

        LOGGER.debug("getting all expired certificate records");
        try {
            // One timestamp fills all four query arguments, so every bound is compared against the
            // same moment.
            long timeNotAfterInMillis = System.currentTimeMillis();
            Iterable<CertificateInfo> certItr = certificateRepository
                    .findAllExpiredCertificates(timeNotAfterInMillis, timeNotAfterInMillis, timeNotAfterInMillis,
                            timeNotAfterInMillis);
            // A null or empty result skips the loop and the audit.
            if (certItr != null && certItr.iterator().hasNext()) {
                List<CertificateInfo> certList = new ArrayList<CertificateInfo>();
                for (CertificateInfo certificate : certItr) {

                    LOGGER.debug("checking certificate record [" + certificate + "]");
                    // Each candidate is checked again with isExpired, so a record the query
                    // returned that does not report expired is kept.
                    if (certificate.isExpired() == true) {
                        LOGGER.debug("deleting certificate record [" + certificate + "]");
                        // Deleted one record at a time before auditing; if a delete throws, the
                        // rest of the loop and the audit are skipped and the exception is logged
                        // below.
                        certificateRepository.delete(certificate);
                        certList.add(certificate);
                    }
                }
                if (!certList.isEmpty()) {
                    // The audit is called once for the whole list, and only if at least one record
                    // was deleted.
                    certificateAudit.auditCertificateExpiredDeleteOperation(certList, "automatic database cleanup");
                } else {
                    LOGGER.debug("did not find any expired certificate records");
                }
            } else {
                LOGGER.debug("did not find any expired certificate records");
            }
        }
        catch (Exception e) {
            // Logged without being rethrown, so run goes on to its own debug line after this
            // method returns.
            LOGGER.error("exception while cleaning expired certificate records", e);
        }
    }
}
