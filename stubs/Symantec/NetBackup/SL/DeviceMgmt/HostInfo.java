// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.HostInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public abstract class HostInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String hostName;
    public int machineNbuType;
    public int machineState;
    public int nbVersionNumber;
    public int operatingSystem;
    public boolean isActiveNode;
}
