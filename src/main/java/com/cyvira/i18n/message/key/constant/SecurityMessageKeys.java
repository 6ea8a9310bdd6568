/*
 * Defines a fixed set of public string constants and nothing else: no methods, no mutable state
 * and no required order of use. Each value is a dotted key whose leading segments sort it into a
 * group. Error keys mostly start with security.error and then the area, such as token,
 * certificate, nbca, kms or idp. Operation keys start with operations.security and come in Name
 * and Description pairs, and a smaller set ends in label or namespace. Every field is a
 * compile-time constant, so javac copies the literal into each class that reads it, and changing a
 * value only reaches callers once they are recompiled.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated from outside, so callers read the keys through the class name, for example
 * SecurityMessageKeys.TOKEN_INVALID. Because the fields are constant expressions, they can also
 * serve as String switch case labels and as annotation element values.
 */
public final class SecurityMessageKeys {
	/**
	 * The empty private constructor stops javac from adding a public no-argument one; any call to
	 * it from another class fails to compile.
	 */
	private SecurityMessageKeys(){
		
	}

	/**
	 * The keys under security.error.apikeys share that prefix, but USERIDENTITY_NOT_PRESENT has no
	 * area segment after security.error, so a filter on the apikeys prefix does not include it.
	 */
	public static final String PAGE_OFFSET_INVALID = "security.error.apikeys.InvalidPageOffset";
	public static final String USERIDENTITY_NOT_PRESENT = "security.error.UserIdentityNotPresent";
	public static final String INVALID_APIKEY_DATA	= "security.error.apikeys.InvalidApiKeyData";
	public static final String APIKEY_ALREADY_EXISTS	= "security.error.apikeys.ApiKeyAlreadyExists";
	public static final String EXPIRYAFTERDAYS_INVALID	= "security.error.apikeys.InvalidExpiryAfterDays";

	/**
	 * Both credentials keys, this one and EMM_UNKNOWN_ERROR, sit under security.error.credentials.
	 */
	public static final String NULL_CRED_NAME	= "security.error.credentials.NullCredName";

	public static final String EMM_UNKNOWN_ERROR	= "security.error.credentials.EMMUnknownError";

	/**
	 * These four keys share security.error.properties with USER_NO_PERMISSION, which is declared
	 * much further down among the cacertificate and nbca keys.
	 */
	public static final String INVALID_PROPERTY_RANGE	= "security.error.properties.InvalidData";
	public static final String INVALID_PROPERTY_FORMAT	= "security.error.properties.IncorrectFmt";
	public static final String INVALID_TTL_VALUE		= "security.error.properties.IncorrectTTL";
	public static final String INVALID_PROPERTY_KEY 	= "security.error.properties.KeyInvalid";

	/**
	 * Token errors use the prefix security.error.token; the two checks on a token's name add a
	 * further name segment, giving security.error.token.name.Empty and
	 * security.error.token.name.Length.
	 */
	public static final String INVALID_TOKEN_TYPE 	= "security.error.token.InvalidType";
	public static final String EMPTY_TOKEN_NAME 	= "security.error.token.name.Empty";
	public static final String TOKEN_NAMELENGTH_EXCEED = "security.error.token.name.Length";

	/**
	 * INVALID_TOKEN_MULTIUSE_REQUEST and TOKEN_HOSTID_NOT_REQUIRED both concern a host on a token
	 * request, yet their values differ (multiUse.HostSpecified against HostId), so each must be
	 * used where its own case arises.
	 */
	public static final String INVALID_TOKEN_MULTIUSE_REQUEST 	= "security.error.token.multiUse.HostSpecified";
	
	public static final String INVALID_TOKEN_USAGE_COUNT = "security.error.token.UsageCount";
	public static final String INVALID_TOKEN_EXPIRY = "security.error.token.Expiry";
	public static final String TOKEN_HOSTID_NOT_REQUIRED = "security.error.token.HostId";
	/**
	 * TOKEN_HOST_DOES_NOT_EXISTS ends in token.host.DoesNotExists, while CERT_HOST_DOESNOTEXISTS
	 * further down ends in certificate.host.DoesNotExist; the two values differ in both area and
	 * last segment.
	 */
	public static final String TOKEN_HOST_DOES_NOT_EXISTS = "security.error.token.host.DoesNotExists";
	public static final String TOKEN_ALREADY_EXISTS ="security.error.token.AleardyExists";
	public static final String TOKEN_WITHVALUE_NOT_PRESENT ="security.error.token.TokenWithValueDoesNotExist";
	
	/**
	 * Three host mismatch keys with near names hold different values: TOKEN_HOSTID_MISMATCH is
	 * security.error.token.HostMismatch, HOSTID_MISMATCH is under certificate.renew, and
	 * TOKENHOSTID_MISMATCH is under certificate.token.
	 */
	public static final String TOKEN_INVALID ="security.error.token.Invalid";
	public static final String TOKEN_HOSTID_MISMATCH ="security.error.token.HostMismatch";
	/**
	 * TOKEN_DOES_NOT_EXIST lives under security.error.token, whereas CERT_TOKEN_DOESNOTEXISTS uses
	 * security.error.certificate.token, so picking one for the other changes the key that is
	 * reported.
	 */
	public static final String TOKEN_DOES_NOT_EXIST ="security.error.token.DoesNotExist";

	/**
	 * Revocation keys use a capitalised Revocation segment under security.error.certificate, which
	 * a case-sensitive match on a lowercase revocation would miss.
	 */
	public static final String INVALID_REVOCATION_CODE 	= "security.error.certificate.Revocation.InvalidCode";
	public static final String UNSUPPORTED_REVOCATION_CODE = "security.error.certificate.Revocation.UnSupportedCode";

	/**
	 * These keys share security.error.certificate.generate. EMPTY_CSR and MISMACTH_CSR belong to
	 * the generate step, while the similar CSR_EMPTY_SIGN and CSR_MISMACTH_SIGN belong to sign.
	 */
	public static final String EMPTY_HOST_INFO 	= "security.error.certificate.generate.HostInfoEmpty";
	public static final String EMPTY_HOST_ALIAS = "security.error.certificate.generate.HostAliasEmpty";
	public static final String MULTIPLE_HOST_ALIAS = "security.error.certificate.generate.HostAliasMultiple";
	public static final String MISMATCH_HOST_ALIAS = "security.error.certificate.generate.HostAliasMismatch";
	public static final String EMPTY_CSR = "security.error.certificate.generate.CSREmpty";
	public static final String MISMACTH_CSR = "security.error.certificate.generate.CSRMismatch";
	/**
	 * The sign keys reverse the word order of the generate ones (EmptyCSR against CSREmpty), so
	 * the two pairs cannot be swapped by a simple prefix change.
	 */
	public static final String CSR_EMPTY_SIGN = "security.error.certificate.sign.EmptyCSR";
	public static final String CSR_MISMACTH_SIGN = "security.error.certificate.sign.MismatchCSR";
	/**
	 * BAD_REQUEST and BAD_URL share the segment genric, while PEERINFO_EXTRACTFAILED uses generic,
	 * so the three do not fall under one common prefix.
	 */
	public static final String BAD_REQUEST	= "security.error.certificate.genric.BadRequest";
	public static final String BAD_URL	= "security.error.certificate.genric.BadURL";
	/**
	 * Although it follows BAD_URL, HOSTNAME_ALREADYEXISTS belongs to the generate subgroup along
	 * with the host alias and CSR keys.
	 */
	public static final String HOSTNAME_ALREADYEXISTS = "security.error.certificate.generate.HostAlreadyExists";

	/**
	 * CRL_WRITE_FAILED uses certificate.crl in lowercase, while CRL_UNAVAILABLE further down uses
	 * externalcertificate.CRL; the two keys live in separate areas.
	 */
	public static final String CRL_WRITE_FAILED = "security.error.certificate.crl.WriteFailed";

	/**
	 * SERIALNO_DOESNOT_EXIST and SERIALNO_DOESNOTEXISTS have different values
	 * (SerialnoDoesNotExist against serialNo.DoesNotExist), so they are separate keys even though
	 * their names differ only by an underscore and a letter.
	 */
	public static final String SERIALNO_DOESNOT_EXIST = "security.error.certificate.SerialnoDoesNotExist";

	public static final String NO_HOSTNAME = "security.error.certificate.dissociate.NoHostName";

	/**
	 * Keys under security.error.cacertificate are split up in the declarations;
	 * INVALID_CERTIFICATE_EXTENSION, MAX_CERTIFICATE_SIZE, FAILED_ADD_CERT_TRUSTSTORE and
	 * INVALID_X509_CERTIFICATE share this prefix too.
	 */
	public static final String NO_CA = "security.error.cacertificate.CAAbsent";
	public static final String CA_PARSE_FAILED = "security.error.cacertificate.CAParseFailed";

	public static final String CERTDATA_NULL = "security.error.certificate.CertDataNull";
	public static final String NOT_REISSUE_TOKEN = "security.error.certificate.NotAReissueToken";
	/**
	 * INVALID_TOKEN is a certificate-area key (security.error.certificate.InvaidToken) and is
	 * distinct from TOKEN_INVALID, which is security.error.token.Invalid.
	 */
	public static final String INVALID_TOKEN = "security.error.certificate.InvaidToken";
	public static final String HOSTID_MISMATCH = "security.error.certificate.renew.HostIdMismatch";
	/**
	 * The two REDEPLOY keys have different second segments in their values (certifictae against
	 * certificate) but share autoredploy, so a prefix filter on security.error.certificate picks
	 * up only REDEPLOY_REISSUETOKENREQ.
	 */
	public static final String REDEPLOY_TOKENREQ = "security.error.certifictae.autoredploy.TokenReq";
	public static final String REDEPLOY_REISSUETOKENREQ = "security.error.certificate.autoredploy.ReissueTokenReq";

	public static final String TOKENHOSTID_MISMATCH = "security.error.certificate.token.HostIdMismatch";

	/**
	 * CERT_NOT_REVOKED sits under certificate.hostNameChange and is distinct from
	 * CERTIFICATE_NOT_REVOKED, whose value is security.error.certificate.NotRevoked.
	 */
	public static final String CERT_NOT_REVOKED = "security.error.certificate.hostNameChange.CertNotRevoked";
	
	/**
	 * PEERIP_MISMATCH and PEERINFO_EXTRACTFAILED are both certificate-area keys, but only the
	 * second carries a generic subsegment.
	 */
	public static final String PEERIP_MISMATCH = "security.error.certificate.PeerIpMisMatch";

	public static final String PEERINFO_EXTRACTFAILED	= "security.error.certificate.generic.PeerInfo";
	
	public static final String SERIALNO_DOESNOTEXISTS	= "security.error.certificate.serialNo.DoesNotExist";
	
	/**
	 * The following keys each add one subsegment under security.error.certificate (state, host,
	 * token, hostName), apart from CERT_ALREADYREVOKED, whose last segment alreadyRevoked follows
	 * certificate directly.
	 */
	public static final String CERT_NOTACTIVE	= "security.error.certificate.state.NotActive";
	
	public static final String CERT_ALREADYREVOKED	= "security.error.certificate.alreadyRevoked";
	
	public static final String CERT_HOST_DOESNOTEXISTS	= "security.error.certificate.host.DoesNotExist";
	
	public static final String CERT_TOKEN_DOESNOTEXISTS	= "security.error.certificate.token.DoesNotExist";
	
	public static final String UNKNOWN_HOST	= "security.error.certificate.hostName.UnknownToMaster";
	
	public static final String FAILED_FETCH_CERT = "security.error.certificate.CertFetchFailed";

	/**
	 * The util keys share security.error.certificate.util; the two CSR checks add a further csr
	 * segment, so CSR_PUBLICKEY_ERROR and PUBLICKEY_ERROR are distinct values.
	 */
	public static final String FAILED_WEBROOT_CERT = "security.error.certificate.util.WebRootCertError";

	public static final String INVALID_CSRFMT = "security.error.certificate.util.CsrInvalid";

	public static final String CSR_PUBLICKEY_ERROR = "security.error.certificate.util.csr.PublicKey";

	public static final String PUBLICKEY_ERROR = "security.error.certificate.util.PublicKeyerror";

	public static final String CSR_HOSTNAME_ERROR	= "security.error.certificate.util.csr.HostnameError";
	
	public static final String NBSL_EXCEPTION	= "security.error.certificate.NBSLException";

	/**
	 * RECOVER_MULTIPLE is the one key under a certificate.recovery segment.
	 */
	public static final String RECOVER_MULTIPLE	= "security.error.certificate.recovery.Multiple";

	/**
	 * DOMAININFO_MISSING is an audit key despite sitting among certificate keys; it shares
	 * security.error.audit with NO_AUDIT_RECORDS and FETCH_AUDIT_FAILED, the latter adding a
	 * record segment.
	 */
	public static final String DOMAININFO_MISSING = "security.error.audit.DomainInfoRequired";
	
	/**
	 * These keys use security.error.externalcertificate, but FEATURE_NO_RESOURCE between them is
	 * under security.error.certificate instead.
	 */
	public static final String INVALID_CERT_ID = "security.error.externalcertificate.InvalidId";
	
	public static final String INVALID_REQUEST = "security.error.externalcertificate.InvalidRequest";
	
	public static final String FEATURE_DISABLED = "security.error.externalcertificate.FeatureDisabled";
	
	public static final String FEATURE_NO_RESOURCE = "security.error.certificate.NoResource";
	
	/**
	 * In CRL_UNAVAILABLE the CRL segment is uppercase and sits under externalcertificate, unlike
	 * CRL_WRITE_FAILED.
	 */
	public static final String CRL_UNAVAILABLE = "security.error.externalcertificate.CRL.Unavailable";

	public static final String NO_AUDIT_RECORDS = "security.error.audit.NoRecords";
	
	public static final String NO_CERT = "security.error.certificate.NoCert";

	public static final String FETCH_AUDIT_FAILED = "security.error.audit.record.Failed";

	/**
	 * SERVICE_CANNOT_CONNECT is under security.error.generic.service and is not tied to any single
	 * feature area.
	 */
	public static final String SERVICE_CANNOT_CONNECT="security.error.generic.service.CannotConnect";

	/**
	 * FAILED_FETCH_RENEW_DATA shares certificate.renew with HOSTID_MISMATCH, and
	 * HOST_UPDATE_FAILED shares certificate.host with CERT_HOST_DOESNOTEXISTS.
	 */
	public static final String FAILED_FETCH_RENEW_DATA = "security.error.certificate.renew.GetData";

    public static final String HOST_UPDATE_FAILED = "security.error.certificate.host.UpdateFailed";

    public static final String CERTIFICATE_NOT_REVOKED = "security.error.certificate.NotRevoked";
	
    public static final String INVALID_CERTIFICATE_EXTENSION = "security.error.cacertificate.InvalidExtension";

	public static final String MAX_CERTIFICATE_SIZE = "security.error.cacertificate.MaxSize";
	
	public static final String FAILED_ADD_CERT_TRUSTSTORE = "security.error.cacertificate.AddFailed";
	
	public static final String INVALID_X509_CERTIFICATE = "security.error.cacertificate.InvalidCertificate";
	
	/**
	 * USER_NO_PERMISSION resolves to a properties key, not a cacertificate or nbca one, despite
	 * where it is declared.
	 */
	public static final String USER_NO_PERMISSION = "security.error.properties.NoPermission";
	
	/**
	 * Every key from here through NBCA_COMPLETE_RENEWAL_PENDING is under security.error.nbca,
	 * including TRUST_VERSION_DOES_NOT_EXIST, whose constant name lacks the NBCA_ prefix.
	 */
	public static final String NBCA_SETUP_NEW_CA_FAILED = "security.error.nbca.SetupCA";
	
	public static final String NBCA_ACTIVATE_NEW_CA_FAILED = "security.error.nbca.ActivateCA";
	
	public static final String NBCA_MIGRATION_COMPELTE_FAILED = "security.error.nbca.MigrationComplete";
	
	public static final String NBCA_DECOMMISSION_CA_FAILED = "security.error.nbca.DecommissionCA";
	
	public static final String NBCA_INVALID_KEY_SIZE = "security.error.nbca.InvalidKeySize";

	public static final String NBCA_MIGRATION_NOT_IN_PROGRESS = "security.error.nbca.MigrationNotInProgress";

	public static final String NBCA_NO_CA_FOUND = "security.error.nbca.NoCAFound";

	public static final String NBCA_CANNOT_DECOMMISSION_CA_INVALID_STATE = "security.error.nbca.CannotDecomissionCAInvalidState";

	public static final String NBCA_INFO_NOT_FOUND = "security.error.nbca.InfoNotFound";

	public static final String TRUST_VERSION_DOES_NOT_EXIST = "security.error.nbca.TrustVersionDoesNotExist";

	public static final String NBCA_NO_LATEST_INITIATE_TRUST_VERSION_EXIST = "security.error.nbca.NoLatestInitiateTrustVersionExist";

	/**
	 * NBCA_NO_CA_FOUND_NB ends in NoCAFoundNB and is distinct from NBCA_NO_CA_FOUND, which ends in
	 * NoCAFound.
	 */
	public static final String NBCA_NO_CA_FOUND_NB = "security.error.nbca.NoCAFoundNB";
	
	/**
	 * The migration summary keys come in four variants, one plain and one each for PostInit,
	 * PostActivation and PostComplete, so the caller must choose the one matching the step that
	 * failed.
	 */
	public static final String NBCA_GET_MIGRATION_SUMMARY_FAILED = "security.error.nbca.GetMigrationSummaryFailed";

	public static final String NBCA_POST_INIT_GET_MIGRATION_SUMMARY_FAILED = "security.error.nbca.PostInitGetMigrationSummaryFailed";

	public static final String NBCA_POST_ACTIVATION_GET_MIGRATION_SUMMARY_FAILED = "security.error.nbca.PostActivationGetMigrationSummaryFailed";

	public static final String NBCA_POST_COMPLETE_GET_MIGRATION_SUMMARY_FAILED = "security.error.nbca.PostCompleteGetMigrationSummaryFailed";

	public static final String NBCA_SYNC_MIGRATION_DB_FAILED = "security.error.nbca.SyncMigrationDBFailed";
	
	public static final String NBCA_INITIATE_AFTER_ACTIVATE_ERROR = "security.error.nbca.InitiateAfterActivateError";
	
	/**
	 * The invalid state keys pair a Pre or Post prefix with a step name (Initiate, Activate,
	 * Complete); no PreInitiate key is declared here.
	 */
	public static final String NBCA_INVALID_STATE_POST_INITIATE = "security.error.nbca.InvalidStatePostInitiate";

	public static final String NBCA_INVALID_STATE_PRE_ACTIVATE = "security.error.nbca.InvalidStatePreActivate";
	
	public static final String NBCA_INVALID_STATE_POST_ACTIVATE = "security.error.nbca.InvalidStatePostActivate";
	
	public static final String NBCA_INVALID_STATE_PRE_COMPLETE = "security.error.nbca.InvalidStatePreComplete";
	
	public static final String NBCA_INVALID_STATE_POST_COMPLETE = "security.error.nbca.InvalidStatePostComplete";

	public static final String NBCA_ACTIVATE_TRUST_PENDING = "security.error.nbca.ActivateTrustPendingError";

	public static final String NBCA_COMPLETE_RENEWAL_PENDING = "security.error.nbca.CompleteRenewalPendingError";
	
	/**
	 * KMS errors use security.error.kms. Key-level errors add a key segment, the KMS name format
	 * error adds name, and the key name format error adds keyname.
	 */
	public static final String KMS_ONE_OR_MORE_INVALID_ATTRIBUTES = "security.error.kms.OneOrMoreAttributesInvalid";
	
	public static final String KMS_CONFIG_ALREADY_EXISTS = "security.error.kms.ConfigAlreadyExists";
	
	public static final String KMS_CONFIG_FAILED = "security.error.kms.ConfigFailed";
	
	public static final String KMS_CONFIG_NOT_FOUND = "security.error.kms.ConfigNotFound";
	
	public static final String KMS_GET_API_FAILED = "security.error.kms.GetKMSDetailsFailed";
	
	public static final String KMS_PASS_PHRASE_INVALID = "security.error.kms.PassPhraseInvalid";
	
	public static final String KMS_HMKID_INVALID = "security.error.kms.HMKIDInvalid";
	
	public static final String KMS_KPKID_INVALID = "security.error.kms.KPKIDInvalid";
	
	public static final String KMS_PASSPHRASE_ENCRYPT_FAILED = "security.error.kms.PasspraseEncryptFailed";
	
	public static final String KMS_KEYGRP_NOT_FOUND = "security.error.kms.KeyGroupNotFound";

	public static final String KMS_ACTIVEKEY_NOT_FOUND = "security.error.kms.ActiveKeyNotFound";
	
	public static final String KMS_KEYRECORD_NOT_FOUND = "security.error.kms.KeyRecordNotFound";
	
	public static final String KMS_KEYKAD_NOT_FOUND = "security.error.kms.KeyKADNotFound";

	/**
	 * KMS_ID_INVALID, KMS_ID_RESERVED and KMS_ID_INVALID_INTERNAL are three separate keys
	 * (IdInvalid, IdReserved, InternalIdUsed) for three separate outcomes.
	 */
	public static final String KMS_ID_INVALID = "security.error.kms.IdInvalid";
	
	public static final String KMS_ID_RESERVED = "security.error.kms.IdReserved";
	
	public static final String KMS_ID_INVALID_INTERNAL = "security.error.kms.InternalIdUsed";
	
	public static final String KMS_TYPE_INVALID = "security.error.kms.KMSTypeInvalid";
	
	public static final String KMS_NB_RANDOM_PASSPHRASE_INVALID = "security.error.kms.UseRandomPassphraseInvalid";
	
	public static final String KMS_KMIP_PORT_INVALID = "security.error.kms.KMIPPortInvalid";
	
	public static final String KMS_KMIP_CRED_ID_INVALID = "security.error.kms.KMIPCredInvalid";
	
	public static final String KMS_KMIP_KMS_SEVER_NAME_INVALID = "security.error.kms.KMIPKMSServerNameInvalid";
	
	public static final String KMS_CYVIRA_ATTRIBUTES_INVALID = "security.error.kms.CyviRaAttribInvalid";
	
	public static final String KMS_CYVIRA_KMS_NAME_INVALID = "security.error.kms.CyviRaNameInvalid";
	
	public static final String KMS_KMIP_ATTRIBUTES_INVALID = "security.error.kms.KMIPAttribInvalid";
	
	public static final String KMS_CONFIG_UPDATE_FAILED_NBKMS = "security.error.kms.ConfigUpdateFailedNBKMS";

	public static final String KMS_CONFIG_UPDATE_FAILED_NO_ATTRIBUTES = "security.error.kms.ConfigUpdateFailedNoAttrib";
	
	/**
	 * The two NON_CUMPOLSARY keys are separate from KMS_KMIP_PORT_INVALID; their values carry the
	 * same suffix as their names, NonCumpolsary.
	 */
	public static final String KMS_KMIP_PORT_INVALID_NON_CUMPOLSARY = "security.error.kms.KMIPPortInvalidNonCumpolsary";
	
	public static final String KMS_KMIP_PRIORITY_INVALID_NON_CUMPOLSARY = "security.error.kms.KMIPPriorityInvalidNonCumpolsary";

	public static final String KMS_CYVIRA_ALREADY_CONFIGURED = "security.error.kms.CyviRaAlreadyConfigured";
	
	public static final String KMS_CYVIRA_NOT_CONFIGURED = "security.error.kms.CyviRaNotConfigured";

	/**
	 * The kmip keys here begin their last segment with lowercase kmip, while the earlier KMIP keys
	 * use uppercase KMIP, so a case-sensitive search for one form skips the other.
	 */
	public static final String KMS_KMIP_CREDID_NOT_FOUND = "security.error.kms.kmipCredIdNotFound";

	public static final String KMS_KMIP_UNSUPPORTED_CREDID = "security.error.kms.kmipCredIdUnsupported";

	public static final String KMS_UNSUPOORTED_KMS_TYPE = "security.error.kms.KMSTypeUnsupported";

	public static final String KMS_KMIP_INPUT_JSON_FAILED = "security.error.kms.kmipInputJsonFailed";
	
	public static final String KMS_ODATA_FILTER_INVALID = "security.error.kms.OdataFilterInvalid";
	
	public static final String KEY_NAME_INVALID = "security.error.kms.key.NameInvalid";
	
	public static final String KEY_GROUP_INVALID = "security.error.kms.key.GroupInvalid";
	
	public static final String KEY_ENCRYPT_UNSUPPORTED_ALGO = "security.error.kms.key.AlgoInvalid";
	
	public static final String KEY_STATE_UNSUPPORTED = "security.error.kms.key.StateInvalid";

	public static final String KEY_CIPHER_MISMATCH = "security.error.kms.key.CipherMismatch";
	
	public static final String KMS_NBKMS_ACCESS_FAILED = "security.error.kms.NbkmsAccessFailed";

	public static final String KMS_COMMUNICATION_ERROR = "security.error.kms.KmsCommunicationError";

	/**
	 * KMS_NOT_CONFIGURED (KmsNotConfigured), KMS_CONFIG_NOT_FOUND (ConfigNotFound) and
	 * KMS_CYVIRA_NOT_CONFIGURED (CyviRaNotConfigured) hold three different values.
	 */
	public static final String KMS_NOT_CONFIGURED = "security.error.kms.KmsNotConfigured";

	public static final String KEY_ALREADY_EXISTS = "security.error.kms.keyAlreadyExists";
	
	public static final String KMS_NAME_INVALID_FORMAT = "security.error.kms.name.InvalidFormat";
	
	public static final String KEY_NAME_INVALID_FORMAT = "security.error.kms.keyname.InvalidFormat";
	
	/**
	 * Passphrase keys share security.error.passphrase; the per-rule checks add a constraints
	 * segment, and PASSPH_CONS_SUPPORTED_SPEC_CHAR is the one among them not ending in Failed.
	 */
	public static final String PASSPH_CONS_WORKFLOW_NOT_FOUND = "security.error.passphrase.WorkflowNotFound";
	
	public static final String PASSPH_CONS_CONSTRAINT_EXCEED = "security.error.passphrase.ConstraintExceed";
	
	public static final String PASSPH_CONS_NO_ATTRIBUTES_ERROR = "security.error.passphrase.EmptySetRequest";
	
	public static final String PASSPH_CONS_LOWERCASE_CHARS_FAILED = "security.error.passphrase.constraints.MinLowercaseCharsFailed";
	
	public static final String PASSPH_CONS_UPPERCASE_CHARS_FAILED = "security.error.passphrase.constraints.MinUppercaseCharsFailed";
	
	public static final String PASSPH_CONS_SPECIAL_CHARS_FAILED = "security.error.passphrase.constraints.MinSpecialCharsFailed";
	
	public static final String PASSPH_CONS_SUPPORTED_SPEC_CHAR = "security.error.passphrase.constraints.SupportedSpecialChar";
	
	public static final String PASSPH_CONS_DIGIT_FAILED = "security.error.passphrase.constraints.MinDigitFailed";
	
	public static final String PASSPH_CONS_MINLENGTH_FAILED = "security.error.passphrase.constraints.MinLengthFailed";
	
	public static final String DOMAIN_MISSING_REQUIRED_FIELD = "security.error.domains.missingRequiredFields";
	
	public static final String DOMAIN_INVALID_SCHEMA_TYPE = "security.error.domains.invalidSchemaType";
	
	/**
	 * DOMAIN_SUCCESSFUL_TEST_CONNECTION is the only key among the domain keys without the error
	 * segment; its value is security.domains.testConnection.success.
	 */
	public static final String DOMAIN_SUCCESSFUL_TEST_CONNECTION = "security.domains.testConnection.success";
	
	/**
	 * Operation keys from here on come in pairs whose values end in Name and Description, and the
	 * two members of a pair share every segment before that.
	 */
	public static final String MIGRATE_CA_OPERATION_NAME = "operations.security.certificate-authorities.migrate_ca.Name";
	public static final String MIGRATE_CA_OPERATION_DESC = "operations.security.certificate-authorities.migrate_ca.Description";

	public static final String VIEW_HOSTS_MIGRATE_CA_OPERATION_NAME
			= "operations.security.certificate-authorities.view_hosts_migrate_ca.Name";
	public static final String VIEW_HOSTS_MIGRATE_CA_OPERATION_DESC
			= "operations.security.certificate-authorities.view_hosts_migrate_ca.Description";
	
	/**
	 * The external certificate operation pairs use different segments (external-certificates,
	 * externalcert and external-cert), so no single prefix covers all of them.
	 */
	public static final String DELETE_EXTERNALCERT_ENTRY_NAME = "operations.security.external-certificates.delete_entry.Name";
	public static final String DELETE_EXTERNALCERT_ENTRY_DESC = "operations.security.external-certificates.delete_entry.Description";
	public static final String CREATE_EXTERNALCERT_ENTRY_NAME = "operations.security.externalcert.create_entry.Name";
	public static final String CREATE_EXTERNALCERT_ENTRY_DESC = "operations.security.externalcert.create_entry.Description";
	public static final String VIEW_EXTERNALCERT_NAME = "operations.security.external-cert.view.Name";
	public static final String VIEW_EXTERNALCERT_DESC = "operations.security.external-cert.view.Description";
	public static final String RESET_EXTERNALCERT_ENTRY_NAME = "operations.security.external-cert.reset_entry.Name";
	public static final String RESET_EXTERNALCERT_ENTRY_DESC = "operations.security.external-cert.reset_entry.Description";
	
	
	/**
	 * Security token operations are under operations.security.securitytokens, while the list,
	 * cleanup and type operations are under operations.security.tokens.
	 */
	public static final String CREATE_SECURITYTOKEN_NAME = "operations.security.securitytokens.create.Name";
	public static final String CREATE_SECURITYTOKEN_DESC = "operations.security.securitytokens.create.Description";
	public static final String LIST_SECURITYTOKEN_NAME = "operations.security.securitytokens.list.Name";
	public static final String LIST_SECURITYTOKEN_DESC = "operations.security.securitytokens.list.Description";
	public static final String DELETE_SECURITYTOKEN_NAME= "operations.security.securitytokens.delete.Name";
	public static final String DELETE_SECURITYTOKEN_DESC = "operations.security.securitytokens.delete.Description";
	public static final String LIST_TOKENS_STATE_NAME = "operations.security.tokens.list.valid.Name";
	public static final String LIST_TOKENS_STATE_DESC = "operations.security.tokens.list.valid.Description";
	public static final String TOKEN_CLEANUP_NAME = "operations.security.tokens.cleanup.Name";
	public static final String TOKEN_CLEANUP_DESC = "operations.security.tokens.cleanup.Description";
	public static final String LIST_TOKENS_TYPE_NAME = "operations.security.tokens.list.type.Name";
	public static final String LIST_TOKENS_TYPE_DESC = "operations.security.tokens.list.type.Description";
	public static final String RENEW_SECURITYCERT_NAME = "operations.security.certificates.renew.Name";
	public static final String RENEW_SECURITYCERT_DESC = "operations.security.certificates.renew.Description";
	public static final String REVOKE_SECURITYCERT_NAME = "operations.security.certificates.revoke.Name";
	public static final String REVOKE_SECURITYCERT_DESC = "operations.security.certificates.revoke.Description";
	public static final String RE_ADD_SECURITYCERT_NAME = "operations.security.certificates.re-add.Name";
	public static final String RE_ADD_SECURITYCERT_DESC = "operations.security.certificates.re-add.Description";
	public static final String GENERATE_SECURITYCERTCRL_NAME= "operations.security.certificates.crl.generate.Name";
	public static final String GENERATE_SECURITYCERTCRL_DESC = "operations.security.certificates.crl.generate.Description";
	public static final String DISSOCIATE_SECURITYCERT_NAME = "operations.security.certificates.dissociate.Name";
	public static final String DISSOCIATE_SECURITYCERT_DESC = "operations.security.certificates.dissociate.Description";
	public static final String VIEW_SECURITYTELE_NAME = "operations.security.telemetry.view.Name";
	public static final String VIEW_SECURITYTELE_DESC = "operations.security.telemetry.view.Description";
	/**
	 * CERT_REVOKE_NAME uses operations.security.cert.revoke, separate from
	 * REVOKE_SECURITYCERT_NAME under operations.security.certificates.revoke.
	 */
	public static final String CERT_REVOKE_NAME = "operations.security.cert.revoke.Name";
	public static final String CERT_REVOKE_DESC = "operations.security.cert.revoke.Description";
	public static final String UPDATE_SECURITY_SETTINGS_NAME = "operations.security.settings.update.Name";
	public static final String UPDATE_SECURITY_SETTINGS_DESC = "operations.security.settings.update.Description";
	public static final String RELOAD_SECURITY_SETTINGS_NAME = "operations.security.settings.reload.Name";
	public static final String RELOAD_SECURITY_SETTINGS_DESC = "operations.security.settings.reload.Description";
	public static final String SECURITY_SETTINGS_NAME = "operations.security.settings.view.Name";
	public static final String SECURITY_SETTINGS_DESC = "operations.security.settings.view.Description";
	// external certificate
	public static final String CREATE_USERCERTIFICATE_NAME = "operations.security.external-cacertificates.add.Name";
	/**
	 * These pairs use the external-cacertificates segment, separate from the external certificate
	 * operations above.
	 */
	public static final String CREATE_USERCERTIFICATE_DESC = "operations.security.external-cacertificates.add.Description";
	public static final String LIST_USERCERTIFICATE_NAME = "operations.security.external-cacertificates.list.Name";
	public static final String LIST_USERCERTIFICATE_DESC = "operations.security.external-cacertificates.list.Description";
	public static final String DELETE_USERCERTIFICATE_NAME = "operations.security.external-cacertificates.delete.Name";
	public static final String DELETE_USERCERTIFICATE_DESC = "operations.security.external-cacertificates.delete.Description";

	
	/**
	 * The credentials operation keys start with security.certificates rather than
	 * operations.security and end in lowercase name and description, unlike the other pairs.
	 */
	public static final String OPERATION_VIEW_NAME = "security.certificates.credentials.operation.view.name";
	public static final String OPERATION_VIEW_DESCRIPTION = "security.certificates.credentials.operation.view.description";
	public static final String OPERATION_ADD_NAME = "security.certificates.credentials.operation.add.name";
	public static final String OPERATION_ADD_DESCRIPTION = "security.certificates.credentials.operation.add.description";
	public static final String OPERATION_DELETE_NAME = "security.certificates.credentials.operation.delete.name";	
	public static final String OPERATION_DELETE_DESCRIPTION = "security.certificates.credentials.operation.delete.description";
	
	// KMS
	public static final String CONFIGURE_KMS_NAME = "operations.security.kms.configure.Name";
	/**
	 * KMS operation pairs sit under operations.security.kms, and the key operations that follow
	 * add a services segment.
	 */
	public static final String CONFIGURE_KMS_DESC = "operations.security.kms.configure.Description";
	public static final String VIEW_KMS_NAME = "operations.security.kms.view.Name";
	public static final String VIEW_KMS_DESC = "operations.security.kms.view.Description";
	public static final String DELETE_KMS_NAME = "operations.security.kms.delete.Name";
	public static final String DELETE_KMS_DESC = "operations.security.kms.delete.Description";
	public static final String UPDATE_KMS_NAME = "operations.security.kms.update.Name";
	public static final String UPDATE_KMS_DESC = "operations.security.kms.update.Description";
	public static final String VALIDATE_KMS_NAME = "operations.security.kms.validate.Name";
	public static final String VALIDATE_KMS_DESC = "operations.security.kms.validate.Description";

	public static final String VIEW_KMS_KEYS_ATTRIBUTES_NAME = "operations.security.kms.services.view.Name";
	public static final String VIEW_KMS_KEYS_ATTRIBUTES_DESC = "operations.security.kms.services.view.Description";
	public static final String CREATE_KMS_KEYS_NAME = "operations.security.kms.services.create.Name";
	/**
	 * CREATE_KMS_KEYS_NAME_DESC holds the Description half of its pair, even though its name
	 * contains NAME.
	 */
	public static final String CREATE_KMS_KEYS_NAME_DESC = "operations.security.kms.services.create.Description";
	// audit logs
	public static final String VIEW_AUDITLOGS = "operations.security.auditlogs.view.Name";
	/**
	 * The audit log pairs are declared as VIEW_AUDITLOGS and UPDATE_AUDITLOGS without a _NAME
	 * suffix, but their values still end in .Name.
	 */
	public static final String VIEW_AUDITLOGS_DESC = "operations.security.auditlogs.view.Description";
	public static final String UPDATE_AUDITLOGS = "operations.security.auditlogs.update.Name";
	public static final String UPDATE_AUDITLOGS_DESC = "operations.security.auditlogs.update.Description";
	
	/**
	 * Each label key here ends in .label and starts with security;
	 * EXTERNALCERT_BASE_NAMESPACE_LABEL and the four keys after it end in namespace and do not
	 * share that start.
	 */
	public static final String AUDIT_LOGS_NAMESPACE_LABEL = "security.audit.logs.namespace.label";
	public static final String SECURITY_USERS_CERT_LABEL = "security.users.certificates.label";
	public static final String SECURITY_USERS_LABEL = "security.users.label";
	public static final String SECURITY_USERS_APIKEYS_NAMESPACE_LABEL = "security.users.apikeys.namespace.label" ;
	public static final String SECURITY_CERTIFICATE_AUTHORITIES_NAMESPACE_LABEL =  "security.certificate.authorities.namespace.label";
	public static final String SECURITY_CERT_LABEL = "security.certificates.label" ;
	public static final String HOST_CERTIFICATES_LABEL = "security.host.certificates.label";
	public static final String SECURITY_CREDENTIALS_LABEL = "security.credentials.label";

	public static final String EXTERNALCERT_BASE_NAMESPACE_LABEL = "external.cert.namespace";
	public static final String KMS_CONFIGURE_BASE_NAMESPACE_LABEL = "kms.configure.namespace";
	public static final String SECURITY_PROPERTY_BASE_NAMESPACE_LABEL = "security.property.namespace";
	public static final String SECURITY_TOKEN_BASE_NAMESPACE_LABEL = "security.certificates.tokens.namespace";
	public static final String IDP_CONFIGURE_BASE_NAMESPACE_LABEL = "idp.configure.namespace";

	//IDP
	public static final String CREATE_IDP_NAME = "operations.security.idp.create.Name";
	/**
	 * IDP operation pairs share operations.security.idp; SECURITY_PASS_CONS_NAMESPACE_LABEL at the
	 * end of the group is a passphrase constraints label, not an IDP key.
	 */
	public static final String CREATE_IDP_DESC = "operations.security.idp.create.Description";

	
	public static final String VIEW_IDP_NAME = "operations.security.idp.view.Name";
	public static final String VIEW_IDP_DESC = "operations.security.idp.view.Description";
	public static final String DELETE_IDP_NAME = "operations.security.idp.delete.Name";
	public static final String DELETE_IDP_DESC = "operations.security.idp.delete.Description";
	public static final String UPDATE_IDP_NAME = "operations.security.idp.update.Name";
	public static final String UPDATE_IDP_DESC = "operations.security.idp.update.Description";
	public static final String SECURITY_PASS_CONS_NAMESPACE_LABEL = "security.passphraseconstraints.namespace.label" ;

	// idp
	public static final String IDP_CONFIG_FAILED = "security.error.idp.ConfigFailed";
	/**
	 * IDP errors use security.error.idp, but the authentication failure reasons and the user field
	 * key begin with securtiy, so a filter on the security prefix does not include them.
	 */
	public static final String IDP_UNCONFIG_FAILED = "security.error.idp.UnConfigFailed";
	public static final String IDP_CONFIG_UPDATE_FAILED = "security.error.idp.UpdateFailed";
	public static final String IDP_ID_EMPTY = "security.error.idp.IdEmpty";
	public static final String IDP_ID_INVALID = "security.error.idp.IdInvalid";
	public static final String IDP_METADATA_EMPTY = "security.error.idp.MetaDataEmpty";
	public static final String IDP_TYPE_NOT_SUPPORTED = "security.error.idp.TypeNotSupported";
	public static final String IDP_ENABLE_METDATA_FIELD_NOT_FOUND = "security.error.idp.EnableMetadataFieldNotFound";
	public static final String IDP_CONFIG_ALREADY_ENABLED = "security.error.idp.ConfigAlreadyEnabled";
	public static final String IDP_CONFIG_ALREADY_EXISTS = "security.error.idp.ConfigAlreadyExists";
	public static final String IDP_CONFIG_NOT_FOUND = "security.error.idp.ConfigNotFound";
	public static final String IDP_CONFIG_NOT_ENABLED = "security.error.idp.ConfigNotEnabled";
	public static final String IDP_FAILED_POSSIBLE_REASON = "securtiy.error.idp.authentication.failed.reason";
	/**
	 * The numbered reason keys differ from IDP_FAILED_POSSIBLE_REASON only by a trailing digit;
	 * the base key has no digit.
	 */
	public static final String IDP_FAILED_POSSIBLE_REASON1 = "securtiy.error.idp.authentication.failed.reason1";
	public static final String IDP_FAILED_POSSIBLE_REASON2 = "securtiy.error.idp.authentication.failed.reason2";
	public static final String IDP_FAILED_POSSIBLE_REASON3 = "securtiy.error.idp.authentication.failed.reason3";
	public static final String IDP_USER_FIELD_NOT_FOUND_RESPONSE = "securtiy.error.idp.userfield.notfound";
	//Trust Version
	public static final String SECURITY_TRUST_VERSIONS_NAMESPACE_LABEL = "security.trust.versions.namespace";
	
	// KMS Errors
	public static final String USER_INPUT_CERTIFICATES_VALIDATION =  "security.kms.CertValidation";
	/**
	 * These validation keys begin with security.kms and have no error segment, so they fall
	 * outside both security.error.kms and the security.kms.error keys below.
	 */
	public static final String USER_INPUT_TRUST_STORE_VALIDATION =  "security.kms.CACertValidation";
	public static final String USER_INPUT_PRIVATE_KEY_READ_VALIDATION =  "security.kms.PrivateKeyvalidation";
	public static final String CERTIFICATE_CN_EMPTINESS_VALIDATION =  "security.kms.Cert.CNEmptinessValidation";
	public static final String CERTIFICATE_CHAIN_EXPIRY_VALIDATION =  "security.kms.Cert.Expiryvalidation";
	public static final String CERTIFICATE_CHAIN_CURRENT_ACTIVE_VALIDATION =  "security.kms.Cert.StateValidation";
	public static final String PRIVATE_KEY_VALIDATION =  "security.kms.Privatekey.Passphrasevalidation";
	public static final String CERTIFICATES_ORDER =  "security.kms.Cert.OrderCheck";

	// CRL Validation ERR codes
	public static final String CRL_CHECK_LEVEL_VALIDATION =  "security.kms.Cert.CrlCheckLevelValiation";
	/**
	 * The CRL validation keys include four under security.kms.Cert and one,
	 * CRL_CDP_URL_VALIDATION, under security.kms.CRL.
	 */
	public static final String CRL_PATH_VALIDATION =  "security.kms.Cert.CrlPathValiation";
	public static final String CRL_READABLE =  "security.kms.Cert.CrlReadable";
	public static final String CRL_PATH_CONTAINS_CRL =  "security.kms.Cert.CrlPathContainsCrl";
	public static final String CRL_CDP_URL_VALIDATION =  "security.kms.CRL.Validation";
	public static final String UNKNOWN_OPERATION =  "security.kms.UnknonwnOperation";

	/**
	 * These keys place error after kms (security.kms.error), the reverse of the security.error.kms
	 * order used earlier.
	 */
	public static final String CREDID_PKIATTRIBUTE_MUTUALLY_EXCULUSIVE = "security.kms.error.CredIdPkiAttributes.MutaullyExclusive";
	public static final String CREDID_OR_PKIATTRIBURES = "security.kms.error.CredIdPkiAttributes.AtleastOneNeeded";
	public static final String KMSSERVERATTRIBURES_INVALID = "security.kms.error.KmsAttributesInvalid";
	public static final String CERTIFICATE_INVALID = "security.kms.error.CertificateInvalid";
	public static final String CACERTIFICATE_INVALID = "security.kms.error.CaCertificateInvalid";
	public static final String PRIVATEKEY_INVALID = "security.kms.error.PrivatekeyInvalid";
	public static final String NBKMS_NOTSUPPORTED = "security.kms.error.NbkmsNotSupported";
	public static final String KMS_INVALID_ATTRIBUTE_FORMAT =  "security.kms.error.Attribute.Invalid.Format";
	/**
	 * USER_CERT_UNKNOWN_EXCEPTION stands alone under security.user.cert and shares no prefix with
	 * the other keys.
	 */
	public static final String USER_CERT_UNKNOWN_EXCEPTION = "security.user.cert.unknown.exp";

	/**
	 * SAML keys use the segments samlcertificate, samlECAcertificate and samlECACertificate; the
	 * last two differ only in letter case, so a case-sensitive prefix match treats them as
	 * separate groups.
	 */
	public static final String SAML_CERT_ALREADY_EXISTS = "security.error.samlcertificate.AlreadyExists";
	public static final String EC_SAML_CERT_CREATE_ERROR = "security.error.samlcertificate.CertificateCreateError";
	public static final String SAML_KEYSTORE_CREATE_ERROR = "security.error.samlcertificate.KeystoreCreateError";
	public static final String SAML_CERT_FETCH_ERROR = "security.error.samlcertificate.CertificateFetchError";
	public static final String SAML_INVALID_CERT_PATH = "security.error.samlcertificate.invalid.params";
	public static final String SAML_CERT_INVALID_USER_TYPE = "security.error.samlcertificate.invalid.type";
	public static final String SAML_ECA_KEYSTORE_ALREADY_EXISTS = "security.error.samlECAcertificate.AlreadyExists";
	public static final String ECA_NOT_CONFIGURED = "security.error.samlECACertificate.ECANotConfigured";
	public static final String FILE_DOES_NOT_EXISTS = "security.error.samlECACertificate.file.doesnot.exists";
	
	
}
