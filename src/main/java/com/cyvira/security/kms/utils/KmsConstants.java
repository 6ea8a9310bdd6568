/*
 * Holds shared constants for the KMS service: JSON field names for configuration requests and
 * responses, URI path parts, status keys, filter and paging parameters, certificate report keys
 * and input-checking regular expressions. All are static, and the reserved name list is the only
 * mutable one.
 */
package com.cyvira.security.kms.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to store all the KMS constants
 *
 */
public class KmsConstants {

    public static final String NBU_KMS = "CyviRa Key Management Service";
    public static final String NBU_KMS_ID = "nbkms";
    
    /**
     * This is the key for audit reason in HTTP headers
     */
    public static final String CYVIRA_AUDIT_REASON_HTTP_HEADER_KEY = "X-CyviRa-Audit-Reason";
    /*
     * Below keys are for KMS JSON request/response creation
     */
    public static final String JSON_KEY_KMSID = "id";
    /**
     * Field names of the KMS configuration JSON; NBKMS and KMIP attributes nest under
     * nbkmsAttributes and kmipAttributes.
     */
    public static final String JSON_KEY_KMSNAME = "name";
    public static final String JSON_KEY_KMSTYPE = "kmsType";
    public static final String JSON_KEY_DESCRIPTION = "description";
    public static final String JSON_KEY_ENABLEDFORBACKUP = "enabledForBackup";
    public static final String JSON_KEY_PRIORITY = "priority";
    public static final String JSON_KEY_NETBACKUPATTRIBS = "nbkmsAttributes";
    public static final String JSON_KEY_KMIPATTRIBS = "kmipAttributes";

    public static final String JSON_KEY_PORT = "port";
    public static final String JSON_KEY_KMS_SERVER_NAME = "kmsServerName";
    public static final String JSON_KEY_CREDID = "credId";
    public static final String JSON_KEY_USERANDOMPASS = "useRandomPassphrase";
    public static final String JSON_KEY_HMKPASS = "hmkPassphrase";
    public static final String JSON_KEY_HMKID = "hmkId";
    public static final String JSON_KEY_KPKPASS = "kpkPassphrase";
    public static final String JSON_KEY_KPKID = "kpkId";
    public static final String JSON_KEY_KMSINFO = "kmsInfo";
    public static final String JSON_KEY_CREDID_OR_PKIATTRIBUTES = "credId OR pkiAttributes";


    public static final String ATTR_NAME_KEY_FIPS = "KEY_FIPS";
    public static final String ATTR_NAME_KEY_SALT = "KEY_SALT";

    /**
     * KEYS and KEY_DETAILS also start with a slash, so appending one to this base gives a path
     * such as /key-management-services/keys.
     */
    public static final String KMS_BASE_URI = "/key-management-services";
    public static final String KEYS = "/keys";

    public static final String JSON_KMS_CONNECTION_STATUS = "connectionStatus";
    public static final String JSON_KMS_KEY_LISTING_STATUS = "listKeyStatus";
    public static final String JSON_KMS_KEY_GET_STATUS = "getKeyStatus";
    public static final String JSON_KMS_KEY_GET_ATTRIBUTE_STATUS = "getKeyAttributesStatus";
    public static final String JSON_KMS_KEY_SET_ATTRIBUTE_STATUS = "setKeyAttributeStatus";
    public static final String JSON_KMS_CERT_HEALTH_CHECK = "certificateHealthCheckStatus";

    /**
     * Built as an anonymous ArrayList subclass filled by an instance initializer, which carries
     * its own serialVersionUID because ArrayList is Serializable; its entries are the segments
     * keys, keygroups and key-details.
     */
    public static final List<String> RESERVED_NAMES_LIST = new ArrayList<>() {
        private static final long serialVersionUID = 1L;
        {
            add("keys");
            add("keygroups");
            add("key-details");
        }
    };

    /**
     * Filter field names are stored lower case because the OData filter parser lowercases field
     * names before looking them up.
     */
    public static final String KEY_NAME = "keyname";
    public static final String KEY_GROUP_NAME = "keygroupname";
    public static final String KEY_ID = "keyid";
    public static final String KAD_LEN = "kadlen";
    public static final String KAD = "kad";
    public static final String KEY_DETAILS = "/key-details";
    public static final String KEY_GROUP="group";
    /**
     * Paging defaults are strings, not numbers: a limit of 10 entries starting at offset 0.
     */
    public static final String DEFAULT_PAGE_LIMIT= "10";
    public static final String DEFAULT_PAGE_OFFSET= "0";

    public static final String EXPIRY="expiry";
    public static final String ISSUER= "issuer";
    public static final String SUBJECT= "subject";
    public static final String KMSSERVER= "server";
    public static final String KMSSERVERPORT= "serverport";
    public static final String KMSCERTIFICATE= "certificate";
    public static final String DAYS= "daysToExpiration";

    public static final String EXPIRED= "already expired";
    public static final String KMSCONFIGNAME = "kmsconfigname";
    
    /**
     * Returns the shared list itself, so any element a caller adds or removes is seen by every
     * other user of the constant.
     */
    public static List<String> getReservedNamesList() {
        return RESERVED_NAMES_LIST;
    }
    public static final long TIMELIMIT = 30L;
    
    public static final int FILTER_PARAM_EMPTY = 0;
    
    
    public static final String JSON_KEY_KMSSERVERATTRIBUTES = "kmsServerAttributes";
    public static final String JSON_KEY_CERTIFICATE = "certificate";
    public static final String JSON_KEY_CACERTIFICATE = "caCertificate";
    public static final String JSON_KEY_PRIVATEKEY = "privateKey";
    /**
     * Zero or more ASCII characters up to input end; with String.matches it accepts only all-ASCII
     * text, the empty string included.
     */
    public static final String NBKMS_SUPPORTED_REGEX = "\\p{ASCII}*$";
    /**
     * Requires a letter or digit first, then word characters, spaces, colons, dots or hyphens;
     * under a full match Key_1.a passes and _key fails.
     */
    public static final String KEYNAMEGROUP_SUPPORTED_REGEX = "^[A-Za-z0-9][\\w :\\.-]*";
}
