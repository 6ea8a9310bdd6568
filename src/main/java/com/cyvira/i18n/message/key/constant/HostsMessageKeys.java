/*
 * Gives the dotted bundle keys for host module errors and labels: telemetry upload failures, host
 * alias, EMM host, hostname and comment limits, UUID and database conflicts, configuration,
 * mapping, process filter and connection type validation. Nearly all keys start with host.error,
 * and most end in a state word such as Exist, NotExist, Invalid or limitexceed; the two namespace
 * labels at the end do not. The class is final with a private constructor, and its compile-time
 * constant literals are inlined into the classes that use them.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * Message bundle keys of the hosts module.
 */
public final class HostsMessageKeys {
    private HostsMessageKeys() {
        // Private constructor to prevent instantiation
    }
    /**
     * Telemetry upload keys all sit under host.error.telemetry and end in the failure condition.
     */
    public static final String TELEMETRY_FILE_EXISTS = "host.error.telemetry.FileExists";
    public static final String TELEMETRY_UPLOAD_DISK_FULL = "host.error.telemetry.UploadDiskFull";
    public static final String TELEMETRY_UPLOAD_FOLDER_NOT_EXIST =
            "host.error.telemetry.UploadFolderNotExist";
    public static final String TELEMETRY_UPLOAD_FILE_EMPTY = "host.error.telemetry.UploadFileEmpty";
    public static final String TELEMETRY_UPLOAD_FAILED = "host.error.telemetry.UploadFailed";
    /**
     * A hostname clash on update has its own key, separate from the alias and EMM host Exist keys
     * below.
     */
    public static final String UPDATEHOST_HOSTNAME_EXIST = "host.error.updatehost.hostname.Exist";

    /*Host Alias HostMessageKeys*/
    public static final String HOST_ALIAS_EXIST = "host.error.host.alias.Exist";
    /**
     * Alias keys share host.error.host.alias; bundle lookups match key text exactly, so mixed
     * casing such as Invalid.Sharedflag must stay as written.
     */
    public static final String HOST_ALIAS_EMPTY = "host.error.host.alias.Empty";
    public static final String HOST_ALIAS_DELETE ="host.error.host.alias.Delete";
    public static final String HOST_ALIAS_STATE_INVALID ="host.error.host.alias.state.Invalid";
    /**
     * Though grouped with the alias keys, this one sits under host.error.conflictmapping.
     */
    public static final String HOST_FAILED_ISCONFLICT_UNSHARED = "host.error.conflictmapping.unshared";
    public static final String HOST_ALIAS_INVALID_SHARED_FLAG="host.error.host.alias.Invalid.Sharedflag";

    /*Emm host message keys*/
    public static final String EMMHOST_HOSTNAME_NOT_EXIST ="host.error.emmhost.hostname.NotExist";
    /**
     * EMM host keys pair a hostname Exist key with a NotExist one and add a uuid NotExist key.
     */
    public static final String EMMHOST_HOSTNAME_EXIST = "host.error.emmhost.hostname.Exist";
    public static final String EMMHOST_UUID_NOT_EXIST ="host.error.emmhost.uuid.NotExist";

    /*Hostname fields*/
    public static final String HOSTNAME_LIMITEXCEED = "host.error.hostname.limitexceed";

    /*Hostcomment fields*/
    public static final String HOSTCOMMENT_LIMITEXCEED = "host.error.hostcomment.limitexceed";

    /**
     * Comment keys share host.error.hostcomment: the one above ends in limitexceed, this one in
     * commentdetails.Required.
     */
    public static final String HOSTCOMMENT_COMMENTDETAILS_REQUIRED =
            "host.error.hostcomment.commentdetails.Required";

    public static final String JSON_PARSING_REQUEST = "host.error.json.parse.Failed";

    /*UUID MESSAGE KEYS*/
    public static final String UUID_UPDATE_FAILED = "host.error.uuid.update.Failed";
    /**
     * The database conflict key sits under host.error.database, apart from the
     * host.database.Unknown key below.
     */
    public static final String DATABASE_CONFLICT = "host.error.database.Conflict";


    /* Host MESSAGE keys */
    public static final String HOST_FIELDS_INVALID ="host.error.host.fields.Invalid";
    public static final String HOST_DATABASE_UNKNOWN="host.error.host.database.Unknown";
    public static final String HOST_UUID_EXIST ="host.error.host.uuid.Exist";


    /* Host/Config MESSAGE keys */
    public static final String HOST_INVALID_CONFIG="host.error.config.invalid";
    public static final String HOST_UNAUTHORIZED ="host.error.host.Unauthorized";

    /* PeerHostInfo MESSAGE keys */
    public static final String PEERHOSTINFO_HOSTID_NOT_EXIST = "host.error.peerhostinfo.hostid.NotExist";

    /*config key*/
    public static final String HOST_CONFIGURATION_NOT_EXIST="host.error.configuration.NotExist";
    /**
     * The configuration keys differ only in their final word: NotExist, Exist or Enable.
     */
    public static final String HOST_CONFIGURATION_EXIST ="host.error.configuration.Exist";
    public static final String HOST_CONFIGURATION_ENABLE="host.error.configuration.Enable";

    /*mapping key*/
    public static final String HOST_APPROVED_MAPPING_NOT_EXIST ="host.error.mapping.does.not.exist";

    /*process filter key*/
    public static final String HOST_PROCESS_FILTER_INVALID="host.error.process.filter.Invalid";
    /*connection type key*/
    public static final String HOST_CONNECTION_TYPE_INVALID = "host.error.connectiontype.Invalid";

    /**
     * The setting mismatch key extends host.error.configuration with setting.Mismatch, so it
     * shares its prefix with the configuration keys above.
     */
    public static final String HOST_CONFIG_SETTING_MISMATCH = "host.error.configuration.setting.Mismatch";

    public static final String HOST_NBSERVICE_NOT_EXIST="host.error.nbservice.NotExist";

    /*Common key*/
    public static final String HOST_UNSUPPORTED_FIELDS = "host.error.fields.Unsupported";
    /**
     * The two namespace labels do not follow the host.error pattern; each is a single label key.
     */
    public static final String HOST_NAMESPACES_LABEL = "host.namespace.label";
    public static final String CDP_GATEWAY_NAMESPACES_LABEL = "continuious.data.protection.gateway.namespace.label";
}
