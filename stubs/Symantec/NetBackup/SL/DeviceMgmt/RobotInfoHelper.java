// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.DeviceMgmt.RobotInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.DeviceMgmt;

public abstract class RobotInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/DeviceMgmt/RobotInfo:1.0";
    }
}
