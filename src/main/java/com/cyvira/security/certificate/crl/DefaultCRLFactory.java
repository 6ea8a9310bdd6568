package com.cyvira.security.certificate.crl;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.caadapter.CAPlugin;
import com.cyvira.security.certificate.constant.CertStateConstant;
import com.cyvira.security.certificate.dao.repository.CertificateRepository;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.resource.CertificateResource;

import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultCRLFactory implements CRLFactory {

    /**
     * Logs under the CertificateResource category, not this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateResource.class);

    /*
     * CRL generation resource
     */
    @Autowired
    CAPlugin caPlugin;
    /*
     * Certificate repository
     */
    @Autowired
    private CertificateRepository certRepository;

    /*
     * Days of buffer after expiry for which revoked certificates are still included
     */
    private static final int DAYS_SINCE_EXPIRED = -7;

    /**
     * Calls CAPlugin's CRL generation API
     */
    @Override
    public CrlData generate() throws GenericCAException {
        // Returns null when the wrapping plugin has CRL generation turned off.
        return caPlugin.getCRL(retrieveRevokedCertificates());
    }

    /**
     * Fetch list of all revoked certificates whose expiration date is later than 7 days ago
     * @return revoked certificate records
     */
    private List<CertificateInfo> retrieveRevokedCertificates() {
        LOGGER.info("Get the revoked certificate records.");
        // Revoked certificates that expired less than 7 days ago are still listed; older ones drop
        // out of the CRL.
        return certRepository.findByStateAndNotAfterGreaterThan(CertStateConstant.REVOKED, getCertExpirationBuffer());
    }
	
    /**
     * Get the cutoff time 7 days before the current date time (adjusted to 0 seconds 0 milliseconds)
     * @return the cutoff time in milliseconds since January 1, 1970
     */
	private long getCertExpirationBuffer() {
	        Calendar expiryBuffer = Calendar.getInstance();
	        // A negative amount moves the date back; at 10:15:42.500 on day 20 this yields day 13,
	        // 10:15:00.000.
	        expiryBuffer.add(Calendar.DAY_OF_YEAR, DAYS_SINCE_EXPIRED);
	        // Minutes are kept, so the cutoff moves every minute rather than once per day.
	        expiryBuffer.set(Calendar.SECOND, 0);
	        expiryBuffer.set(Calendar.MILLISECOND, 0);
	        return expiryBuffer.getTimeInMillis();
	    }
}
