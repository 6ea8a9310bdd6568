// Stand-in for the backup server's CORBA interface type Veritas.EMM.CP_Supported_Plugins_DetailHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class CP_Supported_Plugins_DetailHolder implements org.omg.CORBA.portable.IDLEntity {
    public CP_Supported_Plugins_Detail value;
}
