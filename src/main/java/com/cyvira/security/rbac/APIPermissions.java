package com.cyvira.security.rbac;

/**
 * These constants represent the names of actions allowed by users.
 */
public interface APIPermissions {

    //Represents all subscriptions permissions
    String MANAGE_SUBSCRIPTIONS = "MANAGE_SUBSCRIPTIONS";

    // Asset permissions
    String ADD_ASSETS = "ADD_ASSETS";
    String VIEW_ASSETS = "VIEW_ASSETS";

    // Appserver permissions
    String ADD_APPSERVERS = "ADD_APPSERVERS";
    String VIEW_APPSERVERS = "VIEW_APPSERVERS";
    String MANAGE_APPSERVERS = "MANAGE_APPSERVERS";

    // Deployment permissions
    String MANAGE_DEPLOYMENTS = "MANAGE_DEPLOYMENTS";
    String ADD_DEPLOYMENTS = "ADD_DEPLOYMENTS";
    String VIEW_DEPLOYMENTS = "VIEW_DEPLOYMENTS";

    // Job permissions
    String VIEW_JOBS = "VIEW_JOBS";
    String MANAGE_JOBS = "MANAGE_JOBS";

    // Recovery point permissions.
    String VIEW_RECOVERYPOINTS = "VIEW_RECOVERYPOINTS";
    String VIEW_RECOVERYPOINT_DATA = "VIEW_RECOVERYPOINT_DATA";
    // Permission to manage recovery points
    String MANAGE_RECOVERYPOINTS  = "MANAGE_RECOVERYPOINTS";
    // Restore recovery point data
    String RESTORE_RECOVERYPOINT_DATA = "RESTORE_RECOVERYPOINT_DATA";
    // Overwrite the data in the client asset by restore operation.
    String RESTORE_OVERWRITE_ASSET = "RESTORE_OVERWRITE_ASSET";
    // Restore recovery point data instantly
    String RESTORE_RECOVERYPOINT_DATA_INSTANT = "RESTORE_RECOVERYPOINT_DATA_INSTANT";
    // Download recovery point data
    String RESTORE_RECOVERYPOINT_DATA_DOWNLOAD = "RESTORE_RECOVERYPOINT_DATA_DOWNLOAD";
    // Restore recovery point data files
    String RESTORE_RECOVERYPOINT_DATA_FILES = "RESTORE_RECOVERYPOINT_DATA_FILES";

    // Recovery point permissions.
    String ADD_RECOVERYPOINTS = "ADD_RECOVERYPOINTS";
    String EXPIRE_RECOVERYPOINTS = "EXPIRE_RECOVERYPOINTS";


    // Policy permissions
    String MANAGE_POLICIES = "MANAGE_POLICIES";
    String VIEW_POLICIES = "VIEW_POLICIES";
    String ADD_POLICIES = "ADD_POLICIES";

    // Endpoint permissions
    String VIEW_ENDPOINTS = "VIEW_ENDPOINTS";
    String ADD_ENDPOINTS = "ADD_ENDPOINTS";
    String MANAGE_ENDPOINTS = "MANAGE_ENDPOINTS";



    // Certificate permissions
    String MANAGE_CERTIFICATES = "MANAGE_CERTIFICATES";
    String VIEW_CERTIFICATES = "VIEW_CERTIFICATES";
    String ADD_CERTIFICATES = "ADD_CERTIFICATES";
    String ADD_CERTIFICATES_INTERNAL = "ADD_CERTIFICATES_INTERNAL";

    // Host permissions
    String VIEW_HOSTS = "VIEW_HOSTS";
    String ADD_HOSTS = "ADD_HOSTS";
    String MANAGE_HOSTS = "MANAGE_HOSTS";
    String MANAGE_HOST_CONFIGURATIONS = "MANAGE_HOST_CONFIGURATIONS";
    String MANAGE_HOST_COMMUNICATION  = "MANAGE_HOST_COMMUNICATION";

    // Audit Log permissions
    String VIEW_AUDIT_LOGS = "VIEW_AUDIT_LOGS";
    String ADD_AUDIT_LOGS = "ADD_AUDIT_LOGS";

    // Security credential permissions
    String MANAGE_SECURITY_CREDENTIALS = "MANAGE_SECURITY_CREDENTIALS";
    String VIEW_SECURITY_CREDENTIALS = "VIEW_SECURITY_CREDENTIALS";

    // Security token permissions
    String ADD_SECURITY_TOKENS = "ADD_SECURITY_TOKENS";
    String VIEW_SECURITY_TOKENS = "VIEW_SECURITY_TOKENS";
    String MANAGE_SECURITY_TOKENS = "MANAGE_SECURITY_TOKENS";

    // SLO permissions
    String VIEW_SLOS = "VIEW_SLOS";
    String ADD_SLOS = "ADD_SLOS";
    String MANAGE_SLOS = "MANAGE_SLOS";

    // Permissions for viewing permissions
    String VIEW_PERMISSIONS = "VIEW_PERMISSIONS";
    String VIEW_API_PERMISSIONS = "VIEW_API_PERMISSIONS";

    // Role permissions
    String VIEW_ROLES = "VIEW_ROLES";
    String ADD_ROLES = "ADD_ROLES";
    String MANAGE_ROLES = "MANAGE_ROLES";

    // Authorization rule permissions
    String VIEW_AZRULES = "VIEW_AZRULES";
    String ADD_AZRULES = "ADD_AZRULES";
    String MANAGE_AZRULES = "MANAGE_AZRULES";

    // Collection permissions
    String VIEW_COLLECTIONS = "VIEW_COLLECTIONS";
    String ADD_COLLECTIONS = "ADD_COLLECTIONS";
    String MANAGE_COLLECTIONS = "MANAGE_COLLECTIONS";

    // Identity Provider permissions
    String VIEW_IDENTITY_PROVIDERS = "VIEW_IDENTITY_PROVIDERS";

    // Domain permissions
    String ADD_DOMAINS = "ADD_DOMAINS";
    String VIEW_DOMAINS = "VIEW_DOMAINS";

    // Telemetry permission
    String VIEW_TELEMETRY_DATA = "VIEW_TELEMETRY_DATA";

    //Security configuration permissions
    String VIEW_SECURITY_PROPERTIES = "VIEW_SECURITY_PROPERTIES";
    String MANAGE_SECURITY_PROPERTIES = "MANAGE_SECURITY_PROPERTIES";

    // Auth token permissions
    String MANAGE_AUTHTOKENS = "MANAGE_AUTH_TOKENS";

    // FEDS data permissions.
    String VIEW_FEDS_DATA = "VIEW_FEDS_DATA";
    String ADD_FEDS_DATA = "ADD_FEDS_DATA";
    String MANAGE_FEDS_DATA = "MANAGE_FEDS_DATA";

    // Backup size data permission.
    String VIEW_BACKUP_SIZE_DATA   = "VIEW_BACKUP_SIZE_DATA";
    String ADD_BACKUP_SIZE_DATA = "ADD_BACKUP_SIZE_DATA";

    // Capacity data permission
    String VIEW_CAPACITY_DATA = "VIEW_CAPACITY_DATA";

    // Retention levels data permission
    String VIEW_RETENTION_LEVELS = "VIEW_RETENTION_LEVELS";

    // Alert permissions
    String ADD_ALERTS = "ADD_ALERTS";
    String VIEW_ALERTS = "VIEW_ALERTS";

    // Notification SMTPServers permission
    String VIEW_SMTPSERVERS = "VIEW_SMTPSERVERS";
    String ADD_SMTPSERVERS = "ADD_SMTPSERVERS";

    // Notification categories permission
    String VIEW_NOTIFICATION_CATEGORIES = "VIEW_NOTIFICATION_CATEGORIES";
    String ADD_NOTIFICATION_CATEGORIES = "ADD_NOTIFICATION_CATEGORIES";

    // Backup Images permission
    String VIEW_IMAGES = "VIEW_IMAGES";

    // SLP permissions
    String MANAGE_SLPS = "MANAGE_SLPS";
    String ADD_SLPS = "ADD_SLPS";
    String VIEW_SLPS = "VIEW_SLPS";

    // BMR external procedure permission
    String VIEW_BMR_EXTERNAL_PROCEDURES = "VIEW_BMR_EXTERNAL_PROCEDURES";
    String MANAGE_BMR_EXTERNAL_PROCEDURES = "MANAGE_BMR_EXTERNAL_PROCEDURES";

    // Storage unit permissions
    String VIEW_STORAGEUNITS = "VIEW_STORAGEUNITS";

    /**
     * Cloud app server permissions.
     */
    String MANAGE_CLOUD_APPSERVERS = "MANAGE_CLOUD_APPSERVERS";
    String ADD_CLOUD_APPSERVERS = "ADD_CLOUD_APPSERVERS";
    String VIEW_CLOUD_APPSERVERS = "VIEW_CLOUD_APPSERVERS";

    /**
     * Storage server permissions.
     */
    String MANAGE_STORAGE_SERVERS = "MANAGE_STORAGE_SERVERS";
    String ADD_STORAGE_SERVERS    = "ADD_STORAGE_SERVERS";
    String VIEW_STORAGE_SERVERS   = "VIEW_STORAGE_SERVERS";

    /**
     * General storage permissions.
     */
    String MANAGE_STORAGE = "MANAGE_STORAGE";
    String VIEW_STORAGE = "VIEW_STORAGE";

    /**
     * Cloud storage permission.
     */
    String MANAGE_CLOUD_STORAGE = "MANAGE_CLOUD_STORAGE";

    // Last backup status permission
    String ADD_LASTBACKUP_STATUS = "ADD_LASTBACKUP_STATUS";

    // CyviRa maintenance permission
    String MANAGE_CYVIRA_MAINTENANCE = "MANAGE_CYVIRA_MAINTENANCE";

    // API key permissions
    String MANAGE_API_KEYS = "MANAGE_API_KEYS";
    String VIEW_API_KEYS = "VIEW_API_KEYS";

    // App configuration permission
    String MANAGE_APP_CONFIGURATION = "MANAGE_APP_CONFIGURATION";

    // For managing CA certs used for user authentication
    String MANAGE_USER_AUTH_CA_CERTS = "MANAGE_USER_AUTH_CA_CERTS";

    // SLO SLP permissions
    String MANAGE_SLO_SLPS = "MANAGE_SLO_SLPS";

    /**
     * SLO policy permission.
     */
    String MANAGE_SLO_POLICIES = "MANAGE_SLO_POLICIES";

    // User authentication properties permission
    String MANAGE_USER_AUTH_PROPERTIES = "MANAGE_USER_AUTH_PROPERTIES";

    // Message queue broker configuration permission
    String VIEW_MQ_BROKER_CONFIGURATIONS = "VIEW_MQ_BROKER_CONFIGURATIONS";

    // KMS key permissions
    String VIEW_KMS_KEYS = "VIEW_KMS_KEYS";

    // Credential permissions
    String MANAGE_CREDENTIALS = "MANAGE_CREDENTIALS";

    // Universal Share permissions
    String MANAGE_UNIVERSAL_SHARE = "MANAGE_UNIVERSAL_SHARE";

    //NBCA permissions
    String MANAGE_NBCA = "MANAGE_NBCA";
    String VIEW_NBCA = "VIEW_NBCA";

    //NBCA migration request
    String ADD_NBCA_MIGRATION = "ADD_NBCA_MIGRATION";
}
