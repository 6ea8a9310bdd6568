/*
 * Names the SECURITY, USERS, CERTIFICATE-MANAGEMENT authorization namespace twice: as separate
 * strings, and as one Namespace built from them in that order.
 */
package com.cyvira.security.cacertificate.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class NamespaceConstants {
	public static final String SECURITY = "SECURITY";
	public static final String USERS = "USERS";
	public static final String CERTIFICATES = "CERTIFICATE-MANAGEMENT";

	public static final Namespace SECURITY_USERCERTIFICATE_BASE_NAMESPACE = new Namespace(
			SECURITY, USERS, CERTIFICATES);
}
