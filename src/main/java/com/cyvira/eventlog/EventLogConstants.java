/*
 * Holds the shared constant values for the event log code: JSON:API type and attribute names, a
 * message key prefix, storage directory and file names, REST path fragments, paging and sort
 * defaults, producer and notification type names, audit display attribute names and two
 * name-matching regular expressions. Every member is a static final field that other classes read
 * directly. The constructor throws, so the class only ever acts as a namespace and never has
 * instances.
 */
package com.cyvira.eventlog;

import java.io.File;

public final class EventLogConstants {

    public static final Integer CYVIRA_SUPPORTED_LOCALE_COUNT = 4;

    public static final String NOTIFICATION_REQUEST = "notificationRequest";
    /**
     * Equals the default version that the EventsRequestDto builder assigns; that builder writes
     * the literal "1.0" rather than reading this field.
     */
    public static final String NOTIFICATION_VERSION = "1.0";
    public static final String NOTIFICATIONS = "notifications";
    public static final String NOTIFICATION_RESPONSE = "notificationResponse";
    public static final String MESSAGES_PROPERTIES = "messagesProperties";
    public static final String MESSAGES = "messages";


    /**
     * The trailing dot lets a key suffix be appended directly, e.g. this prefix plus "x" gives
     * "eventlog.vrts.nbu.x", with no separator needed.
     */
    public static final String CYVIRA_MESSAGE_KEYS_PREFIX = "eventlog.vrts.nbu.";

    public static final String NBU_NOTE_NAMEKEY_ACTION = "action";
    public static final String NBU_NOTE_NAMEKEY_NAME = "name";
    public static final String NBU_MASTER_ALT = "master";

    public static final String NOTIFICATIONS_DB_DIR_NAME = "notifications";
    /**
     * Because it is built with File.separator, the value is "wmc/h2Stores" on Unix-like systems
     * and "wmc\h2Stores" on Windows. It is a relative path with no leading separator.
     */
    public static final String NOTIFICATIONS_DB_DIR_PATH = "wmc" + File.separator + "h2Stores";

    public static final String NOTIFICATIONS_CONFIG_FILE_DIR_NAME = "properties";
    public static final String NOTIFICATIONS_CONFIG_FILE_NAME = "eventlog.properties";
    public static final String EVENTLOG_URL = "/eventlog";
    public static final String NOTIFICATIONS_URL = "/notifications";
    public static final String MESSAGES_URL = "/messages";
    /**
     * The paging and sort defaults are held as strings, not numbers, so any arithmetic on them
     * needs a parse first.
     */
    public static final String DEFAULT_PAGE_LIMIT = "10";
    public static final String DEFAULT_PAGE_OFFSET = "0";
    public static final String DEFAULT_SORT_FIELD = "-createdDateTime";
    public static final String CREATE = "Create";
    public static final String UPDATE = "Update";
    public static final String DELETE = "Delete";
    public static final String X_NET_BACKUP_AUDIT_REASON = "X-CyviRa-Audit-Reason";
    /**
     * The quoted 'T' and 'Z' are literal characters in this pattern. The output is therefore a
     * four-digit year, two-digit month and day, a T, 24-hour time and a fixed Z. The Z is printed
     * as-is whatever time zone the formatter uses.
     */
    public static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public static final String NBU_PRODUCER_TYPE = "CyviRa";
    public static final String NBU_PRODUCER_SUB_TYPE_ASSET_SERVICE = "AssetService";
    public static final String NBU_PRODUCER_SUB_TYPE_SERVICE = "Service";
    public static final String NBU_PRODUCER_SUB_TYPE_AUTO_DISCOVERY = "Discovery";
    public static final String NBU_PRODUCER_SUB_TYPE_AUDIT = "Audit";
    public static final String NBU_PRODUCER_SUB_TYPE_SLO = "SLO";
    public static final String NBU_PRODUCER_SUB_TYPE_NBACS = "NBACS";

    public static final String NBU_NOTIFICATION_TYPE_SERVICE_STATUS = "ServiceStatus";
    public static final String NBU_NOTIFICATION_TYPE_AUTO_DISCOVERY_STATUS = "DiscoveryEvent";
    public static final String NBU_NOTIFICATION_TYPE_KMS_CRED_STATUS = "KMSCredentialStatus";
    public static final String NBU_NOTIFICATION_TYPE_PROTECTION_PLAN_SUBSCRIPTION = "ProtectionPlanSubscription";
    public static final String NBU_NOTIFICATION_TYPE_PROTECTION_PLAN = "ProtectionPlan";
    public static final String NBU_NOTIFICATION_TYPE_TOMCAT_CRED_STATUS = "TomcatCredentialStatus";
    public static final String NBU_NOTIFICATION_TYPE_MACHINE = "Machine";

    // Audit constants for Notification Type
    public static final String NB_NOTIFICATION_TYPE_AUDIT_CATALOG = "Catalog";
    public static final String NB_NOTIFICATION_TYPE_AUDIT_POLICY = "Policy";
    public static final String NB_NOTIFICATION_TYPE_AUDIT_SLP = "SLP";
    public static final String NB_NOTIFICATION_TYPE_AUDIT_SLPSETTINGS = "SLPSettings";

    /**
     * These two entries hold full message texts, not keys or attribute names.
     */
    public static final String INVALID_RECORD_KEY_LENGTH = "Audit record key list is not valid. Not setting the display message attributes.";
    public static final String INVALID_MESSAGE_ID = "Message ID not valid for the record key length. Not setting the display message attributes";

    public static final int AUDIT_LISTENER_INITIAL_DELAY = 1;
    public static final int AUDIT_LISTENER_POLLING_INTERVAL = 1;

    /**
     * Matches one or more characters of any kind, a literal plus sign (escaped as \\+), then a hex
     * UUID in 8-4-4-4-12 form whose third group must start with a digit from 1 to 5.
     */
    public static final String SLO_MANAGED_POLICY_NAME_REGEX = ".+\\+[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[1-5][a-fA-F0-9]{3}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}";
    /**
     * Matches "SLO_UUID" followed by one or more underscores and a UUID, then one or more
     * underscores and one of eight fixed names. It ends with one or more underscores and a second
     * UUID. Every group is non-capturing, so a match exposes no sub-groups.
     */
    public static final String SLO_MANAGED_SLP_NAME_REGEX = "(?:(?:SLO_UUID_+[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[1-5][a-fA-F0-9]{3}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}+_+)(?:Backup_Only|Backup_Replication|Backup_Duplication|Backup_Replication_Duplication_inline|Cloud_Snapshot_Index|Cloud_Snapshot_Replication|Cloud_Snapshot_Replication_Index_inline|Snapshot_Only)(?:_+[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[1-5][a-fA-F0-9]{3}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}))";

    // Audit display message attribute names
    public static final String SCHEDULE_NAME = "scheduleNames";
    public static final String CLIENT_NAME = "clientNames";
    public static final String POLICY_NAME = "policyName";
    public static final String POLICY_TYPE = "policyType";
    public static final String POLICY_STATE = "policyState";
    public static final String POLICY_ACTION = "action";
    public static final String OPERATION = "operation";
    public static final String VERSION = "version";
    public static final String ATTRIBUTE_NAME_PREFIX_NEW = "new";
    public static final String ATTRIBUTE_NAME_PREFIX_OLD = "old";
    public static final String POLICY_TYPE_ATTR_NAME = "PolicyType";
    public static final String SLPSETTINGS_ACTION = "action";
    public static final String SLPSETTINGS_HOST = "host";
    public static final String COPY_NUMBER = "copyNumber";
    public static final String IMAGE_NAME = "imageName";
    public static final String EXPIRATION_TIME = "Expiration time";
    public static final String EXPIRATION_TIME_ATTR_NAME = "ExpirationTime";
    public static final String LAST_COPY = "lastCopy";
    public static final String ACTION = "action";

    public static final String ASSET_DISPLAY_NAME = "assetDisplayName";
    public static final String ASSET_TYPE = "assetType";
    public static final String ASSET_CLASS = "assetClass";
    public static final String OVERRIDE = "override";
    public static final String PROTECTION_PLAN_NAME = "protectionPlanName";
    public static final String WORKLOAD_TYPE = "workloadType";

    public static final String CIP_RESUBSCRIPTION_FAILED = "cipResubscriptionFailed";
    public static final String CIP_PROTECTION_PLAN_CREATE = "cipprotectionplancreate";
    public static final String CIP_PROTECTION_PLAN_ACCESSDEF_FAILED = "cipprotectionplanaccessdeffailed";

    /**
     * Throwing here, not just making the constructor private, means even a reflective call fails
     * to create an instance.
     */
    private EventLogConstants() {
        throw new IllegalStateException("Constants must not be instantiated");
    }
}
