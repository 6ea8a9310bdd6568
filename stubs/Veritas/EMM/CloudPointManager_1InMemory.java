// Stand-in for the media and device database server's CloudPointManager interface. That interface
// relays each call to a snapshot management server over the network; no such server is configured or
// reachable here, so every call answers with the server's "not configured" status.
package Veritas.EMM;

final class CloudPointManager_1InMemory extends Symantec.NetBackup.SL.InMemoryObject implements CloudPointManager_1 {
    public int AddPlugin(String signature, String pluginType, String pluginId, String cpHostName, Input_Secure_CloudPoint_Payload_Record_1 payload, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int ModifyPlugin(String signature, String pluginType, String pluginId, String configId, String cpHostName, String region, Input_Secure_CloudPoint_Payload_Record_1 payload, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int DisablePlugin(String signature, String pluginType, String configId, boolean disable, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int ConfigureApps(Application_Conf_Detail_Record[] records, Asset_Operation_Response_RecordHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int ConnectMachines(Machine_Connect_Request_Record request, Asset_Operation_Response_RecordHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetAssetsByQuery(String signature, String cpHostName, String query, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetCPAPIVersionList(String signature, String cpHostName, int port, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetCPCACertificate(String signature, String cpHostName, int port, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int SaveCPCACertificate(String signature, String cpHostName, int port, String certificate) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetCPDeploymentSummary(String signature, String cpHostName, CP_DeploymentSummaryHolder summary) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetCPVersion(String signature, String cpHostName, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetConfiguredDomainsByPluginID(String signature, String cpHostName, String pluginType, String pluginId, String configId, String query, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetConfiguredPluginByID(String signature, String pluginType, String configId, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetConfiguredPlugins(String signature, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetConfiguredPluginsByType(String signature, String cpHostName, String pluginType, Boolean enabled, org.omg.CORBA.StringHolder response, org.omg.CORBA.StringHolder response2) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetExtensions(String signature, String cpHostName, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetNBUSupportedPlugins(String signature, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetSupportedCloudPlugins(String signature, String cpHostName, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetSupportedPlugins(String signature, org.omg.CORBA.StringHolder nbuPlugins, org.omg.CORBA.StringHolder cpPlugins) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int GetSupportedPluginsV3(String signature, CP_Supported_Plugins_DetailHolder detail) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int ImportConfiguredPlugins(String signature, String cpHostName) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int QueryCPApiVersion(String signature, String cpHostName, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int RegisterNBU(String signature, String cpHostName, String user, String token) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int UpdateCPCapability(String signature, String cpHostName, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int UpdateExtensionStatus(String signature, String cpHostName, CP_Extension_Update[] updates, org.omg.CORBA.StringHolder response) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }

    public int ValidateCPCreds(String signature, String cpHostName, int port, String user, byte[] password) {
        return EmmDatabase.CLOUDPOINT_NOT_CONFIGURED;
    }
}
