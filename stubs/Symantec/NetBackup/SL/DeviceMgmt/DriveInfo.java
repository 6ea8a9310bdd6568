// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.DriveInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public abstract class DriveInfo implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

}
