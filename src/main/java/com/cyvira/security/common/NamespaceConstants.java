/*
 * Holds string segments for security areas and controller actions, and builds from them the
 * access-control Namespace constants. Each Namespace is built once, when the class is initialized,
 * from an ordered String array of these segments. Base namespaces start with SECURITY and name
 * only an area. Operation namespaces start with OPERATIONS, SECURITY, repeat the same area path
 * and end with one action segment. A new operation should reuse its area's segments in the same
 * order as the matching base namespace.
 */
package com.cyvira.security.common;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 *Class for NAMESPACE CONSTANTS
 */

public class NamespaceConstants {


	//Namespace Constants

	public static final String OPERATIONS = "OPERATIONS";
	/**
	 * SECURITY is the first segment of every base namespace and the second of every operation
	 * namespace, right after OPERATIONS.
	 */
	public static final String SECURITY = "SECURITY";
	/**
	 * The values use hyphens where the Java names use underscores, so CERTIFICATE_MANAGEMENT puts
	 * CERTIFICATE-MANAGEMENT into every array below; code that compares paths must match these
	 * string values, not the field names.
	 */
	public static final String CERTIFICATE_MANAGEMENT="CERTIFICATE-MANAGEMENT";
	public static final String CYVIRA_CERTIFICATES ="CYVIRA-CERTIFICATES";
	public static final String AUDIT_LOGS = "AUDIT-LOGS";
	public static final String TOKENS = "TOKENS";
	public static final String ECA = "ECA";
	public static final String SETTINGS="SETTINGS";
	public static final String KMS = "KMS";
	public static final String CRL = "CRL";
	public static final String SERVICES = "SERVICES";
	public static final String IDP = "IDP";
	public static final String CERTIFICATE_AUTHORITIES = "CERTIFICATE-AUTHORITIES";

	//Controller Request Mapping action constants
	public static final String RELOAD = "RELOAD";
	/**
	 * VIEW ends seven operations here: external certificates, telemetry, settings, KMS, KMS
	 * services, audit logs and IDP all reuse this one action value.
	 */
	public static final String VIEW = "VIEW";
	public static final String DELETE = "DELETE";
	public static final String CREATE = "CREATE";
	public static final String VIEW_STATE = "VIEW-STATE";
	public static final String DELETE_INVALID = "DELETE-INVALID";
	public static final String VIEW_TOKENTYPE = "VIEW-TOKENTYPE";
	/**
	 * The value ADDHOST has no hyphen, unlike other multi-word action values such as
	 * VIEW-TOKENTYPE or RE-ADD, so comparisons need this exact string.
	 */
	public static final String ADD_HOST = "ADDHOST";
	public static final String RESET = "RESET";
	public static final String REVOKE = "REVOKE";
	public static final String UPDATE = "UPDATE";
	public static final String VALIDATE = "VALIDATE";
	public static final String RENEW = "RENEW";
	public static final String RE_ADD="RE-ADD";
	public static final String GENERATE = "GENERATE";
	public static final String DISSOCIATE = "DISSOCIATE";
	public static final String TELEMETRY = "TELEMETRY";
	public static final String MIGRATE_CA = "MIGRATE-CA";
	public static final String VIEW_HOSTS_MIGRATE_CA = "VIEW-HOSTS-MIGRATE-CA";

	//NAMESPACES
	public static final Namespace SECURITY_CERT_NAMESPACE = new Namespace(new String[] { SECURITY, CERTIFICATE_MANAGEMENT }
	);
	/**
	 * Adds CYVIRA-CERTIFICATES to the two segments of SECURITY_CERT_NAMESPACE; the renew, revoke,
	 * re-add, CRL generate and dissociate operations below all sit under this three-segment path.
	 */
	public static final Namespace CYVIRA_CERTIFICATE_NAMESPACE = new Namespace(new String[] { SECURITY,
			CERTIFICATE_MANAGEMENT, CYVIRA_CERTIFICATES } );

	public static final Namespace SECURITY_AUDITLOGS_NAMESPACE = new Namespace(new String[] { SECURITY,AUDIT_LOGS } );
	/**
	 * Base path for external certificates; its view and reset operations prepend OPERATIONS to
	 * these same three segments and append their action.
	 */
	public static final Namespace EXTERNALCERT_BASE_NAMESPACE = new Namespace(new String[] { SECURITY,CERTIFICATE_MANAGEMENT, ECA } );
	public static final Namespace VIEW_EXTERNALCERT = new Namespace(new String[] { OPERATIONS,SECURITY,
			CERTIFICATE_MANAGEMENT, ECA, VIEW } );
	public static final Namespace RESET_EXTERNALCERT_ENTRY = new Namespace(new String[] { OPERATIONS,SECURITY,
			CERTIFICATE_MANAGEMENT, ECA, RESET } );

	public static final Namespace SECURITYTOKEN_BASE_NAMESPACE = new Namespace(new String[] { SECURITY,CERTIFICATE_MANAGEMENT,
			TOKENS } );
	/**
	 * The action segment is the compound VIEW-TOKENTYPE rather than VIEW, and this is the only
	 * TOKENS operation defined in this class.
	 */
	public static final Namespace VIEW_TOKENS_TOKENTYPE = new Namespace(new String[] { OPERATIONS,SECURITY,CERTIFICATE_MANAGEMENT,
			TOKENS, VIEW_TOKENTYPE } );
	public static final Namespace RENEW_SECURITYCERT = new Namespace(new String[] { OPERATIONS, SECURITY,
			CERTIFICATE_MANAGEMENT, CYVIRA_CERTIFICATES, RENEW }
	);

	public static final Namespace REVOKE_SECURITYCERT = new Namespace(new String[] { OPERATIONS, SECURITY,
			CERTIFICATE_MANAGEMENT, CYVIRA_CERTIFICATES, REVOKE }
	);

	public static final Namespace RE_ADD_SECURITYCERT = new Namespace(new String[] { OPERATIONS, SECURITY,
			CERTIFICATE_MANAGEMENT, CYVIRA_CERTIFICATES, RE_ADD }
	);

	/**
	 * Six segments deep: CRL sits between CYVIRA-CERTIFICATES and the GENERATE action.
	 */
	public static final Namespace GENERATE_SECURITYCERTCRL = new Namespace(new String[] { OPERATIONS, SECURITY,
			CERTIFICATE_MANAGEMENT, CYVIRA_CERTIFICATES, CRL, GENERATE }
	);
	public static final Namespace DISSOCIATE_SECURITYCERT = new Namespace (new String[] { OPERATIONS, SECURITY,
			CERTIFICATE_MANAGEMENT, CYVIRA_CERTIFICATES,DISSOCIATE });
	/**
	 * TELEMETRY hangs directly under CERTIFICATE-MANAGEMENT, not under CYVIRA-CERTIFICATES.
	 */
	public static final Namespace VIEW_SECURITYTELE = new Namespace(new String[] { OPERATIONS, SECURITY,
			CERTIFICATE_MANAGEMENT, TELEMETRY, VIEW }
	);

	public static final Namespace SECURITY_PROPERTY_BASE_NAMESPACE = new Namespace(new String[] { SECURITY,
			SETTINGS });
	/**
	 * Despite its name, this is the VIEW operation on settings; RELOAD_SECURITY_SETTINGS is the
	 * other settings operation.
	 */
	public static final Namespace SECURITY_SETTINGS_OPERATIONS_NAMESPACE = new Namespace(new String[] { OPERATIONS, SECURITY,
			SETTINGS, VIEW });
	public static final Namespace RELOAD_SECURITY_SETTINGS= new Namespace(new String[] { OPERATIONS, SECURITY,
			SETTINGS, RELOAD });

	public static final Namespace KMS_CONFIGURE_BASE_NAMESPACE = new Namespace(new String[] { SECURITY,
			KMS });
	public static final Namespace VIEW_KMS= new Namespace(new String[] { OPERATIONS, SECURITY,
			KMS, VIEW });
	public static final Namespace VALIDATE_KMS= new Namespace(new String[] { OPERATIONS, SECURITY,
			KMS, VALIDATE });
	/**
	 * KMS key operations add a SERVICES segment under KMS, so this path differs from VIEW_KMS only
	 * by that extra segment.
	 */
	public static final Namespace VIEW_KMS_KEYS_ATTRIBUTES= new Namespace(new String[] { OPERATIONS, SECURITY,
			KMS,SERVICES, VIEW });
	public static final Namespace CREATE_KEYS= new Namespace(new String[] { OPERATIONS, SECURITY,
			KMS, SERVICES,CREATE });
	public static final Namespace VIEW_AUDITLOGS = new Namespace(new String[] { OPERATIONS, SECURITY,
			AUDIT_LOGS, VIEW });

	//IDP namespaces
	public static final Namespace IDP_CONFIGURE_BASE_NAMESPACE = new Namespace(new String[] { SECURITY,
			IDP});
	/**
	 * The four IDP operations differ only in their last segment (CREATE, DELETE, VIEW or UPDATE)
	 * after OPERATIONS, SECURITY, IDP.
	 */
	public static final Namespace CREATE_IDP = new Namespace(new String[] { OPERATIONS, SECURITY,
			IDP, CREATE});
	public static final Namespace DELETE_IDP = new Namespace(new String[] { OPERATIONS, SECURITY,
			IDP, DELETE});
	public static final Namespace VIEW_IDP = new Namespace(new String[] { OPERATIONS, SECURITY,
			IDP, VIEW});
	public static final Namespace UPDATE_IDP = new Namespace(new String[] { OPERATIONS, SECURITY,
			IDP, UPDATE});

	public static final Namespace SECURITY_CERTIFICATE_AUTHORITIES_NAMESPACE = new Namespace(new String[] { SECURITY,
			CERTIFICATE_MANAGEMENT, CERTIFICATE_AUTHORITIES });
	/**
	 * Both certificate-authority operations share the path of
	 * SECURITY_CERTIFICATE_AUTHORITIES_NAMESPACE; the view-hosts variant uses its own action value
	 * rather than VIEW.
	 */
	public static final Namespace MIGRATE_CA_OPERATION_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, SECURITY, CERTIFICATE_MANAGEMENT, CERTIFICATE_AUTHORITIES, MIGRATE_CA });
	public static final Namespace VIEW_HOSTS_MIGRATE_CA_OPERATION_NAMESPACE = new Namespace(
			new String[] { OPERATIONS, SECURITY, CERTIFICATE_MANAGEMENT, CERTIFICATE_AUTHORITIES, VIEW_HOSTS_MIGRATE_CA });
}
