/*
 * Collects shared constants for the snapshot-provider DAO layer: integer error codes for failed CP
 * server operations, literal request paths and key strings, schema and API version markers, a
 * release number, a media server type and a default port. Nothing here is computed at run time.
 * SupportedPluginDAOImpl reads CONFIG_SCHEMA_VERSION_2 to pick the aws template it merges, and
 * APPLICATION_CATEGORY_TYPE to keep application plugins. The class holds only static final fields
 * and cannot be instantiated.
 */
package com.cyvira.config.snapshotprovider.dao;

/**
 * Constants Class.
 * List of constants.
 * This class cannot be instantiated.
 */
public final class Constants {
  /**
   * The constructor is private and throws, so neither ordinary code nor reflection can create an
   * instance, and every member is reached statically.
   */
  private Constants() {
    throw new IllegalStateException("Utility class");
  }

  // Constants required for accessing cloudpoint server.
  public static final int EMM_ERROR_AUTHENTICATION_FAILED = 3000006;
  public static final int EMM_ERROR_AUTHORIZATION_FAILED = 3000007;
  /**
   * From here the CP error codes use the 4006xxx range, with one value per failing operation or
   * rejected request. The values are compared as plain ints, so reusing a value would make two
   * failures indistinguishable.
   */
  public static final int EMM_ERROR_CP_SERVER_NOT_CONFIGURED = 4006000;
  public static final int EMM_ERROR_CP_LOGIN_FAILED = 4006001;
  public static final int EMM_ERROR_CP_LIST_SUPPORTED_PLUGIN_FAILED = 4006002;
  public static final int EMM_ERROR_CP_LIST_NBU_SUPPORTED_PLUGIN_FAILED = 4006003;
  public static final int EMM_ERROR_CP_SUPPORTED_PLUGIN_NOT_FOUND = 4006004;
  public static final int EMM_ERROR_CP_PLUGIN_NOT_CONFIGURED = 4006005;
  public static final int EMM_ERROR_CP_CONFIG_ALREADY_EXIST = 4006006;
  public static final int EMM_ERROR_CP_PLUGIN_TYPE_NOT_SUPPORTED_BY_NBU = 4006008;
  public static final int EMM_ERROR_CP_PLUGIN_ID_ALREADY_EXIST = 4006009;
  public static final int EMM_ERROR_CP_CONFIGURE_PLUGIN_IN_CP_FAILED = 4006010;
  public static final int EMM_ERROR_CP_PLUGIN_INFO_ADD_IN_NBU_FAILED = 4006011;
  public static final int EMM_ERROR_CP_GET_CONFIGURED_PLUGINS_BY_TYPE_FROM_CP_FAILED = 4006012;
  public static final int EMM_ERROR_CP_GET_CONFIGURED_PLUGIN_NBU_FAILED = 4006013;
  public static final int EMM_ERROR_CP_PLUGIN_INSTANCE_TYPE_MISMATCH = 4006014;
  public static final int EMM_ERROR_CP_MODIFY_PLUGIN_IN_CP_FAILED = 4006015;
  public static final int EMM_ERROR_CP_GET_CONFIGURED_PLUGIN_BY_ID_FROM_CP_FAILED = 4006016;
  public static final int EMM_ERROR_CP_SERVER_NOT_CONFIGURED_FOR_TYPE = 4006017;
  public static final int EMM_ERROR_CP_SERVER_AGAINST_PLUGIN_ID_NOT_FOUND = 4006018;
  public static final int EMM_ERROR_CP_SERVER_AGAINST_PLUGIN_TYPE_NOT_FOUND = 4006019;
  public static final int EMM_ERROR_CP_DISABLE_PLUGIN_FAILED = 4006020;
  public static final int EMM_ERROR_CP_PLUGIN_NOT_FOUND_AT_CP = 4006021;
  public static final int EMM_ERROR_CP_CONFIGURED_PLUGIN_INSTANCE_CONFLICT = 4006022;
  public static final int EMM_ERROR_CP_PLUGIN_TYPE_AGAINST_SERVER_NOT_FOUND = 4006023;
  public static final int EMM_ERROR_CP_VM_CONNECT_OPERATION_FAILED_FROM_CP = 4006024;
  public static final int EMM_ERROR_CP_VM_CONNECT_OPERATION_FAILED_FROM_NBU = 4006025;
  public static final int EMM_ERROR_CP_VM_ASSET_NOT_FOUND_ON_CP = 4006026;
  public static final int EMM_ERROR_CP_APP_CONFIGURATION_OPERATION_FAILED_FROM_CP = 4006027;
  public static final int EMM_ERROR_CP_APP_CONFIGURATION_ALREADY_EXISTS = 4006028;
  public static final int EMM_ERROR_CP_AGENTLESS_NOT_SUPPORTED_IN_LICENSE = 4006029;
  public static final int EMM_ERROR_CP_IP_NOT_FOUND_FOR_HOST = 4006030;
  public static final int EMM_ERROR_CP_NO_API_VERSION_FOUND_FOR_HOST = 4006031;
  public static final int EMM_ERROR_CP_HOSTNAME_MISMATCH = 4006032;
  public static final int EMM_ERROR_CP_VM_CONNECT_ALREADY_EXISTS = 4006033;
  public static final int EMM_ERROR_CP_VM_INVALID_CREDENTIALS = 4006034;
  public static final int EMM_ERROR_CP_CONFIGURE_APP_INVALID_REQUEST = 4006035;
  public static final int EMM_ERROR_CP_CONNECT_VM_WINDOWS_UNSUPPORTED = 4006036;
  public static final int EMM_ERROR_CP_CONFIGURE_APP_UNSUPPORTED_PLATFORM = 4006037;
  public static final int EMM_ERROR_CP_VM_CONNECT_INVALID_REQUEST = 4006038;
  public static final int EMM_ERROR_CP_PLUGIN_IDINSTANCENAME_MISMATCH = 4006039;
  public static final int EMM_ERROR_CP_GETCPDEPLOYMENTSUMMARYFAILED = 4006040;
  public static final int EMM_ERROR_CP_GETCACERTIFICATEFAILED = 4006041;
  public static final int EMM_ERROR_CP_SAVECACERTIFICATEFAILED = 4006042;
  public static final int EMM_ERROR_CP_GET_VERSION_FAILED = 4006043;
  public static final int EMM_ERROR_CP_REGISTER_NBU_FAILED = 4006044;
  public static final int EMM_ERROR_CP_ALREADY_REGISTERED = 4006045;
  public static final int EMM_ERROR_CP_THIRD_PARTY_CA = 4006046;
  /**
   * This media-server code uses a different range (2005113) from the 4006xxx CP codes around it,
   * so it is not part of that sequence despite where it sits.
   */
  public static final int EMM_ERROR_MEDIASERVER_PLATFORM_NOTSUPPORTED = 2005113;
  public static final int EMM_ERROR_CP_CERTIFICATE_ERROR = 4006047;
  public static final int EMM_ERROR_CP_SSL_CACERT_BADFILE = 4006048;
  public static final int EMM_ERROR_CP_SUPPORTED_OPERATION_NOT_FOUND = 4006049;
  public static final int EMM_ERROR_CP_GET_CONFIGURED_DOMAINS_FROM_CP_FAILED = 4006050;
  public static final int EMM_ERROR_CP_UPDATE_CP_CAPABILITY_FAILED = 4006052;
  public static final int EMM_ERROR_CP_UPDATE_CP_EXTENSION_FAILED = 4006053;
  /**
   * The JSON-parsing and input-validation codes move to 4006502 and 4006503, apart from the
   * per-operation codes above.
   */
  public static final int EMM_ERROR_CP_JSONPARSINGFAILED = 4006502;
  public static final int EMM_ERROR_CP_INPUTVALIDATIONFAILED = 4006503;
  /**
   * The string constants from here are literal values: a connection type, a request path, and key
   * names or key=value text for request info.
   */
  public static final String CONNECTION_TYPE_SSH = "ssh";
  public static final String POST_ASSET_PATH = "/cyvira/assets";
  /**
   * Only key names are fixed here, unlike VM_CONNECT_UPDATE_REQUEST_MISC_INFO below, which carries
   * a complete key=value pair.
   */
  public static final String APP_UPDATE_REQUEST_MISC_INFO_KEY_IS_UPDATE_REQ =
      "isApplicationUpdateRequest";
  public static final String APP_UPDATE_REQUEST_MISC_INFO_KEY_REGION = "region";
  public static final String VM_CONNECT_UPDATE_REQUEST_MISC_INFO = "isVMConnectUpdateRequest=true";
  /**
   * SupportedPluginDAOImpl.fetchAll_V3 matches this by substring. A plugin whose category contains
   * this text and whose onHost flag is not false survives the filter even when its type is not in
   * the supported list.
   */
  public static final String APPLICATION_CATEGORY_TYPE = "Application";
  public static final String AGENT_ID_KEY = "agentid";

  // CP SchemaVersion
  public static final int CONFIG_SCHEMA_VERSION_1 = 1;
  /**
   * SupportedPluginDAOImpl.fetchAll_V3 compares template schema versions to this value to choose
   * the aws config template it copies into the main plugin list.
   */
  public static final int CONFIG_SCHEMA_VERSION_2 = 2;

  // CP API versions
  public static final String NBU_API_VERSION_2 = "2.0";
  /**
   * API versions are kept as strings such as "3.0", so they compare as text, not as numbers.
   */
  public static final String NBU_API_VERSION_3 = "3.0";

  // CEMM version
  public static final int CEMM_8_3_0_RELEASE_NUM = 830000;

  // Media server type
  public static final int CEMM_NBU_MEDIA = 1;

  // CloudPoint API related Constants.
  public static final int CLOUDPOINT_DEFAULT_PORT = 443;
}
