// Stand-in for the backup server's CORBA interface type Veritas.EMM.CP_Supported_Plugins_Detail (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class CP_Supported_Plugins_Detail implements org.omg.CORBA.portable.IDLEntity {
    public String version = "";
    public String nbuSupportedPluginsInfo = "";
    public String allCPPlugins = "";
    public String awsPlugins = "";

    public CP_Supported_Plugins_Detail() {
    }
}
