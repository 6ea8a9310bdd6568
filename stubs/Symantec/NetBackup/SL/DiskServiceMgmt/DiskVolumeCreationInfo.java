// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DiskServiceMgmt.DiskVolumeCreationInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DiskServiceMgmt;

public abstract class DiskVolumeCreationInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String serverType;
    public String diskVolume;
    public String storageServer;
    public String diskGroup;
}
