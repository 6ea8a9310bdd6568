// Stand-in for the backup server's CORBA interface type Veritas.EMM.Machine_Detail_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Machine_Detail_Record implements org.omg.CORBA.portable.IDLEntity {
    public String AssetID = "";
    public String CloudPointHostname = "";
    public String MiscInfo = "";
    public String ProviderGeneratedID = "";

    /**
     * Generated IDL structs also have an all-fields constructor; this has none.
     */
    public Machine_Detail_Record() {
    }
}
