// Stand-in for the backup server's CORBA interface type Veritas.EMM.MachineExt_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class MachineExt_Record implements org.omg.CORBA.portable.IDLEntity {
    public ENTITY_ID MachineID;
    public boolean b_MachineID;
    public char[] MachineName = new char[0];
    public boolean b_MachineName;
    public char[] FQName = new char[0];
    public boolean b_FQName;
    public char[] MasterServerName = new char[0];
    public boolean b_MasterServerName;
    public char[] ClusterName = new char[0];
    public boolean b_ClusterName;
    public char[] ActiveNodeName = new char[0];
    public boolean b_ActiveNodeName;
    public char[] MachineDescription = new char[0];
    public boolean b_MachineDescription;
    public char[] LocalDriveSeed = new char[0];
    public boolean b_LocalDriveSeed;
    public char[] GlobalDriveSeed = new char[0];
    public boolean b_GlobalDriveSeed;
    public int MachineNbuType;
    public boolean b_MachineNbuType;
    public int MachineFlags;
    public boolean b_MachineFlags;

    public MachineExt_Record() {
    }
}
