// Stand-in for the backup server's CORBA interface type Veritas.EMM.CloudPointManager_1Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface CloudPointManager_1Operations {
    int AddPlugin(String signature, String pluginType, String pluginId, String cpHostName, Input_Secure_CloudPoint_Payload_Record_1 payload, org.omg.CORBA.StringHolder response);
    int ModifyPlugin(String signature, String pluginType, String pluginId, String configId, String cpHostName, String region, Input_Secure_CloudPoint_Payload_Record_1 payload, org.omg.CORBA.StringHolder response);
    int DisablePlugin(String signature, String pluginType, String configId, boolean disable, org.omg.CORBA.StringHolder response);
    int ConfigureApps(Application_Conf_Detail_Record[] records, Asset_Operation_Response_RecordHolder response);
    int ConnectMachines(Machine_Connect_Request_Record request, Asset_Operation_Response_RecordHolder response);
    int GetAssetsByQuery(String signature, String cpHostName, String query, org.omg.CORBA.StringHolder response);
    int GetCPAPIVersionList(String signature, String cpHostName, int port, org.omg.CORBA.StringHolder response);
    int GetCPCACertificate(String signature, String cpHostName, int port, org.omg.CORBA.StringHolder response);
    int SaveCPCACertificate(String signature, String cpHostName, int port, String certificate);
    int GetCPDeploymentSummary(String signature, String cpHostName, CP_DeploymentSummaryHolder summary);
    int GetCPVersion(String signature, String cpHostName, org.omg.CORBA.StringHolder response);
    int GetConfiguredDomainsByPluginID(String signature, String cpHostName, String pluginType, String pluginId, String configId, String query, org.omg.CORBA.StringHolder response);
    int GetConfiguredPluginByID(String signature, String pluginType, String configId, org.omg.CORBA.StringHolder response);
    int GetConfiguredPlugins(String signature, org.omg.CORBA.StringHolder response);
    int GetConfiguredPluginsByType(String signature, String cpHostName, String pluginType, Boolean enabled, org.omg.CORBA.StringHolder response, org.omg.CORBA.StringHolder response2);
    int GetExtensions(String signature, String cpHostName, org.omg.CORBA.StringHolder response);
    int GetNBUSupportedPlugins(String signature, org.omg.CORBA.StringHolder response);
    int GetSupportedCloudPlugins(String signature, String cpHostName, org.omg.CORBA.StringHolder response);
    int GetSupportedPlugins(String signature, org.omg.CORBA.StringHolder nbuPlugins, org.omg.CORBA.StringHolder cpPlugins);
    int GetSupportedPluginsV3(String signature, CP_Supported_Plugins_DetailHolder detail);
    int ImportConfiguredPlugins(String signature, String cpHostName);
    int QueryCPApiVersion(String signature, String cpHostName, org.omg.CORBA.StringHolder response);
    int RegisterNBU(String signature, String cpHostName, String user, String token);
    int UpdateCPCapability(String signature, String cpHostName, org.omg.CORBA.StringHolder response);
    int UpdateExtensionStatus(String signature, String cpHostName, CP_Extension_Update[] updates, org.omg.CORBA.StringHolder response);
    int ValidateCPCreds(String signature, String cpHostName, int port, String user, byte[] password);
}
