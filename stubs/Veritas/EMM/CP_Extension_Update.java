// Stand-in for the backup server's CORBA interface type Veritas.EMM.CP_Extension_Update (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class CP_Extension_Update implements org.omg.CORBA.portable.IDLEntity {
    public String extensionId = "";
    public String extensionStatus = "";

    public CP_Extension_Update() {
    }
}
