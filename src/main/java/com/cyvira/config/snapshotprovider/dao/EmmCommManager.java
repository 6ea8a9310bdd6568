/*
 * Wraps a remote CORBA manager interface, reached through the EMM server, so that callers can
 * manage CP servers: their plug-in instances, extensions, assets, VM connections, hosted apps, API
 * versions and certificates, plus the app-credential records for CP servers and media servers.
 * Most public methods follow one pattern. getCloudPointManagerRef connects, requests the
 * CloudPointManager interface at version 1 and narrows it. The method then makes one remote call
 * with output holders, turns a thrown exception into a CloudPointException and maps a nonzero
 * status to a typed exception with a numeric code. Only then does it read, parse or serialize the
 * holder value. Secret payloads are first encrypted by encryptPassphrase into an
 * Input_Secure_CloudPoint_Payload_Record_1, while the credential methods build indexed name-value
 * records for AppCredentials_2 instead of using the manager.
 */
package com.cyvira.config.snapshotprovider.dao;

import Veritas.EMM.AppCredentialsResultSet_2Holder;
import Veritas.EMM.AppCredentials_2;
import Veritas.EMM.AppCredentials_CommRecord_2;
import Veritas.EMM.Application_Conf_Detail_Record;
import Veritas.EMM.Asset_Operation_Response_Record;
import Veritas.EMM.Asset_Operation_Response_RecordHolder;
import Veritas.EMM.CP_DeploymentSummary;
import Veritas.EMM.CP_DeploymentSummaryHolder;
import Veritas.EMM.CP_Extension_Update;
import Veritas.EMM.CP_Supported_Plugins_DetailHolder;
import Veritas.EMM.CloudPointManager_1;
import Veritas.EMM.CloudPointManager_1Helper;
import Veritas.EMM.INDX_VALUE_PAIR;
import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.Input_Secure_CloudPoint_Payload_Record_1;
import Veritas.EMM.Machine_Connect_Request_Record;
import Veritas.EMM.Machine_Detail_Record;
import Veritas.EMM.Server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.IsmAuthenticationFailedException;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.exception.ObjectConflictException;
import com.cyvira.config.exception.PluginNotFoundException;
import com.cyvira.config.servers.cpserver.dto.CpExtension;
import com.cyvira.config.servers.cpserver.dto.CpServerInfoDTO;
import com.cyvira.config.servers.dao.Constants.IDXApplicationCredentials;
import com.cyvira.config.servers.dao.EmmHelperFactory;
import com.cyvira.config.servers.dao.EmmMachine;
import com.cyvira.config.servers.dao.EmmObjectFactory;
import com.cyvira.config.snapshotprovider.domain.CPAssetInfo;
import com.cyvira.config.snapshotprovider.domain.ConfigureHostedAppRequest;
import com.cyvira.config.snapshotprovider.domain.ConfiguredPluginResponse;
import com.cyvira.config.snapshotprovider.domain.ConnectVMsRequest;
import com.cyvira.config.snapshotprovider.domain.HostedAppInfo;
import com.cyvira.config.snapshotprovider.domain.ProviderInfo;
import com.cyvira.config.snapshotprovider.domain.VMInfo;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.emminterface.EMMUtil;
import com.cyvira.emminterface.dao.EmmSecureString;
import com.cyvira.emminterface.exception.NBConnectionException;
import com.cyvira.emminterface.exception.NBEncryptionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.omg.CORBA.StringHolder;
import org.omg.CORBA.TIMEOUT;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring creates this as a component and fills the three collaborators below by field injection.
 * The methods never reassign any field, and every remote reference is fetched again inside each
 * call instead of being cached, so no state carries over from one request to the next.
 */
@Component
public class EmmCommManager {
  private static final ILogger LOGGER = LoggerFactory.getLogger(EmmCommManager.class);
  private static final String LOG_PREFIX = EmmCommManager.class.getSimpleName();
  /**
   * Interface name and, on the next lines, version 1 are packed into the INTERFACE_REQ sent to
   * GetInterfaceRef. Changing either one asks the server for a different interface, which
   * CloudPointManager_1Helper.narrow must then still accept.
   */
  private static final String EMM_CP_MANAGER_INTERFACE = "CloudPointManager";
  /**
   * Signature passed as the first argument to GetInterfaceRef and to most manager and credential
   * calls. ConnectMachines, ConfigureApps and GetAssetsByQuery are the calls here that take no
   * signature.
   */
  private static final String EMM_SIGNATURE = "WebSvc_Config_EmmCommManager";
  private static final int EMM_INTERFACE_VERSION_NUMBER = 1;
  /**
   * Map key under which readErrorFromCloudPoint stores the message taken from a
   * ConfiguredPluginResponse when the error text is not a flat map of strings.
   */
  private static final String ERRORMSG_JSON_TAG = "errMsg";

  /**
   * One mapper shared by every parse and serialize step in the class. With
   * FAIL_ON_UNKNOWN_PROPERTIES off, remote JSON may carry fields that ProviderInfo, CpExtension,
   * CPAssetInfo or ConfiguredPluginResponse lack. setFailOnUnknownId(false) lets serialization of
   * filter-annotated types go on when no filter with that id is registered. The mapper is only
   * configured here and read afterwards, which Jackson supports across threads.
   */
  private final ObjectMapper objectMapper =
      new ObjectMapper().setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false))
          .configure(MapperFeature.USE_ANNOTATIONS, true).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  /**
   * Supplies the EMM Server reference that connectToEMM passes on.
   */
  @Autowired
  private EMMUtil emmUtil;

  /**
   * Supplies the Server and AppCredentials_2 references and builds the indexed name-value pairs
   * used by the credential methods.
   */
  @Autowired
  private EmmObjectFactory emmObjectFactory;

  /**
   * Used only by checkMediaServerVersion to obtain an EmmMachine.
   */
  @Autowired
  private EmmHelperFactory emmHelperFactory;

  /**
   * Returns the Server reference from EMMUtil, rethrowing the emminterface NBException as the
   * configclient NBException so callers deal with one checked type. It runs inside every
   * getCloudPointManagerRef call, and the methods that encrypt a payload call it a second time for
   * encryptPassphrase.
   */
  private Server connectToEMM() throws NBException {
    String who = LOG_PREFIX + ":connectToEMM() - ";
    LOGGER.debug(who + " connectToEMM API called");
    Server serverRef = null;
    try {
      serverRef = emmUtil.getEmmServerInstance();
    } catch (com.cyvira.emminterface.exception.NBException e) {
      throw new NBException(e);
    }

    return serverRef;
  }

  /**
   * Encrypts inJSONPayload with EmmSecureString against serverRef and fills recPassphrase in
   * place. The IV goes into iv, the getAesEncryptedString result into CredValueSym, the
   * getEncryptedString result into CredValueAsym, and GenerateDerivedKey is set true. If either
   * ciphertext getter returns null, NBException is thrown before recPassphrase is touched, so that
   * path never leaves a half-filled record. Encryption and connection failures also become
   * NBException with a fixed text, and the underlying message appears only in the log.
   */
  public void encryptPassphrase(Server serverRef, String inJSONPayload,
      Input_Secure_CloudPoint_Payload_Record_1 recPassphrase) throws NBException {
    String who = ":encryptPassphrase() - ";
    LOGGER.debug(who + " encryptPassphrase called");
    try {

      EmmSecureString emmSecString = new EmmSecureString();

      emmSecString.encryptPassphrase(serverRef, inJSONPayload);
      byte[] encryptedsymkey = emmSecString.getEncryptedString();
      byte[] encryptedpassphrase = emmSecString.getAesEncryptedString();
      byte[] iv = emmSecString.getIV();
      if (encryptedsymkey == null || encryptedpassphrase == null) {
        LOGGER.error(who + "Cannot encrypt string, EmmSecureString returned NULL EncryptedString");
        throw new NBException(who + "Cannot encrypt string," +
            "EmmSecureString returned NULL EncryptedString");
      }

      recPassphrase.GenerateDerivedKey = true;
      // Each array is copied with Arrays.copyOf, so the record does not share its arrays with
      // emmSecString.
      recPassphrase.iv = Arrays.copyOf(iv, iv.length);
      recPassphrase.CredValueSym = Arrays.copyOf(encryptedpassphrase, encryptedpassphrase.length);
      recPassphrase.CredValueAsym = Arrays.copyOf(encryptedsymkey, encryptedsymkey.length);
      LOGGER.debug(who + "encryptPassphrase successful");
    } catch (NBEncryptionException e) {
      LOGGER.error(who + "EMM security encryptPassphrase failed caught NBEncryptionException" +
          e.getMessage());
      throw new NBException("EMM security encryptPassphrase failed caught NBEncryptionException");
    } catch (NBConnectionException e) {
      LOGGER.error(who + "EMM security encryptPassphrase failed caught NBConnectionException" +
          e.getMessage());
      throw new NBException("EMM security encryptPassphrase failed caught NBConnectionException");
    }
  }

  /**
   * Resolves the remote manager in three steps: get the Server, request the interface by name and
   * version into intRefCred, then narrow the returned CORBA object. A nonzero GetInterfaceRef
   * status or a null narrowed reference both throw NBException. Every public caller makes this
   * call inside its own try, so that failure reaches clients as the caller's operation-specific
   * CloudPointException, not as NBException.
   */
  private CloudPointManager_1 getCloudPointManagerRef() throws NBException {
    String who = ":getCloudPointManagerRef() - ";
    LOGGER.debug(who + " getCloudPointManagerRef API called");
    CloudPointManager_1 cpManagerRef = null;

    Server serverRef = connectToEMM();
    INTERFACE_REQ intReqCred =
        new INTERFACE_REQ(EMM_CP_MANAGER_INTERFACE, EMM_INTERFACE_VERSION_NUMBER);
    INTERFACE_REFHolder intRefCred = new INTERFACE_REFHolder();
    // Only status 0 means intRefCred.value was filled. Any other status stops here, before
    // intRefCred.value.ObjRef is read.
    int ret = serverRef.GetInterfaceRef(EMM_SIGNATURE, intReqCred, intRefCred);
    if (ret != 0) {
      LOGGER.error(who + "EMM GetInterfaceRef failed");
      throw new NBException("EMM GetInterfaceRef failed");
    }
    org.omg.CORBA.Object intObjCred = intRefCred.value.ObjRef;
    cpManagerRef = CloudPointManager_1Helper.narrow(intObjCred);
    if (cpManagerRef == null) {
      LOGGER.error(who + "EMM security credential narrow failed");
      throw new NBException("EMM security credential narrow failed");
    }
    LOGGER.debug(who + "Successfully retrieved Cloud Point manager reference");
    return cpManagerRef;
  }

  /**
   * Parses a JSON array into ProviderInfo objects with the shared mapper. Any failure, including
   * null or malformed text, becomes CloudPointException 9807 and the cause is dropped. For example
   * "[]" yields an empty list, while the JSON literal null yields a null list instead of an
   * exception.
   */
  private List<ProviderInfo> processNBUpluginsInfo(String strNBPluginsInfo)
      throws CloudPointException {
    String who = LOG_PREFIX + ":processNBUpluginsInfo() - ";
    List<ProviderInfo> supportedPluginsList = null;
    LOGGER.debug(who + "getSupportedPlugins API called");
    try {
      supportedPluginsList = objectMapper.readValue(strNBPluginsInfo,
          new TypeReference<List<ProviderInfo>>() {
          });
    } catch (Exception e) {
      LOGGER.error(who + "Failed to retrieve Supported Plugin list");
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");

    }
    LOGGER.debug(who + "getSupportedPlugins API Return");
    return supportedPluginsList;
  }
  /**
   * Turns the text a failed remote call left in its output holder into a detail map for the thrown
   * exception. Null or empty text gives an empty map at once. The method never throws: when both
   * reads below fail, it returns the empty map created above. For example {"errMsg":"bad"} reads
   * directly as {errMsg=bad}, while text that is not a flat object of scalar values goes to the
   * fallback.
   */
  private Map<String, String> readErrorFromCloudPoint(String errorJSON) {
    String who = ":readErrorFromCloudPoint() - ";
    Map<String, String> errDetails = new HashMap<>();
    if (null == errorJSON || errorJSON.isEmpty()) {
      return errDetails;
    }
    boolean failedToReadError = false;

    try{
      errDetails = objectMapper.readValue(errorJSON, new TypeReference<Map<String, String>>() {
      });
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + who + "Unable to read response from CloudPoint." + e);
      failedToReadError = true;
    }

    // The fallback runs only when the flat read threw, so errDetails is still the empty HashMap
    // from above and receives at most one entry. Any exception here, including one from
    // getErrMsg() or its toString(), is logged with the raw text and swallowed.
    if(failedToReadError) {
      try {
        ConfiguredPluginResponse configuredPluginResponse =
            objectMapper.readValue(errorJSON, new TypeReference<ConfiguredPluginResponse>() {
            });
        errDetails.put(ERRORMSG_JSON_TAG, configuredPluginResponse.getErrMsg().toString());
      } catch (Exception e) {
        LOGGER.error(LOG_PREFIX + who + "Response from CloudPoint is " + errorJSON);
        LOGGER.error(LOG_PREFIX + who + "Unable to read response from CloudPoint as Plugin Response."
            + e);
      }
    }

    return errDetails;
  }
    /*
      returns supported cloud plug ins of the given cloud point server
   */
  public String getSupportedCloudPlugins (String cpServerName)
      throws BadRequestException, CloudPointException {
    // Any exception while reaching the manager or making the call becomes 9802. On status 0 the
    // holder's plug-in string is returned as is, without parsing.
    String who = LOG_PREFIX + ":getSupportedCloudPlugins() - ";
    LOGGER.debug(who + "getSupportedCloudPlugins API called");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();
      ret = cpManagerRef.GetSupportedCloudPlugins(EMM_SIGNATURE, cpServerName,
          strCPPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9802, String.valueOf(9802),
          "Failed to retrieve the supported plug-in list from the CloudPoint server.");
    }
    LOGGER.debug(who + "Got response form emm service, return code : " + ret);
    // This status mapping is repeated unchanged in getSupportedPlugins and getSupportedPlugins_V3.
    // For example 3000007 becomes 8000, 4006001 becomes 9801, and a status with no branch of its
    // own, such as 4006005, falls to 9807. No error text is read from the holder on this path, so
    // these exceptions carry no detail map.
    if (0 != ret) {

      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have " +
            "permission to perform the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not " +
            "configured.");
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login " +
            "failed.");
      } else if (ret == 4006002L) {
        throw new CloudPointException(9802, String.valueOf(9802), "Failed to retrieve the " +
            "supported plug-in list from the CloudPoint server.");
      } else if (ret == 4006003L) {
        throw new CloudPointException(9803, String.valueOf(9803), "Failed to retrieve the " +
            "CyviRa supported plug-in list.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }
    LOGGER.debug(who + "returning list of supported plugins");
    return strCPPluginsHolder.value;

  }

  /*
      returns supported plug ins for NBU and cloud point server
   */
  public SupportedPluginData getSupportedPlugins ()throws BadRequestException,
      CloudPointException {
    // One remote call fills two holders. The first is kept as a raw string and the second is
    // parsed into ProviderInfo objects. SupportedPluginData is created inside the try, so it is
    // only returned after the call succeeds.
    String who = LOG_PREFIX + ":getSupportedPlugins() - ";
    LOGGER.debug(who + "getSupportedPlugins API called");
    SupportedPluginData supportedPluginData = null;
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    StringHolder strNBPluginsHolder = null;
    long ret;
    try {
      supportedPluginData = new SupportedPluginData();
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();
      strNBPluginsHolder = new StringHolder();
      ret = cpManagerRef.GetSupportedPlugins(EMM_SIGNATURE, strCPPluginsHolder,
          strNBPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9802, String.valueOf(9802),
          "Failed to retrieve the supported plug-in list from the CloudPoint server.");
    }
    LOGGER.debug(who + "Got response form emm service, return code : " + ret);
    // Same status mapping as getSupportedCloudPlugins, with no detail map attached.
    if (0 != ret) {

      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have " +
            "permission to perform the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.");
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      } else if (ret == 4006002L) {
        throw new CloudPointException(9802, String.valueOf(9802),
            "Failed to retrieve the supported plug-in list from the CloudPoint server.");
      } else if (ret == 4006003L) {
        throw new CloudPointException(9803, String.valueOf(9803), "Failed to retrieve the " +
            "CyviRa supported plug-in list.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }
    // The CloudPoint plug-in list is passed through as raw text. Only the CyviRa list is
    // parsed, and a parse failure there throws 9807 after the call has already succeeded.
    supportedPluginData.cpSupportedPluginsInfo = strCPPluginsHolder.value;
    // processNBUpluginsInfo may return null if the holder holds the JSON literal null, and that
    // null is stored as is.
    supportedPluginData.nbuSupportedPluginTypes =
        processNBUpluginsInfo(strNBPluginsHolder.value);

    LOGGER.debug(who + "returning list of supported plugins");
    return supportedPluginData;

  }

  /*
    returns supported plug ins for NBU and cloud point server
  */
  public SupportedPluginDataV3 getSupportedPlugins_V3()throws BadRequestException,
      CloudPointException {
    // Same flow and status mapping as getSupportedPlugins, but the remote call fills one
    // CP_Supported_Plugins_DetailHolder record instead of two strings.
    String who = LOG_PREFIX + ":getSupportedPlugins_V3() - ";
    LOGGER.debug(who + "getSupportedPlugins API called");
    SupportedPluginDataV3 supportedPluginDataV3 = null;
    CloudPointManager_1 cpManagerRef = null;
    CP_Supported_Plugins_DetailHolder cpSupportedPluginsDetailHolder = null;
    long ret;
    try {
      supportedPluginDataV3 = new SupportedPluginDataV3();
      cpManagerRef = getCloudPointManagerRef();
      cpSupportedPluginsDetailHolder = new CP_Supported_Plugins_DetailHolder();
      ret = cpManagerRef.GetSupportedPluginsV3(EMM_SIGNATURE, cpSupportedPluginsDetailHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9802, String.valueOf(9802),
          "Failed to retrieve the supported plug-in list from the CloudPoint server.");
    }
    LOGGER.debug(who + "Got response form emm service, return code : " + ret);
    if (0 != ret) {
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have " +
            "permission to perform the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.");
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      } else if (ret == 4006002L) {
        throw new CloudPointException(9802, String.valueOf(9802),
            "Failed to retrieve the supported plug-in list from the CloudPoint server.");
      } else if (ret == 4006003L) {
        throw new CloudPointException(9803, String.valueOf(9803), "Failed to retrieve the " +
            "CyviRa supported plug-in list.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }
    // The detail record is stored unchanged. Only its nbuSupportedPluginsInfo field is parsed
    // below, and a malformed value there gives 9807 even though the remote call reported success.
    supportedPluginDataV3.cpSupportedPluginsDetail = cpSupportedPluginsDetailHolder.value;
    // The CyviRa list is taken from a field of the V3 detail record instead of a separate
    // holder. The detail record must therefore be non-null when the status is 0.
    supportedPluginDataV3.nbuSupportedPluginTypes =
        processNBUpluginsInfo(supportedPluginDataV3.cpSupportedPluginsDetail.
            nbuSupportedPluginsInfo);

    LOGGER.debug(who + "returning list of supported plugins");
    return supportedPluginDataV3;
  }

  /*
    addPlugin adds a configuration/instance for a cloud provider and returns a response on success
    @pluginType String plug in type for which configure operation is performed
    @pluginId string json containing identifier for plugin supplied by client
    @configurationPluginJSON string containing JSON for all input for cloud provider
  *  to configure
   */
  public String addPlugin (String pluginType, String pluginId,
      String configurationPluginJSON, String cpHostName)
      throws NBException {
    // The full configuration JSON is encrypted into recPassphrase before the call, while pluginId,
    // pluginType and cpHostName go as plain strings. Any exception up to and including AddPlugin,
    // encryption failures included, is reported as 9810. On status 0 the holder's response string
    // is returned unchanged.
    String who = LOG_PREFIX + ":addPlugin() - ";
    LOGGER.debug(who + "addPlugin API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    Input_Secure_CloudPoint_Payload_Record_1 recPassphrase = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();
      recPassphrase = new Input_Secure_CloudPoint_Payload_Record_1();
      encryptPassphrase(connectToEMM(), configurationPluginJSON, recPassphrase);
      LOGGER.debug(who + "Encrypted JSON payload");
      // A null host name is sent as an empty string because Java CORBA marshalling rejects null
      // strings. Without this, the call would fail inside the try and surface as 9810.
      if(cpHostName== null)
        cpHostName = "";
      ret = cpManagerRef.AddPlugin(EMM_SIGNATURE, pluginId, pluginType, cpHostName,
          recPassphrase, strCPPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9810, String.valueOf(9810),
          "Failed to configure the plug-in instance in CloudPoint.");
    }
    LOGGER.debug(who + "EMM error code : " + ret);
    if(0 != ret) {
      // On failure the holder may hold error JSON from the CP server, so it is parsed first and
      // most branches attach it. The 3000006 and 3000007 branches throw without it. Worked cases:
      // 4006009 becomes ObjectConflictException 9809 with details, 4006023 becomes 9831, and an
      // unlisted status becomes 9807.
      Map<String, String> errDetails = readErrorFromCloudPoint(strCPPluginsHolder.value);
      // check for various error occured
      if (ret == 3000006L) {
        throw new IsmAuthenticationFailedException(9823, String.valueOf(9823),
            "Plug-in authentication failed. Credentials are invalid.");
      } else if (ret == 3000007L) {
        throw new com.cyvira.config.exception.CloudPointException(8000, String.valueOf(8000),
            "The user does not have permission to perform the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.", errDetails);
      } else if (ret == 4006001L) {
        throw new com.cyvira.config.exception.CloudPointException(9801, String.valueOf(9801),
            "CloudPoint server login failed.", errDetails);
      } else if (ret == 4006008L) {
        throw new IsmInvalidRequestException(9808, String.valueOf(9808),
            "The plug-in type is not supported.", errDetails);
      } else if (ret == 4006017L) {
        throw new com.cyvira.config.exception.CloudPointException(9817, String.valueOf(9817),
            "No CloudPoint server is associated with the specified plug-in type.", errDetails);
      } else if (ret == 4006009L) {
        throw new ObjectConflictException(9809,String.valueOf(9809),
            "The plug-in instance name already exists.", errDetails);
      } else if (ret == 4006010L) {
        throw new com.cyvira.config.exception.CloudPointException(9810, String.valueOf(9810),
            "Failed to configure the plug-in instance in CloudPoint.", errDetails);
      } else if (ret == 4006011L) {
        throw new com.cyvira.config.exception.CloudPointException(9811, String.valueOf(9811),
            "Failed to register the plug-in instance in CyviRa.", errDetails);
      } else if (ret == 4006022L) {
        throw new ObjectConflictException(9822, String.valueOf(9822),
            "The plug-in instance already exists in the CloudPoint server.", errDetails);
      } else if (ret == 4006023L){
        throw new com.cyvira.config.exception.CloudPointException(9831, String.valueOf(9831),
          "The specified CloudPoint server is not associated with required plug-in type.", errDetails);
      } else {
        throw new com.cyvira.config.exception.CloudPointException(9807, String.valueOf(9807),
            "Internal server error.", errDetails);
      }
    }
    String cpResponse = strCPPluginsHolder.value;

    LOGGER.debug(who + "addPlugin API end");
    return cpResponse;

  }


  /*
     getPluginByType method returns configured plugin based on plug in type
     @pluginType string plugin type for which the configure plug in data needs to be retrieved
     @strCPPluginsHolder JSON containing all plug ins of plug in type given
     @return outputList with JSON containing all plug ins of plug in type given from CP Server and NBU
   */
  public List<String> getPluginByType(String pluginType, String cpServerName, Boolean skipPluginDetails)
      throws NBException {
    // One call fills two holders. pluginType, cpServerName and skipPluginDetails are passed
    // through unchanged, and any exception here becomes 9812.
    String who = LOG_PREFIX + ":getPluginByType() - ";
    LOGGER.debug(who + "getPluginByType API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    StringHolder strNBUConfiguredPlugins = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();
      strNBUConfiguredPlugins = new StringHolder();
      ret = cpManagerRef.GetConfiguredPluginsByType(EMM_SIGNATURE, pluginType, cpServerName,
          skipPluginDetails, strCPPluginsHolder, strNBUConfiguredPlugins);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new com.cyvira.config.exception.CloudPointException(9812, String.valueOf(9812),
          "Failed to retrieve the configured plug-in instance from CloudPoint.");
    }
    LOGGER.debug(who + "EMM error code : " + ret);
    if (0 != ret) {
      // Error details are read only from the first holder, even though the call also fills
      // strNBUConfiguredPlugins. Examples: 4006019 gives 9819, 4006018 gives 9818, 4006013 gives
      // 9813, and 3000007 gives 8000 without details.
      Map<String, String> errDetails = readErrorFromCloudPoint(strCPPluginsHolder.value);
      if (ret == 3000007L) {
        throw new com.cyvira.config.exception.CloudPointException(8000, String.valueOf(8000),
            "The user does not have permission to perform " +
            "the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.", errDetails);
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.", errDetails);
      } else if (ret == 4006008L) {
        throw new IsmInvalidRequestException(9808, String.valueOf(9808), "The plug-in type is not supported.", errDetails);
      } else if (ret ==
          4006019L) {
        throw new com.cyvira.config.exception.CloudPointException(9819, String.valueOf(9819),
            "A CloudPoint server is not available for " +
            "the plug-in instances with the specified plug-in type.", errDetails);
      } else if (ret ==
          4006018L) {
        throw new com.cyvira.config.exception.CloudPointException(9818, String.valueOf(9818),
            "The CloudPoint server on which the specified " +
                "plug-in instance was configured is not " + "available.", errDetails);
      } else if (ret == 4006012L) {
        throw new com.cyvira.config.exception.CloudPointException(9812, String.valueOf(9812),
            "Failed to retrieve the configured plug-in " +
            "instance from CloudPoint.", errDetails);
      } else if (ret == 4006013L) {
        throw new com.cyvira.config.exception.CloudPointException(9813, String.valueOf(9813),
            "Failed to retrieve the configured plug-in " +
            "instance from CyviRa.", errDetails);

      } else {
        throw new com.cyvira.config.exception.CloudPointException(9807, String.valueOf(9807),
            "Internal server error.", errDetails);
      }
    }
    // Element 0 is the CloudPoint JSON and element 1 is the CyviRa JSON. Callers depend on this
    // order.
    List<String> outputList = new ArrayList<>();
    // Holder values are added even if either one is null, so the list always has exactly two
    // entries on success.
    outputList.add(strCPPluginsHolder.value);
    outputList.add(strNBUConfiguredPlugins.value);
    LOGGER.debug(who + "getPluginByType API end");
    return outputList;

  }


  /*
    getPluginByName method returns configured plugin based on name and type.
    getPluginByName method calls CP, similar to getPluginByType, returns plug in data to commandServer util from emm
    @pluginType string plug in type of JSON to be returned
    @instanceName string name of the plug in
    @strCPPluginHolder JSON containing plug in data returned by emm
  */
  public String getPluginByName(String pluginType, String instanceName)
      throws NBException {
    // instanceName is passed to GetConfiguredPluginByID as the identifier argument, ahead of
    // pluginType. Any exception becomes 9816, and the holder string is returned raw on status 0.
    String who = LOG_PREFIX + ":getPluginByName() - ";
    LOGGER.debug(who + "getPluginByName API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginHolder = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginHolder = new StringHolder();
      ret = cpManagerRef.GetConfiguredPluginByID(EMM_SIGNATURE, instanceName, pluginType, strCPPluginHolder);

    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9816, String.valueOf(9816),
          "Failed to retrieve the configured plug-in instance from CloudPoint.");

    }
    LOGGER.debug(who + "EMM error code : " + ret);
    if (0 != ret) {
      // 4006005 becomes PluginNotFoundException 9805 and 3000007 becomes 8000, and neither
      // attaches the parsed details; every other listed status does. 4006014 gives 9814, 4006021
      // gives 9821 and 4006016 gives 9816.
      Map<String, String> errDetails = readErrorFromCloudPoint(strCPPluginHolder.value);
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have permission to perform " +
            "the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.", errDetails);
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.", errDetails);
      } else if (ret == 4006008L) {
        throw new IsmInvalidRequestException(9808, String.valueOf(9808), "The plug-in type is not supported.", errDetails);
      } else if (ret == 4006018L) {
        throw new CloudPointException(9818, String.valueOf(9818),
            "The CloudPoint server on which the specified plug-in instance was configured is not available.", errDetails);
      } else if (ret == 4006005L) {
        throw new PluginNotFoundException(9805, String.valueOf(9805),
            "The specified configuration instance was not found.");
      } else if (ret == 4006014L) {
        throw new CloudPointException(9814, String.valueOf(9814),
            "The instance type for the specified configured plug-in does not match with the instance type entry in CyviRa.", errDetails);
      } else if (ret == 4006021L) {
        throw new CloudPointException(9821, String.valueOf(9821),
            "The specified plug-in instance does not exist on the CloudPoint server.", errDetails);
      } else if (ret == 4006016L){
        throw new CloudPointException(9816, String.valueOf(9816), "Failed to retrieve the configured plug-in instance from CloudPoint.", errDetails);
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.", errDetails);
      }
    }
    LOGGER.debug(who + "getPluginByName API end");
    return strCPPluginHolder.value;
  }

  /*
    getConfiguredDomainsByName method gets configured domains for peicific plugin from cp server associated with it
    @pluginType string plug in type of JSON to be returned
    @instanceName string name of the plug in
  */
  public String getConfiguredDomainsByName(String pluginType, String instanceName, String targetType,
      String domainId, String targetId)
      throws NBException {
    // Same flow as getPluginByName, with targetType, domainId and targetId passed through
    // unchanged to GetConfiguredDomainsByPluginID. A thrown exception and the status 4006050 both
    // map to 9884. The other branches match getPluginByName's, except that 4006016 has no branch
    // of its own here and falls to 9807.
    String who = LOG_PREFIX + ":getConfiguredDomainsByName() - ";
    LOGGER.debug(who + "API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginHolder = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginHolder = new StringHolder();
      ret = cpManagerRef.GetConfiguredDomainsByPluginID(EMM_SIGNATURE, instanceName, pluginType, targetType, domainId, targetId,
          strCPPluginHolder);

    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9884, String.valueOf(9884),
          "CloudPoint server failed to retrieve the specified " +
              "cloud domain(s), against the specified plugin instance.");

    }
    LOGGER.debug(who + "EMM error code : " + ret);
    if (0 != ret) {
      Map<String, String> errDetails = readErrorFromCloudPoint(strCPPluginHolder.value);
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have permission to perform " +
            "the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.", errDetails);
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.", errDetails);
      } else if (ret == 4006008L) {
        throw new IsmInvalidRequestException(9808, String.valueOf(9808), "The plug-in type is not supported.", errDetails);
      } else if (ret == 4006018L) {
        throw new CloudPointException(9818, String.valueOf(9818),
            "The CloudPoint server on which the specified plug-in instance was configured is not available.", errDetails);
      } else if (ret == 4006005L) {
        throw new PluginNotFoundException(9805, String.valueOf(9805),
            "The specified configuration instance was not found.");
      } else if (ret == 4006014L) {
        throw new CloudPointException(9814, String.valueOf(9814),
            "The instance type for the specified configured plug-in does not match with the instance type entry in CyviRa.", errDetails);
      } else if (ret == 4006021L) {
        throw new CloudPointException(9821, String.valueOf(9821),
            "The specified plug-in instance does not exist on the CloudPoint server.", errDetails);
      } else if (ret == 4006050L){
        throw new CloudPointException(9884, String.valueOf(9884),
            "CloudPoint server failed to retrieve the specified cloud domain(s), against the specified plugin instance.", errDetails);
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.", errDetails);
      }
    }
    LOGGER.debug(who + "API end");
    return strCPPluginHolder.value;
  }

  public String updateCPCapability(String cpServer)
      throws NBException {
    // Asks the manager to refresh the capability data of one CP server and returns the holder
    // string. Any exception becomes 9890.
    String who = LOG_PREFIX + ":updateCPCapability() - ";
    LOGGER.debug(who + "updateCPCapability API start");

    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();

      ret = cpManagerRef.UpdateCPCapability(EMM_SIGNATURE, cpServer, strCPPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9890, String.valueOf(9890),
          "Failed to update Capability of Cloudpoint server");
    }

    // The holder is read before the status check so the same value can serve as error text on
    // failure and as the response on success.
    String cpResponse = strCPPluginsHolder.value;
    if (0 != ret) {
      Map<String, String> errDetails = readErrorFromCloudPoint(cpResponse);

      // 4006052 gives 9890 without details. Every other nonzero status gives 9807 with the parsed
      // details.
      if (4006052L == ret) {
        throw new CloudPointException(9890, String.valueOf(9890),
            "Failed to update Capability of Cloudpoint server");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807),
            "Internal server error.", errDetails);
      }
    }

    LOGGER.debug(who + "updateCPCapability API end");
    return cpResponse;
  }

  /*
   updatePlugin method updates configuration of existing plug in.
   @param instanceName plug in name which needs to be updated.
   @param type plug in type
   @param pluginId new config id
   @param configurationPluginJSON new payload which is   new JSON containing all credentials for cloud provider
   * to updated
   @return cpResponse response retrieved from cloud point call
  */
  public String updatePlugin (String instanceName, String pluginType, String pluginId,
      String configurationPluginJSON, String cpHostName) throws NBException {
    // Same encryption step as addPlugin, but the call is ModifyPlugin, which also receives
    // instanceName and an API version string. Any exception before or during the call becomes
    // 9815.
    String who = LOG_PREFIX + ":updatePlugin() - ";
    LOGGER.debug(who + "updatePlugin API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    Input_Secure_CloudPoint_Payload_Record_1 recPassphrase = null;
    // The version starts at "3.0" and is lowered only when no host name is given. For example
    // cpHostName "cp1" sends ("cp1", "3.0"), and null sends ("", "2.0").
    String nbuApiVersion = "3.0";
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();
      recPassphrase = new Input_Secure_CloudPoint_Payload_Record_1();
      encryptPassphrase(connectToEMM(), configurationPluginJSON, recPassphrase);
      LOGGER.debug(who + "Encrypted JSON payload");
      if (cpHostName == null) {
        cpHostName = "";
        nbuApiVersion = "2.0";
      }
      ret = cpManagerRef
          .ModifyPlugin(EMM_SIGNATURE, instanceName, pluginType, pluginId, cpHostName, nbuApiVersion,
              recPassphrase, strCPPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new com.cyvira.config.exception.CloudPointException(9815, String.valueOf(9815),
          "Failed to modify the configured plug-in instance in CloudPoint.");
    }
    LOGGER.debug(who + "EMM error code : "+ret);
    if (0 != ret) {
      // This chain maps more statuses than addPlugin's. 4006039 becomes
      // IsmAuthenticationFailedException 9851, 4006032 becomes IsmAuthenticationFailedException
      // 9841 and 4006015 becomes 9815. The branches for 3000006, 3000007, 4006001 and 4006005
      // carry no detail map, and an unlisted status gives 9807.
      Map<String, String> errDetails = readErrorFromCloudPoint(strCPPluginsHolder.value);
      if (ret == 3000006L) {
        throw new IsmAuthenticationFailedException(9823, String.valueOf(9823),
            "Plug-in authentication failed. Credentials are invalid.");
      } else if(ret == 4006039L) {
        throw new IsmAuthenticationFailedException(9851, String.valueOf(9851),
            "For plug-ins configured directly with CyviRa, the original instance name and " +
                "specified plug-in ID must be same.");
      } else if (ret == 4006032L) {
        throw new IsmAuthenticationFailedException(9841, String.valueOf(9841),
            "The CloudPoint host name does not match with the associated CloudPoint server.");
      } else if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have permission to perform " +
            "the requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.", errDetails);
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      } else if (ret == 4006008L) {
        throw new IsmInvalidRequestException(9808, String.valueOf(9808), "The plug-in type is not supported.", errDetails);
      } else if (ret == 4006018L) {
        throw new CloudPointException(9818, String.valueOf(9818),
            "The CloudPoint server on which the specified plug-in instance was configured is not available.", errDetails);
      } else if (ret == 4006009L) {
        throw new ObjectConflictException(9809,String.valueOf(9809),
            "The plug-in instance name already exists.", errDetails);
      } else if (ret == 4006010L) {
        throw new com.cyvira.config.exception.CloudPointException(9810, String.valueOf(9810),
            "Failed to configure the plug-in instance in CloudPoint.", errDetails);
      } else if (ret == 4006005L) {
        throw new PluginNotFoundException(9805, String.valueOf(9805),
            "The specified configuration instance was not found.");
      } else if (ret == 4006014L) {
        throw new CloudPointException(9814, String.valueOf(9814),
            "The instance type for the specified configured plug-in does not match with the instance type entry in CyviRa.", errDetails);
      } else if (ret == 4006015L) {
        throw new CloudPointException(9815, String.valueOf(9815),
            "Failed to modify the configured plug-in instance in CloudPoint.", errDetails);
      } else if (ret == 4006021L){
        throw new CloudPointException(9821, "The specified plug-in instance does not exist on the CloudPoint server.",
            "The specified plug-in instance does not exist on the CloudPoint server.", errDetails);
      } else if (ret == 4006016L){
        throw new CloudPointException(9816, String.valueOf(9816), "Failed to retrieve the configured plug-in instance from CloudPoint.", errDetails);
      } else if (ret == 4006022L) {
        throw new ObjectConflictException(9822, String.valueOf(9822),
            "The plug-in instance already exists in the CloudPoint server.", errDetails);
      } else {
        throw new com.cyvira.config.exception.CloudPointException(9807, String.valueOf(9807),
            "Internal server error.", errDetails);
      }
    }
    String cpResponse = strCPPluginsHolder.value;
    LOGGER.debug(who + "updatePlugin API end");
    return cpResponse;

  }

    /*
     getNBUConfiguredPlugins method returns configured plugin which are added to NBU only
     @strCPPluginsHolder JSON containing all plug ins configured only in NBU
     @return strCPPluginsHolder JSON containing all plug ins configured only in NBU
   */
  public String getNBUConfiguredPlugins()
      throws CloudPointException {
    // The call takes no filter. The single holder is returned raw on status 0 and parsed as error
    // text otherwise. Only 3000007 (to 8000) and 4006013 (to 9813) get their own codes; every
    // other status gives 9807. A thrown exception also gives 9813.
    String who = LOG_PREFIX + ":getNBUConfiguredPlugins() - ";
    LOGGER.debug(who + "getNBUConfiguredPlugins API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strNBUConfiguredPlugins = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strNBUConfiguredPlugins = new StringHolder();
      ret = cpManagerRef.GetConfiguredPlugins(EMM_SIGNATURE, strNBUConfiguredPlugins);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9813, String.valueOf(9813), "Failed to retrieve the configured plug-in " +
          "instance " +
          "from CyviRa.");
    }
    LOGGER.debug(who + "error code returned from emm : " + ret);
    if (0 != ret) {
      Map<String, String> errDetails = readErrorFromCloudPoint(strNBUConfiguredPlugins.value);
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have permission to perform the " +
            "requested operation.");
      } else if (ret == 4006013L) {
        throw new CloudPointException(9813, String.valueOf(9813), "Failed to retrieve the configured plug-in " +
            "instance " +
            "from CyviRa.", errDetails);
      } else {
        throw new com.cyvira.config.exception.CloudPointException(9807, String.valueOf(9807),
            "Internal server error.", errDetails);
      }

    }
    LOGGER.debug(who + "getNBUConfiguredPlugins API return");
    return strNBUConfiguredPlugins.value;
  }

  /*
        returns supported plug ins for NBU
     */
  public List<ProviderInfo> getNBUSupportedPlugins ()
      throws NBException {
    // Unlike the raw-string list methods, this one parses the holder into ProviderInfo objects, so
    // malformed text gives 9807 after a successful call. Thrown exceptions and status 4006003 give
    // 9803, 3000007 gives 8000, and none of these carries a detail map.
    String who = LOG_PREFIX + ":getNBUSupportedPlugins() - ";
    LOGGER.debug(who + "getNBUSupportedPlugins API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strNBUSupportedProviders = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strNBUSupportedProviders = new StringHolder();
      ret = cpManagerRef.GetNBUSupportedPlugins(EMM_SIGNATURE, strNBUSupportedProviders);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9803, String.valueOf(9803), "Failed to retrieve " +
          "the CyviRa supported plug-in list.");
    }
    if (0 != ret) {
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have " +
            "permission to perform the requested operation.");
      } else if (ret == 4006003L) {
        throw new CloudPointException(9803, String.valueOf(9803), "Failed to retrieve " +
            "the CyviRa supported plug-in list.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }

    // Reached only on status 0.
    return processNBUpluginsInfo(strNBUSupportedProviders.value);
  }

  /*
   updates status of an extension for a Cloudpoint
  */
  public List<CpExtension> updateExtensionStatus(String cpServer,
      Map<String,String> cpExtensionStatusMap)
      throws NBException {
    // cpExtensionStatusMap must not be null, because size() runs before any try block and a
    // NullPointerException would escape unconverted. Any exception during the remote call becomes
    // 9891.
    String who = LOG_PREFIX + ":updateExtensionStatus() - ";
    LOGGER.debug(who + "updateExtensionStatus API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    List<CpExtension> cpExtensions=null;
    int size = cpExtensionStatusMap.size();

    // The array is sized to the map and filled in the map's iteration order. An empty map sends an
    // empty array. For example {"e1":"s1"} yields one record with extensionId "e1" and
    // extensionStatus "s1".
    CP_Extension_Update[] cpExtensionUpdateRecords = new CP_Extension_Update[size];
    int i = 0;
    for(Map.Entry<String, String> updateCluster : cpExtensionStatusMap.entrySet()){
      cpExtensionUpdateRecords[i] = new CP_Extension_Update();
      cpExtensionUpdateRecords[i].extensionId = updateCluster.getKey();
      cpExtensionUpdateRecords[i].extensionStatus = updateCluster.getValue();
      i++;
    }

    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();

      ret = cpManagerRef.UpdateExtensionStatus(EMM_SIGNATURE, cpServer, cpExtensionUpdateRecords,
          strCPPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9891, String.valueOf(9891),
          "Failed to update extension.");
    }

    // 4006053 gives 9891 and any other nonzero status gives 9807. No error text is read here.
    if (0 != ret) {
       if(ret == 4006053L) {
        throw new CloudPointException(9891, String.valueOf(9891),
    "Failed to update extension.");
       } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
       }
    }

    // On status 0 the holder must hold a JSON array of CpExtension objects, and a parse failure
    // gives 9807.
    try {
      cpExtensions = objectMapper.readValue(strCPPluginsHolder.value,
          new TypeReference<List<CpExtension>>() {
          });
    }
    catch (Exception e){
      LOGGER.error(who + "Failed to parse clusters list." + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
      return cpExtensions;
  }

  /*
   disablePlugin enables or disables the configuration of a plug-in
   @return cpResponse response retrieved from cloud point call
  */
  public String disablePlugin(String pluginType, String pluginId, boolean disablePlugin)
      throws NBException {
    // The flag is sent as given, so the same remote call serves both directions. Any exception
    // becomes 9820.
    String who = LOG_PREFIX + ":disablePlugin() - ";
    LOGGER.debug(who + "disablePlugin API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strCPPluginsHolder = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strCPPluginsHolder = new StringHolder();
      ret = cpManagerRef
          .DisablePlugin(EMM_SIGNATURE, pluginId, pluginType, disablePlugin, strCPPluginsHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new com.cyvira.config.exception.CloudPointException(9820, String.valueOf(9820),
          "Failed to disable the plug-in instance.");
    }
    // Same branches as getPluginByName, plus 4006020 mapped to 9820. 3000007 and 4006005 throw
    // without the parsed details.
    if (0 != ret) {
      Map<String, String> errDetails = readErrorFromCloudPoint(strCPPluginsHolder.value);
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have permission to perform " +
            "the " +
            "requested operation.");
      } else if (ret == 4006000L) {
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.", errDetails);
      } else if (ret == 4006001L) {
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.", errDetails);
      } else if (ret == 4006008L) {
        throw new IsmInvalidRequestException(9808, String.valueOf(9808), "The plug-in type is not supported.", errDetails);
      } else if (ret == 4006018L) {
        throw new com.cyvira.config.exception.CloudPointException(9818, String.valueOf(9818),
            "The CloudPoint server on which the specified plug-in instance was configured is not available.", errDetails);
      } else if (ret == 4006005L) {
        throw new PluginNotFoundException(9805, String.valueOf(9805),
            "The specified configuration instance was " + "not found.");
      } else if (ret == 4006014L) {
        throw new CloudPointException(9814, String.valueOf(9814),
            "The instance type for the specified configured plug-in" +
                " does not match with the instance type entry in " + "CyviRa.", errDetails);
      } else if (ret == 4006021L) {
        throw new CloudPointException(9821, String.valueOf(9821),
            "The specified plug-in instance does not exist on the CloudPoint server.", errDetails);
      } else if (ret == 4006016L) {
        throw new CloudPointException(9816, String.valueOf(9816),
            "Failed to retrieve the configured plug-in instance from CloudPoint.", errDetails);
      } else if (ret == 4006020L) {
        throw new com.cyvira.config.exception.CloudPointException(9820, String.valueOf(9820),
            "Failed to disable the plug-in instance.", errDetails);
      } else {
        throw new com.cyvira.config.exception.CloudPointException(9807, String.valueOf(9807),
            "Internal server error.", errDetails);
      }
    }
    String cpResponse = strCPPluginsHolder.value;
    LOGGER.debug(who + "disablePlugin API end");
    return cpResponse;
  }

  /*
   builds the machine detail records for the VMs of a connect request
  */
  private Machine_Detail_Record[] getMachineDetailRecord(ConnectVMsRequest connectVMsRequest) {
    // getVmInfos() is called twice, once to size the array and once to fill it, so both calls must
    // return the same list or slots go unfilled or out of range. Each VMInfo becomes one record in
    // list order.
    int size = connectVMsRequest.getVmInfos().size(), itr = 0;
    Machine_Detail_Record[] machineDetailRecords = new Machine_Detail_Record[size];
    String miscInfo = "";
    // MiscInfo is the same for every record: "isVMConnectUpdateRequest=true" for an update,
    // otherwise "". For example two VMs in a non-update request give two records with MiscInfo "".
    if (connectVMsRequest.isUpdateRequest())
      miscInfo = "isVMConnectUpdateRequest=true";
    for (VMInfo vmInfo : connectVMsRequest.getVmInfos()) {
      machineDetailRecords[itr] = new Machine_Detail_Record();
      machineDetailRecords[itr].AssetID = vmInfo.getAssetID();
      machineDetailRecords[itr].CloudPointHostname = vmInfo.getCloudpointHostname();
      machineDetailRecords[itr].MiscInfo = miscInfo;
      machineDetailRecords[itr].ProviderGeneratedID = vmInfo.getProviderGeneratedID();
      itr++;
    }
    return machineDetailRecords;

  }

  /*
   connectVMs method creates connection between CloudPoint server and managed VMs.
  */
  public String connectVMs(String connectionDetails, ConnectVMsRequest connectVMsRequest) throws NBException {
    // connectionDetails is encrypted into the request record, which also carries the VM records
    // and, when given, the protocol value. Any nonzero status gives 9807 with no mapping of
    // specific codes. The filled response record is then returned as JSON written by the shared
    // mapper.
    String who = LOG_PREFIX + ":connectVMs()-";
    LOGGER.debug(who + "connectVMs API start");
    long retValue = 0;
    CloudPointManager_1 cpManagerRef = null;
    Input_Secure_CloudPoint_Payload_Record_1 connectionInfo = null;
    Machine_Detail_Record[] machineDetailRecord = null;
    Machine_Connect_Request_Record machineConnectRequestRecord = null;
    Asset_Operation_Response_RecordHolder machineConnectResponseRecordHolder = null;
    Asset_Operation_Response_Record machineConnectResponseRecord = null;
    try {
      cpManagerRef = getCloudPointManagerRef();
      connectionInfo = new Input_Secure_CloudPoint_Payload_Record_1();
      machineConnectRequestRecord = new Machine_Connect_Request_Record();
      machineConnectResponseRecordHolder = new Asset_Operation_Response_RecordHolder();
      encryptPassphrase(connectToEMM(), connectionDetails, connectionInfo);
      machineDetailRecord = getMachineDetailRecord(connectVMsRequest);
      machineConnectRequestRecord.MachineDetailRecordSeq = machineDetailRecord;
      machineConnectRequestRecord.vmConnectRequestInfo = connectionInfo;
      // MachineConnectType is set only when a protocol is given; otherwise it keeps whatever the
      // new record holds.
      if (null != connectVMsRequest.getVmConnectionprotocol())
        machineConnectRequestRecord.MachineConnectType = connectVMsRequest.getVmConnectionprotocol().getValue();
      retValue = cpManagerRef.ConnectMachines(machineConnectRequestRecord, machineConnectResponseRecordHolder);
    } catch (TIMEOUT timeout) {
      LOGGER.error(who + "caught Timeout exception: " + timeout);
      throw new CloudPointException(41, String.valueOf(41), "network connection timed out");
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown: " + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    LOGGER.debug(who + "EMM error code : " + retValue);
    if (retValue != 0) {
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    // The response holder is read only after status 0, since it is filled only by a successful
    // call.
    machineConnectResponseRecord = machineConnectResponseRecordHolder.value;
    String outJson;
    try {
      // Serialization failures of the CORBA response record also give 9807.
      outJson = objectMapper.writeValueAsString(machineConnectResponseRecord);
    } catch (Exception e) {
      LOGGER.error(who + "Failed to convert into json from CloudPoint server : " + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    LOGGER.debug(who + "connect VM API end");
    return outJson;
  }


  /**
   * Builds a one-element record array for a single hosted app. MiscInfo always starts with
   * "isApplicationUpdateRequest=true" or "=false", and ",region=<region>" is appended when a
   * region is set. For example a non-update request with region "r1" gives
   * "isApplicationUpdateRequest=false,region=r1". The credential record becomes AppConfInfo, the
   * app name AppType and the config ids a String array in ConfigIDtoTag. getConfigIds() must not
   * return null, or toArray throws.
   */
  private Application_Conf_Detail_Record[] prepareHostedAppsDetailsRecords (Input_Secure_CloudPoint_Payload_Record_1 
      appCredentialsInfo, ConfigureHostedAppRequest configureHostedAppRequest){
    String miscInfo = "";
    if (configureHostedAppRequest.isUpdateRequest())
      miscInfo = "isApplicationUpdateRequest=true";
    else 
      miscInfo = "isApplicationUpdateRequest=false";
    Application_Conf_Detail_Record[] hostedAppsDetailsRecords = new Application_Conf_Detail_Record[1];
    HostedAppInfo hostedAppInfo = configureHostedAppRequest.getHostedAppInfo();
    if (hostedAppInfo.getRegion() != null)
      miscInfo = miscInfo + ",region="+hostedAppInfo.getRegion();
      
    
    hostedAppsDetailsRecords[0] = new Application_Conf_Detail_Record() ;
    hostedAppsDetailsRecords[0].AssetID = hostedAppInfo.getAssetID();
    hostedAppsDetailsRecords[0].ProviderGeneratedID = hostedAppInfo.getProviderGeneratedID();
    hostedAppsDetailsRecords[0].AppConfInfo = appCredentialsInfo;
    hostedAppsDetailsRecords[0].AgentID = hostedAppInfo.getAgentId();
    hostedAppsDetailsRecords[0].AppType = configureHostedAppRequest.getAppName();
    String[] configIds = hostedAppInfo.getConfigIds().toArray(new String[0]);
    hostedAppsDetailsRecords[0].ConfigIDtoTag = configIds;
    hostedAppsDetailsRecords[0].CloudPointServer = hostedAppInfo.getCloudpointHostname();
    hostedAppsDetailsRecords[0].MiscInfo = miscInfo;
    
    return hostedAppsDetailsRecords;
    
  }

  /**
   * Configures one hosted app. Non-empty credentials are encrypted into appCredentialsInfo. Null
   * or empty credentials skip encryption, and the record gets one-byte arrays for CredValueAsym,
   * CredValueSym and iv instead. Any exception before or during ConfigureApps gives 9807. Status
   * 4006001 gives 9801, 4006000 gives 9800, and other nonzero statuses give 9807. On success the
   * response record is serialized to JSON, and a serialization failure also gives 9807.
   */
  public String configureHostedApps(String appCredentialsDetails, ConfigureHostedAppRequest configureHostedAppRequest)
      throws NBException {
    String who = LOG_PREFIX + ":configureHostedApps()-";
    LOGGER.debug(who + "configureHostedApps API start");
    long retValue = 0;
    CloudPointManager_1 cpManagerRef = null;
    Input_Secure_CloudPoint_Payload_Record_1 appCredentialsInfo = null;
    Asset_Operation_Response_RecordHolder applicationConfResponseRecordHolder = null;
    Asset_Operation_Response_Record applicationConfResponseRecord = null;
    try {
      cpManagerRef = getCloudPointManagerRef();
      appCredentialsInfo = new Input_Secure_CloudPoint_Payload_Record_1();
      applicationConfResponseRecordHolder = new Asset_Operation_Response_RecordHolder();
      if (appCredentialsDetails != null && !appCredentialsDetails.isEmpty())
        encryptPassphrase(connectToEMM(), appCredentialsDetails, appCredentialsInfo);
      else {// A blank credential is provided for hosted app configuration
        appCredentialsInfo.CredValueAsym = new byte[1];
        appCredentialsInfo.CredValueSym = new byte[1];
        appCredentialsInfo.iv = new byte[1];
      }
      Application_Conf_Detail_Record[] hostedAppConfDetailsRecords = null;
      hostedAppConfDetailsRecords = prepareHostedAppsDetailsRecords(appCredentialsInfo ,configureHostedAppRequest);
      
      retValue = cpManagerRef.ConfigureApps(hostedAppConfDetailsRecords, applicationConfResponseRecordHolder);
      
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown: " + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    LOGGER.debug(who + "EMM error code : " + retValue);
    if (retValue != 0) {
      if (retValue == 4006001L)
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      else if (retValue == 4006000L)
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.");
      else
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    applicationConfResponseRecord = applicationConfResponseRecordHolder.value;
    String responseJson;
    try {
      responseJson = objectMapper.writeValueAsString(applicationConfResponseRecord);
    } catch (Exception e) {
      LOGGER.error(who + "Failed to convert into json from CloudPoint server : " + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    LOGGER.debug(who + "configureHostedApps API end");
    return responseJson;
  }

  /**
   *
   * query CP for supported API version
   */

  public String getCPAPIVersion(String serverName) throws NBException {
    String who = LOG_PREFIX + ":getCPAPIVersion() - ";
    LOGGER.debug(who + "QueryCpApiVersion API start");
    CloudPointManager_1 cpManagerRef = null;
    // The holder is created before the try block so that its value can be read after the call.
    StringHolder strCpVersionHolder = new StringHolder();
    long retVal = 0;
    try {
      cpManagerRef = getCloudPointManagerRef();
      retVal = cpManagerRef.QueryCPApiVersion(EMM_SIGNATURE, serverName, strCpVersionHolder);
    } catch (Exception e) {
      // The exception is logged and reported as an internal server error.
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    LOGGER.debug(who + "EMM error code : " + retVal);
    // 4006001 gives 9801, 4006000 gives 9800 and anything else nonzero gives 9807. No error text
    // is read, and on status 0 the version string is returned unparsed.
    if (retVal != 0) {
      if (retVal == 4006001L)
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      else if (retVal == 4006000L)
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.");
      else
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }
    LOGGER.debug(who + "QueryCpApiVersion API end");
    return strCpVersionHolder.value;
  }

  /**
   * Asks the manager to check a CP server address, port, user name and an already-encrypted
   * password; this method does no encryption itself. Any thrown exception gives 9807. Nonzero
   * statuses map as 4006047 to 9866, 4006048 to 9867, 4006001 to 9801, 4006045 to 9861 and
   * anything else to 9807. So the method returns only on status 0, and the value it returns is
   * always 0.
   */
  public int validateCPCreds(String cpserver, int port, String username, byte[] encryptedPassword)
      throws NBException {
    String who = ":ValidateCPCreds() -  ";
    int ret = 0;

    try {
      LOGGER.debug(who + "call to ValidateCPCreds");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      ret = cpManagerRef.ValidateCPCreds(EMM_SIGNATURE, cpserver, port, username, encryptedPassword);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    if (ret != 0) {

      LOGGER.error(who + "ValidateCPCreds failed, error=" + ret);
      if (ret == 4006047) {
        throw new CloudPointException(9866, String.valueOf(9866), "The CloudPoint server's certificate is not valid or doesn't exist.");
      } else if (ret == 4006048) {
       throw new CloudPointException(9867, String.valueOf(9867), "The ECA_TRUST_STORE_PATH option is not configured or " +
           "the certificate path is not accessible or doesn't exist.");
      } else if (ret == 4006001 ){
       throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      } else if (ret == 4006045)  {
       throw new CloudPointException(9861, String.valueOf(9861), "This CloudPoint server is already added to a another CyviRa deployment.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }

    LOGGER.debug(who + "ValidateCPCreds config status" +ret);
    return ret;
  }

  /**
   * Creates a CP server credential record through AppCredentials_2 rather than the manager. The
   * record has five indexed pairs in fixed slots: host name, credential type 10, server type 17,
   * user name and port. The password travels separately as encryptedPassword. Nothing here is
   * wrapped in try, so CORBA runtime exceptions propagate unchanged. Status 8000 becomes Shiro's
   * UnauthorizedException naming the host, 4005014 is passed into EmmCredentialException as is,
   * and any other nonzero status becomes EmmCredentialException 4000003.
   */
  public int addCpServerCredentials(CpServerInfoDTO cpserver, byte[] encryptedPassword,
      String filename) throws NBException {

    String who = ":addCpServerCredentials() -  ";

    // create AppCredentials instance
    AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(emmObjectFactory.getServer());

    // create application credentials CORBA morphed record
    AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
    // The array size must equal the number of slots filled below; an unfilled slot would stay null
    // and be sent as such.
    appCred.nvpSeq = new INDX_VALUE_PAIR[5];

    // hostname
    INDX_VALUE_PAIR indexPair0 = emmObjectFactory.getIndexPairFromString(
        IDXApplicationCredentials.I_AppCreds_AppServerName.getCredAttrType(), cpserver.getHostname());
    appCred.nvpSeq[0] = indexPair0;

    // app_cred_type
    INDX_VALUE_PAIR indexPair1 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_CredentialType.getCredAttrType(), 10);
    appCred.nvpSeq[1] = indexPair1;

    // app_type
    INDX_VALUE_PAIR indexPair2 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_AppServerType.getCredAttrType(), 17);
    appCred.nvpSeq[2] = indexPair2;


    // username
    INDX_VALUE_PAIR indexPair3 = emmObjectFactory.getIndexPairFromString(
        IDXApplicationCredentials.I_AppCreds_UserName.getCredAttrType(), cpserver.getUsername());
    appCred.nvpSeq[3] = indexPair3;

    // Portnumber
    INDX_VALUE_PAIR indexPair4 = emmObjectFactory.getIndexPairFromInt(
        IDXApplicationCredentials.I_AppCreds_PortNumber.getCredAttrType(), cpserver.getPort());
    appCred.nvpSeq[4] = indexPair4;

    LOGGER.debug(who + "call to EMM Create credentials");
    // call api to add credentials

    int ret = credRef.createCredentials_2secure(EMM_SIGNATURE, encryptedPassword, appCred);
    if (ret != 0) {

      LOGGER.error(who + "createCredentials_2 failed, error=" + ret);
      if (ret == 8000) {
        throw new UnauthorizedException(
            "user is not authorized to add the server " + cpserver.getHostname()
                + " , status = " + ret);
      } else if (ret == 4005014) {
        throw new EmmCredentialException(4005014);
      } else {
        throw new EmmCredentialException(4000003);
      }
    }

    LOGGER.debug(who + "createCredentials_2 retvalue =" + ret);
    return ret;

  }

  /**
   * Deletes a CP server credential record identified by three pairs: host name, server type 17 and
   * credential type 10. No user name, port or password is needed for the match. Status 2000048
   * becomes EntityNotFoundException for the host, 8000 becomes UnauthorizedException and any other
   * nonzero status becomes EmmCredentialException 4000003.
   */
  public int deleteCpServerCredentials(String serverName) throws NBException {

    String who = ":addCpServerCredentials() -  ";

    // create AppCredentials instance
    AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(emmObjectFactory.getServer());

    // create application credentials CORBA morphed record
    AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
    appCred.nvpSeq = new INDX_VALUE_PAIR[3];

    // hostname
    INDX_VALUE_PAIR indexPair0 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_AppServerName.getCredAttrType(), serverName);
    appCred.nvpSeq[0] = indexPair0;

    // app_type
    INDX_VALUE_PAIR indexPair1 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_AppServerType.getCredAttrType(), 17);
    appCred.nvpSeq[1] = indexPair1;

    // app_cred_type
    INDX_VALUE_PAIR indexPair2 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_CredentialType.getCredAttrType(), 10);
    appCred.nvpSeq[2] = indexPair2;

    // call api to delete credentials
    int ret = credRef.deleteCredentials_2secure(EMM_SIGNATURE, appCred);
    if (ret != 0) {
      LOGGER.error(who + "Failed to delete app server credentials for " + serverName + " , status = " + ret);
      if (ret == 2000048) {
        throw EntityNotFoundException.throwFor(CpServerInfoDTO.class, serverName);
      } else if (ret == 8000) {
        throw new UnauthorizedException("user is not authorized to delete the app credentials");
      } else {
        throw new EmmCredentialException(4000003);
      }
    }
    LOGGER.debug(who + "deleteCredentials_2 retvalue =" + ret);
    return ret;
  }

  /**
   * Makes two remote calls in order. queryCredentials_2 first checks for a record with this host
   * and credential type 10. Status 2007107 becomes EntityNotFoundException and other failures
   * become EmmCredentialException 4000003. The host and credential-type pairs are then reused as
   * slots 0 and 1 of a five-pair record, together with server type 17, user name and port. That
   * record is sent with encryptedPassword to updateCredentials_2secure.
   */
  public int updateCpServerCredentials(CpServerInfoDTO cpServer, byte[] encryptedPassword)
      throws NBException {

    String who = ":updateCpServerCredentials() -  ";

    // create AppCredentials instance
    AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(emmObjectFactory.getServer());

    LOGGER.debug(LOG_PREFIX + who + "called getEmmAppCredentialsRef()");

    AppCredentialsResultSet_2Holder appCredRecordSeq = new AppCredentialsResultSet_2Holder();

    AppCredentials_CommRecord_2 corbaCredRec = new AppCredentials_CommRecord_2();

    corbaCredRec.nvpSeq = new INDX_VALUE_PAIR[2];

    INDX_VALUE_PAIR indexPair1 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_AppServerName.getCredAttrType(),
            cpServer.getHostname());
    corbaCredRec.nvpSeq[0] = indexPair1;

    INDX_VALUE_PAIR indexPair2 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_CredentialType.getCredAttrType(), 10);
    corbaCredRec.nvpSeq[1] = indexPair2;

    // appCredRecordSeq - output value
    // call api to get credentials
    int ret = credRef.queryCredentials_2(EMM_SIGNATURE, corbaCredRec, appCredRecordSeq);
    // The query result in appCredRecordSeq is not read further; only its status decides whether
    // the update runs.
    if (ret != 0) {
      LOGGER.error(who + "Failed to fetch app server credentials for " + cpServer.getHostname()
          + ", status = " + ret);
      if (ret == 2007107) {
        throw EntityNotFoundException.throwFor(CpServerInfoDTO.class, cpServer.getHostname());
      } else {
        throw new EmmCredentialException(4000003);
      }
    }

    LOGGER.debug(LOG_PREFIX + who + "called queryCredentials_2(), ret:" + ret);

    // create application credentials CORBA morphed record
    AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
    appCred.nvpSeq = new INDX_VALUE_PAIR[5];

    appCred.nvpSeq[0] = indexPair1;

    // app_cred_type
    appCred.nvpSeq[1] = indexPair2;

    // app_type
    INDX_VALUE_PAIR indexPair3 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_AppServerType.getCredAttrType(), 17);
    appCred.nvpSeq[2] = indexPair3;

    INDX_VALUE_PAIR indexPair4 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_UserName.getCredAttrType(), cpServer.getUsername());
    appCred.nvpSeq[3] = indexPair4;

    INDX_VALUE_PAIR indexPair5 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_PortNumber.getCredAttrType(), cpServer.getPort());
    appCred.nvpSeq[4] = indexPair5;

    // call api to update credentials
    ret = credRef.updateCredentials_2secure(EMM_SIGNATURE, encryptedPassword, appCred);
    // Only status 9807 throws, as EmmCredentialException 4000003. Any other nonzero status is
    // logged and returned, so callers must check the value themselves.
    if (ret != 0) {
      LOGGER.error(who + "Failed to update credentials for CP Server " + cpServer.getHostname()
          + ", status = " + ret);
      if (ret == 9807) {
        throw new EmmCredentialException(4000003);
      }
    } else {
      LOGGER.debug(LOG_PREFIX + who + "called updateCredentials_2secure(), ret:" + ret);
    }

    return ret;
  }

  /**
   * Stores caCertificate for the given server and port through the manager. A thrown exception
   * gives 9807. Statuses 4006503 and 4006042 both become 9863, and others become 9807. Like
   * validateCPCreds, it returns only on status 0, so the value returned is 0.
   */
  public int saveCPCACertificate(String cpserver, int cpPort, String caCertificate)
      throws NBException {
    String who = ":saveCPCACertificate() -  ";
    int retVal = 0;

    try {
      LOGGER.debug(who + "call to save CP CA Certificate");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retVal = cpManagerRef.SaveCPCACertificate(EMM_SIGNATURE, cpserver, cpPort, caCertificate);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    if (retVal != 0) {
      LOGGER.error(who + "saveCPCACertificate failed, error=" + retVal);
      if (retVal == 4006503
          || retVal == 4006042) {
        throw new CloudPointException(9863, String.valueOf(9863),
            "Failed to save CA certificate for CloudPoint server.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }

    }

    LOGGER.debug(who + " saveCPCACertificate config status" + retVal);
    return retVal;
  }

  /**
   * Returns the raw version-list string from the holder for a server and port. The value is logged
   * right after the call, inside the try and before the status is checked. 4006031 and 4006503
   * give 9868, 4006047 gives 9866, 4006048 gives 9867, and other nonzero statuses and thrown
   * exceptions give 9807.
   */
  public String getCPAPIVersionList(String cpserver, int cpPort) throws NBException {
    String who = ":getCPAPIVersionList() -  ";
    int retVal = 0;
    StringHolder cpAPIVersion = new StringHolder();

    try {
      LOGGER.debug(who + "call to Get CP API Version List");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retVal = cpManagerRef.GetCPAPIVersionList(EMM_SIGNATURE, cpserver, cpPort, cpAPIVersion);
      LOGGER.debug(who + "CP API Version list " +  cpAPIVersion.value);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    if (retVal != 0) {
      LOGGER.error(who + "getCPAPIVersionList failed, error=" + retVal);
      if (retVal == 4006031
          || retVal == 4006503) {
        throw new CloudPointException(9868, String.valueOf(9868),
            "Failed to get API version for CloudPoint server.");
      } else if (retVal == 4006047) {
        throw new CloudPointException(9866, String.valueOf(9866), "The CloudPoint server's certificate is not valid or doesn't exist.");
      } else if (retVal == 4006048) {
        throw new CloudPointException(9867, String.valueOf(9867), "The ECA_TRUST_STORE_PATH option is not configured or " +
            "the certificate path is not accessible or doesn't exist.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
     
    }

    return cpAPIVersion.value;

  }

  /**
   * 4006001 gives 9801, 4006000 gives 9800, and 4006043 or 4006503 give 9870. Every other nonzero
   * status and any thrown exception give 9807. On status 0 the holder string is returned raw.
   */
  public String getCPVersion(String cpserver) throws NBException {
    String who = ":getCPVersion() -  ";
    int retVal = 0;
    String cpResponse = null;
    StringHolder cpVersion = new StringHolder();

    try {
      LOGGER.debug(who + "call to get CP Version");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retVal = cpManagerRef.GetCPVersion(EMM_SIGNATURE, cpserver, cpVersion);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    if (retVal != 0) {
      LOGGER.error(who + "getCPVersion failed, error=" + retVal);
      if (retVal == 4006001)
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      else if (retVal == 4006000)
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.");
      else if  (retVal == 4006043
          || retVal == 4006503 ) {
        throw new CloudPointException(9870, String.valueOf(9870),
            "Failed to get version for CloudPoint server.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
        
    }

     cpResponse = cpVersion.value;


    return cpResponse;
  }

  /**
   * Returns the CP_DeploymentSummary record from the holder as is, without converting it to JSON.
   * 4006001 gives 9801 and 4006000 gives 9800. 4006040, 4006502 and 4006503 give 9869, and every
   * other nonzero status or thrown exception gives 9807.
   */
  public CP_DeploymentSummary getCPDeploymentSummary(String cpserver) throws NBException {
    String who = ":getCPDeploymentSummary() -  ";
    CP_DeploymentSummary cpDeploySummary = null;
    CP_DeploymentSummaryHolder cpDeployHolder = null;
    int retVal = 0;

    try {
      cpDeployHolder = new CP_DeploymentSummaryHolder();
      LOGGER.debug(who + "call to getCPDeploymentSummary Config");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retVal = cpManagerRef.GetCPDeploymentSummary(EMM_SIGNATURE, cpserver, cpDeployHolder);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }


    if (retVal != 0) {
      LOGGER.error(who + " getCPDeploymentSummary config failed :" + retVal);
      if (retVal == 4006001)
        throw new CloudPointException(9801, String.valueOf(9801), "CloudPoint server login failed.");
      else if (retVal == 4006000)
        throw new CloudPointException(9800, String.valueOf(9800), "CloudPoint server is not configured.");
      else if (retVal == 4006040
          || retVal == 4006502
          || retVal == 4006503) {
        throw new CloudPointException(9869, String.valueOf(9869),
            "Failed to get Deployment Summary for CloudPoint server.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }

    cpDeploySummary = cpDeployHolder.value;


    return cpDeploySummary;
  }

  /**
   * Checks each media server in list order and stops at the first one whose version is below
   * 830000, throwing CloudPointException 9871. For example 830000 passes and 829999 fails. An
   * empty list returns 0 without any remote call, and whenever nothing throws the result is 0. The
   * Server reference is fetched again for each name, and exceptions from fetchMachineNbuVersion
   * propagate unconverted.
   */
  public int checkMediaServerVersion(List<String> mediaServerList)
      throws NBException {
    String who = "checkMediaServerList";
    LOGGER.debug("Enternig "+who);

    EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
    for (String mediaServerName : mediaServerList) {
      int version = emmMachine
          .fetchMachineNbuVersion(emmObjectFactory.getServer(), emmObjectFactory, mediaServerName, 1);
      if( version < 830000)  {
        throw new CloudPointException(9871, String
            .valueOf(
                "Operation not supported. The specified media server must be CyviRa version 8.3 or later."));
      }
    }
    return 0;
  }

  /**
   * Deletes the credential record linking a media server to a CP server. It is keyed by five
   * pairs: CP host name, server type 17, credential type 10, the media server name and port 443.
   * associateMediaToCp builds the same five pairs, so a record it creates matches this key for the
   * same names. Status 2000048 becomes EntityNotFoundException, 8000 becomes UnauthorizedException
   * and others become EmmCredentialException 4000003.
   */
  public int deleteCpMediaAssociation(String cpServerName, String mediaServerName)
      throws NBException {

    String who = ":deleteCpMediaAssociation() -  ";

    // create AppCredentials instance
    AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(emmObjectFactory.getServer());

    // create application credentials CORBA morphed record
    AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
    appCred.nvpSeq = new INDX_VALUE_PAIR[5];

    // hostname
    INDX_VALUE_PAIR indexPair0 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_AppServerName.getCredAttrType(), cpServerName);
    appCred.nvpSeq[0] = indexPair0;

    // app_type
    INDX_VALUE_PAIR indexPair1 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_AppServerType.getCredAttrType(), 17);
    appCred.nvpSeq[1] = indexPair1;

    // app_cred_type
    INDX_VALUE_PAIR indexPair2 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_CredentialType.getCredAttrType(), 10);
    appCred.nvpSeq[2] = indexPair2;

    // media server name
    INDX_VALUE_PAIR indexPair3 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_MediaServerName.getCredAttrType(), mediaServerName);
    appCred.nvpSeq[3] = indexPair3;

    // port number
    INDX_VALUE_PAIR indexPair4 = emmObjectFactory.getIndexPairFromInt(
        IDXApplicationCredentials.I_AppCreds_PortNumber.getCredAttrType(), 443);
    // The port is fixed here rather than taken from the CP server's stored record.
    appCred.nvpSeq[4] = indexPair4;

    // call api to delete credentials
    int ret = credRef.deleteCredentials_2secure(EMM_SIGNATURE, appCred);
    if (ret != 0) {
      LOGGER.error(who + "Failed to delete app server credentials for " + cpServerName + " , status = " + ret);
      if (ret == 2000048) {
        throw EntityNotFoundException.throwFor(CpServerInfoDTO.class, cpServerName);
      } else if (ret == 8000) {
        throw new UnauthorizedException("user is not authorized to delete the app credentials");
      } else {
        throw new EmmCredentialException(4000003);
      }
    }
    LOGGER.debug(who + "deleteCredentials_2 retvalue =" + ret);
    return ret;
  }

  /**
   * Creates the same five-pair record that deleteCpMediaAssociation removes, using
   * createCredentials_2, which takes no password. Status 2000048 becomes EntityNotFoundException
   * for the CP server, 8000 becomes UnauthorizedException and 2005113 becomes CloudPointException
   * 9865 about the media server platform. Any other nonzero status becomes EmmCredentialException
   * 4000003. Remote exceptions are not caught.
   */
  public int associateMediaToCp(String cpServerName, String mediaServerName)
      throws NBException {

    String who = ":associateMediaToCp() -  ";

    // create AppCredentials instance
    AppCredentials_2 credRef = emmObjectFactory.getEmmAppCredentialsRef(emmObjectFactory.getServer());

    // create application credentials CORBA morphed record
    AppCredentials_CommRecord_2 appCred = new AppCredentials_CommRecord_2();
    appCred.nvpSeq = new INDX_VALUE_PAIR[5];

    // hostname
    INDX_VALUE_PAIR indexPair0 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_AppServerName.getCredAttrType(), cpServerName);
    appCred.nvpSeq[0] = indexPair0;

    // app_type
    INDX_VALUE_PAIR indexPair1 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_AppServerType.getCredAttrType(), 17);
    appCred.nvpSeq[1] = indexPair1;

    // app_cred_type
    INDX_VALUE_PAIR indexPair2 =
        emmObjectFactory.getIndexPairFromInt(IDXApplicationCredentials.I_AppCreds_CredentialType.getCredAttrType(), 10);
    appCred.nvpSeq[2] = indexPair2;

    // media server name
    INDX_VALUE_PAIR indexPair3 =
        emmObjectFactory.getIndexPairFromString(IDXApplicationCredentials.I_AppCreds_MediaServerName.getCredAttrType(), mediaServerName);
    appCred.nvpSeq[3] = indexPair3;

    // port number
    INDX_VALUE_PAIR indexPair4 = emmObjectFactory.getIndexPairFromInt(
        IDXApplicationCredentials.I_AppCreds_PortNumber.getCredAttrType(), 443);
    appCred.nvpSeq[4] = indexPair4;

    // call api to create credentials

    int ret = credRef.createCredentials_2(EMM_SIGNATURE, appCred);
    if (ret != 0) {
      LOGGER.error(who + "Failed to delete app server credentials for " + cpServerName + " , status = " + ret);
      if (ret == 2000048) {
        throw EntityNotFoundException.throwFor(CpServerInfoDTO.class, cpServerName);
      } else if (ret == 8000) {
        throw new UnauthorizedException("user is not authorized to delete the app credentials");
      } else if (ret == 2005113)  {
        throw new CloudPointException(9865, String.valueOf("CyviRa Media server platform should be either Red Hat Enterprise Linux, SUSE Linux Enterprise Server or Microsoft Windows to be associated with a CloudPoint server"));
      } else {
        throw new EmmCredentialException(4000003);
      }
    }
    LOGGER.debug(who + "deleteCredentials_2 retvalue =" + ret);
    return ret;
  }

  /**
   * Returns the CA certificate text for a server and port, or "" for status 4006046. A thrown
   * exception gives 9807.
   */
  public String getCPCACertificate(String cpserver, int cpPort) throws NBException {
    String who = ":getCPCACertificate() -  ";
    int retVal = 0;
    StringHolder cpCACert = new StringHolder();

    try {
      LOGGER.debug(who + "call to getCPCACertificate");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retVal = cpManagerRef.GetCPCACertificate(EMM_SIGNATURE, cpserver, cpPort, cpCACert);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    if (retVal != 0) {
      LOGGER.error(who + "getCPCACertificate failed, error=" + retVal);
      // 4006046 is the only nonzero status that does not throw. The holder is overwritten with ""
      // and returned, so callers must treat an empty string as no certificate. 4006503 and 4006041
      // give 9862, 4006049 gives 9830 and unlisted statuses give 9807.
      if (retVal  == 4006046 ) {
        //Cloudpoint is using Third party CA
        LOGGER.error(who + "Cloudpoint uses Third Party CA");
        cpCACert.value = "";
      } else if (retVal == 4006047) {
        throw new CloudPointException(9866, String.valueOf(9866), "The CloudPoint server's certificate is not valid or doesn't exist.");
      } else if (retVal == 4006048) {
        throw new CloudPointException(9867, String.valueOf(9867), "The ECA_TRUST_STORE_PATH option is not configured or " +
            "the certificate path is not accessible or doesn't exist.");
      } else if (retVal == 4006503
             || retVal == 4006041) {
        throw new CloudPointException(9862, String.valueOf(9862), "Failed to get CA certificate for CloudPoint server.");
      } else if (retVal == 4006049) {
        throw new CloudPointException(9830, String.valueOf(9830), "Operation not supported. " +
            "The associated CloudPoint server is using an older version.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }

    return cpCACert.value;

  }

  /**
   * Registers with the CP server using securityToken and manageWorkload. 4006044 gives 9858, and
   * other nonzero statuses and thrown exceptions give 9807. Returns 0 on success.
   */
  public int registerNBU(String cpServer, String securityToken, String
      manageWorkload) throws NBException {
    String who = ":registerNBU() - ";
    int retval = 0;

    try {
      LOGGER.debug(who + "call to registerNBU");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();

      // A null token becomes "" because Java CORBA marshalling rejects null strings.
      // manageWorkload gets no such substitution.
      if(securityToken == null) {
        securityToken = "";
      }
      retval = cpManagerRef.RegisterNBU(EMM_SIGNATURE, cpServer, securityToken, manageWorkload);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    if (retval != 0) {
      LOGGER.error(who + "registerNBU failed, error=" + retval);
      if (retval == 4006044) {
        throw new CloudPointException(9858, String.valueOf(9858), "Failed to add CyviRa with CloudPoint server.");
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }

    return retval;
  }

  /**
   * Both a thrown exception and any nonzero status give 9875, so callers cannot tell them apart by
   * code. Returns 0 on success.
   */
  public int importConfiguredPlugins(String cpServer) throws NBException {
    String who = ":importConfiguredPlugins() - ";
    int retval = 0;

    try {
      LOGGER.debug(who + "call to ImportConfiguredPlugins");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retval = cpManagerRef.ImportConfiguredPlugins(EMM_SIGNATURE, cpServer);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9875, String.valueOf(9875), "Failed to add preconfigured plugins from CloudPoint server.");
    }

    if (retval != 0) {
      LOGGER.error(who +"Failed to import configured plugins, error=" + retval);
      throw new CloudPointException(9875, String.valueOf(9875), "Failed to add preconfigured plugins from CloudPoint server.");
    }

    return retval;
  }

  /**
   * Any thrown exception or nonzero status gives 9888. On status 0 the holder must hold a JSON
   * array of CpExtension objects: "[]" returns an empty list, and a parse failure gives 9807.
   */
  public List<CpExtension> getExtensions(String cpServer)
      throws NBException {
    String who = ":getExtensions() - ";
    int retval = 0;
    StringHolder strExtensions = new StringHolder();
    List<CpExtension>cpExtensions = null;

    try {
      LOGGER.debug(who + "call to GetScaleClusters");
      CloudPointManager_1 cpManagerRef = getCloudPointManagerRef();
      retval = cpManagerRef.GetExtensions(EMM_SIGNATURE, cpServer, strExtensions);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9888, String.valueOf(9888),
          "Could not access CloudPoint extensions from the CloudPoint server."
          );

    }

    if (retval != 0) {
      LOGGER.error(who +"Failed to get scaling clusters, error=" + retval);
      throw new CloudPointException(9888, String.valueOf(9888),
          "Could not access CloudPoint extensions from the CloudPoint server."
      );
    }

    try {
      cpExtensions = objectMapper.readValue(strExtensions.value,
          new TypeReference<List<CpExtension>>() {
          });
    }
    catch (Exception e) {
      LOGGER.error(who + "Failed to parse Kubernetes clusters list." + e);
      throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
    }

    return cpExtensions;
  }

  /**
   * GetAssetsByQuery is called without a signature, with the server, query and field list passed
   * through unchanged. A thrown exception gives 9864, 3000007 gives 8000, 4006000 gives
   * EntityNotFoundException for the server name and any other nonzero status gives 9807.
   */
  public List<CPAssetInfo> getAssetsByQuery (String cloudPointServer, String query, String
      fields) throws NBException {
    String who = LOG_PREFIX + ":getAssetsByQuery() - ";
    LOGGER.debug(who + "getAssetsByQuery API start");
    CloudPointManager_1 cpManagerRef = null;
    StringHolder strAssets = null;
    long ret;
    try {
      cpManagerRef = getCloudPointManagerRef();
      strAssets = new StringHolder();
      ret = cpManagerRef.GetAssetsByQuery
          (cloudPointServer, query, fields, strAssets);
    } catch (Exception e) {
      LOGGER.error(who + "General exception thrown :" + e.getMessage());
      throw new CloudPointException(9864, String.valueOf(9864),
          "Failed to retrieve NAS assets from CloudPoint server.");
    }
    if (0 != ret) {
      LOGGER.debug(who + "Return value is " + ret);
      if (ret == 3000007L) {
        throw new CloudPointException(8000, String.valueOf(8000), "The user does not have " +
            "permission to perform the requested operation.");
      } else if (ret == 4006000L) {
        throw EntityNotFoundException.throwForNotExists(CpServerInfoDTO.class, cloudPointServer);
      } else {
        throw new CloudPointException(9807, String.valueOf(9807), "Internal server error.");
      }
    }

    // The raw response is flattened into CPAssetInfo objects only after status 0.
    return processCPAssetsInfo(strAssets.value);
  }

  /**
   * Flattens every items[i].objs[j].info node into a CPAssetInfo, in document order. For example
   * {"items":[{"objs":[{"info":{}},{"info":{}}]}]} yields two assets. Each info node is turned
   * back into JSON text with toString() and read again as CPAssetInfo, so unknown fields are
   * ignored as elsewhere.
   */
  private List<CPAssetInfo> processCPAssetsInfo(String strCPAssetsInfo) throws
      CloudPointException {
    String who = LOG_PREFIX + ":processCPAssetsInfo() - ";
    List<CPAssetInfo> cpAssetList = new ArrayList<>();
    try {
      JsonNode rootNode = objectMapper.readTree(strCPAssetsInfo);
      JsonNode itemsNode = rootNode.get("items");
      // The null checks in both loop conditions skip a missing items or objs node, so {} and
      // {"items":[{}]} both give an empty list.
      for (int itemsIndex = 0; itemsNode!= null && itemsIndex < itemsNode.size(); itemsIndex++) {
        JsonNode objsNode  = itemsNode.get(itemsIndex).get("objs");
        for (int objsIndex = 0; objsNode!= null && objsIndex < objsNode.size(); objsIndex++) {
          // An objs element without an info node makes get("info") return null and toString()
          // throw NullPointerException, which the RuntimeException clause below passes on
          // unchanged.
          String infoNode = objsNode.get(objsIndex).get("info").toString();
          CPAssetInfo cpAssetInfo = objectMapper.readValue(infoNode, CPAssetInfo.class);
          cpAssetList.add(cpAssetInfo);
        }
      }
      return cpAssetList;
    } catch (RuntimeException re) {
      // Runtime exceptions are rethrown before the generic clause, so only checked Jackson
      // failures are turned into CloudPointException 8612.
      throw re;
    } catch (Exception e) {
      LOGGER.error(who + "Failed to parse the JSON response for NAS assets.");
      throw new CloudPointException(8612, String.valueOf(8612), "Unable to parse JSON contents");
    }
  }

}
