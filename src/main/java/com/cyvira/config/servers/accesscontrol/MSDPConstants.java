/*
 * Defines the STORAGE/STORAGE-SERVER namespace paths for storage-server certificates and
 * credentials, plus the operation namespaces that act on them. All are built from shared segment
 * strings.
 */
package com.cyvira.config.servers.accesscontrol;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;

public class MSDPConstants {

	/**
	 * The private constructor prevents instances of this constants holder.
	 */
	private MSDPConstants() {
	}

	public static final String STORAGE = "STORAGE";
	public static final String STS_NAMESPACE_STR = "STORAGE-SERVER";
	public static final String CERTIFICATE_NAMESPACE_STR = "CERTIFICATE";
	public static final String			CREDENTIALS_NAMESPACE_STR = "CREDENTIALS";

	/**
	 * Each object namespace repeats the full segment array instead of deriving from STS_NAMESPACE.
	 * Renaming a segment string therefore still updates all of them together.
	 */
	public static final Namespace STS_NAMESPACE = new Namespace(new String[] {STORAGE, STS_NAMESPACE_STR});

	public static final Namespace STS_CERT_NAMESPACE = new Namespace(new String[] {STORAGE, STS_NAMESPACE_STR, CERTIFICATE_NAMESPACE_STR});

	public static final Namespace		STS_CRED_NAMESPACE = new Namespace(new String[] {STORAGE, STS_NAMESPACE_STR, CREDENTIALS_NAMESPACE_STR});

	// STS certificate operations
	public static final Namespace		STS_CERT_ADD_OPERATION_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, new String[] {STORAGE, STS_NAMESPACE_STR, CERTIFICATE_NAMESPACE_STR, "ADD"});

	/**
	 * Operation namespaces take RootNamespaces.OPERATIONS as parent, followed by the object path
	 * and an action word, for example STORAGE, STORAGE-SERVER, CERTIFICATE, DELETE under
	 * OPERATIONS.
	 */
	public static final Namespace		STS_CERT_DELETE_OPERATION_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, new String[] {STORAGE, STS_NAMESPACE_STR, CERTIFICATE_NAMESPACE_STR, "DELETE"});

	public static final Namespace		STS_CERT_VIEW_OPERATION_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, new String[] {STORAGE, STS_NAMESPACE_STR, CERTIFICATE_NAMESPACE_STR, "VIEW"});

	// Operation to view STS credentials
	public static final Namespace		STS_CRED_VIEW_OPERATION_NAMESPACE = new Namespace(RootNamespaces.OPERATIONS, new String[] {STORAGE, STS_NAMESPACE_STR, CREDENTIALS_NAMESPACE_STR, "VIEW"});
}
