package com.cyvira.config.hosts.report;

import com.cyvira.config.hosts.beans.HostCertificateReportDto;

/**
 * The report contract, so callers do not depend on the stored procedure implementation.
 */
public interface IHostsCertificateReport {
    /**
     * Get report of certificates in CyviRa hosts.
     * 
     * @return HostCertificateReportDto
     */
    HostCertificateReportDto getHostCertificateReport();
}
