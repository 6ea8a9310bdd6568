// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.MediaMgmt.VolumePoolInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.MediaMgmt;

public abstract class VolumePoolInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

}
