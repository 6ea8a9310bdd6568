// Stand-in for the backup server's CORBA interface type Veritas.EMM.Application_Conf_Detail_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Application_Conf_Detail_Record implements org.omg.CORBA.portable.IDLEntity {
    public String AssetID = "";
    public String ProviderGeneratedID = "";
    public Input_Secure_CloudPoint_Payload_Record_1 AppConfInfo;
    public String AgentID = "";
    public String AppType = "";
    public String[] ConfigIDtoTag = new String[0];
    public String CloudPointServer = "";
    public String MiscInfo = "";

    public Application_Conf_Detail_Record() {
    }
}
