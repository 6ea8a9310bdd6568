// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.NBU_7_1.RobotInfo: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt.NBU_7_1;

public abstract class RobotInfo extends Symantec.NetBackup.SL.DeviceMgmt.RobotInfo {
    private static final long serialVersionUID = 1L;

}
