/*
 * Shared constants for the certificate-authority REST API: URI path segments and their full paths,
 * an audit-reason header name, paging and sorting query parameter names with their defaults,
 * migration operation ids, and web.conf keys with their 0/1 flag values. The full paths are
 * concatenations of compile-time constants, so they are constants too. That lets them appear in
 * annotation attributes, such as the JSON:API @Type paths of the response DTOs.
 */
package com.cyvira.security.certificateauthorities.common;

import org.springframework.data.domain.Sort;

public class NbcaConstants {
    public static final String NBCA_URI_PATH = "/security/certificate-authorities";
    public static final String NBCA_INITIATE_CA_MIGRATION_URI_PATH = "/initiate-migration";
    public static final String NBCA_ACTIVATE_NEW_CA_URI_PATH = "/activate";
    public static final String NBCA_MIGRATION_COMPLETE_URI_PATH = "/migration-complete";
    public static final String NBCA_DECOMMISSION_CA_URI_PATH = "/decommission";
    /**
     * A path template variable; appended to NBCA_URI_PATH_FULL it gives
     * "/cyvira/security/certificate-authorities/{fingerprint}".
     */
    public static final String NBCA_BY_FINGERPRINT = "/{fingerprint}";
    public static final String NBCA_HOSTS_PENDING_TRUST_PROPAGATION_URI_PATH = "/hosts-pending-trust-propagation";
    public static final String NBCA_SYNC_MIGRATION_DB = "/sync-migration-db";
    public static final String NBCA_MIGRATION_SUMMARY_URI_PATH = "/migration-summary";

    public static final String URI_BASE = "/cyvira";
    /**
     * Full paths are built by concatenation, so each segment must keep its leading slash and no
     * trailing one; "/cyvira" plus "/security/certificate-authorities" gives
     * "/cyvira/security/certificate-authorities".
     */
    public static final String NBCA_URI_PATH_FULL = URI_BASE + NBCA_URI_PATH;
    /**
     * Resolves to "/cyvira/security/certificate-authorities/initiate-migration".
     */
    public static final String NBCA_SETUP_NEW_CA_URI_PATH_FULL = NBCA_URI_PATH_FULL
            + NBCA_INITIATE_CA_MIGRATION_URI_PATH;
    public static final String NBCA_MIGRATION_SUMMARY_URI_PATH_FULL = NBCA_URI_PATH_FULL
            + NBCA_MIGRATION_SUMMARY_URI_PATH;
    public static final String NBCA_BY_FINGERPRINT_FULL = NBCA_URI_PATH_FULL + NBCA_BY_FINGERPRINT;


    public static final String CYVIRA_AUDIT_REASON_HTTP_HEADER_KEY = "X-CyviRa-Audit-Reason";
    public static final String NBCERTUSER = "nbwebsvc";
    public static final String VXAT_NBCERT_DOMAIN_NAME = "NBU_HOSTS";
    public static final String VXAT_VX_DOMAIN_TYPE ="vx";
    /**
     * Holds one space character, so it has length 1 and is not equal to "".
     */
    public static final String EMPTY_STRING = " ";

    public static final String SORT = "sort";
	public static final String DEFAULT_NBCA_SORT_FIELD = "nbcaDetailsId";
	public static final Sort.Direction ASC_SORT_ORDER = Sort.Direction.ASC;
	public static final Sort.Direction DESC_SORT_ORDER = Sort.Direction.DESC;
	/**
	 * The default direction is descending, the same value as DESC_SORT_ORDER.
	 */
	public static final Sort.Direction DEFAULT_SORT_ORDER = DESC_SORT_ORDER;
	/**
	 * Query parameter names in bracket form, as in page[limit]=10&page[offset]=0.
	 */
	public static final String PAGE_LIMIT = "page[limit]";
	public static final String PAGE_OFFSET = "page[offset]";
	public static final String PAGE_DISABLE = "page[disable]";
	/**
	 * The Integer and String forms of each default hold the same value, so changing one means
	 * changing the other. The String forms can serve where a compile-time string is required, such
	 * as an annotation attribute.
	 */
	public static final Integer DEFAULT_PAGE_LIMIT = 10;
	public static final String DEFAULT_PAGE_LIMIT_STR = "10";
	public static final Integer DEFAULT_PAGE_OFFSET = 0;
	public static final String DEFAULT_PAGE_OFFSET_STR = "0";
	public static final Integer NB_MAX_PAGE_SIZE = 100;
	
	public static final String NBCA_MIGRATION_CONTEXT = "com.cyvira.security.certificateauthorities";
	public static final String NBCA_KEY_SIZE = "keysize";
	public static final String NBCA_MIGRATION_COUNT = "migrationCount";
	public static final String FILTER="filter";
	
	// Operation ids used for NBCA migration

	public static final int NBCA_MIGRATION_BOOTSTRAP_OPS_ID = 0;
	public static final int NBCA_MIGRATION_AUTO_INITIATE_OPS_ID = 1;
	public static final int NBCA_MIGRATION_MANUAL_INITIATE_OPS_ID = 2;
	public static final int NBCA_MIGRATION_ACTIVATE_OPS_ID = 3;
	public static final int NBCA_MIGRATION_COMPLETE_OPS_ID = 4;
	public static final int NBCA_MIGRATION_DECOMMISSION_OPS_ID = 5;
	public static final int NBCA_MIGRATION_SYNC_OPS_ID = 6;
	public static final int NBCA_MIGRATION_UNKNOWN_TYPE_OPS_ID = -99;
	
	/**
	 * These 0/1 values pair with the keys below. WebConfMigrationStatusManager reads those keys as
	 * ints with fallback 0, which equals the NOT_REQUIRED values.
	 */
	public static final int CERTIFICATE_RENEW_NOT_REQUIRED = 0;
	public static final int CERTIFICATE_RENEW_REQUIRED = 1;

	public static final int CONFIGURECERTS_EXECUTION_NOT_REQUIRED = 0;
	public static final int CONFIGURECERTS_EXECUTION_REQUIRED = 1;	
	public static final String CONFIGURECERTS_EXECUTION_REQUIRED_KEY = "configureCerts.execution.required";
	public static  final String CERTIFICATE_RENEW_REQUIRED_KEY = "certificate.renew.required";
	
	public static final int SHA1SIZE = 59;
}
