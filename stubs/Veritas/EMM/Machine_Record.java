// Stand-in for the backup server's CORBA interface type Veritas.EMM.Machine_Record (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Machine_Record implements org.omg.CORBA.portable.IDLEntity {
    public int MachineKey;
    public int ParentKey;
    public char[] MachineName = new char[0];
    public char[] FQName = new char[0];
    public char[] ClusterName = new char[0];
    public char[] ActiveNodeName = new char[0];
    public char[] MachineDescription = new char[0];
    public int MachineNbuType;
    public int MachineFlags;
    public int MachineState;
    public int OperatingSystem;
    public int CyviRaVersion;

    public Machine_Record() {
    }

    public Machine_Record(int MachineKey, int ParentKey, char[] MachineName, char[] FQName, char[] ClusterName, char[] ActiveNodeName, char[] MachineDescription, int MachineNbuType, int MachineFlags, int MachineState, int OperatingSystem, int CyviRaVersion) {
        this.MachineKey = MachineKey;
        this.ParentKey = ParentKey;
        this.MachineName = MachineName;
        this.FQName = FQName;
        this.ClusterName = ClusterName;
        this.ActiveNodeName = ActiveNodeName;
        this.MachineDescription = MachineDescription;
        this.MachineNbuType = MachineNbuType;
        this.MachineFlags = MachineFlags;
        this.MachineState = MachineState;
        this.OperatingSystem = OperatingSystem;
        this.CyviRaVersion = CyviRaVersion;
    }
}
