/*
 * Defines URI path fragments for the security certificate endpoints. Several paths are built by
 * appending suffixes to others, so related endpoints share a prefix.
 */
package com.cyvira.security.certificate.constant;

public class CertURIs {

	/**
	 * Prepended to USER_CERTIFICATE in the user certificate signing resource path.
	 */
	public static final String SECURITY_ROOT_CONTEXT = "/security";
	public static final String TEST_CONNECTION = "/ping";
	public static final String SERVER_TIME = "/servertime";
	public static final String CA_CERTIFICATE = "/cacert";
	public static final String RENEW_CERTIFICATE = "/renew";
	public static final String MACHINE_CERTIFICATE = "/machinecert";
	public static final String CERTIFICATES = "/certificates";
	public static final String USER_CERTIFICATE = "/sign-user-certificate";
	/**
	 * Resolves to /certificates/precheck; changing CERTIFICATES moves every path built from it.
	 */
	public static final String CERTIFICATES_PRECHECK = CERTIFICATES + "/precheck";
	public static final String CURRENT_CERTIFICATES_LIST = CERTIFICATES + "/current";
	public static final String REVOKE = "/revoke";
	public static final String ADD_CERTIFICATE_RECORD = CERTIFICATES + "/addrec";
	public static final String DISSOCIATE_HOST = CERTIFICATES + "/dissociate";
	public static final String SECURITY_TELEMETRY = "/telemetry";
	public static final String CRL = CERTIFICATES + "/crl";
	/**
	 * Built from CRL, so it resolves to /certificates/crl/force_generate.
	 */
	public static final String FORCE_GENERATE_CRL = CRL + "/force_generate";
	public static final String SERVER_INFO ="/serverinfo";
	public static final String EXTERNAL_CERTIFICATES = "/external-certificates";
	/**
	 * Resolves to /external-certificates/enroll.
	 */
	public static final String ENROLL_CERTIFICATE = EXTERNAL_CERTIFICATES + "/enroll";
	public static final String RESET = "/reset";

}
