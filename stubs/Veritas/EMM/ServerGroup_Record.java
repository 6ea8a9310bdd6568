// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerGroup_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class ServerGroup_Record implements org.omg.CORBA.portable.IDLEntity {
    public int ServerGroupKey;
    public char[] ServerGroupName = new char[0];
    public int ServerGroupType;
    public int ActiveState;
    public char[] SGDescription = new char[0];

    public ServerGroup_Record() {
    }
}
