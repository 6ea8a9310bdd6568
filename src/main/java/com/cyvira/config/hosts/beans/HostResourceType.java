/*
 * String constants that name JSON:API resource types. The @Type annotations on the report and
 * pending-renewal DTOs read their values from here.
 */
package com.cyvira.config.hosts.beans;

public class HostResourceType {
	public static final String HOST_CERTIFICATE_REPORT_TYPE =  "hostCertificateMappingsReport";
	public static final String HOST_CERTIFICATE_DETAIL_TYPE =  "hostCertificateDetails";
	public static final String HOST_MAPPING_DETAIL_TYPE =  "hostMappingsDetails";
	public static final String HOST_PENDING_RENEWAL_TYPE =  "hostPendingRenewal";
}
