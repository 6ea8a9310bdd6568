// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerGroupExt_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class ServerGroupExt_Record implements org.omg.CORBA.portable.IDLEntity {
    public char[] ServerGroupName = new char[0];
    public char[] MasterServerName = new char[0];
    public boolean b_MasterServerName;
    public char[] SGDescription = new char[0];

    public ServerGroupExt_Record() {
    }
}
